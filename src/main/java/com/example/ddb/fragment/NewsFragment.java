/*
 * Lists the current user's chat conversations that have a last message, newest first, and opens
 * the chat screen on tap. The list is rebuilt from the chat SDK on resume, when the fragment is
 * shown again after being hidden, and after a "DELE" broadcast deletes a conversation. The adapter
 * shares the conversations list, so refresh clears and refills that list in place and then
 * notifies. A broadcast receiver is registered when the view is created and unregistered on
 * destroy, guarded by a flag.
 */
package com.example.ddb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.ui.news.ChatActivity;
import com.example.ddb.ui.news.ContactsActivity;
import com.example.ddb.util.GsonUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息标签：当前用户的会话列表，最新的在前，点击进入聊天；右上角“联系人”打开联系人页面。
 * 取消关注时收到 "DELE" 广播（id 为对方的聊天账号），删除与对方的会话。
 */
@ContentView(R.layout.fragment_news)
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.fragment_news_listview)
    private ListView listView;

    /**
     * This is the same list object the adapter reads, so it is refilled in place and never
     * replaced.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private DeleReceiver deleReceiver;
    /**
     * Tracks registration so onDestroy unregisters only once.
     */
    private boolean isReceiver;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        View rootView = x.view().inject(this, inflater, container);
        initTitleBar(rootView);
        setTitleBarTitle(rootView, "消息");
        setBackVisibility(rootView, View.INVISIBLE);
        setRightTextVisibility(rootView, View.VISIBLE);
        setRightText(rootView, "联系人");
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.fragment_news_empty));
        deleReceiver = new DeleReceiver();
        // Registered on the activity, not the fragment, so it has to be unregistered through
        // getActivity in onDestroy.
        getActivity().registerReceiver(deleReceiver, new IntentFilter("DELE"));
        isReceiver = true;
        return rootView;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ContactsActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The host switches tabs with hide and show, which do not call onResume, so the list is
     * refreshed here when this tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiver) {
            getActivity().unregisterReceiver(deleReceiver);
            isReceiver = false;
        }
    }

    private void refresh() {
        conversations.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no last message are skipped, because the sort, the row text and
            // the click handler all read the last message.
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped to sort in descending order: last messages at times
                // 200 and 100 are listed as 200, then 100.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** 会话名：群聊为群名，单聊为对方账号（与聊天页面的标题相同） */
    private static String name(EMConversation conversation) {
        // A null or empty ext field falls back to the conversation id.
        return TextUtils.isEmpty(conversation.getExtField()) ? conversation.conversationId() : conversation.getExtField();
    }

    /** 最后一条消息：邀请显示所邀请的团、活动或PK */
    private static String lastText(EMMessage message) {
        // attribute1 holds the invite type and attribute2 the JSON of the invited group or
        // activity; for type "2" the PK JSON is read from attribute4 instead. Any other or missing
        // type shows the message body text.
        String types = message.getStringAttribute("attribute1", null);
        String data = message.getStringAttribute("attribute2", null);
        if ("0".equals(types)) {
            return "[运动团]" + GsonUtil.getObj(GroupModel.class, data).getGroups_mc();
        } else if ("1".equals(types)) {
            return "[活动]" + GsonUtil.getObj(ActiveModel.class, data).getAcname();
        } else if ("2".equals(types)) {
            return "[PK]" + GsonUtil.getObj(PkListModel.class, message.getStringAttribute("attribute4", null)).getPname();
        }
        return message.getBody().getMessage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = conversations.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra(EaseConstant.EXTRA_USER_ID, conversation.conversationId());
        // Only group conversations pass the group chat type and the ext field as "userNic"; single
        // chats send only the user id.
        if (conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat) {
            intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
            intent.putExtra("userNic", conversation.getExtField());
        }
        startActivity(intent);
    }

    private class ConversationAdapter extends MBaseAdapter<EMConversation> {
        ConversationAdapter() {
            super(getActivity(), conversations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the built-in two-line row: text1 holds the name and text2 the last message
                // preview.
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMConversation conversation = dataList.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name(conversation));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(lastText(conversation.getLastMessage()));
            return convertView;
        }
    }

    /**
     * 取消关注：删除与对方的会话
     */
    private class DeleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "id" extra is the other party's chat account, used as the conversation id;
            // refresh then drops the conversation from the list.
            EMClient.getInstance().chatManager().deleteConversation(intent.getStringExtra("id"), true);
            refresh();
        }
    }
}
