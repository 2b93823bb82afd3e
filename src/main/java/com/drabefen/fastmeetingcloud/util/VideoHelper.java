/*
 * Computes pixel sizes and layout parameters for video views. This covers one spacing value fitted
 * to the screen's short side, sizes for rows of small 4:3 windows and picture-in-picture windows,
 * fit-inside scaling of a video frame with centering margins, camera sizes swapped for portrait,
 * and a check of whether a video view is on screen. The spacing is computed once in the static
 * block, and every small-window size in computeVideoViewLayoutParams depends on it, so those
 * windows share one interval.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;

public final class VideoHelper {

	public static final String TAG = "VideoHelper";

	public static final int VIDEO_DEFAULT_SCROLL_COUNT = 3;

	/**
	 * Starts as 3 dp in pixels and is replaced by the fitted spacing in the static block; the four
	 * interval constants copy its final value.
	 */
	private static int padding;
	/**
	 * 视频间隔,根据均分设备宽度算法获取到,适配设备,保证同样的分辨率
	 */
	public static final int VIDEO_INTERVAL_LEFT;
	public static final int VIDEO_INTERVAL_RIGHT;
	public static final int VIDEO_INTERVAL_TOP;
	public static final int VIDEO_INTERVAL_BOTTOM;

	/**
	 * Height over width of a 4:3 landscape frame, used to convert between a small window's width
	 * and height.
	 */
	public static float VIDEO_SCALE_324 = 0.75f; // 3:4

	public static float VIDEO_SCALE_9216 = 0.5625f; // 9:16

	static {
		final int screenWidth = ScreenUtils
				.getScreenWidthWithCheckOrientation(HstApplication.getContext());
		final int screenHeight = ScreenUtils
				.getScreenHeightWithCheckOrientation(HstApplication.getContext());
		// Uses the shorter screen side, so the spacing fits the side the three small windows are
		// laid along.
		int width = screenWidth < screenHeight ? screenWidth : screenHeight;
		padding = DensityUtil.dp2pxOver(HstApplication.getContext(), 3);
		// Searches upward from the 3 dp value for a spacing i where the short side minus eight
		// gaps splits into three whole equal widths. Because 8i mod 3 cycles through 0, 2 and 1, a
		// match is always found within three steps. For a 1080 px side starting at 8: 1080 - 64 =
		// 1016 is not divisible by 3, but 1080 - 72 = 1008 is, so padding becomes 9.
		for (int i = padding; i < padding + 10; i++) {
			if ((width - 8 * i) % 3 == 0) {
				padding = i;
				break;
			}
		}
		// These are static finals set once when the class first loads, using the application
		// context, so the spacing stays fixed for the process even after rotation.
		VIDEO_INTERVAL_LEFT = padding;
		VIDEO_INTERVAL_RIGHT = padding;
		VIDEO_INTERVAL_TOP = padding;
		VIDEO_INTERVAL_BOTTOM = padding;
	}

	/**
	 * Only DISPLAY_MODE_RATIO_INTEGRITY changes computeSurfaceViewParam's result; the other modes
	 * fill the parent.
	 */
	public static final int DISPLAY_MODE_TILE = 1;
	public static final int DISPLAY_MODE_RATIO_CUT = 2;
	public static final int DISPLAY_MODE_RATIO_INTEGRITY = 3;

	/**
	 * 根据窗口方向获取小窗口的块大小
	 *
	 * @param context         上下文
	 * @param isLandscapeMode 是否是横屏
	 * @return 返回int数组 0: 宽度  1: 高度
	 */
	public static int[] getSmallVideoBlockByOrientation(Context context, boolean isLandscapeMode) {
		// Returns the small-window size plus one more interval on each side. For a 1080 px short
		// side with spacing 9 in landscape, that is 354 + 18 = 372 wide by 270 + 18 = 288 high.
		int[] size = new int[2];
		ViewGroup.LayoutParams layoutParams = VideoHelper.computeVideoViewLayoutParams(
				context, isLandscapeMode, true
		);
		int width = layoutParams.width + VideoHelper.VIDEO_INTERVAL_LEFT * 2;
		int height = layoutParams.height + VideoHelper.VIDEO_INTERVAL_TOP * 2;
		size[0] = width;
		size[1] = height;
		return size;
	}

	/**
	 * 获取画中画小窗口块大小
	 */
	public static int[] getSmallPipVideoBlockByOrientation(Context context, boolean isLandscapeMode) {
		int[] size = new int[2];
		ViewGroup.LayoutParams layoutParams = VideoHelper.computeVideoViewLayoutParams(
				context, isLandscapeMode, true
		);
		// No extra spacing is added here, and the size still comes from
		// computeVideoViewLayoutParams rather than the PiP variant.
		size[0] = layoutParams.width;
		size[1] = layoutParams.height;
		return size;
	}

	/**
	 * 视讯视图布局参数，大窗口默认的父布局为FrameLayout , 小窗口默认的父布局为LinearLayout
	 *
	 * @param activity 包裹此布局的Activity
	 * @param isSmall 是否是小窗口
	 */
	public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context activity, boolean isLandscapeMode, boolean isSmall) {

		ViewGroup.LayoutParams params;

		if (isSmall) {
			ViewGroup.MarginLayoutParams lParams = null;
			if (isLandscapeMode) {
				// Three windows and eight gaps share the short side. With 1080 px and spacing 9,
				// length = (1080 - 72) / 3 = 336, giving a width of 354 and a height of 336 * 0.75
				// + 18 = 270.
				int length = (ScreenUtils.getScreenShortSideLength(activity) - VIDEO_INTERVAL_LEFT * 8) / 3;
				int width = VIDEO_INTERVAL_LEFT * 2 + length;
				int height = (int) (length * VideoHelper.VIDEO_SCALE_324) + VIDEO_INTERVAL_TOP * 2;
				lParams = new LinearLayout.LayoutParams(width, height);

			} else {
				// Portrait treats length as the frame height: 336 gives a width of 336 / 0.75 + 18
				// = 466 and a height of 354.
				int length = (ScreenUtils.getScreenShortSideLength(activity) - VIDEO_INTERVAL_TOP * 8) / 3;
				int width = (int) (length / VideoHelper.VIDEO_SCALE_324) + VIDEO_INTERVAL_LEFT * 2;
				int height = length + VIDEO_INTERVAL_TOP * 2;
				lParams = new LinearLayout.LayoutParams(width, height);
			}
			params = lParams;

		} else {
			// Large windows simply fill their FrameLayout parent.
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		return params;
	}

	/**
	 * 视讯视图布局参数，大窗口默认的父布局为FrameLayout , 小窗口默认的父布局为LinearLayout
	 *
	 * @param activity 包裹此布局的Activity
	 */
	public static ViewGroup.LayoutParams computePipVideoViewLayoutParams(Context activity, boolean isLandscapeMode, boolean isSmall) {

		ViewGroup.LayoutParams params;

		if (isSmall) {
			ViewGroup.MarginLayoutParams lParams = null;
			if (isLandscapeMode) {
				// No spacing is used here: with a 1080 px short side the landscape window is 360
				// by 270, and in portrait 480 wide by 360 high.
				int width = ScreenUtils.getScreenShortSideLength(activity) / 3;
				int height = (int) (width * VideoHelper.VIDEO_SCALE_324);
				lParams = new LinearLayout.LayoutParams(width, height);
			} else {
				int height = ScreenUtils.getScreenShortSideLength(activity) / 3;
				int width = (int) (height / VideoHelper.VIDEO_SCALE_324 );
				lParams = new LinearLayout.LayoutParams(width, height);
			}
			params = lParams;

		} else {
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		return params;
	}


	/**
	 * 视讯窗口大小为根据窗口快大小可调整的比例缩放
	 */
	public static int[] adjustVideoSize(final int[] videoSize, ViewGroup parentView){
		int[] adjustVideoSize = new int[2];
		// Fit-inside scaling, where the smaller ratio keeps the whole frame visible. A 640 x 480
		// frame in a 1080 x 1920 parent gives ratios 1.6875 and 4.0, so the result is 1080 x 810.
		float scale1 = parentView.getWidth() * 1.0f / videoSize[0];
		float scale2 = parentView.getHeight() * 1.0f / videoSize[1];
		// 选择宽度和高度比值中最小的那个去调整视讯画面的大小
		float minScale = scale1 < scale2 ? scale1 : scale2;
		adjustVideoSize[0] = (int) (videoSize[0] * minScale);
		adjustVideoSize[1] = (int) (videoSize[1] * minScale);

		// Clamped to at least 1 px, so a parent not yet laid out (size 0) still yields 1 x 1.
		adjustVideoSize[0] = adjustVideoSize[0] < 1 ? 1 : adjustVideoSize[0];
		adjustVideoSize[1] = adjustVideoSize[1] < 1 ? 1 : adjustVideoSize[1];

		return  adjustVideoSize;
	}


	/**
	 * 计算视讯形状，把视讯尺寸等比例缩放进使用窗口
	 * parentView ： SurfaceView的父布局
	 *
	 * @param displayMode 显示模式
	 */
	public static ViewGroup.LayoutParams computeSurfaceViewParam(final int[] videoSize, int displayMode, ViewGroup parentView) {

		ViewGroup.LayoutParams params;


		// A null videoSize falls through to fill-parent even in integrity mode.
		if (videoSize != null && displayMode == DISPLAY_MODE_RATIO_INTEGRITY) {
			Logger.info(TAG, "parentView.width = " + parentView.getWidth() +
					", height = " + parentView.getHeight());
			int[] adjustVideoSize = adjustVideoSize(videoSize, parentView);

			Logger.info(TAG, "videoSize = " + videoSize[0] + ", " + videoSize[1]);
			Logger.info(TAG, "adjustVideoSize = " + adjustVideoSize[0] + ", " + adjustVideoSize[1]);

			// Centers the fitted frame: in the example above, the top and bottom margins are (1920
			// - 810) / 2 = 555 and the side margins are 0.
			int portraitMargin = (parentView.getHeight() - adjustVideoSize[1]) / 2;
			int landMargin = (parentView.getWidth() - adjustVideoSize[0]) / 2;

			Logger.info(TAG, "portraitMargin = " + portraitMargin + ", " + "landMargin = " + landMargin);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					adjustVideoSize[0], adjustVideoSize[1]);
			layoutParams.setMargins(landMargin, portraitMargin, landMargin, portraitMargin);
			params = layoutParams;
		} else {
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}


		return params;
	}

	/**
	 * 因为Camera 摄像头的分辨率一般为横屏，所以在竖屏的时候
	 * 把length 和 height 调换
	 *
	 * @param info 本地摄像头信息
	 * @param size 本地摄像头分辨率
	 * @return 返回int数组 0: length  1: height
	 */
	public static int[] adjustCameraSize(Context context, VideoInfo info, Camera.Size size) {
		// Returns null unless the info belongs to the local user and a camera size is given.
		if (info != null && info.isLocalUser() && size != null) {
			int[] cameraSize = new int[2];
			// In portrait a 1280 x 720 camera size becomes {720, 1280}; in landscape it is kept as
			// is.
			if (ScreenUtils.isPortrait(context)) {
				cameraSize[0] = size.height;
				cameraSize[1] = size.width;
			} else {
				cameraSize[1] = size.height;
				cameraSize[0] = size.width;
			}

			return cameraSize;
		}

		return null;

	}

	/**
	 * 判断开启大窗口视讯界面中包含小窗口的某一个视讯视图是否处于可视状态
	 *
	 * @param videoView VideoScreenView视图
	 * @return 如果至少部分显示在屏幕中返回true, 否则false;
	 */
	public static boolean isVideoInVisibleLocation(VideoScreenView videoView) {
		if (videoView == null || videoView.getContext() == null) {
			return false;
		}
		int[] loc = new int[2];
		videoView.getLocationOnScreen(loc);
		int[] screenSize = ScreenUtils.getScreenSize(videoView.getContext());
		// Portrait tests only horizontal overlap and landscape only vertical, measured on the
		// view's content area inside its padding.
		if (ScreenUtils.isPortrait(videoView.getContext())) {
			// 竖屏 如果窗口视图完全显示到左侧或者右侧出不去屏幕外则不可见
			if (loc[0] + videoView.getWidth() - videoView.getPaddingRight() <= 0 || loc[0] + videoView.getPaddingLeft() >= screenSize[0]) {
				return false;
			}

		} else {
			// 横屏 如果窗口视图完全显示到上侧或者下侧出不去屏幕外则不可见
			if (loc[1] + videoView.getHeight() - videoView.getPaddingBottom() <= 0 || loc[1] + videoView.getPaddingTop() >= screenSize[1]) {
				return false;
			}
		}
		// A view even partly inside the screen on the tested axis counts as visible.
		return true;


	}
}
