/*
 * Static helpers for app files. They format byte counts for display, read a text file into one
 * string, hash a file with SHA-1, create, write and delete files and directory trees, and encode a
 * file as Base64. Each method stands alone and keeps no state between calls. The two cache-path
 * methods only build path strings under the app cache directory, and saveTextValue can then write
 * to them. Most failures are caught inside and reported through the return value (false, null or a
 * notice text) rather than thrown.
 */
package com.drabefen.dangjian.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.drabefen.manager.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;

public final class FileUtils {

    public static final int BYTE = 1024;

    public static final String TAG = "FileUtils";

    /**
     * 单位换算
     *
     * @param size
     *            单位为B
     * @return 转换后的单位
     */
    public static String getFormatSize(double size) {
            // Divides by 1024 until the value at the next unit would drop below 1, then prints the
            // current unit rounded half-up to two places; e.g. 1536 gives kiloByte 1.5 and
            // megaByte about 0.0015, so the result is "1.50KB".
            double kiloByte = size / BYTE;
            if (kiloByte < 1) {
                // Below 1024 the raw double is printed without rounding, so 500 becomes "500.0B".
                return size + "B";
            }

            double megaByte = kiloByte / BYTE;
            if (megaByte < 1) {
                // Going through Double.toString keeps the short decimal form, so rounding works on
                // 1.5 and not on the full binary expansion of the double.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "KB";
            }

            double gigaByte = megaByte / BYTE;
            if (gigaByte < 1) {
                BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "MB";
            }

            double teraBytes = gigaByte / BYTE;
            if (teraBytes < 1) {
                BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "GB";
            }
            // Every size of 1024 GB or more ends here because there is no larger unit, so a value
            // of 2048 TB prints as "2048.00TB".
            BigDecimal result4 = BigDecimal.valueOf(teraBytes);
            return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "TB";
    }


	public static String getDjLoginCacheFile(Context context) {
		// Both cache paths are plain strings under the app cache directory, and nothing is created
		// here; the login path is written by getFsUserIdCallback in LoginTools.
		return context.getCacheDir() + "/login.cache";
	}


	public static String getDjMenuInfoCacheFile(Context context) {
		return context.getCacheDir() + "/menu.cache";
	}

	/**
	 * 读取文件
	 *
	 * @param file
	 * @param encoding
	 *            文件的编码形式
	 * @return
	 */
	public static String readFile(final File file, final String encoding) {
		// A missing file yields null, while a read error yields the text gathered so far (possibly
		// the empty string), so callers can tell the two cases apart.
		if (!file.exists()) {
			return null;
		}

		InputStreamReader read = null;
		BufferedReader bufferedReader = null;
		int lineCount = 0;
		String lineTxt = "";
		String rst = "";
		try {
			read = new InputStreamReader(new FileInputStream(file), encoding);
			bufferedReader = new BufferedReader(read);// 考虑到编码格式
			// Lines are joined with a single \n and no trailing newline, whatever line endings the
			// file used; a file holding "a\r\nb\n" reads back as "a\nb".
			while (((lineTxt = bufferedReader.readLine()) != null)) {
				if (lineCount != 0) {
					lineTxt = rst + "\n" + lineTxt;
				} else {
					lineTxt = rst + lineTxt;
				}
				rst = lineTxt;
				lineCount = lineCount + 1;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			IoUtils.closeIo(read);
		}
		return rst;
	}

	/**
	 * 以默认编码UTF-8读取文件
	 *
	 * @param file
	 * @return
	 * @see FileUtils#readFile(File, String)
	 */
	public static  String readFile(final File file) {
		return readFile(file, "UTF-8");
	}

	/**
	 * 计算file的SHA1值
	 *
	 * @param file
	 * @return the SHA1 value, null if reading failed, or a notice text if the file does not exist.
	 */
	public static  String getSHA1ByFile(final File file) {
		// There are three outcomes: a notice string when the file is null or missing, null when
		// opening or reading fails, and otherwise a 40-character lowercase hex digest.
		if (file == null || !file.exists()) {
			return "文件不存在";
		}
		final long begin = System.currentTimeMillis();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int len = 0;
			byte[] buf = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// Feeds the digest in 1024-byte chunks until read returns -1; a read of zero bytes is
			// skipped and is not taken as the end.
			while (len != -1) {
				len = in.read(buf);
				if (len > 0) {
					digest.update(buf, 0, len);
				}
			}
			return convertHashToString(digest.digest());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * 转换文件Hash为String
	 *
	 * @param bytes
	 * @return
	 */
	private static  String convertHashToString(final byte[] bytes) {
		String returnVal = "";
		for (int i = 0; i < bytes.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so each
			// byte gives exactly two digits: 0x0a becomes 266, then "10a", then "0a".
			returnVal += Integer.toString((bytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return returnVal.toLowerCase();
	}

	/**
	 * 创建文件
	 *
	 * @param file
	 */
	public static  boolean createFile(final File file) {
		// Returns true only when a new file was made; an existing file and an IOException both
		// give false, so false does not mean the file is absent.
		if (!file.exists()) {
			try {
				return file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

    //保存信息到手机文件
    public static boolean saveTextValue(String fileName, String msg, boolean isAppend) {
        try {
            File file = new File(fileName);
            // When not appending, the old file is deleted first; the stream then opens in append
            // or truncate mode according to isAppend, and the text is written as UTF-8.
            if( !isAppend && file.exists()) {
                file.delete();
            }
            // try-with-resources closes the stream even if the write throws; any exception, such
            // as a missing parent directory, makes the method return false.
            try (FileOutputStream fout = new FileOutputStream(file, isAppend)) {
                byte[] bytes = msg.getBytes("UTF-8");
                fout.write(bytes);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


	/**
	 * 将文件读取后转换为base64字符串
	 */
	public static String fileToBase64String(String filepath) {
		FileInputStream fis = null;
		String base64 = null;
		try {
			File file = new File(filepath);
			fis = new FileInputStream(file);
			// The buffer is sized from available() and filled by one read call; Base64.DEFAULT
			// output contains line breaks, and any exception leaves the result null.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return base64;
	}

	/**
	 * 删除目录
	 *
	 * @param dir
	 *            String
	 * @param isDeleteEmpty
	 *            boolean 是否同时删除该目录本身，true = 删除，false = 保留目录
	 * @return boolean true = 删除成功，false = 删除失败
	 */
	public static boolean deleteDirectory(String dir, boolean isDeleteEmpty)
	{
		String dirs = dir.endsWith(File.separator) ? dir : dir + File.separator;
		File dirFile = new File(dirs);
		// Returns false for a missing path or a regular file, so this method never deletes a plain
		// file.
		if (!dirFile.exists() || !dirFile.isDirectory())
		{
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Deletes children depth first and stops at the first failure, leaving the rest in place;
		// subdirectories always remove themselves (true), and isDeleteEmpty decides only for the
		// top directory. E.g. /a holding x.txt and b/, called with false: x.txt and b/ go, /a
		// stays.
		for (int i = 0; i < files.length; i++)
		{
			// 删除子文件
			if (files[i].isFile())
			{
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else
			{
				flag = deleteDirectory(files[i].getAbsolutePath(), true);
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (isDeleteEmpty)
		{
			if (dirFile.delete())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * 删除单个文件
	 *
	 * @param filePath
	 *            String
	 * @return boolean true = 删除成功，false = 删除失败
	 */
	public static boolean deleteFile(String filePath)
	{
		File file = new File(filePath);
		// Only regular files are deleted; a directory or a missing path gives false.
		if (file.isFile() && file.exists())
		{
			return file.delete();
		}
		return false;
	}
}
