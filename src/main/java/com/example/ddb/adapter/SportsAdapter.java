/*
 * Binds each SportsModel post in a feed list to a recycled sports_item row: avatar and level
 * badge, author, time, emoji text, comment and like counts, an optional address, an optional
 * run-record card and a photo area. Every bind posts a query to the like endpoint, and the reply
 * sets the like icon and the model's islike flag. Tapping the like area then posts Insert or del
 * according to that flag and toggles the count on success. The photo field is split on '-' and
 * passed to initphoto, which picks a grid or a one-large-two-small layout by count. Taps open the
 * detail, profile, run-result, image-pager and share screens.
 */
package com.example.ddb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.MBaseAdapter;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.model.SportsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.ui.run.RunFinishActivity;
import com.example.ddb.ui.sports.ImagePagerActivity;
import com.example.ddb.ui.sports.SportsDetailActivity;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.view.MyGridView;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Rows are built from the shared context and dataList held by MBaseAdapter; each row's listeners
 * capture the SportsModel of that position, so a recycled row always acts on the item it was last
 * bound to.
 */
public class SportsAdapter extends MBaseAdapter<SportsModel> {

    public SportsAdapter(Context context, List<SportsModel> dataList) {
        super(context, dataList);
    }
    		/**
    		 * File uploaded by postImgtoNet; nothing in this class assigns it, so it must be set
    		 * before that method runs.
    		 */
    		private File screenPhoto;
		/**
		 * Level badges in order, indexed by userlevel - 1: level 1 maps to l1 at index 0 and level
		 * 11 to l11 at index 10, so levels outside 1..11 fall outside the array.
		 */
		private Integer[] images = { R.mipmap.l1, R.mipmap.l2,
				R.mipmap.l3, R.mipmap.l4, R.mipmap.l5, R.mipmap.l6,
				R.mipmap.l7, R.mipmap.l8, R.mipmap.l9, R.mipmap.l10,
				R.mipmap.l11};
    /**
     * Inflates and caches views only when convertView is null, then rebinds every field and
     * listener for the current position, because recycled rows still carry the previous item's
     * state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sports_item, null);
            holder.head_img = (ImageView) convertView.findViewById(R.id.sports_item_head_img);
            holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            holder.username_tv = (TextView) convertView.findViewById(R.id.sports_item_username_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.sports_item_time_tv);
            holder.content_tv = (TextView) convertView.findViewById(R.id.sports_item_content_tv);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.sports_item_comment_layout);
            holder.comment_tv = (TextView) convertView.findViewById(R.id.sports_item_comment_tv);
            holder.like_layout = (LinearLayout) convertView.findViewById(R.id.sports_item_lick_layout);
            holder.like_tv = (TextView) convertView.findViewById(R.id.sports_item_lick_tv);
            holder.share_layout = (LinearLayout) convertView.findViewById(R.id.sports_item_share_layout);
            holder.photo_layout = (FrameLayout) convertView.findViewById(R.id.sports_item_photo_layout);
            holder.top_layout = (RelativeLayout) convertView.findViewById(R.id.sport_item_top_layout);
            holder.like_img = (ImageView) convertView.findViewById(R.id.sports_item_lick_img);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.sports_item_photo_gridview);
            holder.run_img = (ImageView) convertView.findViewById(R.id.sports_item_run_img);
            holder.distance_tv = (TextView) convertView.findViewById(R.id.sports_item_distance_tv);
            holder.usetime_tv = (TextView) convertView.findViewById(R.id.sports_item_usetime_tv);
            holder.run_layout = (LinearLayout) convertView.findViewById(R.id.sports_item_run_layout);
            holder.address_tv = (TextView) convertView.findViewById(R.id.sports_item_address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The final local lets the anonymous listeners and network callbacks below reach this
        // row's model after getView returns.
        final SportsModel sportsModel = dataList.get(position);
        CommonUtil.setImageView(context,"http://sportsapp.example/suoluetu/" + sportsModel.getUimg(),R.mipmap.touxiang,0,holder.head_img);

			// Level is 1-based while the array is 0-based, hence the -1.
			holder.iv_level.setImageResource(images[
				sportsModel.getUserlevel() - 1]);
		
        holder.username_tv.setText(sportsModel.getUnic());
        holder.time_tv.setText(sportsModel.getSports_time());
        // sports_ydjl holds a JSON run record; a blank value hides the run card. trim() requires
        // the field to be non-null.
        if (TextUtils.isEmpty(sportsModel.getSports_ydjl().trim())) {
            holder.run_layout.setVisibility(View.GONE);
        } else {
            holder.run_layout.setVisibility(View.VISIBLE);
            // The card is shown even when runResult is empty; in that case its image and texts
            // keep whatever the recycled row last showed.
            HistoryModel model = GsonUtil.getObj(HistoryModel.class, sportsModel.getSports_ydjl());
            // runResult is a second JSON string nested inside the record, parsed separately into
            // distance, run time and pace.
            if (!TextUtils.isEmpty(model.getRunResult())) {
                RunMessageModel runMessageModel  = new Gson().fromJson(model.getRunResult(), RunMessageModel.class);
                CommonUtil.setImageView(context,"http://sportsapp.example/" + model.getUrlimg(),R.mipmap.touxiang,0,holder.run_img);
                holder.distance_tv.setText("跑步" + runMessageModel.getDistance());
                holder.usetime_tv.setText("用时" + runMessageModel.getRunTime() + "平均配速" + runMessageModel.getDiffTime());
            }
        }
        // Content goes through the emoji helper so smiley codes appear as images; SPANNABLE keeps
        // those spans in the TextView.
        Spannable span = EaseSmileUtils.getSmiledText(context, sportsModel.getSports_content());
        holder.content_tv.setText(span, TextView.BufferType.SPANNABLE);
        holder.comment_tv.setText("" + sportsModel.getSports_pl());
        holder.like_tv.setText("" + sportsModel.getSports_ds());
        // Same blank-check rule as the run record: an empty or whitespace-only address hides the
        // address line.
        if(sportsModel.getSports_add().trim().equals("")){
        	holder.address_tv.setVisibility(View.GONE);
        } else {
        	holder.address_tv.setVisibility(View.VISIBLE);
          holder.address_tv.setText(sportsModel.getSports_add());
        }
        // Final copy of the holder for the asynchronous callbacks, which outlive this call.
        final ViewHolder holderRef = holder;
        // The like image is tagged with this row's model so the async reply can check that the row
        // was not recycled for another item in the meantime.
        holder.like_img.setTag(sportsModel);
        // Asks the server whether the current user has liked this post; sent again on every bind,
        // including when a row scrolls back into view. A failed request leaves the icon and the
        // islike flag unchanged.
        OkHttpUtils.post().url("http://sportsapp.example/ashx/exceptionalHandler.ashx")
                .addParams("action", "wheregz")
                .addParams("exceptionalsports", "" + sportsModel.getId())
                .addParams("exceptionaluserID", "" + DDBApplication.getInstance().mUser.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // Reply "0" means liked and "1" not liked; any other reply changes
                        // nothing. The tag identity check keeps a stale reply from repainting a
                        // recycled row, but the model's flag is still updated.
                        if (response.equals("0")) {
                            if (holderRef.like_img.getTag() == sportsModel)
                                holderRef.like_img.setImageResource(R.mipmap.ic_activity_money);
                            sportsModel.setIslike(true);
                        } else if (response.equals("1")) {
                            if (holderRef.like_img.getTag() == sportsModel)
                                holderRef.like_img.setImageResource(R.mipmap.ic_activity_moneyd);
                            sportsModel.setIslike(false);
                        }
                    }
                });

        // Photo names are stored as one '-' separated string; trim() turns whitespace-only into
        // empty, which takes the else branch.
        String photoStr = sportsModel.getSports_img().trim();
        final List<String> photoList = new ArrayList<String>();
        if (photoStr.equals("")) {

        }

        if (!TextUtils.isEmpty(photoStr)) {
            // Example: "a.jpg-b.jpg" yields two names, while "a.jpg--b.jpg" yields an empty piece
            // that the check below skips, so photoList still has two entries.
            String[] phtotos = photoStr.split("-");
            if (phtotos != null) {
                for (int i = 0; i < phtotos.length; i++) {
                    if (phtotos[i] != null && !phtotos[i].equals("")) {
                        photoList.add(phtotos[i]);
                    }
                }
                // The grid is made visible first; initphoto hides it again in the three-photo
                // case.
                holder.gridView.setVisibility(View.VISIBLE);
                //switch layout
                initphoto(photoList,holder.photo_layout,holder.gridView);
            }
        } else {
            //空的
            holder.gridView.setVisibility(View.GONE);
            holder.photo_layout.setVisibility(View.GONE);
        }

        // The run record is parsed again at click time instead of reusing the bind-time parse.
        // lovecount and pkaixin must be numeric strings or parseInt throws; their sum is passed as
        // the string "lovecount", e.g. 3 and 4 give "7".
        holder.run_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryModel model = GsonUtil.getObj(HistoryModel.class, sportsModel.getSports_ydjl());
                RunMessageModel runMessageModel  = new Gson().fromJson(model.getRunResult(), RunMessageModel.class);
                int ax= Integer.parseInt(model.getLovecount());
                int pk= Integer.parseInt(model.getPkaixin());
                context.startActivity(new Intent(context, RunFinishActivity.class)
                        .putExtra("data", runMessageModel)
                        .putExtra("id", model.getId())
                        .putExtra("historyModel", model)
                        .putExtra("acId", model.getActiveID())
                        .putExtra("type", 2)
                        .putExtra("lovecount", ""+(ax+pk))
                        .putExtra("ax", ax)
                        .putExtra("pk", pk)
                        .putExtra("qstime", model.getQstime()));
            }
        });
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Round-trips the post through JSON so that every field whose JSON name matches a
                // UserModel field is copied across, then overrides the id with id1, because the
                // post's own id identifies the post rather than its author.
                UserModel userModel = new Gson().fromJson(new Gson().toJson(sportsModel), UserModel.class);
                userModel.setId(sportsModel.getId1());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });
        holder.username_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = new Gson().fromJson(new Gson().toJson(sportsModel), UserModel.class);
                 userModel.setId(sportsModel.getId1());
                context.startActivity(new Intent(context, PersonHomePageActivity.class).putExtra("data", userModel));
            }
        });

        // The header, the content text and the comment area all open the same detail screen with
        // this post.
        holder.top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SportsDetailActivity.class).putExtra("data", sportsModel));
            }
        });

        holder.content_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SportsDetailActivity.class).putExtra("data", sportsModel));
            }
        });
        holder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SportsDetailActivity.class).putExtra("data", sportsModel));
            }
        });

        holder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first photo name, when any, becomes the share image; the shared link is
                // built from the post id in both branches.
                if (photoList.size() > 0) {
                    ShareUtil.showShareSanFang(context, "运动圈分享", "分享一个动态",photoList.get(0), "http://sportsapp.example/ydfx.aspx?sport=" + sportsModel.getId(), 0);
                } else {
                	
                    ShareUtil.showShareSanFang(context, "运动圈分享", "分享一个动态","", "http://sportsapp.example/ydfx.aspx?sport=" + sportsModel.getId(), 0);
                }
            }
        });

        holder.like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> params = new HashMap<>();
                // islike, set by the bind-time query or an earlier tap, decides whether this tap
                // adds (Insert) or removes (del) the like.
                if (!sportsModel.islike()) {
                    params.put("action", "Insert");
                } else {
                    params.put("action", "del");
                }
                params.put("exceptionaluserID", "" + DDBApplication.getInstance().mUser.getId());
                params.put("exceptionalsports", "" + sportsModel.getId());

                OkHttpUtils.post().url("http://sportsapp.example/ashx/exceptionalHandler.ashx")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                // "0" is treated as failure and leaves everything unchanged; any
                                // other reply counts as success and flips the state.
                                if (response.equals("0")) {
                                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reads islike again at reply time and flips the counter, icon
                                    // and flag together; e.g. 5 likes and not liked becomes 6 and
                                    // liked. Unlike the bind-time query, this callback does not
                                    // check the image tag.
                                    if (!sportsModel.islike()) {
                                        holderRef.like_tv.setText("" + (sportsModel.getSports_ds() + 1));
                                        holderRef.like_img.setImageResource(R.mipmap.ic_activity_money);
                                        sportsModel.setIslike(true);
                                        sportsModel.setSports_ds(sportsModel.getSports_ds() + 1);
                                    } else {
                                        holderRef.like_tv.setText("" + (sportsModel.getSports_ds() - 1));
                                        holderRef.like_img.setImageResource(R.mipmap.ic_activity_moneyd);
                                        sportsModel.setIslike(false);
                                        sportsModel.setSports_ds(sportsModel.getSports_ds() - 1);
                                    }
                                }
                            }
                        });
            }
        });
        return convertView;
    }

    /**
     * Uploads screenPhoto as multipart field "file" and hands the server's reply to getShareUrl;
     * position is passed through and not otherwise used.
     */
    private void postImgtoNet(final int position) {
        OkHttpUtils.post().url("http://sportsapp.example/ashx/ImgUploadHandler.ashx")//
                .addFile("file", screenPhoto.getName(), screenPhoto).build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        getShareUrl(response, position);
                    }
                });
    }

    /**
     * Sends the uploaded image reference as the img query parameter; an error shows a toast, and a
     * successful reply is ignored.
     */
    private void getShareUrl(String imageUrl, int position) {
        OkHttpUtils.get().url("http://sportsapp.example/fenxiang.aspx?img=" + imageUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }


    //根据size不同，来分别实现对应的布局
    private void initphoto(final List<String> phtotoList, FrameLayout linearLayout, final MyGridView gridView) {
    	//清空 linearlayout 中的所有 view
    	linearLayout.removeAllViews();
        // Counts 1, 2 and 4 to 9 use the grid and 3 uses a custom layout; 0 or more than 9 photos
        // match no case, so only the removeAllViews above takes effect.
        switch (phtotoList.size()) {
            case 1:
            case 2:
            case 4://2*2
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                gridView.setVisibility(View.VISIBLE);
                // Columns by count: 1 photo gives 1 column, 2, 4 and 5 give 2, and 6 to 9 give 3,
                // so 4 photos form a 2x2 block.
                if (phtotoList.size() == 1) {
                    gridView.setNumColumns(1);
                } else if (phtotoList.size() == 2 || phtotoList.size() == 4 || phtotoList.size() == 5) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(3);
                }
                gridView.setHorizontalSpacing(20);
                gridView.setVerticalSpacing(20);
                // A new adapter is set on each bind because the grid in a recycled row still holds
                // the previous item's photos.
                SportPhotoAdapter sportPhotoAdapter = new SportPhotoAdapter(context, phtotoList);
                gridView.setAdapter(sportPhotoAdapter);
                //点击放大照片
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        // The pager receives the whole list plus the tapped index, so it can open
                        // on that photo and page through the others.
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }
                });
                break;
            // Three photos: one large image on the left and two small ones; the frame was emptied
            // above so the layout is not added twice on rebind.
            case 3:
                gridView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                View view3 = LayoutInflater.from(context).inflate(R.layout.sports_item_photo3, null);
                ImageView simpleDraweeView3_1 = (ImageView) view3.findViewById(R.id.sport_item_photo3_img1);
                ImageView simpleDraweeView3_2 = (ImageView) view3.findViewById(R.id.sport_item_photo3_img2);
                ImageView simpleDraweeView3_3 = (ImageView) view3.findViewById(R.id.sport_item_photo3_img3);

                WindowManager wm3 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Sizes come from the full display width: on a 1080-pixel screen with = 360, so
                // the large image is 720x720 and each small one 360x360.
                int with = wm3.getDefaultDisplay().getWidth() / 3;
                simpleDraweeView3_1.setLayoutParams(new LinearLayout.LayoutParams(with * 2, with * 2));
                simpleDraweeView3_2.setLayoutParams(new LinearLayout.LayoutParams(with, with));
                simpleDraweeView3_3.setLayoutParams(new LinearLayout.LayoutParams(with, with));
                // The large image uses with*2 as its size argument and the two small ones use
                // with-10.
                CommonUtil.setImageView(context,"http://sportsapp.example/suoluetu/" + phtotoList.get(0),R.mipmap.touxiang,with*2,simpleDraweeView3_1);
                CommonUtil.setImageView(context,"http://sportsapp.example/suoluetu/" + phtotoList.get(1),R.mipmap.touxiang,with-10,simpleDraweeView3_2);
                CommonUtil.setImageView(context,"http://sportsapp.example/suoluetu/" + phtotoList.get(2),R.mipmap.touxiang,with-10,simpleDraweeView3_3);
                simpleDraweeView3_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 0);
                        context.startActivity(intent);
                    }
                });
                simpleDraweeView3_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 1);
                        context.startActivity(intent);
                    }
                });
                simpleDraweeView3_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 2);
                        context.startActivity(intent);
                    }
                });
                // Only this case shows photo_layout; the grid cases never make it visible again,
                // so a recycled row keeps its previous visibility.
                linearLayout.addView(view3);
                break;
        }

    }

    /**
     * Holds one row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView head_img ,iv_level;
        TextView username_tv;
        TextView time_tv;
        TextView content_tv, address_tv;
        TextView comment_tv;
        LinearLayout comment_layout;
        TextView like_tv;
        LinearLayout like_layout;
        ImageView like_img;
        LinearLayout share_layout;
        FrameLayout photo_layout;
        MyGridView gridView;
        RelativeLayout top_layout;
        ImageView run_img;
        TextView distance_tv;
        TextView usetime_tv;
        LinearLayout run_layout;
    }
}
