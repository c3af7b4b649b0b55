/*
 * Base for dialog-style screens: a title bar with Cancel, a title and OK, with a content view from
 * the subclass placed below it. A subclass must set mBottomLayout and call setTitle before calling
 * super.onCreate, because onCreate adds mBottomLayout and the title bar reads titleText while it
 * is built. The two buttons send clicks to the abstract onClickOK and onClickCancel. The inner
 * TitleBar builds its own gradient and pressed-state drawables. The static parse helpers let
 * subclasses read number fields, falling back to a previous value.
 */
package com.PeldeNex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;

public abstract class AoGISUIActivity extends Activity {

	/**
	 * Created in onCreate; null until then.
	 */
	protected TitleBar mTopLayout = null;
	/**
	 * Must be set by the subclass before super.onCreate; onCreate places it under the title bar.
	 */
	protected ViewGroup mBottomLayout = null;

	/**
	 * Filled in while the title bar builds its row, so subclasses can use them only after
	 * super.onCreate.
	 */
	protected Button m_btnOK = null;
	protected Button m_btnCancel = null;

	/**
	 * Read once, when the title bar is built; later changes need setTitleDynamic.
	 */
	private String titleText = null;

	/**
	 * Stores the text only and leaves the window title alone, so it takes effect only if called
	 * before onCreate builds the title bar.
	 */
	protected void setTitle(String strTitle) {
		titleText = strTitle;
	}

	/**
	 * The field's whole number, or old while the field holds none (empty, or a lone sign).
	 */
	protected static int parseInt(EditText edit, int old) {
		// Text with a decimal point, such as "12.5", or a value outside the int range also falls
		// back to old.
		try {
			return Integer.parseInt(edit.getText().toString());
		} catch (NumberFormatException e) {
			return old;
		}
	}

	/**
	 * The field's number, or old while the field holds none (empty, or a lone point or sign).
	 */
	protected static float parseFloat(EditText edit, float old) {
		// For example "2.5" gives 2.5f and "abc" gives old.
		try {
			return Float.parseFloat(edit.getText().toString());
		} catch (NumberFormatException e) {
			return old;
		}
	}

