/*
 * Lets the user pick a colour number from a ColorSelectView, showing the current number in the
 * title. The starting number comes from the intent. The view and title are set up before
 * super.onCreate, as the base class requires. Each click on the view updates colorNo and the
 * title.
 */
package com.PeldeNex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.ui.common.ColorSelectView;

/**
 * CODE_OK with the chosen number under BUNDLE_COLOR on OK, and CODE_CANCEL on Cancel.
 */
public class ColorSelectActivity extends AoGISUIActivity {
	public static final String BUNDLE_COLOR = "color";
	private int colorNo = 0;
	private ColorSelectView colorView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String strFormat = null;
		Bundle bundle = getIntent().getExtras();
		// A missing key gives 0.
		colorNo = bundle.getInt(BUNDLE_COLOR);
		if (PeldeNexApplication.isChinese() == true) {
			strFormat = "颜色号: %d";
		} else {
			strFormat = "Color: %d";
		}

		String strTitle = String.format(strFormat, colorNo);
		setTitle(strTitle);
		mBottomLayout = new ColorSelectView(this);
		colorView = (ColorSelectView)mBottomLayout;
		colorView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		colorView.setSelectedColor(colorNo);
		
		colorView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String strFormat = null;
				if (PeldeNexApplication.isChinese() == true) {
					strFormat = "颜色号: %d";
				} else {
					strFormat = "Color: %d";
				}
				
				ColorSelectView.ColorItemInfo info = ((ColorSelectView)v).getSelectedColor();
				colorNo = info.no;
				String strTitleInfo = String.format(strFormat, colorNo);
				setTitleDynamic(strTitleInfo);
			}
		});
		
		// Called last because the base onCreate reads mBottomLayout and the title set above.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A synthetic click runs the listener once, so colorNo and the title follow the view's
		// actual selection.
		colorView.performClick();
	}
	
	@Override
	protected void onClickOK() {
		Intent intent = new Intent();
		intent.putExtra(BUNDLE_COLOR, colorNo);
		setResult(PeldeNexApplication.CODE_OK, intent);
		finish();
	}

	@Override
	protected void onClickCancel() {
		setResult(PeldeNexApplication.CODE_CANCEL, new Intent());
		finish();
	}
}
