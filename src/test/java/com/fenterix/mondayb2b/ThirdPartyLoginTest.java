/*
 * Drives WeChat and QQ sign-in end to end against the in-process server, with the test standing in
 * for the WeChat and QQ apps. backFromWeChat packs a SendAuth reply the way the WeChat SDK sends
 * it and hands it to WXEntryActivity, while backFromQq gives the QQ reply to
 * LoginActivity.onActivityResult. Each helper settles the main looper and returns the intent that
 * sign-in started: BindPhoneActivity while the member has no mobile, MainActivity once it has one.
 * member() reads the server's member list directly, so tests can check or change a member between
 * sign-ins, and the token stored through UserInfoUtil is checked after each step.
 */
package com.fenterix.mondayb2b;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.fenterix.mondayb2b.host.Host;
import com.fenterix.mondayb2b.stub.ShopData.Member;
import com.fenterix.mondayb2b.ui.Activities.BindPhoneActivity;
import com.fenterix.mondayb2b.ui.Activities.LoginActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static com.fenterix.mondayb2b.host.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat and QQ sign-in (the apps' answers played by the test) and binding a phone afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends Host.ServerTest {

    /**
     * Request code given to onActivityResult for QQ replies; backFromQq and the cancel test both
     * use it so the login screen handles the result as QQ's.
     */
    private static final int QQ_REQUEST = 11101;
    private Application app;

    @Before
    public void setUp() {
        // Robolectric's application for this test, read for the stored token, string resources and
        // the package name.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void weChatButtonWithoutWeChatSendsNothing() {
        LoginActivity login = openLogin();
        // Robolectric has no WeChat app installed, so the tap only toasts: nothing is started and
        // the login screen stays open.
        tap(login, R.id.tv_wx_login);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatSignInOpensBindPhoneThenMainOnceTheMemberHasAMobile() {
        LoginActivity login = openLogin();
        // The first sign-in creates a member without a mobile, so sign-in stores a token and
        // passes that same token to BindPhoneActivity as the "token" extra.
        Intent next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信老王"));
        Member member = member("微信老王", 2);
        assertTrue(member.oauth_id.startsWith("u"));
        assertTrue(member.open_id.startsWith("o"));
        String token = UserInfoUtil.getInfoToken(app);
        assertNotEquals("", token);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(token, next.getStringExtra("token"));
        assertTrue(login.isFinishing());

        // Setting the mobile straight on the server's member makes the next sign-in of that
        // account go to MainActivity, and the stored token then equals the one the server issues
        // for that mobile.
        member.mobile = "13900000011";
        next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信老王"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Host.server.tokenOf("13900000011"), UserInfoUtil.getInfoToken(app));
    }

    @Test
    public void qqSignInOpensBindPhoneThenMainOnceTheMemberHasAMobile() throws Exception {
        LoginActivity login = openLogin();
        // Tapping QQ starts no activity inside the app; the reply is delivered by hand with
        // backFromQq.
        tap(login, R.id.tv_qq_login);
        assertNull(nextStarted());
        Intent next = backFromQq(login, Host.server.qqAccount("QQ小李"));
        Member member = member("QQ小李", 1);
        assertTrue(member.avatar.startsWith("http://img.qq.example/avatar/"));
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UserInfoUtil.getInfoToken(app), next.getStringExtra("token"));
        assertTrue(login.isFinishing());

        // Back on the bind screen drops the stored login, so the login screen is offered again.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        tap(bind, R.id.ib_back);
        assertTrue(bind.isFinishing());
        assertEquals("", UserInfoUtil.getInfoToken(app));

        member.mobile = "13900000022";
        // A fresh login screen is needed because the first one finished when sign-in succeeded.
        login = openLogin();
        next = backFromQq(login, Host.server.qqAccount("QQ小李"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Host.server.tokenOf("13900000022"), UserInfoUtil.getInfoToken(app));
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        Intent next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信阿强"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        assertEquals("绑定手机号", text(bind, R.id.tv_title));

        tap(bind, R.id.tv_agreement);
        // The agreement link opens WebActivity and passes "agreement?" as beginUrl.
        Intent web = nextStarted(WebActivity.class);
        assertEquals("agreement?", web.getStringExtra("beginUrl"));

        type(bind, R.id.et_phone, "13900000033");
        // Sending the SMS makes the server keep a code for this number, and smsCode reads it back
        // so the test can type the right one.
        tap(bind, R.id.tv_send_sms);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_identifying_code, Host.server.smsCode("13900000033"));
        tap(bind, R.id.tv_next);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        nextStarted(MainActivity.class);
        assertTrue(bind.isFinishing());
        assertEquals("13900000033", member("微信阿强", 2).mobile);

        // Now that the bind has stored the mobile, signing in with the same WeChat account goes
        // straight to MainActivity.
        next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信阿强"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backWhileTheBindIsSentClosesTheScreenQuietly() {
        Intent next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信小周"));
        ActivityController<BindPhoneActivity> bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup();
        type(bind.get(), R.id.et_phone, "13900000055");
        tap(bind.get(), R.id.tv_send_sms);
        type(bind.get(), R.id.et_identifying_code, Host.server.smsCode("13900000055"));
        // Every answer is held until the latch opens, so the screen is gone before the bind answer
        // arrives.
        CountDownLatch answer = Host.holdAnswers();
        // A plain performClick rather than tap: tap settles, and settle would keep waiting on the
        // held call until it fails after 15 seconds.
        bind.get().findViewById(R.id.tv_next).performClick();
        bind.get().onBackPressed();
        bind.pause().stop().destroy();
        answer.countDown();
        // Runs the late answer's callbacks on the destroyed screen; the test passes if nothing
        // throws and the server still recorded the mobile.
        Host.settle();
        assertEquals("13900000055", member("微信小周", 2).mobile);
    }

    @Test
    public void weChatCancelOrDenyAndQqCancelSignNobodyIn() {
        // Member count before any reply, so the end of the test can show that no member was added.
        int members = Host.server.data.members.size();
        String code = Host.server.wechatAuthCode("微信小张");
        // With a non-OK errCode, backFromWeChat sends a null code, so the app has no auth code to
        // use and starts nothing.
        assertNull(backFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, code));
        assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(backFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, code));
        assertEquals(app.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());

        LoginActivity login = openLogin();
        // The QQ cancel reply carries only the "cancel" action and comes with RESULT_CANCELED.
        Intent cancelled = new Intent().putExtra(Tencent.KEY_ACTION, "cancel");
        login.onActivityResult(QQ_REQUEST, Activity.RESULT_CANCELED, cancelled);
        Host.settle();
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
        assertEquals(members, Host.server.data.members.size());
        // No sign-in happened, so no token is stored.
        assertEquals("", UserInfoUtil.getInfoToken(app));
    }

    @Test
    public void bindPhoneNeedsAMobileAndTheRightCode() {
        Intent next = backFromWeChat(BaseResp.ErrCode.ERR_OK, Host.server.wechatAuthCode("微信大刘"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        // A request would answer with its own toast ("绑定失败!" or the server's message).
        type(bind, R.id.et_identifying_code, "123456");
        tap(bind, R.id.tv_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13900000044");
        type(bind, R.id.et_identifying_code, "");
        tap(bind, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "");
        tap(bind, R.id.tv_send_sms);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Only the three input-check toasts were shown, so none of these taps sent a request.
        assertEquals(3, ShadowToast.shownToastCount());

        type(bind, R.id.et_phone, "13900000044");
        tap(bind, R.id.tv_send_sms);
        String code = Host.server.smsCode("13900000044");
        // Types a code that cannot match: "111111" if the server's code happens to be "000000",
        // otherwise "000000".
        type(bind, R.id.et_identifying_code, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.tv_next);
        assertEquals("绑定失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // A failed bind leaves the member's mobile empty and the screen open.
        assertEquals("", member("微信大刘", 2).mobile);
    }

    /** The login screen as the app opens it: the Mine tab finds no valid login. */
    private LoginActivity openLogin() {
        // With no stored token the Mine tab starts LoginActivity, which open() takes as the last
        // started screen and builds.
        tap(start(), R.id.radio_button_mine);
        return open(LoginActivity.class).get();
    }

    /** WeChat hands its SendAuth answer to WXEntryActivity; returns the activity that sign-in opens. */
    private Intent backFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The SDK reply carries an auth code only on ERR_OK, as a real cancel or denial does.
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? code : null;
        resp.state = "none";
        Bundle bundle = new Bundle();
        // toBundle writes the reply's fields under the SDK's keys; the extra entry below goes into
        // the same bundle that MMessageActV2 sends.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        args.launchMode = 0;
        final Intent[] sent = new Intent[1];
        // MMessageActV2.send builds the intent and calls startActivity on this context. The
        // wrapper gives the WeChat package as the sender and keeps the intent instead of starting
        // it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        // setup() runs WXEntryActivity's create and resume with the kept intent; settle then lets
        // the sign-in HTTP calls and their callbacks finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup().get();
        Host.settle();
        assertTrue(entry.isFinishing());
        // The intent that sign-in started, or null when it started nothing.
        return nextStarted();
    }

    /** The QQ app's answer comes back to the login screen; returns the activity that sign-in opens. */
    private Intent backFromQq(LoginActivity login, Map<String, String> account) {
        // The account map becomes the JSON string under Tencent.KEY_RESPONSE, where the login
        // screen reads the QQ reply.
        Intent data = new Intent().putExtra(Tencent.KEY_RESPONSE, new JSONObject(account).toString());
        login.onActivityResult(QQ_REQUEST, Activity.RESULT_OK, data);
        Host.settle();
        return nextStarted();
    }

    /**
     * Finds the member by nickname and sign-in platform; the tests pass 2 after WeChat sign-ins
     * and 1 after QQ. If none matches, it fails with an AssertionError.
     */
    private static Member member(String nickname, int platform) {
        for (Member m : Host.server.data.members) {
            if (m.oauth_platform == platform && nickname.equals(m.nickname)) {
                return m;
            }
        }
        throw new AssertionError("no member " + nickname);
    }
}
