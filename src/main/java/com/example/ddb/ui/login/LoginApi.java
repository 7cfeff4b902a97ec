/*
 * Runs a third-party sign-in through ShareSDK and turns it into an app login. login clears any
 * saved authorization, turns client SSO off and requests the user's profile. Each profile callback
 * is forwarded as a Message to a main-looper Handler that calls back into this object. On
 * completion, if the listener's onLogin returns true, the platform's user id, name and icon are
 * posted to the user handler under a platform-specific action. The chat login then uses the
 * returned account, and MSG_HUANXIN_OK stores the user, marks the app logged in and opens
 * MainActivity.
 */
package com.example.ddb.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.ddb.config.DDBApplication;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.SharePreUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 通过ShareSDK实现各个平台的登陆操作，并且得到结果
 */
public class LoginApi implements Handler.Callback {

	/**
	 * What codes for the handler. arg2 carries the action; obj carries a Throwable, a {name, res}
	 * array, or the Platform.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	private static final int MSG_HUANXIN_OK = 4;
	/**
	 * Set by setPlatform; while it is null, login does nothing beyond creating the dialog.
	 */
	private String platform;
	private Handler handler;
	/**
	 * Set by login. The success step casts it to Activity, so the caller must pass an Activity.
	 */
	private Context context;
	private OnLoginListener loginListener;
	private LoadingDialog loadingDialog;
	private Platform platforms;
	/**
	 * Filled from the server reply and read later by the MSG_HUANXIN_OK step, which links the two
	 * handler steps.
	 */
	private UserModel userModel;

	public LoginApi() {
		// The main looper makes handleMessage, its toasts and the activity start run on the UI
		// thread, whatever thread the SDK calls back on.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener login) {
		this.loginListener = login;
	}

	public void login(Context context) {
		this.context = context;
		loadingDialog = new LoadingDialog(context, "正在登陆....");
		// 未设置平台则什么都不做
		if (platform != null) {
			ShareSDK.initSDK(context);
			// 通过平台的name得到该平台
			Platform plat = ShareSDK.getPlatform(platform);
			if (plat != null) {
				// 如果用户已经登录验证了，则移除授权数据
				if (plat.isAuthValid()) {
					// Dropping a still-valid authorization forces a fresh authorization on every
					// login.
					plat.removeAccount(true);
				}
					// 不使用客户端授权
					plat.SSOSetting(false);
					// 设置第三放登录后的回调函数
					plat.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform plat, int action,
                                            Throwable t) {
							// Only the user-info action is forwarded; errors from other actions
							// are just printed.
							if (action == Platform.ACTION_USER_INFOR) {
								Message msg = new Message();
								msg.what = MSG_AUTH_ERROR;
								msg.arg2 = action;
								msg.obj = t;
								handler.sendMessage(msg);
							}
							t.printStackTrace();
						}

						@Override
						public void onComplete(Platform plat, int action,
                                               HashMap<String, Object> res) {
							// 表示登录成功
							if (action == Platform.ACTION_USER_INFOR) {
								Message msg = new Message();
								msg.what = MSG_AUTH_COMPLETE;
								msg.arg2 = action;
								// The name and result map are packed into an Object[] that
								// MSG_AUTH_COMPLETE unpacks by index 0 and 1.
								msg.obj = new Object[] { plat.getName(), res };
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onCancel(Platform plat, int action) {
							if (action == Platform.ACTION_USER_INFOR) {
								Message msg = new Message();
								msg.what = MSG_AUTH_CANCEL;
								msg.arg2 = action;
								msg.obj = plat;
								handler.sendMessage(msg);
							}
						}
					});
					// 显示用户信息
					plat.showUser(null);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(context, "canceled", Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Throwable t = (Throwable) msg.obj;
			String text = "caught error: " + t.getMessage();
			Toast.makeText(context, text, Toast.LENGTH_SHORT)
					.show();
			t.printStackTrace();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String plat = (String) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1] ;
				// With no listener, or when onLogin returns false, completion stops here and no
				// request is sent.
				if (loginListener != null) {
					boolean logining = loginListener.onLogin(plat, res);
					if(logining){
						platforms = ShareSDK.getPlatform(plat);
						Map params = new HashMap();
						// The platform name picks the action and the key for the platform user id.
						// The nickname and icon are added below for every platform.
						if (plat == Wechat.NAME){
							params.put("action", "Loginweixin");
							params.put("uweixin", platforms.getDb().getUserId());
						}else if (plat == SinaWeibo.NAME){
							params.put("action", "Loginweibo");
							params.put("uweibo", platforms.getDb().getUserId());
						}else if (plat == QQ.NAME){
							params.put("action", "Loginqq");
							params.put("uqq", platforms.getDb().getUserId());
						}
						params.put("unic", platforms.getDb().getUserName());
						params.put("uimg", platforms.getDb().getUserIcon());
						loadingDialog.show();
						OkHttpUtils
								.post()
								.url("http://api.example/ashx/UserInfoHandler.ashx")
								.params(params)
								.build()
								.execute(new StringCallback() {
									@Override
									public void onError(Call call, Exception e) {
										Log.i("TAG",String.valueOf(e.getMessage()));
										loadingDialog.dismiss();
										Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onResponse(String response) {

										// "0" means failure. Any other reply is parsed as a JSON
										// list whose first element becomes userModel.
										if (response.equals("0")) {
											loadingDialog.dismiss();
											Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
										} else {

											userModel = GsonUtil.getList(UserModel.class, response).get(0);


											// The chat login uses the server-returned uname and
											// upass, not the third-party id.
											EMClient.getInstance().login(userModel.getUname(), userModel.getUpass(), new EMCallBack() {

												@Override
												public void onSuccess() {
													loadingDialog.dismiss();
													Log.d("main", "登录聊天服务器成功！");
													// Success goes back through the handler so that the
													// navigation runs on the main thread.
													Message msg = new Message();
													msg.what = MSG_HUANXIN_OK;
													handler.sendMessage(msg);
												}

												@Override
												public void onProgress(int progress, String status) {
													loadingDialog.dismiss();
												}

												@Override
												public void onError(int code, String message) {
													loadingDialog.dismiss();
													Log.d("main", "登录聊天服务器失败！");
												}
											});
										}
									}
								});
					}

				}
		}
		break;
		case MSG_HUANXIN_OK: {
			Log.i("TAG","hahahah");
			EMClient.getInstance().groupManager().loadAllGroups();
			EMClient.getInstance().chatManager().loadAllConversations();
			//登录成功跳转界面

			DDBApplication.getInstance().mUser = userModel;
			// Saved under "user", the same key the password login uses.
			SharePreUtil.putMessage(context, "user", new Gson().toJson(DDBApplication.getInstance().mUser));
			DDBApplication.getInstance().isLogin = true;
			Intent intent = new Intent(context, MainActivity.class);
			// NEW_TASK lets a plain Context start the activity; the context is then cast to
			// Activity and finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((Activity) context).finish();
		}
		break;

		default:
			break;
		}
		// Returning false lets the Handler fall back to its own handleMessage, which does nothing
		// by default.
		return false;
	}

}
