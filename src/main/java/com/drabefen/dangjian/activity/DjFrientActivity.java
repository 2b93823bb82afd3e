package com.drabefen.dangjian.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFrientMsgNumBean;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.dialog.PublishFriendDialog;
import com.drabefen.dangjian.event.FriendMsgEvent;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.Friend.adapters.FriendAdapter;
import com.drabefen.dangjian.view.Friend.beans.CommentBean;
import com.drabefen.dangjian.view.Friend.beans.FriendBean;
import com.drabefen.dangjian.view.Friend.beans.FriendCircleBean;
import com.drabefen.dangjian.view.Friend.beans.FriendInteractBean;
import com.drabefen.dangjian.view.Friend.beans.RequestThumbUpBean;
import com.drabefen.dangjian.view.Friend.interfaces.OnPraiseOrCommentClickListener;
import com.drabefen.dangjian.view.Friend.others.FriendsCircleAdapterDivideLine;
import com.drabefen.dangjian.view.Friend.others.GlideSimpleTarget;
import com.drabefen.dangjian.view.Friend.widgets.EmojiPanelView;
import com.drabefen.dangjian.view.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Friend-circle feed, 10 posts per page, with an unread-message count in the list. It handles
 * likes, comments through the emoji panel, full-size image viewing and the publish dialog.
 */
public class DjFrientActivity extends BaseActivity implements OnPraiseOrCommentClickListener, ImageWatcher.OnPictureLongPressListener,ImageWatcher.Loader,EmojiPanelView.IPanelAction ,View.OnClickListener {
    private RecyclerView rlvMain;
    private SmartRefreshLayout srlMain;//刷新作用
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private RoundImageView ivHead;
    private LinearLayout llUser;
    private TextView tvName;
    private FloatingActionButton fabNew;
    private EmojiPanelView emojiPanelView;
    
    private FriendAdapter friendAdapter;
    private DjMainHttpClient djMainHttpClient;
    
    /**
     * Data of the last loaded page. It is null before the first response, so load-more always
     * fetches then.
     */
    private FriendCircleBean friendCircleBeanDjResult;
    
    private int curPage=1;
    
    private DjUserInfoBean djUserInfoBean;

    private ImageWatcherHelper imageWatcherHelper;//大图浏览
    /**
     * Starts null, so the first offset callback always applies one of the branches.
     */
    private CollapsingToolbarLayoutState state;


    @Override
    public void onPraiseClick(int position) {
        // Position indexes the adapter's list. On success that row is updated in place with the
        // returned interaction data.
        FriendBean friendBean =friendAdapter.getFriendBeans().get(position);
        RequestThumbUpBean thumbBean = new RequestThumbUpBean(friendBean.getGzlistId(), //点赞对象
                djUserInfoBean.getMemberId(), // 点赞人
                djUserInfoBean.getMemberName(), //点赞人名字 
                djUserInfoBean.getHeadPortrait(), //点赞人头像
                friendBean.getPublishUserId(),  //被点赞人id
                friendBean.getPublishUserName() //被点赞人名字
        );
        djMainHttpClient.thumbUp(thumbBean).subscribe(new DJHttpResultSubscriber<FriendInteractBean>() {
            @Override
            public void onSuccess(DjResult<FriendInteractBean> djResult) {
                if (djResult.isSuccess()){
                    // Uses the position captured at click time when the response arrives.
                    friendAdapter.updateFriendInteract(djResult.getData(),position);
                }else {
                    ToastUtils.longToast(DjFrientActivity.this,djResult.getMsg());
                }
            }

            @Override
            public void onErrorMsg(String errorMsg) {
                Log.e("infelt","thumbUp onErrorMsg "+errorMsg);
                ToastUtils.shortToast(DjFrientActivity.this,errorMsg);
            }
        });

    }

    public void showPanelView(int position,CommentBean bean) {
        emojiPanelView.showEmojiPanel(position,bean);
    }

