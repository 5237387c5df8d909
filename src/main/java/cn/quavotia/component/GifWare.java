/*
 * Shows a word's gif in an ImageView, reading it from local storage under "<word>.gif". If that
 * read throws an IOException, it downloads the gif on a background AsyncTask, stores it under the
 * same name, and reads it again on the UI thread. Loading starts in the constructor, so creating
 * an instance is all a caller does. Glide decodes the stored bytes with a half-size thumbnail
 * request and no animation, and a long toast appears if the second read also fails.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.ToastUtils;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

public class GifWare {
	private Context context;
	private ImageView iv;
	private String word;

	/**
	 * The fields are assigned before loadNetworkImage runs because it reads them straight away.
	 */
	public GifWare(ImageView iv, final Context context, String word) {
		this.context = context;
		this.iv = iv;
		this.word = word;
		loadNetworkImage();
	}

	// Shows the cached gif if present, otherwise downloads it first
	private void loadNetworkImage() {
		// If either the view or the context is null, nothing is shown and no download starts.
		if (iv != null && context != null) {
			try {
				byte[] images = StorageUtils.readFile(context, word +".gif");
				Glide.with(context).load(images).thumbnail(0.5f).dontAnimate().into(iv);
			} catch (IOException e1) {
				ImageTask task = new ImageTask(context);
				// The word is URL-encoded so spaces and non-ASCII characters form a valid path;
				// for example "a b" becomes "a+b".
				String urlPath = "http://download.vendor.example/bishun/" + URLEncoder.encode(word) + ".gif";
				// The argument order is URL and then file name, which is the order doInBackground
				// reads them in.
				task.execute(urlPath, word + ".gif");
			}
		}

	}

	/**
	 * An inner, non-static class, so onPostExecute can reach the outer word and iv.
	 */
	class ImageTask extends AsyncTask<String, Void, Bitmap> {
		private Context context;

		public ImageTask(Context context) {
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String imageUrl = params[0];
			String fileName = params[1];
			return downloadImage(imageUrl, fileName);
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			// Runs on the UI thread and judges success by re-reading the stored file rather than
			// by the returned value.
			if (context != null) {
				try {
					byte[] images = StorageUtils.readFile(context, word +".gif");
					Glide.with(context).load(images).thumbnail(0.5f).dontAnimate().into(iv);
				} catch (IOException e1) {
					// The download failed, so no file was stored.
					ToastUtils.showSystemLongToast(context, "下载失败，请稍后再试");
				}
			}
		}

		/**
		 * Errors are printed and swallowed, so a failed download shows up only as a missing file
		 * in onPostExecute.
		 */
		private Bitmap downloadImage(String imgUrl, String fileName) {
			byte[] data = null;
			Bitmap bitmap = null;
			try {
				data = HttpUtils.httpGetAsByte(imgUrl);
				StorageUtils.saveToStorage(context, fileName, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}
}
