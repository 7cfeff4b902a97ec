/*
 * A drop-down popup menu with three text options: the constructor inflates the layout, picks its
 * background by type, makes the window focusable and closable by an outside touch, and wires every
 * option to dismiss the popup before passing the tapped view to the caller's MyOnClickListener.
 * Setters change the option texts or the third option's visibility after construction.
 * showPopupWindow acts as a toggle, anchoring the popup below a view when hidden and dismissing it
 * when already shown.
 */
package com.example.ddb.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ddb.R;

public class PkPopupWindow extends PopupWindow {

	private View conentView;
	private LinearLayout lay;
	public TextView shareTv;
	public TextView rankTv;
	public TextView personmanegerTv;

	public PkPopupWindow(final Activity context,
			final MyOnClickListener myOnClickListener, int type) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pkpop_item, null);
		lay = (LinearLayout) conentView.findViewById(R.id.lay);
		// type 1 selects drop_box1; any other value falls back to drop_box.
		if (type == 1) {
			lay.setBackgroundResource(R.mipmap.drop_box1);
		} else {
			lay.setBackgroundResource(R.mipmap.drop_box);
		}

		context.getWindowManager().getDefaultDisplay().getHeight();
		context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x0000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		
		shareTv = (TextView) conentView.findViewById(R.id.pkpop_item_share);
		rankTv = (TextView) conentView.findViewById(R.id.pkpop_item_rank);
		personmanegerTv = (TextView) conentView
				.findViewById(R.id.pkpop_item_personmanager);

		// 设置按钮监听
		shareTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed first; the listener gets the tapped TextView and can tell
				// the options apart by its id.
				dismiss();
				myOnClickListener.myOnClickListener(v);
			}
		});

		rankTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				myOnClickListener.myOnClickListener(v);
			}
		});

		personmanegerTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				myOnClickListener.myOnClickListener(v);
				
			}
		});
	}

	public void setShareTv(String shareString) {
		// The constructor already sets this public field; the lookup only refills it if something
		// set it to null.
		if (shareTv == null) {
			shareTv = (TextView) conentView.findViewById(R.id.pkpop_item_share);
		}
		shareTv.setText(shareString);

	}

	/**
	 * vilade goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setVilade(int vilade) {
		if (personmanegerTv != null) {
			personmanegerTv.setVisibility(vilade);
		}

	}

	/** 排行榜按钮 */
	public void setRankTv(String rankString) {
		if (rankTv == null) {
			rankTv = (TextView) conentView.findViewById(R.id.pkpop_item_rank);
		}
		rankTv.setText(rankString);
	}

	public void setPersonmanegerTv(String personmanegerString) {
		if (personmanegerTv == null) {
			personmanegerTv = (TextView) conentView
					.findViewById(R.id.pkpop_item_personmanager);
		}

		personmanegerTv.setText(personmanegerString);
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Same toggle with caller-chosen offsets; when the popup is showing, x and y are ignored and
	 * it is dismissed.
	 */
	public void showPopupWindow(View parent, int x, int y) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, x, y);
		} else {
			this.dismiss();
		}
	}

	/**
	 * One listener serves all three options and is called after the popup is dismissed.
	 */
	public interface MyOnClickListener {
		public void myOnClickListener(View v);
	}

}
