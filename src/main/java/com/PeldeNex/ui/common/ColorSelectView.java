/*
 * Shows the colors from AoSysLib as a scrolling grid of square swatches and lets the user pick
 * one. The grid is built on the first onLayout, once the width is known, so a number passed to
 * setSelectedColor earlier is kept in pendingColorNo and applied at the end of initChildren. A
 * click gives the swatch an animated dashed border, scrolls its row into view and then fires this
 * view's own click, so a listener on the whole view hears of each pick. A self-reposting task
 * steps dashPhase to make the dashes move.
 */
package com.PeldeNex.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.PeldeNex.render.AoSysLib;
import com.PeldeNex.util.DisplayHelper;

public class ColorSelectView extends ScrollView {
	//for draw dashed lines
	private int dashPhase = 0;
	
	/**
	 * Fills the swatch with its own color through the shape paint, then strokes the outline twice
	 * with a 6 dip pen: solid white, then red dashes of 10 on and 10 off shifted by dashPhase, so
	 * the red dashes seem to crawl over a white band as the phase grows.
	 */
	private class ColorBorderDrawable extends ShapeDrawable {
		private Paint paint = null;
		public ColorBorderDrawable(Shape s) {
			super(s);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			float px = DisplayHelper.dip2px(getContext(), 6.0F);
			paint.setStrokeWidth(px);
		}
		@Override
		protected void onDraw(Shape s,Canvas c,Paint p)
		{
			s.draw(c, p);
			
			paint.setColor(Color.WHITE);
			paint.setPathEffect(null);
			s.draw(c, paint);
			
			paint.setColor(Color.RED);
			PathEffect effects = new DashPathEffect(new float[]{10,10}, dashPhase);
			paint.setPathEffect(effects);
			s.draw(c, paint);
		}
	}

	private LinearLayout container = null;
	
	private class ColorClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if(selectedView != null)
			{
				restoreSelectedColor();
			}
			
			ColorItemInfo info = (ColorItemInfo)v.getTag();
			
			ColorBorderDrawable bg1 = new ColorBorderDrawable(new RectShape());
			bg1.getPaint().setColor(info.color);
			
			v.setBackgroundDrawable(bg1);
			selectedView = v;
			
			// The row's hit rectangle is in the container's coordinates, which scroll with the
			// content, so subtracting getScrollY places it in the viewport; a row at 300 to 360
			// with scrollY 400 gives top -100 and scrolls up 100 px, while a row at 500 to 560
			// with height 400 and scrollY 0 gives 160 and scrolls down 160 + 200.
			Rect rect_view = new Rect();
			((ViewGroup)(v.getParent())).getHitRect(rect_view);
			
			int top = rect_view.top - getScrollY();
			int bottom = rect_view.bottom - getHeight() - getScrollY();
			if(top < 0)
			{
				smoothScrollBy(0, top);
			}
			else if(bottom > 0)
			{
				smoothScrollBy(0, bottom + getHeight() / 2);
			}
			
