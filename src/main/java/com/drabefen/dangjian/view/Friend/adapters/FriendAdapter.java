/*
 * Drives a feed of posts in a RecyclerView, with an optional header row that counts new messages,
 * and one view layout per post type. When newMsgCount is above zero, adapter position 0 is the
 * header and every post sits one position later, so each method that maps between adapter
 * positions and friendBeans indexes adds or subtracts one. Binding fills the shared author, text,
 * like and comment views, then the image grid or the video cover. Tapping a row's controls opens
 * the shared like/comment popup, a delete confirmation that calls the server, the image viewer,
 * the video player or the news screen.
 */
package com.drabefen.dangjian.view.Friend.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFriendNewsActivity;
import com.drabefen.dangjian.activity.DjPlayerActivity;
import com.drabefen.dangjian.dialog.SureDialog;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.Friend.beans.FriendBean;
import com.drabefen.dangjian.view.Friend.beans.FriendInteractBean;
import com.drabefen.dangjian.view.Friend.beans.ThumbUpBean;
import com.drabefen.dangjian.view.Friend.interfaces.OnPraiseOrCommentClickListener;
import com.drabefen.dangjian.view.Friend.span.TextMovementMethod;
import com.drabefen.dangjian.view.Friend.utils.Utils;
import com.drabefen.dangjian.view.Friend.widgets.CommentOrPraisePopupWindow;
import com.drabefen.dangjian.view.Friend.widgets.NineGridView;
import com.drabefen.dangjian.view.Friend.widgets.VerticalCommentWidget;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.BaseFriendCircleViewHolder> {
    private static final String TAG = "FriendAdapter";

    /**
     * Only stored here; its layout manager is cast to LinearLayoutManager, so the list must use a
     * LinearLayoutManager or the constructor throws.
     */
    private RecyclerView recyclerView;
    private RequestOptions requestOptions;
    private DrawableTransitionOptions drawableTransitionOptions;
    private LayoutInflater inflater;
    private int avatarSize;
    private LinearLayoutManager layoutManager;
    private OnPraiseOrCommentClickListener onPraiseOrCommentClickListener;

    /**
     * Created on the first tap and then shared by every row; each tap points it at the tapped
     * row's position before showing it.
     */
    private CommentOrPraisePopupWindow commentOrPraisePopupWindow;
    Context mcontext;
    /**
     * Holds only posts, never the header, so its indexes are adapter positions minus one while the
     * header is shown.
     */
    List<FriendBean> friendBeans;
    private ImageWatcherHelper imageWatcherHelper;
    private SureDialog sureDialog;

    /**
     * Above zero means the header row exists; at zero or below there is no header and no offset.
     */
    private int newMsgCount = 0;//新消息数
    private String nowNewsHeadUrl; //最新的一条消息 的头像地址


    /**
     * The like/comment listener comes from the context only when the context implements
     * OnPraiseOrCommentClickListener; otherwise it stays null and the popup gets a null listener.
     */
    public FriendAdapter(Context context, RecyclerView recyclerView, ImageWatcherHelper imageWatcherHelper) {
        this.mcontext = context;
        this.imageWatcherHelper = imageWatcherHelper;
        this.recyclerView = recyclerView;
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        avatarSize = Utils.dp2px(44);
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions().centerCrop();
        drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
        friendBeans = new ArrayList<>();
        if (context instanceof OnPraiseOrCommentClickListener) {
            this.onPraiseOrCommentClickListener = (OnPraiseOrCommentClickListener) context;
        }
    }


    /**
     * Replaces the list reference without notifying, so the caller must refresh the view
     * afterwards.
     */
    public void setFriendBeans(List<FriendBean> friendBeans) {
        this.friendBeans = friendBeans;
    }

    public List<FriendBean> getFriendBeans() {
        return friendBeans;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    /**
     * Redraws everything only when the count or the avatar URL changed, because the header
     * appearing or vanishing shifts every row by one.
     */
    public void setNewMsgCount(int newMsgCount,String headUrl) {
        if(this.newMsgCount!=newMsgCount||!TextUtils.equals(headUrl,this.nowNewsHeadUrl)){
            this.newMsgCount = newMsgCount;
            this.nowNewsHeadUrl = headUrl;
            notifyDataSetChanged();
        }

    }

    /**
     * 添加项
     *
     * @param friendCircleBeans
     */
    public void addFriendBeans(List<FriendBean> friendCircleBeans) {
        // A null list is ignored. The insert range is given in adapter positions: with 10 posts
        // and a header, 5 new posts land at positions 11 to 15.
        if (friendCircleBeans != null) {
            int start = this.friendBeans.size();
            this.friendBeans.addAll(friendCircleBeans);
            this.notifyItemRangeInserted(newMsgCount > 0 ? start + 1 : start, friendCircleBeans.size());
        }
    }

    /**
     * 清上所有数据
     */
    public void clear() {
        int size = this.friendBeans.size();
        this.friendBeans.clear();
        // The removed range starts after the header, if there is one, since the header row stays.
        this.notifyItemRangeRemoved(newMsgCount > 0 ? 1 : 0, size);
    }

    /**
     * 刷新项（赞，评论）
     *
     * @param friendInteractBean
     * @param position
     */
    public void updateFriendInteract(FriendInteractBean friendInteractBean, int position) {
        // Takes a friendBeans index, not an adapter position, and adds one for the header when it
        // notifies.
        FriendBean friendBean = friendBeans.get(position);
        friendBean.setFriendInteractBean(friendInteractBean);
        this.notifyItemChanged(newMsgCount > 0 ? position + 1 : position);
    }

    @Override
    public BaseFriendCircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 share the image layout, types 2 and 4 share the video layout, type 5 is
        // the link layout and -1 is the header; any other type falls through.
        if (viewType == -1) {
            return new NewsViewHolder(inflater.inflate(R.layout.include_friend_new_news, parent, false));
        } else if (viewType == 0) {
            return new OnlyWordViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_only_word, parent, false));
        } else if(viewType == 5){
            return new WordAndUrlViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_word_and_url, parent, false));
        }else if (viewType == 1
                || viewType == 3) {
            return new WordAndImagesViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_word_and_images, parent, false));
        } else if (viewType == 2
                || viewType == 4) {
            return new WordAndVideoViewHolder(inflater.inflate(R.layout.item_recycler_firend_circle_word_and_video, parent, false));
        }
        // An unknown post type yields a null holder here.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseFriendCircleViewHolder holder, final int pos) {

        // The header binds only its own views and returns, because NewsViewHolder never looks up
        // the post views the code below uses.
        if (pos == 0 && newMsgCount > 0) {
            NewsViewHolder holder0 = (NewsViewHolder) holder;
            // The format string receives the count; the header is only bound when the count is
            // above zero, so the GONE branch and the zero fallback are not reached here.
            holder0.tvMsgCount.setText(String.format(mcontext.getResources().getString(R.string.dj_number_news), newMsgCount > 0 ? newMsgCount : 0));
            holder0.flNews.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
            if (newMsgCount > 0) {
                Glide.with(mcontext).load(nowNewsHeadUrl).placeholder(R.drawable.friend_default_head).into(holder0.ivHead);
            }
            holder0.flNews.setOnClickListener(v -> {
                enterNewsActivity();
            });
            return;
        }

        // Converts the adapter position to a list index: with 3 new messages, adapter position 4
        // reads friendBeans.get(3).
        int position = newMsgCount > 0 ? pos - 1 : pos;
        // Guards against a bind running after the list shrank.
        if (holder == null || friendBeans == null || position >= friendBeans.size()) {
            return;
        }
        FriendBean friendInfo = friendBeans.get(position);

        makeUserBaseData(holder, friendInfo, position);

        // The listener captures the list index as of this bind; deleteItem checks it against the
        // list size again before using it.
        holder.txtDelete.setOnClickListener(v -> {
            deleteItem(position);
        });

        if (holder instanceof WordAndImagesViewHolder) {
            final WordAndImagesViewHolder itemHolder = (WordAndImagesViewHolder) holder;
            // The image viewer receives the grid's current image views and the post's URIs so it
            // can open on the tapped image.
            itemHolder.nineGridView.setOnImageClickListener((imagePosition, view) -> {
                imageWatcherHelper.show((ImageView) view, itemHolder.nineGridView.getSparseArrayImageViews(), friendInfo.getPicUrls());
            });
            // A new grid adapter is made on every bind, so a recycled holder shows the new post's
            // images.
            itemHolder.nineGridView.setAdapter(new NineImageAdapter(mcontext, requestOptions, drawableTransitionOptions, friendInfo.getPicUrls()));

        } else if (holder instanceof WordAndVideoViewHolder) {
            final WordAndVideoViewHolder itemHolder = (WordAndVideoViewHolder) holder;
            // The video address is the response's resource prefix followed by the relative video
            // path; Glide loads a bitmap frame from it as the cover.
            String urlPath = friendInfo.getResHeader() + friendInfo.getVideoUrl();
            Glide.with(mcontext).asBitmap().load(Uri.parse(urlPath)).into(itemHolder.ivVideoBg);
            itemHolder.ivVideoBg.setOnClickListener(v -> {
                palyVideo(urlPath);
            });

        }
    }


    /**
     * 填充用户信息数据：头像、用户名、时间.内容等。
     *
     * @param holder
     * @param friendInfo
     * @param position
     */

    private void makeUserBaseData(BaseFriendCircleViewHolder holder, FriendBean friendInfo, int position) {
        // Fills the views that every post layout shares, and wires the like/comment button for
        // this row.
        holder.txtUserName.setText(friendInfo.getPublishUserName());
        // Empty or null text hides the content view so it leaves no gap.
        if (TextUtils.isEmpty(friendInfo.getTextContent())) {
            holder.txtContent.setVisibility(View.GONE);
        } else {
            holder.txtContent.setVisibility(View.VISIBLE);
            holder.txtContent.setText(friendInfo.getTextContent());
        }
        setContentShowState(holder, friendInfo);


        // Only the current member's own posts show a delete button; deleteItem checks this again.
        if (TextUtils.equals(DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId(), friendInfo.getPublishUserId())) {
            holder.txtDelete.setVisibility(View.VISIBLE);
        } else {
            holder.txtDelete.setVisibility(View.GONE);
        }

        //显示头像
        Glide.with(mcontext)
                .load(friendInfo.getUrlHeader() + friendInfo.getHeadPortrait())
                .apply(requestOptions.override(avatarSize, avatarSize))
                .placeholder(R.drawable.friend_default_head)
                .transition(drawableTransitionOptions)
                .into(holder.imgAvatar);
        holder.txtPublishTime.setText(friendInfo.getPublishTime());

        //查看所有赞、所有评论
        if (friendInfo.getCommentNum() > 0 || friendInfo.getThumbUpNum() > 0) {
            holder.layoutPraiseAndComment.setVisibility(View.VISIBLE);
            // The divider between likes and comments is shown only when both lists have entries.
            if (friendInfo.getCommentNum() > 0 && friendInfo.getThumbUpNum() > 0) {
                holder.viewLine.setVisibility(View.VISIBLE);
            } else {
                holder.viewLine.setVisibility(View.GONE);
            }

            if (friendInfo.getThumbUpNum() > 0) {
                holder.txtPraiseContent.setVisibility(View.VISIBLE);
                holder.txtPraiseContent.setText(friendInfo.getThumbUpSpan(mcontext));
            } else {
                holder.txtPraiseContent.setVisibility(View.GONE);
            }

            if (friendInfo.getCommentNum() > 0) {
                holder.verticalCommentWidget.setVisibility(View.VISIBLE);
                // Passes the list index along so the comment widget can report which post a
                // comment belongs to.
                holder.verticalCommentWidget.addComments(position, friendInfo.getCommentList());
            } else {
                holder.verticalCommentWidget.setVisibility(View.GONE);
            }
        } else {
            holder.layoutPraiseAndComment.setVisibility(View.GONE);
        }

        // The popup is shown only when the context is an Activity; with any other context the tap
        // does nothing.
        holder.imgPraiseOrComment.setOnClickListener(v -> {
            if (mcontext instanceof Activity) {
                if (commentOrPraisePopupWindow == null) {
                    commentOrPraisePopupWindow = new CommentOrPraisePopupWindow(mcontext);
                }
                // The shared popup gets this row's index on every tap, so a reply or like goes to
                // the row that was tapped last.
                commentOrPraisePopupWindow.setOnPraiseOrCommentClickListener(onPraiseOrCommentClickListener)
                        .setCurrentPosition(position);
                // A second tap while the popup is open closes it instead of reopening it.
                if (commentOrPraisePopupWindow.isShowing()) {
                    commentOrPraisePopupWindow.dismiss();
                } else {
                    // A scan of the like list decides whether the popup offers like or unlike:
                    // true as soon as one liker's id equals the current member id.
                    boolean isPraised = false;
                    if (friendInfo.getThumbUpNum() > 0) {
                        ThumbUpBean[] thumbUpList = friendInfo.getThumbUpList();
                        for (int i = 0, len = thumbUpList.length; i < len; i++) {
                            if (TextUtils.equals(thumbUpList[i].getThumbUpUserId(), DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId())) {
                                isPraised = true;
                                break;
                            }
                        }
                    }
                    commentOrPraisePopupWindow.showPopupWindow(v, isPraised);
                }
            }

        });
    }

    /**
     * 内容部分是否显示展开/收起
     *
     * @param holder
     * @param friendInfo
     */
    private void setContentShowState(BaseFriendCircleViewHolder holder, FriendBean friendInfo) {
        // Only posts flagged isShowCheckAll get the toggle; the others always show the whole text.
        if (friendInfo.isShowCheckAll()) {
            holder.txtState.setVisibility(View.VISIBLE);
            setTextState(holder, friendInfo.isExpanded());
            // The expanded flag is stored on the post, so a row that is scrolled away and rebound
            // keeps its expanded or collapsed state.
            holder.txtState.setOnClickListener(v -> {
                if (friendInfo.isExpanded()) {
                    friendInfo.setExpanded(false);
                } else {
                    friendInfo.setExpanded(true);
                }
                setTextState(holder, friendInfo.isExpanded());

            });
        } else {
            holder.txtState.setVisibility(View.GONE);
            // Resets the line limit a recycled holder may still carry from a collapsed post.
            holder.txtContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Expanded removes the line limit and labels the toggle to collapse; collapsed caps the text
     * at 4 lines and labels it to show the full text.
     */
    private void setTextState(BaseFriendCircleViewHolder holder, boolean isExpand) {
        if (isExpand) {
            holder.txtContent.setMaxLines(Integer.MAX_VALUE);
            holder.txtState.setText("收起");
        } else {
            holder.txtContent.setMaxLines(4);
            holder.txtState.setText("全文");
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Maps through the same header offset as onBindViewHolder; the header's -1 is the type
        // onCreateViewHolder inflates the header for.
        if (position == 0 && newMsgCount > 0) {
            return -1;
        } else if (newMsgCount > 0) {
            return friendBeans.get(position - 1).getType();
        } else {
            return friendBeans.get(position).getType();
        }
    }

    @Override
    public int getItemCount() {
        // With a header the count is one more than the number of posts; a null list gives zero
        // rows.
        if (friendBeans != null) {
            return newMsgCount > 0 ? friendBeans.size() + 1 : friendBeans.size();
        } else {
            return 0;
        }
    }

    /**
     * 只有文字
     */
    static class OnlyWordViewHolder extends BaseFriendCircleViewHolder {
        public OnlyWordViewHolder(View itemView) {
            super(itemView, false);
        }
    }

    /**
     * 文字和图片
     */
    static class WordAndImagesViewHolder extends BaseFriendCircleViewHolder {
        NineGridView nineGridView;

        /**
         * Adds the nine-image grid to the shared views.
         */
        public WordAndImagesViewHolder(View itemView) {
            super(itemView, false);
            nineGridView = itemView.findViewById(R.id.nine_grid_view);

        }
    }

    /**
     * 文字和网页链接
     */
    static class WordAndUrlViewHolder extends BaseFriendCircleViewHolder {
        LinearLayout layoutUrl;

        /**
         * Holds the link area, which onBindViewHolder does not fill.
         */
        public WordAndUrlViewHolder(View itemView) {
            super(itemView, false);
            layoutUrl = itemView.findViewById(R.id.layout_url);
        }
    }

    /**
     * 文字和视频
     */
    static class WordAndVideoViewHolder extends BaseFriendCircleViewHolder {
        ImageView ivVideoBg;

        /**
         * Adds the video cover image, which also takes the play tap.
         */
        public WordAndVideoViewHolder(View itemView) {
            super(itemView, false);
            ivVideoBg = itemView.findViewById(R.id.iv_video_bg);
        }
    }


    /**
     * 消息提醒
     */
    static class NewsViewHolder extends BaseFriendCircleViewHolder {
        public FrameLayout flNews;
        public TextView tvMsgCount;
        public ImageView ivHead;

        public NewsViewHolder(View itemView) {
            // Passing true makes the base constructor skip every post view lookup, so those fields
            // stay null in this holder.
            super(itemView, true);
            flNews = itemView.findViewById(R.id.fl_news);

            tvMsgCount = itemView.findViewById(R.id.tv_msg_count);

            ivHead = itemView.findViewById(R.id.iv_head);

        }
    }


    /**
     * 所有项公用部分（头像、用户名、点赞评论等控件组合在一起）
     */
    static class BaseFriendCircleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgAvatar;//头像
        public TextView txtUserName;//用户名
        public TextView txtContent;//文字内容
        public ImageView imgPraiseOrComment;//点赞或评论按钮
        public TextView txtPraiseContent;//点赞列表
        public View viewLine;//点赞列表和评论列表之间分隔线
        public VerticalCommentWidget verticalCommentWidget;//评论列表
        public TextView txtLocation;//发布地点
        public TextView txtState;//全文/收起
        public LinearLayout layoutTranslation;//翻译模块
        public ImageView translationTag; //同上
        public TextView translationDesc; //同上
        public TextView txtTranslationContent;//同上
        public LinearLayout layoutPraiseAndComment;//点赞和评论整个列表
        public View divideLine; //点赞评论和翻译部分之间的条
        public TextView txtPublishTime; //发布时间
        public TextView txtDelete;//删除按钮

        /**
         * Looks up the views shared by all post layouts; for the header layout it returns at once.
         */
        public BaseFriendCircleViewHolder(View itemView, boolean isNews) {
            super(itemView);
            if (isNews) {
                return;
            }
            verticalCommentWidget = itemView.findViewById(R.id.vertical_comment_widget);
            txtUserName = itemView.findViewById(R.id.txt_user_name);
            txtPraiseContent = itemView.findViewById(R.id.praise_content);
            viewLine = itemView.findViewById(R.id.view_line);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            txtDelete = itemView.findViewById(R.id.txt_delete);
            txtPublishTime = itemView.findViewById(R.id.txt_publish_time);
            imgPraiseOrComment = itemView.findViewById(R.id.img_click_praise_or_comment);
            txtLocation = itemView.findViewById(R.id.txt_location);
            txtContent = itemView.findViewById(R.id.txt_content);
            txtState = itemView.findViewById(R.id.txt_state);
            txtTranslationContent = itemView.findViewById(R.id.txt_translation_content);
            layoutTranslation = itemView.findViewById(R.id.layout_translation);
            layoutPraiseAndComment = itemView.findViewById(R.id.layout_praise_and_comment);
            divideLine = itemView.findViewById(R.id.view_divide_line);
            translationTag = itemView.findViewById(R.id.img_translating);
            translationDesc = itemView.findViewById(R.id.txt_translation_desc);

            // The like list text gets TextMovementMethod so that spans inside it can take taps.
            txtPraiseContent.setMovementMethod(new TextMovementMethod());
        }
    }



    /**
     * Confirms with the user, then asks the server to delete the post at this list index.
     */
    private void deleteItem(int position) {
        // The index may be stale after the list shrank, so an out-of-range index does nothing.
        if (friendBeans == null || position >= friendBeans.size()) {
            return;
        }
        FriendBean friendInfo = friendBeans.get(position);
        String userid = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId();
        // Repeats the ownership check, so only the current member's own post can be deleted.
        if (!TextUtils.equals(friendInfo.getPublishUserId(), userid)) {
            Log.e("infelt", "getPublishUserId != userid  ");
            return;
        }
        // The dialog is built once, with its fixed message, and reused for every delete.
        if (sureDialog == null) {
            sureDialog = new SureDialog(mcontext, R.style.inputRoomPasswordDialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sureDialog.create();
            }
            sureDialog.setMessage(mcontext.getResources().getString(R.string.dj_sure_to_delete_news));
        }
        // The click listener is replaced on each call, so the dialog always acts on the post from
        // the latest delete tap.
        sureDialog.setClickListener(v -> {
            Log.d("infelt", "getPublishUserId :" + friendInfo.getPublishUserId());
            // The request goes out with the post's id and the current member id.
            DjMainHttpClient.getDjMainHttpClient()
                    .delById(friendInfo.getGzlistId(), userid)
                    .subscribe(new DJHttpResultSubscriber<Boolean>() {
                        @Override
                        public void onSuccess(DjResult<Boolean> result) {
                            Log.d("infelt", "onSuccess :" + String.valueOf(result.getData()));
                            // The row is dropped only when the call succeeds and the data is true;
                            // any other result shows the server message. The post is removed by
                            // itself, not by index, since a refresh may have changed the list
                            // since the tap; when it is no longer listed nothing is removed.
                            // notifyDataSetChanged avoids working out the header offset for the
                            // removed row.
                            if (result.isSuccess()&&result.getData()) {
                                friendBeans.remove(friendInfo);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.longToast(mcontext, result.getMsg());
                            }
                        }

                        @Override
                        public void onErrorMsg(String msg) {
                            Log.d("infelt", "onErrorMsg :" + msg);
                            ToastUtils.longToast(mcontext, msg);
                        }
                    });
            // The dialog closes as soon as the request is sent, without waiting for the reply.
            v.dismiss();
        });
        sureDialog.show();
    }

    /**
     * An empty path does nothing; otherwise the player gets the converted URL, a name and play
     * mode 0.
     */
    private void palyVideo(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            Intent intent = new Intent(mcontext, DjPlayerActivity.class);
            intent.putExtra("videoPath", UrlUtils.conVertUrl(urlPath));
            // The name is the text from the last slash on, slash included: for "a/b/c.mp4" it is
            // "/c.mp4".
            intent.putExtra("mVideoName", urlPath.substring(urlPath.lastIndexOf("/")));
            intent.putExtra("playMode", 0);
            mcontext.startActivity(intent);
        }
    }

    /**
     * Opens the new-messages screen when the header row is tapped.
     */
    private void enterNewsActivity() {
        Intent intent = new Intent(mcontext, DjFriendNewsActivity.class);
        mcontext.startActivity(intent);
    }

}
