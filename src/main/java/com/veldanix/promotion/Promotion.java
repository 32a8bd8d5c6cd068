/*
 * Loads a promotion campaign from a URL, picks one app to promote, downloads that app's banner
 * image to a temporary file, and then tells the listener it is ready. Work runs in two steps: a
 * CampaignLoader fetches the campaign, then a PhotoLoader fetches the chosen app's image. Each
 * loader reference is cleared once its callback has run. Call setListener before loadCampaign so
 * no callback is missed. show() opens PromotionActivity only after the image has loaded.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.heyzap.R;

public class Promotion {
	public static final boolean DEBUG_LOG = true;
	
	/**
	 * Error code 1 means the campaign failed to load, and 2 means the banner image failed to load.
	 */
	public interface Listener {
		public void onPromotionLoaded(Promotion promotion);
		public void onPromotionFailedToLoad(Promotion promotion, int errorCode);
	}
	
	/**
	 * Keys for the intent extras that show() sets and PromotionActivity reads back.
	 */
	public static final String EXTRA_TMP_IMAGE_PATH = "com.veldanix.EXTRA_TMP_IMAGE_PATH";
	public static final String EXTRA_PACKAGE_NAME = "com.veldanix.EXTRA_PACKAGE_NAME";
	
	Activity activity;
	Listener listener;
	Campaign.App app;
	Campaign campaign;
	CampaignLoader campaignLoader;
	PhotoLoader photoLoader;
	String tmpImagePath;
	/**
	 * Becomes true only after the banner image has been saved, and show() needs it to be true.
	 */
	boolean loaded;
	
	public Promotion(Activity activity) {
		this.activity = activity;
		this.listener = null;
		this.loaded = false;
		this.app = null;
		this.campaignLoader = null;
		this.photoLoader = null;
		this.tmpImagePath = null;
	}
	
	private void onCampaignLoaded(Campaign campaign) {
		this.campaign = campaign;
		
		// Takes the first app in list order that is still below its display limit and is not
		// installed. For example, A (count 3, limit 3) is skipped, and B (count 0, limit 2, not
		// installed) is chosen, which ends the loop.
		for (int i=0; i<campaign.getApps().size(); i++) {
			Campaign.App candidate = campaign.getApps().get(i);
			Log.d("Test", "a" + i + " : " + candidate);
			Log.d("Test", "a.getPackageName() : " + candidate.getPackageName());
			Log.d("Test", "a.getDisplayCount() : " + candidate.getDisplayCount());
			Log.d("Test", "a.getDisplayLimit() : " + candidate.getDisplayLimit());
			if (candidate.getDisplayCount() < candidate.getDisplayLimit()
					&& !Utils.isAppInstalled(activity, candidate.getPackageName())) {
				app = candidate;
				break;
			}	
			Log.d("Test", "app : " + app);
		}
		
		// If no app qualifies, the listener still gets onPromotionLoaded, but hasPromotion() and
		// isLoaded() both return false, so show() does nothing.
		if (app != null) {			
			photoLoader = new PhotoLoader(activity, app.getImageUrl(), new PhotoLoader.Listener() {
				
				@Override
				public void onPhotoLoaded(String url, String tmpImagePath) {
					if (DEBUG_LOG) {
						Log.d("Promotion", "onPhotoLoaded - " + tmpImagePath);
					}
					Promotion.this.onPhotoLoaded(url, tmpImagePath);
					// Runs after the callback, so the loader is still referenced while the
					// listener is being notified.
					photoLoader = null;
				}
				
				@Override
				public void onPhotoFailedToLoad(String url, int errorCode) {
					if (DEBUG_LOG) {
						Log.d("Promotion", "onPhotoLoaded");
					}
					if (listener != null) {
						listener.onPromotionFailedToLoad(Promotion.this, 2);
					}
					photoLoader = null;
				}
			});
			photoLoader.load();
		} else {
			if (listener != null) {
				listener.onPromotionLoaded(Promotion.this);
			}
		}
	}
	
	private void onPhotoLoaded(String url, String tmpImagePath) {		
		loaded = true;
		this.tmpImagePath = tmpImagePath;
		if (listener != null) {
			listener.onPromotionLoaded(Promotion.this);
		}
	}
	
	public boolean hasPromotion() {
		return app != null;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Every call makes a new loader and replaces the reference to the previous one.
	 */
	public void loadCampaign(String campaignUrl) {
		campaignLoader = new CampaignLoader(activity, campaignUrl, new CampaignLoader.Listener() {
			
			@Override
			public void onCampaignLoaded(Campaign campaign) {
				if (DEBUG_LOG) {
					Log.d("Promotion", "onCampaignLoaded");
				}
				Promotion.this.onCampaignLoaded(campaign);
				campaignLoader = null;
			}
			
			@Override
			public void onCampaignFailedToLoad(int errorCode) {
				if (DEBUG_LOG) {
					Log.d("Promotion", "onCampaignFailedToLoad");
				}
				if (listener != null) {
					listener.onPromotionFailedToLoad(Promotion.this, 1);
				}
				campaignLoader = null;
			}
		});
		campaignLoader.load();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void show() {
		if (loaded && app != null) {
			Log.d("Test", "activity : " + activity);
			Log.d("Test", "campaign : " + campaign);
			Log.d("Test", "applicationContext : " + activity.getApplicationContext());
			Log.d("Test","R : " + R.anim.fade_in);
			// The display count goes up before the screen opens, so this showing counts against
			// the app's limit on later loads.
			campaign.increaseDisplayCount(activity, app);
			
			Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
			intent.putExtra(EXTRA_TMP_IMAGE_PATH, tmpImagePath);
			intent.putExtra(EXTRA_PACKAGE_NAME, app.getPackageName());
			activity.startActivity(intent);
			
			// The new screen fades in, and 0 leaves the current activity with no exit animation.
			activity.overridePendingTransition(R.anim.fade_in, 0);
		}
	}
}
