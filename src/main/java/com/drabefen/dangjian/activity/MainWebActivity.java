package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFrientMsgNumBean;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.dialog.DjUpdateDialog;
import com.drabefen.dangjian.fragment.DangjianMyFragment;
import com.drabefen.dangjian.fragment.DangjianWebFragment;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.manager.util.PermissionUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Main screen after login: a bottom tab bar over fl_content. The home, meeting, video and work
 * tabs share one web fragment, and the my tab has its own fragment.
 */
public class MainWebActivity extends BaseActivity {

    private static final String TAG = MainWebActivity.class.getSimpleName();

    public RadioButton rbHome;
    public RadioButton rbMeeting;
    public RadioButton rbVideo;
    public RadioButton rbWork;
    public RadioButton rbMy;
    public FrameLayout flContent;
    public TextView tvNew;
    public RelativeLayout rlBootomBar;

    /**
     * The order matters: setTabBar labels these buttons from menu entries 0 to 3 in this order.
     * rbMeeting is not in this array.
     */
    private RadioButton[] radioButtons;

    private FragmentManager fragmentManager;

    private Fragment curFragment;
    private DangjianWebFragment webFragment;
    private DangjianMyFragment djMyFragment;
    private CompositeDisposable compositeDisposable;

    // 退出时间, 单位 : 毫秒
    private long mexitTime = 0;

    private List<DjMenuInfo> djMenuInfoBeens;

    private DjMainHttpClient djMainHttpClient;

