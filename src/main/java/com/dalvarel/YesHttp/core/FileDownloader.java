package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.comm.HashUtils;
import com.dalvarel.YesHttp.core.HttpListeners.ProgressListener;
import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import com.dalvarel.YesHttp.core.HttpRequest.HttpLogger;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Define the way handling things about downloading file
 */
public abstract class FileDownloader implements ResponseListener2 {
	private final String folderDir;
	private HttpLogger myLog;
	private ProgressListener downLoadListener;
	private String theDownLoadFileName;
	public FileDownloader(String folderDir) {
		this(folderDir, null);
	}
	public FileDownloader(String folderDir, HttpLogger myLog) {
		this(folderDir, myLog, null);
	}
	public FileDownloader(String folderDir, HttpLogger myLog,
			ProgressListener downLoadListener) {
		this(folderDir, myLog, downLoadListener, null);
	}

	/**
	 * @param folderDir
	 *            目录 需要下载的地址
	 * @param myLog
	 *            日志对象
	 * @param downLoadListener
	 *            下载时的监听对象
	 * @param theDownLoadFileName
	 *            the file name saved, can be null; then a hash of the url is used
	 */
	public FileDownloader(String folderDir, HttpLogger myLog,
			ProgressListener downLoadListener, String theDownLoadFileName) {
		this.theDownLoadFileName = theDownLoadFileName;
		this.downLoadListener = downLoadListener;
		this.folderDir = folderDir;
		this.myLog = myLog;
		// if the folder is not exist,create it
		File saveDir = new File(this.folderDir);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		if (!folderDir.endsWith(File.separator)) {
			folderDir = folderDir + File.separator;
		}
	}

	/**
	 * Respons me! will save the file to disk and call responseMe to
	 * notify the filename
	 */
	public void onResponse(InputStream fileContent, long responseBodyLength,
			HttpRequest request) {
		if (null != myLog) {
			myLog.d("FileDownLoadResponse contentLength:"
					+ responseBodyLength);
		}

		FileOutputStream os = null;
		String savedFileName = null;
		// do/while(false) makes a block that break can leave; it runs once either way.
		do {
			try {
				byte[] buffer = new byte[1024];
				float reportedProgress = 0;
				int bytesRead = 0;
				long count = 0;
				// 如果没有指定下载到本地的文件名 而采用url的hash
				if (null == this.theDownLoadFileName
						|| "".equals(this.theDownLoadFileName)) {
					// With no name given, a hash of the URL bytes is used. It is stored in the
					// field, so later responses on this instance reuse it.
					this.theDownLoadFileName = HashUtils.hash(request.getUrl()
							.getBytes());
				}
				os = new FileOutputStream(new File(folderDir,
						this.theDownLoadFileName));
				// read returns -1 at end of stream, and the > 0 test also stops on a zero-length
				// read.
				while ((bytesRead = fileContent.read(buffer)) > 0) {
					count += bytesRead;
					os.write(buffer, 0, bytesRead);
					if (null != downLoadListener) {
						// Fraction done; for example, 512000 of 1024000 bytes gives 0.5.
						float progress = count / (float) responseBodyLength;
						// Reports only when progress has grown by at least 0.001 since the last
						// report, so roughly 1000 calls at most for a full download.
						if ((progress - reportedProgress) >= 0.001f) {
							downLoadListener.onProgressing(progress);
							reportedProgress = progress;
						}
					}
				}
				if (null != myLog) {
					myLog.d("saved size when done:" + count);
				}
				os.flush();
				savedFileName = this.theDownLoadFileName;
				break;
			} catch (FileNotFoundException e) {
				if (null != myLog) {
					myLog.e("FileDownLoadResponse A,error:"
							+ e.getMessage());
				}
				// break do-while
				break;
			} catch (IOException e) {
				if (null != myLog) {
					myLog.e("FileDownLoadResponse B,error:" + e.getMessage());
				}
			} finally {
				// The file stream is closed whatever happened; the input stream is left open.
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
						if (null != myLog) {
							myLog.e("FileDownLoadResponse C,error:"
									+ e.getMessage());
						}
					}
				}
			}
		} while (false);
		// Called after success and after either error; an error passes null, as the file is then
		// missing or partial.
		responseMe(savedFileName);
	}

	/**
	 * Waiting to implement for subclass
	 * 
	 * @param fileName
	 *            the name of file oprated, or null when the download failed
	 */
	public abstract void responseMe(String fileName);
}
