package com.fenterix.mondayb2b.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.stub.ShopServer;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: runs the backend stand-in in-process and points the app's
 * HTTP client at it (scheme, host and port replaced; path and query kept).
 */
public final class Host {

    /** The member in stubs/server/seed.json. */
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    public static ShopServer server;
    private static OkHttpClient client;

    private Host() {
    }

    public static ShopServer startServer() throws IOException {
        freshProcess();
        server = ShopServer.start(0);
        final int port = server.port();
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        OkHttpUtils.initClient(client);
        return server;
    }

    /**
     * Each test is a new start of the app, but Robolectric keeps static state between tests: the app's
     * (the token and the area in memory), the default EventBus (with the earlier tests' activities still
     * registered) and ButterKnife's click debouncer (left off when a test ends right after a tap).
     */
    private static void freshProcess() {
        Constants.accessToken = "";
        UserInfoUtil.AREA_CODE = 1;
        UserInfoUtil.AREA_CODE_NAME = "苏州吴中区";
        UserInfoUtil.mLatitude = 0;
        UserInfoUtil.mLongitude = 0;
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field enabled =
                    butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the member in on the server and stores the token as the login screen does. */
    public static String login(String mobile, String password) throws IOException {
        Request request = new Request.Builder()
                .url("http://api.shop.example/login/password?mobile=" + mobile + "&password=" + password)
                .post(okhttp3.RequestBody.create(null, new byte[0])).build();
        client.newCall(request).execute().close();
        String token = server.tokenOf(mobile);
        UserInfoUtil.saveToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The location that the device reports to the AMap stand-in. */
    public static void setLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Runs the main looper until no HTTP call is in flight and nothing more is due. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client == null || client.dispatcher().runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (client == null || client.dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("HTTP calls still running");
    }

    /** The activity that MainActivity's TabHost shows now. */
    public static Activity currentTab(Activity main) {
        try {
            java.lang.reflect.Field field = main.getClass().getDeclaredField("groupActivity");
            field.setAccessible(true);
            return ((android.app.LocalActivityManager) field.get(main)).getCurrentActivity();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees in the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
