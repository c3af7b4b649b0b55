/*
 * Shows and edits the symbol number, height, width and angle held in a PointInfo's subInfo, plus
 * the PointInfo's own colour, in a five-row table. The PointInfo is fetched from the application's
 * in-app task data under the int key passed as the BUNDLE_INFO extra, and onDestroy removes that
 * entry with the same key. The inner SubInfoLayout fills its EditTexts from the record in showInfo
 * and takes picker results through setSubnoText and setColorText. On OK, applyToInfo writes the
 * fields back into that same object. Because the record is changed in place, both result intents
 * are empty and Cancel simply skips applyToInfo.
 */
package com.PeldeNex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.PointInfo;

/**
 * Edits the sub-symbol fields of a PointInfo shared through the application's in-app task data.
 * Launches SubnoSelectActivity (request CODE_SELSUB) and ColorSelectActivity (request
 * CODE_SELCOLOR), and returns CODE_OK on OK and CODE_CANCEL on Cancel.
 */
public class SubInfoActivity extends AoGISUIActivity {

	/**
	 * Key of the int extra that names the record's slot in the in-app task data; onCreate and
	 * onDestroy read the same key so that fetch and removal match.
	 */
	public static final String BUNDLE_INFO = "info";
	/**
	 * Assigned in onCreate; onActivityResult and onClickOK dereference it, so both rely on
	 * onCreate having run first.
	 */
	private SubInfoLayout infoView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String strTitle;
		if(PeldeNexApplication.isChinese())
			strTitle = "\u7b26\u53f7\u70b9\u53c2\u6570";
		else
			strTitle = "Symbol Param";

		setTitle(strTitle);

		// Bundle.getInt returns 0 when the key is absent, so a missing extra looks up slot 0; the
		// cast throws ClassCastException if that slot holds something other than a PointInfo.
		Bundle bundle = this.getIntent().getExtras();
		PointInfo subinfo = (PointInfo)PeldeNexApplication.getCurrentApp().getInAppTaskData(bundle.getInt(BUNDLE_INFO));
		
		// mBottomLayout is filled in here, ahead of the super.onCreate call at the end of this
		// method, so the field is already set when the base class's onCreate starts.
		mBottomLayout = new ScrollView(this);
		mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		// Constructing the layout creates all five EditTexts, which is why setPointInfo and
		// showInfo can only come after this line.
		infoView = new SubInfoLayout(this);
		
		mBottomLayout.addView(infoView);
		
		// setPointInfo must precede showInfo, because showInfo reads pointInfo.subInfo and would
		// throw NullPointerException while pointInfo is still null.
		infoView.setPointInfo(subinfo);
		infoView.showInfo();
		
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two request codes started by SubInfoLayout's buttons are handled; any other
		// code goes straight to the base class.
		if(requestCode == PeldeNexApplication.CODE_SELCOLOR) // ColorSelectActivity
		{
			// CODE_OK means the picker confirmed a value; any other code leaves the field as it
			// was.
			if(resultCode == PeldeNexApplication.CODE_OK)
			{
				// The result intent and its extras are read only on CODE_OK, so a picker that
				// returns without an intent is never dereferenced.
				Bundle bundle = data.getExtras();
				int iClr =  bundle.getInt(ColorSelectActivity.BUNDLE_COLOR);
				// Only the text field changes here; the PointInfo keeps its old colour until OK
				// runs applyToInfo.
				infoView.setColorText(iClr);
			}

		}
		else if(requestCode == PeldeNexApplication.CODE_SELSUB) // SubnoSelectActivity
		{
			if(resultCode == PeldeNexApplication.CODE_OK)
			{
				Bundle bundle = data.getExtras();
				int iNo =  bundle.getInt(SubnoSelectActivity.BUNDLE_SUBNO);
				infoView.setSubnoText(iNo);
			}
		}
		
