/*
 * Shows the leaderboard screen for either an activity (type 1) or a PK (type 2), chosen by the
 * "type" extra. initData reads the matching model from the intent, fills the header texts and, for
 * activities only, a status image. It then opens the first tab. Two tabs switch between a
 * SaiKuangFragment and a MessageBoardFragment. Each fragment is created lazily the first time its
 * tab is chosen and is then kept, hidden and shown again. The fragment receives the type and the
 * model's id in its arguments.
 */
package com.example.ddb.ui.active;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ddb.R;
import com.example.ddb.base.BaseActivity;
import com.example.ddb.fragment.MessageBoardFragment;
import com.example.ddb.fragment.SaiKuangFragment;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.util.TimeUtil;

import java.text.ParseException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description:排行榜
 */
@ContentView(R.layout.activity_rank)
public class RankActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ActiveModel activeModel;
    private PkListModel pkListModel;
    @ViewInject(R.id.rank_radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rank_saikuang)
    private RadioButton saikuang;
    @ViewInject(R.id.rank_statusImg)
    private ImageView statusImg;
    @ViewInject(R.id.rank_stime)
    private TextView stimeTv;
    @ViewInject(R.id.rank_etime)
    private TextView etimeTv;
    @ViewInject(R.id.rank_acnameTv)
    private TextView acnameTv;
    @ViewInject(R.id.rank_liuyanban)
    private RadioButton liuyanban;
    private FragmentManager fragmentManager;
    /**
     * Shared between initFragment and hideFragment: initFragment opens it and hideFragment adds
     * its hide operations to that same transaction, so hideFragment may only run after
     * beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;
    private SaiKuangFragment saiKuangFragment;
    private MessageBoardFragment messageBoardFragment;
    /**
     * Read from the "type" extra in initData, defaulting to 1 when the extra is absent. It decides
     * which model is read and which argument key ("acId" or "pkId") the fragments get.
     */
    private int type;//type = 1活动   type = 2PK

    @Override
    public void setView(Bundle savedInstanceState) {
        x.view().inject(this);
        initTitleBar();
        setTitleBarTitle("排行榜");
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager still holds the fragments added
        // earlier under these tags. Picking them up here makes initFragment show them instead of
        // adding second copies.
        saiKuangFragment = (SaiKuangFragment) fragmentManager.findFragmentByTag("saikuang");
        messageBoardFragment = (MessageBoardFragment) fragmentManager.findFragmentByTag("liuyanban");
        // initData also calls initFragment for this tab directly, so the first page does not
        // depend on the check-change listener.
        saikuang.setChecked(true);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            activeModel = (ActiveModel) getIntent().getSerializableExtra("data");
            if (activeModel != null) {
                try {
                    // The result picks the badge: 0 shows the not-started image, 1 the in-progress
                    // image, and any other value the ended image. A ParseException leaves the
                    // image unset, but the texts below are still filled.
                    int statue = TimeUtil.getPkType(activeModel.getStime(), activeModel.getEtime());
                    if (statue == 0)//未开始
                    {
                        statusImg.setImageResource(R.mipmap.weikaishi);
                    } else if (statue == 1)//进行中
                    {
                        statusImg.setImageResource(R.mipmap.jinxingzhong);
                    } else//已结束
                    {
                        statusImg.setImageResource(R.mipmap.yijieshu);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Texts are filled only when the model is present; a missing extra leaves the
                // layout's own text.
                acnameTv.setText(activeModel.getAcname());
                stimeTv.setText("开始时间:" + activeModel.getStime());
                etimeTv.setText("结束时间: " + activeModel.getEtime());
            }
        } else if (type == 2) {
            // PK mode reads a different extra key, "pkdata", and hides the status image because no
            // status is computed for a PK.
            pkListModel = (PkListModel) getIntent().getSerializableExtra("pkdata");
            if (pkListModel != null) {
                statusImg.setVisibility(View.GONE);
                acnameTv.setText(pkListModel.getPname());
                stimeTv.setText("开始时间:" + pkListModel.getPstime());
                etimeTv.setText("结束时间: " + pkListModel.getPetime());
            }
        }
        // Runs after the model is read because initFragment puts the model's id into the
        // fragment's arguments.
        initFragment(R.id.rank_saikuang);
    }

    @Override
    public void setListener() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        initFragment(checkedId);
    }

    /**
     * Hides every existing fragment, then adds or shows the one for the given tab. For example,
     * the first switch to the message tab hides the sai-kuang fragment and adds a new
     * MessageBoardFragment. Switching back hides it and shows the existing sai-kuang one. An id
     * matching neither tab only hides both.
     */
    private void initFragment(int id) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment();
        switch (id) {
            case R.id.rank_saikuang:
                if (saiKuangFragment == null) {
                    saiKuangFragment = new SaiKuangFragment();
                    fragmentTransaction.add(R.id.rank_fragment, saiKuangFragment, "saikuang");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    if (type == 1) {
                        // Needs activeModel to have been read in initData for type 1, as
                        // pkListModel is for type 2.
                        bundle.putString("acId", activeModel.getId());
                    } else if (type == 2) {
                        // Prefers getPkID and falls back to getId when it is null. For example,
                        // pkID null and id 7 sends "7".
                        if (pkListModel.getPkID() == null) {
                            bundle.putString("pkId", "" + pkListModel.getId());
                        } else {
                            bundle.putString("pkId", "" + pkListModel.getPkID());
                        }
                    }
                    saiKuangFragment.setArguments(bundle);
                } else {
                    fragmentTransaction.show(saiKuangFragment);
                }
                break;
            case R.id.rank_liuyanban:
                if (messageBoardFragment == null) {
                    messageBoardFragment = new MessageBoardFragment();
                    fragmentTransaction.add(R.id.rank_fragment, messageBoardFragment, "liuyanban");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    if (type == 1) {
                        bundle.putString("acId", activeModel.getId());
                    } else if (type == 2) {
                        // Same id choice as the sai-kuang branch, so both fragments get matching
                        // arguments.
                        if (pkListModel.getPkID() == null) {
                            bundle.putString("pkId", "" + pkListModel.getId());
                        } else {
                            bundle.putString("pkId", "" + pkListModel.getPkID());
                        }
                    }
                    messageBoardFragment.setArguments(bundle);
                } else {
                    fragmentTransaction.show(messageBoardFragment);
                }
                break;
        }
        // One commit per tab change carries the hides and the add or show together.
        fragmentTransaction.commit();
    }

    /**
     * Fragments not created yet are skipped, and after this only the one that initFragment adds or
     * shows is visible in rank_fragment.
     */
    private void hideFragment() {
        if (saiKuangFragment != null) {
            fragmentTransaction.hide(saiKuangFragment);
        }
        if (messageBoardFragment != null) {
            fragmentTransaction.hide(messageBoardFragment);
        }
    }
}
