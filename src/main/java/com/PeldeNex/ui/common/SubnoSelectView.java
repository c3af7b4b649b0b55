/*
 * Shows point symbols as pages of picture cells and lets the user pick one by number. On the first
 * layout it fills the view with as many 60 dip cells as fit; switchPage renders the symbols
 * numbered for one page into bitmaps used as cell backgrounds. The chosen number stays in
 * selectedSubno even while another page is shown, and updateSelection gives its cell an animated
 * dashed border when visible. Clicks and page changes go out through performClick and
 * OnPageChangedListener.
 */
package com.PeldeNex.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.render.AoSysLib;
import com.PeldeNex.util.DisplayHelper;

import java.util.ArrayList;

public class SubnoSelectView extends LinearLayout {
	
	//for draw dashed lines
	private int dashPhase = 0;
	
	/**
	 * Paints a white base with the shape paint, the cell's symbol bitmap over it at the canvas
	 * origin, then a 6 dip white outline and red dashes of 10 on and 10 off shifted by dashPhase.
	 */
	private class SubgraphBorderDrawable extends ShapeDrawable {
		private Paint paint = null;
		private Bitmap cache = null;
		public SubgraphBorderDrawable(Shape s,Bitmap cache) {
			super(s);
			this.cache = cache;
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			float px = DisplayHelper.dip2px(getContext(), 6.0F);
			paint.setStrokeWidth(px);
		}
		@Override
		protected void onDraw(Shape s,Canvas c,Paint p)
		{
			p.setColor(Color.WHITE);
			s.draw(c, p);
			if(cache != null)
			{
				c.drawBitmap(cache, 0, 0, null);
			}
			
			paint.setColor(Color.WHITE);
			paint.setPathEffect(null);
			s.draw(c, paint);
			
			paint.setColor(Color.RED);
			PathEffect effects = new DashPathEffect(new float[]{10,10}, dashPhase);
			paint.setPathEffect(effects);
			s.draw(c, paint);
		}
	}

	private class SubgraphClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			SubgraphItemInfo info = (SubgraphItemInfo)v.getTag();
			if(info.no < 0)
			{
				return;
			}
			
			selectedSubno = info.no;
			updateSelection();
			
