/*
 * Lays out one file list row: an icon on the left and, beside it, a vertical stack of the main
 * text above the second-line text. The constructor fills all three from a FileListText, and the
 * setters let an adapter reuse the row for another item without rebuilding it.
 */
package com.PeldeNex.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FileListTextView extends LinearLayout {

	private TextView textView;
	private ImageView iconView;
	private TextView passTextView;

	public FileListTextView(Context context, FileListText fileListText) {

		super(context);

	    this.setOrientation(HORIZONTAL);
	    iconView = new ImageView(context);
	    iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    iconView.setImageDrawable(fileListText.getIcon());
	    // Padding in px: 2 above the icon and 5 between it and the text.
	    iconView.setPadding(0, 2, 5, 0);
	    addView(iconView);

	    LinearLayout textLayout = new LinearLayout(context);
	    textLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    textLayout.setOrientation(VERTICAL);

	    textView = new TextView(context);

	    textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    textView.setText(fileListText.getText());
	    textLayout.addView(textView);  
	    
	    // Second line under the main text, filled from getPassText.
	    passTextView = new TextView(context);
	    passTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    passTextView.setText(fileListText.getPassText());
	    textLayout.addView(passTextView); 
	    
	    addView(textLayout);
	}

	public void setText(String words) {
		textView.setText(words);
	}

	public void setIcon(Drawable bullet) {
		iconView.setImageDrawable(bullet);
	}
	
	public void setPassText(String text) {
		passTextView.setText(text);
	}
}
