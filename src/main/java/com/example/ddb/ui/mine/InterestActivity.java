/*
 * Lets the user pick up to three tags from a fixed grid and saves them to the server and to the
 * cached user. The type extra chooses the set: "xingqu" uses titlename/images and "gexing" uses
 * titlename1/images1, and the same value picks the title, request action and result extra. Earlier
 * choices arrive as a comma-joined interest extra and are preselected in initData, with num
 * counting selections so onItemClick can enforce the limit. On confirm the selection is joined
 * with commas and posted. A reply other than "0" is stored in mApplication.mUser and in
 * preferences, and the joined string is returned with result code 4000.
 */
package com.example.ddb.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.InterestAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.InterestModel;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.ToastUtil;
import com.google.gson.Gson;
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

/**
 * 兴趣、个性标签
 */
@ContentView(R.layout.activity_interest)
public class InterestActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    @ViewInject(R.id.interest_gridView)
    private GridView gridView;
    @ViewInject(R.id.interest_sure)
    private Button sure_bt;

    List<InterestModel> dataList = new ArrayList<>();

    private InterestAdapter adapter;

    private String type;

    /**
     * Count of selected models, kept in step with the select flags by initData and onItemClick and
     * held at 3 or less by onItemClick.
     */
    private int num = 0;

    private String[] titlename = {"跑步", "健走", "骑行", "登山", "足球", "篮球", "羽毛球", "乒乓球",
            "滑冰", "远足", "广场舞", "健身", "其他"};
    private String[] titlename1 = {"白富美", "高富帅", "屌丝", "女屌丝", "正太", "萝莉", "御姐", "直男",
            "坐胖族", "网童", "上班族", "公务员", "女神", "其他"};
    /**
     * images[i] pairs with titlename[i], so both arrays must keep the same length (13) and order;
     * images1 pairs with titlename1 the same way (14).
     */
    private Integer[] images = {R.drawable.sign_run_bg, R.drawable.sign_jianzou_bg, R.drawable.sign_riding_bg, R.drawable.sign_climb_bg,
            R.drawable.sign_football_bg, R.drawable.sign_basketball_bg, R.drawable.sign_ymq_bg, R.drawable.sign_pp_bg,
            R.drawable.sign_huabing_bg, R.drawable.sign_yuanzu_bg, R.drawable.sign_guangchangwu_bg, R.drawable.sign_fieness_bg,
            R.drawable.sign_other_bg};

    private Integer[] images1 = {R.drawable.sign_run_bg1, R.drawable.sign_jianzou_bg1, R.drawable.sign_riding_bg1, R.drawable.sign_climb_bg1,
            R.drawable.sign_football_bg1, R.drawable.sign_basketball_bg1, R.drawable.sign_ymq_bg1, R.drawable.sign_pp_bg1,
            R.drawable.sign_huabing_bg1, R.drawable.sign_yuanzu_bg1, R.drawable.sign_guangchangwu_bg1, R.drawable.sign_mahjong_bg1,
            R.drawable.sign_fieness_bg1, R.drawable.sign_other_bg1};

    private String interestStr;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        // type is read here and used by initData, onClick and the response callback, so setView
        // must run before those.
        type = getIntent().getStringExtra("type");
        if (type.equals("xingqu")) {
            setTitleBarTitle("兴趣");
        } else if (type.equals("gexing")) {
            setTitleBarTitle("个性标签");
        }
        interestStr = getIntent().getStringExtra("interest");
    }

    @Override
    public void initData() {
        if (type.equals("xingqu")) {
            for (int i = 0; i < titlename.length; i++) {
                InterestModel model = new InterestModel();
                model.setImage(images[i]);
                model.setName(titlename[i]);
                // Plain substring match: a tag is selected when its name appears anywhere in
                // interestStr.
                if (interestStr != null && interestStr.contains(titlename[i])) {
                    model.setSelect(true);
                    // Preselected tags count toward num, so an incoming list of three already
                    // fills the limit.
                    num++;
                }
                dataList.add(model);
            }
        } else if (type.equals("gexing")) {
            for (int i = 0; i < titlename1.length; i++) {
                InterestModel model = new InterestModel();
                model.setImage(images1[i]);
                model.setName(titlename1[i]);
                // Wrapping both sides in commas matches whole entries only: with interestStr
                // "女屌丝", ",女屌丝," does not contain ",屌丝,", so 屌丝 stays unselected although a plain
                // contains would match it.
                if (interestStr != null && ("," + interestStr + ",").contains("," + titlename1[i] + ",")) {
                    model.setSelect(true);
                    num++;
                }
                dataList.add(model);
            }
        }
        adapter = new InterestAdapter(this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly because the adapter was built on that same list.
        InterestModel model = dataList.get(position);
        if(model.isSelect()){
            model.setSelect(false);
            num--;
        }else{
            // Deselecting is always allowed, and selecting only while fewer than 3 are chosen;
            // with 3 selected, a tap on a fourth shows the toast, and a tap on a selected one
            // drops num to 2.
            if (num < 3) {
                model.setSelect(true);
                num++;
            } else {
                Toast.makeText(this, "最多选择3个", Toast.LENGTH_SHORT).show();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interest_sure:
                // Starts empty, never null, so every selected name is appended after a comma:
                // choosing 跑步 and 登山 gives ",跑步,登山", and the leading comma is cut below to give
                // "跑步,登山".
                String selectStr = "";
                for (int i = 0; i < dataList.size(); i++) {
                    InterestModel model = dataList.get(i);
                    if (model.isSelect()) {
                        if (selectStr == null) {
                            selectStr = model.getName();
                        } else {
                            selectStr += "," + model.getName();
                        }
                    }
                }
                // An empty string here means nothing is selected.
                if (selectStr == null || selectStr.trim().equals("")) {
                    ToastUtil.showToast(this, "请选择标签");
                } else {
                    // Drop the leading comma
                    if (selectStr != null) {
                        selectStr = selectStr.substring(1, selectStr.length());
                    }

                    Map<String, String> params = new HashMap<>();
                    // Any type other than "gexing" takes the interest action.
                    if (type.equals("gexing")) {
                        params.put("action", "editgex");
                        params.put("ugex", selectStr);
                    } else {
                        params.put("action", "editxq");
                        params.put("uxingq", selectStr);
                    }
                    params.put("id", mApplication.mUser.getId() + "");
                    // Copied to a final local so the anonymous callback can read it.
                    final String finalSelectStr = selectStr;
                    OkHttpUtils.post()
                            .url("http://api.example/ashx/UserInfoHandler.ashx")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                // Network failures are ignored; the screen stays open with no
                                // message.
                                @Override
                                public void onError(Call call, Exception e) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    // "0" counts as failure and leaves the screen unchanged; any
                                    // other reply is success.
                                    if (!response.equals("0")) {
                                        Intent intent = new Intent();
                                        if (type.equals("xingqu")) {
                                            intent.putExtra("interest", finalSelectStr);
                                            mApplication.mUser.setUxingq(finalSelectStr);
                                            // The whole user is serialized to JSON and saved under
                                            // "user" so the stored copy matches the in-memory
                                            // user.
                                            SharePreUtil.putMessage(InterestActivity.this, "user", new Gson().toJson(mApplication.mUser));
                                        } else if (type.equals("gexing")) {
                                            intent.putExtra("gexing", finalSelectStr);
                                            mApplication.mUser.setUgex(finalSelectStr);
                                            SharePreUtil.putMessage(InterestActivity.this, "user", new Gson().toJson(mApplication.mUser));
                                        }
                                        // Result code 4000 with the interest or gexing extra
                                        // returns the new joined string to the caller.
                                        setResult(4000, intent);
                                        InterestActivity.this.finish();
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }

    }
}
