/*
 * Shows a chat message that carries a PK as a card row, reusing the group layouts. Its text and
 * its image come from two separate message attributes: "attribute4" is parsed as a PkListModel for
 * the title and description, and "attribute2" as an ActiveModel for the picture. onSetUpView uses
 * the views found in onFindViewById, so it must run after it.
 */
package com.example.ddb.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseCustomChatRowPk extends EaseChatRow{
	private TextView group_tv;
	private TextView group_jianjie;
	private ImageView group_imgView;

	public EaseCustomChatRowPk(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// Same direction check as the other custom rows: received messages get the received
		// layout, all others the sent one.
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
		// Rebinds every row in the list through the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onSetUpView() {
		String json_string = message.getStringAttribute("attribute2", null);
		String pk_string=message.getStringAttribute("attribute4", null);
		// Each attribute is handled on its own; a message with only "attribute2" gets an image but
		// keeps the layout's text, and one with only "attribute4" gets text but no loaded picture.
		if(pk_string!=null){
			PkListModel pkModel=GsonUtil.getObj(PkListModel.class,pk_string);
			group_tv.setText("[PK]"+ pkModel.getPname());
			group_jianjie.setText(pkModel.getPkDesc());
		}
		if(json_string != null){
			ActiveModel bean=GsonUtil.getObj(ActiveModel.class, json_string);
			// The picture comes from the activity's photo1, not from the PK model.
			CommonUtil.setImageView(context,"http://ddbapp.example/"+ bean.getPhoto1(),R.mipmap.touxiang,0,group_imgView);
		}
	}
}
