/*
 * Chat screen for one conversation on the Hyphenate chat client. setView reads the target id, chat
 * type and title from the intent. initData either sends a one-time invitation or loads the
 * conversation. Every send goes through sendMessage, which sets the group type when needed, sends,
 * then calls refresh to reload all messages from the conversation. ChatAdapter reads the
 * messageList field directly and draws plain messages as TextViews and messages carrying
 * attribute1 as invitation rows. InvitationClick turns an invitation's JSON attributes back into
 * models and opens the matching screen.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.ui.active.ActiveDeActivity;
import com.example.ddb.ui.active.PkDetailsActivity;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.view.EaseCustomChatRowActive;
import com.example.ddb.view.EaseCustomChatRowGroup;
import com.example.ddb.view.EaseCustomChatRowPk;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:聊天页面（单聊 / 群聊）
 * 邀请消息（type = "invitation"）带属性：attribute1 邀请类型（0团 1活动 2PK），
 * attribute2 团或活动的 json，attribute4 PK 的 json；点击邀请打开所邀请的团、活动或PK
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

    @ViewInject(R.id.chat_listView)
    private ListView listView;
    @ViewInject(R.id.chat_content_et)
    private EditText content_et;
    @ViewInject(R.id.chat_send_bt)
    private Button send_bt;

    /**
     * Defaults to single chat; only the group value changes how messages are sent.
     */
    private int chatType;
    /**
     * Conversation id, also the recipient of every message created here.
     */
    private String toChatUsername;
    // 是否需要发送邀请消息（界面重建时不再发送）
    private boolean isInvitation;
    private List<EMMessage> messageList = new ArrayList<>();
    private ChatAdapter adapter;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        chatType = getIntent().getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = getIntent().getStringExtra(EaseConstant.EXTRA_USER_ID);
        String userNic = getIntent().getStringExtra("userNic");
        // Falls back to the raw user id when no nickname was passed.
        setTitleBarTitle(TextUtils.isEmpty(userNic) ? toChatUsername : userNic);
        if (!TextUtils.isEmpty(userNic)) {
            // 会话列表用这个名字显示会话
            EMClient.getInstance().chatManager().getConversation(toChatUsername).setExtField(userNic);
        }
        // savedInstanceState is null only on first creation, so a recreated screen does not send
        // the same invitation again.
        isInvitation = savedInstanceState == null && "invitation".equals(getIntent().getStringExtra("type"));
    }

    @Override
    public void initData() {
        // The adapter must exist before sendInvitation or refresh run, since both end in
        // notifyDataSetChanged.
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);
        if (isInvitation) {
            sendInvitation();
        } else {
            refresh();
        }
    }

    @Override
    public void setListener() {
        send_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = content_et.getText().toString();
                // Whitespace-only input is ignored, but the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                content_et.setText("");
            }
        });
    }

    /**
     * 发送邀请：团、活动或PK
     */
    private void sendInvitation() {
        // Stored as a string because the adapter and click handler compare against "0" and "1".
        int types = getIntent().getIntExtra("types", 0);
        EMMessage message = EMMessage.createTxtSendMessage("[邀请]", toChatUsername);
        message.setAttribute("attribute1", types + "");
        // The "data" extra is encoded for every type; for a PK it holds the activity, while
        // attribute4 carries the PK list.
        message.setAttribute("attribute2", new Gson().toJson(getIntent().getSerializableExtra("data")));
        if (types == 2) {
            message.setAttribute("attribute4", new Gson().toJson(getIntent().getSerializableExtra("pkListModel")));
        }
        sendMessage(message);
    }

    private void sendMessage(EMMessage message) {
        // Group conversations need the GroupChat type; single chats keep the type the message was
        // created with.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Reloading right after sending makes the new message appear at the bottom.
        refresh();
    }

    private void refresh() {
        // Replaces the list reference rather than copying into it, which works because getCount
        // and getItem read the field on each call.
        messageList = EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, the last in the conversation.
        listView.setSelection(messageList.size() - 1);
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Keeping two types stops the ListView from handing an invitation view to the text
            // branch.
            return 2;
        }

        // 0 文字消息，1 邀请消息
        @Override
        public int getItemViewType(int position) {
            // Uses the same test as getView: a message with attribute1 is an invitation.
            return getItem(position).getStringAttribute("attribute1", null) == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            String types = message.getStringAttribute("attribute1", null);
            if (types == null) {
                // The cast holds because type 0 views passed back for reuse are always TextViews
                // created below.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(ChatActivity.this);
                    textView.setTextSize(15);
                    textView.setPadding(dp2px(12), dp2px(8), dp2px(12), dp2px(8));
                }
                // Sent messages align right, received ones left.
                textView.setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
                // getSmiledText turns emoji codes into spans; the SPANNABLE buffer keeps them.
                textView.setText(EaseSmileUtils.getSmiledText(ChatActivity.this, message.getBody().getMessage()),
                        TextView.BufferType.SPANNABLE);
                return textView;
            }
            // 邀请消息：0 团，1 活动，2 PK
            View row;
            // Any attribute1 other than "0" or "1" is drawn as a PK row.
            if (types.equals("0")) {
                // Invitation rows are built anew for each call; convertView is not reused here.
                row = new EaseCustomChatRowGroup(ChatActivity.this, message, position, this);
            } else if (types.equals("1")) {
                row = new EaseCustomChatRowActive(ChatActivity.this, message, position, this);
            } else {
                row = new EaseCustomChatRowPk(ChatActivity.this, message, position, this);
            }
            // The listener holds this row's own message, so a tap opens that invitation.
            row.setOnClickListener(new InvitationClick(message));
            return row;
        }
    }

    /**
     * 点击邀请：打开邀请的团主页、活动详情或PK详情
     */
    private class InvitationClick implements View.OnClickListener {
        private final EMMessage message;

        InvitationClick(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Uses the same branching as getView, so any value other than "0" or "1" opens PK
            // details.
            String types = message.getStringAttribute("attribute1", null);
            String data = message.getStringAttribute("attribute2", null);
            Intent intent;
            if (types.equals("0")) {
                intent = new Intent(ChatActivity.this, GroupHomePagerActivity.class).putExtra("data", GsonUtil.getObj(GroupModel.class, data));
            } else if (types.equals("1")) {
                intent = new Intent(ChatActivity.this, ActiveDeActivity.class).putExtra("data", GsonUtil.getObj(ActiveModel.class, data));
            } else {
                // PK details receive both the activity from attribute2 and the PK list from
                // attribute4.
                intent = new Intent(ChatActivity.this, PkDetailsActivity.class).putExtra("data", GsonUtil.getObj(ActiveModel.class, data))
                        .putExtra("pklist", GsonUtil.getObj(PkListModel.class, message.getStringAttribute("attribute4", null)));
            }
            startActivity(intent);
        }
    }
}
