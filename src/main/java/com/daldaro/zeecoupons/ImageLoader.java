package com.daldaro.zeecoupons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder at once, then the image at the url, fetched off the UI thread.
 */
public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// The url each view waits for: a recycled row that asked for another url since keeps that one
	private static final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, int placeholder, final ImageView view) {
		view.setImageResource(placeholder);
		views.put(view, url);
		executor.execute(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(views.get(view))) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					Log.e("ImageLoader", "Error loading " + url + " " + e.toString());
				}
			}
		});
	}
}
