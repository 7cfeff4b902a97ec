/*
 * Shows a group's full weekly ranking. The group id arrives as the groupid extra, and one BZLP
 * request to the groups handler returns the members' weekly rows. These rows are sorted by total
 * score and shown in a list.
 */
package com.example.ddb.ui.news;

import android.os.Bundle;
import android.widget.ListView;

import com.example.ddb.R;
import com.example.ddb.adapter.GroupWeekAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.model.WeekModel;
import com.example.ddb.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_group_all_rank)
public class GroupAllRankActivity extends BaseActivity {

    @ViewInject(R.id.group_all_rank_listView)
    private ListView listView;

    private GroupWeekAdapter groupWeekAdapter;
    private int id;

    private List<WeekModel> weekDataList = new ArrayList<>();

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("团运动排名");
    }

    @Override
    public void initData() {
        // A missing extra yields 0, which is still sent as the id.
        id = getIntent().getIntExtra("groupid",0);
        Map<String, String> weekParams = new HashMap<>();
        weekParams.put("action", "BZLP");
        weekParams.put("id",id+"");
        OkHttpUtils.post().url("http://api.example/ashx/groupsHandler.ashx")
                .params(weekParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // A body of "0" means no rows. In that case, and on error or an empty
                        // list, no adapter is set and the list stays blank.
                        if(!response.equals("0")) {
                            weekDataList = GsonUtil.getList(WeekModel.class,response);
                            if(weekDataList.size()>0){
                                Collections.sort(weekDataList,new SortByaixin());
                                // The adapter is created only after sorting, so it receives the
                                // rows highest first.
                                groupWeekAdapter = new GroupWeekAdapter(GroupAllRankActivity.this,weekDataList);
                                listView.setAdapter(groupWeekAdapter);
                            }

                        }
                    }
                });
    }

    @Override
    public void setListener() {

    }

    /**
     * Orders WeekModel rows by descending week_aixin. For each side it first computes
     * week_pk_aixin plus week_run_aixin and stores that sum in the model.
     */
    public class SortByaixin implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            WeekModel lemployee = (WeekModel) lhs;
            WeekModel remployee = (WeekModel) rhs;
            lemployee.setWeek_aixin(lemployee.getWeek_pk_aixin() + lemployee.getWeek_run_aixin());
            remployee.setWeek_aixin(remployee.getWeek_pk_aixin() + remployee.getWeek_run_aixin());
            // Right is compared to left to reverse the natural order, so totals 5 and 8 sort as 8
            // then 5.
            return remployee.getWeek_aixin().compareTo(lemployee.getWeek_aixin());
        }
    }
}
