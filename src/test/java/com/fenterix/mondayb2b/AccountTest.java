/*
 * Drives the account screens under Robolectric against the server held by Host, starting each job
 * from the app's launch. The tests check toasts, saved login state, the server's stored member and
 * the text on screen. setUp records every HTTP request the app sends, so tests can assert exactly
 * what went out, or that nothing did. The first group walks successful jobs end to end. The second
 * checks that local validation and server refusals leave state untouched. Each activity is built
 * from the intent the previous screen started.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.stub.ShopData;
import com.fenterix.mondayb2b.ui.AboutUsActivity;
import com.fenterix.mondayb2b.ui.Activities.LoginActivity;
import com.fenterix.mondayb2b.ui.Activities.LoginActivityNew;
import com.fenterix.mondayb2b.ui.Activities.RegisterActivity;
import com.fenterix.mondayb2b.ui.CommitNameActivity;
import com.fenterix.mondayb2b.ui.CommitPassWord;
import com.fenterix.mondayb2b.ui.HomeActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.MineDetailActivity;
import com.fenterix.mondayb2b.ui.SettingActivity;
import com.fenterix.mondayb2b.ui.SexActivity;
import com.fenterix.mondayb2b.utils.UserDate;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.jpush.android.api.JPushInterface;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (log in, register, forgot password, user centre, profile, settings, push registration), each
 * from the app's start, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host.ServerTest {

    /**
     * A mobile number no fixture member has. It serves both for registration and for the
     * unregistered-number checks.
     */
    private static final String NEW_MOBILE = "13900000001";
    /** The requests the app sent, as "path?query". */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        // initClient replaces OkHttpUtils' shared client, so every request made through
        // OkHttpUtils passes this interceptor on its way to the server.
        OkHttpUtils.initClient(OkHttpUtils.getClient().newBuilder().addInterceptor(chain -> {
            // Interceptors may run on OkHttp's threads, hence the synchronized list. A URL without
            // a query is recorded with "null" after the "?".
            requests.add(chain.request().url().encodedPath() + "?" + chain.request().url().encodedQuery());
            return chain.proceed(chain.request());
        }).build());
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void logInFromTheMineTab() {
        Activity main = start();
        Activity mine = mineTab(main);
        LoginActivity login = open(LoginActivity.class);
        // The mine tab requested the user centre before sending the logged-out member to the login
        // screen.
        assertTrue(requests.get(requests.size() - 1).startsWith("/ucenter?"));

        logIn(login, Host.MOBILE, Host.PASSWORD);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoUtil.getIsLogin(login));
        // The stored token must be the one the server issued for this mobile, not merely any
        // value.
        assertEquals(Host.server.tokenOf(Host.MOBILE), UserInfoUtil.getInfoToken(login));
        open(MainActivity.class);
        // Login both finishes itself and starts MainActivity. The mine tab, still alive from
        // before, must then show the member's name.
        assertTrue(login.isFinishing());
        assertEquals("张大田", text(mine, R.id.tv_name));
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_register);
        Activity register = open(RegisterActivity.class);
        type(register, R.id.et_phone, NEW_MOBILE);
        tap(register, R.id.tv_send_sms);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // The code is read from the server's record for this number, as the member would read it
        // from the SMS.
        type(register, R.id.et_sms, Host.server.smsCode(NEW_MOBILE));
        type(register, R.id.et_psd, "654321");
        type(register, R.id.et_psd_again, "654321");
        tap(register, R.id.tv_register);
        assertEquals("注册成功，请登陆", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        // The original login screen stays open underneath registration, so it is reused for the
        // first login with the new account.
        logIn(login, NEW_MOBILE, "654321");
        assertEquals(Host.server.tokenOf(NEW_MOBILE), UserInfoUtil.getInfoToken(login));
        open(MainActivity.class);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_forget_psd);
        Intent next = nextStarted();
        // Forgot-password reuses RegisterActivity, switched by this boolean extra, which also
        // changes the title.
        assertTrue(next.getBooleanExtra("isForgetPSWD", false));
        Activity forgot = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("忘记密码", text(forgot, R.id.tv_title));
        type(forgot, R.id.et_phone, Host.MOBILE);
        tap(forgot, R.id.tv_send_sms);
        // The exact string pins the endpoint, the type value and the mobile, and shows that the
        // SMS request was the last one sent.
        assertEquals("/sms/forgot/password?type=3&mobile=" + Host.MOBILE, requests.get(requests.size() - 1));

        type(forgot, R.id.et_sms, Host.server.smsCode(Host.MOBILE));
        type(forgot, R.id.et_psd, "abc123");
        type(forgot, R.id.et_psd_again, "abc123");
        tap(forgot, R.id.tv_register);
        assertEquals("密码修改成功，请登陆！", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());

        // The old password must now fail and leave the member logged out before the new one
        // succeeds.
        logIn(login, Host.MOBILE, Host.PASSWORD);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoUtil.getIsLogin(login));
        logIn(login, Host.MOBILE, "abc123");
        assertTrue(UserInfoUtil.getIsLogin(login));
    }

    @Test
    public void userCentreShowsAndReloadsTheMember() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        Activity mine = mineTab(start());
        assertEquals("张大田", text(mine, R.id.tv_name));
        // The fixture member as shown: unread message count, balance and commission with two
        // decimals, coupon count and loan.
        assertEquals("2", text(mine, R.id.tv_count));
        assertEquals("500.00", text(mine, R.id.tv_balance));
        assertEquals("0", text(mine, R.id.tv_coupon));
        assertEquals("36.50", text(mine, R.id.tv_commission));
        assertEquals("0.00", text(mine, R.id.tv_loan));

        ShopData.Member member = Host.server.user(Host.MOBILE);
        // Marks every message read, so the unread count drops to zero and its badge is hidden
        // after the reload.
        for (ShopData.Message message : Host.server.data.messages) {
            member.read_messages.add(message.message_id);
        }
        member.balance = 420;
        member.total_loan = 1000;
        Host.server.addCoupon(Host.MOBILE, 10);
        // A pull on the mine screen's scroll view must fetch the member again. Host.settle() runs
        // before the new values are checked.
        pullDown(mine.findViewById(R.id.scrollView));
        Host.settle();
        assertEquals(View.GONE, mine.findViewById(R.id.tv_count).getVisibility());
        assertEquals("420.00", text(mine, R.id.tv_balance));
        assertEquals("1", text(mine, R.id.tv_coupon));
        assertEquals("1000.00", text(mine, R.id.tv_loan));
    }

    @Test
    public void profileChangesNicknameAndGender() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        Activity mine = mineTab(start());
        tap(mine, R.id.my_protrait);
        MineDetailActivity detail = open(MineDetailActivity.class);
        Host.settle();
        assertEquals("张大田", text(detail, R.id.tv_nickname));
        assertEquals("男", text(detail, R.id.tv_gender));
        assertEquals(Host.MOBILE, text(detail, R.id.tv_mobile));

        tap(detail, R.id.rl_nickname);
        Intent nameIntent = nextStarted();
        // The nickname screen receives the current name as its starting value.
        assertEquals("张大田", nameIntent.getStringExtra("nickname"));
        CommitNameActivity name = Robolectric.buildActivity(CommitNameActivity.class, nameIntent).setup().get();
        type(name, R.id.commit_edit, "李小禾");
        tap(name, R.id.topbar_right);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isFinishing());
        assertEquals("李小禾", Host.server.user(Host.MOBILE).nickname);
        assertEquals("李小禾", UserDate.getName(name));
        assertEquals("李小禾", text(mine, R.id.tv_name));
        // Even a cancelled result makes the detail screen reload, and that reload is how the new
        // name reaches it.
        shadowOf(detail).receiveResult(nameIntent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertEquals("李小禾", text(detail, R.id.tv_nickname));

        tap(detail, R.id.rl_gender);
        Intent sexIntent = nextStarted();
        // Gender 1 is shown as male. Tapping female sends 2 to the server at once, before the
        // screen is left.
        assertEquals(1, sexIntent.getIntExtra("gender", -1));
        SexActivity sex = Robolectric.buildActivity(SexActivity.class, sexIntent).setup().get();
        tap(sex, R.id.female);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Host.server.user(Host.MOBILE).gender);
        tap(sex, R.id.topbar_left);
        shadowOf(detail).receiveResult(sexIntent, Activity.RESULT_OK, null);
        Host.settle();
        assertEquals("女", text(detail, R.id.tv_gender));
    }

    @Test
    public void settingsChangePasswordAboutUsAndLogOut() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        // The controller is kept so that the intent sent back to MainActivity at logout can be
        // delivered to this same instance.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        Activity mine = mineTab(mainController.get());
        tap(mine, R.id.my_setting);
        SettingActivity setting = open(SettingActivity.class);

        tap(setting, R.id.rl_about_us);
        assertEquals("关于我们", text(open(AboutUsActivity.class), R.id.topbar_title));

        tap(setting, R.id.rl_change_psd);
        CommitPassWord password = open(CommitPassWord.class);
        type(password, R.id.et_old_psw, Host.PASSWORD);
        type(password, R.id.et_new_psd, "abc123");
        type(password, R.id.et_new_psd_again, "abc123");
        tap(password, R.id.bt_finish);
        // Changing the password logs the member out and opens the login screen.
        assertFalse(UserInfoUtil.getIsLogin(setting));
        LoginActivity login = open(LoginActivity.class);
        logIn(login, Host.MOBILE, "abc123");
        assertTrue(UserInfoUtil.getIsLogin(setting));
        open(MainActivity.class);
        assertEquals("张大田", text(mine, R.id.tv_name));

        tap(setting, R.id.tv_logout);
        assertFalse(UserInfoUtil.getIsLogin(setting));
        // Logging out clears the mine tab at once: empty name, a balance of "0" and no unread
        // badge.
        assertEquals("", text(mine, R.id.tv_name));
        assertEquals("0", text(mine, R.id.tv_balance));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_count).getVisibility());
        assertTrue(setting.isFinishing());
        Intent back = nextStarted(MainActivity.class);
        // Delivering that intent through onNewIntent must switch the tab host back to the home
        // tab.
        mainController.pause().newIntent(back).resume();
        assertTrue(Host.currentTab(mainController.get()) instanceof HomeActivity);
    }

    @Test
    public void startRegistersThePushIdForTheMember() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        start();
        // Starting the app while logged in must store this device's push registration ID on the
        // member.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                Host.server.user(Host.MOBILE).jpush_registration_id);
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void loginChecksItsInputAndShowsTheRefusal() {
        LoginActivity login = loginScreen();
        // Cleared so the count below covers only this test's taps. An empty account or password
        // must be refused without any request.
        requests.clear();
        tap(login, R.id.tv_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, Host.MOBILE);
        tap(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.size());

        logIn(login, Host.MOBILE, "wrong1");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoUtil.getIsLogin(login));
        assertFalse(login.isFinishing());
        // A refusal keeps the login screen open and starts no other activity.
        assertNull(nextStarted());
    }

    /** LoginActivityNew (the login screen as a fragment) is not in the manifest: the test opens it itself. */
    @Test
    public void leavingTheLoginFragmentWhileItLogsInLetsItGo() {
        ActivityController<LoginActivityNew> screen = Robolectric.buildActivity(LoginActivityNew.class).setup();
        Fragment login = screen.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        type(screen.get(), R.id.et_account, Host.MOBILE);
        type(screen.get(), R.id.et_psw, Host.PASSWORD);
        // The latch holds the reply to the login until the screen has been destroyed. By then the
        // fragment must have left EventBus, and the late reply must be handled without an
        // exception once it is released.
        CountDownLatch answer = Host.holdAnswers();
        screen.get().findViewById(R.id.tv_login).performClick();
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(login));
        answer.countDown();
        Host.settle();
    }

    @Test
    public void registerAndResetCheckTheInputAndShowTheRefusals() {
        LoginActivity login = loginScreen();
        tap(login, R.id.tv_register);
        Activity register = open(RegisterActivity.class);
        // Recording starts here, so the next checks prove that a missing phone and mismatched
        // passwords are caught before anything is sent.
        requests.clear();
        tap(register, R.id.tv_send_sms);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, NEW_MOBILE);
        type(register, R.id.et_psd, "654321");
        type(register, R.id.et_psd_again, "654320");
        tap(register, R.id.tv_register);
        assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.size());

        // A wrong code is refused by the server and creates no member.
        type(register, R.id.et_sms, "000000");
        type(register, R.id.et_psd_again, "654321");
        tap(register, R.id.tv_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Host.server.user(NEW_MOBILE));
        // Registering needs an unused number, while resetting (below) needs a registered one.
        type(register, R.id.et_phone, Host.MOBILE);
        tap(register, R.id.tv_send_sms);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.tv_forget_psd);
        Activity forgot = open(RegisterActivity.class);
        type(forgot, R.id.et_phone, NEW_MOBILE);
        tap(forgot, R.id.tv_send_sms);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone, Host.MOBILE);
        type(forgot, R.id.et_sms, "000000");
        type(forgot, R.id.et_psd, "abc123");
        type(forgot, R.id.et_psd_again, "abc123");
        tap(forgot, R.id.tv_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused reset leaves the stored password and the screen as they were.
        assertEquals(Host.PASSWORD, Host.server.user(Host.MOBILE).password);
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void profileAndPasswordRefusalsKeepTheLogin() throws Exception {
        Host.login(Host.MOBILE, Host.PASSWORD);
        Activity mine = mineTab(start());
        tap(mine, R.id.my_protrait);
        MineDetailActivity detail = open(MineDetailActivity.class);
        Host.settle();
        tap(detail, R.id.rl_nickname);
        CommitNameActivity name = open(CommitNameActivity.class);
        requests.clear();
        // A name of only spaces counts as empty and is refused locally, with no request sent and
        // nothing saved.
        type(name, R.id.commit_edit, "  ");
        tap(name, R.id.topbar_right);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.size());
        assertEquals("张大田", Host.server.user(Host.MOBILE).nickname);
        assertEquals("", UserDate.getName(name));
        // A name the server refuses (here: the session has expired) is not kept either.
        UserInfoUtil.saveToken(name, "expired");
        type(name, R.id.commit_edit, "李小禾");
        tap(name, R.id.topbar_right);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserDate.getName(name));
        // The real token is restored so the password checks below run as the logged-in member.
        UserInfoUtil.saveToken(name, Host.server.tokenOf(Host.MOBILE));

        tap(mine, R.id.my_setting);
        tap(open(SettingActivity.class), R.id.rl_change_psd);
        CommitPassWord password = open(CommitPassWord.class);
        type(password, R.id.et_old_psw, "wrong1");
        type(password, R.id.et_new_psd, "abc123");
        type(password, R.id.et_new_psd_again, "abc123");
        tap(password, R.id.bt_finish);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong old password keeps the login, the stored password and the screen.
        assertTrue(UserInfoUtil.getIsLogin(password));
        assertEquals(Host.PASSWORD, Host.server.user(Host.MOBILE).password);
        assertFalse(password.isFinishing());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    /** Logged out, the mine tab sends the member to the login screen. */
    private static LoginActivity loginScreen() {
        mineTab(start());
        return open(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_psw, password);
        tap(login, R.id.tv_login);
    }

    /**
     * Builds the activity from the intent the last screen started for that class, so each step
     * follows the app's own navigation.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    /**
     * A finger drawn down the pull-to-refresh view from its top. A first touch stops the fling that MineActivity
     * starts on the scroll view (the host draws no frames, so that fling never ends by itself).
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Two gestures share down time t. The first is a tap in place. The second drags from y 1
        // through 100 and 300 to 500, with events 50 ms apart at x 100. At release the halved
        // travel is (500 - 1) / 2 = 249.5. At density 1 the 60 dp threshold is 60 px, so the pull
        // starts a refresh.
        float[][] gestures = {{1, 1}, {1, 100, 300, 500}};
        for (float[] ys : gestures) {
            for (int i = 0; i < ys.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }
}
