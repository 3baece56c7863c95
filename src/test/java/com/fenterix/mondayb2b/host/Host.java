package com.fenterix.mondayb2b.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.stub.ShopServer;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.MineActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: runs the backend stand-in in-process and points the app's
 * HTTP client at it (scheme, host and port replaced; path and query kept); and the steps the tests share.
 */
public final class Host {

    /** The member in stubs/server/seed.json. */
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    public static ShopServer server;
    private static OkHttpClient client;

    private Host() {
    }

    /** Base of the test classes: each test gets a fresh stand-in, up before their @Before, down after their @After. */
    public abstract static class ServerTest {

        @Before
        public final void startHost() throws IOException {
            startServer();
        }

        @After
        public final void stopHost() {
            stopServer();
        }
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
        for (String text : texts(activity.getWindow().getDecorView())) {
            if (text.trim().length() > 0) {
                texts.add(text.trim());
            }
        }
        return texts;
    }

    /** The texts shown in a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The text of that TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of that TextView in the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the text into that EditText of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife takes the next tap only after that). */
    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** A tap on that view of the activity, then the main looper runs. */
    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The app's start: MainActivity, settled. */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Taps MainActivity's mine button: the mine tab. */
    public static Activity mineTab(Activity main) {
        tap(main, R.id.radio_button_mine);
        Activity mine = currentTab(main);
        assertTrue(mine instanceof MineActivity);
        return mine;
    }

    /** The mine tab of the app, started with the seed member logged in; what it started is forgotten. */
    public static Activity mineTab() throws IOException {
        login(MOBILE, PASSWORD);
        Activity mine = mineTab(start());
        drain();
        return mine;
    }

    /** The activity started last and not yet taken (or null). */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity started last, which must be that screen. */
    public static Intent nextStarted(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Forgets the activities started so far: only what the user opens from here on counts. */
    public static void drain() {
        while (nextStarted() != null) {
            continue;
        }
    }

    /** Opens the screen that was started last, settled. */
    public static <A extends Activity> ActivityController<A> open(Class<A> type) {
        return open(type, nextStarted(type));
    }

    /** Opens the screen with the intent that started it, settled. */
    public static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** The item view at that position of a RecyclerView, scrolled to and laid out in a 1080x1920 window. */
    public static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.scrollToPosition(position);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item view at that position of the activity's R.id.recyclerView. */
    public static View row(Activity activity, int position) {
        return row(activity.findViewById(R.id.recyclerView), position);
    }

    /** From here on each answer reaches the app only once the returned latch is opened. */
    public static CountDownLatch holdAnswers() {
        return holdAnswers(request -> true);
    }

    /** From here on each answer to those requests reaches the app only once the returned latch is opened. */
    public static CountDownLatch holdAnswers(Predicate<Request> which) {
        CountDownLatch answer = new CountDownLatch(1);
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            try {
                if (which.test(chain.request())) {
                    answer.await();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return response;
        }).build());
        return answer;
    }

    /** Scrolls a short list window to its end, where the list asks for the next page. */

    public static void loadMore(RecyclerView list) {
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
        settle();
    }
}
