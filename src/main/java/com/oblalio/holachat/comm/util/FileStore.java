package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.comm.WemeApplication;

import deviceinfo.util.FileDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * 
 * 文件处理相关工具类，封装了一些常用的操作
*/
public class FileStore {

	
	/**
	 * 
	 * 将字符串追加写入文件的末尾，如果文件不存在，则先创建新文件
	*/
	public static void appendToFile(String fileFullPath, String content) {
		// raf stays null if opening fails, so the finally block closes only a file that was
		// actually opened.
		RandomAccessFile raf = null;
		try {
			//打开一个随机访问文件对象，模式为可读写　
			raf = new RandomAccessFile(fileFullPath, "rw");
			long fileLength = raf.length();//文件长度，字节数　
			//将写文件指针移到文件尾。　
			raf.seek(fileLength);
			// Encoded as UTF-8, matching the decoding in readFile.
			raf.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			// Failures are printed and swallowed, and the caller gets no signal.
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * 
	 * 以key对应的txt文本格式读取缓存文件
	*/
	public static String readCacheFile(Context context, String cacheKey){
		// A null context gives an empty path and returns "", but a missing or unreadable file
		// returns null from readFile, so callers must handle both.
		String txtFilePath = getCacheFilePath(context, cacheKey);
		if(!TextUtils.isEmpty(txtFilePath)){
			return  readFile(new File(txtFilePath));
		}else{
			return "";
		}
	}

	/**
	 * 
	 * 以key对应的txt文本格式读取缓存文件，使用应用的全局context
	*/
	public static String readCache(String cacheKey){
		return readCacheFile(WemeApplication.appContext,cacheKey) ;
	}

	
	/**
	 * 
	 * 获取存放缓存的业务文件夹，该文件夹位于应用的缓存目录下，是私有的文件夹，不存在时会先创建
	 * @return context为空时返回空字符串； 否则返回该文件夹的绝对路径
	*/
	public static String getCacheDirectory(Context context) {
		String storePath = "";
		if (context != null) {
			storePath = context.getCacheDir().getAbsolutePath()
					+ File.separator + "holachatfiles";
			File file = new File(storePath);
			if (!file.exists()){
				file.mkdirs();
			}
		
		}
		return storePath;
	}

	/**
	 * 
	 * 根据key名称， 获取对应的缓存txt文件的绝对路径
	*/
	private static String getCacheFilePath(Context context, String cacheKey) {
		String cachePath = getCacheDirectory(context);
		if (!TextUtils.isEmpty(cachePath)) {
			// Example: key "user" and key "user.txt" both map to the same file,
			// holachatfiles/user.txt under the cache dir.
			cachePath = cachePath + File.separator + ensureTxtSuffix(cacheKey);
		}
		return cachePath;
	}

	/**
	 * 
	 * 给文件名称添加后缀名".txt"，如果已经存在则不添加
	*/
	private static String ensureTxtSuffix(String txtName) {
		String result = txtName;
		// txtName must be non-null.
		if (!txtName.endsWith(".txt")) {
			result = txtName + ".txt";
		}
		return result;
	}

	/**
	 * 读取txt文本，默认编码 "UTF-8"。 常用于读缓存文件
	 */
	private static String readFile(File file) {
		FileInputStream is = null;
		InputStreamReader reader = null;
		if (file != null && file.exists()) {
			StringBuffer contentBuffer = new StringBuffer();
			try {
				is = new FileInputStream(file);
				char[] readContents = new char[1024];
				reader = new InputStreamReader(is, "UTF-8");
				int count;
				// The loop ends when read returns -1. Each pass appends at most 1024 chars.
				while ((count = reader.read(readContents, 0, 1024)) >= 0) {
					contentBuffer.append(readContents, 0, count);
				}
				return contentBuffer.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * 向文件写入数据，使用默认编码集，第二参数为文件地址, 文件格式一般默认".txt"，如没有则先创建文件．
	 * 写入内容为空时删除该文件。
	*/
	public static boolean writeFile(String content, File file) {
		// Null or empty content deletes the file instead of writing it. This returns true even if
		// no file existed, and file must be non-null on this path.
		if (TextUtils.isEmpty(content)) {
			if (file.exists()) {
				file.delete();
			}
			return true;
			
		}
		if (file != null) {
			File folderFile = file.getParentFile();
			if (!folderFile.exists()) {
				folderFile.mkdirs();
			}
			FileOutputStream os = null;
			try {
				// FileOutputStream truncates, so this replaces the whole file rather than
				// appending.
				os = new FileOutputStream(file);
				// getBytes() uses the platform default charset. On Android that is UTF-8, which
				// matches the decoding in readFile.
				byte[] data = content.getBytes();
				os.write(data);
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}



	/**
	 * 
	 * 写入日志文件，追加到末尾
	*/
	public static void appendLog(String fileNamePrefix, String msg) {
		try {
			String logDirectory = FileDirs.getLogDirectory();
			String dateText = ServerTimeManager.getInstance(WemeApplication.appContext)
					.getCompactDateText();
			// The last character of the compact date text is dropped before the prefix is added.
			// An empty date text throws here, and the catch below swallows it.
			String tempFileName = logDirectory + dateText.substring(0, dateText.length() - 1) +
					fileNamePrefix + ".txt";
			String timeContent = ServerTimeManager.getInstance(WemeApplication.appContext).getTimeText();
			File file = new File(tempFileName);
			// Only the first line of a new log file carries the user id. Appended lines hold just
			// the time and the message.
			if (!file.exists()) {
				FileStore.writeFile(AppInitializer.getInstance().getUserId() + timeContent + "  "
                        + msg + "\n", file);
			} else {
				FileStore.appendToFile(tempFileName, timeContent + "  " + msg + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public static void logVideo(String metrics) {
        appendLog("video", metrics);
	}


    public static void discardLog(String content) {
        // 空实现，不记录日志
    }

    public static void discardInfo(String content) {
        // 空实现，不记录日志
    }


	/**
	 *
	 * 在app内部缓存目录中, 以key对应的txt文件写入缓存
	 **/
	public static void writeCacheFile(Context context, String key, String value) {
		try {
			String txtFilePath = getCacheFilePath(context, key);
			// An empty value deletes the cache file (see writeFile).
			writeFile(value, new File(txtFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 写入存放的整型值
	 */
	public static void writeIntValue(String key, int value) {
		// Stored as decimal text, e.g. 42 becomes "42", and it reads back as a string.
		writeCacheValue(key, String.valueOf(value));
	}

	/**
	 * 写入存放的字符串值。
	 *
	 * @param value
	 *            通过key， 存入对应的cache value
	 */
	public static void writeCacheValue(String key, String value) {
		writeCacheFile(WemeApplication.appContext, key, value);
	}

}
