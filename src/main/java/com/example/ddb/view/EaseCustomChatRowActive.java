/*
 * Shows a chat message that carries an activity as a card row: the layout is picked by message
 * direction, three views are looked up once, and setup fills them from JSON stored in the
 * message's "attribute2". The EaseChatRow base owns the context, message, adapter and inflater
 * used here. onSetUpView reads the fields that onFindViewById assigns, so it relies on running
 * after it.
 */
package com.example.ddb.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseCustomChatRowActive extends EaseChatRow{
	private TextView group_tv;
	private TextView group_jianjie;
	private ImageView group_imgView;

	public EaseCustomChatRowActive(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// Received messages get the received-group layout and every other direction the sent one;
		// both layouts must contain the three ids looked up in onFindViewById.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_group : R.layout.ease_row_sent_group, this);
	}

	@Override
	protected void onFindViewById() {
		group_tv = (TextView) findViewById(R.id.group_name_tv);
		group_jianjie=(TextView)findViewById(R.id.group_jianjie);
		group_imgView=(ImageView)findViewById(R.id.group_img);
	}

	@Override
	protected void onUpdateView() {
		// Notifies the whole adapter, so every visible row is rebound, not only this one.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onSetUpView() {
		String json_string = message.getStringAttribute("attribute2", null);
		// Without "attribute2" the row keeps whatever text and image the inflated layout shows.
		if(json_string != null){
			ActiveModel bean=GsonUtil.getObj(ActiveModel.class, json_string);
			group_tv.setText("[活动]"+ bean.getAcname());
			group_jianjie.setText(bean.getAcDesc());
			// The image URL is the fixed host prefix plus photo1, with the touxiang mipmap handed
			// over as the default image.
			CommonUtil.setImageView(context,"http://ddbapp.example/"+ bean.getPhoto1(),R.mipmap.touxiang,0,group_imgView);
		}
	}
}
