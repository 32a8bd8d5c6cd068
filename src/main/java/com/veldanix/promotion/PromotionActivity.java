/*
 * Shows a downloaded promotion banner centred within 90% of the screen, keeping the image's
 * proportions. Small close and validate buttons sit on the banner's bottom-left and bottom-right
 * corners. Tapping the banner or the validate button opens the store page for the promoted
 * package. The close button and the back key both finish the screen with a fade-out.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heyzap.R;

public class PromotionActivity extends Activity {
	private String packageName;
	
	/**
	 * The animation override comes after finish() so that it applies to this activity's exit.
	 */
	private void back() {
		finish();
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	/**
	 * The store opens first, and this screen then closes with the default transition.
	 */
	private void openStore() {
		Utils.openStore(this, packageName);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Test", "savedInstanceState : " + savedInstanceState);
		super.onCreate(savedInstanceState);
		Log.d("Test", "R.layout.promotion : " + R.layout.promotion);
		setContentView(R.layout.promotion);
		
		// Both extras come from Promotion.show(): the temporary image file and the package to open
		// in the store.
		String tmpImagePath = getIntent().getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH);
		packageName = getIntent().getStringExtra(Promotion.EXTRA_PACKAGE_NAME);
		assert tmpImagePath != null && packageName != null;
		
		// View ids are looked up by name at runtime in the host application's package, not taken
		// from the imported R class.
		ImageView imageView = findViewById(getResources().getIdentifier("banner_image", "id", getPackageName()));
		Log.d("Test", "imageView : " + imageView);

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// The target box is 90% of the screen's width and 90% of its height.
		int iconSize = (int)(screenWidth * 0.9);
		int iconHeight = (int)(screenHeight * 0.9);
		
		Bitmap bitmap = Utils.getBitmap(tmpImagePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			
			// Fit the banner into the area while keeping the image's aspect ratio
			if ((float)iconSize * bitmap.getHeight() / bitmap.getWidth() < iconHeight) {
				// Worked example: on a 1000x2000 screen the box is 900x1800. A 600x400 bitmap
				// gives 900*400/600 = 600, which is below 1800, so the banner is 900x600 with a
				// left margin of 50 and a top margin of 700.
				iconHeight = (int)((float)iconSize * bitmap.getHeight() / bitmap.getWidth());
			} else {
				// For a tall image, the width is cut back to fit the full box height instead.
				iconSize = (int)((float)iconHeight * bitmap.getWidth() / bitmap.getHeight());
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconSize, iconHeight);
			// TOP gravity plus equal margins places the banner in the centre of the screen.
			layoutParams.gravity = Gravity.TOP;
			layoutParams.leftMargin = (screenWidth - iconSize) / 2;
			layoutParams.topMargin = (screenHeight - iconHeight) / 2;
			imageView.setLayoutParams(layoutParams);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
		
		ImageView closeBtn = findViewById(getResources().getIdentifier("closeBtn", "id", getPackageName()));
		Log.d("Test", "closeBtn : " + closeBtn);
		// The buttons are square, one-eighth of the banner width. If the bitmap is null, the sizes
		// and margins use the unadjusted 90% box.
		FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(iconSize / 8, iconSize / 8);
		// Using the banner's left and bottom margins puts this button on the banner's bottom-left
		// corner.
		closeLayoutParams.gravity = Gravity.BOTTOM;
		closeLayoutParams.leftMargin = (screenWidth - iconSize) / 2;
		closeLayoutParams.bottomMargin = (screenHeight - iconHeight) / 2;
		closeBtn.setLayoutParams(closeLayoutParams);
		closeBtn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		ImageView validateBtn = findViewById(getResources().getIdentifier("validateBtn", "id", getPackageName()));
		Log.d("Test", "validateBtn : " + validateBtn);
		FrameLayout.LayoutParams validateLayoutParams = new FrameLayout.LayoutParams(iconSize / 8, iconSize / 8);
		// Using the right and bottom margins puts this button on the banner's bottom-right corner.
		validateLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		validateLayoutParams.rightMargin = (screenWidth - iconSize) / 2;
		validateLayoutParams.bottomMargin = (screenHeight - iconHeight) / 2;
		validateBtn.setLayoutParams(validateLayoutParams);
		validateBtn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStore();
			}
		});
	}
}
