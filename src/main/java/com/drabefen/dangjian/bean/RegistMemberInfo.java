/*
 * Collects registration input through setters and checks it with checkRegisterParamLegal before
 * use. The fields are package-private, and most have setters but no getters, so reflection-based
 * serialisation reads them.
 */
package com.drabefen.dangjian.bean;

import android.text.TextUtils;

/**
 * 注册信息, userType 1 为党员注册(需选择组织), 2 为普通用户注册
 */
public class RegistMemberInfo {
    String userName;
    String password;
    String memberMobile;
    String authCode;
    /**
     * Only the value 1 is tested; any other value, the default 0 included, skips the organisation
     * requirement.
     */
    int userType;
    int isSecretary;
    String headPortrait;
    String orgId;
    String educationDegree;
    String workDay;
    String positiveDay;
    String joinDay;
    String company;
    String organizational;
    String nativePlace;
    String residence;
    String branch;
    String branchDay;
    String partyWork;
    String introducer;
    String beforeBranch;
    String afterBranch;

    /**
     * 用户名、密码、手机号必填, 党员还须选择组织
     */
    public boolean checkRegisterParamLegal() {
        // TextUtils.isEmpty treats null and "" alike, but a blank value such as " " passes;
        // authCode is not checked here.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(memberMobile)) {
            return false;
        }
        // Examples: userType 1 with orgId null gives false; userType 1 with orgId "5" gives true;
        // userType 2 with orgId null gives true.
        return userType != 1 || !TextUtils.isEmpty(orgId);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setEducationDegree(String educationDegree) {
        this.educationDegree = educationDegree;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public void setPositiveDay(String positiveDay) {
        this.positiveDay = positiveDay;
    }

    public void setJoinDay(String joinDay) {
        this.joinDay = joinDay;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setOrganizational(String organizational) {
        this.organizational = organizational;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBranchDay(String branchDay) {
        this.branchDay = branchDay;
    }

    public void setPartyWork(String partyWork) {
        this.partyWork = partyWork;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }

    public void setBeforeBranch(String beforeBranch) {
        this.beforeBranch = beforeBranch;
    }

    public void setAfterBranch(String afterBranch) {
        this.afterBranch = afterBranch;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIsSecretary(int isSecretary) {
        this.isSecretary = isSecretary;
    }
}
