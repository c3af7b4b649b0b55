/*
 * Edits a LineInfo taken from the application's task data by the int under BUNDLE_INFO. Its
 * colour, width, line class and X and Y scales appear as text fields and two radio buttons inside
 * a ScrollView. The colour button opens ColorSelectActivity, and the picked value returns through
 * onActivityResult into the colour field. OK copies the fields back into the same LineInfo object
 * before returning CODE_OK; Cancel returns CODE_CANCEL without writing anything, and onDestroy
 * releases the task-data key in both cases.
 */
package com.PeldeNex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.LineInfo;

public class LineInfoActivity extends AoGISUIActivity {
	public static final String BUNDLE_INFO = "info";
	/**
	 * Holds every edit field; created in onCreate and used by the result and OK handlers.
	 */
	private LineParamLayout paramLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String strTitle = null;
		if (PeldeNexApplication.isChinese() == true)
			strTitle = "线参数";
		else
			strTitle = "Line Param";

		setTitle(strTitle);

		Bundle bundle = getIntent().getExtras();
		LineInfo lineinfo = (LineInfo) PeldeNexApplication.getCurrentApp()
				.getInAppTaskData(bundle.getInt(BUNDLE_INFO));

		// mBottomLayout is built and filled before super.onCreate runs.
		mBottomLayout = new ScrollView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mBottomLayout.setLayoutParams(lp);

		paramLayout = new LineParamLayout(this);
		mBottomLayout.addView(paramLayout);

		// setLineInfo must come before showLineInfo, which reads lineInfo. The edit fields already
		// exist because the constructor built every row.
		paramLayout.setLineInfo(lineinfo);
		paramLayout.showLineInfo();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// CODE_SELCOLOR is the request the color button starts. CODE_OK carries the picked color
		// under BUNDLE_COLOR.
		if (requestCode == PeldeNexApplication.CODE_SELCOLOR
				&& resultCode == PeldeNexApplication.CODE_OK) {
			Bundle bundle = data.getExtras();
			// The int under BUNDLE_COLOR goes into the colour field through setColor, and
			// applyToLineInfo stores it in the LineInfo only when OK is pressed.
			int iClr = bundle.getInt(ColorSelectActivity.BUNDLE_COLOR);
			paramLayout.setColor(iClr);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the same task-data key that onCreate read.
		Bundle bundle = getIntent().getExtras();
		PeldeNexApplication.getCurrentApp().removeInAppTaskData(bundle
				.getInt(BUNDLE_INFO));
		super.onDestroy();
	}

	@Override
	protected void onClickOK() {
		// Fields are written back before CODE_OK, so the caller sees the edited LineInfo.
		paramLayout.applyToLineInfo();
		setResult(PeldeNexApplication.CODE_OK, new Intent());
		finish();
	}

	@Override
	protected void onClickCancel() {
		// Nothing is written back, so the LineInfo keeps the values it had before editing.
		setResult(PeldeNexApplication.CODE_CANCEL, new Intent());
		finish();
	}

	/**
	 * Vertical layout with a blank strip above the content. Its edit fields are created by the row
	 * builders and stay null until the constructor has run.
	 */
	private class LineParamLayout extends LinearLayout {
		private Context context = null;
		private LineInfo lineInfo = null;
		private EditText colorEdit = null;
		private EditText widthEdit = null;
		private EditText xScaleEdit = null;
		private EditText yScaleEdit = null;
		private Button colorButton = null;
		private RadioButton polylineButton = null;
		private RadioButton curveButton = null;

		public LineParamLayout(Context context) {
			super(context);
			this.context = context;
			setupLayout();

			// The blank TextView and the content both have height 0, so their weights 5 and 95
			// alone decide how the height is split.
			TextView blank = new TextView(this.context);
			LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			blankParams.weight = 5;
			this.addView(blank, blankParams);

			LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			mainLayoutParams.weight = 95;
			this.addView(createContentLayout(), mainLayoutParams);
		}

		public void setLineInfo(LineInfo lineinfo) {
			this.lineInfo = lineinfo;
		}

		/**
		 * Only class 1 checks the curve button, and any other value checks polyline. A class of 2
		 * is therefore shown as polyline and saved as 0 if OK is pressed.
		 */
		public void showLineInfo() {
			colorEdit.setText(Integer.toString(lineInfo.getLclr()));
			widthEdit.setText(Float.toString(lineInfo.getLw()));
			xScaleEdit.setText(Float.toString(lineInfo.getXscale()));
			yScaleEdit.setText(Float.toString(lineInfo.getYscale()));
			(lineInfo.getLclass() == 1 ? curveButton : polylineButton).setChecked(true);
		}

		/**
		 * The colour is shown as a decimal int, the same form showLineInfo writes and
		 * applyToLineInfo parses back.
		 */
		public void setColor(int iClr) {
			colorEdit.requestFocus();
			colorEdit.setText(Integer.toString(iClr));
		}

		/**
		 * Fields are parsed in the order color, width, X, Y. A field that holds no number keeps
		 * its old value.
		 */
		public void applyToLineInfo() {
			lineInfo.setLclr(parseInt(colorEdit, lineInfo.getLclr()));
			lineInfo.setLw(parseFloat(widthEdit, lineInfo.getLw()));
			lineInfo
					.setXscale(parseFloat(xScaleEdit, lineInfo.getXscale()));
			lineInfo
					.setYscale(parseFloat(yScaleEdit, lineInfo.getYscale()));
			// The class is 1 when curve is checked and 0 otherwise, including when neither button
			// is checked.
			lineInfo.setLclass((byte) (curveButton.isChecked() ? 1 : 0));
		}

