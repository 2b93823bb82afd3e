package com.drabefen.dangjian.activity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.DjFriendNewsAdapter;
import com.drabefen.dangjian.bean.DjFriendReadRquestBean;
import com.drabefen.dangjian.bean.DjFriendRecieveMsgBean;
import com.drabefen.dangjian.bean.DjFriendRecieveMsgDataBean;
import com.drabefen.dangjian.event.FriendMsgEvent;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.Friend.others.FriendsCircleAdapterDivideLine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Lists received friend-circle messages of types "5,6", 10 per page. On exit it marks every loaded
 * message as read and posts event 100.
 */
public class DjFriendNewsActivity extends BaseActivity {
    private RecyclerView rlvMain;
    private SmartRefreshLayout srlMsgMain;

    private TextView tvToolbar;
    private ImageButton myIbToolbarBack;

    private List<DjFriendRecieveMsgDataBean> friendRecieveMsgDataBeanList;
    private DjFriendNewsAdapter djFriendNewsAdapter;
    private DjMainHttpClient djMainHttpClient;

    /**
     * Pages are 1-based; every refresh and the first load start over at 1.
     */
    private int curpage=1;
    /**
     * Set from the latest response. It is 0 until the first response arrives, so a load-more
     * before then reports no more data.
     */
    private int totalRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_friend_news);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvToolbar=findViewById(R.id.my_tv_toolbar);
        myIbToolbarBack=findViewById(R.id.my_ib_toolbar_back);
        rlvMain=findViewById(R.id.rlv_main);
        srlMsgMain=findViewById(R.id.srl_msg_main);
        srlMsgMain.setRefreshHeader(new ClassicsHeader(this));
        srlMsgMain.setRefreshFooter(new ClassicsFooter(this));

        tvToolbar.setText(R.string.dj_news);
        rlvMain.setLayoutManager(new LinearLayoutManager(this));
        rlvMain.addItemDecoration(new FriendsCircleAdapterDivideLine(this, false));
        djFriendNewsAdapter=new DjFriendNewsAdapter(this);
        rlvMain.setAdapter(djFriendNewsAdapter);
    }

    @Override
    protected void initValues() {
        super.initValues();
        friendRecieveMsgDataBeanList=new ArrayList<>();
        djMainHttpClient=DjMainHttpClient.getDjMainHttpClient();
        curpage=1;
        asyncGetData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        myIbToolbarBack.setOnClickListener(view -> {
            this.finish();
        });

        srlMsgMain.setOnRefreshListener(refreshLayout -> {
            curpage=1;
            // Cleared before the fetch, because the response appends to this list; without it page
            // 1 would follow the old rows.
            friendRecieveMsgDataBeanList.clear();
            asyncGetData();
            refreshLayout.setNoMoreData(false);
            // Closes the header after 2000 ms, whether or not the request has finished.
            refreshLayout.finishRefresh(2000);
        });
        srlMsgMain.setOnLoadMoreListener(refreshLayout -> {
            // With totalRecords 25 and 10 per page, three pages give 25 rows and further load-more
            // stops here.
            if (friendRecieveMsgDataBeanList.size()>=totalRecords){
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMore();
                return;
            }
            // Advanced before the request; a failed request steps it back.
            curpage++;
            asyncGetData();
            refreshLayout.finishLoadMore(2000);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the ids of every row loaded while the screen was open, then tells listeners to
        // zero the unread count.
        setAllMsgRead(friendRecieveMsgDataBeanList);
        // 100: clear the unread message count
        EventBus.getDefault().post(new FriendMsgEvent<>(100,null));
    }

    private void asyncGetData(){
        try {
            String member_id= DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId();
            // Arguments are member id, message types "5,6", page size 10 and the current page.
            djMainHttpClient.recieve(member_id,"5,6",10,curpage).subscribe(new DJHttpResultSubscriber<DjFriendRecieveMsgBean>() {
                @Override
                public void onSuccess(DjResult<DjFriendRecieveMsgBean> djResult) {
                    if (!djResult.isSuccess()){
                        ToastUtils.longToast(DjFriendNewsActivity.this,djResult.getMsg());
                        curpage--;
                        return;
                    }
                    totalRecords=djResult.getData().getTotalRecords();
                    List<DjFriendRecieveMsgDataBean> tempList =new ArrayList<>(Arrays.asList(djResult.getData().getData()));
                    // Appends the page and hands the whole accumulated list to the adapter.
                    friendRecieveMsgDataBeanList.addAll(tempList);
                    djFriendNewsAdapter.setDjFriendRecieveMsgBean(friendRecieveMsgDataBeanList);
                }

                @Override
                public void onErrorMsg(String errorMsg) {
                    ToastUtils.longToast(DjFriendNewsActivity.this,errorMsg);
                    curpage--;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks all given messages as read in one request. Nothing is sent for an empty list, and the
     * response is ignored.
     */
    private void setAllMsgRead(List<DjFriendRecieveMsgDataBean> beans){
        DjFriendReadRquestBean djFriendReadRquestBean= new DjFriendReadRquestBean();
        djFriendReadRquestBean.setUserId(DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId());
        int size=beans.size();
        if (beans!=null&&size>0){
            int ids[]=new int[size];
            for (int i=0;i<size;i++){
                ids[i]=beans.get(i).getMessageId();
            }
            djFriendReadRquestBean.setMessageIds(ids);
            try {
                djMainHttpClient.read(djFriendReadRquestBean).subscribe(new DJHttpResultSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(DjResult<Boolean> djResult) {

                    }

                    @Override
                    public void onErrorMsg(String errorMsg) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }
}