    private int preCheckedRbId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 4.4以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_main_web);

        // 请求权限
        PermissionUtils.requestAllPermissions(this);

        // initValues must run first because initViews calls refreshNotice, which subscribes with
        // compositeDisposable.
        initValues();
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbMeeting = (RadioButton) findViewById(R.id.rb_meeting);
        rbVideo = (RadioButton) findViewById(R.id.rb_video);
        rbWork = (RadioButton) findViewById(R.id.rb_work);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        tvNew = (TextView) findViewById(R.id.tv_new);
        rlBootomBar = (RelativeLayout) findViewById(R.id.rl_bootom_bar);

        radioButtons = new RadioButton[]{rbHome, rbVideo, rbWork, rbMy};

        webFragment = new DangjianWebFragment();
        webFragment.getCurWebPageInfo().setShowTitle(true);
        webFragment.getCurWebPageInfo().setTileName(getResources().getString(R.string.dj_home_main));
        webFragment.getCurWebPageInfo().setShowTitleLeftImage(false);

        djMyFragment = new DangjianMyFragment();

        fragmentManager = getSupportFragmentManager();
        // After any back stack change, a web fragment left on top of fl_content is told via
        // onBackStackOn.
        fragmentManager.addOnBackStackChangedListener(() -> {

            Fragment fragment = fragmentManager.findFragmentById(R.id.fl_content);
            if (fragment instanceof DangjianWebFragment) {
                ((DangjianWebFragment) fragment).onBackStackOn();
            }

        });
        // Both fixed fragments are added once and switched with show and hide. Because this
        // transaction goes on the back stack, the base entry count is 1, which is why
        // onBackPressed pops only above 1.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, webFragment, DangjianWebFragment.class.getName());
        fragmentTransaction.add(R.id.fl_content, djMyFragment, DangjianMyFragment.class.getName());

        fragmentTransaction.show(webFragment);
        fragmentTransaction.hide(djMyFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        curFragment = webFragment;

        try {
            refreshNotice();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 显示更新对话框
        DjVersionInfo info = DjMeetingModule.getDjMeetingModule().getDjVersionInfo();
        showUpdateDialog(info);
    }

    /**
     * Adds rather than replaces, so the fragment underneath stays in place and back returns to it.
     * commitAllowingStateLoss lets this run after state has been saved.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        curFragment = fragment;
    }

    /**
     * Does nothing when the fragment is already visible. Otherwise it hides the other fixed
     * fragment, and switching to the my fragment also refreshes its sign info.
     */
    public void showFragment(Fragment fragment) {

        if (fragment.isVisible()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment instanceof DangjianWebFragment) {
            fragmentTransaction.hide(djMyFragment);
        } else if (fragment instanceof DangjianMyFragment) {
            fragmentTransaction.hide(webFragment);
            djMyFragment.requestSignInfo();
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        curFragment = fragment;
    }

    @Override
    public void onBackPressed() {

        // A current web fragment gets the first chance; returning true means it consumed the back
        // press.
        if (curFragment != null && curFragment instanceof DangjianWebFragment) {
            if (((DangjianWebFragment) curFragment).onBackPress()) {
                return;
            }
        }

        // Entries above the base one are popped. At the base, the shared web fragment, when shown,
        // may still consume the press before the double-press exit.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            boolean handle = webFragment.isVisible() && webFragment.onBackPress();
            if (!handle) {
                exit();
            }
        }
    }

    @Override
    protected void initValues() {
        compositeDisposable = new CompositeDisposable();

        DangjianGlobleData dangjianGlobleData = DangjianGlobleData.getInstance(this);
        djMenuInfoBeens = dangjianGlobleData.getDjMenuInfoBeens();
    }

    @Override
    protected void initListeners() {
        rbHome.setOnClickListener(onClickListener);
        rbMeeting.setOnClickListener(onClickListener);
        rbVideo.setOnClickListener(onClickListener);
        rbWork.setOnClickListener(onClickListener);
        rbMy.setOnClickListener(onClickListener);

        // 锁屏相关事件
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(Intent.ACTION_USER_PRESENT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tab bar is set up only on the first resume. isFirstTimeResume is a field initialised
        // at construction even though it is declared further down.
        if (isFirstTimeResume) {
            setTabBar(djMenuInfoBeens);
        }
        isFirstTimeResume = false;

        // Checked on every resume: an empty or null menu list is treated as an expired login and
        // sends the user back to the login screen.
        if (djMenuInfoBeens == null || djMenuInfoBeens.size() == 0) {
            ToastUtils.longToast(R.string.dj_login_expired);
            Intent intent = new Intent(MainWebActivity.this, MainLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    private boolean isFirstTimeResume = true;

    /**
     * Does nothing without a current user. The client is fetched once and reused, and "3,7" is
     * sent as given.
     */
    public void refreshNotice() throws JSONException {
        DjUserInfoBean userInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        if (userInfoBean != null) {
            if (djMainHttpClient == null) {
                djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
            }
            djMainHttpClient.queryUnReadNum(userInfoBean.getMemberId(), "3,7")
                    .subscribe(new DJHttpResultSubscriber<DjFrientMsgNumBean>(compositeDisposable) {
                        @Override
                        public void onSuccess(DjResult<DjFrientMsgNumBean> response) {
                            if (response.isSuccess()) {
                                // 显示未读消息数量
                                int unReadNum = response.getData().getMessNum();
                                // INVISIBLE hides the badge but keeps its layout space.
                                if (unReadNum > 0) {
                                    tvNew.setVisibility(View.VISIBLE);
                                } else {
                                    tvNew.setVisibility(View.INVISIBLE);
                                }
                                djMyFragment.setNoticeNumber(response.getData().getMessNum());
                            } else {
                                ToastUtils.longToast(MainWebActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            ToastUtils.longToast(MainWebActivity.this, msg);
                        }
                    });
        }
    }

    private void exit() {
        // Exit needs two presses within 2000 ms. For example, a press at 10000 shows the toast; a
        // second press at 11500 (1500 ms later) exits, while one at 12500 shows the toast again
        // and restarts the window. Because mexitTime starts at 0, the first press always shows the
        // toast.
        if ((System.currentTimeMillis() - mexitTime) > 2000) {
            Toast.makeText(this, R.string.dj_once_more_exit, Toast.LENGTH_SHORT).show();
            mexitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the tab that is already current does nothing.
            if (preCheckedRbId == v.getId()) {
                return;
            }

            // Restricted tabs pass three gates in order: account status, completed profile, then
            // the isDangy check. preCheckedRbId is not updated when a gate stops the click, so the
            // next click on that tab runs the checks again.
            if (v.getId() == R.id.rb_meeting
                    || v.getId() == R.id.rb_video
                    || v.getId() == R.id.rb_work) {

                DjUserInfoBean uInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();

                // 检查是否通过审核
                if (TextUtils.equals(uInfoBean.getCheckStatus(), "1")) {
                    ToastUtils.showTipDialog(MainWebActivity.this, R.string.dj_account_verify);
                    rbHome.setChecked(true);
                    return;
                }

                // 检查是否完善信息
                if (uInfoBean.isNeedComplete()) {
                    rbHome.setChecked(true);
                    ToastUtils.shortToast(R.string.dj_complete_info);
                    Intent intent = new Intent(MainWebActivity.this, DjPersonActivity.class);
                    intent.putExtra("intentModify", true);
                    startActivity(intent);
                    return;
                }

                // 检查是否是党员
                if (!uInfoBean.isDangy()) {
                    ToastUtils.shortToast(R.string.dj_friend_no_permission);
                    // the tab shown stays checked (home until a tab is clicked)
                    ((RadioButton) findViewById(preCheckedRbId == -1 ? R.id.rb_home : preCheckedRbId)).setChecked(true);
                    return;
                }
            }

            preCheckedRbId = v.getId();

            if (preCheckedRbId == R.id.rb_home) {
                webFragment.getCurWebPageInfo().setTileName(getResources().getString(R.string.dj_home_main));
                webFragment.getCurWebPageInfo().setShowTitleLeftImage(false);
                showFragment(webFragment);
                // Menu indices used here: home 0, meeting 1, video 1, work 2. The list must hold
                // at least three entries.
                webFragment.showCurPage(djMenuInfoBeens.get(0).getValue());
            } else if (preCheckedRbId == R.id.rb_meeting) {
                webFragment.getCurWebPageInfo().setTileName(getResources().getString(R.string.dj_home_meetting));
                webFragment.getCurWebPageInfo().setShowTitleLeftImage(false);
                showFragment(webFragment);
                webFragment.showCurPage(djMenuInfoBeens.get(1).getValue());
            } else if (preCheckedRbId == R.id.rb_video) {
                webFragment.getCurWebPageInfo().setShowTitleLeftImage(false);
                webFragment.getCurWebPageInfo().setTileName(getResources().getString(R.string.dj_home_video));
                showFragment(webFragment);
                webFragment.showCurPage(djMenuInfoBeens.get(1).getValue());
            } else if (preCheckedRbId == R.id.rb_work) {
                webFragment.getCurWebPageInfo().setShowTitleLeftImage(false);
                webFragment.getCurWebPageInfo().setTileName(getResources().getString(R.string.dj_home_work));
                showFragment(webFragment);
                webFragment.showCurPage(djMenuInfoBeens.get(2).getValue());
            } else if (preCheckedRbId == R.id.rb_my) {
                showFragment(djMyFragment);
                try {
                    refreshNotice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Null or empty lists are ignored. Otherwise the list needs at least radioButtons.length (4)
     * entries. The first tab is checked and entry 0 is loaded into the web fragment.
     */
    private void setTabBar(List<DjMenuInfo> djMenuInfos) {
        if (djMenuInfos == null || djMenuInfos.size() <= 0) {
            return;
        }
        int len = radioButtons.length;
        for (int i = 0; i < len; i++) {
            radioButtons[i].setText(djMenuInfos.get(i).getName());
        }

        radioButtons[0].setChecked(true);
        // 加载数据
        webFragment.showCurPage(djMenuInfos.get(0).getValue());
    }

    /**
     * Returns a new list of the entries whose key contains the given text, or an empty list if
     * none match. A null key throws from String.contains.
     */
    public List<DjMenuInfo> getDjMenuInfoBeens(String key) {
        List<DjMenuInfo> djMenus = new ArrayList<>();
        for (DjMenuInfo djMenuInfo : djMenuInfoBeens) {
            if (djMenuInfo.getKey().contains(key)) {
                djMenus.add(djMenuInfo);
            }
        }
        return djMenus;
    }

    // 显示更新对话框
    private void showUpdateDialog(DjVersionInfo info) {
        if (info == null) {
            return;
        }
        boolean isUpdateNext = DjMeetingModule.getDjMeetingModule().isUpdateNext();
        if (!isUpdateNext) {
            DjUpdateDialog dialog = new DjUpdateDialog(this, R.style.inputRoomPasswordDialog);
            dialog.setUpdateResponse(info);
            dialog.show();
        }
    }
}
