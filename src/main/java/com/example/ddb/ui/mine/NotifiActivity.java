/*
 * Shows and edits chat notification settings. On opening, initData copies the master, sound and
 * vibrate flags from the shared settings model into switch buttons; each row click then flips its
 * switch and writes the new value back to the model. When the master switch is off, the friend,
 * sound and vibrate rows are hidden, both at load and on toggle. The friend-message row flips only
 * its button and reads or writes no model value.
 */
package com.example.ddb.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.config.DemoHelper;
import com.example.ddb.config.DemoModel;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 通知设置
*/
@ContentView(R.layout.activity_notifi)
public class NotifiActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.notifi_message_layout)
    private RelativeLayout message_layout;
    @ViewInject(R.id.notifi_message_bt)
    private EaseSwitchButton message_bt;
    @ViewInject(R.id.notifi_friend_message_layout)
    private RelativeLayout friend_message_layout;
    @ViewInject(R.id.notifi_friend_message_bt)
    private EaseSwitchButton friend_message_bt;
    @ViewInject(R.id.notifi_voice_layout)
    private RelativeLayout voice_layout;
    @ViewInject(R.id.notifi_voice_bt)
    private EaseSwitchButton voice_bt;
    @ViewInject(R.id.notifi_shock_layout)
    private RelativeLayout shock_layout;
    @ViewInject(R.id.notifi_shock_bt)
    private EaseSwitchButton shock_bt;
    @ViewInject(R.id.notifi_one_time_layout)
    private RelativeLayout one_time_layout;
    @ViewInject(R.id.notifi_one_time_tv)
    private TextView one_time_tv;
    /**
     * Shared settings model from DemoHelper, where the master, sound and vibrate states are read
     * and saved.
     */
    private DemoModel settingsModel;


    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("消息通知");
        // initData reads settingsModel, so it has to be set here before initData runs.
        settingsModel = DemoHelper.getInstance().getModel();
    }

    @Override
    public void initData() {
        // 聊天消息提示
        if(settingsModel.getSettingMsgNotification()){
            message_bt.openSwitch();
            friend_message_layout.setVisibility(View.VISIBLE);
            voice_layout.setVisibility(View.VISIBLE);
            shock_layout.setVisibility(View.VISIBLE);
        }else{
            message_bt.closeSwitch();
            friend_message_layout.setVisibility(View.GONE);
            voice_layout.setVisibility(View.GONE);
            shock_layout.setVisibility(View.GONE);
        }
        //声音提示
        if(settingsModel.getSettingMsgSound()){
            voice_bt.openSwitch();
        }else{
            voice_bt.closeSwitch();
        }
        //震动提示
        if (settingsModel.getSettingMsgVibrate()){
            shock_bt.openSwitch();
        }else{
            shock_bt.closeSwitch();
        }
    }

    @Override
    public void setListener() {
        // Clicks on the rows, not on the switch buttons, drive the toggles in onClick.
        message_layout.setOnClickListener(this);
        friend_message_layout.setOnClickListener(this);
        voice_layout.setOnClickListener(this);
        shock_layout.setOnClickListener(this);
        one_time_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notifi_message_layout:    //新消息通知
                // The button's current state, not the model, decides the new value; the model is
                // then written to match, and the three sub-rows are shown or hidden as in
                // initData.
                if (message_bt.isSwitchOpen()){
                    message_bt.closeSwitch();
                    friend_message_layout.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.GONE);
                    shock_layout.setVisibility(View.GONE);
                    settingsModel.setSettingMsgNotification(false);
                }else{
                    message_bt.openSwitch();
                    friend_message_layout.setVisibility(View.VISIBLE);
                    voice_layout.setVisibility(View.VISIBLE);
                    shock_layout.setVisibility(View.VISIBLE);
                    settingsModel.setSettingMsgNotification(true);
                }
                break;
            case R.id.notifi_friend_message_layout: //好友消息提醒
                // Only the button is flipped; nothing is stored for this row, so initData does not
                // restore it next time.
                if (friend_message_bt.isSwitchOpen()){
                    friend_message_bt.closeSwitch();
                }else{
                    friend_message_bt.openSwitch();
                }
                break;
            case R.id.notifi_voice_layout:  //声音通知
                if(voice_bt.isSwitchOpen()){
                    voice_bt.closeSwitch();
                    // Sound and vibrate are saved on their own; switching the master off hides
                    // these rows but leaves their stored values as they were.
                    settingsModel.setSettingMsgSound(false);
                }else{
                    voice_bt.openSwitch();
                    settingsModel.setSettingMsgSound(true);
                }
                break;
            case R.id.notifi_shock_layout:  //震动通知
                if(shock_bt.isSwitchOpen()){
                    shock_bt.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);
                }else{
                    shock_bt.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);
                }
                break;
        }
    }
}
