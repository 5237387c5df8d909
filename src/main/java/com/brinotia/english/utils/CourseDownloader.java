/*
 * Runs course, voice-pack and image downloads one at a time and reports results to an optional
 * Handler through MessageUtils. A course job streams the course's data URL into a temporary zip
 * and unpacks it with unZipFile, then deletes the zip and requests a download-count URL. unZipFile
 * writes each entry to app storage and parses index.json into a Course that is stored through
 * CourseDao. All jobs share one worker thread, so a later call waits until earlier downloads and
 * unpacks have finished.
 */
package com.brinotia.english.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import cn.quavotia.data.Config;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.MessageUtils;
import cn.quavotia.utils.StorageUtils;

import com.brinotia.english.model.EnglishVoice;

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

public class CourseDownloader {
	/**
	 * Single worker thread shared by every start and loadImage call, so queued jobs run strictly
	 * in submission order.
	 */
	private static ExecutorService executer = Executors.newSingleThreadExecutor();

	public static void start(final Context context,final Course course){
		start(context,course,null);
	}
	
	public static void start(final Context context, final Course course,final Handler hd){
		executer.execute(new Runnable(){
			@Override
			public void run() {
				// 本地没有这门课程时无从下载，按下载失败处理
				if (course == null) {
					MessageUtils.buildMessage(hd, 3);
					return;
				}
				MessageUtils.buildMessage(hd, 4, course.getId());
				try {
					// download returns null for a non-200 response; unZipFile then throws
					// IOException, so that case ends in the what=3 branch below.
					File zip = download(course,hd);
					unZipFile(context,zip,course.getId());
					zip.delete();
					
					// 下载统计，失败不影响已保存的课程
					try {
						String url = Config.getInstance().getCourseApi() + "course/download?" + "id="+course.getId();
						HttpUtils.httpGet(url);
					} catch (IOException e) {
					}
					
					if(hd != null)
						MessageUtils.buildMessage(hd, 1, course.getId());
				} catch (IOException e) {
					// Network, zip and JSON failures all report what=3 with the course id; an
					// IOException from the count request never reaches here.
					if(hd != null)
						MessageUtils.buildMessage(hd, 3, course.getId());
				} catch (JSONException e) {
					if(hd != null)
						MessageUtils.buildMessage(hd, 3, course.getId());
				}
			}
		});
	}
	
	public static void start(final Context context,final EnglishVoice voice,final Handler hd){
		executer.execute(new Runnable(){
			@Override
			public void run() {
				try {
					File zip = download(voice.getData(),hd);
					// Voice packs are unpacked with cid 0, so an index.json inside one would
					// produce a course with id 0.
					unZipFile(context,zip,0);
					zip.delete();
					// Success here carries the whole voice object, while failures carry only its
					// id.
					if(hd != null)
						MessageUtils.buildMessage(hd, 1, voice);
				} catch (IOException e) {
					if(hd != null)
						MessageUtils.buildMessage(hd, 3, voice.getId());
				} catch (JSONException e) {
					if(hd != null)
						MessageUtils.buildMessage(hd, 3, voice.getId());
				}
			}
		});
	}
	
	public static void loadImage(final Context context, final String path,final String name,final Handler hd){
		executer.execute(new Runnable(){
			@Override
			public void run() {
				try {
					// Success and failure are sent as what=1 and what=3 with no payload.
					StorageUtils.loadQuavotiaImage(context,path,name);
					if(hd != null)
					MessageUtils.buildMessage(hd, 1);
				} catch (IOException e) {
					if(hd != null)
					MessageUtils.buildMessage(hd, 3);
				}
			}
		});
	}

