/*
 * Small static helpers: checking whether a package is installed, opening its store page, and
 * decoding a banner file into a Bitmap.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class Utils {
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Throws NameNotFoundException for a package that is not installed, which turns into
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static void openStore(Activity activity, String packageName) {
		// If no app handles the market: scheme, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}
	
	public static Bitmap getBitmap(String path) {
		// Gives null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}
}
