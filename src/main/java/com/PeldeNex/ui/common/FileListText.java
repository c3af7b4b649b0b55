/*
 * Holds the text, icon, second-line text and selectable flag shown for one entry in the file list.
 */
package com.PeldeNex.ui.common;

import android.graphics.drawable.Drawable;

public class FileListText implements Comparable<FileListText>
{
	private String text = "";
	private Drawable icon;  
	private boolean selectable = true;
	private String passText = "";

	public FileListText(String mText, Drawable mIcon, String passText) {
		icon = mIcon;
		text = mText;
		this.passText = passText;
	}

	public boolean isSelectable() {
		return selectable;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public String getPassText() {
		return passText;
	}
	
	public void setPassText(String passText) {
		this.passText = passText;
	}
	
	/**
	 * Orders entries by text with String.compareTo, which is case-sensitive; a null text on this
	 * side throws IllegalArgumentException, and a null text on the other side makes
	 * String.compareTo throw NullPointerException.
	 */
	@Override
	public int compareTo(FileListText o) {
		if(this.text != null)
			return this.text.compareTo(o.getText()); 
		else 
		throw new IllegalArgumentException();
	}
}
