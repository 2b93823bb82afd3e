/*
 * Runs the second registration step inside DjRegisterActivity and collects party membership
 * details. The education picker loads its options from R.array.dj_edu when its select event fires,
 * and the organisation picker is seeded with the module's top node when listeners are set up.
 * onNextClick requires only the organisation. It then copies every field into the RegistMemberInfo
 * owned by the activity, which the first step also fills.
 */
package com.drabefen.dangjian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjRegisterActivity;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.view.DjLinerEditText;
import com.drabefen.dangjian.view.DjLinerTimerPick;
import com.drabefen.dangjian.view.DjRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DjRegisterFragment2 extends BaseFragment {

    private DjRadioButton drbIsSec;
    private DjLinerEditText detOrg;
    private DjLinerEditText detEdu;
    private DjLinerTimerPick dltStartWork;
    private DjLinerTimerPick dltOfficial;
    private DjLinerTimerPick dltEnterParty;
    private DjLinerEditText detCompany;
    private DjLinerEditText detOrgCompany;
    private DjLinerEditText detHouseholdRegister;
    private DjLinerEditText detHouseholdNow;
    private DjLinerEditText detParty;
    private DjLinerTimerPick dltEnterPartyTime;
    private DjLinerEditText detPartyJob;
    private DjLinerEditText detIntroducer;
    private DjLinerEditText detEnterPartyLocation;
    private DjLinerEditText detOfficialPartyLocation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View v) {
        drbIsSec = v.findViewById(R.id.drb_isSec);
        detOrg = v.findViewById(R.id.det_org);
        detEdu = v.findViewById(R.id.det_edu);
        dltStartWork = v.findViewById(R.id.dlt_start_work);
        dltOfficial = v.findViewById(R.id.dlt_official);
        dltEnterParty = v.findViewById(R.id.dlt_enter_party);
        detCompany = v.findViewById(R.id.det_company);
        detOrgCompany = v.findViewById(R.id.det_org_company);
        detHouseholdRegister = v.findViewById(R.id.det_household_register);
        detHouseholdNow = v.findViewById(R.id.det_household_now);
        detParty = v.findViewById(R.id.det_party);
        dltEnterPartyTime = v.findViewById(R.id.dlt_enter_party_time);
        detPartyJob = v.findViewById(R.id.det_party_job);
        detIntroducer = v.findViewById(R.id.det_introducer);
        detEnterPartyLocation = v.findViewById(R.id.det_enter_party_location);
        detOfficialPartyLocation = v.findViewById(R.id.det_official_party_location);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
        // The option list is rebuilt from the string array each time the select event fires.
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before being
        // passed on.
        detEdu.setIdjselect(v -> {
            String[] arr = getResources().getStringArray(R.array.dj_edu);
            List<String> strings = Arrays.asList(arr);
            ArrayList<String> mData = new ArrayList<>(strings);
            detEdu.setData(mData);
        });
        // The organisation options are set once, when listeners are installed.
        detOrg.setData(DjMeetingModule.getDjMeetingModule().getTopNode());
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.regiter_2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public boolean onNextClick() {
        if (checkItemEmpty()) {
            return false;
        }
        RegistMemberInfo registerInfo = ((DjRegisterActivity) getActivity()).getRegisterInfo();
        // Only check item 0 sets the secretary flag to 1. Any other index, including no selection,
        // gives 0.
        registerInfo.setIsSecretary(drbIsSec.getCheckItem() == 0 ? 1 : 0);
        // The selected organisation id is stored as a string.
        registerInfo.setOrgId(Integer.toString(detOrg.getSelectId()));
        // The education index is stored in reverse order: index 0 becomes "9" and index 3 becomes
        // "6". With no selection (-1), the degree is left unset.
        if (detEdu.getSelectId() > -1)
            registerInfo.setEducationDegree(Integer.toString(9 - detEdu.getSelectId()));
        // Dates and text fields are copied as they stand, so empty values are allowed. None of
        // them are checked by checkItemEmpty.
        registerInfo.setWorkDay(dltStartWork.getText());
        registerInfo.setPositiveDay(dltOfficial.getText());
        registerInfo.setJoinDay(dltEnterParty.getText());
        registerInfo.setCompany(detCompany.getText());
        registerInfo.setOrganizational(detOrgCompany.getText());
        registerInfo.setNativePlace(detHouseholdRegister.getText());
        registerInfo.setResidence(detHouseholdNow.getText());
        registerInfo.setBranch(detParty.getText());
        registerInfo.setBranchDay(dltEnterPartyTime.getText());
        registerInfo.setPartyWork(detPartyJob.getText());
        registerInfo.setIntroducer(detIntroducer.getText());
        registerInfo.setBeforeBranch(detEnterPartyLocation.getText());
        registerInfo.setAfterBranch(detOfficialPartyLocation.getText());
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Only the organisation text is required. The method returns true and marks the field when it
     * is empty, which makes onNextClick return false.
     */
    private boolean checkItemEmpty() {
        if (TextUtils.isEmpty(detOrg.getText())) {
            detOrg.setError();
            return true;
        }
        return false;
    }
}
