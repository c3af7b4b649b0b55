/*
 * Feeds a list of FileListText items to a list view, one FileListTextView row per item. A new row
 * is built only when none is offered for reuse; a reused row is refilled with the item's text,
 * icon and second line.
 */
package com.PeldeNex.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter{

	private Context context;
	private List<FileListText> items = new ArrayList<FileListText>();
	public FileListAdapter(Context context) { 
		this.context = context;
	}

	public void addItem(FileListText it) 
	{ 
		items.add(it); 
	}
	
	/**
	 * Keeps the given list itself, so later changes to it show up in the adapter.
	 */
	public void setListItems(List<FileListText> lit) { 
		items = lit;
	}
	
	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {

	return items.get(position);
	}

	public boolean areAllItemsSelectable() { 
		return false; 
	}
	
	public boolean isSelectable(int position) {

	return items.get(position).isSelectable();

	}
	
	/**
	 * The position doubles as the id.
	 */
	public long getItemId (int position) {

	return position;

	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		FileListTextView btv;

		if (convertView == null) {

		btv = new FileListTextView(context, items.get(position));
		} 
		else { 
		btv = (FileListTextView)convertView;
		btv.setText(items.get(position).getText());
		btv.setIcon(items.get(position).getIcon());
		btv.setPassText(items.get(position).getPassText());
		}

		return btv;
	}

}
