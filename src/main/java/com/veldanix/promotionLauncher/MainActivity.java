/*
 * Static entry point for the Unity side: creates a Promotion on Unity's current activity, loads a
 * fixed campaign URL, and shows the promotion as soon as it is loaded. A load failure shows
 * nothing.
 */
package com.veldanix.promotionLauncher;

import android.os.Bundle;
import android.util.Log;

import com.veldanix.promotion.Promotion;
import com.unity3d.player.UnityPlayer;

public class MainActivity
{
	public static void onCreate(Bundle savedInstanceState) {
		Log.d("Promotion", "Coucou");
		Promotion promotion = new Promotion(UnityPlayer.currentActivity);
		promotion.setListener(new Promotion.Listener() {
			@Override
			public void onPromotionLoaded(final Promotion promotion) {
				Log.d("Game", "onPromotionLoaded");
				// show() starts an activity, so it is posted to the UI thread rather than run on
				// the thread that delivers the callback.
				UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						promotion.show();
					}
				});
			}

			@Override
			public void onPromotionFailedToLoad(Promotion promotion, int errorCode) {
				Log.d("Game", "onPromotionFailedToLoad");
				UnityPlayer.currentActivity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// Nothing to show when the promotion failed to load
					}
				});
			}
		});
		promotion.loadCampaign("http://promotions.example/iphone/pushnotification/interstitiel_android.php?orientation=portrait&app=puckMadness");
	}
}
