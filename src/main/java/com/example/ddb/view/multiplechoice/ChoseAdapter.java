/*
 * Feeds a grid of picked photos and videos followed by an "add" tile while fewer than limit items
 * are held. Each item cell shows a thumbnail, a play icon for videos and a delete button. Tapping
 * delete removes the item from the list, rebinds the grid and passes the removed path to the
 * RemoveLister. When the list is empty, the optional hint text is shown in the add tile.
 */
package com.example.ddb.view.multiplechoice;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseAdapter extends BaseAdapter {

	public class ViewHolder {
		public ImageView image;
		public Button bt;
		public ImageView videoPlay;
		public TextView text;
	}

	private Context context;
	private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	/**
	 * Stored and returned only; -1 means nothing is selected, and getView does not read it.
	 */
	private int selectedPosition = -1;// 选中的位置
	private boolean hideDel;// 是否隐藏删除按钮
	private LayoutInflater listContainer;// 视图容器
	private int limit;
	private String textString;
	public ChoseAdapter(Context context,int limit) {
		this.listContainer = LayoutInflater.from(context);
		this.context = context;
		this.limit = limit;
	}
	public ChoseAdapter(Context context,int limit,String textString) {
		this.listContainer = LayoutInflater.from(context);
		this.context = context;
		this.limit = limit;
		this.textString = textString;
	}

	public void setHideDel(boolean hideDel) {
		this.hideDel = hideDel;
	}
	public int getCount() {
		// One extra cell for the add tile while below the limit: with limit 9, 3 photos give 4
		// cells, and 9 photos give 9 cells with no add tile.
		return photos.size() < limit ? photos.size() + 1 : photos.size();
	}

	public List<PhotoInfo> getAll() {
		return photos;
	}
	public PhotoInfo getItem(int position) {
		// Only valid for positions below photos.size(); the add tile has no PhotoInfo behind it.
		return photos.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void refresh(ArrayList<PhotoInfo> list) {
		// Keeps the caller's list by reference, so later removals made by the delete button also
		// change the caller's list.
		this.photos = list;
		notifyDataSetChanged();
	}

	public void clear() {
		this.photos.clear();
		notifyDataSetChanged();
	}

	public void removeItem(PhotoInfo item) {
		photos.remove(item);
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int itemPosition = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.item_photochose, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
			holder.videoPlay = (ImageView) convertView.findViewById(R.id.iv_video_player);
			holder.text=(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty list leaves only the add tile, so the hint appears there; with items present it
		// is hidden in every cell, including recycled ones.
		if(photos.size()==0){
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(textString);
		}else{
			holder.text.setVisibility(View.GONE);
		}
		// The cell just past the last photo is the add tile, shown without delete button or play
		// icon.
		if (position == photos.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.announ_add_img));
			holder.bt.setVisibility(View.GONE);
			holder.videoPlay.setVisibility(View.GONE);
			if (position == limit) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			String videoURL = photos.get(position).path_absolute;
			// 只有本地才加载图片
			if (!videoURL.trim().equals("") && !videoURL.startsWith("http")) {
				videoURL = photos.get(position).path_absolute;
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(videoURL, holder.image);
			} else {
				holder.image.setImageBitmap(null);
			}
			// Captured at bind time, so the callback reports the path that this cell showed.
			final String removePath = photos.get(position).path_absolute;
			holder.bt.setVisibility(View.VISIBLE);
			if (photos.get(position).isVideo) {
				holder.videoPlay.setVisibility(View.VISIBLE);
			} else {
				holder.videoPlay.setVisibility(View.GONE);
			}
			holder.bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position bound to this cell; refresh then rebinds every cell,
					// so later positions shift down and get new listeners. setRemove must have
					// been called before any delete is tapped, because the listener is called
					// without a check.
					photos.remove(itemPosition);// 移除当前索引的位置的图片
					refresh(photos);
					remove.remove(removePath);
				}
			});
		}
		return convertView;
	}

	/**
	 * Receives the absolute path of an item after it has been removed from the list.
	 */
	public interface RemoveLister {
		public void remove(String path);
	}

	RemoveLister remove;

	public void setRemove(RemoveLister remove) {
		this.remove = remove;
	}

}
