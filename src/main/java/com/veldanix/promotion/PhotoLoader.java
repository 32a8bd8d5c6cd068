/*
 * Copies the image at a URL into one fixed file in the app's cache directory on a new thread. It
 * reports either the file's absolute path or error code 1 to the listener, on that worker thread.
 * It also passes back the URL so a listener serving several loads can match results.
 */
package com.veldanix.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PhotoLoader {
	public interface Listener {
		public void onPhotoLoaded(String url, String tmpImagePath);
		public void onPhotoFailedToLoad(String url, int errorCode);
	}
	
	private Activity activity;
	private String url;
	private Listener listener;
	
	public PhotoLoader(Activity activity, String url, Listener listener) {
		this.activity = activity;
		this.url = url;
		this.listener = listener;
	}
	
	// on a background thread
	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every load writes this same name, so a later download replaces the file an
				// earlier one reported.
				File file = new File(activity.getCacheDir(), "promotion_banner");
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream, which stops the loop.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					// Only IOException is caught here; the listener then gets code 1.
					listener.onPhotoFailedToLoad(url, 1);
					return;
				}
				listener.onPhotoLoaded(url, file.getAbsolutePath());
			}
		}).start();
	}
}
