/*
 * Independent static helpers with no shared state. They cover Glide image loading, screenshots
 * saved to the app's cache folder, reading phone contacts with photos, the SMS compose intent, the
 * soft keyboard, number formatting and spans, and AMap coordinate conversion.
 */
package com.example.ddb.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.example.ddb.R;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.PhoneMessageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具：加载图片、截屏、通讯录、短信、键盘、坐标转换、数字格式化
 */
public class CommonUtil {

    /**
     * 加载网络图片或本地图片
     *
     * @param defaultRes 占位图和失败图，0表示没有
     * @param size       图片宽高（像素），0表示不指定
     */
    public static void setImageView(Context context, String url, int defaultRes, int size, ImageView imageView) {
        // Every request is center-cropped with no fade-in; the placeholder and size are added only
        // when they are set.
        DrawableRequestBuilder<String> builder = Glide.with(context)
                .load(url)
                .centerCrop()
                .dontAnimate();
        if (defaultRes != 0) {
            builder = builder.placeholder(defaultRes).error(defaultRes);
        }
        if (size > 0) {
            // Forces a square decode of size by size pixels.
            builder = builder.override(size, size);
        }
        builder.into(imageView);
    }

    /**
     * 截取当前界面并保存成png文件，失败返回null
     */
    public static File saveCurrentImage(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        try {
            // Uses the decor view's current size; before layout, width or height is 0,
            // createBitmap throws, and the catch returns null.
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            // The millisecond timestamp keeps successive screenshots from overwriting each other.
            File file = new File(DDBApplication.Cahce_DDB, "screenshot_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The pixels are freed once written; callers get only the file.
            bitmap.recycle();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取手机通讯录
     */
    public static List<PhoneMessageModel> getPhoneContacts(Context context) {
        List<PhoneMessageModel> list = new ArrayList<PhoneMessageModel>();
        ContentResolver resolver = context.getContentResolver();
        // Queries phone-number rows, so a contact with three numbers yields three entries.
        // Projection order fixes the indexes used below: 0 name, 1 number, 2 photo id, 3 contact
        // id.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                PhoneMessageModel model = new PhoneMessageModel();
                model.setPhoneName(cursor.getString(0));
                model.setPhoneNumber(number);
                Bitmap photo = null;
                // A positive photo id means the contact has a photo; it is opened through the
                // contact id.
                if (cursor.getLong(2) > 0) {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(3));
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    photo = BitmapFactory.decodeStream(input);
                }
                // Falls back to the default avatar when there is no photo or the stream did not
                // decode.
                if (photo == null) {
                    photo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.touxiang);
                }
                model.setPhoto(photo);
                list.add(model);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 打开短信界面给phone发送text
     */
    public static void sendMessage(Context context, String phone, String text) {
        // The smsto: URI opens a messaging app with the recipient set; sms_body pre-fills the
        // text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void ShowKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * (value / divisor + add) 按pattern格式化，如 ("0.00", 1500, 1000, 0) -> "1.50"
     */
    public static String getDoubleforString(String pattern, double value, int divisor, int add) {
        // Division is done in double, so the int divisor does not truncate: ("0.0", 2500, 1000, 1)
        // gives 2.5 + 1 = "3.5".
        return new DecimalFormat(pattern).format(value / divisor + add);
    }

    /**
     * 数字正常大小，单位缩小一半
     */
    public static SpannableString getSpannableString(String number, String unit) {
        SpannableString spannableString = new SpannableString(number + unit);
        // The span runs from the end of the number to the end of the text: ("12", "km") shows "km"
        // at half size.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), number.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * GPS坐标转换为高德坐标
     */
    public static LatLng getGDLatLng(Context context, LatLng gpsLatLng) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // The input is taken as a GPS (WGS-84) coordinate and returned in AMap's coordinate
        // system.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(gpsLatLng);
        return converter.convert();
    }

    /**
     * 地图的LatLng转换为搜索用的LatLonPoint
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
