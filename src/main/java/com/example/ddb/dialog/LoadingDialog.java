/*
 * A themed loading dialog that defers all view work to onCreate, which shows the message in the
 * tip text or hides the tip when the message is null or empty. Each window focus change restarts
 * load_animation on the image, and setMessage can change or reveal the tip text afterwards.
 */
package com.example.ddb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;

public class LoadingDialog extends Dialog {
	private Context 	context;
	
	private String 		message;
	
	private View  contentView;
	
	private TextView 	txt;

	/**
	 * Only stores the message; the layout is inflated in onCreate, which runs when the dialog is
	 * first created or shown.
	 */
	public LoadingDialog(Context context,String message) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Failures while inflating or binding are caught and not rethrown, so a layout problem
		// does not reach the caller.
		try{
			 contentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
			setContentView(contentView);
			if(message == null || message.length() == 0){
				findViewById(R.id.tipTextView).setVisibility(View.GONE);
			}else{
				// txt is assigned only in this branch, which is how setMessage tells a visible tip
				// from a hidden one.
				txt = (TextView) findViewById(R.id.tipTextView);
				txt.setText(message);
			}
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both focus gain and loss, so the animation is started again each time; failures
		// are caught as in onCreate.
		try{
			ImageView imageView = (ImageView) findViewById(R.id.img);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.context, R.anim.load_animation);
			imageView.startAnimation(hyperspaceJumpAnimation);
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	
	public void setMessage(String message){
		this.message = message;
		// A non-null txt means onCreate already showed the tip, so only the text needs changing.
		if(txt!=null){
			txt.setText(message);
		}else{
			// txt is still null when onCreate hid the tip or has not run yet; before onCreate the
			// stored message is shown there.
			txt = (TextView) findViewById(R.id.tipTextView);
			if(txt!=null){
				txt.setVisibility(View.VISIBLE);
				txt.setText(message);
			}
		}
	}

}
