/*
 * Lets the user compose a post of text, images or a single video, preview and reorder the media,
 * and publish it to the server. onCreate wires views, then the shared urls list, adapter and
 * drag-delete callback, then click handlers. Media arrives from launch intents, the album picker
 * (request 30) and the video editor (request 99), and every change is pushed to both the adapter
 * and the delete callback. On publish, getCurPubType picks the post kind from the first media item
 * and the text. Text-only posts go straight to the server; media posts first upload each file in
 * order and then publish the returned storage paths.
 */
package com.drabefen.dangjian.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.GridSpacingItemDecoration;
import com.drabefen.dangjian.adapter.OnRecyclerItemClickListener;
import com.drabefen.dangjian.adapter.PublicDeleteCallBack;
import com.drabefen.dangjian.adapter.PublishAdapter;
import com.drabefen.dangjian.bean.DjFriendPublishBean;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.dialog.LoadingDialog;
import com.drabefen.dangjian.event.FriendMsgEvent;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.MediaTypeUtils;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.Friend.beans.PicUrlBean;
import com.drabefen.dangjian.view.Friend.others.GlideSimpleTarget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DjPubFriendActivity extends BaseActivity implements ImageWatcher.Loader {

    /**
     * The one list of picked media, handed to both the adapter and the drag-delete callback. Its
     * first entry alone decides whether the post counts as image or video.
     */
    List<Uri> urls;
    private RecyclerView rlvPics;
    PublishAdapter publishAdapter;
    private PublicDeleteCallBack publicDeleteCallBack;
    ItemTouchHelper itemTouchHelper;
    ImageWatcherHelper imageWatcherHelper;
    private EditText etContent;
    private ImageButton myIbToolbarBack;
    private TextView myTvAction;
    private TextView tvToolbar;
    private TextView tvDelete;
    /**
     * Fetched lazily in publishText and upload; the media publish path relies on upload() having
     * set it before the flatMap runs.
     */
    private DjMainHttpClient djMainHttpClient;
    private LoadingDialog loadingDialog;
    /**
     * Holds the most recently built post; publishText's success handler sends it in the event.
     */
    private DjFriendPublishBean djFriendPublishBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initValues uses rlvPics found in initViews, and initListeners needs the
        // adapter and views created before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_friend);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        etContent = findViewById(R.id.tv_content);
        tvToolbar = findViewById(R.id.my_tv_toolbar);
        myTvAction = findViewById(R.id.my_tv_action);
        tvDelete = findViewById(R.id.tv_delete);
        myTvAction.setText(R.string.dj_publish);
        myTvAction.setVisibility(View.VISIBLE);
        myIbToolbarBack = findViewById(R.id.my_ib_toolbar_back);
        rlvPics = findViewById(R.id.rlv_pics);
        tvToolbar.setText(R.string.dj_free_shot);
        loadingDialog = new LoadingDialog(this, R.style.inputRoomPasswordDialog, Gravity.CENTER);

    }


    @Override
    protected void initValues() {
        super.initValues();


        urls = new ArrayList<>();
        // Three-column grid with spacing 10, matching the span count given to the decoration.
        rlvPics.setLayoutManager(new GridLayoutManager(this, 3));
        rlvPics.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        publishAdapter = new PublishAdapter(this, urls);
        publishAdapter.setUriList(urls);
        rlvPics.setAdapter(publishAdapter);
        // The viewer loads each picture through this activity's load method.
        imageWatcherHelper = ImageWatcherHelper.with(this, this::load);
        imageWatcherHelper.setErrorImageRes(R.mipmap.error_picture);

        // The callback receives the same list instance as the adapter, so drag changes and adapter
        // refreshes act on one list.
        publicDeleteCallBack = new PublicDeleteCallBack(publishAdapter, urls);
        itemTouchHelper = new ItemTouchHelper(publicDeleteCallBack);
        itemTouchHelper.attachToRecyclerView(rlvPics);
        publicDeleteCallBack.setDragListener(new PublicDeleteCallBack.DragListener() {

            @Override
            public void deleteState(boolean isDelete) {
                if (isDelete) {
                    tvDelete.setBackgroundResource(R.color.dj_color_8);
                    tvDelete.setText(R.string.dj_open_delte);
                } else {
                    tvDelete.setText(R.string.dj_drag_delte);
                    tvDelete.setBackgroundResource(R.color.dj_color_7);
                }
            }

            @Override
            public void dragState(boolean isStart) {

                // The delete bar is visible only while a drag is in progress.
                if (isStart) {
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
            }
        });


        // Seeds the list from the launching intent; onNewIntent reuses the same handling.
        setIntentData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntentData(intent);
    }


    /**
     * A "videoUrl" extra replaces everything with that one video. An "imageUrl" extra is appended
     * only while fewer than nine items are held, so a tenth image is dropped but the views are
     * still refreshed. With neither extra the method returns without touching the views.
     */
    private void setIntentData(Intent data) {
        String imageUrl = data.getStringExtra("imageUrl");
        String videoUrl = data.getStringExtra("videoUrl");
        if (!TextUtils.isEmpty(videoUrl)) {
            urls.clear();
            File file = new File(videoUrl);
            urls.add(Uri.fromFile(file));
        } else {

            if (!TextUtils.isEmpty(imageUrl)) {
                // An image likewise replaces a chosen video.
                if (!urls.isEmpty() && MediaTypeUtils.isVideoFileType(urls.get(0))) {
                    urls.clear();
                }
                if (urls.size() < 9) {
                    File file = new File(imageUrl);
                    urls.add(Uri.fromFile(file));
                }
            } else {
                return;
            }
        }

        // Both holders are refreshed so the grid and the drag callback see the same contents.
        publicDeleteCallBack.setImages(urls);
        publishAdapter.setUriList(urls);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        myIbToolbarBack.setOnClickListener(v -> finish());

        myTvAction.setOnClickListener(v -> publish());

        rlvPics.addOnItemTouchListener(new OnRecyclerItemClickListener(rlvPics) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A tap on the last cell while the adapter reports an add-image id opens the
                // album. The picture limit is 10 minus the item count, so 4 items allow 6 more
                // pictures.
                if (publishAdapter.getAddImageId() > 0 && vh.getAdapterPosition() == publishAdapter.getItemCount() - 1) {
                    EasyPhotos.createAlbum(DjPubFriendActivity.this, false, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.drabefen.zsxdj.provider").setPictureCount(10 - publishAdapter.getItemCount()).setVideoCount(1)
                            .setVideo(true).setGif(true).setiDjPhoto(photo -> {
                        Intent i = new Intent(DjPubFriendActivity.this, DjVideoEditorActivity.class);
                        i.putExtra(DjVideoEditorActivity.PATH, photo.uri);
                        i.putExtra(DjVideoEditorActivity.DURATION, photo.duration);
                        startActivityForResult(i, 99);
                    }).start(30);

                } else {
                    // Any other cell is media: a path containing "video" or with a video file type
                    // is played, everything else opens in the image viewer at that position.
                    String path = urls.get(vh.getAdapterPosition()).getEncodedPath();
                    if (path.contains("video") || MediaTypeUtils.isVideoFileType(MediaTypeUtils.getFileType(path).fileType)) {
                        String realFilePath = UrlUtils.getRealFilePath(DjPubFriendActivity.this, urls.get(vh.getAdapterPosition()));
                        playVideo(realFilePath);
                    } else {
                        //单击了上传的图标中的图片
                        imageWatcherHelper.show(urls, vh.getAdapterPosition());
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // A long press starts the drag that PublicDeleteCallBack uses for reordering and
                // deletion.
                itemTouchHelper.startDrag(vh);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("infelt", "onActivityResult requestCode " + requestCode + "resultCode " + resultCode);
        // A result without data, such as a cancelled pick, changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 99:
                // The editor returns the edited video as "videoUrl", which setIntentData turns
                // into a single-video list.
                if (!TextUtils.isEmpty(data.getStringExtra("videoUrl"))) {
                    Log.d("infelt", "onActivityResult edit videoUrl != null " + data.getStringExtra("videoUrl"));
                    setIntentData(data);
                }
                break;
            case 30:
                ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                List<Uri> uriList = new ArrayList<>();
                for (Photo photo : photos) {
                    uriList.add(photo.uri);
                }
                // If any selected item is a video, it alone replaces the whole list and the images
                // in the same selection are ignored.
                for (Uri uri : uriList) {
                    if (uri != null && MediaTypeUtils.isVideoFileType(uri)) {
                        urls.clear();
                        urls.add(uri);
                        publishAdapter.setUriList(urls);
                        publicDeleteCallBack.setImages(urls);
                        return;
                    }
                }


                // Images are appended without a count check here; the limit comes from the album's
                // picture count.
                if (uriList.size() > 0) {
                    urls.addAll(uriList);
                    publishAdapter.setUriList(urls);
                    publicDeleteCallBack.setImages(publishAdapter.getUriList());
                }
                break;
        }
    }

    @Override
    public void load(Context context, Uri uri, ImageWatcher.LoadCallback lc) {
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .into(new GlideSimpleTarget(lc));
    }


    @Override
    public void onBackPressed() {
        // While the image viewer is open, back closes the viewer instead of the activity.
        if (imageWatcherHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void showLoadingDialog(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        if (show) {
            loadingDialog.setContent(getResources().getString(R.string.dj_publishing));
            // Not cancellable, so the user cannot dismiss it mid-publish; every success and error
            // path hides it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    private void publish() {

        int publishType = getCurPubType();

        Log.d("infelt", "publish :" + publishType);

        // -1 means no text and no media, or a first item that is neither image nor video, so
        // nothing is sent.
        if (publishType == -1) {
            return;
        }

        if (publishType == 0) {
            showLoadingDialog(true);
            publishText();
            return;
        }
        showLoadingDialog(true);
        // Switching to the main thread before flatMap lets the bean read etContent safely after
        // the background uploads.
        upload(urls)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(upfileLoacltion -> {

                    if (upfileLoacltion.size() > 0) {

                        Log.d("infelt", "upfileLoacltions " + upfileLoacltion.size());

                        djFriendPublishBean = new DjFriendPublishBean();

                        // Image posts (1, 3) number the pictures 0..n-1 in upload order; video
                        // posts (2, 4) use only the first returned location.
                        if (publishType == 1 || publishType == 3) {
                            PicUrlBean[] picUrlBeans = new PicUrlBean[upfileLoacltion.size()];
                            int i = 0;

                            for (String location : upfileLoacltion) {
                                PicUrlBean picUrlBean = new PicUrlBean();
                                picUrlBean.setPicNo(i);
                                picUrlBean.setPicUrl(location);
                                picUrlBeans[i++] = picUrlBean;
                            }
                            djFriendPublishBean.setPicUrls(picUrlBeans);
                        } else if (publishType == 2 || publishType == 4) {
                            djFriendPublishBean.setVideoUrl(upfileLoacltion.get(0));
                        }
                    } else {
                        // Throwing ends the chain with an error instead of publishing an empty
                        // post.
                        throw new Exception("hst dj Exception: image size <= 0 !!");
                    }


                    djFriendPublishBean.setType(publishType);
                    djFriendPublishBean.setTextContent(etContent.getText().toString().trim());

                    DjUserInfoBean djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
                    //发表人的信息
                    djFriendPublishBean.setPublishUserId(djUserInfoBean.getMemberId());
                    djFriendPublishBean.setPublishUserName(djUserInfoBean.getMemberName());
                    djFriendPublishBean.setHeadPortrait(djUserInfoBean.getHeadPortrait());
                    return djMainHttpClient.publish(djFriendPublishBean);
                }).subscribe(new DJHttpResultSubscriber<Boolean>() {
            @Override
            public void onSuccess(DjResult<Boolean> response) {
                showLoadingDialog(false);
                if (response.isSuccess() && response.getData()) {
                    ToastUtils.longToast(DjPubFriendActivity.this, R.string.dj_publish_success);
                    finish();

                    // Unlike publishText, this event carries no post object.
                    EventBus.getDefault().post(new FriendMsgEvent<>(101, null));
                } else {
                    ToastUtils.longToast(DjPubFriendActivity.this, response.getMsg());
                }

            }


            @Override
            public void onErrorMsg(String msg) {
                Log.d("infelt", "onErrorMsg " + msg);
                showLoadingDialog(false);
                ToastUtils.longToast(DjPubFriendActivity.this, msg);
            }


        });
    }

    /**
     * Builds a type 0 post from the trimmed text and the current user's id, name and head
     * portrait, and sends it without any upload.
     */
    private void publishText() {

        djFriendPublishBean = new DjFriendPublishBean();
        djFriendPublishBean.setTextContent(etContent.getText().toString().trim());
        djFriendPublishBean.setType(0);
        DjUserInfoBean djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        //发表人的信息
        djFriendPublishBean.setPublishUserId(djUserInfoBean.getMemberId());
        djFriendPublishBean.setPublishUserName(djUserInfoBean.getMemberName());
        djFriendPublishBean.setHeadPortrait(djUserInfoBean.getHeadPortrait());
        if (djMainHttpClient == null) {
            djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
        }
        djMainHttpClient.publish(djFriendPublishBean).subscribe(new DJHttpResultSubscriber<Boolean>() {
            @Override
            public void onSuccess(DjResult<Boolean> response) {

                if (response.isSuccess() && response.getData()) {
                    ToastUtils.longToast(DjPubFriendActivity.this, R.string.dj_publish_success);
                    finish();
                    // The event carries the bean just sent so listeners can show it.
                    EventBus.getDefault().post(new FriendMsgEvent<>(101, djFriendPublishBean));
                } else {
                    ToastUtils.longToast(DjPubFriendActivity.this, response.getMsg());
                }
                showLoadingDialog(false);

            }


            @Override
            public void onErrorMsg(String msg) {
                showLoadingDialog(false);
                Log.d("infelt", "onErrorMsg");
                ToastUtils.longToast(DjPubFriendActivity.this, msg);
            }
        });
    }

    /**
     * Each uri becomes a real file path and concatMap uploads them one at a time in list order.
     * Each reply maps to its storage path, or throws on failure, which ends the stream. toList
     * gathers the paths into one list emitted once, so three images give three sequential uploads
     * and then a single list of three paths.
     */
    private Observable<List<String>> upload(List<Uri> urls) {
        if (djMainHttpClient == null) {
            djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
        }
        return Observable.fromIterable(urls)
                .map(uri -> UrlUtils.getRealFilePath(DjPubFriendActivity.this, uri))
                .concatMap(url -> djMainHttpClient.upload(url))
                .map(djUpFileRetbeanDjResult -> {
                    if (djUpFileRetbeanDjResult.isSuccess()) {
                        return djUpFileRetbeanDjResult.getData().getStoragePath();
                    } else {
                        throw new Exception("file update faild");
                    }
                }).toList().flatMapObservable(upfileLoacltions -> Observable.create(emitter -> {
                    emitter.onNext(upfileLoacltions);
                    emitter.onComplete();
                }));

    }

    //return 0 文本型 1 图片型 2 视频型 3 图文型 4 视图型 -1空
    private int getCurPubType() {
        // The first item sets the kind, with text raising it to the combined type: an image first
        // with text gives 3, a video first without text gives 2.
        if (urls == null || urls.size() == 0) {
            if (TextUtils.isEmpty(etContent.getText())) {
                return -1;
            } else {
                return 0;
            }
        } else {
            if (MediaTypeUtils.isVideoFileType(urls.get(0))) {
                if (TextUtils.isEmpty(etContent.getText())) {
                    return 2;
                } else {
                    return 4;
                }
            } else if (MediaTypeUtils.isImageFileType(urls.get(0))) {
                if (TextUtils.isEmpty(etContent.getText())) {
                    return 1;
                } else {
                    return 3;
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void playVideo(String path) {
        Intent audiovideo = new Intent(this, DjPlayerActivity.class);
        audiovideo.putExtra("videoPath", UrlUtils.conVertUrl(path));
        // The name keeps the leading slash: "/a/b.mp4" gives "/b.mp4".
        audiovideo.putExtra("mVideoName", path.substring(path.lastIndexOf("/")));
        audiovideo.putExtra("playMode", 0);
        startActivity(audiovideo);

    }


}