	/**
	 * Streams the body into a temp file in 1 KB chunks and sends what=2 with the course id and a
	 * percentage after each chunk. For example, 51200 of 204800 bytes gives
	 * (int)(51200*100.0/204800) = 25. Only the connect timeout (5 s) is set. Returns null when the
	 * response code is not 200.
	 */
	public static File download(final Course course,Handler hd) throws IOException {
		Log.i("Doanloading", "Doanloading from " + course.getDataUrl());
		URL url = new URL(course.getDataUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream ins = conn.getInputStream();
			int total = conn.getContentLength();
			File file = File.createTempFile("data", "zip");
			OutputStream os = new FileOutputStream(file);
			int sum = 0;
			byte buffer[] = new byte[1024];
			int bytesRead = -1;
			try {
				while ((bytesRead = ins.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
					sum += bytesRead;
					if(hd != null){
						int percent = (int) ((double) sum * 100 / total);
						MessageUtils.buildMessage(hd, 2, course.getId(), percent);
					}
				}
			} finally {
				// Closing in finally releases the file and the connection stream even when a read
				// throws.
				os.close();
				ins.close();
			}
			return file;
		}
		return null;
	}
	
	/**
	 * Same transfer as the course variant, but it takes a raw URL string and sends no progress
	 * messages.
	 */
	public static File download(final String fileName,Handler hd) throws IOException {
		URL url = new URL(fileName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream ins = conn.getInputStream();
			int total = conn.getContentLength();
			File file = File.createTempFile("data", "zip");
			OutputStream os = new FileOutputStream(file);
			int sum = 0;
			byte buffer[] = new byte[1024];
			int bytesRead = -1;
			try {
				while ((bytesRead = ins.read(buffer)) != -1) {
					os.write(buffer, 0, bytesRead);
					sum += bytesRead;
					if(hd != null){
						@SuppressWarnings("unused")
						int percent = (int) ((double) sum * 100 / total);
					}
				}
			} finally {
				os.close();
				ins.close();
			}
			return file;
		}
		return null;
	}
	
	/**
	 * A null zip is turned into an IOException so the caller's failure path runs. Each entry is
	 * read fully into memory through a 1 MB buffer. index.json is decoded as UTF-8 and parsed into
	 * a Course with id cid; every other entry is saved to storage under its entry name.
	 */
	public static void unZipFile(final Context context,File zipFile,int cid) throws ZipException, IOException, JSONException {
		if(zipFile == null)
			throw new IOException();
		
		try (ZipFile zf = new ZipFile(zipFile)) {
			Course course = null;
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				// The first bad name aborts the whole archive; entries processed before it remain
				// saved.
				if(!isRelativeEntryName(entry.getName()))
					throw new ZipException("Invalid entry name: " + entry.getName());
				InputStream in = zf.getInputStream(entry);
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1048576];
				int realLength;
				while ((realLength = in.read(buffer)) != -1) {
					outStream.write(buffer, 0, realLength);
				}

				if("index.json".equals(entry.getName())){
					course = JsonParser.parseFullCourseData(new String(outStream.toByteArray(),"UTF-8"),cid);
				}else{
					StorageUtils.saveToStorage(context,entry.getName(), outStream.toByteArray());
				}
			
				outStream.close();
				in.close();
			}
		
			// The database is touched only when index.json yielded at least one lesson; otherwise
			// the files stay saved but no course row or state changes.
			if(course != null && course.getLessons() != null && course.getLessons().size() > 0){
				CourseDao dao = CourseDao.getInstance(context);
				// 记下下载的版本（列表中的更新时间），有更新时列表显示标签、学习页重新下载
				Course stored = dao.getCourse(course.getId());
				if (stored != null) {
					course.setCurrentTime(stored.getLastTime());
				}
				dao.saveUnempty(course);
				dao.updateLesson(course.getId(), course.getLessons());
				dao.updateCourseState(course.getId(), 1);
			}
		}
	}

	private static boolean isRelativeEntryName(String name) {
		if(name == null || name.startsWith("/") || name.startsWith("\\") || new File(name).isAbsolute())
			return false;
		// Splits on both separators, so "a/../b" and "a\..\b" are refused, while "a..b" passes
		// because only an exact ".." segment counts.
		for(String part : name.split("[/\\\\]")){
			if("..".equals(part))
				return false;
		}
		return true;
	}

	/**
	 * The bytes are stored before they are decoded, so the saved copy does not depend on the
	 * bitmap result.
	 */
	public static Bitmap loadQuavotiaImage(Context context,String urlPath,String imgName) throws IOException {
		byte[] data = readUrlAsByte(urlPath);
		StorageUtils.saveToStorage(context,imgName, data);
		return StorageUtils.byteArrayToBitmap(data);
	}
	
	public static byte[] readUrlAsByte(String urlPath) throws IOException {
		  byte[] data = new byte[1024];
	      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		  URL url = new URL(urlPath);
		  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		  // For error status codes HttpURLConnection throws here, so the caller gets an
		  // IOException rather than an error body.
		  InputStream inStream = conn.getInputStream();
		  int len=0;
		  try {
			  while((len=inStream.read(data)) != -1){
				  outStream.write(data, 0, len);
			  }
		  } finally {
			  inStream.close();
		  }
		  byte[] result = outStream.toByteArray();
		  outStream.close();
		  return result;
	}
	
	public static String readUrlAsString(String urlPath) throws Exception{
		byte[] data = readUrlAsByte(urlPath);
		// Always decodes as UTF-8, whatever charset the response declares.
		return new String(data,"UTF-8");
	}
}