		// The base class is called for every request code, after the matching field has been
		// updated.
		super.onActivityResult(requestCode, resultCode, data);
	}	

	@Override
	protected void onDestroy() {
		// Uses the same key as onCreate, so the slot is freed however the activity ends; after OK
		// the object has already received the edited values.
		Bundle bundle = this.getIntent().getExtras();
		PeldeNexApplication.getCurrentApp().removeInAppTaskData(bundle.getInt(BUNDLE_INFO));		
		
		super.onDestroy();
	}

	@Override
	protected void onClickOK() {
		// applyToInfo writes into the shared PointInfo before finishing, so the caller sees the
		// new values through that object rather than through the empty result intent.
		infoView.applyToInfo();
		this.setResult(PeldeNexApplication.CODE_OK,new Intent());
		finish();
	}

	@Override
	protected void onClickCancel() {
		// Values typed or picked stay only in the EditTexts and are discarded, because this path
		// never calls applyToInfo.
		this.setResult(PeldeNexApplication.CODE_CANCEL,new Intent());
		finish();
	}
        
        /**
         * Vertical container with a blank strip above the form. Its EditTexts exist once
         * construction ends, and pointInfo must be set before showInfo, applyToInfo or either
         * picker button runs, since each reads pointInfo eagerly.
         */
        private class SubInfoLayout  extends LinearLayout
        {
                 private Context context = null;
                 
                 /**
                  * The record being edited, shared with the activity; applyToInfo is the only
                  * method here that writes into it.
                  */
                 private PointInfo pointInfo = null;

                 
                 /**
                  * Created by the build*Row methods during construction; each holds one field's
                  * text until applyToInfo parses it.
                  */
                 private EditText subnoEdit = null;
                 private EditText heightEdit = null;
                 private EditText widthEdit = null;
                 private EditText angleEdit = null;
                 private EditText colorEdit = null;
                 
                 /**
                  * Kept so the colour button's click listener can move focus back onto it after
                  * focusing colorEdit.
                  */
                 private Button colorButton = null;
                 

                 
                 public SubInfoLayout(Context context)
                 {
                         super(context);
                         this.context = context;
                         LinearLayout.LayoutParams layoutParams;

                         // Vertical orientation is set before any child is added, so the weights
                         // below split the height, not the width.
                         initLayout();
                         
                         TextView blank = new TextView(this.context);
                         // Height 0 lets the weights alone divide the height: with 5 out of 5+95,
                         // 800 px of space gives the blank strip 40 px and the form 760 px.
                         layoutParams = new  LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);
                         layoutParams.weight = 5; // 5%
                         this.addView(blank,layoutParams);
                         
                         
                         
                         layoutParams = new  LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);
                         layoutParams.weight = 95;
                         this.addView(buildMainLayout(),layoutParams);
                         
                 }
                 

                 
                 public void setPointInfo(PointInfo subinfo)
                 {
                         pointInfo = subinfo;
                 }
                 
                 public void showInfo()
                 {
                     // Integer.toString and Float.toString produce the text, so a float height of
                     // 3 shows as "3.0" and 2.5 shows as "2.5".
                     subnoEdit.setText(Integer.toString(pointInfo.subInfo.getSubno()));
                     heightEdit.setText(Float.toString(pointInfo.subInfo.getHeight()));
                     widthEdit.setText(Float.toString(pointInfo.subInfo.getWidth()));
                     angleEdit.setText(Float.toString(pointInfo.subInfo.getAngle()));
                     // The colour comes from the PointInfo itself, not from subInfo; applyToInfo
                     // writes it back the same way.
                     colorEdit.setText(Integer.toString(pointInfo.getIclr()));
                 }
                 
                 /**
                  * Called from onActivityResult with the picker's number; the record is not
                  * touched until applyToInfo.
                  */
                 public void setSubnoText(int iNo)
                 {
                	 subnoEdit.setText(Integer.toString(iNo));
                 }
                 
                 public void setColorText(int iClr)
                 {
                	 colorEdit.setText(Integer.toString(iClr));
                 }
                 
                 /**
                  * A field that holds no number keeps its old value.
                  */
                 public void applyToInfo()
                 {
                     // The current record value is passed as the fallback for each field, and each
                     // setter runs in turn; subno, height, width and angle go into subInfo, while
                     // the colour goes into the PointInfo through setIclr.
                     pointInfo.subInfo.setSubno(parseInt(subnoEdit, pointInfo.subInfo.getSubno()));
                     pointInfo.subInfo.setHeight(parseFloat(heightEdit, pointInfo.subInfo.getHeight()));
                     pointInfo.subInfo.setWidth(parseFloat(widthEdit, pointInfo.subInfo.getWidth()));
                     pointInfo.subInfo.setAngle(parseFloat(angleEdit, pointInfo.subInfo.getAngle()));
                     pointInfo.setIclr(parseInt(colorEdit, pointInfo.getIclr()));
                 }
                 
                 
                 private void initLayout()
                 {
                         this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
                         this.setOrientation(LinearLayout.VERTICAL);
                 }
                 
                 private View buildMainLayout()
                 {
                         // Horizontal row, the LinearLayout default: width 0 with weights 10, 80
                         // and 10 gives 48, 384 and 48 px of a 480 px width to the left spacer,
                         // the table and the right spacer.
                         LinearLayout layout = new LinearLayout(context);
                         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
                         layout.setLayoutParams(layoutParams);
                         
                         TextView leftTv = new TextView(context);                       
                         LinearLayout.LayoutParams leftTvParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
                         leftTvParams.weight = 10;
                         
                         TextView rightTv = new TextView(context);                      
                         LinearLayout.LayoutParams rightTvParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
                         rightTvParams.weight = 10;
                         
                         LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
                         tableParams.weight = 80;
                         
                         layout.addView(leftTv,leftTvParams);
                         
                         // Child order sets the on-screen left-to-right order, so the table sits
                         // between the two spacers.
                         layout.addView(buildTable(),tableParams);
                         layout.addView(rightTv,rightTvParams);

                 
                         return layout;
                 }
                 
                 private View buildTable()
                 {
                	 LinearLayout outLayout = new LinearLayout(context);
                	 TableLayout layout = new TableLayout(context);
                         TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                         layout.setLayoutParams(layoutParams);
                         
                         // Column 1 holds the EditTexts and takes any spare width; column 0 holds
                         // the labels and buttons and is never shrunk, so labels keep their full
                         // width when space is short.
                         layout.setColumnStretchable(1, true);
                         layout.setColumnShrinkable(0, false);
                         // Rows appear top to bottom in the order of these calls: number, height,
                         // width, angle, colour.
                         layout.addView(buildSubnoRow());
                         layout.addView(buildHeightRow());
                         layout.addView(buildWidthRow());
                         layout.addView(buildAngleRow());
                         layout.addView(buildColorRow());
                         
                         outLayout.addView(layout);
                         return outLayout;
                 }
                 
                 private View buildSubnoRow()
                 {
                         TableRow row = new TableRow(context);
                         
                         
                         
                         
                         String strTitle;
                         if(PeldeNexApplication.isChinese())
                        	 strTitle = "\u5b50\u56fe\u53f7\uff1a";
                         else
                        	 strTitle = "Symbol No:";
         
                         // This label is a Button so that tapping it opens the number picker; the
                         // height, width and angle rows use plain TextViews.
                         Button bt = new Button(context);
                         bt.setText(strTitle);
                         bt.setTextColor(Color.BLACK); 
                         bt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                         
 	                     // The button opens SubnoSelectActivity with the current number as its
 	                     // starting selection, or the record's number while the field holds none.
 	                     bt.setOnClickListener(new OnClickListener(){
					
	 					// for symbol number selection
							public void onClick(View v) {
		                    	   subnoEdit.requestFocus();
		                           Intent intent = new Intent(context,SubnoSelectActivity.class);
		                           intent.putExtra(SubnoSelectActivity.BUNDLE_SUBNO, parseInt(subnoEdit, pointInfo.subInfo.getSubno()));                           
		                           // Request code CODE_SELSUB is handled in onActivityResult.
		                           SubInfoActivity.this.startActivityForResult(intent,PeldeNexApplication.CODE_SELSUB);
							}
						});
                         
                     
                         // TYPE_CLASS_NUMBER without the decimal flag asks for a digits-only
                         // keyboard, matching the int this field is parsed into.
                         subnoEdit = new EditText(context);
                         subnoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                         subnoEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                         subnoEdit.setVisibility(VISIBLE);
                         
                         // The Button goes into column 0 and the EditText into column 1, which
                         // matches the stretch and shrink settings in buildTable.
                         row.addView(bt);
                         row.addView(subnoEdit);
                        
                         return row;
                 }
                 
                 private View buildHeightRow()
                 {
                         TableRow row = new TableRow(context);
                         
                         
                         
                         
                         String strTitle;
                         if(PeldeNexApplication.isChinese())
                        	 strTitle = "\u5b50\u56fe\u9ad8\u5ea6\uff1a";
                         else
                        	 strTitle = "Symbol Hei:";
                        
                         TextView tv = new TextView(context);
                         tv.setText(strTitle);
                         tv.setTextColor(Color.BLACK);
                         tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                         
                         heightEdit = new EditText(context);
                         // The decimal flag lets the keyboard offer a decimal point, because
                         // height is parsed as a float.
                         heightEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                         heightEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                         heightEdit.setVisibility(VISIBLE);
                         
                         row.addView(tv);
                         row.addView(heightEdit);
                         
                         return row;
                 }
                 
                 private View buildWidthRow()
                 {
                         TableRow row = new TableRow(context);
                     
                         
                        
                         String strTitle;
                         if(PeldeNexApplication.isChinese())
                        	 strTitle = "\u5b50\u56fe\u5bbd\u5ea6\uff1a";
                         else
                        	 strTitle = "Symbol Wid:";
                         
                         TextView tv = new TextView(context);
                         tv.setText(strTitle);
                         tv.setTextColor(Color.BLACK);
                         tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                         
                         widthEdit = new EditText(context);
                         // Same decimal keyboard as heightEdit, because width is also parsed as a
                         // float.
                         widthEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                         widthEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                         widthEdit.setVisibility(VISIBLE);
                         
                         row.addView(tv);
                         row.addView(widthEdit);
                         
                         return row;
                 }
                 
                 private View buildAngleRow()
                 {
                         TableRow row = new TableRow(context);
                         
                         
                         
                         
                         String strTitle;
                         if(PeldeNexApplication.isChinese())
                        	 strTitle = "\u5b50\u56fe\u89d2\u5ea6\uff1a";
                         else
                        	 strTitle = "Symbol Ang:";
                       
                         TextView tv = new TextView(context);
                         tv.setText(strTitle);
                         tv.setTextColor(Color.BLACK);
                         tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                         
                         angleEdit = new EditText(context);
                         // Same decimal keyboard again, because the angle is a float as well.
                         angleEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                         angleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                         angleEdit.setVisibility(VISIBLE);
                         
                         row.addView(tv);
                         row.addView(angleEdit);
                         
                         return row;
                 }
                 
                 private View buildColorRow()
                 {
                         TableRow row = new TableRow(context);
                     
                         
                         
                         
                         String strTitle;
                         if(PeldeNexApplication.isChinese())
                        	 strTitle = "\u5b50\u56fe\u989c\u8272\uff1a";
                         else
                        	 strTitle = "Symbol Col:";
                         
                         Button bt = new Button(context);
                         bt.setText(strTitle);
                         bt.setTextColor(Color.BLACK); 
                         bt.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                         colorButton = bt;
                         
                         bt.setOnClickListener(new OnClickListener(){
					
 						// for color selection
						public void onClick(View v) {
	                    	  // pass the current color; the selected one is written back in onActivityResult
	                    	   colorEdit.requestFocus();
	                    	   // Focus goes to colorEdit and then to colorButton, so the button is
	                    	   // the focused view when the picker opens.
	                    	   colorButton.requestFocus();
	                           Intent intent = new Intent(context,ColorSelectActivity.class);
	                           // While the field holds no integer the record's colour is sent.
	                           intent.putExtra(ColorSelectActivity.BUNDLE_COLOR, parseInt(colorEdit, pointInfo.getIclr()));                           
	                           // Request code CODE_SELCOLOR is handled in onActivityResult.
	                           SubInfoActivity.this.startActivityForResult(intent,PeldeNexApplication.CODE_SELCOLOR);
						}
					});

                         
                         colorEdit = new EditText(context);
                         // Integer-only keyboard, matching the int colour that applyToInfo parses
                         // from this field.
                         colorEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                         colorEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                         colorEdit.setVisibility(VISIBLE);
                         
                         row.addView(bt);
                         row.addView(colorEdit);
                         
                         return row;
                 }
                 
         }


}
