// Stand-in for the Unity engine's UnityPlayer: only the field the plug-in reads. Kept out of the jar; Unity brings the real one.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/**
	 * Nothing in this class sets currentActivity, unlike Unity, where the player sets it to the
	 * running activity.
	 */
	public static Activity currentActivity;
}