			// Fires the ScrollView's own click only after selectedView points at the new swatch,
			// so a listener can read it through getSelectedColor.
			performClick();
		}
	}
	
	private void restoreSelectedColor()
	{
		ColorItemInfo info = (ColorItemInfo)selectedView.getTag();
		selectedView.setBackgroundColor(info.color);
	}
	
	private ColorClickListener clickListener = new ColorClickListener();
	
	/**
	 * Tag of each swatch; equals compares only no, so a probe built with any color finds the
	 * swatch with that number through findViewWithTag.
	 */
	public static class ColorItemInfo{
		public int no;
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ColorItemInfo)
			{
				return ((ColorItemInfo)obj).no == no;
			}

			return false;
		}
		public ColorItemInfo(int no,int color)
		{
			this.no = no;
			this.color = color;
		}
		public int color;
	};
	
	/**
	 * Before the grid exists the number is only stored; afterwards the matching swatch is clicked,
	 * which selects and scrolls to it, and a number with no swatch clears the current selection
	 * instead.
	 */
	public void setSelectedColor(int i)
	{
		if(container == null)
		{
			pendingColorNo = i;
		}
		else
		{
			ColorItemInfo info = new ColorItemInfo(i,0);
			
			View v = container.findViewWithTag(info);
			
			if(v != null)
			{
				v.performClick();
			}
			else if(selectedView != null)
			{
				restoreSelectedColor();
				selectedView = null;
			}
		}
	}
	
	public ColorItemInfo getSelectedColor()
	{
		if(selectedView == null)
		{
			return new ColorItemInfo(-1,0);
		}
		else
		{
			return (ColorItemInfo)selectedView.getTag();
		}
	}
	
	private View selectedView = null;
	private boolean initialized = false;
	private boolean selectionApplied = false;
	private int pendingColorNo = -1;
	
	public ColorSelectView(Context context) {
		super(context);
	}
	
	public ColorSelectView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b)
	{
		super.onLayout(changed, l, t, r, b);
		// The grid needs getWidth, which is set only once layout has run; on a later pass the
		// selection is clicked once more so its scroll uses the rows' measured positions.
		if(!initialized)
		{
			initChildren(getContext(), null);
			initialized = true;
		}
		else
		{
			if(!selectionApplied)
			{
				if(selectedView != null)
				{
					selectedView.performClick();
				}
				selectionApplied = true;
			}
		}
	}
	
	protected void initChildren(Context context,AttributeSet attrs)
	{
		LinearLayout container = new LinearLayout(context);
		this.container = container;
		container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams con_param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(con_param);
        
        LinearLayout.LayoutParams lin_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view_param.rightMargin = 1;
        view_param.bottomMargin = 1;
        view_param.weight = 1;
        
        int wid_px = getWidth();
        // One swatch for every 60 dip of width, at least one: 600 px at density 1 gives 10 swatches
        // of 60 px, and at density 2 gives 5 of 120 px.
        float wid_dip = wid_px / getResources().getDisplayMetrics().density;
        int nItemPerLine = Math.max(1, (int)wid_dip / 60);// one item for every 60 units of width
        int item_wid = wid_px / nItemPerLine;
        
        int nLineCount = AoSysLib.getColorNum();
        
        int nColorCount = nLineCount;
        
        nLineCount /= nItemPerLine;
        int nAlone = nColorCount % nItemPerLine;
        if(nAlone > 0)
        {
        	nLineCount++;
        }
        for(int i = 0; i < nLineCount; ++i)
        {
        	LinearLayout line = new LinearLayout(context);
        	line.setLayoutParams(lin_param);
        	// Numbers start at 1 and stay below the color count, so with 5 per row and 10 colors
        	// row 0 holds 1 to 5 and row 1 holds 6 to 9.
        	int nNextLineStartIndex = (i + 1) * nItemPerLine + 1;
			for(int j = i * nItemPerLine + 1; j < nColorCount && j < nNextLineStartIndex; ++j)
			{
				int[] rgb = AoSysLib.getColorRGB((short)j); 
				int color = Color.rgb(rgb[0], rgb[1], rgb[2]);
				View v = new View(context);
				v.setTag(new ColorItemInfo(j,color));
				v.setMinimumHeight(item_wid);
				v.setLayoutParams(view_param);
				v.setClickable(true);
				v.setBackgroundColor(color);
				v.setOnClickListener(clickListener);
				line.addView(v,new FrameLayout.LayoutParams(item_wid,FrameLayout.LayoutParams.WRAP_CONTENT));
			}
			container.addView(line);
        }
		
		addView(container);
		
		setSelectedColor(pendingColorNo);
		// Reposts itself every 50 ms for the life of the view, redrawing the selected swatch with
		// the next dash phase; the phase goes back to 0 before it can overflow.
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
	
}
