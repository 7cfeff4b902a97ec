/*
 * Hosts a multi-step registration in one frame. The first fragment is placed without a back-stack
 * entry, and a back-stack listener sets the title and right-hand text from the stack depth. At
 * depth one the right text reads 下一步. Tapping it reads the avatar URL and nickname from
 * nextFragment and refuses if either is empty. Otherwise it replaces the frame with a reused
 * RegisterLastFragment carrying username, imgUrl and nickname arguments. nextFragment is a public
 * field that must be set before the right text is tapped.
 */
package com.example.ddb.ui.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.fragment.RegisterFirstFragment;
import com.example.ddb.fragment.RegisterLastFragment;
import com.example.ddb.fragment.RegisterNextFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.regist_frame)
    private FrameLayout frameLayout;
    public RegisterFirstFragment firstFragment;
    public RegisterNextFragment nextFragment;
    public RegisterLastFragment lastFragment;

    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        initView();
        setTitleBarTitle("注册");
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        firstFragment = new RegisterFirstFragment();
        // This first replace is not added to the back stack, so depth 0 is the first step and back
        // from it leaves the activity.
        fragmentTransaction.replace(R.id.regist_frame, firstFragment);
        fragmentTransaction.commit();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Depth 0 is the first step and depth 1 the second step with 下一步 shown. Depth 2 or
                // more is the last step with the button hidden; for example, onClick's
                // addToBackStack moves depth from 1 to 2.
                int count = fragmentManager.getBackStackEntryCount();
                if(count == 0){
                    setTitleBarTitle("注册");
                    setRightTextVisibility(View.GONE);
                }
                else if(count == 1){
                    setTitleBarTitle("完善资料");
                    setRightTextVisibility(View.VISIBLE);
                    setRightText("下一步");
                }else{
                    setTitleBarTitle("完善资料");
                    setRightTextVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        // Only the right text is wired to this activity's onClick, whose single case handles
        // tv_right.
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                String nickName = nextFragment.getNicknameEt().getText().toString().trim();
                if (TextUtils.isEmpty(nextFragment.getPhotoUrl())){
                    Toast.makeText(this, "头像不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nickName)){
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created once and reused; its arguments are replaced on every tap.
                if (lastFragment == null){
                    lastFragment = new RegisterLastFragment();
                }
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.regist_frame, lastFragment);
                Bundle bundle = new Bundle();
                bundle.putString("username", nextFragment.getUserNameStr());
                bundle.putString("imgUrl", nextFragment.getPhotoUrl());
                bundle.putString("nickname", nickName);
                lastFragment.setArguments(bundle);
                // Adding it to the back stack lets back return to the previous step, and the
                // listener then restores that step's title and button.
                fragmentTransaction.addToBackStack(null);
                // Lets the commit go ahead even after state has been saved; the change can then be
                // lost if the activity is recreated.
                fragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }
}
