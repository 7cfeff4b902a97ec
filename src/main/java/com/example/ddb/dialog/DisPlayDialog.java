/*
 * Builds and shows, in one constructor call, a full-width dialog whose grid lists nine display
 * metrics, each with an icon, a short label and a zero-valued default text. A tap hands the chosen
 * metric's model, the unit-labelled titles and the grid position to the caller's DisplayData
 * callback, then closes the dialog. initData rebuilds the model list from the parallel arrays on
 * every call, so the adapter and the click handler each work on their own equal list.
 */
package com.example.ddb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.ddb.R;
import com.example.ddb.adapter.DisPlayAdapter;
import com.example.ddb.model.DisPlayModel;

import java.util.ArrayList;
import java.util.List;

public class DisPlayDialog{

	private Dialog dialog;

	/**
	 * One icon per grid cell; its length sets how many models initData builds, so names and
	 * defults need at least as many entries.
	 */
	private Integer[] images = new Integer[] {
			R.mipmap.ic_sport_set_goal_dis,
			R.mipmap.ic_history_stat_time,
			R.mipmap.ic_history_pace,
			R.mipmap.ic_history_maxspeed,
			R.mipmap.ic_history_stat_averagepace,
			R.mipmap.ic_history_stat_averagepace,
			R.mipmap.ic_history_stat_cal, R.mipmap.ic_history_hbdown,
			R.mipmap.ic_history_hbup };

	/**
	 * Unit-labelled titles in the same order as names; the whole array goes to showData so the
	 * caller picks an entry by position.
	 */
	public String[] names2 = { "距离(公里)", "时长(秒)", "配速(分钟/公里)",
			"最大速度(公里/时)", "时速(公里/时)", "平均速度(公里/时)", "卡路里(大卡)", "海拔(米)",
			"海拔上升(米)" };
	private String[] names = { "距离", "时长", "配速", "最大速度", "时速", "平均速度", "卡路里",
			"海拔", "海拔上升" };
	private String[] defults = { "0.00", "00:00:00", "0'00''", "00'00''",
			"0.0", "0.0", "0.0", "0.0", "0", "0", "0" };
	
	public interface DisplayData{
		void showData(DisPlayModel disPlayModel, String[] names2, int position);
	}


	public DisPlayDialog( final Activity context, final DisplayData listener) {
		if(dialog == null){
			dialog = new Dialog(context, R.style.prompt_progress_dailog_dimenabled);
			View view = LayoutInflater.from(context).inflate(R.layout.display_dialog_item, null);
			GridView gridView = (GridView) view.findViewById(R.id.display_gridview);
			DisPlayAdapter adapter = new DisPlayAdapter(context, initData());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A fresh list is built and indexed by grid position, e.g. position 2 yields
					// the model made from images[2], names[2] and defults[2], because initData
					// keeps array order.
					listener.showData(initData().get(position), names2, position);
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画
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
		}else{
			if(dialog != null && !dialog.isShowing()){
				dialog.show();
			}
		}
	}
	
	/**
	 * Zips the arrays by index into models; only images.length bounds the loop.
	 */
	public List<DisPlayModel> initData(){
		List<DisPlayModel> dataList = new ArrayList<DisPlayModel>();
		for (int i = 0; i < images.length; i++) {
			DisPlayModel model = new DisPlayModel();
			model.setId(images[i]);
			model.setName(names[i]);
			model.setDefultStr(defults[i]);
			dataList.add(model);
		}
		return dataList;
	}
}
