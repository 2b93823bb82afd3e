/*
 * Resolves the app's working directories on external storage and creates the cache, config and
 * pictures folders when they are missing. Every getter first calls isExistSD and returns null
 * unless the storage state is MEDIA_MOUNTED. The cache and config paths add a per-platform
 * subfolder named by DevicePlatform.getPlatformName(). That name is fixed once, when the class is
 * initialised.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import com.drabefen.manager.config.DevicePlatform;

import java.io.File;

public class SDUtils {
	/**
	 * 日志
	 */
	public static final String FSMEETING_LOG = "log";
	/**
	 * SD卡工作目录
	 */
	public static final String FSMEETING_DIR = CommonConstants.FSMEETING_DIR;
	/**
	 * 缓存目录位置
	 */
	public static final String FSMEETING_CACHE = FSMEETING_DIR + File.separator + "cache" + File.separator + DevicePlatform.getPlatformName();
	/**
	 * 配置文件位置
	 */
	public static final String FSMEETING_CONFIG = FSMEETING_DIR + File.separator + "config" + File.separator + DevicePlatform.getPlatformName();

	/**
	 * Computed when the class loads, whether or not storage is mounted, and no getter here checks
	 * or creates it.
	 */
	public static final String FSMEETING_MEDIA = Environment.getExternalStorageDirectory().getPath() + File.separator + "Hst" + File.separator + "media";
	/**
	 * 判断SD卡是否可用
	 */
	public static boolean isExistSD() {
		// Only MEDIA_MOUNTED counts, so a read-only mount or missing media gives false.
		return !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? false : true;
	}

	/**
	 * 获取缓存目录路径
	 */
	public static String getCacheDir(){
		if(!isExistSD()) {
			return null;
		}else{
			File cacheFile = new File(FSMEETING_CACHE);
			if(!cacheFile.exists()) {
				// mkdirs also creates any missing parent folders, such as the shared working
				// directory.
				cacheFile.mkdirs();
			}
			return cacheFile.getPath();
		}
	}

	/**
	 * 获取Pictures目录路径
	 */
	public static String getPicturesDir(){
		if(!isExistSD()) {
			return null;
		}else{
			File pictureFile = new File(CommonConstants.SD_DIR + File.separator + Environment.DIRECTORY_PICTURES);
			if(!pictureFile.exists()) {
				pictureFile.mkdirs();
			}
			return pictureFile.getPath();
		}
	}

	/**
	 * 获取日志目录路径
	 */
	public static String getLogPath(){
		if(!isExistSD()) {
			return null;
		}else{
			// The log folder sits directly under the external storage root, not under
			// FSMEETING_DIR, and is not created here.
			return Environment.getExternalStorageDirectory().getPath() + "/" + FSMEETING_LOG;
		}
	}

	/**
	 * @return 配置文件路径
	 */
	public static String getConfigDir(){
		if(!isExistSD()) {
			return null;
		}else{
			File configFile = new File(FSMEETING_CONFIG);
			if(!configFile.exists()) {
				configFile.mkdirs();
			}
			return configFile.getPath();
		}
	}
}
