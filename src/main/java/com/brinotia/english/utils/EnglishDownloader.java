/*
 * Fetches a zip over HTTP, writes it to a temp file, and saves each entry into app storage through
 * StorageUtils, reporting through an optional Handler. Both start overloads queue download and
 * then unZipFile on one shared single-thread executor, so submitted jobs run one at a time in
 * order. Progress arrives as message 2 with a percent, success as message 1, and any IOException
 * or JSONException as message 3 with the URL.
 */
package com.brinotia.english.utils;

import android.content.Context;
import android.os.Handler;

import cn.quavotia.utils.MessageUtils;
import cn.quavotia.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;

public class EnglishDownloader {

	/**
	 * Single thread: a second start call waits until the running job ends.
	 */
	private static ExecutorService executer = Executors.newSingleThreadExecutor();
	
	public static void start(final Context context, final String fileName, final Handler progressHandler) {
		executer.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					File file = download(fileName, progressHandler);
					unZipFile(context, file);
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 1, fileName);
					}
				} catch (IOException e) {
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 3, fileName);
					}
				} catch (JSONException e) {
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 3, fileName);
					}
				}
			}
		});
	}
	
	/**
	 * Returns null instead of throwing when the response code is not 200. unZipFile then turns
	 * that null into an IOException, so start reports it as message 3.
	 */
	public static File download(String fileName, Handler progressHandler) throws IOException {
		URL url = new URL(fileName);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			int contentLength = conn.getContentLength();
			File tempFile = File.createTempFile("data", "zip");
			OutputStream fos = new FileOutputStream(tempFile);
			int len = 0;
			byte[] buffer = new byte[1024];
			int totalRead = 0;
			try {
				while((len = is.read(buffer)) != -1) {
					fos.write(buffer , 0 , len);
					totalRead += len;
					if (progressHandler != null) {
						// Computed in double so totalRead * 100 cannot overflow int past about 21
						// MB; for example, 512000 of 1024000 bytes gives 50.
						MessageUtils.buildMessage(progressHandler, 2, 0, (int)((double)totalRead * 100 / contentLength));
					}
				}
			} finally {
				// Closing in finally releases both streams even when a read or write throws.
				fos.close();
				is.close();
			}
			return tempFile;
		}
		return null;
	}

	public static void unZipFile(Context context, File zipFile) throws ZipException, IOException, JSONException {
		if (zipFile == null) throw new IOException();
		try (ZipFile zf = new ZipFile(zipFile)) {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				// Entries whose names fail the path check are skipped silently; the rest are
				// written under their own names.
				if (!isRelativeEntryName(entry.getName())) {
					continue;
				}
				InputStream is = zf.getInputStream(entry);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1048576];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				StorageUtils.saveToStorage(context, entry.getName(), bos.toByteArray());
				bos.close();
				is.close();
			}
		}
	}

	/**
	 * Rejects null, names beginning with a slash or backslash, any name containing a colon, and
	 * any name with a ".." segment; "a/../b.json" fails and "unit/3.json" passes.
	 */
	private static boolean isRelativeEntryName(String name) {
		if (name == null || name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') >= 0) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 同三参数的 start，成功时消息 1 带 arg1 = id、arg2 = version。
	 */
	public static void start(final Context context, final String fileName, final int id, final int version, final Handler progressHandler) {
		executer.execute(new Runnable() {

			@Override
			public void run() {
				try {
					unZipFile(context, download(fileName, progressHandler));
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 1, id, version);
					}
				} catch (IOException | JSONException e) {
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 3, fileName);
					}
				}
			}
		});
	}

}
