/*
 * Lets the user pick a symbol number from a paged SubnoSelectView and returns it to the caller.
 * The starting number arrives in the BUNDLE_SUBNO extra, is handed to the view and shown in the
 * title. Each click on the view copies its selection into selectedSubno and retitles the window,
 * and onStart forces one such click. Four bottom-bar buttons move the view by one or five pages,
 * and its page listener refreshes the indicator text. OK returns selectedSubno under the same key;
 * Cancel returns an empty intent.
 */
package com.PeldeNex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.ui.common.SubnoSelectView;

public class SubnoSelectActivity extends AoGISUIActivity {

	/**
	 * The same key serves as the starting number read in onCreate and as the result written in
	 * onClickOK.
	 */
	public static final String BUNDLE_SUBNO = "subno";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts as the intent's number and follows the view's selection on each click; onClickOK
	 * returns this value.
	 */
	private int selectedSubno = 0;
	private SubnoSelectView pageView = null;
	private LinearLayout rootLayout = null;
	
	private TextView pageIndicator = null;
	
	/**
	 * Overwritten from isChinese at the start of onCreate, before any title or label reads it.
	 */
	boolean chineseUi = true;
	protected void refreshIndicator()
	{
		// Pages count from 1 on screen, so getCurPage returning 0 gives Page1 and 4 gives Page5;
		// the bracketed range is the view's first and last number on that page.
		String text;
		if(chineseUi)
			text = String.format("\u7b2c%d\u9875(%d-%d)",pageView.getCurPage() + 1,pageView.getPageStartNo(),pageView.getPageEndNo());
		else
			text = String.format("Page%d(%d-%d)",pageView.getCurPage() + 1,pageView.getPageStartNo(),pageView.getPageEndNo());
		pageIndicator.setText(text);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		chineseUi = PeldeNexApplication.isChinese();
		
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the extra is missing, so the selection then starts at 0.
		selectedSubno = bundle.getInt(BUNDLE_SUBNO);
		
		String strTitle;
		if(chineseUi)
			strTitle = String.format("\u7b26\u53f7\u70b9\u53f7:%d",selectedSubno);
		else
			strTitle = String.format("Symbol:%d",selectedSubno);
		
		
		setTitle(strTitle);


		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// mBottomLayout is set here, before the super.onCreate call at the end of this method.
		mBottomLayout = rootLayout;				
		
		
		pageView = new SubnoSelectView(this);
		pageView.setSelectedSubno(selectedSubno);
		pageView.setPageListener(new SubnoSelectView.OnPageChangedListener() {

			public void OnPageChanged(int p) {
				
				refreshIndicator();

			}
		});
		// Weight 1 against the bottom bar's weight 0 gives the page view all the height the bar
		// leaves unused.
		rootLayout.addView(pageView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
		pageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The cast holds because this listener is set only on pageView, so v is always
				// that view.
				selectedSubno = ((SubnoSelectView)v).getSelectedSubno();
				
				String strTitleInfo;
				if(chineseUi)
					strTitleInfo = String.format("\u7b26\u53f7\u70b9\u53f7:%d",selectedSubno);
				else
					strTitleInfo = String.format("Symbol:%d",selectedSubno);
				setTitleDynamic(strTitleInfo);				
				
			}
		});
		
		
		// bottom bar

		
		LinearLayout mBottomBar = new LinearLayout(this);
		rootLayout.addView(mBottomBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0));		
		
		String strLabel;
		if(chineseUi)
			strLabel = "\u4e0a\u4e00\u9875";
		else
			strLabel = "PrePage";
        Button btnPrePage = new Button(this);
        btnPrePage.setText(strLabel);
        btnPrePage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The target page goes to switchPage as is, even if it falls before the first
				// page; the same holds for the other three buttons' targets.
				int p = pageView.getCurPage() - 1;
				pageView.switchPage(p);
				
			}
		});
        
		if(chineseUi)
			strLabel = "\u4e0b\u4e00\u9875";
		else
			strLabel = "NextPage";        
        Button btnNextPage = new Button(this);
        btnNextPage.setText(strLabel);
        btnNextPage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int p = pageView.getCurPage() + 1;
				pageView.switchPage(p);						
			}
		});    
        
		if(chineseUi)
			strLabel = "\u4e0a5\u9875";
		else
			strLabel = "Pre 5P";         
        Button btnPre5Page = new Button(this);
        btnPre5Page.setText(strLabel);
        btnPre5Page.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int p = pageView.getCurPage() - 5;
				pageView.switchPage(p);
				
			}
		});
                
		if(chineseUi)
			strLabel = "\u4e0b5\u9875";
		else
			strLabel = "Next 5P";          
        Button btnNext5Page = new Button(this);
        btnNext5Page.setText(strLabel);
        btnNext5Page.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int p = pageView.getCurPage() + 5;
				pageView.switchPage(p);
				
			}
		});          

        
        mBottomBar.addView(btnPrePage);
        mBottomBar.addView(btnNextPage);
        mBottomBar.addView(btnPre5Page);
        mBottomBar.addView(btnNext5Page);
		
        pageIndicator = new TextView(this);
        pageIndicator.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // FILL_PARENT lets the indicator take whatever width the four buttons leave.
        mBottomBar.addView(pageIndicator,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// performClick runs the click listener set in onCreate, so the title matches the view's
		// selection each time the activity starts.
		pageView.performClick();
	}

	@Override
	protected void onClickOK() {
		Intent intent = new Intent();
		// SubInfoActivity reads this extra under request code CODE_SELSUB.
		intent.putExtra(BUNDLE_SUBNO, selectedSubno);
		this.setResult(PeldeNexApplication.CODE_OK,intent);
		finish();
	}

	@Override
	protected void onClickCancel() {
		this.setResult(PeldeNexApplication.CODE_CANCEL,new Intent());
		finish();
	}

}
