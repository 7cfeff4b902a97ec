/*
 * Shows a contacts screen with two tabs, friends and sports circle, chosen through a radio group.
 * Each tab's fragment is created the first time its tab is picked and added into the
 * contacts_fragment container. After that it is only hidden or shown, so both fragments keep their
 * state while the activity lives. A thin line view under each tab marks the active one, and the
 * title bar's right image opens the add-friend screen.
 */
package com.example.ddb.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.fragment.MyFriendsFragment;
import com.example.ddb.fragment.SportCircleFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//联系人
@ContentView(R.layout.activity_contacts)
public class ContactsActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.contacts_radiogroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.contacts_myfriends)
    private RadioButton myFriends;
    @ViewInject(R.id.contacts_sports_circle)
    private RadioButton sport_circle;

    @ViewInject(R.id.contacts_myfriends_line)
    private View myfriends_line;
    @ViewInject(R.id.contacts_sports_circle_line)
    private View sport_circle_line;
    @ViewInject(R.id.contacts_fragment)
    private FrameLayout frameLayout;

    /**
     * Rebuilt on each tab switch, because a transaction cannot be reused after commit, so
     * initFragment begins a fresh one every time.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Both fragments stay null until their tab is first picked, and hideFragment relies on null
     * meaning the fragment has not been added yet.
     */
    private MyFriendsFragment friendsFragment;
    private SportCircleFragment sportCircleFragment;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("联系人");
        setRightImg(R.mipmap.ic_add_friends);
        setRightImgVisibility(View.VISIBLE);
        fragmentManager=getSupportFragmentManager();
        // Checks the friends tab and builds its fragment right away, so the screen opens on that
        // tab with its underline shown.
        myFriends.setChecked(true);
        initFragment(R.id.contacts_myfriends);
    }

    @Override
    public void initData() {
    }

    private void initFragment(int checkedId){
        fragmentTransaction=fragmentManager.beginTransaction();
        // Hides whatever was added before, inside the same transaction, so after the add or show
        // below only the chosen fragment is visible.
        hideFragment();
        switch (checkedId){
            case R.id.contacts_myfriends:
                myfriends_line.setVisibility(View.VISIBLE);
                sport_circle_line.setVisibility(View.GONE);
                if (friendsFragment==null){
                    friendsFragment=new MyFriendsFragment();
                    fragmentTransaction.add(R.id.contacts_fragment,friendsFragment);
                }else{
                    fragmentTransaction.show(friendsFragment);
                }
                break;
            case R.id.contacts_sports_circle:
                myfriends_line.setVisibility(View.GONE);
                sport_circle_line.setVisibility(View.VISIBLE);
                if (sportCircleFragment==null){
                    sportCircleFragment=new SportCircleFragment();
                    fragmentTransaction.add(R.id.contacts_fragment,sportCircleFragment);
                }else{
                    fragmentTransaction.show(sportCircleFragment);
                }
                break;
        }
        // Unlike commit, this does not throw if the activity state was already saved, but the
        // change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragment(){
        if (friendsFragment!=null){
            fragmentTransaction.hide(friendsFragment);
        }
        if (sportCircleFragment!=null){
            fragmentTransaction.hide(sportCircleFragment);
        }
    }

    @Override
    public void setListener() {
        imgRight.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view with id iv_hint_dot reacts here; any other id falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.iv_hint_dot:
                startActivity(new Intent(this,AddFriendActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        initFragment(checkedId);
    }


}
