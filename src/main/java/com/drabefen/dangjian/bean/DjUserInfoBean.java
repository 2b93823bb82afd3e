/*
 * Carries one user's profile and party record: identity, contact and ID card data, organisation
 * links, role and review status. Most members are plain accessors. The derived checks compare
 * isSecretary, userType, roleId and checkStatus against fixed values and the class constants, and
 * isNormalUser combines the review check with the needComplete flag. educationDegree is held as a
 * String but read back as an int, with -1 meaning unset. clone gives a field-by-field copy, and
 * toJson turns the whole object into JSON with Gson.
 */
package com.drabefen.dangjian.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 用户信息
 *
 */
public class DjUserInfoBean implements Cloneable {
    /**
     * 秘书
     */
    public static final int ROLEID_SECRETARY = 1;
    /**
     * 党员
     */
    public static final int ROLEID_PARTYMEMBER = 2;
    /**
     * 群众
     */
    public static final int ROLEID_MASSES = 5;
    /**
     * 入党积极分子
     */
    public static final int ROLEID_POSITIVEMEMBER = 6;
    /**
     * 发展对象
     */
    public static final int ROLEID_FAZHANMEMBER = 7;
    /**
     * 预备党员
     */
    public static final int ROLEID_PREMEMBER = 8;

    /**
     * 未审核
     */
    public static final String CHECKSTATUS_NONE = "0";
    /**
     * 待审核
     */
    public static final String CHECKSTATUS_NEED = "1";
    /**
     * 审核未通过
     */
    public static final String CHECKSTATUS_UNPASS = "2";
    /**
     * 审核通过
     */
    public static final String CHECKSTATUS_PASS = "3";
    /**
     * Field names matter because toJson uses Gson, which by default writes each field under its
     * own name.
     */
    private int fsUserId;
    private String memberId;
    private String userName;
    private String password;
    private String memberName;
    private int memberSex;// 用户性别
    private String birthday;
    private String nation; // 用户民族
    private String originPlace; // 籍贯
    private String memberMobile;// 手机号码
    private String cardNum;// 身份证号码
    private int userType; // 用户类型 1党员
    private String attendanceId;
    private String headPortrait; // 头像地址
    private int orgId; // 党务组织ID
    private String workDay;// 工作参加时间
    private String joinDay;
    private String positiveDay;
    private int isSecretary;// 是否是书记 1 是
    /**
     * Kept as a String even though the getter returns an int; getEducationDegree does the
     * conversion.
     */
    private String educationDegree;// 文化程度
    private String company; // 工作单位
    private String organizational; // 所属组织
    private String nativePlace; // 户籍所在地
    private String residence;//居住所在地
    private String branch; // 所在支部
    private String branchDay; // 支部转入时间
    private String partyWork; // 担任的党务工作
    private String introducer; // 介绍人名称
    private String beforeBranch;// 转入前支部
    private String afterBranch; // 转入后支部

    private String createTime;
    private String updateTime;
    private int status;
    /**
     * Compared against the ROLEID_ constants; isAddingDany accepts only 6, 7 or 8.
     */
    private int roleId;
    private String administrativeName;
    private int superOrgId;//上级组织id
    private int topOrgId;// 组织id
    private String roleName;
    private String urlHeader;
    private String createOrigin;
    /**
     * 0 未审核 1待审核 2审核未通过 3审核通过
     **/
    private String checkStatus;
    /**
     * Separate from needComplete; none of the derived checks here read it.
     */
    private int infoComplete;

    private String originMember;
    private String marrStatus;//婚姻状态
    /**
     * Starts false; while it is true, isNormalUser returns false whatever the check status is.
     */
    private boolean needComplete = false;

    public boolean isNeedComplete() {
        return needComplete;
    }

    public void setNeedComplete(boolean needComplete) {
        this.needComplete = needComplete;
    }

    public String getMarrStatus() {
        return marrStatus;
    }

    public void setMarrStatus(String marrStatus) {
        this.marrStatus = marrStatus;
    }

    public String getOriginMember() {
        return originMember;
    }

    public void setOriginMember(String originMember) {
        this.originMember = originMember;
    }

    public int getFsUserId() {
        return fsUserId;
    }

