/*
 * Runs the home screen: it binds the views, asks for one battery-saving location fix, and once
 * that fix arrives it requests the user's area and the home data. It fills the banner, the nearby
 * store list, the special-offer pager and the hot/recommend grid from each successful reply. The
 * current area lives in static fields of UserInfoUtil and in UserDate storage. It is read at start
 * and replaced by the area lookup or by an area object posted on EventBus, and each such change
 * reloads the home data. The last fix, kept in amapLocation, supplies the coordinates that the
 * search, goods and special-offer links carry into WebActivity. Pull to refresh reloads the data
 * and closes the indicator after a delay through a Handler.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ScrollView;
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
import com.fenterix.mondayb2b.widget.RefreshableView;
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

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_choice_address)
    LinearLayout llChoiceAddress;
    @BindView(R.id.topbar_title)
    TextView topbarTitle;
    @BindView(R.id.topbar_right)
    TextView topbarRight;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_nearby_shops)
    LinearLayout llNearbyShops;
    @BindView(R.id.more_shops)
    TextView moreShops;
    @BindView(R.id.home_raffle)
    LinearLayout homeRaffle;
    @BindView(R.id.home_rich)
    LinearLayout homeRich;
    @BindView(R.id.home_used)
    LinearLayout homeUsed;
    @BindView(R.id.tv_special_goods_more)
    TextView tvSpecialGoodsMore;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.refresh_root)
    RefreshableView mRefreshableView;
    @BindView(R.id.ll_page_parent)
    LinearLayout llPageParent;
    @BindView(R.id.horizon_pager)
    ViewPager horizonPager;
    @BindView(R.id.hot_recyclerview)
    RecyclerView hotRecyclerview;
    /**
     * These are set by findViewById in onCreate to the same views ButterKnife binds to moreShops,
     * homeRaffle, homeRich, homeUsed and topbarTitle; onClick(View) compares the tapped view
     * against these references.
     */
    private TextView more_shops;
    private LinearLayout home_raffle;
    private LinearLayout home_rich;
    private LinearLayout home_used;
    private TextView topbar_center;
    /**
     * The last area received on the bus; it is written only in onMessageEvent.
     */
    private OpenAreas.AreasBean areasBean;
    /**
     * Picture URLs handed to the banner view; updataBanner clears and refills this same list on
     * every reply.
     */
    private List<String> banners;
    /**
     * Starts empty and is given to the pager adapter in onCreate; later replies pass their own
     * list through reflushData instead.
     */
    private List<HomeBeen.SpecialOfferBean> specialOfferBeen = new ArrayList<>();
    private MultiplePagerAdapter multiplePagerAdapter;
    private HotHomeAdapter hotHomeAdapter;
    /**
     * Latest reply whose err_code was 0, null until then; the banner click indexes its banners,
     * and the location listener sends the first requests only while it is null.
     */
    private HomeBeen response;
    /**
     * Grid items in order: hot goods, one Integer marker, then recommended goods; getSpanSize
     * gives the marker a whole row.
     */
    private List<Object> hotGoods;
    /**
     * One Intent shared by the three tiles; each tap overwrites its beginUrl extra before starting
     * WebActivity, so no earlier page is carried over.
     */
    private Intent intent;
    /**
     * Any message closes the refresh indicator; onRefresh posts one 1500 ms after each pull.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRefreshableView.finishRefresh();
        }
    };

    /**
     * Receives every object posted to the default bus on the main thread and ignores all but an
     * area bean. That area becomes current for the label, the static code and name and the stored
     * values, and the home data reloads with the last fix; without a fix it loads when the first
     * fix arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        if (resp instanceof OpenAreas.AreasBean) {
            areasBean = (OpenAreas.AreasBean) resp;
            tvAddress.setText(areasBean.getName());
            UserInfoUtil.AREA_CODE = areasBean.getId();
            UserInfoUtil.AREA_CODE_NAME = areasBean.getName();
            UserDate.setAreaName(getApplicationContext(), areasBean.getName());
            UserDate.setAreaID(getApplicationContext(), areasBean.getId());
            if (amapLocation != null) {
                queryHomeData(amapLocation.getLongitude(), amapLocation.getLatitude());//查询首页数据
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // The stored area is copied into the static fields before any request, because
        // queryHomeData and every link builder read UserInfoUtil.AREA_CODE.
        UserInfoUtil.AREA_CODE = UserDate.getAreaID(this.getApplicationContext());
        UserInfoUtil.AREA_CODE_NAME = UserDate.getAreaName(this.getApplicationContext());
        tvAddress.setText(UserInfoUtil.AREA_CODE_NAME);
        // Asks for a single fix; the listener, not onCreate, sends the first area and home
        // requests.
        initLocation();
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the bus
        // does not keep this screen after it is destroyed.
        EventBus.getDefault().register(this);
        hotGoods = new ArrayList<>();
        intent = new Intent(this, WebActivity.class);
        more_shops = (TextView) findViewById(R.id.more_shops);
        more_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MoreShopsActivity.class));
            }
        });

         home_raffle = (LinearLayout) findViewById(R.id.home_raffle);
         home_rich = (LinearLayout) findViewById(R.id.home_rich);
         home_used = (LinearLayout) findViewById(R.id.home_used);
        topbar_center = (TextView) findViewById(R.id.topbar_title);
        topbar_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amapLocation != null) {
                    // Example with area 12 and a fix at latitude 31.2, longitude 121.4: the param
                    // becomes search?&area_id=12&latitude=31.2&longitude=121.4, passed as
                    // beginUrl.
                    String parms = "search?&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                    toWebView(parms);
                }
            }
        });

        findViewById(R.id.topbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, CheckActivity.class));
            }
        });
        home_raffle.setOnClickListener(this);
        home_used.setOnClickListener(this);
        home_rich.setOnClickListener(this);
        //设置banner属性
        banners = new ArrayList<>();
        banner.setBannerStyle(1);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.isAutoPlay(true);
        // Auto-play moves to the next picture every 3000 ms.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes the banner list of the latest response, whose pictures the
                // banner view shows.
                List<HomeBeen.Banner> banners = response.getBanners();
                if (banners != null) {
                    HomeBeen.Banner banner = banners.get(position);
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("beginUrl", banner.getUrl());
                    intent.putExtra("isbanner", true);
                    startActivity(intent);
                }
            }
        });
        banner.setImageLoader(new ImageLoderImp());
        // Starts the banner with an empty list; updataBanner feeds it pictures when a reply
        // arrives.
        starBanner();
        //初始化一个横向的ViewPager
        multiplePagerAdapter = new MultiplePagerAdapter(specialOfferBeen, getApplicationContext());
        horizonPager.setAdapter(multiplePagerAdapter);
        multiplePagerAdapter.setOnItemClickListener(new MultiplePagerAdapter.OnItemClickListener() {
            @Override
            public void listener(HomeBeen.SpecialOfferBean specialOfferBean) {
                // There is no fix check here: pager items come only from a reply, and every home
                // request is sent after amapLocation has been set.
                String params = "productdetail?goods_id=" + specialOfferBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                toWebView(params);
            }
        });
        // Keeps up to five pages on each side of the current one alive, so neighbouring pages stay
        // built while swiping.
        horizonPager.setOffscreenPageLimit(5);
        horizonPager.setPageMargin((int) getResources().getDimension(R.dimen.dimen_12));
        // Touches on the parent strip, including the area beside the pager, are forwarded to the
        // pager so swipes there still turn pages.
        llPageParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return horizonPager.dispatchTouchEvent(event);
            }
        });
        //热门推荐显示
        hotHomeAdapter = new HotHomeAdapter(getApplicationContext());
        hotHomeAdapter.setData(hotGoods);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with two hot goods: the list is [hot, hot, marker, rec, …]; position 2
                // holds the Integer and gets 2 spans, a full row, while each good takes one of the
                // two columns.
                Object object = hotGoods.get(position);
                return object instanceof Integer ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // With nested scrolling off, the grid moves with the outer ScrollView instead of scrolling
        // by itself.
        hotRecyclerview.setNestedScrollingEnabled(false);
        hotRecyclerview.setAdapter(hotHomeAdapter);
        hotRecyclerview.setLayoutManager(gridLayoutManager);
        hotRecyclerview.setHasFixedSize(false);
        hotRecyclerview.setFocusable(false);
        //热门推荐，item点击
        hotHomeAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Object>() {
            @Override
            public void OnItemClick(Object itemData, int postion) {
                if (amapLocation != null) {
                    // The Integer marker matches neither type, so tapping it does nothing; hot and
                    // recommended goods build the same detail link from their goods id.
                    if (itemData instanceof HomeBeen.HotBean) {
                        HomeBeen.HotBean hotBean = (HomeBeen.HotBean) itemData;
                        String params = "productdetail?goods_id=" + hotBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                        toWebView(params);
                    } else if (itemData instanceof HomeBeen.RecommendBean) {
                        HomeBeen.RecommendBean recommendBean = (HomeBeen.RecommendBean) itemData;
                        String params = "productdetail?goods_id=" + recommendBean.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
                        toWebView(params);
                    }
                }
            }
        });
        //刷新视图
        mRefreshableView.setRefreshListener(new RefreshableView.RefreshListener() {
            @Override
            public void onRefresh(RefreshableView view) {
                if (amapLocation != null) {
                    queryHomeData(amapLocation.getLongitude(), amapLocation.getLatitude());
                }
                // Posted on every pull, so the indicator closes after 1500 ms whether or not a
                // request was sent.
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Each tile opens WebActivity at its own page, written into the shared intent just before
        // starting it.
        if (v == home_raffle) {//幸运排号
            intent.putExtra("beginUrl", "lottery?");
            startActivity(intent);

        }
        if (v == home_rich) {//治富秘诀
            intent.putExtra("beginUrl", "wealth?");
            startActivity(intent);
        }
        if (v == home_used) {//使用教程
            intent.putExtra("beginUrl", "howuse?");
            startActivity(intent);
        }

    }


    /**
     * Opens the city list with type 1, the same extra queryAreaData uses when no area name has
     * been stored.
     */
    @OnClick({R.id.ll_choice_address})
    public void onClick() {
        Intent intent = new Intent(getBaseContext(), CityListActivity.class).putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.tv_special_goods_more)
    public void onClickSpecialGoodsMore() {
        // Special-offer list link; it does nothing until a fix exists because it needs the
        // coordinates.
        if (amapLocation != null) {
            String params = "linelist?special_offer=1&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + amapLocation.getLatitude() + "&longitude=" + amapLocation.getLongitude();
            toWebView(params);
        }

    }

    /**
     * 开始轮播
     */
    public void starBanner() {
        // Guarded so a call when no banner view is bound does nothing.
        if (this.banner != null) {
            banner.start();
        }
    }

    /**
     * 停止轮播
     */
    public void stopBanner() {
        if (banner != null)
            banner.stopAutoPlay();
    }

    /**
     * 滚动广告栏
     */
    public void updataBanner(List<String> data) {
        if (banner != null) {
            // Each response replaces the images, so they match the banner list that taps index.
            banners.clear();
            banners.addAll(data);
            banner.update(banners);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard on return when a view holds focus; the window token comes from
        // that focused view, so with none there is nothing to hide.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 请求首页数据
     */
    private void queryHomeData(double longitude, double latitude) {
        // Coordinates, area code and access token all go in the query string of a GET request.
        // A reply for an area left since then is not shown.
        final int areaCode = UserInfoUtil.AREA_CODE;
        // The area is captured before sending and checked in onResponse, e.g. sent with code 5,
        // the user switches to 9 meanwhile, and the reply for 5 is dropped.
        StringBuilder stringBuilder = new StringBuilder("https://api.shop.example/member/index");

        // Example: longitude 121.4, latitude 31.2 and area 12 give
        // ?longitude=121.4&latitude=31.2&area_id=12&access_token=<token>.
        stringBuilder.append("?longitude=").append(longitude).append("&latitude=").append(latitude).append("&area_id=").append(UserInfoUtil.AREA_CODE).append("&access_token=").append(UserInfoUtil.getInfoToken(getApplicationContext()));
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<HomeBeen> typeToken = new TypeToken<HomeBeen>() {
        };
        // ObjectCallBack parses the body into HomeBeen through the TypeToken before onResponse
        // runs.
        OkHttpUtils.get().url(stringBuilder.toString()).headers(heades).build().execute(new ObjectCallBack<HomeBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mRefreshableView != null) {
                }
            }

            @Override
            public void onResponse(HomeBeen response, int id) {
                // A null reply or one for an area that has since changed leaves every view as it
                // was.
                if (response != null && areaCode == UserInfoUtil.AREA_CODE) {
                    if (response.getErr_code() == 0) {
                        // Stored only on success; from now on the location listener stops sending
                        // first requests and banner taps read from this reply.
                        HomeActivity.this.response = response;
                        //轮播数据添加
                        List<HomeBeen.Banner> banners = response.getBanners();
                        if (banners != null && !banners.isEmpty()) {
                            // Only picture URLs go to the banner, in the same order as
                            // response.getBanners(), so a tap's position picks the matching
                            // banner.
                            List<String> temps = new ArrayList<>();
                            for (HomeBeen.Banner banner : banners) {
                                temps.add(banner.getPic());
                            }
                            updataBanner(temps);
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                        //附近门店数据
                        List<HomeBeen.MerchantsBean> merchantsBeans = response.getMerchants();
                        // Old store rows are removed on every success so repeated loads do not
                        // stack copies; a missing or empty list then hides the section.
                        llNearbyShops.removeAllViews();
                        if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                            for (HomeBeen.MerchantsBean merchantsBean : merchantsBeans) {
                                NearbyStoreView nearbyStoreView = new NearbyStoreView(HomeActivity.this.getApplicationContext());
                                nearbyStoreView.setData(merchantsBean);
                                llNearbyShops.addView(nearbyStoreView);
                            }
                            llNearbyShops.setVisibility(View.VISIBLE);
                        } else {
                            llNearbyShops.setVisibility(View.GONE);
                        }
                        //特价商品数据添加
                        List<HomeBeen.SpecialOfferBean> specialOfferBean = response.getSpecial_offer();
                        if (specialOfferBean != null && !specialOfferBean.isEmpty()) {
                            // The adapter is set again after its data changes, which makes the
                            // pager rebuild its pages from the new list.
                            multiplePagerAdapter.reflushData(specialOfferBean);
                            llPageParent.setVisibility(View.VISIBLE);
                            horizonPager.setAdapter(multiplePagerAdapter);
                        } else {
                            llPageParent.setVisibility(View.GONE);
                        }
                        //热门推荐数据添加
                        List<HomeBeen.HotBean> hotBeans = response.getHot();
                        // The grid list is rebuilt from scratch on each success; the Integer
                        // marker is added even when both goods lists are empty.
                        hotGoods.clear();

                        if (hotBeans != null && !hotBeans.isEmpty()) {
                            hotGoods.addAll(hotBeans);
                        }

                        hotGoods.add(0x1001);
                        List<HomeBeen.RecommendBean> recommendBeans = response.getRecommend();
                        if (recommendBeans != null && !recommendBeans.isEmpty()) {
                            hotGoods.addAll(recommendBeans);
                        }
                        // The same list object the adapter received in onCreate, now changed in
                        // place, is handed back to it.
                        hotHomeAdapter.reflashData(hotGoods);

                    } else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR) {
                        // Either token error code sends the user to login; any other nonzero code
                        // shows the server's message.
                        UserInfoUtil.intoLogin(HomeActivity.this);
                    } else {
                        showToast(response.getErr_msg());
                    }

                }
                if (mRefreshableView != null) {
                }
            }
        });

    }

    /**
     * Created in initLocation and stopped in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Each non-null fix is stored before its error code is checked; only a fix with code 0 updates
     * the static coordinates and, while no successful reply is held, sends the area and home
     * requests.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                HomeActivity.this.amapLocation = amapLocation;

                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    UserInfoUtil.mLatitude = amapLocation.getLatitude();
                    UserInfoUtil.mLongitude = amapLocation.getLongitude();

                    // Once a reply has loaded, later fixes no longer resend the first requests.
                    if (response == null) {
                        queryAreaData(amapLocation.getLongitude(), amapLocation.getLatitude());

                        // This is sent without waiting for the area reply, so it carries the area
                        // code held at this moment; a reply with another area loads it again.
                        queryHomeData(amapLocation.getLongitude(), amapLocation.getLatitude());//查询首页数据
                    }

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Last fix received; null until the first callback, which the link builders and refresh check
     * before use.
     */
    private AMapLocation amapLocation;

    /**
     * Sets up a single-shot, battery-saving client; the fix arrives later through
     * mLocationListener.
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving，非高精度模式，低功耗定位，无GPS。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 此方法为只定位一次。
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and the bus lets go of the screen when it is destroyed.
        super.onDestroy();
        //停止定位
        mLocationClient.stopLocation();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 跳转到web界面
     */
    private void toWebView(String param) {
        // Every web page opens through a beginUrl extra; here it is a relative page plus query
        // built by the caller.
        Intent intent = new Intent(getBaseContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }

    /**
     * 轮播图的图片加载器
     */
    private class ImageLoderImp implements ImageLoaderInterface<ImageView> {

        @Override
        public void displayImage(Context context, final Object path, ImageView imageView) {
            // The path is one of the strings updataBanner passed, a picture URL; if Glide fails to
            // load it, the home_banner drawable is shown.
            String url = String.valueOf(path);
            Log.e("HQQ", "url:  " + url);
            Glide.with(context).load(url).error(R.drawable.home_banner).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // The banner asks for a plain ImageView for each page and then fills it through
            // displayImage.
            return new ImageView(context);
        }
    }

    /**
     * Asks the server for the open area around the coordinates; the token leads this query, e.g.
     * ?access_token=<token>&longitude=121.4&latitude=31.2.
     */
    private void queryAreaData(double longitude, double latitude) {
        StringBuilder stringBuilder = new StringBuilder("https://api.shop.example/areas");
        stringBuilder.append("?access_token=").append(UserInfoUtil.getInfoToken(HomeActivity.this));
        stringBuilder.append("&longitude=").append(longitude).append("&latitude=").append(latitude);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<OpenAreas> typeToken = new TypeToken<OpenAreas>() {
        };
        OkHttpUtils.get().url(stringBuilder.toString()).headers(heades).build().execute(new ObjectCallBack<OpenAreas>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(OpenAreas response, int id) {
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        // The code, the name, the label and the stored values change; the home data
                        // is loaded again when the area is another one.
                        OpenAreas.AreasBean areasBean= response.getArea();

                        if (areasBean != null) {
                            // Compared before the static code is overwritten: stored 5 and reply 9
                            // make moved true and reload the home data, while a reply of 5 leaves
                            // the home request already sent as it is.
                            boolean moved = areasBean.getId() != UserInfoUtil.AREA_CODE;
                            tvAddress.setText(areasBean.getName());
                            UserInfoUtil.AREA_CODE = areasBean.getId();
                            UserInfoUtil.AREA_CODE_NAME = areasBean.getName();
                            UserDate.setAreaName(getApplicationContext(), areasBean.getName());
                            UserDate.setAreaID(getApplicationContext(), areasBean.getId());
                            if (moved) {
                                queryHomeData(longitude, latitude);
                            }
                        }else {
                            // With no area in the reply, the city list opens only if no area name
                            // was ever stored; a user with a saved area keeps it.
                            if (TextUtils.isEmpty(UserDate.getAreaName(HomeActivity.this.getApplicationContext()))) {
                                Intent intent = new Intent(getBaseContext(), CityListActivity.class).putExtra("type", 1);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back ends this screen by finishing it directly.
        finish();
    }
}
