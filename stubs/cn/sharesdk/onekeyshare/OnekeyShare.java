/* Stand-in for ShareSDK's OnekeyShare: show() opens a plain list dialog of the platforms (微信, QQ,
 * 新浪微博) followed by the custom buttons given with setCustomerLogo. Picking a platform shares
 * through that Platform (which succeeds) and toasts "分享成功" when it reports completion; picking a
 * custom button calls its click listener. The QQ-zone/site fields and the image URL are accepted and
 * not used. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, QQ.NAME, SinaWeibo.NAME};
    private static final String[] PLATFORM_LABELS = {"微信", "QQ", "新浪微博"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<String> customLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customListeners = new ArrayList<View.OnClickListener>();

    /**
     * Themes, dialog mode and the SSO switch are ignored in this stub, while OnekeyShare uses them
     * to choose how its share page looks and how sign-in runs.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    /**
     * The image URL is dropped here, while OnekeyShare fetches and shares that image; only the
     * image path reaches the ShareParams.
     */
    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    /**
     * Comment, site and site URL are dropped in this stub, while OnekeyShare passes them on to the
     * platforms that use them.
     */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    /**
     * Shows a plain list and shares as soon as an item is picked, with no edit page, unlike
     * OnekeyShare's platform grid followed by an editing page.
     */
    public void show(final Context context) {
        List<String> items = new ArrayList<String>();
        for (String label : PLATFORM_LABELS) {
            items.add(label);
        }
        items.addAll(customLabels);
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < PLATFORMS.length) {
                            Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                            platform.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(Platform platform, int action, Throwable t) {
                                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                }
                            });
                            platform.share(params);
                        } else {
                            customListeners.get(which - PLATFORMS.length)
                                    .onClick(((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .show();
    }
}
