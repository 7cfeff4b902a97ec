/*
 * Feeds a grid of image thumbnails for a multi-select picker. Entries are either full paths or
 * file names joined to a folder path. Selection is not kept in the adapter but in the static
 * MultipleChoiceImageActivity.mSelectedImg, keyed by full path, so it survives rebinds and is
 * shared with any other adapter. Tapping a thumbnail toggles its entry there, at most
 * MAXSELECTEDIMGNUMS at once, updates the dim overlay and tick, and reports the new state through
 * OnClick, which must be set before the first tap.
 */
package com.example.ddb.view.multiplechoice;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ddb.R;
import com.example.ddb.util.ToastUtil;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Cap on the shared selection set; the toast text in getView repeats the 9 as a literal.
	 */
	public static final int MAXSELECTEDIMGNUMS = 9;

	private String mDirPath;
	private List<String> mImgPaths;
	private LayoutInflater mInflater;
	private int mScreenWidth;
	private int mScreenHeight;
	private Context context;
	private OnClick onClick;
	private boolean isAll;
	
	public void setOnclick(OnClick onClick){
		this.onClick = onClick;
	}

	/**
	 * With isAll true each mDatas entry is already a full path and dirPath is ignored; with false
	 * each entry is a file name placed under dirPath with "/".
	 */
	public ImageAdapter(Context context, List<String> mDatas, String dirPath,boolean isAll) {
		this.mImgPaths = mDatas;
		this.mDirPath = dirPath;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.isAll = isAll;
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		
		// Only the width is read here; getView limits each thumbnail to a ninth of it, e.g. 1080
		// px gives 120 px.
		mScreenWidth = outMetrics.widthPixels;
	}
	@Override
	public int getCount() {
		return mImgPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview, parent,
					false);
			hodler = new ViewHodler();
			hodler.mImg = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			hodler.mSelect = (ImageView) convertView
					.findViewById(R.id.id_item_duihao);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// A recycled cell may still show another image, tick and dim filter, so all three are
		// reset before the new load.
		hodler.mImg.setImageResource(R.drawable.picture_no);
		hodler.mSelect.setVisibility(View.GONE);
		hodler.mImg.setColorFilter(null);
		hodler.mImg.setMaxWidth(mScreenWidth / 9);
		
		
		String path;
		if(isAll){
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mImgPaths.get(position), hodler.mImg);
			path = mImgPaths.get(position);
		}else{
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					mDirPath + "/" + mImgPaths.get(position), hodler.mImg);
			path = mDirPath + "/" + mImgPaths.get(position);
		}
		// The same full path is used as the load source and as the key in the selection set, so
		// both must be built the same way.
		final String filePath = path;
		final ViewHodler holderRef = hodler;
		hodler.mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MultipleChoiceImageActivity.mSelectedImg.contains(filePath)) {
					MultipleChoiceImageActivity.mSelectedImg.remove(filePath);
					holderRef.mImg.setColorFilter(null);
					holderRef.mSelect.setVisibility(View.GONE);
					onClick.onClick(false);
				} else {
					// At the cap, e.g. 9 already selected, a tap on an unselected image only shows
					// the toast: nothing is added and OnClick is not called.
					if (MultipleChoiceImageActivity.mSelectedImg.size() < MAXSELECTEDIMGNUMS) {
						MultipleChoiceImageActivity.mSelectedImg.add(filePath);
						// Semi-transparent black overlay that marks the image as selected.
						holderRef.mImg.setColorFilter(Color
								.parseColor("#77000000"));
						holderRef.mSelect.setVisibility(View.VISIBLE);
						onClick.onClick(true);
					} else {
						ToastUtil.showToast(context, "你最多只能选择9张图片");
					}
				}
			}
		});

		// Restores the selected look from the shared set each time a cell is bound.
		if (MultipleChoiceImageActivity.mSelectedImg.contains(filePath)) {
			hodler.mImg.setColorFilter(Color.parseColor("#77000000"));
			hodler.mSelect.setVisibility(View.VISIBLE);
		} else {
			hodler.mImg.setColorFilter(null);
			hodler.mSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHodler {
		private ImageView mImg;
		private ImageView mSelect;
	}
	
	public interface OnClick{
		public void onClick(boolean isCheck);
	}
}
