/*
 * Keeps one shared holder for session state (login fields, user info, version-update info, room
 * theme type, the app context and an IMeeting) and turns a flat list of organisations into a tree.
 * setAllOrgDataList replaces the flat list and empties every tree list. sortOrgNode then wraps
 * each organisation in a NodeInfo and links it under its parent, collecting roots in topNode. A
 * child met before its parent waits in childWithoutParent until that parent is added.
 */
package com.drabefen.dangjian.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.dangjian.bean.DjAllOrgList;
import com.drabefen.dangjian.bean.DjOrgInfoBean;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.bean.NodeInfo;
import com.drabefen.dangjian.contract.IMeeting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DjMeetingModule {

    public static final int RESOULT_SELECT_PIC = 30;

    public static final int REQUEST_ENTER_PERSON = 31;

    private static volatile DjMeetingModule djMeetingModule;

    public static synchronized DjMeetingModule getDjMeetingModule() {
        if (djMeetingModule == null) {
            synchronized (DjMeetingModule.class) {
                if (djMeetingModule == null) {
                    djMeetingModule = new DjMeetingModule();
                }
            }
        }
        return djMeetingModule;
    }

    public String getRoomThemeType() {
        return roomThemeType;
    }

    /**
     * True only for the exact string "3"; TextUtils.equals gives false when roomThemeType is null.
     */
    public boolean isPipRoomType() {
        return TextUtils.equals("3", roomThemeType);
    }

    public void setRoomThemeType(String roomThemeType) {
        this.roomThemeType = roomThemeType;
    }

    //   登录信息
    private String memberId;
    // 登录用户名，再拿取用户信息
    private String userName;
    // 设置的密码
    private String passWd;
    // 登录选项
    private String option;
    // 是否正常登陆
    private boolean isSignIn = false;
    // 版本更新信息
    private DjVersionInfo djVersionInfo;

    private String roomThemeType;

    // app context
    private Context context;

    // 公共接口
    private IMeeting imeeting;

    // 用户信息
    private volatile DjUserInfoBean djUserInfoBean = new DjUserInfoBean();

    // 版本更新  true:不再提醒
    private boolean updateNext;

    /**
     * Private lock used only by the user-info getter and setter.
     */
    private Object object = new Object();

    // 所有的组织机构
    private ArrayList<DjOrgInfoBean> djAllOrgInfoList = new ArrayList<>();

    /**
     * topNode holds the roots; allNode holds every node added so far, in list order, and is the
     * only place parents are looked up; childWithoutParent holds nodes whose parent is in the flat
     * list but has not been added yet.
     */
    private ArrayList<NodeInfo> topNode = new ArrayList<>();
    private ArrayList<NodeInfo> allNode = new ArrayList<>();
    private ArrayList<NodeInfo> childWithoutParent = new ArrayList<>();

    // 注册类型   0：普通成员  1：党员
    public static final int REGISTER_TYPE_NORMAL = 0;
    public static final int REGISTER_TYPE_PARTY = 1;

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

    public String getPassWd() {
        return passWd;
    }

    public void setPassWd(String passWd) {
        this.passWd = passWd;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public boolean isSignIn() {
        return isSignIn;
    }

    public void setSignIn(boolean signIn) {
        isSignIn = signIn;
    }

    /**
     * Reads and writes of the bean reference go through the same lock as the setter; the bean's
     * own fields are not guarded.
     */
    public DjUserInfoBean getDjUserInfoBean() {
        synchronized (object) {
            return djUserInfoBean;
        }
    }

    public void setDjUserInfoBean(DjUserInfoBean djUserInfoBean) {
        synchronized (object) {
            this.djUserInfoBean = djUserInfoBean;
        }
    }

    public DjVersionInfo getDjVersionInfo() {
        return djVersionInfo;
    }

    public void setDjVersionInfo(DjVersionInfo djVersionInfo) {
        this.djVersionInfo = djVersionInfo;
    }

    public boolean isUpdateNext() {
        return updateNext;
    }

    public void setUpdateNext(boolean updateNext) {
        this.updateNext = updateNext;
    }

    /**
     * Returns the live list, so changes made by a caller affect the next sortOrgNode.
     */
    public ArrayList<DjOrgInfoBean> getDjOrgInfoList() {
        return djAllOrgInfoList;
    }

    /**
     * Only fills the flat list, keeping the array's order; the tree stays empty until sortOrgNode
     * runs.
     */
    public void setAllOrgDataList(DjAllOrgList allOrgDataList) {
        this.clearDjOrgInfoList();
        djAllOrgInfoList.addAll(Arrays.asList(allOrgDataList.getOrgList()));
    }

    public void clearDjOrgInfoList() {
        topNode.clear();
        allNode.clear();
        childWithoutParent.clear();
        djAllOrgInfoList.clear();
    }

    /**
     * A node is a root if its superOrgId is 0 or names no organisation in the flat list. With A
     * (id 1, super 0), B (id 2, super 1) and C (id 5, super 9), A and C are roots and B is not.
     */
    private boolean isTopOrg(NodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return false;
        }
        return nodeInfo.getDjOrgInfo().getSuperOrgId() == 0 || checkTopOrg(nodeInfo);
    }

    /**
     * Scans the whole flat list for each node, so building a tree of n organisations costs about n
     * squared comparisons.
     */
    private boolean checkTopOrg(NodeInfo nodeInfo) {
        boolean isTop = true;
        int size = djAllOrgInfoList.size();
        for (int i = 0; i < size; i++) {
            if (djAllOrgInfoList.get(i).getId() == nodeInfo.getDjOrgInfo().getSuperOrgId()) {
                isTop = false;
                break;
            }
        }
        return isTop;
    }

    /**
     * Only nodes already added are searched, and the first one with a matching id wins.
     */
    private NodeInfo getParentById(long id) {
        for (int i = 0; i < allNode.size(); i++) {
            NodeInfo parentNode = allNode.get(i);
            if (parentNode.getDjOrgInfo().getId() == id) {
                return parentNode;
            }
        }
        return null;
    }

    public ArrayList<NodeInfo> getTopNode() {
        return topNode;
    }

    /**
     * Appends to the tree lists without clearing them, so call it once after setAllOrgDataList;
     * running it again adds every organisation a second time.
     */
    public void sortOrgNode() {
        for (DjOrgInfoBean tmp : djAllOrgInfoList) {
            NodeInfo current = new NodeInfo(tmp);
            addNode(current);
        }
    }

    private void addNode(NodeInfo current) {
        if (current == null) {
            return;
        }

        // Waiting children are adopted before the current node is placed, so they move with it
        // whether it becomes a root or a child.
        if (childWithoutParent.size() > 0) {
            checkChildWithoutParent(current);
        }

        if (isTopOrg(current)) {
            topNode.add(current);
        } else {
            // If the list order is B then A, B's parent is not in allNode yet, so B is parked;
            // when A is added, checkChildWithoutParent moves B under A.
            NodeInfo parent = getParentById(current.getDjOrgInfo().getSuperOrgId());
            if (parent == null) {
                childWithoutParent.add(current);
            } else {
                parent.addChild(current);
            }
        }
        allNode.add(current);
    }

    private void checkChildWithoutParent(NodeInfo current) {
        Iterator<NodeInfo> iterator = childWithoutParent.iterator();
        while (iterator.hasNext()) {
            NodeInfo tmp = iterator.next();
            if (tmp.getDjOrgInfo().getSuperOrgId() == current.getDjOrgInfo().getId()) {
                // Removing through the iterator is required here; removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                iterator.remove();
                current.addChild(tmp);
            }
        }
    }

    public IMeeting getImeeting() {
        return imeeting;
    }

    public Context getAPPContext() {
        return context;
    }

    /**
     * Until this runs, getAPPContext and getImeeting return null, because the singleton is created
     * without either.
     */
    public void init(Context context, IMeeting imeeting) {
        this.context = context;
        this.imeeting = imeeting;
    }

    public static final String ACTION_LOGIN_OUT = "ACTION_LOGIN_OUT";
}
