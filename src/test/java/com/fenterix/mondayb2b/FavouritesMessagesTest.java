/*
 * Robolectric tests for the favourites and message screens reached from the mine tab. They seed
 * the shared test server through Host.server and check both the views and the user's state on the
 * server. Each test clicks through to a screen, builds it with open, then taps rows and reads them
 * with row and text. Two tests swap in an OkHttp client through OkHttpUtils.initClient, whose
 * interceptor counts or holds requests. The message test pauses and later resumes the notice
 * screen, and its counts are read again after the child screens have marked messages read.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Message;
import com.fenterix.mondayb2b.ui.Activities.MineCollectActivity;
import com.fenterix.mondayb2b.ui.Activities.SystemInforActivity;
import com.fenterix.mondayb2b.ui.Activities.SystemMessageActivity;
import com.fenterix.mondayb2b.ui.MessageNoticeActivity;
import com.fenterix.mondayb2b.ui.MessageOneActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and messages, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesMessagesTest extends Host.ServerTest {

    @Test
    public void favouriteGoodsAndShopsAreListedCancelledAndOpened() throws Exception {
        // The second argument picks goods (1) or merchants (2) and the third is the id, as the
        // later checks on favourite_goods and favourite_merchants show.
        Host.server.addFavourite(Host.MOBILE, 1, 1);
        Host.server.addFavourite(Host.MOBILE, 1, 2);
        Host.server.addFavourite(Host.MOBILE, 2, 1);
        Host.server.addFavourite(Host.MOBILE, 2, 3);
        mineTab().findViewById(R.id.my_collect).performClick();
        Activity collect = open(MineCollectActivity.class).get();
        assertEquals("我的收藏", text(collect, R.id.tv_title));
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        // The goods list shows first, with both favourite goods; on this screen a price has a
        // space after ¥ and two decimals.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("三元复合肥 50kg", text(row(rows, 0), R.id.tv_message));
        assertEquals("¥ 168.00", text(row(rows, 0), R.id.tv_price));

        // Cancelling removes goods 1 on the server and drops its row. The row left, goods 2, opens
        // its product page.
        tap(row(rows, 0).findViewById(R.id.tv_cancel_collect));
        assertEquals(Arrays.asList(2), Host.server.user(Host.MOBILE).favourite_goods);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        Intent page = nextStarted(WebActivity.class);
        assertTrue(page.getStringExtra("beginUrl").startsWith("productdetail?goods_id=2&area_id="));

        // rl_shops switches the same RecyclerView to the favourite shops, where keeper and phone
        // are joined by a space.
        tap(collect, R.id.rl_shops);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("丰收农资店", text(row(rows, 0), R.id.tv_message));
        assertEquals("王建国 13912340001", text(row(rows, 0), R.id.tv_phone));
        // Cancelling shop 1 leaves only merchant 3, whose row opens its shop page.
        tap(row(rows, 0).findViewById(R.id.tv_cancel_collect));
        assertEquals(Arrays.asList(3), Host.server.user(Host.MOBILE).favourite_merchants);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        page = nextStarted(WebActivity.class);
        assertTrue(page.getStringExtra("beginUrl").startsWith("shopinfo?merchant_id=3&area_id="));
    }

    @Test
    public void aFavouriteRemovedElsewhereStaysListedWithTheServersWord() throws Exception {
        Host.server.addFavourite(Host.MOBILE, 1, 1);
        mineTab().findViewById(R.id.my_collect).performClick();
        Activity collect = open(MineCollectActivity.class).get();
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        // The server forgets the favourite after the list is shown, so the cancel reaches a server
        // that no longer has it. The server's message is toasted, and the row stays.
        Host.server.user(Host.MOBILE).favourite_goods.clear();
        tap(row(rows, 0).findViewById(R.id.tv_cancel_collect));
        assertEquals("未收藏该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aLateReplyForTheTabLeftDoesNotTouchTheShownList() throws Exception {
        Host.server.addFavourite(Host.MOBILE, 1, 1);
        Host.server.addFavourite(Host.MOBILE, 2, 1);
        mineTab().findViewById(R.id.my_collect).performClick();
        Activity collect = open(MineCollectActivity.class).get();
        RecyclerView rows = collect.findViewById(R.id.recyclerView);
        // The goods list's reply is slow: it comes only after the shops tab shows its list.
        Semaphore goodsReply = new Semaphore(0);
        // Any request whose query starts with type=1, the goods list, waits on the semaphore until
        // it is released.
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedQuery().startsWith("type=1")) {
                goodsReply.acquireUninterruptibly();
            }
            return chain.proceed(chain.request());
        }).build());
        // The goods tab is clicked and the looper is idled, so the goods request is sent and held
        // before the switch to shops.
        collect.findViewById(R.id.rl_goods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        collect.findViewById(R.id.rl_shops).performClick();
        // Polls for up to fifteen seconds until the shops reply fills the list, idling the main
        // looper between checks.
        long end = System.currentTimeMillis() + 15000;
        while (rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only now is the goods reply let through; the list must still show the single shop once
        // everything settles.
        goodsReply.release();
        Host.settle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("丰收农资店", text(row(rows, 0), R.id.tv_message));
    }

    @Test
    public void messagesAreReadByCategoryAndTheBadgeCountsWhatIsLeft() throws Exception {
        // Seed: one system message (category 1, type 4) and one activity notice (category 3) for everyone.
        for (int i = 1; i <= 11; i++) {
            // These eleven add to the seeded system message, which makes twelve system messages.
            Host.server.addMessage(1, Host.MOBILE, "系统通知" + i, "内容" + i);
        }
        // addMessage returns the new message's id, which is checked later among the read messages.
        int order1 = Host.server.addMessage(2, Host.MOBILE, "订单已发货", "您的订单已发货");
        int order2 = Host.server.addMessage(2, Host.MOBILE, "订单已完成", "请评价");
        Activity mine = mineTab();
        TextView badge = mine.findViewById(R.id.tv_count);
        // The badge shows 15 unread: 12 system messages, 2 order messages and the 1 activity
        // notice.
        assertEquals("15", badge.getText().toString());

        mine.findViewById(R.id.my_message).performClick();
        ActivityController<MessageNoticeActivity> notice = open(MessageNoticeActivity.class);
        assertEquals("消息通知", text(notice.get(), R.id.tv_title));
        RecyclerView categories = notice.get().findViewById(R.id.recyclerView);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("系统消息", text(row(categories, 0), R.id.tv_name));
        // Row 0 counts the 12 system messages and row 1 the 2 order messages. Row 2, the activity
        // category, still shows its count.
        assertEquals("12", text(row(categories, 0), R.id.tv_count));
        assertEquals("2", text(row(categories, 1), R.id.tv_count));
        assertEquals(View.VISIBLE, row(categories, 2).findViewById(R.id.tv_count).getVisibility());

        row(categories, 0).performClick();
        // The notice screen is paused while the child screens open and is resumed afterwards, so
        // its counts are read again after messages are marked read.
        notice.pause();
        Intent next = nextStarted();
        // The system row passes its CategoryBean, of type 4, as the object extra.
        assertEquals(4, ((Message.CategoryBean) next.getSerializableExtra("object")).getType());
        Activity system = open(SystemMessageActivity.class, next).get();
        RecyclerView messages = system.findViewById(R.id.recyclerView);
        // The list shows ten messages a page. The second page brings the other two, and the seeded
        // message comes last; row 0 is the newest one added, 系统通知11.
        assertEquals(10, messages.getAdapter().getItemCount());
        loadMore(messages);
        assertEquals(12, messages.getAdapter().getItemCount());
        assertEquals("欢迎使用农资商城", text(row(messages, 11), R.id.tv_title));
        tap(row(messages, 0));
        Activity detail = open(SystemInforActivity.class).get();
        // Index 0 is the detail screen's title, and index 2 holds the publish time.
        List<String> texts = Host.visibleTexts(detail);
        assertEquals("详情", texts.get(0));
        assertTrue(texts.contains("系统通知11"));
        assertTrue(texts.contains("内容11"));
        assertTrue(texts.get(2).startsWith("发布时间  20"));
        // Opening one message marks only it read, so once the notice screen resumes the system
        // count drops from 12 to 11.
        assertEquals(1, Host.server.user(Host.MOBILE).read_messages.size());
        notice.resume();
        Host.settle();
        assertEquals("11", text(row(categories, 0), R.id.tv_count));

        row(categories, 1).performClick();
        notice.pause();
        // Opening the order category lists both messages and marks both read. Its count then
        // hides, and the badge falls to 15 − 1 − 2 = 12.
        Activity one = open(MessageOneActivity.class).get();
        assertEquals(2, ((RecyclerView) one.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(Host.server.user(Host.MOBILE).read_messages.containsAll(Arrays.asList(order1, order2)));
        notice.resume();
        Host.settle();
        assertEquals(View.GONE, row(categories, 1).findViewById(R.id.tv_count).getVisibility());
        assertEquals("12", badge.getText().toString());

        // The notice screen's loan row opens the messages screen with no category.
        one = Robolectric.buildActivity(MessageOneActivity.class).setup().get();
        // The list is checked only after everything settles, so a late reply would still show up
        // in the count.
        Host.settle();
        assertEquals(0, ((RecyclerView) one.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
