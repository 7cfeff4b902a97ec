/*
 * Binds PkListModel entries into one pklist_item layout. An entry with an empty start time shows
 * only its divider block. Any other entry shows a content block: an icon and time colour chosen by
 * the adapter-wide type, a time label, the name and a love count. getItemViewType sorts rows into
 * five categories from the pks flag, the start time, TimeUtil.getPkType and whether the current
 * user is userID1. getViewTypeCount reports five, so the ListView keeps a separate recycle pool
 * for each category. getView inflates the same layout for every category, so categories only
 * decide which recycled view a row gets back.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.TimeUtil;

import java.text.ParseException;
import java.util.List;

public class PkAdapter extends MBaseAdapter<PkListModel> {
    /**
     * ListView uses these values as indexes into its recycler, so they must stay in
     * 0..VIEW_TYPE-1.
     */
    final int TYPE1 = 0;
    final int TYPE2 = 1;
    final int TYPE3 = 2;       //已结束
    final int TYPE4 = 3;
    final int TYPE5 = 4;

    /**
     * Must equal the number of distinct non-negative values getItemViewType can return.
     */
    private int VIEW_TYPE = 5; //布局的个数

    /**
     * Picks the icon and time colour; values other than 1 and 2 leave whatever the recycled view
     * already shows.
     */
    private int type;

    public PkAdapter(Context context, List<PkListModel> dataList,int type) {
        super(context, dataList);
        this.type = type;
    }

    //判断当前item是属于哪个type
    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, the value left when the times fail to parse;
        // such a row's view is not recycled.
        int ret = -1;
        // Any pks other than 0 puts the row in TYPE3, whatever its times.
        if(dataList.get(position).getPks() == 0){
            if (TextUtils.isEmpty(dataList.get(position).getPstime())) {
                ret = TYPE5;
            } else {
                try {
                    int pkType = TimeUtil.getPkType(dataList.get(position).getPstime(), dataList.get(position).getPetime());
                    // pkType 0 or 1 gives TYPE2 when there is no pkID or the current user is
                    // userID1, and TYPE4 otherwise. Any other pkType gives TYPE3. Example: pkType
                    // 1, pkID set and userID1 of 3 with a current user of 5 gives TYPE4.
                    if (pkType == 0 || pkType == 1) {
                        if (dataList.get(position).getPkID() == null) {
                            ret = TYPE2;
                        } else if (dataList.get(position).getUserID1() == DDBApplication.getInstance().mUser.getId()) {
                            ret = TYPE2;
                        } else {
                            ret = TYPE4;
                        }
                    } else {
                        ret = TYPE3;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else {
            ret = TYPE3;
        }
        return ret;
    }

    //有多少种不同的布局
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pklist_item, null);
            holder.diver_layout = (LinearLayout) convertView.findViewById(R.id.pklist_item_diver);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.pklist_item_content_layout);

            holder.pk_img = (ImageView) convertView.findViewById(R.id.pklist_item_pk_img);
            holder.name_tv = (TextView) convertView.findViewById(R.id.pklist_item_name_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.pklist_item_time_tv);
            holder.lovecount_tv = (TextView) convertView.findViewById(R.id.pklist_item_lovecount_tv);
            holder.personnum_tv = (TextView) convertView.findViewById(R.id.pklist_item_personnum_tv);
            holder.rank_tv = (TextView) convertView.findViewById(R.id.pklist_item_rank_tv);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        PkListModel pkListModel = dataList.get(position);

        // The divider and content blocks are swapped in both branches, because a recycled view may
        // arrive with either one visible.
        if (TextUtils.isEmpty(pkListModel.getPstime())) {
            holder.diver_layout.setVisibility(View.VISIBLE);
            holder.content_layout.setVisibility(View.GONE);
        } else {
            holder.diver_layout.setVisibility(View.GONE);
            holder.content_layout.setVisibility(View.VISIBLE);

            // Type 1 uses the pk1 icon and type 2 the pk2 icon, each with its own fixed colour for
            // the time label.
            switch (type) {
                case 1:
                    holder.pk_img.setImageResource(R.mipmap.pk1);
                    holder.time_tv.setTextColor(Color.parseColor("#FA4443"));
                    break;
                case 2:
                    holder.pk_img.setImageResource(R.mipmap.pk2);
                    holder.time_tv.setTextColor(Color.parseColor("#EC9A46"));
                    break;
            }

        // With pks 0, the label comes from TimeUtil.getListTime applied to both times parsed as
        // "yyyy-MM-dd HH:mm:ss". With pks 1, it is a fixed "ended" label. Other pks values set no
        // time text here.
        if(pkListModel.getPks() == 0){
            if (TextUtils.isEmpty(pkListModel.getPstime())) {
                holder.time_tv.setText("");
            } else {
                try {
                    holder.time_tv.setText(TimeUtil.getListTime(TimeUtil.stringToLong(pkListModel.getPstime(), "yyyy-MM-dd HH:mm:ss"), TimeUtil.stringToLong(pkListModel.getPetime(), "yyyy-MM-dd HH:mm:ss")));
                } catch (ParseException e) {
                    // If parsing fails, the label keeps the text of the view's previous row.
                    e.printStackTrace();
                }
            }
        }else if(pkListModel.getPks() == 1){
            holder.time_tv.setText("已结束");
        }


            // An empty name blanks both labels, so a recycled row does not keep an earlier entry's
            // name or count.
            if (TextUtils.isEmpty(pkListModel.getPname())) {
                holder.name_tv.setText("");
                holder.lovecount_tv.setText("");
            } else {
                holder.name_tv.setText(pkListModel.getPname());
                holder.lovecount_tv.setText("爱心值: " + pkListModel.getZhongaixin());
            }

            }

        return convertView;
    }

    /**
     * One holder fits every category, because all rows inflate the same layout.
     */
    class ViewHolder{
        LinearLayout diver_layout;
        RelativeLayout content_layout;
        ImageView pk_img;
        TextView name_tv,time_tv,lovecount_tv,personnum_tv,rank_tv;
    }

}