    public void setFsUserId(int fsUserId) {
        this.fsUserId = fsUserId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(int memberSex) {
        this.memberSex = memberSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getOriginPlace() {
        return originPlace;
    }

    public void setOriginPlace(String originPlace) {
        this.originPlace = originPlace;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getJoinDay() {
        return joinDay;
    }

    public void setJoinDay(String joinDay) {
        this.joinDay = joinDay;
    }

    public String getPositiveDay() {
        return positiveDay;
    }

    public void setPositiveDay(String positiveDay) {
        this.positiveDay = positiveDay;
    }

    public int getIsSecretary() {
        return isSecretary;
    }

    public void setIsSecretary(int isSecretary) {
        this.isSecretary = isSecretary;
    }

    /**
     * 文化程度，未设置时返回 -1
     *
     * @return 文化程度
     */
    public int getEducationDegree() {
        // TextUtils.isEmpty is true for both null and "", so both count as unset. A stored "-1"
        // parses to the same -1, so callers cannot tell it apart from unset.
        if (TextUtils.isEmpty(educationDegree)) {
            return -1;
        }
        // Non-numeric text such as "abc" or " 3" throws NumberFormatException here instead of
        // returning -1.
        return Integer.parseInt(educationDegree);
    }

    /**
     * 文化程度
     */
    public void setEducationDegree(int educationDegre) {
        // Stores the decimal text, so 4 becomes "4", which getEducationDegree parses back to 4.
        this.educationDegree = String.valueOf(educationDegre);
    }

    /**
     * Accepts any text, including values that the int getter cannot parse.
     */
    public void setEducationDegree(String educationDegree) {
        this.educationDegree = educationDegree;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrganizational() {
        return organizational;
    }

    public void setOrganizational(String organizational) {
        this.organizational = organizational;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranchDay() {
        return branchDay;
    }

    public void setBranchDay(String branchDay) {
        this.branchDay = branchDay;
    }

    public String getPartyWork() {
        return partyWork;
    }

    public void setPartyWork(String partyWork) {
        this.partyWork = partyWork;
    }

    public String getIntroducer() {
        return introducer;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }

    public String getBeforeBranch() {
        return beforeBranch;
    }

    public void setBeforeBranch(String beforeBranch) {
        this.beforeBranch = beforeBranch;
    }

    public String getAfterBranch() {
        return afterBranch;
    }

    public void setAfterBranch(String afterBranch) {
        this.afterBranch = afterBranch;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 获取组织Name
     *
     * @return String
     */
    public String getAdministrativeName() {
        return administrativeName;
    }

    /**
     * 设置所属组织
     */
    public void setAdministrativeName(String administrativeName) {
        this.administrativeName = administrativeName;
    }

    public int getSuperOrgId() {
        return superOrgId;
    }

    public void setSuperOrgId(int superOrgId) {
        this.superOrgId = superOrgId;
    }

    public int getTopOrgId() {
        return topOrgId;
    }

    public void setTopOrgId(int topOrgId) {
        this.topOrgId = topOrgId;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public void setUrlHeader(String urlHeader) {
        this.urlHeader = urlHeader;
    }

    public String getCreateOrigin() {
        return createOrigin;
    }

    public void setCreateOrigin(String createOrigin) {
        this.createOrigin = createOrigin;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getInfoComplete() {
        return infoComplete;
    }

    public void setInfoComplete(int infoComplete) {
        this.infoComplete = infoComplete;
    }

    public boolean isSecretary() {
        // Only exactly 1 counts; 0, 2 or any other value gives false.
        return getIsSecretary() == 1;
    }

    public boolean isDangy() {
        // True only for userType 1; any other type, including 0 when it was never set, gives
        // false.
        return getUserType() == 1;
    }


    public boolean isAddingDany() {
        // Matches the development-target, activist and probationary roles (7, 6 and 8). The
        // secretary, member and masses roles, and any unlisted roleId, give false.
        return getRoleId() == ROLEID_FAZHANMEMBER || getRoleId() == ROLEID_POSITIVEMEMBER || getRoleId() == ROLEID_PREMEMBER;
    }

    public boolean isNormalUser() {
        // Needs a check status of "0" or "3" and needComplete set to false. For example, status
        // "3" with needComplete true gives false.
        return isNoNeedVerify() && !needComplete;
    }

    public boolean isNoNeedVerify() {
        // Passes for not reviewed ("0") and approved ("3"). Pending ("1"), rejected ("2") and null
        // all give false, because TextUtils.equals treats null as equal only to null.
        return TextUtils.equals(checkStatus, CHECKSTATUS_PASS) || TextUtils.equals(checkStatus, CHECKSTATUS_NONE);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field. Every field is a primitive or a String, so the copy
        // shares no mutable state with the original. The class implements Cloneable, so this call
        // does not throw.
        return super.clone();
    }

    public String toJson() {
        // A new Gson is built on each call. It writes every non-static, non-transient field, so
        // password, needComplete and the raw educationDegree string all appear. The ROLEID_ and
        // CHECKSTATUS_ constants do not appear, and null fields are left out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
