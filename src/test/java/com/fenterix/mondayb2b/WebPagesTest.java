/*
 * Checks the address WebActivity loads and how its JavaScript bridge hands control to native
 * screens and back. A page is opened by tapping a native entry, taking the started intent with
 * nextStarted and building WebActivity from it. loadedUrl reads the WebView's last loaded URL, and
 * bridge fetches the object registered as "android" so the test can call it as the page would.
 * Results go back through receiveResult on the caller's shadow, and the interceptor added in setUp
 * records each request URL so last() can check the query the app sent.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.ui.HomeActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.MoreShopsActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.ui.Activities.LoginActivity;
import com.fenterix.mondayb2b.ui.Activities.ShoppingCartActivity;
import com.fenterix.mondayb2b.ui.fragments.EditOrderFormFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 pages: the address WebActivity loads, and the page's hand-offs to native screens. The test
 * plays the page's part through the JavaScript interface object WebActivity registers as "android".
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends Host.ServerTest {

    /**
     * Start of every expected page address. The tests append the page path and "&access_token="
     * plus the token, which is empty when nobody is logged in.
     */
    private static final String H5 = "http://demo.web.example/#/";
    /**
     * What the goods page passes to buyNow. Its goods_id 1 and quantity 2 come back as the
     * calculate request's query in the coupon test.
     */
    static final String QUICK_ORDER = "{\"quantity\":2,\"merchant_id\":1,\"goods\":{\"goods_id\":1,"
            + "\"name\":\"三元复合肥 50kg\",\"sale_price\":168.0,\"thumb\":\"http://img.shop.example/goods/1.png\"}}";

    /**
     * Synchronized because the interceptor adds URLs on OkHttp's threads while tests read them on
     * the main thread; last() also locks it while iterating, as synchronizedList requires.
     */
    private final List<HttpUrl> requests = Collections.synchronizedList(new ArrayList<HttpUrl>());

    @Before
    public void setUp() {
        // Records each request the app sends (after the host's redirect: path and query as the app built them).
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            requests.add(chain.request().url());
            return chain.proceed(chain.request());
        }).build());
    }

    @Test
    public void homeAndMineEntriesOpenTheirPagesWithTheToken() {
        // Logging in before start() makes every entry carry this token in its page address.
        String token = login();
        Host.setLocation(34.80, 113.66);
        Activity main = start();
        Activity home = Host.currentTab(main);
        int[] homeEntries = {R.id.home_raffle, R.id.home_rich, R.id.home_used};
        String[] homePages = {"lottery?", "wealth?", "howuse?"};
        // Entries and pages are paired by index, so both arrays must keep the same order and
        // length.
        for (int i = 0; i < homeEntries.length; i++) {
            home.findViewById(homeEntries[i]).performClick();
            assertEquals(H5 + homePages[i] + "&access_token=" + token, loadedUrl(openPage()));
        }
        ViewGroup banner = home.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; clicking the page on show opens that banner's
        // address, without a token.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.getChildAt(pager.getCurrentItem()).performClick();
        Intent bannerPage = nextStarted(WebActivity.class);
        assertTrue(bannerPage.getBooleanExtra("isbanner", false));
        assertEquals("http://demo.web.example/#/activity?id=1",
                loadedUrl(Robolectric.buildActivity(WebActivity.class, bannerPage).setup().get()));

        Activity mine = mineTab(main);
        int[] mineEntries = {R.id.my_leftmoney, R.id.my_voucher, R.id.my_earnings, R.id.my_loan, R.id.my_prizes,
                R.id.my_share, R.id.my_phone, R.id.my_question};
        String[] minePages = {"mypocket?", "coupon?", "benefitdetail?", "loanslist?", "lotterylist?", "share?",
                "service?", "myask?"};
        for (int i = 0; i < mineEntries.length; i++) {
            mine.findViewById(mineEntries[i]).performClick();
            assertEquals(H5 + minePages[i] + "&access_token=" + token, loadedUrl(openPage()));
        }
    }

    @Test
    public void questionsTabShowsItsPageWhichHidesAndShowsTheTabBar() {
        String token = login();
        Activity main = start();
        tap(main, R.id.radio_button_question);
        Activity page = Host.currentTab(main);
        assertTrue(page instanceof WebActivity);
        // The questions tab is a WebActivity shown inside MainActivity's TabHost, so its bridge
        // calls can hide and show the tab bar.
        assertEquals(H5 + "questions?&access_token=" + token, loadedUrl(page));

        View tabBar = main.findViewById(R.id.tab_radiogroup);
        bridge(page).hideTabBar();
        assertEquals(View.GONE, tabBar.getVisibility());
        bridge(page).showTabBar();
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    @Test
    public void loginAskedByThePageReloadsItWithTheNewToken() {
        Activity main = start();
        main.findViewById(R.id.radio_button_question).performClick();
        Activity page = Host.currentTab(main);
        // No one is logged in, so the address ends with an empty access_token.
        assertEquals(H5 + "questions?&access_token=", loadedUrl(page));

        // The page's login call opens LoginActivity with fromH5 set.
        bridge(page).login();
        Intent loginIntent = nextStarted(LoginActivity.class);
        assertTrue(loginIntent.getBooleanExtra("fromH5", false));
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.et_account, Host.MOBILE);
        type(login, R.id.et_psw, Host.PASSWORD);
        tap(login, R.id.tv_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());

        // The login screen's result comes back to MainActivity, which hands it to the page's tab.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        // The reload happens even though the result is RESULT_CANCELED with no data.
        assertEquals(H5 + "questions?&access_token=" + Host.server.tokenOf(Host.MOBILE), loadedUrl(page));
    }

    @Test
    public void shopSearchPageGivesBackAKeywordForTheNearbyShops() {
        login();
        Host.setLocation(34.80, 113.66);
        Activity main = start();
        Host.currentTab(main).findViewById(R.id.more_shops).performClick();
        Activity shops = open(MoreShopsActivity.class).get();

        shops.findViewById(R.id.ib_setting).performClick();
        Intent searchIntent = nextStarted(WebActivity.class);
        Activity search = Robolectric.buildActivity(WebActivity.class, searchIntent).setup().get();
        // Area 1 is the area set for each test and the coordinates are the location set above.
        // Only the start is compared, since the address goes on past these fields.
        assertTrue(loadedUrl(search).startsWith(H5 + "shopsearch?&area_id=1&latitude=34.8&longitude=113.66"));

        bridge(search).backKeyword("丰收");
        // backKeyword finishes the page with result code 3 and the keyword as an extra.
        assertTrue(search.isFinishing());
        assertEquals(3, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("丰收", result.getStringExtra("keyword"));
        // Clearing first means last() sees only requests the returned keyword caused.
        requests.clear();
        shadowOf(shops).receiveResult(searchIntent, 3, result);
        Host.settle();
        HttpUrl asked = last("/merchants/nearby");
        assertEquals("丰收", asked.queryParameter("keywords"));
        // The keyword search starts over from page 1.
        assertEquals("1", asked.queryParameter("page"));
    }

    @Test
    public void couponPageGivesBackACouponThatPricesTheOrder() {
        login();
        // A 20-value coupon for the seed member. Its id goes into the JSON the page hands back,
        // and the test then expects it in the calculate request.
        int couponId = Host.server.addCoupon(Host.MOBILE, 20);
        Activity goodsPage = openGoodsPage();
        bridge(goodsPage).buyNow(QUICK_ORDER);
        Activity form = open(EditOrderFormActivity.class).get();

        form.findViewById(R.id.rl_daijinquan).performClick();
        Intent couponIntent = nextStarted(WebActivity.class);
        Activity couponPage = Robolectric.buildActivity(WebActivity.class, couponIntent).setup().get();
        assertEquals(H5 + "coupon?&access_token=" + Host.server.tokenOf(Host.MOBILE), loadedUrl(couponPage));
        bridge(couponPage).backCoupon("{\"couponId\":" + couponId + ",\"money\":20}");
        assertTrue(couponPage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(couponPage).getResultCode());

        requests.clear();
        // Gives the page's result intent to the order form, which shows the face value and
        // recalculates the quick order with coupon, goods and quantity.
        shadowOf(form).receiveResult(couponIntent, Activity.RESULT_OK, shadowOf(couponPage).getResultIntent());
        Host.settle();
        assertEquals("面值 ¥ 20", text(form, R.id.tv_daijinquan));
        HttpUrl asked = last("/order/member/quick/calculate");
        assertEquals(String.valueOf(couponId), asked.queryParameter("coupon_id"));
        assertEquals("1", asked.queryParameter("goods_id"));
        assertEquals("2", asked.queryParameter("quantity"));
    }

    @Test
    public void couponPageLeftLeavesTheOrderWithoutCoupon() {
        login();
        bridge(openGoodsPage()).buyNow(QUICK_ORDER);
        Activity form = open(EditOrderFormActivity.class).get();
        TextView coupon = form.findViewById(R.id.tv_daijinquan);

        form.findViewById(R.id.rl_daijinquan).performClick();
        Intent couponIntent = nextStarted(WebActivity.class);
        Activity couponPage = Robolectric.buildActivity(WebActivity.class, couponIntent).setup().get();
        // close finishes the page without a coupon; its result code is passed on with no data.
        bridge(couponPage).close();
        assertTrue(couponPage.isFinishing());
        requests.clear();
        shadowOf(form).receiveResult(couponIntent, shadowOf(couponPage).getResultCode(), null);
        Host.settle();
        assertEquals("", coupon.getText().toString());
        // Without a coupon the form sends no request at all.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void goodsPageBuysNowAndOpensTheCart() {
        login();
        Activity goodsPage = openGoodsPage();
        bridge(goodsPage).buyNow(QUICK_ORDER);
        Intent order = nextStarted(EditOrderFormActivity.class);
        // buyNow passes the JSON unchanged to EditOrderFormActivity under KEY_QUICK_ORDER.
        assertEquals(QUICK_ORDER, order.getStringExtra(EditOrderFormFragment.KEY_QUICK_ORDER));

        bridge(goodsPage).openCart();
        Intent cart = nextStarted(ShoppingCartActivity.class);
        // openCart starts the cart with isShowBackKey set, which makes the cart's back button
        // visible.
        assertTrue(cart.getBooleanExtra("isShowBackKey", false));
        Activity cartScreen = open(ShoppingCartActivity.class, cart).get();
        assertEquals(View.VISIBLE, cartScreen.findViewById(R.id.ib_back).getVisibility());
    }

    /**
     * Turns the IOException into an AssertionError so test methods need not declare it.
     */
    private String login() {
        try {
            return Host.login(Host.MOBILE, Host.PASSWORD);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The home tab's first hot goods, tapped: its goods page. */
    static Activity openGoodsPage() {
        Host.setLocation(34.80, 113.66);
        Activity main = start();
        HomeActivity home = (HomeActivity) Host.currentTab(main);
        // Row 0 of the hot list opens the goods page for goods_id 1, the goods that QUICK_ORDER
        // names.
        row(home.findViewById(R.id.hot_recyclerview), 0).performClick();
        Intent intent = nextStarted(WebActivity.class);
        assertTrue(intent.getStringExtra("beginUrl").startsWith("productdetail?goods_id=1&"));
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * The last started screen must be WebActivity; it is built with that intent.
     */
    private Activity openPage() {
        return Robolectric.buildActivity(WebActivity.class, nextStarted(WebActivity.class)).setup().get();
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Fetches the object WebActivity registered as "android"; if it is not a JsBridge, the cast
     * fails.
     */
    static WebActivity.JsBridge bridge(Activity page) {
        WebView webView = page.findViewById(R.id.web_view);
        return (WebActivity.JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    /**
     * Compares the encoded path exactly and keeps the last match, so the newest request to that
     * path wins and its query can be checked. It fails if none was sent.
     */
    private HttpUrl last(String path) {
        HttpUrl found = null;
        synchronized (requests) {
            for (HttpUrl url : requests) {
                if (url.encodedPath().equals(path)) {
                    found = url;
                }
            }
        }
        assertNotNull("no request to " + path, found);
        return found;
    }
}
