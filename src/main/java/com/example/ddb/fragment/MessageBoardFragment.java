/*
 * Shows and posts comments on a message board for either an activity or a PK, chosen by the type
 * argument read in onAttach. initData posts pageIndex and pageSize to one of two handlers and
 * appends each returned page to messageBoardModelList, which the adapter built in setView
 * displays. Pull-down resets pageIndex to 1, which makes initData clear the list first, and
 * pull-up increments it to fetch the next page. Submitting a non-empty comment posts it with the
 * current user's ID and, on a "1" reply, clears the input and starts a refresh so the board
 * reloads from the first page.
 */
package com.example.ddb.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.MessageBoardAdapter;
import com.example.ddb.base.BaseFragment;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.MessageBoardModel;
import com.example.ddb.util.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//留言板
@ContentView(R.layout.fragment_messageboard)
public class MessageBoardFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Sent to the server as the page size and also compared against each reply's length to decide
     * whether another page may exist.
     */
    private int pageSize = 10;
    /**
     * 1-based page counter; the value 1 means the next load replaces the list instead of appending
     * to it.
     */
    private int pageIndex = 1;
    /**
     * Any value other than 1 selects the PK handler and pkId.
     */
    private int type;   //1-活动 其他-PK
    private String acId;
    private String pkId;
    @ViewInject(R.id.messageboard_listView)
    private PullToRefreshListView mListView;
    private ListView listView;
    private MessageBoardAdapter messageBoardAdapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than reassigned.
     */
    private List<MessageBoardModel> messageBoardModelList = new ArrayList<>();

    @ViewInject(R.id.messageboard_comment)
    private EditText comment;
    @ViewInject(R.id.messageboard_submit)
    private TextView submit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be set before attach. A missing type defaults to 1, and only the ID
        // matching the chosen type is read, so the other ID stays null.
        type = getArguments().getInt("type", 1);
        if (type == 1) {
            acId = getArguments().getString("acId");
        } else {
            pkId = getArguments().getString("pkId");
        }
    }

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        View view = x.view().inject(this, inflater, container);
        // Starts with pull-down only; pull-up is turned on later, and only after a full page
        // arrives.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = mListView.getRefreshableView();
        messageBoardAdapter = new MessageBoardAdapter(getActivity(), messageBoardModelList);
        listView.setAdapter(messageBoardAdapter);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {
        // Clearing happens before the request rather than in the callback, so a page-1 reload
        // shows an empty list until the reply comes.
        if (messageBoardModelList.size() > 0 && pageIndex == 1) {
            messageBoardModelList.clear();
            messageBoardAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        String url;
        // The two branches differ only in handler, action name and ID key; the paging parameters
        // are the same.
        if (type == 1) {
            url = "activeLybHandler.ashx";
            params.put("action", "activeIDfy");
            params.put("activeID", acId);
            params.put("pageSize", "" + pageSize);
            params.put("pageIndex", "" + pageIndex);
        } else {
            url = "pkLybHandler.ashx";
            params.put("action", "pkIDfy");
            params.put("pkID", pkId);
            params.put("pageSize", "" + pageSize);
            params.put("pageIndex", "" + pageIndex);
        }
        OkHttpUtils.post().url("http://api.example/ashx/" + url)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Ends the refresh spinner; pageIndex is left as it was.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG", response);
                mListView.onRefreshComplete();
                // A literal "0" reply is treated as no data and appends nothing.
                if (!response.equals("0")) {
                    List<MessageBoardModel> newmessageBoardModelList = GsonUtil.getList(MessageBoardModel.class, response);
                    if (newmessageBoardModelList != null) {
                        // A full page suggests more may follow, so pull-up is enabled. With
                        // pageSize 10, a 10-item reply sets BOTH, while a 7-item reply leaves only
                        // pull-down, so no further page is requested.
                        if (newmessageBoardModelList.size() == pageSize) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        messageBoardModelList.addAll(newmessageBoardModelList);
                        messageBoardAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void setListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messageboard_submit:
                // Trimmed first, so input of only spaces is never sent.
                final String commentStr = comment.getText().toString().trim();
                if (!TextUtils.isEmpty(commentStr)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "Insert");
                    String url;
                    if (type == 1) {
                        url = "activeLybHandler.ashx";
                        params.put("activeID", acId);
                    } else {
                        url = "pkLybHandler.ashx";
                        params.put("pkID", pkId);
                    }
                    // Requires a logged-in user on the application singleton.
                    params.put("userID", "" + DDBApplication.getInstance().mUser.getId());
                    params.put("usercontent", commentStr);
                    OkHttpUtils.post().url("http://api.example/ashx/" + url)
                            .params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            // Only "0" and "1" are handled; any other reply does nothing visible.
                            if (response.equals("0")) {
                                Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();

                            } else if (response.equals("1")) {
                                comment.setText("");
                                // Puts the pull-to-refresh list into its refreshing state, which
                                // goes through this fragment's refresh listener and reloads page 1
                                // so the new comment appears.
                                mListView.setRefreshing();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Waits 500 ms on the current thread's looper before resetting to page 1 and reloading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                initData();
            }
        }, 500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Increments before loading, so initData fetches the next page; because pageIndex
                // is then above 1, the existing list is kept and the new page is appended.
                pageIndex++;
                initData();
            }
        });
    }
}