    @Override
    public void onCommentClick(int position) {
        showPanelView(position,null);
    }

    @Override
    public void load(Context context, Uri uri, ImageWatcher.LoadCallback l) {
        Glide.with(context).asDrawable().load(uri).into(new GlideSimpleTarget(l));

    }


    /**
     * Result of sending a comment from the emoji panel.
     */
    @Override
    public void onCommenSend(DjResult<FriendInteractBean> djResult, int position) {
        if (djResult.isSuccess()){
            friendAdapter.updateFriendInteract(djResult.getData(),position);
        }else {
            ToastUtils.longToast(this,djResult.getMsg());
        }
    }

    /**
     * Returns null for a negative position, a position past the end, or when no adapter or list
     * exists yet.
     */
    public FriendBean getFriendItemBean(int position){
        if (position<0||friendAdapter==null||friendAdapter.getFriendBeans()==null||friendAdapter.getFriendBeans().size()<=position){
            return null;
        }else {
            return friendAdapter.getFriendBeans().get(position);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_new) {
            PublishFriendDialog publishFriendDialog=new PublishFriendDialog(this, R.style.inputRoomPasswordDialog);
            // create() is called before show() only on API 21 and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                publishFriendDialog.create();
            }
            publishFriendDialog.show();
        }
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj_frient);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.dj_freeshot_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view->{
            onBackPressed();
        });
        

        rlvMain=findViewById(R.id.rlv_main);
        srlMain=findViewById(R.id.srl_main);
        srlMain.setRefreshHeader(new ClassicsHeader(this));
        srlMain.setRefreshFooter(new ClassicsFooter(this));
        ivHead=findViewById(R.id.iv_head);
        llUser=findViewById(R.id.ll_user);
        tvName=findViewById(R.id.tv_name);
        fabNew=findViewById(R.id.fab_new);
        ivHead.setType(1);
        ivHead.setBoarder(8);
        
        // Images for the full-size viewer are loaded through load(), which uses Glide.
        imageWatcherHelper = ImageWatcherHelper.with(this,this::load);
        imageWatcherHelper.setErrorImageRes(R.mipmap.error_picture); // 配置error图标
        rlvMain.setLayoutManager(new LinearLayoutManager(this){
            // An IndexOutOfBoundsException thrown during layout is caught and printed instead of
            // ending the activity.
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        rlvMain.addItemDecoration(new FriendsCircleAdapterDivideLine(this, true));
        ((SimpleItemAnimator)rlvMain.getItemAnimator()).setSupportsChangeAnimations (false);
        friendAdapter=new FriendAdapter(this,rlvMain,imageWatcherHelper); //动态列表
        rlvMain.setAdapter(friendAdapter);
        
        appBar=findViewById(R.id.app_bar);
        emojiPanelView=findViewById(R.id.emoji_panel_view);
        emojiPanelView.initEmojiPanel(fabNew);
        emojiPanelView.setIpanelAction(this);
        fabNew.setOnClickListener(this);

    }

    @Override
    protected void initValues() {
        super.initValues();
        djUserInfoBean=DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        djMainHttpClient=DjMainHttpClient.getDjMainHttpClient();
        // The full avatar URL is the server prefix followed by the image path.
        String headPortrait=djUserInfoBean.getUrlHeader()+djUserInfoBean.getHeadPortrait();
        Glide.with(this).load(headPortrait).placeholder(R.drawable.friend_default_head).into(ivHead);
        tvName.setText(djUserInfoBean.getMemberName());
        curPage=1;
        // Cleared so the first page does not follow leftover rows.
        friendAdapter.clear();
        asyncGetData();
    }

    @Override
    protected void initListeners() {
        // Registered here and unregistered in onDestroy. reFriendMsg runs on the main thread.
        EventBus.getDefault().register(this);


        srlMain.setOnRefreshListener(refreshLayout -> {
            curPage=1;
            friendAdapter.clear();
            asyncGetData();
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh(2000);
        });
        srlMain.setOnLoadMoreListener(refreshLayout -> {
            // With 25 total and 10 per page, load-more stops once the adapter holds 25 rows.
            if (friendCircleBeanDjResult!=null&&friendCircleBeanDjResult.getTotalRecords()<=friendAdapter.getFriendBeans().size()){
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMore();
                return;
            }
            curPage++;
            asyncGetData();
            refreshLayout.finishLoadMore(2000);
        });

        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Offset 0 means fully expanded; the avatar and name are shown, so the toolbar title
            // is blanked.
            if(verticalOffset == 0){//完全展开
                if (state != CollapsingToolbarLayoutState.EXPANDED) {
                    state = CollapsingToolbarLayoutState.EXPANDED;
                    getSupportActionBar().setTitle("");
                    llUser.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    ivHead.setImageAlpha(255);
                    tvName.setAlpha(1.0f);
                }
            }else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){//完全关闭
                if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                    llUser.setVisibility(View.GONE);
                    tvName.setVisibility(View.GONE);
                    state = CollapsingToolbarLayoutState.COLLAPSED;
                    getSupportActionBar().setTitle(R.string.dj_freeshot_title);
                }
            }else {
                if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                    state = CollapsingToolbarLayoutState.INTERNEDIATE;
                }
                // Fades with the scroll. With a range of 300 and an offset of -150, rate is 0.5
                // and the avatar alpha is 127.
                float rate = 1.0f-Math.abs((verticalOffset*1.0f)/appBarLayout.getTotalScrollRange());
                ivHead.setImageAlpha((int)(rate * 255));
                tvName.setAlpha(rate);
            }
        });



    }
    // 100: clear the unread message count; 101: reload the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFriendMsg(FriendMsgEvent friendMsgEvent){
        // 100 zeroes the unread count; 101 reloads the feed from page 1.
        switch (friendMsgEvent.getType()){
            case 100:
                if(friendAdapter.getNewMsgCount()>0){
                    friendAdapter.setNewMsgCount(0,null);
                }
                break;
            case 101:
                curPage=1;
                friendAdapter.clear();
                asyncGetData();
            // Case 101 falls through to here, which does nothing.
            default:

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE//中间
    }

    private void asyncGetData(){
        try {
            // The page result is stored and its rows are added before the unread count is queried.
            // The subscriber receives only the count, so rows are added even when that second
            // query fails. A page whose request fails is asked for again at the next load-more.
            djMainHttpClient.queryByPage(10,curPage).doOnError(e -> curPage--).flatMap(djResult -> { // load the page, then query the unread message count
                friendCircleBeanDjResult =djResult.getData();
                // When there are no records, nothing is added.
                if (djResult.getData().getTotalRecords()>0) {
                    List<FriendBean> tempList =new ArrayList<>(Arrays.asList(djResult.getData().getData()));
                    friendAdapter.addFriendBeans(tempList);
                }
                return djMainHttpClient.queryUnReadNum(djUserInfoBean.getMemberId(),"5,6");
            }).subscribe(new DJHttpResultSubscriber<DjFrientMsgNumBean>() {
                @Override
                public void onSuccess(DjResult<DjFrientMsgNumBean> djResult) {
                    if (djResult.isSuccess()){
                        String headUrl=djResult.getData().getUrlHeader()+djResult.getData().getHeadPortrait();
                        friendAdapter.setNewMsgCount(djResult.getData().getMessNum(),headUrl);
                    }
                    // Load-more is finished on both success and error.
                    srlMain.finishLoadMore();
                }

                @Override
                public void onErrorMsg(String errorMsg) {
                    srlMain.finishLoadMore();
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPictureLongPress(ImageView v, Uri pictureUrl, int pos) {

    }

    @Override
    public void onBackPressed() {
        // An open image viewer consumes back first; the activity closes only when no viewer is
        // showing.
        if (!imageWatcherHelper.handleBackPressed()) {
            super.onBackPressed();
        }

    }
}
