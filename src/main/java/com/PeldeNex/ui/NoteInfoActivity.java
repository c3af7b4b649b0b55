/*
 * Shows and edits the label parameters of one point object: text height, width, spacing, angle,
 * colour and horizontal or vertical layout. onCreate looks up a PointInfo in the application's
 * in-app task data, using the int index passed under BUNDLE_INFO, and hands it to the inner
 * NoteParamView, which builds the form and copies the values into it. The colour button opens
 * ColorSelectActivity, and the picked colour comes back through onActivityResult into the form. OK
 * writes the form back into the same PointInfo before finishing, Cancel finishes without writing,
 * and onDestroy removes the task-data entry under that index in both cases.
 */
package com.PeldeNex.ui;

import android.app.Activity;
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
import com.PeldeNex.base.PointInfo;

/**
 * Builds its form in code, not from a layout resource, and relies on the base class for the OK and
 * Cancel callbacks and for mBottomLayout.
 */
public class NoteInfoActivity extends AoGISUIActivity
{
	/**
	 * Extra key holding an int index into the application's in-app task data; onCreate and
	 * onDestroy both read it from the launching intent.
	 */
	public static final String BUNDLE_INFO = "info";

	private NoteParamView noteParamView = null;

	@Override
	protected void onCreate(
			Bundle savedInstanceState)
	{
		String strTitle = "";

		// The title, like every row label built in this class except the layout row, is picked by
		// the application's language flag.
		if ( PeldeNexApplication.isChinese() )
			strTitle = "注记点参数";
		else
			strTitle = "Note Param";

		this.setTitle(strTitle);

		// The caller must have stored a PointInfo under this index beforehand, because the cast
		// below assumes that type.
		Bundle bundle = this.getIntent().getExtras();
		int iIndex = bundle.getInt(BUNDLE_INFO);
		PointInfo noteinfo = (PointInfo) PeldeNexApplication
				.getCurrentApp().getInAppTaskData(iIndex);

		// mBottomLayout is assigned before super.onCreate runs, so the form already exists when
		// the base class's onCreate is called.
		this.mBottomLayout = new ScrollView(this);
		this.mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		this.noteParamView = new NoteParamView(this);
		this.mBottomLayout.addView(this.noteParamView);
		// setPointInfo must come before fillFields, because fillFields reads every value through
		// pointInfo.
		this.noteParamView.setPointInfo(noteinfo);
		this.noteParamView.fillFields();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data)
	{
		// CODE_SELCOLOR is the request code the colour button starts ColorSelectActivity with.
		// CODE_OK is the picker's accept code; any other result leaves the colour field as it was.
		if ( requestCode == PeldeNexApplication.CODE_SELCOLOR && resultCode == PeldeNexApplication.CODE_OK )
		{
			// 选取的颜色数据
			Bundle bundle = data.getExtras();
			// A missing BUNDLE_COLOR extra reads as 0.
			int iClr = bundle.getInt(ColorSelectActivity.BUNDLE_COLOR);
			// setColor also moves focus to the colour field, so the new number is shown in the
			// focused box.
			this.noteParamView.setColor(iClr);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// 移除点对象信息
		Bundle bundle = this.getIntent().getExtras();
		// Reads the same index that onCreate used and releases its task-data entry, whether the
		// screen closed through OK or Cancel.
		int iIndex = bundle.getInt(BUNDLE_INFO);
		PeldeNexApplication.getCurrentApp().removeInAppTaskData(iIndex);

		super.onDestroy();
	}

	@Override
	protected void onClickOK()
	{
		// 保存更改数据
		this.noteParamView.saveFields();
		
		// 返回界面
		this.setResult(PeldeNexApplication.CODE_OK, new Intent());
		// The caller sees CODE_OK only on this path, after saveFields has written the form into
		// the PointInfo.
		this.finish();
	}

	@Override
	protected void onClickCancel()
	{
		// 返回界面
		this.setResult(Activity.RESULT_CANCELED, new Intent());
		// Nothing is written back here, so the PointInfo keeps the values it had when the screen
		// opened.
		this.finish();
	}

	/**
	 * Owns the edit widgets and the PointInfo they edit; the widget fields are null until the
	 * constructor's buildMainLayout call has created them.
	 */
	private class NoteParamView extends LinearLayout
	{
		private Context context = null;
		/**
		 * Set from outside through setPointInfo; fillFields, saveFields and the colour button all
		 * read it.
		 */
		private PointInfo pointInfo = null;
		private EditText heightEdit = null;
		private EditText widthEdit = null;
		private EditText spaceEdit = null;
		private EditText angleEdit = null;
		private EditText colorEdit = null;
		private Button colorButton = null;
		/**
		 * The two radio buttons share one RadioGroup, so checking one clears the other; saveFields
		 * reads only verticalButton.
		 */
		private RadioButton horizontalButton = null;
		private RadioButton verticalButton = null;

		public NoteParamView(
				Context context)
		{
			super(context);

			this.context = context;

			this.initLayout();

			// An empty TextView with weight 5 against the form's 95 leaves a small top margin;
			// both children use height 0 so the weights decide the split.
			TextView blank = new TextView(this.context);
			LayoutParams blankParams = new LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			blankParams.weight = 5;
			this.addView(blank, blankParams);

			LayoutParams mainLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			mainLayoutParams.weight = 95;
			this.addView(this.buildMainLayout(), mainLayoutParams);
		}

		public void setPointInfo(
				PointInfo noteinfo)
		{
			this.pointInfo = noteinfo;
		}

		public void fillFields()
		{
			this.heightEdit.setText(Float.toString(this.pointInfo.noteInfo
					.getHeight()));
			this.widthEdit.setText(Float.toString(this.pointInfo.noteInfo
					.getWidth()));
			this.spaceEdit.setText(Float.toString(this.pointInfo.noteInfo
					.getSpace()));
			this.angleEdit.setText(Float.toString(this.pointInfo.noteInfo
					.getAngle()));
			// Floats and the colour int are shown through toString, so a height of 2 appears as
			// "2.0"; for the layout flag, only the value 1 checks vertical, and any other value
			// checks horizontal.
			this.colorEdit.setText(Integer.toString(this.pointInfo
					.getIclr()));
			(this.pointInfo.noteInfo.getHvpl() == 1 ? this.verticalButton
					: this.horizontalButton).setChecked(true);
		}

		public void setColor(
				int iClr)
		{
			// Focus is requested before the text is set, so the colour box is the focused field
			// when the picker's value arrives.
			this.colorEdit.requestFocus();
			this.colorEdit.setText(Integer.toString(iClr));
		}

		public void saveFields()
		{
			// Parses in the order height, width, space, angle, colour. A field that holds no
			// number keeps its old value.
			this.pointInfo.noteInfo.setHeight(parseFloat(this.heightEdit,
					this.pointInfo.noteInfo.getHeight()));
			this.pointInfo.noteInfo.setWidth(parseFloat(this.widthEdit,
					this.pointInfo.noteInfo.getWidth()));
			this.pointInfo.noteInfo.setSpace(parseFloat(this.spaceEdit,
					this.pointInfo.noteInfo.getSpace()));
			this.pointInfo.noteInfo.setAngle(parseFloat(this.angleEdit,
					this.pointInfo.noteInfo.getAngle()));
			int iClr = parseInt(this.colorEdit, this.pointInfo.getIclr());
			this.pointInfo.setIclr(iClr);
			// Writes 1 for vertical and 0 otherwise, so a stored layout value such as 2 is shown
			// as horizontal and saved back as 0.
			this.pointInfo.noteInfo.setHvpl((byte) (this.verticalButton
					.isChecked() ? 1 : 0));
		}

		private void initLayout()
		{
			// Vertical orientation stacks the blank spacer above the centred form.
			this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			this.setOrientation(LinearLayout.VERTICAL);
		}

		private View buildMainLayout()
		{
			// A horizontal row of weights 10, 80 and 10: two empty TextViews pad the table, which
			// gets the middle 80 percent of the width.
			LinearLayout layout = new LinearLayout(this.context);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);

			TextView leftTv = new TextView(this.context);
			LayoutParams leftTvParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			leftTvParams.weight = 10;

			TextView rightTv = new TextView(this.context);
			LayoutParams rightTvParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			rightTvParams.weight = 10;

			LayoutParams tableParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			tableParams.weight = 80;

			layout.addView(leftTv, leftTvParams);
			layout.addView(this.buildTable(), tableParams);
			layout.addView(rightTv, rightTvParams);

			return layout;
		}

		private View buildTable()
		{
			LinearLayout layout = new LinearLayout(this.context);
			TableLayout table = new TableLayout(this.context);
			LinearLayout.LayoutParams param = new TableLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(param);
			// Column 0 holds the labels and may not shrink, while column 1 holds the inputs and
			// stretches into the remaining width.
			table.setColumnStretchable(1, true);
			table.setColumnShrinkable(0, false);
			// 属性
			table.addView(this.buildHeightRow());
			table.addView(this.buildWidthRow());
			table.addView(this.buildSpaceRow());
			table.addView(this.buildAngleRow());
			table.addView(this.buildColorRow());
			table.addView(this.buildArrangeRow());

			layout.addView(table);
			return layout;
		}

		private View buildHeightRow()
		{
			// Each row builder has the same shape: a 17sp black label, a 14sp input, and the input
			// kept in a field so fillFields and saveFields can reach it.
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "注释高度：";
			else
				strTitle = "Note Hei:";

			TextView tv = new TextView(this.context);
			tv.setText(strTitle);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.heightEdit = new EditText(this.context);
			// The decimal flag lets the user enter fractional values such as 1.5 for the float
			// fields.
			this.heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.heightEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.heightEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(this.heightEdit);

			return row;
		}

		private View buildWidthRow()
		{
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "注释宽度：";
			else
				strTitle = "Note Wid:";

			TextView tv = new TextView(this.context);
			tv.setText(strTitle);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.widthEdit = new EditText(this.context);
			this.widthEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.widthEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.widthEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(this.widthEdit);

			return row;
		}

		private View buildSpaceRow()
		{
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "注释间隔：";
			else
				strTitle = "Note Space:";

			TextView tv = new TextView(this.context);
			tv.setText(strTitle);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.spaceEdit = new EditText(this.context);
			this.spaceEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.spaceEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.spaceEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(this.spaceEdit);

			return row;
		}

		private View buildAngleRow()
		{
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "注释角度：";
			else
				strTitle = "Note Ang:";

			TextView tv = new TextView(this.context);
			tv.setText(strTitle);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.angleEdit = new EditText(this.context);
			this.angleEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			this.angleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.angleEdit.setVisibility(View.VISIBLE);

			row.addView(tv);
			row.addView(this.angleEdit);

			return row;
		}

		private View buildColorRow()
		{
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "注释颜色：";
			else
				strTitle = "Note Col:";

			// In this row the label is a Button, so tapping it opens the colour picker instead of
			// only showing text.
			Button bt = new Button(this.context);

			bt.setText(strTitle);
			bt.setTextColor(Color.BLACK);
			bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.colorButton = bt;

			bt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(
						View view)
				{
					// The button takes focus first and the colour box second, so focus ends on the
					// colour box before the picker opens.
					colorButton.requestFocus();

					NoteParamView.this.colorEdit.requestFocus();

					Intent intent = new Intent(NoteParamView.this.context,
							ColorSelectActivity.class);

					// The current colour text is parsed here; an empty field sends the note's
					// colour.
					intent.putExtra(ColorSelectActivity.BUNDLE_COLOR, parseInt(NoteParamView.this.colorEdit,
							NoteParamView.this.pointInfo.getIclr()));

					// Started from the activity so the result reaches
					// NoteInfoActivity.onActivityResult under CODE_SELCOLOR.
					NoteInfoActivity.this.startActivityForResult(intent, PeldeNexApplication.CODE_SELCOLOR);
				}
			});

