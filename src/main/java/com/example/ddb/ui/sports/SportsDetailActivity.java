/*
 * Shows one sports-circle post, passed in the intent under "data", as the header of a list whose
 * rows are that post's comments. After setup it loads the post's reward list and comments from
 * server handlers. Likes, comments, replies, deletes and sharing are handled in the click
 * callbacks. After each successful change the local SportsModel counters are updated and the
 * affected list is reloaded. The reply target is kept in fuhuiname: a comment tap sets it, and the
 * next submit or a keyboard-closed layout pass clears it.
 */
package com.example.ddb.ui.sports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.example.ddb.R;
import com.example.ddb.adapter.LikePhotoAdapter;
import com.example.ddb.adapter.SportComAdapter;
import com.example.ddb.adapter.SportPhotoAdapter;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.LikeModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.model.SportComModel;
import com.example.ddb.model.SportsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.util.CommonUtil;
import com.example.ddb.util.GsonUtil;
import com.example.ddb.util.ShareUtil;
import com.example.ddb.view.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.utils.EaseSmileUtils;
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

/**
 * 运动圈详情
 */
@ContentView(R.layout.activity_sportsdetail)
public class SportsDetailActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, OnItemClickListener {
    /**
     * The pull-to-refresh wrapper only holds the list here, because setView disables its pull
     * mode.
     */
    @ViewInject(R.id.sportsdetail_listview)
    private PullToRefreshListView mListView;
    /**
     * The inner ListView returned by getRefreshableView; the post header sits above the comments,
     * so comment row positions are offset by the header count.
     */
    private ListView listView;
    private SportComAdapter adapter;
    /**
     * Comment rows bound to the SportComAdapter; only initComment fills it, and it is cleared
     * before every reload.
     */
    private List<SportComModel> dataList = new ArrayList<>();
    /**
     * The full reward list parsed from the server; only its first six avatar paths are copied into
     * photoLikeList, which backs like_gridview.
     */
    private List<UserModel> likedataList = new ArrayList<>();
    private List<String> photoLikeList=new ArrayList<>();
    /**
     * The post shown here; its comment count, reward count and islike flag are changed locally
     * after successful server calls, so the header text stays in step without refetching the post.
     */
    private SportsModel sportsModel;//运动圈模型
    ImageView head_img;
    TextView username_tv;
    TextView time_tv;
    TextView content_tv;
    MyGridView myGridView;
    LinearLayout like_layout;
    TextView like_tv;

    LinearLayout comment_layout;
    TextView comment_tv;

