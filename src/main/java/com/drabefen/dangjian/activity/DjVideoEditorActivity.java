/*
 * Plays a picked video, lets the user cut a clip from it and returns the resulting file path to
 * the caller. The video Uri and its length in milliseconds come from the launching intent. On the
 * first confirm press, videos of 20 s or less go back unchanged, and longer ones open a thumbnail
 * strip and a range bar. FfmpegTool decodes one thumbnail per second into a work directory on a
 * three-thread pool, and scrolling and the range bar set startTime, endTime and firstItem, which
 * playback follows. A second confirm press clips that range on the pool and returns the new file
 * path with RESULT_OK.
 */
package com.drabefen.dangjian.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esay.ffmtool.FfmpegTool;
import com.huantansheng.easyphotos.EPActivityManager;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.adapter.VideoEditAdapter;
import com.drabefen.dangjian.bean.Data;
import com.drabefen.dangjian.utils.FileUtils;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UIUtil;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.tsseekbar.TsSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DjVideoEditorActivity extends BaseActivity implements
		TsSeekBar.OnSeekBarChangeListener {

    /**
     * PATH carries the video Uri and DURATION its length in milliseconds.
     */
    public static final String PATH = "path";
    public static final String DURATION = "duration";

	/**
	 * Thumbnails decoded when the editor opens, and the divisor for thumbnail width: a 1080 px
	 * range bar gives 54 px each.
	 */
	private final static int IMAGE_NUM = 20;

	private RecyclerView recyclerview;
	private LinearLayoutManager linearLayoutManager;
	private TsSeekBar rangeBar;
	private FrameLayout fram;
	private VideoView videoView;
	private VideoEditAdapter videoEditAdapter;
	private FfmpegTool ffmpegTool;

	/**
	 * Index of the first visible thumbnail, which is also the offset in seconds added to the range
	 * start; lastItem is the last visible index.
	 */
	private int firstItem = 0;
	private int lastItem = 0;

	/**
	 * Range bar positions in milliseconds; the default 20000 gives a 20 s clip before the bar is
	 * moved.
	 */
	private int startTime = 0;
	private int endTime = 20000;

	private long videoTime;
	private String videoPath;
	private String videoResutlDir;


	private Button btCancel;
	private Button btSure;
	/**
	 * The first confirm press leaves preview mode; the second starts cutting.
	 */
	private boolean isPreView = true;
	private TextView tvDuring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_video);
		initViews();
		initValues();
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!videoView.isPlaying()) {
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
		if (ffmpegTool != null) {
			ffmpegTool.relase();
		}

		// shutdown still lets tasks that are already queued run; it does not interrupt them.
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		recyclerview = findViewById(R.id.recyclerview);
		rangeBar = findViewById(R.id.rangeBar);
		fram = findViewById(R.id.fram);
		videoView = findViewById(R.id.uVideoView);
		btCancel = findViewById(R.id.bt_cancel);
		btSure = findViewById(R.id.bt_sure);
		tvDuring = findViewById(R.id.tv_during);
	}

	@Override
	protected void initValues() {
		super.initValues();
		isPreView = true;

		Uri videoUri = getIntent().getParcelableExtra(PATH);
		videoPath = UrlUtils.getRealFilePath(this, videoUri);
		videoTime = getIntent().getLongExtra(DURATION, 0);

		// Returning here leaves ffmpegTool and the adapter unset, which is why onDestroy checks
		// ffmpegTool for null.
		if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
			ToastUtils.longToast(R.string.dj_video_not_exits);
			finish();
			return;
		}
		// The 20 s threshold matches the default range, so the trim hint shows only for videos
		// that must be cut.
		if (videoTime > 20*1000) {
			tvDuring.setVisibility(View.VISIBLE);
		} else {
			tvDuring.setVisibility(View.GONE);
		}

		// Thumbnails are named temp0.jpg, temp1.jpg and so on, and the scroll handler skips
		// decoding when a file exists, so files left from an earlier session must not remain here.
		videoResutlDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Hst/MediaEdit/";
		File saveDir = new File(videoResutlDir);
		if (saveDir.exists()) {
			FileUtils.deleteDirectory(videoResutlDir, false);
		} else {
			saveDir.mkdirs();
		}

		ffmpegTool = FfmpegTool.getInstance(this);
		// Each decoded image refreshes only its own item.
		ffmpegTool.setImageDecodeing((imagePath, index) -> videoEditAdapter.notifyItemRangeChanged(index, 1));

		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerview.setLayoutManager(linearLayoutManager);

		// One item per whole second: 65400 ms gives 65 items, temp0.jpg to temp64.jpg, and
		// anything under 1 s gives an empty list.
		videoEditAdapter = new VideoEditAdapter(this, getDataList(videoTime));
		videoEditAdapter.setParentPath(videoResutlDir);
		videoEditAdapter.setRotation(UIUtil.strToFloat(UIUtil
				.getVideoInf(videoPath)));

		recyclerview.setAdapter(videoEditAdapter);
		recyclerview.addOnScrollListener(onScrollListener);

		videoView.setVideoPath(videoPath);
		// Loops playback from startTime.
		videoView.setOnCompletionListener(mp -> {
			videoView.seekTo(startTime);
			videoView.start();
		});
		videoView.start();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		rangeBar.setOnSeekBarChangeListener(this);

		btCancel.setOnClickListener(view -> finish());
		btSure.setOnClickListener(view -> {
			if (isPreView) {
				// 预览
				isPreView = false;
				if (videoTime > 20 * 1000) {
					showEditView(true);
				} else {
					backToPusblishActivity(true, videoPath);
				}
			} else {
				startEdit();
			}

		});

	}

	/**
	 * Decodes the first IMAGE_NUM thumbnails from index 0; this is only reached for videos over 20
	 * s, so at least 20 items exist.
	 */
	private void showEditView(boolean show) {
		fram.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		tvDuring.setVisibility(show ? View.GONE : View.VISIBLE);
		btCancel.setVisibility(show ? View.VISIBLE: View.GONE);
		runImagDecodTask(0, IMAGE_NUM);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The range bar's measured width is only read once the window has focus, after layout.
		if (hasFocus) {
			int width = rangeBar.getMeasuredWidth();
			videoEditAdapter.setImagWidth(width / IMAGE_NUM);
		}
	}

	/**
	 * Shared by thumbnail decoding and clipping, so at most three of these tasks run at once.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(3);

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
				int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// When scrolling stops, decoding starts at the first visible thumbnail that has no
			// file and runs to the last visible one. For example, visible 10 to 29 with 10 to 14
			// already present decodes 15 images starting at 15.
			if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				firstItem = linearLayoutManager
						.findFirstVisibleItemPosition();
				lastItem = linearLayoutManager.findLastVisibleItemPosition();
				List<Data> datas = videoEditAdapter.getDataList();

				for (int i = firstItem; i <= lastItem; i++) {
					String filePath = videoResutlDir + datas.get(i).getImageName();
					if (!UIUtil.isFileExist(filePath)) {
						runImagDecodTask(i, lastItem - i + 1);
						break;
					}
				}
			}
			// Runs on every scroll state change, so playback follows the strip.
			calStartEndTime();
		}
	};

	private void runImagDecodTask(int indexStart, int imageNum) {
		executorService.execute(() -> ffmpegTool.decodToImageWithCall(
                videoPath, videoResutlDir, indexStart, imageNum));
	}

	/**
	 * 初始化加载数据
	 * 
	 */
	public List<Data> getDataList(long videoTime) {

		List<Data> datas = new ArrayList<>();
		// 将长度转换为秒
		int second = (int) (videoTime / 1000);
		for (int i = 0; i < second; i++) {
			datas.add(new Data(i, "temp" + i + ".jpg"));
		}
		return datas;
	}

	private void calStartEndTime() {
		if (!videoView.isPlaying()) {
			videoView.start();
		}
		// startTime 3000 and firstItem 12 seek to 15000 ms.
		videoView.seekTo(startTime + firstItem * 1000);
	}

	/**
	 * 开始剪切
	 */
	public void startEdit() {
		videoView.stopPlayback();
		Log.d("infelt", "start " + (startTime+firstItem*1000)/1000 + " during :" + (endTime - startTime)/1000);
		executorService.execute(() -> {
			// Output is named by the current time in seconds inside the work directory.
			String targetFile = videoResutlDir + System.currentTimeMillis()
					/ 1000 + ".mp4";
			// Start and length are whole seconds: startTime 3500, endTime 18200 and firstItem 12
			// give a start of 15 s and a length of 14 s.
			ffmpegTool.clipVideo(videoPath, targetFile, startTime/1000+firstItem, (endTime - startTime)/1000,
						2,
					(tag, inputPath, outputPath, success, progress) -> {
						ToastUtils.longToast(DjVideoEditorActivity.this, success ? R.string.dj_video_cut_success : R.string.dj_video_cut_faild);
						backToPusblishActivity(success, targetFile);
					});
		});
	}

    /**
     * A result is set only on success; on failure the screen just finishes, so the caller gets
     * Android's default canceled result.
     */
    private void backToPusblishActivity(boolean success, String targetFile) {
        EPActivityManager.getInstance().finishAllActivity();
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("videoUrl", targetFile);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Dragging updates both ends and seeks playback to the new start.
     */
    @Override
	public void onTsSeekBarChangeListener(TsSeekBar tsSeekBar, long currentStart, long currentEnd) {
		startTime = (int) currentStart;
		endTime = (int) currentEnd;
		calStartEndTime();
	}

	@Override
	public void onTsRangeStartOrEnd(boolean start, long currentStart, long currentEnd) {
		// Only the start notification updates the range; the end one is ignored.
		if (start) {
			startTime = (int) currentStart;
			endTime = (int) currentEnd;
			calStartEndTime();
		}
	}
}
