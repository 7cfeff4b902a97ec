/*
 * Binds group rows (avatar, name, introduction, member count) into a list and shows each group's
 * straight-line distance from the device. The constructor starts a single high-accuracy location
 * request. Until its callback arrives, the cached coordinates stay at zero and the distance text
 * is blank. When onLocationChanged stores a fix, it calls notifyDataSetChanged, so getView rebinds
 * the visible rows and they now show distances.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.GroupModel;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupsAdapter extends MBaseAdapter<GroupModel> implements AMapLocationListener {

    /**
     * Created and started by initMap during construction, with this adapter registered as its
     * listener.
     */
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Both stay 0.0 until the first fix; getView treats a zero in either one as having no location
     * yet.
     */
    private double latitude;
    private double longitude;

    public GroupsAdapter(Context context, List<GroupModel> dataList) {
        super(context, dataList);
        initMap();
    }

    private void initMap() {
        mLocationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次
        locationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);

        // With setOnceLocation(true) the client reports one result, so every distance is measured
        // against that single position.
        mLocationClient.startLocation();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.friends_item, null);
            vh.photo = (CircleImageView) convertView.findViewById(R.id.friends_photo_img);
            vh.totallove = (TextView) convertView.findViewById(R.id.friends_totallove_tv);
            vh.zuijinlove = (TextView) convertView.findViewById(R.id.friends_zuijinlove_tv);
            vh.name = (TextView) convertView.findViewById(R.id.friends_name_tv);
            vh.lable_layout = (LinearLayout) convertView.findViewById(R.id.friends_lables_layout);
            vh.personnum = (TextView) convertView.findViewById(R.id.friends_personnum);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The label container is hidden on every bind, recycled views included.
        vh.lable_layout.setVisibility(View.GONE);
        GroupModel model = dataList.get(position);
        // The image URL is the fixed host plus the model's image path, and R.mipmap.touxiang is
        // passed as the placeholder resource.
        CommonUtil.setImageView(context, "http://img.example/" + model.getGroups_img(),
                R.mipmap.touxiang, 0, vh.photo);
        vh.name.setText(model.getGroups_mc());
        vh.zuijinlove.setText(model.getGroups_jj());
        vh.personnum.setText("人数: "+model.getGroups_rs());
        if (latitude != 0.00 && longitude != 0.00) {
            // Group coordinates arrive as strings and are parsed here, with getGroups_wd as
            // latitude and getGroups_jd as longitude, so both must be numeric text.
            LatLng groupLalng = new LatLng(Double.parseDouble(model.getGroups_wd()), Double.parseDouble(model.getGroups_jd()));
            LatLng myLalng = new LatLng(latitude, longitude);
            // calculateLineDistance gives metres as a float, and the int cast truncates it, so
            // 1234.9 shows as "1234米".
            int Distance = (int) AMapUtils.calculateLineDistance(groupLalng, myLalng);
            vh.totallove.setText(Distance+"米");
        }else{
            // Clearing the text keeps a recycled row from showing the distance of the row it last
            // held.
            vh.totallove.setText("");
        }
        return convertView;
    }


    class ViewHolder {
        TextView zuijinlove, totallove, name,personnum;
        LinearLayout lable_layout;
        CircleImageView photo;

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            // Rebinding the visible rows is what makes the distances appear once the fix arrives.
            notifyDataSetChanged();
        }
    }
}
