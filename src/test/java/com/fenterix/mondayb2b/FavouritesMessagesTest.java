package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Message;
import com.fenterix.mondayb2b.ui.Activities.MineCollectActivity;
import com.fenterix.mondayb2b.ui.Activities.SystemInforActivity;
import com.fenterix.mondayb2b.ui.Activities.SystemMessageActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.MessageNoticeActivity;
import com.fenterix.mondayb2b.ui.MessageOneActivity;
import com.fenterix.mondayb2b.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (E45–E47) and messages (E48–E50), from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesMessagesTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void favouriteGoodsAndShopsAreListedCancelledAndOpened() throws Exception {
        Host.server.addFavourite(Host.MOBILE, 1, 1);
        Host.server.addFavourite(Host.MOBILE, 1, 2);
        Host.server.addFavourite(Host.MOBILE, 2, 1);
        Host.server.addFavourite(Host.MOBILE, 2, 3);
        mineTab().findViewById(R.id.my_collect).performClick();
        Activity collect = open(MineCollectActivity.class, nextStarted()).get();
        assertEquals("我的收藏", text(collect.findViewById(R.id.tv_title)));
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("三元复合肥 50kg", text(row(rows, 0).findViewById(R.id.tv_message)));
        assertEquals("¥ 168.00", text(row(rows, 0).findViewById(R.id.tv_price)));

        row(rows, 0).findViewById(R.id.tv_cancel_collect).performClick();
        Host.settle();
        assertEquals(Arrays.asList(2), Host.server.user(Host.MOBILE).favourite_goods);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("beginUrl").startsWith("productdetail?goods_id=2&area_id="));

        collect.findViewById(R.id.rl_shops).performClick();
        Host.settle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("丰收农资店", text(row(rows, 0).findViewById(R.id.tv_message)));
        assertEquals("王建国 13912340001", text(row(rows, 0).findViewById(R.id.tv_phone)));
        row(rows, 0).findViewById(R.id.tv_cancel_collect).performClick();
        Host.settle();
        assertEquals(Arrays.asList(3), Host.server.user(Host.MOBILE).favourite_merchants);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("beginUrl").startsWith("shopinfo?merchant_id=3&area_id="));
    }

    @Test
    public void aFavouriteRemovedElsewhereStaysListedWithTheServersWord() throws Exception {
        Host.server.addFavourite(Host.MOBILE, 1, 1);
        mineTab().findViewById(R.id.my_collect).performClick();
        Activity collect = open(MineCollectActivity.class, nextStarted()).get();
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        Host.server.user(Host.MOBILE).favourite_goods.clear();
        row(rows, 0).findViewById(R.id.tv_cancel_collect).performClick();
        Host.settle();
        assertEquals("未收藏该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void messagesAreReadByCategoryAndTheBadgeCountsWhatIsLeft() throws Exception {
        // Seed: one system message (category 1, type 4) and one activity notice (category 3) for everyone.
        for (int i = 1; i <= 11; i++) {
            Host.server.addMessage(1, Host.MOBILE, "系统通知" + i, "内容" + i);
        }
        int order1 = Host.server.addMessage(2, Host.MOBILE, "订单已发货", "您的订单已发货");
        int order2 = Host.server.addMessage(2, Host.MOBILE, "订单已完成", "请评价");
        Activity mine = mineTab();
        TextView badge = mine.findViewById(R.id.tv_count);
        assertEquals("15", text(badge));

        mine.findViewById(R.id.my_message).performClick();
        ActivityController<MessageNoticeActivity> notice = open(MessageNoticeActivity.class, nextStarted());
        assertEquals("消息通知", text(notice.get().findViewById(R.id.tv_title)));
        RecyclerView categories = notice.get().findViewById(R.id.recyclerView);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("系统消息", text(row(categories, 0).findViewById(R.id.tv_name)));
        assertEquals("12", text(row(categories, 0).findViewById(R.id.tv_count)));
        assertEquals("2", text(row(categories, 1).findViewById(R.id.tv_count)));
        assertEquals(View.VISIBLE, row(categories, 2).findViewById(R.id.tv_count).getVisibility());

        row(categories, 0).performClick();
        notice.pause();
        Intent next = nextStarted();
        assertEquals(4, ((Message.CategoryBean) next.getSerializableExtra("object")).getType());
        Activity system = open(SystemMessageActivity.class, next).get();
        RecyclerView messages = system.findViewById(R.id.recyclerView);
        assertEquals(10, messages.getAdapter().getItemCount());
        loadMore(messages);
        assertEquals(12, messages.getAdapter().getItemCount());
        assertEquals("欢迎使用农资商城", text(row(messages, 11).findViewById(R.id.tv_title)));
        row(messages, 0).performClick();
        Host.settle();
        Activity detail = open(SystemInforActivity.class, nextStarted()).get();
        List<String> texts = Host.visibleTexts(detail);
        assertEquals("详情", texts.get(0));
        assertTrue(texts.contains("系统通知11"));
        assertTrue(texts.contains("内容11"));
        assertTrue(texts.get(2).startsWith("发布时间  20"));
        assertEquals(1, Host.server.user(Host.MOBILE).read_messages.size());
        notice.resume();
        Host.settle();
        assertEquals("11", text(row(categories, 0).findViewById(R.id.tv_count)));

        row(categories, 1).performClick();
        notice.pause();
        next = nextStarted();
        assertEquals(MessageOneActivity.class.getName(), next.getComponent().getClassName());
        Activity one = open(MessageOneActivity.class, next).get();
        assertEquals(2, ((RecyclerView) one.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(Host.server.user(Host.MOBILE).read_messages.containsAll(Arrays.asList(order1, order2)));
        notice.resume();
        Host.settle();
        assertEquals(View.GONE, row(categories, 1).findViewById(R.id.tv_count).getVisibility());
        assertEquals("12", text(badge));
    }

    /** The mine tab of the app, started with the seed member logged in. */
    private static Activity mineTab() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        main.findViewById(R.id.radio_button_mine).performClick();
        Host.settle();
        while (nextStarted() != null) {
            // only what the user opens from here on counts
        }
        return Host.currentTab(main);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        Host.settle();
        return controller;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a short list window to its end, where the list asks for the next page. */
    private static void loadMore(RecyclerView list) {
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
        Host.settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
