/*
 * Home screen that takes one low-power location fix, then asks the server which open area covers
 * it and loads the home page for those coordinates and the current area code: banners, nearby
 * merchants, special offers, and a grid of hot and recommended goods. The area code lives in
 * static UserInfoUtil fields and is saved through UserDate. It is restored at creation, then
 * replaced by the area lookup or by an AreasBean posted on the EventBus, and a change can start
 * another home query. Most taps build a relative path with area id and coordinates and open it in
 * WebActivity, and several of them do nothing until a fix has arrived. Pull-down refresh repeats
 * the home query.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.HotHomeAdapter;
import com.fenterix.mondayb2b.adapter.MultiplePagerAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.HomeBeen;
import com.fenterix.mondayb2b.models.OpenAreas;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.utils.UserDate;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.NearbyStoreView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import www.library.PullToRefreshBase;
import www.library.PullToRefreshMyScrollView;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar_title)
    TextView topbarTitle;
    @BindView(R.id.topbar_right)
    TextView topbarRight;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_choice_address)
    LinearLayout llChoiceAddress;
    @BindView(R.id.more_shops)
    TextView moreShops;
    @BindView(R.id.ll_nearby_shops)
    LinearLayout llNearbyShops;
    @BindView(R.id.tv_special_goods_more)
    TextView tvSpecialGoodsMore;
    @BindView(R.id.home_raffle)
    LinearLayout homeRaffle;
    @BindView(R.id.home_used)
    LinearLayout homeUsed;
    @BindView(R.id.home_rich)
    LinearLayout homeRich;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.horizon_pager)
    ViewPager horizonPager;
    @BindView(R.id.ll_page_parent)
    LinearLayout llPageParent;
    @BindView(R.id.hot_recyclerview)
    RecyclerView hotRecyclerview;
    @BindView(R.id.scrollView)
    PullToRefreshMyScrollView scrollView;
    /**
     * Last location delivered to the listener, null until the first callback. It is stored before
     * the error code is checked, so it can hold a failed fix.
     */
    private AMapLocation amapLocation;
    private AMapLocationClient mLocationClient = null;

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                HomeActivityNew.this.amapLocation = location;
                if (location.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    UserInfoUtil.mLatitude = location.getLatitude();
                    UserInfoUtil.mLongitude = location.getLongitude();
                    // Only the first successful fix, while no home reply is stored, starts both
                    // queries in parallel. If the area lookup then finds a different area, it
                    // starts a second home query, and the reply to the first one is dropped by the
                    // area check in queryHomeData if it arrives after the switch.
                    if (response == null) {
                        queryAreaData(location.getLongitude(), location.getLatitude());
                        queryHomeData(location.getLongitude(), location.getLatitude());
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());

                }
            }

        }
    };

    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Second references to views ButterKnife also binds, looked up with findViewById so onClick
     * can compare the clicked view by identity.
     */
    private LinearLayout home_raffle;
    private LinearLayout home_used;
    private LinearLayout home_rich;
    /**
     * One WebActivity intent shared by the tile taps. Each tap overwrites its "beginUrl" extra
     * before starting it.
     */
    private Intent intent;
    private TextView more_shops;
    private TextView topbar_center;

    /**
     * Last area received through onMessageEvent.
     */
    private OpenAreas.AreasBean areasBean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object mes) {
        // Every posted object arrives here, and only an AreasBean is acted on. The chosen area
        // updates the static fields and the stored values, then reloads home data at the last
        // known coordinates once a location callback has arrived.
        if (mes instanceof OpenAreas.AreasBean) {
            areasBean = (OpenAreas.AreasBean) mes;
            tvAddress.setText(areasBean.getName());

            UserInfoUtil.AREA_CODE = areasBean.getId();
            UserInfoUtil.AREA_CODE_NAME = areasBean.getName();
            UserDate.setAreaName(getApplicationContext(), areasBean.getName());
            UserDate.setAreaID(getApplicationContext(), areasBean.getId());
            if (amapLocation != null) {
                queryHomeData(amapLocation.getLongitude(), amapLocation.getLatitude());
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Restores the area saved by an earlier run, so the first home query and the address label
        // have an area before the server lookup replies.
        UserInfoUtil.AREA_CODE = UserDate.getAreaID(getApplicationContext());
        UserInfoUtil.AREA_CODE_NAME = UserDate.getAreaName(getApplicationContext());
        tvAddress.setText(UserInfoUtil.AREA_CODE_NAME);
        initLocation();
        // Registered only after the views are bound, because onMessageEvent writes to tvAddress.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Must exist before the adapter and the span lookup below, which both read this same list.
        hotGoods = new ArrayList<>();
        intent = new Intent(this, WebActivity.class);
        more_shops = (TextView) findViewById(R.id.more_shops);
        more_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivityNew.this, MoreShopsActivity.class);
                startActivity(intent);
            }
        });
        home_raffle = (LinearLayout) findViewById(R.id.home_raffle);
        home_rich = (LinearLayout) findViewById(R.id.home_rich);
        home_used = (LinearLayout) findViewById(R.id.home_used);
        topbar_center = (TextView) findViewById(R.id.topbar_title);
        topbar_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amapLocation != null) {
                    // A tap before the first location callback is ignored.
                    String url = "search?&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                    toWebView(url);
                }
            }
        });
        findViewById(R.id.topbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivityNew.this, CheckActivity.class);
                startActivity(intent);
            }
        });

        home_raffle.setOnClickListener(this);
        home_used.setOnClickListener(this);
        home_rich.setOnClickListener(this);

        // Created before starBanner and before any reply can reach updataBanner, which refills
        // this list in place.
        banners = new ArrayList<String>();
        banner.setBannerStyle(1);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.isAutoPlay(true);
        // Auto-play waits 3000 ms between pages.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes the banner list of the latest response, whose pictures the
                // banner view shows.
                List<HomeBeen.Banner> banners = response.getBanners();
                if (banners != null) {
                    HomeBeen.Banner bannerBean = banners.get(position);
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("beginUrl", bannerBean.getUrl());
                    intent.putExtra("isbanner", true);
                    startActivity(intent);
                }
            }
        });
        banner.setImageLoader(new ImageLoderImp());
        starBanner();
        // The adapter starts on an empty list. Replies fill it through reflushData.
        multiplePagerAdapter = new MultiplePagerAdapter(specialOfferBeen, getApplicationContext());
        horizonPager.setAdapter(multiplePagerAdapter);
        multiplePagerAdapter.setOnItemClickListener(new MultiplePagerAdapter.OnItemClickListener() {
            @Override
            public void listener(HomeBeen.SpecialOfferBean specialOfferBean) {
                String url = "productdetail?goods_id=" + specialOfferBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                toWebView(url);
            }
        });
        // Keeps up to five pages on each side of the current one alive.
        horizonPager.setOffscreenPageLimit(5);
        horizonPager.setPageMargin((int) getResources().getDimension(R.dimen.dimen_12));
        // Touches on the parent row are forwarded to the pager, so a swipe anywhere in the row,
        // including outside the pager's own bounds, moves it.
        llPageParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return horizonPager.dispatchTouchEvent(motionEvent);
            }
        });
        hotHomeAdapter = new HotHomeAdapter(getApplicationContext());
        hotHomeAdapter.setData(hotGoods);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // An Integer entry, the separator queryHomeData adds, spans both columns, and each goods
        // entry takes one. For example, three hot goods, the separator and two recommendations lay
        // out as h1 h2, then h3, then the separator alone, then r1 r2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object o = hotGoods.get(position);
                if (o instanceof Integer) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // With nested scrolling off, the grid scrolls together with the outer pull-to-refresh
        // scroll view instead of on its own.
        hotRecyclerview.setNestedScrollingEnabled(false);
        hotRecyclerview.setAdapter(hotHomeAdapter);
        hotRecyclerview.setLayoutManager(gridLayoutManager);
        hotRecyclerview.setHasFixedSize(false);
        hotRecyclerview.setFocusable(false);
        hotHomeAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Object>() {
            @Override
            public void OnItemClick(Object itemData, int postion) {

                // The Integer separator matches neither branch, so tapping it does nothing.
                if (amapLocation != null) {
                    if (itemData instanceof HomeBeen.HotBean) {
                        HomeBeen.HotBean hotBean = (HomeBeen.HotBean) itemData;
                        String url = "productdetail?goods_id=" + hotBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                        toWebView(url);
                    } else if (itemData instanceof HomeBeen.RecommendBean) {
                        HomeBeen.RecommendBean recommendBean = (HomeBeen.RecommendBean) itemData;
                        String url = "productdetail?goods_id=" + recommendBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                        toWebView(url);
                    }
                }
            }
        });
        scrollView.getRefreshableView().fling(600);
        scrollView.getRefreshableView().setSmoothScrollingEnabled(true);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Without a fix there is nothing to query, so the indicator is closed at once.
                // Otherwise the query's callbacks close it.
                if (amapLocation != null) {
                    queryHomeData(amapLocation.getLongitude(), amapLocation.getLatitude());
                } else {
                    scrollView.onRefreshComplete();
                }
            }

            // Pulling up loads nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    /**
     * Each tile sends WebActivity its own relative path through the shared intent. A click matches
     * at most one of the three views.
     */
    @Override
    public void onClick(View v) {
        if (v == home_raffle) {
            intent.putExtra("beginUrl", "lottery?");
            startActivity(intent);
        }
        if (v == home_rich) {
            intent.putExtra("beginUrl", "wealth?");
            startActivity(intent);
        }
        if (v == home_used) {
            intent.putExtra("beginUrl", "howuse?");
            startActivity(intent);
        }
    }

    /**
     * Opens the city list with type 1. An AreasBean posted on the EventBus is what onMessageEvent
     * applies.
     */
    @OnClick(R.id.ll_choice_address)
    public void onClick() {
        Intent intent = new Intent(getBaseContext(), CityListActivity.class).putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Opens the special-offer list for the current area and fix. A tap before the first fix is
     * ignored.
     */
    @OnClick(R.id.tv_special_goods_more)
    public void onClickSpecialGoodsMore() {
        if (amapLocation != null) {
            String url = "linelist?special_offer=1&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
            toWebView(url);
        }
    }

    /**
     * Starts the banner on the empty image list set up in onCreate. Later updates go through
     * updataBanner.
     */
    public void starBanner() {

        if (banner != null) {
            banner.start();
        }
    }

    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public void updataBanner(List<String> data) {
        if (banner != null) {
            // Each response replaces the images, so they match the banner list that taps index.
            banners.clear();
            banners.addAll(data);
            banner.update(banners);
        }
    }

    /**
     * Feeds the banner view. Each path is a picture string from the latest reply, loaded with
     * Glide, and a failed load shows the home_banner drawable instead.
     */
    private class ImageLoderImp implements ImageLoaderInterface<ImageView> {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String url = String.valueOf(path);
            Log.e("HQQ", "url:  " + url);
            Glide.with(context).load(url).error(R.drawable.home_banner)//图片加载出错时显示的图片
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page gets a plain ImageView for displayImage to fill.
            return new ImageView(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard left open by a focused view when the screen returns to the
        // foreground.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void queryHomeData(double lon, double lat) {
        // AREA_CODE is read when the URL is built, so a query started after an area change uses
        // the new area, and a reply for an area left since then is not shown. Coordinates are
        // appended in Double.toString form, e.g. 36.65 and 117.0.
        final int areaCode = UserInfoUtil.AREA_CODE;
        String url = "https://api.shop.example/member/index"
                + "?longitude=" + lon
                + "&latitude=" + lat + "&area_id=" + UserInfoUtil.AREA_CODE
                + "&access_token=" + UserInfoUtil.getInfoToken(getApplicationContext());
        // Each request carries only an Accept header. The token travels in the query string.
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<HomeBeen> typeToken = new TypeToken<HomeBeen>() {
        };
        // ObjectCallBack parses the body into a HomeBeen as described by the TypeToken and calls
        // onResponse or onError.
        OkHttpUtils.get().url(url).headers(heades).build().execute(new ObjectCallBack<HomeBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only closes the refresh indicator. Whatever was shown before
                // stays on screen.
                if (scrollView != null) {
                    scrollView.onRefreshComplete();
                }

            }

            @Override
            public void onResponse(HomeBeen response, int id) {
                // A null reply, or one whose area is no longer current, changes nothing. The
                // refresh indicator is still closed below.
                if (response != null && areaCode == UserInfoUtil.AREA_CODE) {
                    if (response.getErr_code() == 0) {
                        // Kept for banner taps and for the location listener's first-load check.
                        HomeActivityNew.this.response = response;
                        //初始化banner
                        List<HomeBeen.Banner> banners = response.getBanners();
                        // An empty banner list hides the view. Its old images stay in the list.
                        if (banners != null && !banners.isEmpty()) {
                            List<String> temps = new ArrayList<String>();

                            for (HomeBeen.Banner banner : banners) {
                                temps.add(banner.getPic());
                            }
                            updataBanner(temps);
                            HomeActivityNew.this.banner.setVisibility(View.VISIBLE);
                        } else {
                            HomeActivityNew.this.banner.setVisibility(View.GONE);
                        }

                        //初始化附近商家
                        List<HomeBeen.MerchantsBean> merchantsBeans = response.getMerchants();
                        // Merchant views are rebuilt from scratch on each reply, so repeated
                        // refreshes do not stack duplicates.
                        llNearbyShops.removeAllViews();
                        if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                            for (HomeBeen.MerchantsBean merchantsBean : merchantsBeans) {

                                NearbyStoreView nearbyStoreView = new NearbyStoreView(getApplicationContext());
                                nearbyStoreView.setData(merchantsBean);
                                llNearbyShops.addView(nearbyStoreView);
                            }
                            llNearbyShops.setVisibility(View.VISIBLE);
                        } else {
                            llNearbyShops.setVisibility(View.GONE);
                        }

                        //初始化特价商家
                        List<HomeBeen.SpecialOfferBean> specialOfferBean = response.getSpecial_offer();
                        if (specialOfferBean != null && !specialOfferBean.isEmpty()) {
                            // The new offers go to the adapter, and setting it on the pager again
                            // makes the pager rebuild its pages from them.
                            multiplePagerAdapter.reflushData(specialOfferBean);
                            llPageParent.setVisibility(View.VISIBLE);
                            horizonPager.setAdapter(multiplePagerAdapter);
                        } else {
                            llPageParent.setVisibility(View.GONE);
                        }

                        //初始化热销商品
                        List<HomeBeen.HotBean> hotBeans = response.getHot();
                        // The shared list is refilled in a fixed order: hot goods, the separator,
                        // then recommendations. The separator is added even when both lists are
                        // empty, so the grid always holds at least one entry.
                        hotGoods.clear();
                        if (hotBeans != null && !hotBeans.isEmpty()) {
                            hotGoods.addAll(hotBeans);
                        }
                        // 分隔项，占满整行
                        hotGoods.add(0x1001);

                        //初始化推荐
                        List<HomeBeen.RecommendBean> recommendBeans = response.getRecommend();
                        if (recommendBeans != null && !recommendBeans.isEmpty()) {
                            hotGoods.addAll(recommendBeans);
                        }
                        // Hands the rebuilt list to the grid adapter.
                        hotHomeAdapter.reflashData(hotGoods);

                    } else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR) {
                        // 重新登陆
                        UserInfoUtil.intoLogin(HomeActivityNew.this);
                    } else {
                        // Any other error code shows the server's message and leaves the current
                        // content in place.
                        showToast(response.getErr_msg());
                    }
                }
                // Runs for every reply, including ones ignored above, so the pull-to-refresh
                // indicator never stays open after a reply.
                if (scrollView != null) {
                    scrollView.onRefreshComplete();
                }

            }
        });


    }

    /**
     * Picture strings the banner view shows, in the same order as the banner list of the latest
     * reply.
     */
    private List<String> banners;
    /**
     * Latest successful home reply, null until the first one arrives.
     */
    private HomeBeen response;
    private HotHomeAdapter hotHomeAdapter;
    /**
     * Mixed grid items: HotBean entries, one Integer separator, then RecommendBean entries.
     */
    private List<Object> hotGoods;
    private MultiplePagerAdapter multiplePagerAdapter;
    /**
     * Empty list handed to the pager adapter at creation.
     */
    private List<HomeBeen.SpecialOfferBean> specialOfferBeen = new ArrayList<>();

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // One fix per startLocation, so the listener fires once. Later reloads reuse amapLocation
        // rather than a new position.
        mLocationOption.setOnceLocation(true);//设置为单次定位
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    protected void onDestroy() {
        // Stops the location client and unregisters from the EventBus, so no callback or event
        // reaches the destroyed screen.
        super.onDestroy();
        //停止定位客户端。
        mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        EventBus.getDefault().unregister(this);
    }


    /**
     * 跳转到webview
     *
     * @param url
     */
    private void toWebView(String url) {

        // The relative path goes to WebActivity unchanged as the "beginUrl" extra.
        Intent intent = new Intent(getBaseContext(), WebActivity.class);
        intent.putExtra("beginUrl", url);
        startActivity(intent);
    }

    /**
     * Asks the server which open area covers the coordinates. The token and coordinates travel in
     * the query string.
     */
    private void queryAreaData(double lon, double lat) {
        String url = "https://api.shop.example/areas" + "?access_token=" + UserInfoUtil.getInfoToken(this) + "&longitude=" + lon + "&latitude=" + lat;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<OpenAreas> typeToken = new TypeToken<OpenAreas>() {
        };
        OkHttpUtils.get().url(url).headers(heades).build().execute(new ObjectCallBack<OpenAreas>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(OpenAreas response, int id) {
                // Only a success code with a non-null area replaces the current area, and home data
                // is loaded again when it is another one. A null area leaves the previous one in
                // place.
                if (response != null && response.getErr_code() == 0) {

                    OpenAreas.AreasBean areasBean = response.getArea();
                    if (areasBean != null) {
                        // Compared before the static code is overwritten. With 12 saved and 12
                        // returned, no second query runs. With 15 returned, home data is queried
                        // again for 15, and the earlier reply for 12 is dropped by queryHomeData's
                        // area check.
                        boolean moved = areasBean.getId() != UserInfoUtil.AREA_CODE;

                        tvAddress.setText(areasBean.getName());

                        UserInfoUtil.AREA_CODE = areasBean.getId();
                        UserInfoUtil.AREA_CODE_NAME = areasBean.getName();
                        // 设置地址的名字
                        UserDate.setAreaName(getApplicationContext(), areasBean.getName());
                        // 设置地址的 ID
                        UserDate.setAreaID(getApplicationContext(), areasBean.getId());
                        if (moved) {
                            queryHomeData(lon, lat);
                        }
                    } else {

                        // 此时areasBean == null 说明当前的定位地点没有开放
                        // 已保存过地区时沿用上一次的地区，否则跳转选择城市

                        if (TextUtils.isEmpty(UserDate.getAreaName(HomeActivityNew.this.getApplicationContext()))) {
                            //跳页面
                            Intent intent = new Intent(HomeActivityNew.this.getBaseContext(), CityListActivity.class).putExtra("type", 1);
                            // With no area saved, the user is sent to the city list to pick one.
                            startActivity(intent);
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen with finish().
        finish();
    }
}
