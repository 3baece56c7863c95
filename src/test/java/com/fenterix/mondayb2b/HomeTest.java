/*
 * Robolectric tests of the home tab against the shared test server: the feed for a located area,
 * the pages each tap opens, choosing an area through the city-list and open-area screens, starting
 * without a location, and keeping the city list across recreation. Host.setLocation decides which
 * area the app resolves. Each test then starts MainActivity and reads the tab activity through
 * Host.currentTab. Three static helpers are shared with the other test classes: assertWeb checks
 * the beginUrl of the next started WebActivity, rowTexts joins each row's texts, and drag sends a
 * synthetic touch gesture. Where replies race, the tests hold them with an interceptor or
 * Host.holdAnswers and poll the main looper for up to fifteen seconds.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.models.Province;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.ui.Activities.OpenAreaActivity;
import com.fenterix.mondayb2b.ui.ClassifyActivity;
import com.fenterix.mondayb2b.ui.HomeActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.UserDate;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its feed, its taps, and choosing an area. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Host.ServerTest {

    @Test
    public void homeFeedShowsTheAreaAndReloadsOnPull() {
        Host.setLocation(34.80, 113.66);
        Activity home = startHome();
        assertEquals("金水区农资服务中心", text(home, R.id.tv_address));
        ViewGroup banner = home.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is the picture pager, with one page for each of area 1's two
        // seeded banners.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ViewGroup shops = home.findViewById(R.id.ll_nearby_shops);
        assertEquals(2, shops.getChildCount());
        // A shop row gives its name, the distance from 34.80,113.66, keeper and phone joined by a
        // colon, and the sold count.
        assertEquals(Arrays.asList("丰收农资店", "1.1km", "王建国:13912340001", "已售128件"), texts(shops.getChildAt(0)));
        assertEquals("绿野种业", text(shops.getChildAt(1), R.id.tv_shop_name));
        ViewPager offers = home.findViewById(R.id.horizon_pager);
        assertEquals(2, offers.getAdapter().getCount());
        assertTrue(texts(offers).containsAll(Arrays.asList("尿素 40kg", "¥95.5", "杂交玉米种子 1kg", "¥28.0")));
        RecyclerView hot = home.findViewById(R.id.hot_recyclerview);
        assertEquals(5, hot.getAdapter().getItemCount());
        // Hot row 0 carries the 热卖 label before its name and price.
        assertEquals(Arrays.asList("热卖", "三元复合肥 50kg", "¥168.0"), texts(row(hot, 0)));
        assertEquals(Arrays.asList("草甘膦除草剂 1L", "¥32.0"), texts(row(hot, 1)));
        GridLayoutManager grid = (GridLayoutManager) hot.getLayoutManager();
        // Position 1 spans one column and position 2 spans both, so row 2 is exactly as wide as
        // the list.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(2));
        assertEquals(row(hot, 2).getWidth(), hot.getWidth());
        assertEquals(Arrays.asList("冬小麦种子 25kg", "¥120.0"), texts(row(hot, 3)));

        // This merchant at 34.801,113.661 is closer to the location than the seed shops, so after
        // the pull it heads a list of three.
        Host.server.data.merchants.add(merchant(20, 1, "新开农资店", 34.801, 113.661));
        // Removing banner 0 leaves area 1 with one banner, and its link carries id=2.
        Host.server.data.home.get("1").banners.remove(0);
        // A downward pull on refresh_root reloads the whole feed.
        drag(home.findViewById(R.id.refresh_root), 400);
        Host.settle();
        assertEquals(3, shops.getChildCount());
        assertEquals("新开农资店", text(shops.getChildAt(0), R.id.tv_shop_name));
        // The pictures follow the shorter banner list that taps open.
        ViewPager pictures = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pictures.getAdapter().getCount());
        drain();
        tap(pictures.getChildAt(0));
        assertWeb("http://demo.web.example/#/activity?id=2");
    }

    @Test
    public void homeTapsOpenTheirPages() {
        Host.setLocation(34.80, 113.66);
        Activity home = startHome();
        // This is the query tail the app appends to search, product and line-list URLs for area 1
        // at this location.
        String where = "&area_id=1&latitude=34.8&longitude=113.66";
        tap(home.findViewById(R.id.topbar_title));
        assertWeb("search?" + where);
        ViewPager offers = home.findViewById(R.id.horizon_pager);
        // The offer is found by its name among the pager's children rather than by index.
        for (int i = 0; i < offers.getChildCount(); i++) {
            if ("杂交玉米种子 1kg".equals(text(offers.getChildAt(i), R.id.tv_name))) {
                tap(offers.getChildAt(i));
            }
        }
        assertWeb("productdetail?goods_id=4" + where);
        RecyclerView hot = home.findViewById(R.id.hot_recyclerview);
        tap(row(hot, 1));
        assertWeb("productdetail?goods_id=3" + where);
        // Row 2 is the full-width row, and tapping it starts no activity.
        tap(row(hot, 2));
        assertNull(nextStarted());
        tap(row(hot, 4));
        assertWeb("productdetail?goods_id=4" + where);
        ViewGroup shops = home.findViewById(R.id.ll_nearby_shops);
        // The second shop's rl_goods area opens the shop page of merchant 2.
        tap(shops.getChildAt(1).findViewById(R.id.rl_goods));
        assertWeb("shopinfo?merchant_id=2&area_id=1");
        tap(home.findViewById(R.id.tv_special_goods_more));
        assertWeb("linelist?special_offer=1" + where);
    }

    @Test
    public void chosenAreaShowsEverywhereAndIsKept() {
        Host.setLocation(34.80, 113.66);
        Activity main = start();
        // The classify tab is opened before switching back to home, so its address can be checked
        // after the area changes.
        tap(main, R.id.radio_button_classfiy);
        Activity classify = Host.currentTab(main);
        assertTrue(classify instanceof ClassifyActivity);
        tap(main, R.id.radio_button_money);
        Activity home = Host.currentTab(main);
        drain();

        tap(home.findViewById(R.id.ll_choice_address));
        Intent next = nextStarted(CityListActivity.class);
        // The home tab opens the city list with extra type 1.
        assertEquals(1, next.getIntExtra("type", 0));
        Activity cities = open(CityListActivity.class, next).get();
        assertEquals("区域选择", text(cities, R.id.tv_title));
        // tv_location shows the located province, city and district.
        assertEquals("河南省 郑州市 金水区", text(cities, R.id.tv_location));
        RecyclerView provinces = cities.findViewById(R.id.rv_province);
        assertEquals(Arrays.asList("河南省", "山东省"), rowTexts(provinces));
        tap(row(provinces, 0));
        RecyclerView cityList = cities.findViewById(R.id.rv_city);
        assertEquals(Arrays.asList("郑州市"), rowTexts(cityList));
        tap(row(cityList, 0));
        RecyclerView counties = cities.findViewById(R.id.rv_area);
        assertEquals(Arrays.asList("金水区", "中牟县"), rowTexts(counties));
        // Picking 中牟县 and confirming passes its region, id 410122, to the open-area screen.
        tap(row(counties, 1));
        tap(cities.findViewById(R.id.tv_right));
        next = nextStarted(OpenAreaActivity.class);
        assertEquals(410122, ((Province.RegionsBean) next.getSerializableExtra("Area")).getId());

        Activity openAreas = open(OpenAreaActivity.class, next).get();
        RecyclerView areas = openAreas.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("中牟县服务站"), rowTexts(areas));
        // Choosing the service area finishes both picker screens, shows it on the home and
        // classify tabs, and stores area id 3 through UserDate.
        tap(row(areas, 0));
        assertTrue(openAreas.isFinishing());
        assertTrue(cities.isFinishing());
        assertEquals("中牟县服务站", text(home, R.id.tv_address));
        assertEquals("中牟县服务站", text(classify, R.id.tv_address));
        ViewGroup shops = home.findViewById(R.id.ll_nearby_shops);
        assertEquals(1, shops.getChildCount());
        assertEquals("中牟惠农超市", text(shops.getChildAt(0), R.id.tv_shop_name));
        assertEquals(3, UserDate.getAreaID(RuntimeEnvironment.getApplication()));

        // The next start, somewhere /areas knows no area: the kept area and its feed, no city list.
        Host.setLocation(30.0, 100.0);
        drain();
        home = startHome();
        assertEquals("中牟县服务站", text(home, R.id.tv_address));
        assertEquals("中牟惠农超市", text(((ViewGroup) home.findViewById(R.id.ll_nearby_shops)).getChildAt(0),
                R.id.tv_shop_name));
        // No city list opens, even though the location matches no area.
        assertNull(nextStarted());

        // A start back in 金水区, where the kept area's feed answers after the located one: the
        // located area, its feed, and its name on the classify tab.
        Host.setLocation(34.80, 113.66);
        // Replies that ask for area_id 3 are held until keptFeed counts down, so area 1's feed
        // answers first.
        CountDownLatch keptFeed = Host.holdAnswers(request -> "3".equals(request.url().queryParameter("area_id")));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = Host.currentTab(main);
        shops = home.findViewById(R.id.ll_nearby_shops);
        // Polls the main looper, failing after fifteen seconds, until area 1's 丰收农资店 heads the
        // shop list.
        for (long end = System.currentTimeMillis() + 15000; shops.getChildCount() == 0
                || !"丰收农资店".equals(text(shops.getChildAt(0), R.id.tv_shop_name)); ) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The held reply for the kept area is now let through, after the located one. The checks
        // below require that it changes neither the address nor the shops.
        keptFeed.countDown();
        settle();
        assertEquals("金水区农资服务中心", text(home, R.id.tv_address));
        assertEquals("丰收农资店", text(shops.getChildAt(0), R.id.tv_shop_name));
        tap(main, R.id.radio_button_classfiy);
        assertEquals("金水区农资服务中心", text(Host.currentTab(main), R.id.tv_address));
    }

    @Test
    public void withoutLocationNothingLoads() {
        Activity home = startHome();
        // With no location set, nothing loads and no city list starts, and a pull changes neither.
        assertEquals("", text(home, R.id.tv_address));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_nearby_shops)).getChildCount());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.horizon_pager)).getAdapter().getCount());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.hot_recyclerview)).getAdapter().getItemCount());
        assertNull(nextStarted());
        drag(home.findViewById(R.id.refresh_root), 400);
        Host.settle();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_nearby_shops)).getChildCount());
    }

    @Test
    public void cityListOpensByItselfAndAsksForEachLevel() {
        // 30.0,100.0 matches no area, so the home tab starts the city list itself and leaves the
        // address empty.
        Host.setLocation(30.0, 100.0);
        Activity home = startHome();
        Intent next = nextStarted(CityListActivity.class);
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("", text(home, R.id.tv_address));

        Activity cities = open(CityListActivity.class, next).get();
        View ok = cities.findViewById(R.id.tv_right);
        // OK checks the levels in order, province then city then county, toasts the first one
        // missing and starts nothing.
        tap(ok);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        tap(row(cities.findViewById(R.id.rv_province), 0));
        tap(ok);
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        tap(row(cities.findViewById(R.id.rv_city), 0));
        tap(ok);
        assertEquals("请选择区或县", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Another province empties the county column and forgets the city picked in the first one.
        tap(row(cities.findViewById(R.id.rv_province), 1));
        assertEquals(Arrays.asList("济南市"), rowTexts(cities.findViewById(R.id.rv_city)));
        assertEquals(0, ((RecyclerView) cities.findViewById(R.id.rv_area)).getAdapter().getItemCount());
        tap(ok);
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void turnedCityListKeepsItsRestoredList() {
        Host.setLocation(34.80, 113.66);
        Activity home = startHome();
        drain();
        tap(home.findViewById(R.id.ll_choice_address));
        ActivityController<CityListActivity> cities = open(CityListActivity.class);
        AtomicInteger loads = new AtomicInteger();
        // Counts the /regions requests sent after this point, which means only those of the
        // recreated screen.
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/regions")) {
                loads.incrementAndGet();
            }
            return chain.proceed(chain.request());
        }).build());
        // recreate destroys the activity and builds a new one from its saved state.
        cities.recreate();
        Host.settle();
        // The restored list loads once; no fresh list replaces it.
        assertEquals(1, loads.get());
        assertEquals(Arrays.asList("河南省", "山东省"), rowTexts(cities.get().findViewById(R.id.rv_province)));
    }

    /**
     * Starts MainActivity and requires its current tab to be a HomeActivity.
     */
    private static Activity startHome() {
        Activity home = Host.currentTab(start());
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    /**
     * Builds a server merchant whose keeper and phone come from the id; id 20, for example, gives
     * 店主20 and 13912341020.
     */
    private static ShopData.Merchant merchant(int id, int area, String name, double lat, double lng) {
        ShopData.Merchant m = new ShopData.Merchant();
        m.merchant_id = id;
        m.area_id = area;
        m.name = name;
        m.shopkeeper = "店主" + id;
        m.phone = "1391234" + (1000 + id);
        m.latitude = lat;
        m.longitude = lng;
        return m;
    }

    /**
     * Fails unless the next started activity is a WebActivity with exactly this beginUrl, and
     * returns its intent so a caller can build the page from it.
     */
    static Intent assertWeb(String beginUrl) {
        Intent next = nextStarted(WebActivity.class);
        assertEquals(beginUrl, next.getStringExtra("beginUrl"));
        return next;
    }

    /**
     * Gives one string per adapter position, each being that row's texts joined by single spaces.
     */
    static List<String> rowTexts(View list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getAdapter().getItemCount(); i++) {
            names.add(String.join(" ", texts(row(list, i))));
        }
        return names;
    }

    /** A finger pulls the view down by dy pixels (up when dy is negative) and lets go. */
    static void drag(View view, float dy) {
        // All four events share the down time t, and their event times are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y=100 and a pull up at y=900, so dy=400 and dy=-400 both end at
        // y=500.
        float y = dy > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The move comes in two halves, for example 100 to 300 to 500 for dy=400, before the
        // finger lifts at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
