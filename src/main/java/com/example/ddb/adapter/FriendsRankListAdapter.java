/*
 * Renders a friends ranking list with two row kinds. Entries whose getType() is 0 become
 * single-text rows showing getUname(), and all others become ranking rows with a rank marker,
 * avatar, nickname, love value and progress bar. getItemViewType and getViewTypeCount tell the
 * list which recycled views fit which rows, and getView inflates or reuses the matching layout and
 * holder before binding. Rank markers come from each model's own getPosition(), not from the
 * adapter position.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendsRankListAdapter extends MBaseAdapter<UserModel> {
    public FriendsRankListAdapter(Context context, List<UserModel> dataList) {
        super(context, dataList);

    }

    /**
     * Two layouts are used, so getItemViewType must return only 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any nonzero getType() maps to view type 1, which keeps the value inside the range
        // declared above.
        return dataList.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        // The type is read once and steers inflation, tag casting and binding. Because the list
        // recycles views only within one type, the cast of a recycled view's tag matches the
        // holder stored when that view was inflated.
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case 0:
                    holder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.friends_rank_item1, null);
                    holder1.tv = (TextView) convertView.findViewById(R.id.friends_rank_item1_name);
                    convertView.setTag(holder1);
                    break;
                case 1:
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.friends_rank_item, null);
                    holder.ranklist_img = (TextView) convertView.findViewById(R.id.friends_rank_item_ranklist_img);
                    holder.ranklist_tv = (TextView) convertView.findViewById(R.id.friends_rank_item_ranklist_tv);
                    holder.head = (CircleImageView) convertView.findViewById(R.id.friends_rank_item_head_img);
                    holder.name = (TextView) convertView.findViewById(R.id.friends_rank_item_name_tv);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.friends_rank_item_progress);
                    holder.lovecount = (TextView) convertView.findViewById(R.id.friends_rank_item_lovecount_tv);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            if (type == 1) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == 0) {
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }
        if (type == 1) {
            // Model positions 0 to 2 get a medal background with fixed ordinal text and hide the
            // number. Any other position hides the medal and shows position + 1, so position 5
            // displays 6.
            if (dataList.get(position).getPosition() == 0) {
                holder.ranklist_img.setVisibility(View.VISIBLE);
                holder.ranklist_img.setText("第一名");
                holder.ranklist_img.setBackgroundResource(R.mipmap.bg_ranklist_1);
                holder.ranklist_tv.setVisibility(View.GONE);
            } else if (dataList.get(position).getPosition() == 1) {
                holder.ranklist_img.setVisibility(View.VISIBLE);
                holder.ranklist_img.setText("第二名");
                holder.ranklist_img.setBackgroundResource(R.mipmap.bg_ranklist_2);
                holder.ranklist_tv.setVisibility(View.GONE);
            } else if (dataList.get(position).getPosition() == 2) {
                holder.ranklist_img.setVisibility(View.VISIBLE);
                holder.ranklist_img.setText("第三名");
                holder.ranklist_img.setBackgroundResource(R.mipmap.bg_ranklist_3);
                holder.ranklist_tv.setVisibility(View.GONE);
            } else {
                holder.ranklist_img.setVisibility(View.GONE);
                holder.ranklist_tv.setVisibility(View.VISIBLE);
                holder.ranklist_tv.setText((dataList.get(position).getPosition() + 1) + "");
            }
            CommonUtil.setImageView(context, "http://app-server.example/" + dataList.get(position).getUimg(), R.mipmap.touxiang, 0, holder.head);
            holder.name.setText(dataList.get(position).getUnic());
            holder.lovecount.setText("爱心值: " + dataList.get(position).getCount());
            // Every ranking row scales its bar against the count of the entry at list index 3. The
            // list therefore needs at least four entries, and both counts must parse as integers
            // or parseInt throws NumberFormatException.
            holder.progressBar.setMax(Integer.parseInt(dataList.get(3).getCount()));
            holder.progressBar.setProgress(Integer.parseInt(dataList.get(position).getCount()));

        } else {
            holder1.tv.setText(dataList.get(position).getUname());
        }

        return convertView;
    }

    class ViewHolder {
        TextView ranklist_img;
        TextView ranklist_tv;
        CircleImageView head;
        TextView name;
        TextView lovecount;
        ProgressBar progressBar;
    }

    /**
     * Holder for the single-text rows of type 0.
     */
    class ViewHolder1 {
        TextView tv;
    }

}
