/*
 * Downloads campaign JSON from a URL on a new thread and turns it into a Campaign. The listener is
 * called on that worker thread, not the main thread, so callers must switch threads before
 * touching views.
 */
package com.veldanix.promotion;

import android.app.Activity;

import java.net.URL;
import java.util.Scanner;

public class CampaignLoader {
	public interface Listener {
		public void onCampaignLoaded(Campaign campaign);
		public void onCampaignFailedToLoad(int errorCode);
	}
	
	private Activity activity;
	private String url;
	private Listener listener;
	
	public CampaignLoader(Activity activity, String url, Listener listener) {
		this.activity = activity;
		this.url = url;
		this.listener = listener;
	}
	
	// on a background thread
	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Campaign campaign;
				try {
					Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8");
					// The "\\A" delimiter makes next() return the whole stream as one token, while
					// an empty body throws NoSuchElementException, which is caught below.
					campaign = new Campaign(activity, scanner.useDelimiter("\\A").next());
					scanner.close();
				} catch (Exception e) {
					// Network, parse and JSON failures all collapse into error code 1.
					listener.onCampaignFailedToLoad(1);
					return;
				}
				listener.onCampaignLoaded(campaign);
			}
		}).start();
	}
}
