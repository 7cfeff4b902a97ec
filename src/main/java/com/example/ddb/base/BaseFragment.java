/*
 * Base fragment whose onCreateView runs a fixed setup sequence that subclasses fill in: setView
 * inflates the root, then initView, initData and setListener run in that order on it. onAttach
 * stores the host as a BaseActivity for subclasses to use. The title-bar helpers share cached view
 * fields: initTitleBar binds them all at once, and each setter instead looks its view up from the
 * passed view the first time it is called, reusing the cached reference after that.
 */
package com.example.ddb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Holds the view returned by setView, so subclasses can reach it after onCreateView.
     */
    public View rootView;

    protected BaseActivity activity;
    protected TextView tvMainTitle;
    protected ImageButton ibBack;
    protected TextView tvRight;
    public ImageView imgRight;


    protected abstract void setListener();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity extends BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root must exist before initView binds child views; data loads after views are bound,
        // and listeners are attached last.
        rootView = setView(inflater, container);
        initView(rootView);
        initData();
        setListener();
        return rootView;
    }

    protected abstract void initData();

    /**
     * 设置标题
     */
    protected void setTitleBarTitle(View view, String title) {
        if (tvMainTitle != null) {
            tvMainTitle.setText(title);
        } else {
            // Lazy lookup: if the passed view has no tv_main_title, findViewById returns null and
            // setText throws NullPointerException.
            tvMainTitle = view.findViewById(R.id.tv_main_title);
            tvMainTitle.setText(title);
        }
    }

    /**
     * 初始化ActionBar
     */
    protected void initTitleBar(View view) {
        ibBack = view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back button delegates to the host's back handling instead of popping anything
                // itself.
                getActivity().onBackPressed();
            }
        });
        tvMainTitle = view.findViewById(R.id.tv_main_title);
        tvRight = view.findViewById(R.id.tv_right);
        // The right-hand image field is bound to the iv_hint_dot id, which the image setters below
        // also use.
        imgRight = view.findViewById(R.id.iv_hint_dot);
    }

    protected void setBackVisibility(View view, int visibility) {
        if (ibBack != null) {
            ibBack.setVisibility(visibility);
        } else {
            ibBack = view.findViewById(R.id.ib_back);
            ibBack.setVisibility(visibility);
        }
    }

    protected void setRightTextVisibility(View view, int visibility) {
        if (tvRight != null) {
            tvRight.setVisibility(visibility);
        } else {
            tvRight = view.findViewById(R.id.tv_right);
            tvRight.setVisibility(visibility);
        }
    }

    protected void setRightText(View view, String right_text) {
        if (tvRight != null) {
            tvRight.setText(right_text);
        } else {
            tvRight = view.findViewById(R.id.tv_right);
            tvRight.setText(right_text);
        }
    }

    public void setRightImgVisibility(View view, int visibility) {
        if (imgRight != null) {
            imgRight.setVisibility(visibility);
        } else {
            imgRight = view.findViewById(R.id.iv_hint_dot);
            imgRight.setVisibility(visibility);
        }
    }

    public void setRightImg(View view, int res) {
        if (imgRight != null) {
            imgRight.setImageResource(res);
        } else {
            imgRight = view.findViewById(R.id.iv_hint_dot);
            imgRight.setImageResource(res);
        }
    }

    /**
     * Must return the inflated root; onCreateView stores it in rootView and hands it to initView.
     */
    public abstract View setView(LayoutInflater inflater, ViewGroup container);
}
