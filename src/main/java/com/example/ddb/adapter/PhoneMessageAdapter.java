/*
 * Lists PhoneMessageModel contacts, each with its photo bitmap and name, and an invite button. The
 * button calls CommonUtil.sendMessage with the contact's phone number and a fixed invitation text.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.model.PhoneMessageModel;
import com.example.ddb.util.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PhoneMessageAdapter extends MBaseAdapter<PhoneMessageModel> {

    public PhoneMessageAdapter(Context context, List<PhoneMessageModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.phonemessage_item,null);
            holder.photo= (CircleImageView) convertView.findViewById(R.id.phonemessage_photo_img);
            holder.name= (TextView) convertView.findViewById(R.id.phonemessage_name_tv);
            holder.invitation= (TextView) convertView.findViewById(R.id.phonemessage_invitation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhoneMessageModel phoneMessageModel= dataList.get(position);

        // The photo is a Bitmap already held by the model, so it is set directly without loading
        // anything.
        holder.photo.setImageBitmap(phoneMessageModel.getPhoto());
        holder.name.setText(phoneMessageModel.getPhoneName());
        // A new listener on each bind captures this row's final model, so a recycled button never
        // invites the contact of an earlier row.
        holder.invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.sendMessage(context,phoneMessageModel.getPhoneNumber(),"我在动动帮，邀你和我一起运动，快来吧！下载地址：https://www.baidu.com/");
            }
        });
        return convertView;
    }

    /**
     * Holds the looked-up subviews so recycled rows skip findViewById.
     */
    class ViewHolder{
        CircleImageView photo;
        TextView name,invitation;
    }

}
