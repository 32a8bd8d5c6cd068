/*
 * Parses a campaign JSON object whose "apps" array lists promoted packages, each with a banner
 * image URL and a display limit, and pairs every entry with how often it has already been shown.
 * The counts live in a private SharedPreferences file keyed by package name, read once in the
 * constructor. increaseDisplayCount bumps the in-memory count and writes it back, so the App
 * passed in must come from this campaign for memory and storage to stay in step.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Campaign {
	/**
	 * Preference file name used by both the constructor and increaseDisplayCount.
	 */
	private static final String DISPLAY_COUNTS = "com.veldanix.promotion.displayCounts";
	
	public static class App {
		private String packageName;
		private String imageUrl;
		private int displayLimit;
		private int displayCount;
		
		public String getPackageName() {
			return packageName;
		}
		
		public String getImageUrl() {
			return imageUrl;
		}
		
		public int getDisplayLimit() {
			return displayLimit;
		}
		
		public int getDisplayCount() {
			return displayCount;
		}
	}
	
	private List<App> apps = new ArrayList<App>();
	
	public Campaign(Context context, String json) throws JSONException {
		SharedPreferences displayCounts = context.getSharedPreferences(DISPLAY_COUNTS, Context.MODE_PRIVATE);
		// A missing "apps" key, or an entry without packageName, imageUrl or an integer
		// displayLimit, throws JSONException and no campaign is built.
		JSONArray array = new JSONObject(json).getJSONArray("apps");
		for (int i=0; i<array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			App app = new App();
			app.packageName = object.getString("packageName");
			app.imageUrl = object.getString("imageUrl");
			app.displayLimit = object.getInt("displayLimit");
			// A package never shown before starts at 0.
			app.displayCount = displayCounts.getInt(app.packageName, 0);
			apps.add(app);
		}
	}
	
	public List<App> getApps() {
		return apps;
	}
	
	public void increaseDisplayCount(Activity activity, App app) {
		app.displayCount++;
		// commit writes synchronously on the caller's thread, and its success flag is ignored.
		activity.getSharedPreferences(DISPLAY_COUNTS, Context.MODE_PRIVATE).edit().putInt(app.packageName, app.displayCount).commit();
	}
}
