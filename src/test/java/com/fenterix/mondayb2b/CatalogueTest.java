/*
 * Robolectric tests that drive the more-shops list, the anti-counterfeit check screen and the
 * classify tab against the shared test server of Host.ServerTest, and assert on views, toasts and
 * started intents. Before each test, setUp adds eleven merchants to the server data, which gives
 * area 1 thirteen shops: more than one page of ten. The refresh and loadMore helpers fake pulls
 * with HomeTest.drag and then call Host.settle, and each list count is read after one of them. The
 * search case feeds a web page's result back into the shops screen, so paging and refresh run with
 * a keyword.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.CheckActivity;
import com.fenterix.mondayb2b.ui.ClassifyActivity;
import com.fenterix.mondayb2b.ui.MoreShopsActivity;
import com.fenterix.mondayb2b.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import static com.fenterix.mondayb2b.HomeTest.assertWeb;
import static com.fenterix.mondayb2b.HomeTest.drag;
import static com.fenterix.mondayb2b.HomeTest.rowTexts;
import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops, the anti-counterfeit check and the categories. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends Host.ServerTest {

    @Before
    public void setUp() {
        // Eleven more shops in area 1, farther out than its two seed shops: thirteen in all.
        for (int i = 1; i <= 11; i++) {
            // Merchant ids run from 101 to 111. Latitude steps by 0.01, from 34.84 to 34.94, so
            // shop i lies farther from the 34.80 location as i grows; the tests expect these shops
            // in order 1号 to 11号 after the two seed shops.
            ShopData.Merchant m = new ShopData.Merchant();
            m.merchant_id = 100 + i;
            m.area_id = 1;
            m.name = "惠民农资" + i + "号店";
            m.shopkeeper = "店主" + i;
            // Each phone number is unique, for example i=1 gives 13900001001 and i=11 gives
            // 13900001011.
            m.phone = "1390000" + (1000 + i);
            m.latitude = 34.83 + i * 0.01;
            m.longitude = 113.66;
            Host.server.data.merchants.add(m);
        }
    }

    @Test
    public void moreShopsPagesRefreshesAndSearches() {
        Activity shops = openMoreShops();
        RecyclerView list = shops.findViewById(R.id.recyclerView);
        // The first page holds the two seed shops and then 1号 to 8号, which puts 8号店 at row 9.
        assertEquals(10, list.getAdapter().getItemCount());
        // The row strings come in view order: name, distance from 34.80,113.66, keeper and phone
        // joined by " · ", then the sold count.
        assertEquals(Arrays.asList("丰收农资店", "1.1km", "王建国 · 13912340001", "已售128件"), texts(row(list, 0)));
        assertEquals("惠民农资8号店", text(row(list, 9), R.id.tv_shop_name));
        // The second page brings the remaining three shops, 13 rows in all, with 11号店 last.
        loadMore(list);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("惠民农资11号店", text(row(list, 12), R.id.tv_shop_name));
        // A refresh drops the appended page and reloads only the first ten.
        refresh(list);
        assertEquals(10, list.getAdapter().getItemCount());

        // Row 1 is the second seed shop, whose merchant id is 2.
        tap(row(list, 1));
        assertWeb("shopinfo?merchant_id=2&area_id=1");

        // ib_setting opens the web search page, whose URL carries area 1 and the location set in
        // openMoreShops.
        tap(shops.findViewById(R.id.ib_setting));
        Intent search = assertWeb("shopsearch?&area_id=1&latitude=34.8&longitude=113.66");
        Activity web = Robolectric.buildActivity(WebActivity.class, search).setup().get();
        // The page's bridge sends back the keyword 惠民. receiveResult delivers that result to the
        // shops screen as if the web activity had finished.
        WebPagesTest.bridge(web).backKeyword("惠民");
        shadowOf(shops).receiveResult(search, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Host.settle();
        // Only the matching shops, ten a page; load-more and refresh keep the keyword.
        assertEquals(10, list.getAdapter().getItemCount());
        // All eleven added shops match 惠民, so the second page holds only one of them: 10 + 1 = 11.
        loadMore(list);
        assertEquals(11, list.getAdapter().getItemCount());
        // Past the last page: nothing more.
        loadMore(list);
        assertEquals(11, list.getAdapter().getItemCount());
        refresh(list);
        assertEquals(10, list.getAdapter().getItemCount());
        // Each row string begins with the shop name, so this checks that the refreshed first page
        // still filters by the keyword.
        assertTrue(rowTexts(list).stream().allMatch(s -> s.startsWith("惠民")));
    }

    @Test
    public void checkCountsEachQueryAndRefusesUnknownOrEmptyCodes() {
        // The check screen is reached from the right button in the home tab's top bar.
        Host.setLocation(34.80, 113.66);
        Activity home = startMain();
        tap(home.findViewById(R.id.topbar_right));
        Intent next = nextStarted(CheckActivity.class);
        Activity check = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
        EditText code = check.findViewById(R.id.et_code);
        View query = check.findViewById(R.id.tv_check);
        // This code's stored count starts at 3. Each successful query adds one, and the result
        // text shows the new count: 4, then 5.
        code.setText("6901234500028");
        tap(query);
        assertEquals("已查询 4 次,本产品是示例集团出品", text(check, R.id.tv_result));
        tap(query);
        assertEquals("已查询 5 次,本产品是示例集团出品", text(check, R.id.tv_result));

        // An unknown code only raises a toast and leaves the last result text as it was.
        code.setText("6901234599999");
        tap(query);
        assertEquals("该防伪码不存在，请谨防假冒", ShadowToast.getTextOfLatestToast());
        assertEquals("已查询 5 次,本产品是示例集团出品", text(check, R.id.tv_result));

        // This interceptor counts every request sent after this point, which shows whether the
        // blank code reaches the network.
        AtomicInteger calls = new AtomicInteger();
        OkHttpClient client = com.zhy.http.okhttp.OkHttpUtils.getClient();
        com.zhy.http.okhttp.OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            calls.incrementAndGet();
            return chain.proceed(chain.request());
        }).build());
        // A code of only spaces counts as empty: a toast appears, no request goes out, and the
        // server count stays 5.
        code.setText("   ");
        tap(query);
        assertEquals("防伪编码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls.get());
        assertEquals(5, Host.server.data.security_codes.get(1).query_count);
    }

    @Test
    public void categoriesShowTheChosenOnesChildren() {
        // This category has id 9, no children and an empty name; the fourth tab then reads 无名氏.
        ShopData.Category unnamed = new ShopData.Category();
        unnamed.id = 9;
        unnamed.name = "";
        unnamed.child = new ArrayList<>();
        Host.server.data.categories.add(unnamed);
        Host.setLocation(34.80, 113.66);
        Activity main = start();
        tap(main, R.id.radio_button_classfiy);
        Activity classify = Host.currentTab(main);
        assertTrue(classify instanceof ClassifyActivity);
        ViewGroup tabs = classify.findViewById(R.id.classify_content);
        assertEquals(Arrays.asList("化肥", "农药", "种子", "无名氏"), texts(tabs));
        // Only the chosen tab shows its left marker, and the first tab is chosen when the screen
        // opens.
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.view_classify_tab_left).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(R.id.view_classify_tab_left).getVisibility());
        View content = classify.findViewById(R.id.fl_classify_right_container);
        assertEquals("化肥", text(content, R.id.tv_title));
        RecyclerView children = content.findViewById(R.id.recyclerView);
        // The right pane shows the chosen category's title and lists its children.
        assertEquals(Arrays.asList("复合肥", "氮肥", "有机肥"), rowTexts(children));

        tap(tabs.getChildAt(1));
        assertEquals(View.INVISIBLE, tabs.getChildAt(0).findViewById(R.id.view_classify_tab_left).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.view_classify_tab_left).getVisibility());
        assertEquals("农药", text(content, R.id.tv_title));
        assertEquals(Arrays.asList("杀虫剂", "除草剂"), rowTexts(children));
        // A child row opens the line list with its second_category_id; here the first child of 农药
        // has id 201.
        tap(row(children, 0));
        assertWeb("linelist?&latitude=34.8&longitude=113.66&second_category_id=201&area_id=1");
    }

    /**
     * Starts MainActivity, calls drain, and returns the activity of the tab it shows.
     */
    private static Activity startMain() {
        Activity main = start();
        drain();
        return Host.currentTab(main);
    }

    /**
     * Sets the location that resolves to area 1, taps more_shops on the home tab, and opens the
     * MoreShopsActivity that was started.
     */
    private static Activity openMoreShops() {
        Host.setLocation(34.80, 113.66);
        Activity home = startMain();
        tap(home.findViewById(R.id.more_shops));
        return open(MoreShopsActivity.class).get();
    }

    /** The list is scrolled to its top and pulled down there. */
    private static void refresh(RecyclerView list) {
        // The first row is read right after scrolling to the top, before the downward drag starts.
        list.scrollToPosition(0);
        row(list, 0);
        drag(list, 400);
        Host.settle();
    }

    /** The list is scrolled to its end and pulled up there. */
    private static void loadMore(RecyclerView list) {
        row(list, 0);
        // A scroll this large reaches the end of any page used here, and the negative drag then
        // pulls up.
        list.scrollBy(0, 100000);
        drag(list, -400);
        Host.settle();
    }
}