			// Fires this view's own click after selectedSubno is updated, so an outside listener
			// can read it; cells numbered -1 returned above without firing.
			performClick();
		}
	}

	/**
	 * Draws symbol i centered in a new transparent bitmap at half the cell size, so a 120 by 90
	 * cell puts it at 60,45 sized 60 by 45; the render size is set before drawing and deleteRender
	 * runs once drawing is done. Numbers above the symbol count give null.
	 */
	private Bitmap renderSubgraph(int i,int wid,int hei)
	{
		if(i > AoSysLib.getPointSymbolNum())
		{
			return null;
		}
		PointEntry entry = new PointEntry();
		entry.entity = new GeoPoint();
		entry.info = new PointInfo();
		
    	Bitmap bitmap = Bitmap.createBitmap(wid,hei , Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.TRANSPARENT);
    	AoRender r = new AoRender(bitmap);
    	
    	entry.entity.setXY(wid / 2.0, hei / 2.0);
    	entry.info.subInfo.setWidth((int)(wid * 0.5));
    	entry.info.subInfo.setHeight((int)(hei * 0.5));
    	entry.info.subInfo.setSubno(i);
    	r.setRenderSize(wid, hei);
    	r.drawPoint(entry, (short)0);
    	r.deleteRender();
    	
    	return bitmap;
	}
	
	private SubgraphClickListener clickListener = new SubgraphClickListener();
	
	/**
	 * Tag of each cell; equals compares only no, so a probe with a null bitmap finds the cell
	 * currently showing that number.
	 */
	public static class SubgraphItemInfo{
		public int no;
		public Bitmap cache;
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof SubgraphItemInfo)
			{
				return ((SubgraphItemInfo)obj).no == no;
			}

			return false;
		}
		public SubgraphItemInfo(int no,Bitmap cache)
		{
			this.no = no;
			this.cache = cache;
		}
	};
	
	/**
	 * Moves first to the page holding i, so with 12 cells a page i = 13 gives page (13 - 1) / 12 =
	 * 1, and findViewWithTag can then see its cell. Before cells exist, or when no cell shows i,
	 * only the number is stored.
	 */
	public void setSelectedSubno(int i)
	{
		SubgraphItemInfo info = new SubgraphItemInfo(i,null);
		
		if(itemViews.size() > 0)
		{
			switchPage((i - 1) / itemViews.size());
		}
		
		View v = findViewWithTag(info);
		
		if(v != null)
		{
			v.performClick();
		}
		else
		{
			selectedSubno = i;
		}
	}
	
	public int getSelectedSubno()
	{
		return selectedSubno;
	}
	
	private View selectedView = null;
	private boolean initialized = false;
	private boolean selectionApplied = false;
	private int curPage = 0;
	private int selectedSubno = 0;
	
	private int itemWidth;
	private int itemHeight;
	private ArrayList<View> itemViews = new ArrayList<View>();
	
	public int getPageStartNo()
	{
		return itemViews.size() * curPage + 1;
	}
	
	public int getPageEndNo()
	{
		int end = itemViews.size() * (curPage + 1);
		int nCount = AoSysLib.getPointSymbolNum(); 
		if(end > nCount)
		{
			end = nCount;
		}
		return end;
	}
	
	public SubnoSelectView(Context context) {
		super(context);
	}
	
	public SubnoSelectView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Cells depend on the measured size, so they are made on the first layout. initChildren
		// has moved to the selected number's page, but switchPage(0) returns to page 0 and drops
		// selectedView unless the number is there; the next pass calls setSelectedSubno again to
		// go back.
		if(!initialized)
		{
			initChildren(getContext(), null);
			switchPage(0);
			initialized = true;
		}
		else
		{
			if(!selectionApplied)
			{
				if(selectedView == null && selectedSubno >= 0)
				{
					setSelectedSubno(selectedSubno);
				}
				selectionApplied = true;
			}
		}
	}
	
	public int getCurPage()
	{
		return curPage;
	}
	
	/**
	 * Clamps p into the page range, rewrites every cell's number and bitmap for that page and
	 * blanks cells past the last symbol. The border is then redrawn from selectedSubno, and the
	 * listener gets the clamped page.
	 */
	public void switchPage(int p)
	{
		if(p < 0)
		{
			p = 0;
		}
		else if(p >= getPageCount())
		{
			p = getPageCount() - 1;
		}
		
		curPage = p;
		
		int nPerPage = itemViews.size();
		int nStart = p * nPerPage + 1;
		int nCount = AoSysLib.getPointSymbolNum();
		
		SubgraphItemInfo info;
		for(int i = 0; i < nPerPage; ++i)
		{
			int subIndex = nStart + i;
			info = (SubgraphItemInfo)itemViews.get(i).getTag();
			if(subIndex <= nCount)
			{
				info.no = subIndex;
				info.cache = renderSubgraph((short)subIndex,itemWidth,itemHeight);
				itemViews.get(i).setBackgroundDrawable(new BitmapDrawable(info.cache));
			}
			else
			{
				info.no = -1;
				if(info.cache != null)
				{
					info.cache = null;
				}
				itemViews.get(i).setBackgroundDrawable(null);
			}
			selectedView = null;
		}
		
		updateSelection();
		invalidate();
		
		System.gc();
		
		if(pageListener != null)
		{
			pageListener.OnPageChanged(p);
		}
	}
	
	/**
	 * Ceiling division: 25 symbols at 12 per page gives 2 + 1 = 3 pages; no cells give 0.
	 */
	public int getPageCount()
	{
		if(itemViews.size() <= 0)
		{
			return 0;
		}
		else
		{
			int nCount = AoSysLib.getPointSymbolNum();
			return nCount / itemViews.size() + (nCount % itemViews.size() > 0 ? 1 : 0);
		}
	}
	
	/**
	 * Turns the number into a cell index on this page, so page 1 with 12 cells and number 15 gives
	 * 15 - 13 = 2, the third cell. The previous cell gets its plain bitmap back first; an index
	 * off this page adds no border.
	 */
	private void updateSelection()
	{
		int indexInThisScreen = selectedSubno - (curPage * itemViews.size() + 1);
		SubgraphItemInfo info;
		
		if(selectedView != null)
		{
			info = (SubgraphItemInfo)selectedView.getTag();
			selectedView.setBackgroundDrawable(new BitmapDrawable(info.cache));
		}
		
		if(indexInThisScreen >= 0 && indexInThisScreen < itemViews.size())
		{
			selectedView = itemViews.get(indexInThisScreen);
			info = (SubgraphItemInfo)selectedView.getTag();
    		selectedView.setBackgroundDrawable(new SubgraphBorderDrawable(new RectShape(),info.cache));
		}
		
		invalidate();
	}
	
	protected void initChildren(Context context,AttributeSet attrs)
	{
		LinearLayout container = this;
		container.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams lin_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view_param.rightMargin = 1;
        view_param.bottomMargin = 1;
        view_param.weight = 1;
        
        int wid_px = getWidth();
        int hei_px = getHeight();
        float wid_dip = DisplayHelper.px2dip(getContext(), wid_px);
        float hei_dip = DisplayHelper.px2dip(getContext(), hei_px);
        // A 360 by 240 dip view gives 6 cells a row and 4 rows, 24 cells a page; cells are added
        // row by row, so an index into itemViews is a position on the page.
        int nItemPerLine = (int)wid_dip / 60;// one item for every 60 dip of width
        int nItemPerCol = (int)hei_dip / 60;

        itemWidth = wid_px / nItemPerLine;
        itemHeight = hei_px / nItemPerCol;
        
        itemWidth += (wid_px - nItemPerLine * itemWidth) / nItemPerLine;
        itemHeight += (hei_px - nItemPerCol * itemHeight) / nItemPerCol;
        int nLineCount = nItemPerCol;
        
        for(int i = 0; i < nLineCount; ++i)
        {
        	LinearLayout line = new LinearLayout(context);
        	line.setLayoutParams(lin_param);
        	int nNextLineStartIndex = (i + 1) * nItemPerLine + 1;
			for(int j = i * nItemPerLine + 1; j < nNextLineStartIndex; ++j)
			{
				View v = new View(context);
				v.setTag(new SubgraphItemInfo(-1,null));
				v.setMinimumHeight(itemHeight);
				v.setLayoutParams(view_param);
				v.setClickable(true);
				v.setBackgroundColor(Color.TRANSPARENT);
				v.setOnClickListener(clickListener);
				itemViews.add(v);
				line.addView(v,new LinearLayout.LayoutParams(itemWidth,itemHeight));
			}
			container.addView(line);
        }
		
		setSelectedSubno(selectedSubno);
		// Reposts itself every 50 ms, redrawing the selected cell so its dashes move; the phase
		// wraps to 0 before it can overflow.
		post(new Runnable(){
			@Override
			public void run(){
				if(selectedView != null)
				{
					selectedView.postInvalidate();
				}
				dashPhase++;
				if(dashPhase == Integer.MAX_VALUE)
					dashPhase = 0;
				postDelayed(this, 50);
			}
		});
	}
	

	/**
	 * Told the page after every switchPage, including those made by setSelectedSubno and the first
	 * layout.
	 */
	public interface OnPageChangedListener
	{
		void OnPageChanged(int p);
	}
	
	private OnPageChangedListener pageListener = null;

	public OnPageChangedListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(OnPageChangedListener pageListener) {
		this.pageListener = pageListener;
	}
}
