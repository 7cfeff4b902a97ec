/*
 * Shows a full-width settings dialog with five on/off switches, a music row, a broadcast row and a
 * cancel button. The switches read and write flags on the DDBApplication singleton: each tap flips
 * its flag, swaps the icon, saves the new value through SharePreUtil under its own key and then
 * notifies the caller's MyOnClickListener. The music row searches the installed system apps for
 * one labelled 音乐 and launches its entry activity. The broadcast row starts BroadCastActivity for
 * a result with request code 1001, passing the current broadcast text.
 */
package com.example.ddb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.ui.active.BroadCastActivity;
import com.example.ddb.util.SharePreUtil;

import java.util.List;

public class SettingDialog{

	/**
	 * Public, unlike the other views, so code holding the dialog can change the broadcast text.
	 */
	public TextView broadcastTv;
	
	private ImageView voice, nightmode, autopause, autolock, onscreen;
	
	private RelativeLayout addmusic;
	private Button cancle;
	
	private RelativeLayout broadcastRl;
	private Dialog dialog;
	/**
	 * Kept as an Activity because the broadcast row needs startActivityForResult and the window
	 * setup needs its display.
	 */
	private Activity context;
	
	public interface MyOnClickListener {
		public void myOnClickListener(View v);
	}

	public SettingDialog(final Activity context,
			final MyOnClickListener myOnClickListener) {
		this.context = context;
		if (dialog == null) {
			dialog = new Dialog(context,
					R.style.prompt_progress_dailog_dimenabled);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_setting, null);

			voice = (ImageView) view.findViewById(R.id.setting_voice);
			nightmode = (ImageView) view.findViewById(R.id.setting_darkmode);
			autopause = (ImageView) view.findViewById(R.id.setting_autopause);
			autolock = (ImageView) view.findViewById(R.id.setting_autolock);
			onscreen = (ImageView) view.findViewById(R.id.setting_screenlight);

			cancle = (Button) view.findViewById(R.id.setting_cancle);

			addmusic = (RelativeLayout) view
					.findViewById(R.id.setting_addmusicRl);
			
			broadcastRl = (RelativeLayout) view.findViewById(R.id.setting_broadcastRl);
			broadcastTv = (TextView) view.findViewById(R.id.setting_broadcastTv);

			// Icons mirror the singleton flags only at construction; a flag changed elsewhere
			// shows up only in a newly built SettingDialog.
			if (DDBApplication.getInstance().isvoice) {
				voice.setImageResource(R.mipmap.ic_voice_on);
			} else {
				voice.setImageResource(R.mipmap.ic_voice);
			}

			if (DDBApplication.getInstance().isdarkmode) {
				nightmode.setImageResource(R.mipmap.ic_darkmode_on);
			} else {
				nightmode.setImageResource(R.mipmap.ic_darkmode);
			}

			if (DDBApplication.getInstance().isautopause) {
				autopause.setImageResource(R.mipmap.ic_autopause_on);
			} else {
				autopause.setImageResource(R.mipmap.ic_autopause);
			}

			if (DDBApplication.getInstance().isautolock) {
				autolock.setImageResource(R.mipmap.ic_autolock_on);
			} else {
				autolock.setImageResource(R.mipmap.ic_autolock);
			}

			if (DDBApplication.getInstance().isscreenlight) {
				onscreen.setImageResource(R.mipmap.ic_screenlight_on);
			} else {
				onscreen.setImageResource(R.mipmap.ic_screenlight);
			}
			
			// This text is also what the broadcast row later sends to BroadCastActivity.
			broadcastTv.setText(DDBApplication.getInstance().broadcast);

			voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Flag, icon and stored value all change before the callback, so the listener
					// already sees the new isvoice value; the other switches follow the same
					// order.
					if (DDBApplication.getInstance().isvoice) {
						voice.setImageResource(R.mipmap.ic_voice);
						DDBApplication.getInstance().isvoice = false;
					} else {
						voice.setImageResource(R.mipmap.ic_voice_on);
						DDBApplication.getInstance().isvoice = true;

					}
					SharePreUtil.putMessage(context, "isvoice",
							DDBApplication.getInstance().isvoice);
					myOnClickListener.myOnClickListener(v);
				}
			});

			nightmode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (DDBApplication.getInstance().isdarkmode) {
						nightmode.setImageResource(R.mipmap.ic_darkmode);
						DDBApplication.getInstance().isdarkmode = false;
					} else {
						nightmode.setImageResource(R.mipmap.ic_darkmode_on);
						DDBApplication.getInstance().isdarkmode = true;

					}
					// Stored under "isDARKMODE", not the field's lower-case name; any code reading
					// this preference must use that exact key.
					SharePreUtil.putMessage(context, "isDARKMODE",
							DDBApplication.getInstance().isdarkmode);
					myOnClickListener.myOnClickListener(v);
				}
			});

			autopause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (DDBApplication.getInstance().isautopause) {
						autopause.setImageResource(R.mipmap.ic_autopause);
						DDBApplication.getInstance().isautopause = false;
					} else {
						autopause.setImageResource(R.mipmap.ic_autopause_on);
						DDBApplication.getInstance().isautopause = true;

					}
					SharePreUtil.putMessage(context, "isautopause",
							DDBApplication.getInstance().isautopause);
					myOnClickListener.myOnClickListener(v);
				}
			});

			autolock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (DDBApplication.getInstance().isautolock) {
						autolock.setImageResource(R.mipmap.ic_autolock);
						DDBApplication.getInstance().isautolock = false;
					} else {
						autolock.setImageResource(R.mipmap.ic_autolock_on);
						DDBApplication.getInstance().isautolock = true;

					}
					SharePreUtil.putMessage(context, "isautolock",
							DDBApplication.getInstance().isautolock);
					myOnClickListener.myOnClickListener(v);
				}
			});

			onscreen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (DDBApplication.getInstance().isscreenlight) {
						onscreen.setImageResource(R.mipmap.ic_screenlight);
						DDBApplication.getInstance().isscreenlight = false;
					} else {
						onscreen.setImageResource(R.mipmap.ic_screenlight_on);
						DDBApplication.getInstance().isscreenlight = true;

					}
					SharePreUtil.putMessage(context, "isscreenlight",
							DDBApplication.getInstance().isscreenlight);
					myOnClickListener.myOnClickListener(v);
				}
			});

			addmusic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PackageManager pm = context.getPackageManager();
					List<PackageInfo> packages = pm.getInstalledPackages(0);
					// 查找系统自带的音乐应用并启动其入口界面
					for (PackageInfo pi : packages) {
						// FLAG_SYSTEM limits the match to system apps, so a user app with the same
						// label is skipped; the loop does not stop at a match, so every matching
						// package is launched.
						if ((pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0
								&& pm.getApplicationLabel(pi.applicationInfo)
										.equals("音乐")) {

							Intent resolveIntent = new Intent(
									Intent.ACTION_MAIN, null);
							resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							resolveIntent.setPackage(pi.packageName);
							List<ResolveInfo> apps = pm
									.queryIntentActivities(resolveIntent, 0);

							// Takes the first launcher activity of the package; a package with
							// none launches nothing.
							ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
							if (ri != null) {
								String className = ri.activityInfo.name;
								Intent intent = new Intent();
								// NEW_TASK starts the music app in its own task instead of this
								// activity's task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ComponentName cn = new ComponentName(
										pi.packageName, className);
								intent.setComponent(cn);
								context.startActivity(intent);
							}

						}
					}

				}
			});
			
			
			broadcastRl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent broadcastIntent = new Intent(context, BroadCastActivity.class);
					// Sends the trimmed current text as the "data" extra; the reply goes to the
					// hosting activity's onActivityResult with request code 1001, not to this
					// class.
					broadcastIntent.putExtra("data", broadcastTv.getText().toString().trim());
					context.startActivityForResult(broadcastIntent, 1001);
				}
			});

			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switch taps leave the dialog open; this button, an outside touch or back
					// closes it.
					dialog.dismiss();
				}
			});

			dialog.setContentView(view);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Offsets the window vertically by the full display height, paired with the full-width
			// layout set below.
			wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
			// 以下这两句是为了保证按钮可以水平满屏
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}

}
