/*
 * Static storage helpers that check external-storage state, create directories, keep daily error
 * logs, and zip or recursively delete files. The error-log methods share one naming rule: a
 * yyyy-MM-dd date plus "_error.txt", directly under a given directory. writeErrorFile appends to
 * today's file, checkErrorFiles reports whether any such file exists, and filterErrorFiles deletes
 * everything outside a window of recent days. Both zipFile overloads open one ZipOutputStream and
 * pass each input to the recursive zip method.
 */
package com.lorratec.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/*
 * 定义文件相关的工具类，对app文件域进行操作
 */
public class FileUtil {

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount counts as not writable.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		// Also true for a read-only mount, so this can be true while isExternalStorageWritable is
		// false.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取用户album文件夹
	 * 
	 * @param albumName
	 * @return
	 */
	public static File getAlbumStorageDir(String albumName) {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		// mkdirs also returns false when the directory already exists, so this logs on repeat
		// calls; the File is returned either way.
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}
		return file;
	}

	/**
	 * 获取Context下的Album文件夹。 Tips:Context一般为activity的context
	 * 
	 * @param context
	 * @param albumName
	 * @return
	 */
	public static File getAlbumStorageDir(Context context, String albumName) {
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName);
		if (!file.mkdirs()) {
			LogUtils.e("Directory not created");
		}
		return file;
	}

	/**
	 * 记录异常信息到文件中
	 * 
	 * @param buff
	 *            异常详细信息
	 * @param errPath
	 *            异常文件写入路径
	 */
	public static String writeErrorFile(StringBuffer buff, String errPath) throws NullPointerException {
		String ERROR_FILE_ENDS = "_error.txt";
		// TextUtils.isEmpty covers both null and a zero-length buffer, so either one throws before
		// any directory or file is touched.
		if (TextUtils.isEmpty(buff)) {
			throw new NullPointerException("NullPointerException");
		}
		// There is one file per calendar day, so every call on the same day targets the same name.
		String fileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd") + ERROR_FILE_ENDS;
		File file = new File(errPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File file1 = new File(errPath + fileName);
		FileWriter fw = null;

		try {
			// Append mode keeps earlier entries from the same day; a write failure is only
			// printed, and the name is still returned.
			fw = new FileWriter(file1, true);
			fw.write(buff.toString());

			// Each entry ends with its write time and three newlines, which separate it from the
			// next appended entry.
			String timeStr = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			timeStr += "\n";
			timeStr += "\n";
			timeStr += "\n";
			fw.write(timeStr);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileName;

	}

	/**
	 * 遍历目录下的异常文件，如是异常文件则返回true,否则false
	 * 
	 * @param errPath
	 * @return
	 */
	public static boolean checkErrorFiles(String errPath) {
		String ERROR_FILE_ENDS = "_error.txt";
		boolean errFileStatus = false;

		// Only direct children are checked, and a missing or empty directory yields false.
		File f = new File(errPath);
		if (f.exists()) {
			File[] fl = f.listFiles();
			if (fl != null && fl.length != 0) {
				for (File file : fl) {
					if (file.isFile()) {
						if (file.getAbsolutePath().endsWith(ERROR_FILE_ENDS)) {
							errFileStatus = true;
							break;
						}
					}
				}
			}
		}

		return errFileStatus;
	}

	/**
	 * 压缩指定文件
	 * 
	 * @param zipFileName
	 * @param inputFiles
	 */
	public static File zipFile(String zipFileName, List<File> inputFiles) {
		ZipOutputStream out = null;
		BufferedOutputStream bo = null;
		try {
			// If the zip file cannot be opened, the exception is printed and a File for that path
			// is still returned.
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			bo = new BufferedOutputStream(out);

			// Each item is entered under its own name, so a directory named logs yields entries
			// such as logs/a.txt.
			for (File f : inputFiles) {
				zip(out, f, f.getName(), bo);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return new File(zipFileName);
	}

	/**
	 * 压缩指定文件
	 * 
	 * @param zipFileName
	 * @param inputFile
	 */
	public static File zipFile(String zipFileName, File inputFile) {
		ZipOutputStream out = null;
		BufferedOutputStream bo = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFileName));
			bo = new BufferedOutputStream(out);
			// A directory root gets an empty base, so entry names start below the input rather than
			// with its own name.
			zip(out, inputFile, inputFile.isDirectory() ? "" : inputFile.getName(), bo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return new File(zipFileName);
	}

	/**
	 * Recursive worker: base is the entry name for f, extended by "/" plus a child name at each
	 * directory level; for example, base logs and child a.txt give logs/a.txt. File bytes go
	 * through bo, which wraps out, so they land in the entry last opened by putNextEntry. An
	 * IOException is printed and ends only the current file or directory.
	 */
	public static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) {

		try {
			if (f.isDirectory()) {
				File[] fl = f.listFiles();
				// 空目录只写入目录条目
				if (fl.length == 0) {
					out.putNextEntry(new ZipEntry(base + "/"));
				}
				for (int i = 0; i < fl.length; i++) {
					zip(out, fl[i], base.length() == 0 ? fl[i].getName() : base + "/" + fl[i].getName(), bo);
				}
			} else {
				out.putNextEntry(new ZipEntry(base));
				FileInputStream in = new FileInputStream(f);
				BufferedInputStream bi = new BufferedInputStream(in);
				try {
					int b;
					byte[] buff = new byte[1024];
					while ((b = bi.read(buff)) > 0) {
						bo.write(buff, 0, b);
					}
					// This flush must happen before the next putNextEntry, or the buffered bytes
					// of this file would be written into the following entry.
					bo.flush();
				} finally {
					bi.close();
					in.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 过滤满足策略条件的异常文件，其例对应关系如下:
	 * 0:仅上传当天的异常文件；1:上传当天及上一日异常文件；2：上传当天与上两日异常文件... 以此类推
	 * 
	 * 依据策略删除无需上传的异常文件
	 * 
	 * @param errPath
	 */
	public static void filterErrorFiles(int fatalism, String errPath)
			throws IllegalArgumentException {
		String ERROR_FILE_ENDS = "_error.txt";
		// Only 0 to 10 days back are allowed; any other value throws before anything is deleted.
		if (fatalism < 0 || fatalism > 10) {
			throw new IllegalArgumentException();
		} else {
			String currentTime;
			long oneDay = 24 * 3600 * 1000;

			List<String> errorList = new ArrayList<String>();
			// Builds fatalism + 1 names; for example, fatalism 2 keeps the files for today,
			// yesterday and the day before.
			for (int i = 0; i <= fatalism; i++) {
				currentTime = DateUtil.getDateFormat(System.currentTimeMillis() - i * oneDay, "yyyy-MM-dd");
				errorList.add(currentTime + ERROR_FILE_ENDS);
			}

			File file = new File(errPath);
			File[] flist = file.listFiles();
			if (flist == null) {
				return;
			}

			int length = errorList.size();
			int innerCount;
			for (int i = 0; i < flist.length; i++) {
				// Every entry whose name is not in the keep list is deleted, including files that
				// are not error logs.
				boolean removeStatus = true;
				for (innerCount = 0; innerCount < length; innerCount++) {
					if (flist[i].getName().equals(errorList.get(innerCount))) {
						removeStatus = false;
						break;
					}
				}

				if (removeStatus) {
					flist[i].delete(); // 删除异常文件
				}
			}

		}
	}

	/**
	 * 清空目录及其下文件
	 * 
	 * @param path
	 */
	public static void removeFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		// Children are removed first because File.delete only removes an empty directory; a plain
		// file has no listing and is deleted directly.
		File file = new File(path);
		if (file.exists()) {
			File[] listFile = file.listFiles();
			if (listFile != null) {
				for (File f : listFile) {
					removeFile(f.getAbsolutePath());
				}
			}
			file.delete();
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 * @return 成功返回true 失败返回false
	 */
	public static boolean createDir(String dir) {
		// True if the directory already exists or mkdirs creates it; false for an empty path or a
		// path held by a regular file.
		if (TextUtils.isEmpty(dir)) {
			return false;
		}

		File file = new File(dir);
		boolean flag = true;
		if (!file.exists()) {
			flag = file.mkdirs();
		} else {
			if (file.isDirectory()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * type is a SimpleDateFormat pattern applied in the default time zone; an invalid pattern is
	 * swallowed and an empty string is returned.
	 */
	public static String getTimeFileName(long time, String type) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(type);
			Date dt = new Date(time);
			result = sdf.format(dt);
		} catch (Exception e) {

		}
		return result;
	}
}
