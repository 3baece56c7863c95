/*
 * Receives WeChat SDK callbacks and turns a successful authorization into an app login. onCreate
 * and onNewIntent hand the intent to the shared IWXAPI from B2bApplication, which calls back onReq
 * or onResp. For an authorization response, the code is exchanged for a WeChat access token, the
 * WeChat profile is fetched, and that profile is posted to the app's login endpoint. On success
 * the tokens are stored and the user center is queried to choose the next screen. Each request
 * starts inside the previous one's callback, while onResp itself calls finish() without waiting
 * for them.
 */
package com.fenterix.mondayb2b.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.API.Constants;
import com.fenterix.mondayb2b.B2bApplication;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Ucenter;
import com.fenterix.mondayb2b.models.UserInfor;
import com.fenterix.mondayb2b.models.UserWX;
import com.fenterix.mondayb2b.models.WXAccessToken;
import com.fenterix.mondayb2b.ui.Activities.BindPhoneActivity;
import com.fenterix.mondayb2b.ui.MainActivity;
import com.fenterix.mondayb2b.utils.LogUtil;
import com.fenterix.mondayb2b.utils.SPUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * The string resource to toast at the end of onResp; 0 means no toast.
	 */
	int result = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = B2bApplication.getApi();
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent() in step with the newest intent, because this activity can be
		// reused instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("HQQ","onReq ");
		// Only a show-message request is acted on; every other request type is ignored.
		switch (req.getType()) {
		// show-message request from WeChat
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.e("1234", "error code=" + resp.errCode + " reason=" +  resp.errStr);
		// ERR_OK leaves result at 0, so no toast comes from the switch. Each listed error maps to
		// its own string resource, and any other code maps to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = 0;
			// Only an authorization response starts the login chain; any other successful response
			// is treated as a share and gets a short toast.
			if (resp instanceof SendAuth.Resp){
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				//获取微信传回的code.会根据此code去换取Access_token
				String code=newResp.code;
				Log.e("HQQ","onResp code = "+code);
				// The code from WeChat is traded for an access token and openid through the
				// authorization_code grant.
				final String url="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";

				// The anonymous TypeToken subclass keeps the generic type WXAccessToken, which
				// erasure would otherwise drop.
				TypeToken<WXAccessToken> typeToken=new TypeToken<WXAccessToken>(){};
				OkHttpUtils
						.get()
						.url(url)
						.build()
						.execute(new ObjectCallBack<WXAccessToken>(typeToken) {
							// Request failures end here with no message, so the login chain simply
							// stops.
							@Override
							public void onError(okhttp3.Call call, Exception e, int id) {
							}

							@Override
							public void onResponse(WXAccessToken response, int id) {

									Log.e("HQQ","response received");
									getUserInfo(response.getAccess_token(),response.getOpenid());
									result = R.string.errcode_success;
							}
						});

				//获取access_token和openid
			}else{
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		if (result != 0) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		// finish() runs as soon as the requests are queued; their callbacks arrive later and still
		// use this activity as their Context.
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// The cast expects the message to carry a WXAppExtendObject; a null description, extInfo
		// or filePath appears as "null" in the toast text.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer(); 
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(String token, String openID) {
		// lang=zh_CN asks for the profile fields in simplified Chinese.
		String url="https://api.weixin.qq.com/sns/userinfo?access_token="+token+"&openid="+openID+"&lang=zh_CN";
		TypeToken<UserWX> typeToken=new TypeToken<UserWX>(){};
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new ObjectCallBack<UserWX>(typeToken) {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(final UserWX responsewx, int id) {
						if(responsewx!=null){
							Log.e("HQQ"," responsewx :" +responsewx.getNickname());
							// The unionid becomes oauth_id. Avatar and nickname go through
							// Uri.encode because they can hold spaces, slashes or non-ASCII
							// characters that would break the query string.
							String url="https://api.b2b.example/login/oauth?oauth_id="+responsewx.getUnionid()
									+"&open_id="+responsewx.getOpenid()
									+"&platform=2&avatar="+Uri.encode(responsewx.getHeadimgurl())
									+"&nickname="+Uri.encode(responsewx.getNickname());
							HashMap<String,String> headers=new HashMap<String, String>();
							headers.put("Accept","*/*");
							LogUtil.printJ("url="+url);
							TypeToken<UserInfor> typeToken=new TypeToken<UserInfor>(){};
							OkHttpUtils
									.post()
									.url(url)
									.headers(headers)
									.build()
									.execute(new ObjectCallBack<UserInfor>(typeToken) {
										@Override
										public void onError(okhttp3.Call call, Exception e, int id) {

										}

										@Override
										public void onResponse(final UserInfor response, int id) {
											if(response!=null){

												// err_code 0 means the login succeeded; any other
												// value shows the server's err_msg instead.
												if(response.getErr_code()==0){
													// The Authorization object goes to EventBus
													// subscribers. Its access token is then kept in
													// three places (UserInfoUtil, the static
													// Constants.accessToken, and the "token" key of the
													// Data_Token preferences), along with the refresh
													// token, and queryCenter runs only after all these
													// writes.
													EventBus.getDefault().post(response.getAuthorization());
													UserInfoUtil.saveToken(WXEntryActivity.this,response.getAuthorization().getAccess_token());
													Constants.accessToken=response.getAuthorization().getAccess_token();
													UserInfoUtil.saveReflushToken(WXEntryActivity.this,response.getAuthorization().getRefresh_token());
													SPUtil spUtil=new SPUtil(WXEntryActivity.this,"Data_Token");
													spUtil.putString("token",response.getAuthorization().getAccess_token());
													queryCenter();

												}else{
													Toast.makeText(WXEntryActivity.this,response.getErr_msg(),Toast.LENGTH_SHORT).show();
												}
											}
										}
									});


						}
					}
				});
	}

    private void queryCenter() {
        // The token is read into a final local so the anonymous callback can pass it on to
        // BindPhoneActivity.
        final  String infoToken = UserInfoUtil.getInfoToken(getApplicationContext());
        String url= "https://api.b2b.example/ucenter?access_token="
                + UserInfoUtil.getInfoToken(getApplicationContext());

        HashMap<String,String> heades = new HashMap<String, String>();
        heades.put("Accept","*/*");
        TypeToken<Ucenter> typeToken = new TypeToken<Ucenter>() {
        };
        // The logged URL leaves out the access_token query.
        LogUtil.printJ("url 2=https://api.b2b.example/ucenter");
        OkHttpUtils.get().url(url).headers(heades).build().execute(new ObjectCallBack<Ucenter>(typeToken) {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(final Ucenter response, int id) {
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        Ucenter.MemberBean bean = response.getMember();
                        String phone = bean.getMobile();
                        Intent inten;
                        // TextUtils.isEmpty is true for null or "", so a member without a mobile
                        // goes to BindPhoneActivity with the token, and any other member goes
                        // straight to MainActivity. Either way this activity finishes; on an
                        // error, or a nonzero err_code, nothing happens.
                        if (TextUtils.isEmpty(phone)) {
                            inten = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                            inten.putExtra("token",infoToken);
                            startActivity(inten);
                        } else {
                            inten = new Intent(WXEntryActivity.this, MainActivity.class);
                            startActivity(inten);
                        }
                        finish();
                    }
                }


            }
        });
    }
}
