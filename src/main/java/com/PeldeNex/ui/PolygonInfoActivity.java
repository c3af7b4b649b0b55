/*
 * Shows and edits the fill colour of one polygon object. onCreate takes a PolygonInfo from the
 * application's in-app task data, using the int index passed under BUNDLE_INFO, and shows its
 * colour in the inner PolygonParamView. The fill button opens ColorSelectActivity, and
 * onActivityResult puts the chosen colour into the field. OK saves the field into the PolygonInfo
 * before finishing, Cancel finishes without saving, and onDestroy removes the task-data entry
 * under the same index.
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
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.PolygonInfo;

/**
 * Follows the same structure as the point screen, with one colour row in place of six parameter
 * rows.
 */
public class PolygonInfoActivity extends AoGISUIActivity
{
	/**
	 * Int index into the in-app task data; read again in onDestroy to release the entry.
	 */
	public static final String BUNDLE_INFO = "info";

	private PolygonParamView polygonParamView = null;

	@Override
	protected void onCreate(
			Bundle savedInstanceState)
	{
		String strTitle = "";

		if ( PeldeNexApplication.isChinese() )
			strTitle = "面参数";
		else
			strTitle = "Polygon Param";

		this.setTitle(strTitle);

		// The entry at this index must be a PolygonInfo, or the cast below fails.
		Bundle bundle = this.getIntent().getExtras();
		int iIndex = bundle.getInt(BUNDLE_INFO);
		PolygonInfo polyinfo = (PolygonInfo) PeldeNexApplication
				.getCurrentApp().getInAppTaskData(iIndex);

		// Assigned before super.onCreate so the form exists when the base class's onCreate runs.
		this.mBottomLayout = new ScrollView(this);
		this.mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		this.polygonParamView = new PolygonParamView(this);
		this.mBottomLayout.addView(this.polygonParamView);
		// setPolygonInfo must run before fillFields, which reads the colour through polygonInfo.
		this.polygonParamView.setPolygonInfo(polyinfo);
		this.polygonParamView.fillFields();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data)
	{
		// CODE_SELCOLOR matches the fill button's request to ColorSelectActivity; only CODE_OK
		// applies the colour.
		if ( requestCode == PeldeNexApplication.CODE_SELCOLOR && resultCode == PeldeNexApplication.CODE_OK )
		{
			// 选取的颜色数据
			Bundle bundle = data.getExtras();
			int iClr = bundle.getInt(ColorSelectActivity.BUNDLE_COLOR);
			// Only this path changes the field after creation; the PolygonInfo itself is not
			// touched until OK.
			this.polygonParamView.setColor(iClr);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// 移除面对象信息
		Bundle bundle = this.getIntent().getExtras();
		// Runs after both OK and Cancel, so the entry is removed however the screen closes.
		int iIndex = bundle.getInt(BUNDLE_INFO);
		PeldeNexApplication.getCurrentApp().removeInAppTaskData(iIndex);

		super.onDestroy();
	}

	@Override
	protected void onClickOK()
	{
		// 保存更改数据
		this.polygonParamView.saveFields();

		// 返回界面
		this.setResult(PeldeNexApplication.CODE_OK, new Intent());
		// The result is CODE_OK only after saveFields has stored the colour.
		this.finish();
	}

	@Override
	protected void onClickCancel()
	{
		// 返回界面
		this.setResult(Activity.RESULT_CANCELED, new Intent());
		// The PolygonInfo keeps its colour as it was when the screen opened.
		this.finish();
	}

	/**
	 * Holds the fill colour field and the PolygonInfo it edits; fillEdit stays null until the
	 * constructor builds the row.
	 */
	private class PolygonParamView extends LinearLayout
	{
		private Context context = null;
		/**
		 * Supplied through setPolygonInfo and read by fillFields, saveFields and the fill button.
		 */
		private PolygonInfo polygonInfo = null;
		private EditText fillEdit = null;
		private Button fillButton = null;

		public PolygonParamView(
				Context context)
		{
			super(context);

			this.context = context;

			this.initLayout();

			// A weight-5 spacer above the weight-95 form, both with height 0, gives the top
			// margin.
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

		public void setPolygonInfo(
				PolygonInfo polygoninfo)
		{
			this.polygonInfo = polygoninfo;
		}

		public void fillFields()
		{
			// The colour int is shown in decimal; a value of 255 appears as "255".
			this.fillEdit.setText(Integer.toString(this.polygonInfo
					.getClr()));
		}

		public void setColor(
				int iClr)
		{
			// Focus goes to the field before its text changes.
			this.fillEdit.requestFocus();
			this.fillEdit.setText(Integer.toString(iClr));
		}

		public void saveFields()
		{
			// A field that holds no number keeps the old colour.
			int iClr = parseInt(this.fillEdit, this.polygonInfo.getClr());
			this.polygonInfo.setClr(iClr);
		}

		private void initLayout()
		{
			this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			this.setOrientation(LinearLayout.VERTICAL);
		}

		private View buildMainLayout()
		{
			// The table gets the middle 80 percent of the width, between two weight-10 empty
			// TextViews.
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
			// Labels in column 0 keep their width, while the input in column 1 takes the rest.
			table.setColumnStretchable(1, true);
			table.setColumnShrinkable(0, false);
			// 属性
			table.addView(this.buildFillColorRow());

			layout.addView(table);
			return layout;
		}

		private View buildFillColorRow()
		{
			TableRow row = new TableRow(this.context);
			String strTitle = "";

			if ( PeldeNexApplication.isChinese() )
				strTitle = "填充色：";
			else
				strTitle = "Fill Col:";

			// A Button serves as the row label so a tap opens the picker.
			Button bt = new Button(this.context);

			bt.setText(strTitle);
			bt.setGravity(Gravity.CENTER);
			bt.setTextColor(Color.BLACK);
			bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			this.fillButton = bt;

			bt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(
						View view)
				{
					// Focus passes to the button and then to fillEdit, so fillEdit is focused when
					// the picker returns.
					fillButton.requestFocus();

					PolygonParamView.this.fillEdit.requestFocus();

					Intent intent = new Intent(PolygonParamView.this.context,
							ColorSelectActivity.class);

					// Parses the current colour first; an empty field sends the polygon's colour.
					intent.putExtra(ColorSelectActivity.BUNDLE_COLOR, parseInt(PolygonParamView.this.fillEdit,
							PolygonParamView.this.polygonInfo.getClr()));

					// Launched from the activity so the reply arrives in
					// PolygonInfoActivity.onActivityResult under CODE_SELCOLOR.
					PolygonInfoActivity.this.startActivityForResult(intent,
							PeldeNexApplication.CODE_SELCOLOR);
				}
			});

			this.fillEdit = new EditText(this.context);
			// Plain number input with no decimal flag, matching the int parse in saveFields.
			this.fillEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.fillEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.fillEdit.setVisibility(View.VISIBLE);

			row.addView(bt);
			row.addView(this.fillEdit);

			return row;
		}
	}
}
