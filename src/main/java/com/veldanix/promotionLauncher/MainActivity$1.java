package com.veldanix.promotionLauncher;

import android.util.Log;

import com.veldanix.promotion.Promotion;
import com.unity3d.player.UnityPlayer;

class MainActivity$1
implements Promotion.Listener {
    @Override
    public void onPromotionLoaded(final Promotion promotion) {
        Log.d("Game", "onPromotionLoaded");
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
}
