/*
 * Shows the level table. setView reads the passed-in UserModel and prints its current level and
 * points. initData posts action userlevel to the user-info handler and, on a reply other than "0",
 * builds one list: a fixed header row first, then each returned level with an icon attached by its
 * position. The header and the level rows share dataList, which a new LevelAdapter then displays.
 */
package com.example.ddb.ui.news;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.adapter.LevelAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.IntegralModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:等级介绍页面
 */
@ContentView(R.layout.activity_integral)
public class IntegralActivity extends BaseActivity{

    /**
     * Rows shown by the adapter; row 0 is the header, so level i from the response sits at row i +
     * 1.
     */
    private List<IntegralModel>dataList = new ArrayList<>();
    private LevelAdapter levelAdapter;
    @ViewInject(R.id.integral_listView)
    private ListView listView;
    @ViewInject(R.id.integral_mylevel)
    private TextView mylevel;

    private UserModel userModel;

    /**
     * Icons in level order: response entry i gets levelImg[i], so the first level gets l1 and the
     * eleventh gets l11; the array holds 11 entries.
     */
    private Integer[] levelImg = new Integer[]{
            R.mipmap.l1, R.mipmap.l2, R.mipmap.l3,
            R.mipmap.l4, R.mipmap.l5, R.mipmap.l6,
            R.mipmap.l7, R.mipmap.l8, R.mipmap.l9,
            R.mipmap.l10, R.mipmap.l11
    };
    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("等级介绍");
        // The caller passes the current user under the "data" extra; its level and points fill the
        // summary line below.
        userModel= (UserModel) getIntent().getSerializableExtra("data");
        mylevel.setText("当前等级为"+userModel.getUserlevel()+",当前积分为"+userModel.getUjif());
    }

    @Override
    public void initData() {
        OkHttpUtils
                .post()
                .url("http://api.example/ashx/UserInfoHandler.ashx")
                .addParams("action","userlevel")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(IntegralActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A body of exactly "0" means no levels; no adapter is set then, so the
                        // list stays empty.
                        if (!response.equals("0")){
                            List<IntegralModel> newdataList = GsonUtil.getList(IntegralModel.class,response);
                            // header row of the level table
                            IntegralModel model = new IntegralModel();
                            model.setImgtitle("图标");
                            model.setUserlevel("等级");
                            model.setJifen_min("所需积分");
                            dataList.add(model);
                            // When parsing yields null, only the header row is shown.
                            if (newdataList!=null){
                                for (int i=0;i<newdataList.size();i++){
                                    IntegralModel model1 = newdataList.get(i);
                                    // The icon is chosen by position in the response, not by the
                                    // level value the entry carries.
                                    model1.setImg(levelImg[i]);
                                    dataList.add(model1);
                                }
                            }
                            // A fresh adapter is created after the rows are filled, so no change
                            // notification is needed.
                            levelAdapter = new LevelAdapter(IntegralActivity.this,dataList);
                            listView.setAdapter(levelAdapter);
                        }
                    }
                });
    }

    @Override
    public void setListener() {

    }
}
