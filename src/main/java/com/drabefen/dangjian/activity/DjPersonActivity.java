/*
 * Shows the signed-in user's profile and lets them edit and save it in place, switching between
 * view and edit modes of one screen. The profile bean comes from DjMeetingModule, is drawn into
 * the custom field views by refreshData, and setIsModifyPage sets which fields are visible and
 * editable. On save, upload optionally sends a new head image first, then requestModifyUserInfo
 * sends an edited clone of the bean. Only on success does the clone replace the shared bean and
 * the screen return to view mode. The volatile isReqing flag spans the whole chain and blocks a
 * second save or leaving the screen while a request runs.
 */
package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.utils.DJTextUtils;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.LoginTools;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.DjLinerEditText;
import com.drabefen.dangjian.view.DjLinerTimerPick;
import com.drabefen.dangjian.view.DjRadioButton;
import com.drabefen.dangjian.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class DjPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Profile currently on screen; loaded from DjMeetingModule in initViews and replaced by the
     * submitted clone only after the server accepts a modify request.
     */
    DjUserInfoBean djUserInfoBean;
    RoundImageView ivPhoto;
    TextView tvName;
    TextView tvMember;
    TextView tvModify;
    RelativeLayout layoutScore;
    RelativeLayout layoutIntegral;
    RelativeLayout layoutRank;
    TextView tvIntegral;
    TextView tvRanking;
    DjLinerEditText dltUserName;
    DjLinerEditText dltUserFullName;
    DjLinerEditText dltPhone;
    DjLinerEditText dltSex;
    DjRadioButton drbSex;
    DjLinerTimerPick dltBirthday;
    DjLinerEditText dltOrigin;
    DjLinerEditText dltSfz;
    DjLinerEditText dltJg;
    DjLinerEditText dltKqj;
    LinearLayout layoutParty;
    DjLinerTimerPick dltWorktime;
    DjLinerTimerPick dltZztime;
    DjLinerTimerPick dltRdtime;
    DjLinerEditText dltZw;
    DjLinerEditText dltDw;
    DjLinerEditText dltHj;
    DjLinerEditText dltLive;
    DjLinerEditText dltZb;
    DjLinerTimerPick dltEntertime;
    DjLinerEditText dltNowzw;
    DjLinerEditText dltReferences;
    DjLinerEditText dltRdzb;
    DjLinerEditText dltZzzb;
    ImageButton toolbarBack;
    TextView tvToolbar;
    TextView tvAction;
    DjLinerEditText dltEdu;
    private boolean isDangy = false; // 是否是党员
    private boolean isAddingDangy = false; // 是否是入党申请人员
    private boolean isModifyPage = false; // 当前是否是修改页面
    private boolean intentModify = false; // 是否从其他页面跳转到此页面来修改
    private String localImageUri; // 当前显示的头像地址
    DjUserInfoBean modifyUserInfoBean = null; // 用在 isModifyPage = true 模式下，作为所有需要传给后台的字段
    private boolean modifyHeadImage = false; // isModifyPage = true 时，记录是否更换了头像
    private Uri curImageUri; // 更换的头像路径
    private LoginTools loginTools; // 登录相关协议管理类
    /**
     * Set on the click path and cleared inside the HTTP callbacks; volatile makes each write
     * visible to whichever thread reads it next.
     */
    volatile boolean isReqing = false; // 是否正在请求

    /**
     * First step of a save that includes a new photo: on success it stores the returned image path
     * and goes on to the profile request, so the flag stays set until that request ends.
     */
    private HttpCallback djUploadHeadPortraitCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String responseStr = response.body().string();
                JSONObject jsontObject = new JSONObject(responseStr);
                // The status field is compared as the string "200", so a numeric status or a
                // missing key leads to JSONException and the flag is cleared in the catch.
                if (jsontObject.getString("status")
                        .equals("200")) {
                    String imageUrl = jsontObject
                            .getString("data");
                    djUserInfoBean.setHeadPortrait(imageUrl);
                    // Photo URL is rebuilt the same way refreshData builds it, URL header plus the
                    // relative path the server returned.
                    localImageUri = djUserInfoBean.getUrlHeader() + djUserInfoBean.getHeadPortrait();
                    // The new head path is already on djUserInfoBean, so the clone made in
                    // requestModifyUserInfo carries it to the server.
                    requestModifyUserInfo();
                } else {
                    // Any non-200 status ends the save quietly; clearing the flag lets the user
                    // press save again.
                    isReqing = false;
                }
            } catch (IOException e) {
                isReqing = false;
                e.printStackTrace();
            } catch (JSONException e) {
                isReqing = false;
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errno) {
            isReqing = false;
            // Only the network failure path shows a toast; a rejected status or an unreadable body
            // does not.
            DjPersonActivity.this.runOnUiThread(() -> Toast.makeText(DjPersonActivity.this, "修改失败", Toast.LENGTH_SHORT).show());
        }
    };

    /**
     * Builds and sends the profile update from the current field values; reached from upload or
     * from the head upload callback, and every early exit clears isReqing.
     */
    private void requestModifyUserInfo() {
        // An empty attendance id is allowed; only a non-empty one must pass DJTextUtils.isKQJ,
        // else the save stops with an error toast.
        if (!TextUtils.isEmpty(dltKqj.getText()) && !DJTextUtils.isKQJ(dltKqj.getText())) {
            // Posted with runOnUiThread because this method can run inside the head upload
            // callback as well as from a click.
            runOnUiThread(() -> ToastUtils.longToast(R.string.dj_error_kqj));
            isReqing = false;
            return;
        }

        // 复制一份当前用户信息，修改后提交给后台
        try {
            // Edits go into a clone so that if the request fails, djUserInfoBean and the screen
            // still hold the last saved data.
            modifyUserInfoBean = (DjUserInfoBean) djUserInfoBean.clone();
            modifyUserInfoBean.setMemberSex(drbSex.getCheckItem());
            modifyUserInfoBean.setCardNum(dltSfz.getText());
            modifyUserInfoBean.setBirthday(dltBirthday.getText());
            modifyUserInfoBean.setNation(dltOrigin.getText());

            modifyUserInfoBean.setOriginPlace(dltJg.getText());
            modifyUserInfoBean.setAttendanceId(dltKqj.getText());
            modifyUserInfoBean.setMemberName(dltUserFullName.getText());

            // Party fields are sent only for members; for other users the clone keeps whatever
            // values djUserInfoBean already had.
            if (isDangy) {
                // A select id of -1 means nothing was picked, so the old degree is kept. Otherwise
                // the degree is 9 minus the id, e.g. id 6 is sent as degree 3, the inverse of
                // setSelectId in refreshData.
                if (dltEdu.getSelectId() > -1) {
                    modifyUserInfoBean.setEducationDegree(9 - dltEdu.getSelectId());
                }

                modifyUserInfoBean.setWorkDay(dltWorktime.getText());
                modifyUserInfoBean.setPositiveDay(dltZztime.getText());
                modifyUserInfoBean.setJoinDay(dltRdtime.getText());
                modifyUserInfoBean.setCompany(dltZw.getText());

                modifyUserInfoBean.setOrganizational(dltDw.getText());
                modifyUserInfoBean.setNativePlace(dltHj.getText());
                modifyUserInfoBean.setResidence(dltLive.getText());
                modifyUserInfoBean.setBranch(dltZb.getText());

                modifyUserInfoBean.setBranchDay(dltEntertime.getText());
                modifyUserInfoBean.setPartyWork(dltNowzw.getText());
                modifyUserInfoBean.setIntroducer(dltReferences.getText());
                modifyUserInfoBean.setBeforeBranch(dltRdzb.getText());
                modifyUserInfoBean.setAfterBranch(dltZzzb.getText());
            }

            // The CloneNotSupportedException branch below only prints the stack trace and does not
            // clear isReqing.
            loginTools.djModifyUserInfo(modifyUserInfoBean, djModifyUserInfoCallback);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private HttpCallback djModifyUserInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseStr = response.body().string();
                JSONObject jsontObject = new JSONObject(responseStr);
                if (jsontObject.getString("status")
                        .equals("200")) {
                    // The clone that was sent becomes the live profile; needComplete is cleared so
                    // the next edit hides the ID card field.
                    djUserInfoBean = modifyUserInfoBean;
                    djUserInfoBean.setNeedComplete(false);
                    // Stored in the module so that onBack, which reloads from the module, and any
                    // other reader of the module see the saved data.
                    DjMeetingModule.getDjMeetingModule().setDjUserInfoBean(djUserInfoBean);
                    DjPersonActivity.this.runOnUiThread(() -> ToastUtils.longToast("修改成功"));
                    // Refreshing views and leaving edit mode touch widgets, so they run on the UI
                    // thread.
                    DjPersonActivity.this.runOnUiThread(() -> {
                        refreshData(djUserInfoBean);
                        setIsModifyPage(false);
                        modifyHeadImage = false;
                    });
                } else {
                    // Server message shown as is; the screen stays in edit mode with the user's
                    // input kept.
                    String msg = jsontObject.optString("msg");
                    DjPersonActivity.this.runOnUiThread(() -> ToastUtils.longToast(msg));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs for success, rejection and parse errors alike, so the flag never stays set
                // after a response arrives.
                isReqing = false;
            }
        }

        @Override
        public void fail(Call call, int i) {
            // A network failure on the profile step clears the flag with no message.
            isReqing = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_person);

        loginTools = new LoginTools(this);
        // initViews must run before initValues because it loads djUserInfoBean, which initValues
        // then draws.
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        ivPhoto = findViewById(R.id.iv_photo);
        tvName = findViewById(R.id.tv_name);
        tvMember = findViewById(R.id.tv_member);
        tvModify = findViewById(R.id.tv_modify);
        layoutScore = findViewById(R.id.layout_score);
        layoutIntegral = findViewById(R.id.layout_integral);
        layoutRank = findViewById(R.id.layout_rank);
        tvIntegral = findViewById(R.id.tv_integral);
        tvRanking = findViewById(R.id.tv_ranking);
        dltUserName = findViewById(R.id.dlt_user_name);
        dltUserFullName = findViewById(R.id.dlt_user_full_name);
        dltPhone = findViewById(R.id.dlt_phone);
        dltSex = findViewById(R.id.dlt_sex);
        drbSex = findViewById(R.id.drb_sex);
        dltBirthday = findViewById(R.id.dlt_birthday);
        dltOrigin = findViewById(R.id.dlt_origin);
        dltSfz = findViewById(R.id.dlt_sfz);
        dltJg = findViewById(R.id.dlt_jg);
        dltKqj = findViewById(R.id.dlt_kqj);
        layoutParty = findViewById(R.id.layout_party);
        dltWorktime = findViewById(R.id.dlt_work_time);
        dltZztime = findViewById(R.id.dlt_zz_time);
        dltRdtime = findViewById(R.id.dlt_rd_time);
        dltZw = findViewById(R.id.dlt_zw);
        dltDw = findViewById(R.id.dlt_dw);
        dltHj = findViewById(R.id.dlt_hj);
        dltLive = findViewById(R.id.dlt_live);
        dltZb = findViewById(R.id.dlt_zb);
        dltEntertime = findViewById(R.id.dlt_enter_time);
        dltNowzw = findViewById(R.id.dlt_now_zw);
        dltReferences = findViewById(R.id.dlt_references);
        dltRdzb = findViewById(R.id.dlt_rd_zb);
        dltZzzb = findViewById(R.id.dlt_zz_zb);
        toolbarBack = findViewById(R.id.my_ib_toolbar_back);
        tvToolbar = findViewById(R.id.my_tv_toolbar);
        tvAction = findViewById(R.id.my_tv_action);
        dltEdu = findViewById(R.id.dlt_edu);

        tvAction.setVisibility(View.VISIBLE);
        // The module must already hold a profile; later calls on the bean assume it is not null.
        djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        isDangy = djUserInfoBean.isDangy();
        isAddingDangy = djUserInfoBean.isAddingDany();
        // Non-members never see the party section; setIsModifyPage only changes its visibility
        // inside the member branch.
        if (!isDangy) {
            layoutParty.setVisibility(View.GONE);
        }
        // A caller can open the screen straight in edit mode with the boolean extra
        // "intentModify".
        intentModify = getIntent().getBooleanExtra("intentModify", false);
        setIsModifyPage(intentModify);
    }

    @Override
    protected void initValues() {
        // Score and rank come from the launching intent and show 0 when the extras are missing.
        int totalScore = getIntent().getIntExtra("totalScore", 0);
        int rank = getIntent().getIntExtra("rank", 0);
        tvIntegral.setText(String.valueOf(totalScore));
        tvRanking.setText(String.valueOf(rank));
        refreshData(djUserInfoBean);

        // The education list is loaded from the string array each time the picker asks for data,
        // not once up front.
        dltEdu.setIdjselect(view -> {
            List<String> eduList = Arrays.asList(DjPersonActivity.this.getResources().getStringArray(R.array.dj_edu));
            ArrayList<String> listData = new ArrayList<>(eduList);
            DjPersonActivity.this.dltEdu.setData(listData);
        });
    }

    @Override
    protected void initListeners() {
        toolbarBack.setOnClickListener(this);
        tvAction.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        layoutScore.setOnClickListener(this);
        layoutIntegral.setOnClickListener(this);
        layoutRank.setOnClickListener(this);
    }

    /**
     * Writes every field of the given bean into the views; used on start, after a save, and with
     * the module's bean when edits are discarded.
     */
    final void refreshData(DjUserInfoBean bean) {
        localImageUri = bean.getUrlHeader() + bean.getHeadPortrait();
        Glide.with(this).asBitmap().load(
                localImageUri).error(R.drawable.my_user).into(ivPhoto);
        // Falls back to the login name when the real name is empty.
        tvName.setText(TextUtils.isEmpty(bean.getMemberName()) ?
                bean.getUserName() : bean.getMemberName());

        String memberStr = "";
        // With no administrative name the role name is shown plain; otherwise both are joined and
        // styled.
        if (TextUtils.isEmpty(bean.getAdministrativeName())) {
            tvMember.setText(bean.getRoleName());
        } else {
            // 最多显示10个字符
            if (bean.getAdministrativeName().length() > 10) {
                // Names over 10 characters are cut, e.g. a 12-character name becomes its first 10
                // characters plus "... ", 14 characters in all.
                memberStr = bean.getAdministrativeName().substring(0, 10) + "... ";
            } else {
                memberStr = bean.getAdministrativeName();
            }
            // The first color spans the administrative part, 0 up to memberStr.length(); the role
            // name after it gets the second color and bold.
            SpannableString string = new SpannableString(memberStr + bean.getRoleName());
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#B2B2B2")),
                    0, memberStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#da3b20")),
                    memberStr.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new StyleSpan(Typeface.BOLD),
                    memberStr.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMember.setText(string);
        }

        dltUserName.setContent(bean.getUserName());
        dltPhone.setContent(bean.getMemberMobile());
        // Sex code 0 is shown as the first label and checks the radio's first item; any other code
        // is treated as the second.
        dltSex.setContent(bean.getMemberSex() == 0 ? "男" : "女");
        drbSex.setCheckItem(bean.getMemberSex() == 0);

        dltBirthday.setContent(bean.getBirthday());
        dltOrigin.setContent(bean.getNation());
        dltSfz.setContent(bean.getCardNum());
        dltJg.setContent(bean.getOriginPlace());
        dltKqj.setContent(bean.getAttendanceId());
        dltUserFullName.setContent(bean.getMemberName());
        // The label is taken from the end of the array: with nine entries, degree 3 picks index 6
        // and select id 6. Degree 0 or less leaves the field unchanged.
        int edlu = getResources().getStringArray(R.array.dj_edu).length;
        if (bean.getEducationDegree() > 0) {
            dltEdu.setContent(getResources().getStringArray(R.array.dj_edu)[edlu - bean.getEducationDegree()]);
            dltEdu.setSelectId(9 - bean.getEducationDegree());
        }
        // Party fields are filled for members and for applicants, though requestModifyUserInfo
        // reads them back only for members.
        if (isDangy || isAddingDangy) {
            dltWorktime.setContent(bean.getWorkDay());
            dltZztime.setContent(bean.getPositiveDay());
            dltRdtime.setContent(bean.getJoinDay());
            dltZw.setContent(bean.getCompany());

            dltDw.setContent(bean.getOrganizational());
            dltHj.setContent(bean.getNativePlace());
            dltLive.setContent(bean.getResidence());
            dltZb.setContent(bean.getBranch());

            dltEntertime.setContent(bean.getBranchDay());
            dltNowzw.setContent(bean.getPartyWork());
            dltReferences.setContent(bean.getIntroducer());
            dltRdzb.setContent(bean.getBeforeBranch());

            dltZzzb.setContent(bean.getAfterBranch());
        }
        // Score entry is shown only to members who are normal users; setIsModifyPage also hides it
        // while editing.
        if (bean.isDangy() && bean.isNormalUser()) {
            layoutScore.setVisibility(View.VISIBLE);
        } else {
            layoutScore.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the screen between view and edit mode: titles, which fields are shown and which
     * accept input. It changes no data, so refreshData must be called separately to reset values.
     */
    final void setIsModifyPage(boolean isModify) {
        isModifyPage = isModify;
        if (isModify) {
            tvToolbar.setText(getResources().getString(R.string.dj_modify_data));
            tvAction.setText(getResources().getString(R.string.dj_save));
        } else {
            tvToolbar.setText(getResources().getString(R.string.dj_person));
            tvAction.setText(getResources().getString(R.string.dj_modify_data));
        }

        tvName.setVisibility(isModify ? View.GONE : View.VISIBLE);
        tvMember.setVisibility(isModify ? View.GONE : View.VISIBLE);
        tvModify.setVisibility(isModify ? View.VISIBLE : View.GONE);
        // Same rule as refreshData, with edit mode added as a reason to hide the score row.
        layoutScore.setVisibility(isModify || !djUserInfoBean.isDangy()
                || !djUserInfoBean.isNormalUser() ? View.GONE : View.VISIBLE);
        dltUserFullName.setVisibility(isModify ? View.VISIBLE : View.GONE);
        dltUserName.setVisibility(isModify ? View.GONE : View.VISIBLE);
        dltPhone.setVisibility(isModify ? View.GONE : View.VISIBLE);
        dltUserName.setEditable(isModify);
        // The phone number is read-only in both modes; sex is edited through the radio, which
        // replaces the text field while editing.
        dltPhone.setEditable(false);// 只能查看不能修改
        dltSex.setEditable(false);
        dltSex.setVisibility(isModify ? View.GONE : View.VISIBLE);
        drbSex.setVisibility(isModify ? View.VISIBLE : View.GONE);
        // The ID card field is editable and shown while editing only when the profile still needs
        // completing; in view mode it is always shown.
        dltSfz.setEditable(isModify && djUserInfoBean.isNeedComplete());
        dltSfz.setVisibility(isModify ?
                (djUserInfoBean.isNeedComplete() ? View.VISIBLE : View.GONE) : View.VISIBLE);
        dltBirthday.setEditable(isModify);
        dltBirthday.setSelectVisible(isModify ? View.VISIBLE : View.GONE);
        dltOrigin.setEditable(isModify);
        dltEdu.setEditable(isModify);
        dltJg.setEditable(isModify);
        dltKqj.setEditable(isModify);
        // For a member who is also an applicant, the party section is hidden while editing and
        // shown in view mode; other members keep its visibility.
        if (isDangy) {
            if (isAddingDangy) {
                if (isModify) {
                    layoutParty.setVisibility(View.GONE);
                } else {
                    layoutParty.setVisibility(View.VISIBLE);
                }
            }
            dltWorktime.setEditable(isModify);
            dltZztime.setEditable(isModify);
            dltRdtime.setEditable(isModify);
            dltWorktime.setSelectVisible(isModify ? View.VISIBLE : View.GONE);
            dltZztime.setSelectVisible(isModify ? View.VISIBLE : View.GONE);
            dltRdtime.setSelectVisible(isModify ? View.VISIBLE : View.GONE);
            dltZw.setEditable(isModify);
            dltDw.setEditable(isModify);
            dltHj.setEditable(isModify);
            dltLive.setEditable(isModify);
            dltZb.setEditable(isModify);
            dltEntertime.setEditable(isModify);
            dltEntertime.setSelectVisible(isModify ? View.VISIBLE : View.GONE);
            dltNowzw.setEditable(isModify);
            dltReferences.setEditable(isModify);
            dltRdzb.setEditable(isModify);
            dltZzzb.setEditable(isModify);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * In edit mode back discards edits by redrawing from the module's stored profile, since
     * djUserInfoBean changes only on a successful save.
     */
    private void onBack() {
        if (isModifyPage) {
            refreshData(DjMeetingModule.getDjMeetingModule().getDjUserInfoBean());
            setIsModifyPage(false);
            modifyHeadImage = false;
        } else if (!isReqing) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_ib_toolbar_back) {
            onBack();
        } else if (id == R.id.my_tv_action) {
            // A running save blocks both saving again and entering edit mode.
            if (isReqing) {
                return;
            }
            if (isModifyPage) {
                upload();
            } else {
                setIsModifyPage(true);
            }
        } else if (id == R.id.iv_photo || id == R.id.tv_modify) {
            // The photo and its modify label open the picker only in edit mode.
            if (!isModifyPage) {
                return;
            }
            // Picks exactly one image, no video or GIF; the result returns to onActivityResult
            // under request code 30.
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.drabefen.zsxdj.provider")
                    .setPictureCount(1)
                    .setVideoCount(0)
                    .setVideo(false)
                    .setGif(false)
                    .start(30);
        } else if (id == R.id.layout_integral) {
            // Mode 0 is passed for the score row and 1 for the rank row.
            startScoreActivity(0);
        } else if (id == R.id.layout_rank) {
            startScoreActivity(1);
        }
    }

    private void startScoreActivity(int mode) {
        Intent intent = new Intent(DjPersonActivity.this, ScoreActivity.class);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    /**
     * Starts a save; the flag is set before either request so repeat clicks are ignored until a
     * callback clears it.
     */
    private void upload() {
        isReqing = true;
        // With a new photo the image is uploaded first, and the profile is sent from the upload
        // callback after it succeeds.
        if (modifyHeadImage) {
            // 先上传头像，上传成功后再提交资料
            loginTools.djUploadHeadPortrait(UrlUtils.getRealFilePath(this, curImageUri),
                    djUploadHeadPortraitCallback);
        } else {
            requestModifyUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 30 matches the request code given to the picker in onClick.
        if (requestCode == 30) {
            if (null == data) {
                return;
            }
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            // An empty result leaves the old photo and modifyHeadImage as they were; otherwise the
            // picked image is shown at once but is only uploaded on save.
            if (resultPhotos != null && resultPhotos.size() > 0) {
                curImageUri = resultPhotos.get(0).uri;

                Glide.with(this).asBitmap().load(
                        curImageUri).error(R.drawable.my_user).into(ivPhoto);
                modifyHeadImage = true;
            }
        }
    }
}
