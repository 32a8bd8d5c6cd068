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
		promotion.setListener(new MainActivity$1());
		promotion.loadCampaign("http://promotions.example/iphone/pushnotification/interstitiel_android.php?orientation=portrait&app=puckMadness");
	}
}
