/*
 * Shows a chat message that carries a group as a card row, in the same layout as the activity row.
 * The row picks a layout by direction, looks up three views once, then fills them by parsing the
 * message's "attribute2" JSON as a GroupModel. onSetUpView depends on the fields that
 * onFindViewById sets, so it must run after it.
 */
package com.example.ddb.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.model.GroupModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EaseCustomChatRowGroup extends EaseChatRow{
	private TextView group_tv;
	private TextView group_jianjie;
	private ImageView group_imgView;

	public EaseCustomChatRowGroup(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// Received messages use the received-group layout and other directions the sent one; both
		// must define group_name_tv, group_jianjie and group_img.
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
		// Triggers a rebind of every row in the adapter rather than just this one.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {

	}

	@Override
	protected void onSetUpView() {
		String json_string = message.getStringAttribute("attribute2", null);
		// With no "attribute2" the views keep the layout's own content.
		if(json_string != null){
			GroupModel bean=GsonUtil.getObj(GroupModel.class, json_string);
			group_tv.setText("[运动团]"+ bean.getGroups_mc());
			group_jianjie.setText(bean.getGroups_jj());
			// Image path comes from groups_img behind the fixed host prefix, falling back to the
			// touxiang mipmap.
			CommonUtil.setImageView(context,"http://ddbapp.example/"+ bean.getGroups_img(),R.mipmap.touxiang,0,group_imgView);
		}
	}
}