    LinearLayout share_layout;
    FrameLayout photo_layout;
    TextView distance_tv;
    TextView usetime_tv;
    TextView address_tv;
    ImageView run_img;
    LinearLayout run_layout;
    RelativeLayout top_layout;
    LinearLayout bottom_layout;
    @ViewInject(R.id.sportsdetail_submit)
    private TextView submit;
    //评论
    @ViewInject(R.id.sportsdetail_comment)
    private EditText comment_et;
    /**
     * Set when the current user taps their own comment and read later by the AlertView callback
     * when the delete action sheet is confirmed; sportID below is filled the same way.
     */
    private int deletId;
    private int sportID;
    private TextView like_tv1,comment_tv1,delect_iv;
    private GridView like_gridview;
    private ImageView like_img,like_arrow;
    @ViewInject(R.id.sportsdetail_root)
    private RelativeLayout rootView;
    /**
     * Kept so the AlertView callback can tell the post-delete dialog apart from the comment action
     * sheet, which is not stored.
     */
    private AlertView alertView1;
    private LikePhotoAdapter likeAdapter;
    //分享的图片集合
    private List<String> photoList;
    @Override
    public void setView(Bundle savedInstanceState) {
        // Injection must run first, because mListView, rootView, submit and comment_et are all
        // read below.
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("详情");
        // Every later step dereferences sportsModel, so the intent must carry a SportsModel under
        // "data".
        sportsModel = (SportsModel) getIntent().getSerializableExtra("data");

        listView = mListView.getRefreshableView();
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new SportComAdapter(this, dataList);
        listView.setAdapter(adapter);

        // The post layout is reused as the list header, and initView fills it from sportsModel.
        View view = LayoutInflater.from(this).inflate(R.layout.sports_item, null);
        listView.addHeaderView(view);

        initView(view);

        // Detects the soft keyboard closing by comparing the window root height with this layout's
        // height; a difference of at most 200 px counts as closed. Example: 1920 against 1900
        // gives 20, so any pending reply target is dropped and the hint reset; 1920 against 1100
        // gives 820, and nothing changes. While isToutch is true, a closed pass returns early and
        // leaves both the target and the flag as they are; any other pass clears the flag.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff <= 200) {
                    if (isToutch)return;
                    if (fuhuiname!=null){
                        fuhuiname=null;
                        comment_et.setHint("发表评论");
                    }

                }
                isToutch = false;
            }
        });
    }
    /**
     * Binds the header views and fills them from sportsModel. The delete control is shown only
     * when the post's user id equals the logged-in user's id.
     */
    private void initView(View view){
        delect_iv=(TextView) view.findViewById(R.id.sports_details_delect);
        if (sportsModel.getSports_userID()==mApplication.mUser.getId()){
            delect_iv.setVisibility(View.VISIBLE);
        }else{
            delect_iv.setVisibility(View.GONE);
        }
        address_tv = (TextView) view.findViewById(R.id.sports_item_address_tv);
        head_img = (ImageView) view.findViewById(R.id.sports_item_head_img);
        username_tv = (TextView) view.findViewById(R.id.sports_item_username_tv);
        time_tv = (TextView) view.findViewById(R.id.sports_item_time_tv);

        content_tv = (TextView) view.findViewById(R.id.sports_item_content_tv);

        comment_layout =(LinearLayout)view.findViewById(R.id.sports_item_comment_layout);
        comment_tv = (TextView) view.findViewById(R.id.sports_item_comment_tv);

        like_layout = (LinearLayout) view.findViewById(R.id.sports_item_lick_layout);
        like_tv = (TextView) view.findViewById(R.id.sports_item_lick_tv);

        share_layout = (LinearLayout) view.findViewById(R.id.sports_item_share_layout);
        photo_layout = (FrameLayout) view.findViewById(R.id.sports_item_photo_layout);

        top_layout = (RelativeLayout) view.findViewById(R.id.sport_item_top_layout);
        bottom_layout = (LinearLayout) view.findViewById(R.id.sports_item_bottom_layout);
        bottom_layout.setVisibility(View.VISIBLE);

        myGridView = (MyGridView)view.findViewById(R.id.sports_item_photo_gridview);

        like_tv1= (TextView) view.findViewById(R.id.sport_item_like_tv1);
        comment_tv1= (TextView) view.findViewById(R.id.sport_item_comment_tv1);
        like_gridview= (GridView) view.findViewById(R.id.sport_item_like_gridview);
        like_img= (ImageView) view.findViewById(R.id.sports_item_lick_img);
        like_arrow= (ImageView) view.findViewById(R.id.sport_item_like_arrow);

        run_img=(ImageView)view.findViewById(R.id.sports_item_run_img);
        distance_tv = (TextView) view.findViewById(R.id.sports_item_distance_tv);
        usetime_tv = (TextView) view.findViewById(R.id.sports_item_usetime_tv);
        run_layout=(LinearLayout)view.findViewById(R.id.sports_item_run_layout);
        likeAdapter=new LikePhotoAdapter(this,photoLikeList);
        like_gridview.setAdapter(likeAdapter);

        // Image fields hold relative paths, so each URL is built by prefixing the server base
        // before loading, with a default avatar as placeholder.
        CommonUtil.setImageView(this, "http://sportsapp.example/"+sportsModel.getUimg(), R.mipmap.touxiang, 0, head_img);
        username_tv.setText(sportsModel.getUnic());
        time_tv.setText(sportsModel.getSports_time());
        // Converted to a Spannable so emoji codes in the text display as smiley images.
        Spannable span = EaseSmileUtils.getSmiledText(this, sportsModel.getSports_content());
        content_tv.setText(span, TextView.BufferType.SPANNABLE);
           //跑步记录界面判断
        if (TextUtils.isEmpty(sportsModel.getSports_ydjl().trim())){
            run_layout.setVisibility(View.GONE);
        }else{
            run_layout.setVisibility(View.VISIBLE);
            HistoryModel messageModel= GsonUtil.getObj(HistoryModel.class,sportsModel.getSports_ydjl());
            if (!TextUtils.isEmpty(messageModel.getRunResult())){
                RunMessageModel runMessageModel =new Gson().fromJson(messageModel.getRunResult(),RunMessageModel.class);
                CommonUtil.setImageView(this, "http://sportsapp.example/"+messageModel.getUrlimg(), R.mipmap.touxiang, 0, run_img);
                distance_tv.setText("跑步" + runMessageModel.getDistance());
                usetime_tv.setText("用时" + runMessageModel.getRunTime() + "平均配速" + runMessageModel.getDiffTime());
            }
        }

        // The "" + prefix makes these String values, because setText with a bare int would be
        // taken as a resource id.
        comment_tv.setText("" + sportsModel.getSports_pl());
        like_tv.setText("" + sportsModel.getSports_ds());
        // The icon shows whether the current user has already rewarded this post.
        if (sportsModel.islike()){
            like_img.setImageResource(R.mipmap.ic_activity_money);
        }else{
            like_img.setImageResource(R.mipmap.ic_activity_moneyd);
        }
        like_tv1.setText("已有"+sportsModel.getSports_ds()+"人打赏");
        comment_tv1.setText(sportsModel.getSports_pl()+"条评论");
        // An address that is blank after trimming hides the address line.
        if (sportsModel.getSports_add().trim().equals("")){
            address_tv.setVisibility(View.GONE);
        }else{
            address_tv.setVisibility(View.VISIBLE);
            address_tv.setText(sportsModel.getSports_add());
        }

        // sports_img is a dash-separated list of relative image paths, and empty segments are
        // skipped. Example: "a.jpg--b.jpg" splits into "a.jpg", "" and "b.jpg", giving photoList
        // [a.jpg, b.jpg]. If every segment is empty, initphoto gets an empty list and only clears
        // the frame.
        String photoStr=sportsModel.getSports_img().trim();
          photoList =new ArrayList<>();
        if (!TextUtils.isEmpty(photoStr)){
            String[] phtotos=photoStr.split("-");

            if (phtotos!=null){
                for (int i=0;i<phtotos.length;i++){
                    if (phtotos[i]!=null&&(!phtotos[i].equals(""))){
                        photoList.add(phtotos[i]);
                    }
                }
                initphoto(photoList,photo_layout,myGridView);
            }
        }
        else{
            myGridView.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
        }
    }
    @Override
    public void initData() {
        // Both requests are asynchronous and independent, so their responses may arrive in either
        // order.
        initLike();
        initComment();
    }
    /**
     * 获取打赏
     */
    private void initLike(){
        // Reloads the rewards: it empties both lists, then posts action "Whereds" with the post
        // id. A response of "0" means no rewards. Any other response is parsed as LikeModel JSON
        // and appended, and at most the first six avatars are shown. Example: 9 rewards gives 6
        // avatars, 4 rewards gives 4. likedataList is cleared without a notify because no adapter
        // is bound to it.
        if (likedataList.size()>0){
            likedataList.clear();

        }
        // The avatar grid is emptied and refreshed at once, so stale avatars vanish while the
        // request is in flight.
        if (photoLikeList.size()>0){
            photoLikeList.clear();
            likeAdapter.notifyDataSetChanged();
        }
        OkHttpUtils.post().url("http://sportsapp.example/ashx/exceptionalHandler.ashx")
                .addParams("action", "Whereds")
                .addParams("exceptionalsports",""+sportsModel.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                if (response.equals("0")){

                }
                else{
                    List<LikeModel> newDataList=GsonUtil.getList(LikeModel.class,response);
                    if (newDataList!=null){
                        likedataList.addAll(newDataList);
                        // Copies min(6, size) avatar paths, so the strip never holds more than
                        // six.
                        if (likedataList.size()>6){
                            for(int i=0;i<6;i++){
                                photoLikeList.add(likedataList.get(i).getUimg());
                            }
                        }
                        else{
                            for(int i=0;i<likedataList.size();i++){
                                photoLikeList.add(likedataList.get(i).getUimg());
                            }
                        }
                        likeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * Reloads the comments: clearing and notifying first empties the list at once. It then posts
     * action "Wherehf". A response of "0" means no comments; anything else is parsed as
     * SportComModel JSON and appended.
     */
    private void initComment(){
        if (dataList.size()>0){
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils.post().url("http://sportsapp.example/ashx/exerciselybHandler.ashx")
                .addParams("action", "Wherehf")
                .addParams("sportID",""+sportsModel.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("TAG",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response) {
                Log.i("TAG",response);
                if (response.equals("0")){

                }
                else{
                    List<SportComModel> newDataList=GsonUtil.getList(SportComModel.class,response);
                    if (newDataList!=null){
                        dataList.addAll(newDataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    @Override
    public void setListener() {
       // like_arrow opens the full reward list, and delect_iv asks before deleting the post.
       submit.setOnClickListener(this);
       listView.setOnItemClickListener(this);
       like_layout.setOnClickListener(this);
        like_arrow.setOnClickListener(this);
       share_layout.setOnClickListener(this);
        delect_iv.setOnClickListener(this);//删除
    }
    /**
     * Deletes the post with action "del". Only the response "1" counts as success; it sends two
     * refresh broadcasts so listening screens reload, then closes this screen. Request errors are
     * ignored.
     */
    private void shanchu() {
        final Intent intent2 = new Intent("REFSH");
        final Intent intent3 = new Intent("HTREFSH");
        OkHttpUtils.post().url("http://sportsapp.example/ashx/sportsHandler.ashx")
                .addParams("action", "del")
                .addParams("id",""+sportsModel.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {}
            @Override
            public void onResponse(String response) {
                if (response.equals("1")) {
                    sendBroadcast(intent2);
                    sendBroadcast(intent3);
                   finish();
                }
            }
        });

    }
    private boolean isToutch;
    @Override
    public void onClick(View v) {
        // Built on every click, but only the like case sends them.
        final Intent intent2 = new Intent("REFSH");
        final Intent intent3 = new Intent("HTREFSH");

        switch (v.getId()){
            case R.id.sportsdetail_submit:
                // In reply mode with non-empty text, the reply marker and the target's name are
                // prefixed, and the target is cleared. Example: with target "A" and text "hi", the
                // text sent is "回复A: hi". An empty text leaves the target set and sends nothing.
                String content=comment_et.getText().toString();
                if (fuhuiname!=null&&!TextUtils.isEmpty(content)){
                    content="回复"+fuhuiname+": "+content;
                    fuhuiname=null;
                }
                if (!TextUtils.isEmpty(content)){
                    OkHttpUtils.post().url("http://sportsapp.example/ashx/exerciselybHandler.ashx")
                            .addParams("action", "Insert")
                            .addParams("userID",""+mApplication.mUser.getId())
                            .addParams("sportID",""+sportsModel.getId())
                            .addParams("usercontent",content)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("TAG",String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG",response);
                            // The response "0" means failure. Any other response clears the input,
                            // adds one to the local count, restores the default hint and reloads
                            // the comments.
                            if (response.equals("0")){
                                    Toast.makeText(SportsDetailActivity.this,"评论失败",Toast.LENGTH_SHORT).show();
                            }else{
                                comment_et.setText("");
                                sportsModel.setSports_pl(sportsModel.getSports_pl()+1);
                                comment_tv.setText(""+sportsModel.getSports_pl());
                                comment_et.setHint("发表评论");
                                comment_tv1.setText(sportsModel.getSports_pl()+"条评论");
                                initComment();
                                Toast.makeText(SportsDetailActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.sports_details_delect:
                // A confirmation dialog whose single confirm button is reported at position 0; it
                // is stored so the callback can recognise it.
                alertView1= new AlertView("温馨提示", "是否删除?", "否", null,
                        new String[]{"是"}, this, AlertView.Style.Alert, this);
                alertView1.show();
                break;
            case R.id.sports_item_lick_layout:
                //点赞或取消点赞
                Map<String, String> params=new HashMap<>();
                // Liking toggles: the action is "Insert" when not yet liked and "del" when liked,
                // and the user and post ids are sent with it.
                if (!sportsModel.islike()){
                    params.put("action", "Insert");
                }
                else{
                    params.put("action", "del");
                }
                params.put("exceptionaluserID", "" + DDBApplication.getInstance().mUser.getId());
                params.put("exceptionalsports", "" + sportsModel.getId());
                OkHttpUtils.post().url("http://sportsapp.example/ashx/exceptionalHandler.ashx").params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("TAG",response);
                        // On any response other than "0", the count, icon and islike flag are
                        // flipped according to islike at response time. Example: 5 rewards, not
                        // liked, becomes 6 and liked. Both refresh broadcasts are then sent and
                        // the avatars are reloaded.
                        if (response.equals("0")){}
                        else{
                            if (!sportsModel.islike()) {
                                sportsModel.setSports_ds(sportsModel.getSports_ds() + 1);
                                like_tv.setText("" + sportsModel.getSports_ds());
                                like_tv1.setText("已有"+sportsModel.getSports_ds()+"人打赏");
                                like_img.setImageResource(R.mipmap.ic_activity_money);
                                sportsModel.setIslike(true);
                                sendBroadcast(intent2);
                                sendBroadcast(intent3);
                            }
                            else {
                                sportsModel.setSports_ds(sportsModel.getSports_ds() - 1);
                                like_tv.setText("" + sportsModel.getSports_ds());
                                like_tv1.setText("已有"+sportsModel.getSports_ds()+"人打赏");
                                like_img.setImageResource(R.mipmap.ic_activity_moneyd);
                                sportsModel.setIslike(false);
                                sendBroadcast(intent2);
                                sendBroadcast(intent3);
                            }
                            initLike();
                        }
                    }
                });
                break;
            case R.id.sport_item_like_arrow:
                //进入更多打赏列表
                startActivity(new Intent(this, LikeListActivity.class).putExtra("id", sportsModel.getId()));
                break;
            case R.id.sports_item_share_layout:
                // The first photo path is used as the share image, or an empty string when the
                // post has no photos; the link carries the post id.
                if (photoList.size()>0){
                    ShareUtil.showShare(this,"运动圈分享","分享一个动态",
                            photoList.get(0), "http://sportsapp.example/ydfx.aspx?sport="+sportsModel.getId(),null,0);
                }else{
                    ShareUtil.showShare(this,"运动圈分享","分享一个动态",
                            "", "http://sportsapp.example/ydfx.aspx?sport="+sportsModel.getId(),null,0);
                }

                break;
        }
    }
    private String fuhuiname;
    /**
     * 评论子条目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header takes the first positions, so the header count is subtracted. Example: with
        // one header, tapping the first comment gives position 1 and index 0.
        int index=position-listView.getHeaderViewsCount();
        // the header view (the post itself) has no comment behind it
        if (index<0||index>=dataList.size()){
            return;
        }
        SportComModel sportComModel=dataList.get(index);
        // Tapping your own comment stores its ids and opens a delete action sheet. Tapping anyone
        // else's comment enters reply mode: it focuses the input, shows the keyboard, sets the
        // hint and records the name.
        if (sportComModel.getUserID()==mApplication.mUser.getId()){
            deletId=sportComModel.getId();
            sportID=sportComModel.getSportID();
            new AlertView(null, null, "取消", new String[]{"删除"}, null,
                    SportsDetailActivity.this, AlertView.Style.ActionSheet, this).setCancelable(true).show();
        }else{
            comment_et.requestFocus();
            CommonUtil.ShowKeyboard(comment_et);
            comment_et.setHint("回复"+sportComModel.getUnic());
            fuhuiname=sportComModel.getUnic();

        }
    }

    /**
     * 图片详情
     */
    private  void initphoto(final List<String> phtotoList, FrameLayout linearLayout, MyGridView gridView){
        // Lays out the photos by count, after clearing the frame. 1 photo uses 1 column, 2, 4 or 5
        // use 2 columns, and 6 to 9 use 3. Exactly 3 hides the grid and inflates a fixed layout of
        // one large and two small tiles into the frame. A count of 0 or above 9 matches no case,
        // so only the clear happens.
        linearLayout.removeAllViews();
        switch (phtotoList.size()){
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                gridView.setVisibility(View.VISIBLE);
                if (phtotoList.size()==1){
                    gridView.setNumColumns(1);
                }else if (phtotoList.size()==2||phtotoList.size()==4||phtotoList.size()==5){
                    gridView.setNumColumns(2);
                }else{
                    gridView.setNumColumns(3);
                }
                gridView.setHorizontalSpacing(20);
                gridView.setVerticalSpacing(20);
                SportPhotoAdapter sportPhotoAdapter=new SportPhotoAdapter(SportsDetailActivity.this,phtotoList);
                gridView.setAdapter(sportPhotoAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the pager with every photo path and the tapped index.
                        Intent intent = new Intent(SportsDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                gridView.setVisibility(View.GONE);
                View view3= LayoutInflater.from(this).inflate(R.layout.sports_item_photo3,null);
                ImageView simpleDraweeView3_1= (ImageView) view3.findViewById(R.id.sport_item_photo3_img1);
                ImageView simpleDraweeView3_2= (ImageView) view3.findViewById(R.id.sport_item_photo3_img2);
                ImageView simpleDraweeView3_3= (ImageView) view3.findViewById(R.id.sport_item_photo3_img3);
                WindowManager wm3 = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
                // Example: a 1080 px wide display gives with = 360, so the large tile is 720×720
                // and the small ones 360×360. Loads request 720 and 350 px.
                int with=wm3.getDefaultDisplay().getWidth()/3;
                simpleDraweeView3_1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(with*2,with*2));
                simpleDraweeView3_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(with,with));
                simpleDraweeView3_3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(with,with));
                final List<String> photoThreeList=phtotoList;
                CommonUtil.setImageView(SportsDetailActivity.this, "http://sportsapp.example/"+photoThreeList.get(0), R.mipmap.touxiang, with*2, simpleDraweeView3_1);
                CommonUtil.setImageView(SportsDetailActivity.this,"http://sportsapp.example/"+photoThreeList.get(1),R.mipmap.touxiang,with-10,simpleDraweeView3_2);
                CommonUtil.setImageView(SportsDetailActivity.this,"http://sportsapp.example/"+photoThreeList.get(2),R.mipmap.touxiang,with-10,simpleDraweeView3_3);
                simpleDraweeView3_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tile opens the pager at its own fixed index: 0, 1 or 2.
                        Intent intent = new Intent(SportsDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });
                simpleDraweeView3_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SportsDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 1);
                        startActivity(intent);
                    }
                });
                simpleDraweeView3_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SportsDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", phtotoList.toArray(new String[phtotoList.size()]));
                        intent.putExtra("image_index", 2);
                        startActivity(intent);
                    }
                });
                linearLayout.addView(view3);
                break;

        }
    }
    @Override
    public void onItemClick(Object o, int position) {
        // Handles both AlertViews. Position 0 on the stored post dialog deletes the post.
        // Otherwise any non-cancel position 0, the action sheet's delete button, deletes the
        // comment saved in deletId and sportID.
        if(o.equals(alertView1)&&position==0){
            shanchu();
        }
        else if (position!=AlertView.CANCELPOSITION){
            if (position==0){
                OkHttpUtils.post().url("http://sportsapp.example/ashx/exerciselybHandler.ashx")
                        .addParams("action", "del")
                        .addParams("id",""+deletId)
                        .addParams("sportID",""+sportID)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {}
                    @Override
                    public void onResponse(String response) {
                        // On any response other than "0", the local comment count drops by one,
                        // both count labels update and the comments reload. Errors are ignored.
                        if (response.equals("0")){}
                        else{
                            sportsModel.setSports_pl(sportsModel.getSports_pl()-1);
                            comment_tv.setText(""+sportsModel.getSports_pl());
                            comment_tv1.setText(sportsModel.getSports_pl()+"条评论");
                            initComment();
                            Toast.makeText(SportsDetailActivity.this,"删除评论成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
    }
}
