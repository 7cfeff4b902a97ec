/*
 * Shows the launch screen and decides where the user goes next: an ad, the guide, the main screen
 * or login. One second after setView, the stored "first" preference is compared with the current
 * version name. If they match, getGG fetches an ad. If the ad has an image, it fades in for one
 * second and stays for three more before gotoin runs, unless the user taps it to open
 * HomeBannerAty instead. If the values differ, gotoin sends the user to GuideActivity. For a
 * logged-in user, setView also registers a push alias and takes one location fix, which is posted
 * to the server and then location is stopped.
 */
package com.example.ddb.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.GuangGaoModel;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.Utils;
import com.hyphenate.chat.EMClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class SplashActivity extends BaseActivity implements AMapLocationListener{

	private static final int sleepTime = 4000;
	private RelativeLayout rootLayout;
	private TextView versionText;
	private ImageView iv_gg;
	private ImageView iv_qd;
	private LoadingDialog loadingDialog;

	@Override
	public void setView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		rootLayout = (RelativeLayout)findViewById(R.id.splash_root);
		versionText = (TextView) findViewById(R.id.tv_version);
		iv_gg = (ImageView) findViewById(R.id.iv_gg);
		// The dialog is dismissed in gotoin on every route out of this screen.
		loadingDialog = new LoadingDialog(this, "正在加载数据....");
		//判断第一次
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only this version check decides whether an ad is tried: a match leads to getGG,
				// a mismatch goes straight to gotoin, which then sends the user to GuideActivity.
				if (SharePreUtil.getMessage(SplashActivity.this, "first", "") != null &&
						SharePreUtil.getMessage(SplashActivity.this, "first", "").equals(Utils.getVersionName(SplashActivity.this))) {
					getGG();
				}else {
					gotoin();
				}
			}
		}, 1000);

		versionText.setText(getVersion());
		// The whole layout fades from 30% to full opacity over 1500 ms, while the one-second
		// delayed check above is already pending.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		rootLayout.startAnimation(animation);

		//获取我的经纬度
		setUpMap();
		// The push alias is the logged-in user's uname; no tags are set, and the result goes to
		// mAliasCallback.
		if(mApplication.isLogin){
			JPushInterface.setAliasAndTags(getApplicationContext(), mApplication.mUser.getUname(), null, mAliasCallback);
		}
		// The ddb mipmap is written as a PNG file named image_test.png in internal storage,
		// overwriting the file on each launch. PNG is lossless, so the quality of 100 has no
		// effect, and any failure is only logged.
		Bitmap bitmap=((BitmapDrawable)this.getResources().getDrawable(R.mipmap.ddb)).getBitmap();

		String fn="image_test.png";

		String path=this.getFilesDir()+File.separator+fn;

		try {

			OutputStream os=new FileOutputStream(path);
//Bitmap的位图压缩函数：compress(主要压缩格式,压缩质量,字节流)第一个参数：要保存的图片的格式，第二个参数：要保存的图片的质量，第三个参数：要保存的文件输出流

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

			os.close();

		} catch (Exception e)
		{

			Log.e("TAG", "",e);

		}
	}


	@Override
	public void initData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			public void run() {
			}
		}).start();
	}

	/**
	 * This handler is created while the activity is built on the main thread, so delayed runnables
	 * run on the UI thread. It is used only for postDelayed; messages are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Set when the ad is tapped so that the pending timed navigation to gotoin does not also run.
	 */
	private boolean isClick;
	/**
	 * 展示广告大图逻辑
	 *
	 * @param adIv
	 */
	private void runAnimator(final ImageView adIv)
	{
		Log.i("jingcl", "展示广告动画1s-----2");
		// The ad fades from transparent to opaque over 1000 ms with ease-in-out; taps do nothing
		// until the fade ends and the click listener is attached.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adIv, "alpha", new float[]{0.0f, 1.0f}).setDuration(1000);//设置动画
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)//动画结束
			{
				iv_gg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isClick = true;
						// A tap opens HomeBannerAty with type 1 and a fixed link, then closes the
						// splash screen.
						Intent intent = new Intent(SplashActivity.this, HomeBannerAty.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", 1);
						intent.putExtra("linkurl", "https://www.baidu.com/");
						startActivity(intent);
						finish();
					}
				});
				// At the end of the fade isClick is normally still false, so the three-second
				// countdown starts here.
				if (!isClick) {
					enterMainPage();    //进入主页
				}
			}
		});
		objectAnimator.start();
	}

	/**
	 * 广告展示三秒之后进入主页
	 */
	private void enterMainPage() {
		Log.i("jingcl", "广告展示3s完毕进入主页-----3");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isClick is checked again after 3000 ms, so a tap at any point during the
				// countdown cancels the move to gotoin.
				if (!isClick) {
					gotoin();
				}
			}
		}, 3000);
	}

	private void gotoin() {
		if(mApplication.isLogin){
			long start = System.currentTimeMillis();
			// For a logged-in user, chat groups and conversations are loaded into memory
			// synchronously on this thread before leaving.
			EMClient.getInstance().groupManager().loadAllGroups();
			EMClient.getInstance().chatManager().loadAllConversations();
			long costTime = System.currentTimeMillis() - start;
			loadingDialog.dismiss();
			// On a version match a logged-in user goes to MainActivity and a logged-out user goes
			// to LoginActivity; on a mismatch both go to GuideActivity.
			if (SharePreUtil.getMessage(SplashActivity.this, "first", "") != null &&
					SharePreUtil.getMessage(SplashActivity.this, "first", "").equals(Utils.getVersionName(SplashActivity.this))) {
				// 跳转主界面/登陆界面
				Intent i = new Intent();
				i.setClass(getApplicationContext(), MainActivity.class);
				startActivity(i);
				SplashActivity.this.finish();
			}else {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), GuideActivity.class);
				// The logged-in branch passes "islogin" false and the logged-out branch below
				// passes true; GuideActivity receives these values as they are.
				i.putExtra("isshow",true);
				i.putExtra("islogin",false);
				startActivity(i);
				SplashActivity.this.finish();
			}
		}else{
			//跳转登录
			loadingDialog.dismiss();
			if (SharePreUtil.getMessage(SplashActivity.this, "first", "") != null &&
					SharePreUtil.getMessage(SplashActivity.this, "first", "").equals(Utils.getVersionName(SplashActivity.this))) {
				// 跳转主界面/登陆界面
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				SplashActivity.this.finish();
			}else {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), GuideActivity.class);
				i.putExtra("isshow",true);
				i.putExtra("islogin",true);
				startActivity(i);
				SplashActivity.this.finish();
			}
		}
	}

	private String getVersion() {
		return EMClient.getInstance().getChatConfig().getVersion();
	}
	/**
	 * 极光推送回调
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;
				case 6002:
					break;
				default:
					break;
			}
		}
	};

	public AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * 初始化定位
	 */
	private void setUpMap() {
		// The location client is created only for logged-in users, so mLocationClient stays null
		// otherwise; onDestroy checks for that.
		if(mApplication.isLogin) {

			// 初始化定位
			mLocationClient = new AMapLocationClient(this);
			// 初始化定位参数
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式  Device_Sensors 仅使用VLI定位
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位监听
			mLocationClient.setLocationOption(locationOption);
			mLocationClient.setLocationListener(this);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 is the SDK's success value. Failed fixes are skipped and the client keeps
		// running until a good fix arrives.
		if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
			//上传手机位置
			Map<String, String> params = new HashMap<>();
			params.put("action", "editjwd");
			params.put("id", mApplication.mUser.getId()+"");
			// "ujd" carries the longitude and "uwd" the latitude, both sent as strings, with the
			// address text in "uadd".
			params.put("ujd",  aMapLocation.getLongitude() + "");
			params.put("uwd",  aMapLocation.getLatitude() + "");
			params.put("uadd", aMapLocation.getAddress());
			OkHttpUtils.post().url("http://app.example/ashx/UserInfoHandler.ashx").params(params).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e) {
					Log.i("TAG",String.valueOf(e.getMessage()));
				}

				@Override
				public void onResponse(String response) {
					Log.i("TAG",response);
				}
			});
			// Location stops after the first successful fix, so at most one position upload
			// happens per launch. This runs before the asynchronous post gets its response.
			mLocationClient.stopLocation();
		}
	}
	public void getGG(){
		Map<String, String> params = new HashMap<>();
		params.put("action", "appdkgg");
		OkHttpUtils.post().url("http://app.example/ashx/groupsHandler.ashx").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				Log.i("TAG",String.valueOf(e.getMessage()));
				// A network failure still moves on through gotoin, so the splash screen does not
				// hang.
				gotoin();
			}

			@Override
			public void onResponse(String response) {
				Log.i("TAG",response);

				// Only the first item in the response is used; an empty or null list, or a blank
				// image path, falls through to gotoin.
				List<GuangGaoModel> gModel = GsonUtil.getList(GuangGaoModel.class, response);
				if (gModel != null && gModel.size() > 0) {
					if (gModel.get(0).getAdvert_img() != null && !gModel.get(0).getAdvert_img().trim().equals("")) {
						if (SharePreUtil.getMessage(SplashActivity.this, "first", "") != null &&
								SharePreUtil.getMessage(SplashActivity.this, "first", "").equals(Utils.getVersionName(SplashActivity.this))) {
							// The ad's relative image path is appended to the server host, and
							// runAnimator starts the fade and timed navigation.
							CommonUtil.setImageView(SplashActivity.this, "http://app.example/" + gModel.get(0).getAdvert_img(), 0, 0, iv_gg);
							runAnimator(iv_gg);
						}
					}else{
						gotoin();
					}
				}else{
					gotoin();
				}
			}
		});
	}
}