	/**
	 * Uses mTopLayout, so it works only after onCreate has run.
	 */
	protected void setTitleDynamic(String strTitle) {
		mTopLayout.titleView.setText(strTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the platform title bar; this must happen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		container.setBackgroundDrawable(createColorDrawable(0xffeeeeee));

		mTopLayout = new TitleBar(this);
		container.addView(mTopLayout);

		// Added after the title bar, so its fill-parent height takes the space left below it.
		container.addView(mBottomLayout,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		setContentView(container);
	}

	/**
	 * Vertical bar holding one horizontal row over a top-to-bottom blue gradient. As an inner
	 * class it fills in the outer buttons and reads titleText.
	 */
	private class TitleBar extends LinearLayout {
		private Context context = null;
		private TextView titleView = null;

		public TitleBar(Context context) {
			super(context);
			this.context = context;
			configure();
			addView(createButtonBar());

			setBackgroundDrawable(createGradientBackground(0xffa8bdce,
					0xff6e8fb8, null));
		}

		private void configure() {
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * Children have zero width, and their weights 2, 25, 46, 25 and 2 add up to 100, so each
		 * gets that percentage of the row. The empty TextViews pad both edges.
		 */
		private View createButtonBar() {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Top and bottom margins are raw pixels, not density-scaled.
			layoutParams.setMargins(0, 10, 0, 10);

			layout.setLayoutParams(layoutParams);
			layout.setOrientation(HORIZONTAL);

			{
				TextView tv_empty = new TextView(context);
				android.widget.LinearLayout.LayoutParams layoutParams_tv_empty = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				layoutParams_tv_empty.weight = 2;
				layout
						.addView(tv_empty,
								layoutParams_tv_empty);
			}

			String strButton = null;
			if (PeldeNexApplication.isChinese() == true) {
				strButton = "取消";
			} else {
				strButton = "Cancel";
			}

			Button cancelBt = new Button(context);
			m_btnCancel = cancelBt;
			LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			cancelParams.weight = 25;
			cancelBt.setGravity(Gravity.CENTER);
			styleText(cancelBt, strButton, Color.BLACK, 17, Color.TRANSPARENT);
			cancelBt.setBackgroundDrawable(createButtonBackground());

			layout.addView(cancelBt, cancelParams);

			cancelBt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					onClickCancel();
				}
			});

			titleView = new TextView(context);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			tvParams.weight = 46;
			titleView.setGravity(Gravity.CENTER);
			// titleText must already be set here; changing it later has no effect on this view.
			styleText(titleView, titleText, Color.BLACK, 18, Color.TRANSPARENT);

			layout.addView(titleView, tvParams);

			if (PeldeNexApplication.isChinese() == true) {
				strButton = "确定";
			} else {
				strButton = "OK";
			}

			Button okBt = new Button(context);
			m_btnOK = okBt;
			LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			okParams.weight = 25;
			okBt.setGravity(Gravity.CENTER);
			styleText(okBt, strButton, Color.BLACK, 17, Color.TRANSPARENT);
			okBt.setBackgroundDrawable(createButtonBackground());

			layout.addView(okBt, okParams);

			okBt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					onClickOK();
				}
			});

			{
				TextView tv_empty = new TextView(context);
				android.widget.LinearLayout.LayoutParams layoutParams_tv_empty = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				layoutParams_tv_empty.weight = 2;
				layout
						.addView(tv_empty,
								layoutParams_tv_empty);
			}

			return layout;
		}

		/**
		 * A pressed and enabled button gets a flat dark grey; every other state gets the blue
		 * gradient. EMPTY_STATE_SET matches any state, so it must be added last, because the first
		 * matching entry wins.
		 */
		private Drawable createButtonBackground() {
			StateListDrawable drawable = new StateListDrawable();

			drawable.addState(View.PRESSED_ENABLED_STATE_SET,
					createGradientBackground(0xff555555, 0xff555555, new int[] {
							5, 5, 5, 5 }));
			drawable.addState(View.EMPTY_STATE_SET,
					createGradientBackground(0xff7f9fc8, 0xff4973a3, new int[] {
							5, 5, 5, 5 }));

			return drawable;
		}

		/**
		 * setCornerRadii takes an x,y pair per corner in the order top-left, top-right,
		 * bottom-right, bottom-left. Each parameter fills both values of its pair, so every corner
		 * is circular.
		 */
		private void applyCornerRadii(GradientDrawable drawable, float start,
				float y, float end, float down) {
			drawable.setCornerRadii(new float[] { start, start, y, y, end,
					end, down, down });
		}

		private void styleText(TextView view, String text, int textColor,
				int textSize, int backColor) {
			if (view == null)
				return;

			view.setText(text);
			view.setTextColor(textColor);
			view.setBackgroundColor(backColor);
			// Size is in scale-independent pixels, so it follows the user's font-size setting.
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			view.setGravity(Gravity.CENTER);
		}

		private Drawable createGradientBackground(int color1, int color2,
				int[] radii) {
			GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { color1, color2 });
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			// Only an array of exactly four radii is used; null or any other length gives square
			// corners.
			if (radii != null && radii.length == 4) {
				applyCornerRadii(mDrawable, radii[0], radii[1], radii[2],
						radii[3]);
			} else {
				applyCornerRadii(mDrawable, 0, 0, 0, 0);
			}
			return mDrawable;
		}
	}

	/**
	 * Flat rectangle in one colour, used as the screen background.
	 */
	private Drawable createColorDrawable(int color) {
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}

	protected abstract void onClickOK();

	protected abstract void onClickCancel();
}
