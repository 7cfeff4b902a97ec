/*
 * Lists nearby people or nearby groups around the device's current position, chosen by the integer
 * "type" extra. setView sets the title, shows a loading dialog and starts a high-accuracy AMap
 * location request, with this activity as the listener. After the first successful fix,
 * onLocationChanged stops locating and posts the longitude and latitude to the matching server
 * handler. The response either installs an empty-state view or is parsed into groupList or
 * friendsList and bound to a new adapter. onItemClick reads from whichever of those lists type
 * selects, and only the request callbacks dismiss the loading dialog.
 */
package com.example.ddb.ui.sports;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.ddb.R;
import com.example.ddb.adapter.FriendsAdapter;
import com.example.ddb.adapter.GroupsAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.FriendsModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.ui.news.GroupHomePagerActivity;
import com.example.ddb.ui.news.PersonHomePageActivity;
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

@ContentView(R.layout.activity_nearby)
public class NearByActivity extends BaseActivity implements AMapLocationListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.nearby_listView)
    private PullToRefreshListView mListView;
    private ListView listView;
    // 1: nearby people, 2: nearby groups
    private int type;
    /**
     * Created in setUpMap and released in onDestroy, which then clears this reference.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;
    private GroupsAdapter groupsAdapter;
    private FriendsAdapter friendsAdapter;
    /**
     * Both lists are replaced wholesale by each parsed response together with their adapter, so
     * item clicks index into the list the current adapter shows.
     */
    private List<GroupModel> groupList = new ArrayList<>();
    private List<FriendsModel> friendsList = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        // Defaults to 0 when the extra is missing; any value other than 1 gets the groups title.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            setTitleBarTitle("附近的人");
        } else {
            setTitleBarTitle("附近的团");
        }
        loadingDialog = new LoadingDialog(this, "正在请求....");
        loadingDialog.show();
        listView = mListView.getRefreshableView();
        // Refresh gestures are off, so results come only from the single location-driven request.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setUpMap();
    }

    private void setUpMap() {
        mLocationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);
        // Results arrive asynchronously through onLocationChanged, since this activity is the
        // registered listener.
        mLocationClient.startLocation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix that is null or carries a nonzero error code is ignored and locating continues, so
        // the loading dialog stays visible until a usable fix arrives.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Stopping on the first good fix means each opening of the screen sends a single
            // server request.
            mLocationClient.stopLocation();
            String url = null;
            Map<String, String> params = new HashMap<>();
            if (type == 2) {
                url = "http://api.example/ashx/groupsHandler.ashx";
                params.put("action", "Wherefjt");
                // Longitude goes to the parameter ending in "jd" and latitude to the one ending in
                // "wd", both sent as decimal strings built by concatenation; the people branch
                // below uses the same pairing.
                params.put("groupsjd", aMapLocation.getLongitude() + "");
                params.put("groupswd", aMapLocation.getLatitude() + "");
            } else if (type == 1) {
                url = "http://api.example/ashx/UserInfoHandler.ashx";
                params.put("action", "Wherefjr");
                params.put("ujd", aMapLocation.getLongitude() + "");
                params.put("uwd", aMapLocation.getLatitude() + "");
            }
            OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    loadingDialog.dismiss();
                    Log.i("TAG", String.valueOf(e.getMessage()));
                    Toast.makeText(NearByActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    Log.i("TAG", response);
                    // A "0" body means nothing was found; the inflated empty view with a no-data
                    // message is attached instead of binding an adapter.
                    if (response.equals("0")) {
                        View viewe = LayoutInflater.from(NearByActivity.this).inflate(R.layout.emptyview, null);
                        TextView text_e = (TextView) viewe.findViewById(R.id.text_e);
                        text_e.setText("暂无数据");
                        mListView.setEmptyView(viewe);
                    } else {
                        // Any type other than 2 is parsed as people, matching the else branch of
                        // onItemClick.
                        if (type == 2) {
                            groupList = GsonUtil.getList(GroupModel.class, response);
                            groupsAdapter = new GroupsAdapter(NearByActivity.this, groupList);
                            listView.setAdapter(groupsAdapter);
                        } else {
                            friendsList = GsonUtil.getList(FriendsModel.class, response);
                            friendsAdapter = new FriendsAdapter(NearByActivity.this, friendsList);
                            listView.setAdapter(friendsAdapter);
                        }
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client's resources; the field is then dropped.
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 2) {
            // Header rows are subtracted so the click position matches the list index; with one
            // header, position 1 selects element 0 of the current list.
            startActivity(new Intent(this, GroupHomePagerActivity.class).putExtra("data", groupList.get(position - listView.getHeaderViewsCount())));
        } else {
            startActivity(new Intent(this, PersonHomePageActivity.class).putExtra("data", friendsList.get(position - listView.getHeaderViewsCount())));
        }
    }
}