			this.colorEdit = new EditText(this.context);
			// No decimal flag here, because the colour is parsed as an int.
			this.colorEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.colorEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.colorEdit.setVisibility(View.VISIBLE);

			row.addView(bt);
			row.addView(this.colorEdit);

			return row;
		}

		private View buildArrangeRow()
		{
			TableRow row = new TableRow(this.context);
			// Vertical centring lines up the label with the radio group, which is taller than a
			// single line of text.
			row.setGravity(Gravity.CENTER_VERTICAL);

			TextView tv = new TextView(this.context);
			// This label and both radio texts are fixed and are not switched by isChinese.
			tv.setText("排列方式:");
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			RadioGroup radioG = new RadioGroup(this.context);
			radioG.setOrientation(RadioGroup.HORIZONTAL);

			RadioButton hBt = new RadioButton(this.context);
			hBt.setText("横排");
			hBt.setTextColor(Color.BLACK);

			RadioButton vBt = new RadioButton(this.context);
			vBt.setText("竖排");
			vBt.setTextColor(Color.BLACK);

			// Horizontal is added first and vertical second; fillFields and saveFields reach them
			// through the fields, not by position.
			radioG.addView(hBt);
			radioG.addView(vBt);
			this.horizontalButton = hBt;
			this.verticalButton = vBt;

			row.addView(tv);
			row.addView(radioG);

			return row;
		}
	}
}
