/*
 * Lets the user choose a profile picture by camera or gallery, upload it, and keep the server's
 * reply as the photo URL, alongside a nickname field and a username taken from the fragment
 * arguments. Tapping the frame opens an action sheet, and onItemClick starts an activity for
 * result with request code 2 for the camera or 1 for the gallery. onActivityResult turns each
 * result into a File and passes it to postPhotoImg, which posts it as multipart data. On success
 * it shows the local file in the round image and stores the reply in photoUrl. The getters expose
 * the nickname field, photo URL and username to callers.
 */
package com.example.ddb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 填写个人资料
 */
@ContentView(R.layout.activity_fillinfo)
public class RegisterNextFragment extends BaseFragment implements View.OnClickListener,OnItemClickListener{
	/**
	 * Filled by xUtils when setView calls inject, so these are null until then.
	 */
	@ViewInject(R.id.fillinfo_nickEt)
	private EditText nicknameEt;
	@ViewInject(R.id.fillinfo_headPic)
	private CircleImageView circularImage;
	@ViewInject(R.id.fillinfo_frameLayout)
	private FrameLayout frameLayout;
	/**
	 * Target file for the camera's output, set before the camera starts and read back in
	 * onActivityResult.
	 */
	private File cameraFile;
	/**
	 * Stays null until an upload succeeds, then holds the reply text.
	 */
	private String photoUrl;
	private LoadingDialog loadingDialog;
	private String userNameStr;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public EditText getNicknameEt() {
		return nicknameEt;
	}

	public void setNicknameEt(EditText nicknameEt) {
		this.nicknameEt = nicknameEt;
	}

	public CircleImageView getCircularImage() {
		return circularImage;
	}

	public void setCircularImage(CircleImageView circularImage) {
		this.circularImage = circularImage;
	}

	public String getUserNameStr() {
		return userNameStr;
	}

	public void setUserNameStr(String userNameStr) {
		this.userNameStr = userNameStr;
	}

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		// Inflates the layout named in @ContentView and fills every @ViewInject field; setListener
		// needs frameLayout from this.
		return x.view().inject(this,inflater,container);
	}

	@Override
	protected void initView(View rootView) {
		// Requires an arguments Bundle; the value stays null if there is no "username" key.
		userNameStr = getArguments().getString("username");
	}

	@Override
	protected void initData() {
		// Created here because postPhotoImg shows and dismisses it.
		loadingDialog = new LoadingDialog(activity,"");
	}

	@Override
	protected void setListener() {
		frameLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fillinfo_frameLayout:
				// This fragment is the item listener, so the choice arrives in onItemClick with
				// index 0 for the first button.
				new AlertView(null, null, "取消", new String[]{"拍照", "从相册选择"}, null, activity, AlertView.Style.ActionSheet, this).setCancelable(true).show();
				break;
		}
	}

	@Override
	public void onItemClick(Object o, int position) {
		// The cancel button is ignored; position 0 starts the camera and any other position the
		// gallery.
		if (position != AlertView.CANCELPOSITION) {
			if (position == 0) {
				selectPicFromCamera();
			} else {
				selectPicFromLocal();
			}
		}
	}

	protected void selectPicFromCamera() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			String sdcardState = Environment.getExternalStorageState();

			// The output path is built only when external storage is mounted; otherwise a toast is
			// shown.
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(Environment
						.getExternalStorageDirectory() + "/formats/");
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Named from the current time in milliseconds, giving "<millis>.JPEG" in the
				// formats folder.
				cameraFile = new File(Environment
						.getExternalStorageDirectory() + "/formats/" + System.currentTimeMillis() + ".JPEG");
			} else {
				ToastUtil.showToast(getActivity(), "SDcard不存在，无法拍照！");
			}

			// The camera is launched only when a target file exists.
			if (cameraFile != null) {
				// With EXTRA_OUTPUT the camera writes the full image to this file, so
				// onActivityResult reads the file instead of the returned Intent.
				openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(openCameraIntent, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) { // 发送照片
				// The existence check confirms that the camera actually wrote the file.
				if (cameraFile != null && cameraFile.exists()) {
					postPhotoImg(cameraFile);
				}
			} else if (requestCode == 1) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// The "_data" column holds a media row's file path, so this query turns a
						// content Uri into a path.
						String[] filePathColumn = { "_data" };
						Cursor cursor = getActivity().getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);

						if(cursor!=null)
						{
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							String picturePath = cursor.getString(columnIndex);
							cursor.close();

							// A null path or the text "null" counts as not found: a centred toast
							// is shown and nothing is uploaded.
							if(picturePath==null || picturePath.equals("null")) {
								Toast toast = Toast
										.makeText(getActivity(),R.string.cant_find_pictures,Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							postPhotoImg(new File(picturePath));
						} else
						{
							// With no cursor, the Uri's own path is used as the file path.
							File file = new File(selectedImage.getPath());
							if(!file.exists()){
								Toast toast = Toast.makeText(getActivity(),R.string.cant_find_pictures,Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								return;
							}
							postPhotoImg(file);
						}
					}
				}
			}
		}
	}

	private void postPhotoImg(final File file) {
		// Shown before the request; both callbacks dismiss it.
		loadingDialog.show();
		OkHttpUtils.post()
				.url("http://api.example/ashx/ImgUploadHandler.ashx")
				.addFile("file", file.getName(), file)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						loadingDialog.dismiss();
					}
					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						// A reply of "0" means failure; any other reply is kept as photoUrl and
						// the image is loaded from the local file, with R.mipmap.touxiang as
						// placeholder.
						if(response.equals("0")){
							Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
						}else {
							CommonUtil.setImageView(getActivity(), file.getAbsolutePath(), R.mipmap.touxiang, 0, circularImage);
							photoUrl = response;
						}
					}
				});
	}
}