		private void setupLayout() {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			this.setLayoutParams(layoutParams);
			this.setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * Lays out an empty view, the table and another empty view with width weights 10, 80 and
		 * 10, which centres the table in the middle 80 percent.
		 */
		private View createContentLayout() {
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);

			TextView leftTv = new TextView(context);
			LinearLayout.LayoutParams leftTvParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftTvParams.weight = 10;

			TextView rightTv = new TextView(context);
			LinearLayout.LayoutParams rightTvParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			rightTvParams.weight = 10;

			LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			tableParams.weight = 80;

			layout.addView(leftTv, leftTvParams);
			layout.addView(createParamTable(), tableParams);
			layout.addView(rightTv, rightTvParams);
			return layout;
		}

		private View createParamTable() {
			LinearLayout layout = new LinearLayout(context);
			TableLayout table = new TableLayout(context);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(lp);
			// Column 1 (the inputs) stretches to fill the table, and column 0 (the labels) may not
			// shrink, so the labels keep their full width.
			table.setColumnStretchable(1, true);
			table.setColumnShrinkable(0, false);
			// Rows are added in the order colour, width, type, X scale, Y scale; each builder also
			// stores its input in a field.
			table.addView(createColorRow());
			table.addView(createWidthRow());
			table.addView(createTypeRow());
			table.addView(createXScaleRow());
			table.addView(createYScaleRow());
			layout.addView(table);
			return layout;
		}

		private View createColorRow() {
			TableRow row = new TableRow(context);
			String strTitle = null;
			if (PeldeNexApplication.isChinese() == true)
				strTitle = "线颜色：";
			else
				strTitle = "Line Col:";

			// The colour label is a Button, unlike the TextView labels of the other rows, because
			// tapping it opens the picker.
			Button bt = new Button(context);
			bt.setText(strTitle);
			bt.setGravity(Gravity.CENTER);
			bt.setTextColor(Color.BLACK);
			bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			colorButton = bt;
			bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					colorButton.requestFocus();
					colorEdit.requestFocus();
					Intent intent = new Intent(context,
							ColorSelectActivity.class);
					// The current text is sent as the picker's starting color; empty text sends
					// the line's colour.
					intent.putExtra(ColorSelectActivity.BUNDLE_COLOR, parseInt(colorEdit, lineInfo.getLclr()));
					LineInfoActivity.this.startActivityForResult(intent,
							PeldeNexApplication.CODE_SELCOLOR);
				}

			});

			colorEdit = new EditText(context);
			// The colour field accepts digits only, while the width and scale fields add the
			// decimal flag for values such as 1.5.
			colorEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			colorEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			colorEdit.setVisibility(View.VISIBLE);

			row.addView(bt);
			row.addView(colorEdit);

			return row;
		}

		private View createWidthRow() {
			TableRow row = new TableRow(context);
			String strTitle = null;
			if (PeldeNexApplication.isChinese() == true)
				strTitle = "线宽：";
			else
				strTitle = "Line Wid:";

			TextView tv = new TextView(context);
			tv.setText(strTitle);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			widthEdit = new EditText(context);
			widthEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			widthEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			widthEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(widthEdit);
			return row;
		}

		private View createTypeRow() {
			TableRow row = new TableRow(context);
			row.setGravity(Gravity.CENTER_VERTICAL);

			String strTitle = null;
			if (PeldeNexApplication.isChinese() == true)
				strTitle = "线类型：";
			else
				strTitle = "Line Type:";

			TextView tv = new TextView(context);
			tv.setText(strTitle);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			// Both radio buttons share one RadioGroup, so checking one unchecks the other; the
			// first is stored as polylineButton and the second as curveButton.
			RadioGroup radioG = new RadioGroup(context);
			radioG.setOrientation(LinearLayout.HORIZONTAL);

			if (PeldeNexApplication.isChinese() == true)
				strTitle = "折线";
			else
				strTitle = "???Line Type:";

			RadioButton hBt = new RadioButton(context);
			hBt.setText(strTitle);
			hBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			hBt.setTextColor(Color.BLACK);

			if (PeldeNexApplication.isChinese() == true)
				strTitle = "光滑曲线";
			else
				strTitle = "????Line Type:";

			RadioButton vBt = new RadioButton(context);
			vBt.setText(strTitle);
			vBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			vBt.setTextColor(Color.BLACK);

			radioG.addView(hBt);
			radioG.addView(vBt);
			polylineButton = hBt;
			curveButton = vBt;

			row.addView(tv);
			row.addView(radioG);
			return row;
		}

		/**
		 * Same layout as the width row, with a decimal field that applyToLineInfo reads back with
		 * parseFloat.
		 */
		private View createXScaleRow() {
			TableRow row = new TableRow(context);
			String strTitle = null;
			if (PeldeNexApplication.isChinese() == true)
				strTitle = "X系数：";
			else
				strTitle = "X Scale:";

			TextView tv = new TextView(context);
			tv.setText(strTitle);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			xScaleEdit = new EditText(context);
			xScaleEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			xScaleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			xScaleEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(xScaleEdit);
			return row;
		}

		/**
		 * Mirrors the X scale row and is read back into the LineInfo's Y scale.
		 */
		private View createYScaleRow() {
			TableRow row = new TableRow(context);
			String strTitle = null;
			if (PeldeNexApplication.isChinese() == true)
				strTitle = "Y系数：";
			else
				strTitle = "Y Scale:";

			TextView tv = new TextView(context);
			tv.setText(strTitle);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			yScaleEdit = new EditText(context);
			yScaleEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			yScaleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			yScaleEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(yScaleEdit);
			return row;
		}
	}
}
