/*
 * Fetches a word-book zip, unpacks it into app storage, then loads the book's JSON into the word
 * database, reporting through an optional Handler. Each job runs download, unZipFile and
 * parseWords in that order on a single-thread executor, since parseWords reads the file unZipFile
 * just wrote. Progress is message 2 with a percent and success is message 1 with the URL. Network,
 * storage or JSON failures, including Gson's JsonParseException, are message 3.
 */
package com.brinotia.english.utils;

import android.content.Context;
import android.os.Handler;

import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.MessageUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.model.EnglishWordJsonData;
import com.google.gson.JsonParseException;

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

public class EnglishWordDownloader {

	/**
	 * Separate from EnglishDownloader's executor, so a word-book job and a plain download can run
	 * at the same time.
	 */
	private static ExecutorService executer = Executors.newSingleThreadExecutor();
	
	public static void start(final Context context, final int bookid, final String fileName, final Handler progressHandler) {
		executer.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					File file = download(fileName, progressHandler);
					unZipFile(context, file);
					parseWords(context, bookid);
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 1, fileName);
					}
				} catch (IOException e) {
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 3, fileName);
					}
				} catch (JSONException | JsonParseException e) {
					if (progressHandler != null) {
						MessageUtils.buildMessage(progressHandler, 3, fileName);
					}
				}
			}
		});
	}
	
	/**
	 * Returns null on any non-200 response; unZipFile then throws IOException for it, which start
	 * reports as message 3.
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
						// Percent is computed in double to avoid int overflow of totalRead * 100;
						// for example, 300000 of 600000 bytes gives 50.
						MessageUtils.buildMessage(progressHandler, 2, 0, (int)((double)totalRead * 100 / contentLength));
					}
				}
			} finally {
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
				if (!isRelativeEntryName(entry.getName())) {
					continue;
				}
				InputStream is = zf.getInputStream(entry);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Each entry is read fully into memory in 1 MiB chunks before being saved as one
				// byte array.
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
	 * Same path check as in EnglishDownloader: rejects absolute names, any colon, and any ".."
	 * segment split on slash or backslash.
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
	 * Reads "<categoryId>.json" from storage, so book 12 reads "12.json", and that id also keys
	 * the saved words. If Gson yields null, nothing is saved. Units are saved before words, each
	 * only when its list is non-empty.
	 */
	public static void parseWords(Context context, int categoryId) {
		String fileContent = StorageUtils.readFileAsString(context, categoryId
				+ ".json");
		EnglishWordJsonData words = JsonUtils.GSON.fromJson(fileContent, EnglishWordJsonData.class);
		if (words == null) return;
		if (words.getUnit() != null && words.getUnit().size() > 0) {
			EnglishWordDao.getInstance(context).saveEnglishWordUnit(words.getUnit());
		}
		if(words.getWord() != null && words.getWord().size() > 0) {
			EnglishWordDao.getInstance(context).saveEnglishWords(categoryId, words.getWord());
		}
	}
	
}
