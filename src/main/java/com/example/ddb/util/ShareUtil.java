/*
 * Opens the ShareSDK one-key share dialog, filled from the arguments. Each method initialises
 * ShareSDK, sets up an OnekeyShare in classic dialog mode with SSO disabled, fills in title, text,
 * image and links, and shows it. When no link is given, the title link and target link both point
 * to a share page on the share host, keyed by the image path. The two showShare overloads add a
 * button that opens InvitationActivity with the given models as extras, while showShareApp writes
 * the launcher icon to the app files directory and shares it together with a download link.
 */
package com.example.ddb.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.example.ddb.R;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.ui.news.InvitationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareUtil {
    /**
     * The plain share dialog, with no custom button.
     */
    public static  void   showShareSanFang(final Context context, String title, String text, String imgUrl, final String linkurl, final int type){
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        if (TextUtils.isEmpty(linkurl)){
            // An empty linkurl falls back to the share page on the share host, with imgUrl as its
            // img query value.
            oks.setTitleUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setTitleUrl(linkurl);
        }

        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        //分享网络图片
        if (!TextUtils.isEmpty(imgUrl)){
            // A non-empty imgUrl is read as a path on the share host. Otherwise image_test.png in
            // the app files directory is shared, and no method here writes that file.
            oks.setImageUrl("http://share.example/" + imgUrl);
        }else {
            //分享本地图片
            oks.setImagePath(context.getFilesDir() + File.separator + "image_test.png");
        }
        // url在微信、易信、人人和QQ空间使用，否则可以不提供
        if (TextUtils.isEmpty(linkurl)){
            // Same fallback as the title link, so with an empty linkurl both links lead to the
            // same page.
            oks.setUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setUrl(linkurl);
        }
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("动动帮你值得拥有");
        // site站点名称,仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl站点地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(context);
    }

    /**
     * Same dialog as showShareSanFang plus a custom button; type reaches InvitationActivity only
     * through that button.
     */
    public static void showShare(final Context context, String title, String text, String imgUrl, final String linkurl, final ActiveModel activeModel,final int type) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        if (TextUtils.isEmpty(linkurl)){
            oks.setTitleUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setTitleUrl(linkurl);
        }

        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        //分享网络图片
        if (!TextUtils.isEmpty(imgUrl)){
            oks.setImageUrl("http://share.example/" + imgUrl);
        }else {
            //分享本地图片
            oks.setImagePath(context.getFilesDir() + File.separator + "image_test.png");
        }
        // url在微信、易信、人人和QQ空间使用，否则可以不提供
        if (TextUtils.isEmpty(linkurl)){
            oks.setUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setUrl(linkurl);
        }
        oks.setComment("动动帮你值得拥有");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");
        //自定义分享按钮
        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The decoded launcher icon and this label form the extra button in the share grid.
        String label = "分享给朋友";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null activeModel the button does nothing. No new-task flag is set, so the
                // Context passed in should be an Activity.
                if (activeModel!=null){
                    context.startActivity(new Intent(context, InvitationActivity.class).putExtra("data", activeModel).putExtra("type",type));
                }
            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);

        oks.show(context);

    }
    /**
     * Variant for PK shares. When type is 2, the title and text come from pkListModel, and the
     * button also forwards issign, pkListModel and pkidStatus to InvitationActivity.
     */
    public static void showShare(final Context context, String title, String text, String imgUrl, final String linkurl, final  ActiveModel activeModel, final  PkListModel pkListModel,final  boolean issign,final int pkidStatus,final int type) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Type 2 calls pkListModel's getters directly, so it needs a non-null pkListModel. Other
        // types use the title and text arguments, and pkListModel may then be null.
        if(type==2){
            // type为2时使用pk的名称和描述
            oks.setTitle(pkListModel.getPname());
            oks.setText(pkListModel.getPkDesc());
        }else{
            // title标题，微信、QQ和QQ空间等平台使用
            oks.setTitle(title);
            oks.setText(text);
        }
        // titleUrl QQ和QQ空间跳转链接
        if (TextUtils.isEmpty(linkurl)){
            oks.setTitleUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setTitleUrl(linkurl);
        }

        //分享网络图片
        if (!TextUtils.isEmpty(imgUrl)){
            oks.setImageUrl("http://share.example/" + imgUrl);
        }else {
            //分享本地图片
            oks.setImagePath(context.getFilesDir() + File.separator + "image_test.png");
        }
        // url在微信、易信、人人和QQ空间使用，否则可以不提供
        if (TextUtils.isEmpty(linkurl)){
            oks.setUrl("http://share.example/fenxiang.aspx?img="+imgUrl);
        }else {
            oks.setUrl(linkurl);
        }
        oks.setComment("动动帮你值得拥有");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");
        //自定义分享按钮
        Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        String label = "分享给朋友";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeModel!=null){
                    // The button is still gated only on activeModel, and a null pkListModel is
                    // forwarded as is.
                    context.startActivity(new Intent(context, InvitationActivity.class).putExtra("issign",issign).putExtra("pkListModel",pkListModel).putExtra("data", activeModel).putExtra("pkidStatus",pkidStatus).putExtra("type",type));
                }
            }
        };

        oks.setCustomerLogo(enableLogo, label, listener);
        oks.show(context);

    }

    //分享app
    public static void showShareApp(Context context, String title, String text, String loadUrl) {
        // Shares the app itself, using loadUrl as the title link, target link and site link.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(loadUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        //获取icon
        BitmapDrawable launcherIcon = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher);
        // The cast requires the launcher drawable to be a BitmapDrawable, since its bitmap is
        // written out as the share image.
        Bitmap icon = launcherIcon.getBitmap();
        //写到应用私有目录
        String iconFileName = "image_launcher.png";
        // The same file name is used each time, so each call overwrites the icon file.
        String iconFilePath = context.getFilesDir() + File.separator + iconFileName;
        try {
            // PNG is lossless, so the quality value 100 has no effect. If writing fails, the error
            // is logged and the dialog still opens with this path.
            OutputStream os = new FileOutputStream(iconFilePath);
            icon.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }

        // imagePath是本地的图片路径
        oks.setImagePath(iconFilePath);
        // url在微信、易信、人人和QQ空间使用，否则可以不提供
        oks.setUrl(loadUrl);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("动动帮你值得拥有");
        // site站点名称,仅在QQ空间使用
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl站点地址，仅在QQ空间使用
        oks.setSiteUrl(loadUrl);
        oks.show(context);
    }
}
