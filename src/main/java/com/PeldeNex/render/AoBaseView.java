/*
 * A plain Android View that meets IAoView with minimal behaviour. Size queries, invalidation and
 * posting are delegated to the View base class. The map, render, selection, flash and coordinate
 * methods do nothing or return null, 0 or false, and getCanUpdateWindow is the one query that
 * answers true. Code that holds an IAoView may receive this type, so it must cope with null from
 * every selection, conversion and render getter.
 */
package com.PeldeNex.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.PeldeNex.base.GeoRect;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.IUserDraw;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.geometry.GeoClassType;

public class AoBaseView extends View implements IAoView  {
	/**
	 * Set by all three constructors, so getViewContext returns the context the view was built
	 * with.
	 */
	private Context context = null;

	public AoBaseView(Context context) {
		super(context);

		this.context = context;
	}

	public AoBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public AoBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	@Override
	public Context getViewContext() { return context; }

	@Override
	public int getViewWidth() { return getWidth(); }

	@Override
	public int getViewHeight() { return getHeight(); }

	@Override
	public void viewInvalidate() { invalidate(); }

	/**
	 * The waiting-display flag is ignored, and both overloads just call invalidate().
	 */
	@Override
	public void viewInvalidate(boolean bDispWaiting) { invalidate(); }

	/**
	 * Both post methods return View's own result, which is false when the runnable could not be
	 * queued.
	 */
	@Override
	public boolean viewPost(Runnable r) { return post(r); }

	@Override
	public boolean viewPostDelayed(Runnable action, long delayMillis) {
		return postDelayed(action, delayMillis);
	}

	/**
	 * The user-draw and activity setters discard their arguments, so the matching getters return
	 * null even right after a set.
	 */
	@Override
	public void setUserDraw(IUserDraw pUserDraw) { }

	@Override
	public IUserDraw getUserDraw() { return null; }

	@Override
	public void setActivity(Activity acti) { }

	@Override
	public Activity getActivity() { return null; }

	/**
	 * Returns null instead of a previous map, and getMap stays null afterwards.
	 */
	@Override
	public AoMap setMap(AoMap NewMap) { return null; }

	@Override
	public AoMap getMap() { return null; }

	@Override
	public Bitmap getBitmap() { return null; }

	@Override
	public double getScale() { return 0; }

	@Override
	public double[] getDrawParams() { return null; }

	@Override
	public void setDrawParams(double x,double y,double scale) { }

	@Override
	public void setArcDispFlag(boolean bDispFlag) { }

	@Override
	public boolean getArcDispFlag() { return false; }

	@Override
	public void setCaptureFlag(boolean bFlag) { }

	@Override
	public boolean getCaptureFlag() { return false; }

	@Override
	public void setCaptureRadius(int iDipRadius) { }

	@Override
	public int getCaptureRadius() { return 0; }

	@Override
	public void setRedraw() { }

	@Override
	public boolean getRedraw() { return false; }

	@Override
	public void setTouchListener(BaseTouchListener neListener) { }

	@Override
	public BaseTouchListener getTouchListener() { return null; }

	@Override
	public void setZoomTouchListener() { }

	/**
	 * Returns true while setCanUpdateWindow ignores its flag, so callers that check this before
	 * updating always go ahead.
	 */
	@Override
	public boolean getCanUpdateWindow() { return true; }

	@Override
	public void setCanUpdateWindow(boolean bFlag) { }

	/**
	 * No render is created, so callers that draw with the result or pass it to deleteRender must
	 * handle null.
	 */
	@Override
	public AoRender createRender() { return null; }

	@Override
	public void deleteRender(AoRender NewRender) { }

	@Override
	public void beginFlash(WorkArea[] WPool, GeoClassType[] sTypePool, int[] iIDPool) { }

	@Override
	public void beginFlash(AoSelectPool Pool) { }

	@Override
	public void endFlash() { }

	/**
	 * Every select overload and getSelectPool return null, and putSelectPool stores nothing, so
	 * selecting through this view never yields a pool.
	 */
	@Override
	public AoSelectPool selectPoint(float x, float y) { return null; }

	@Override
	public AoSelectPool selectLine(float x, float y) { return null; }

	@Override
	public AoSelectPool selectPolygon(float x, float y) { return null; }

	@Override
	public AoSelectPool selectPoint(float sx, float sy, float ex, float ey) { return null; }

	@Override
	public AoSelectPool selectLine(float sx, float sy, float ex, float ey) { return null; }

	@Override
	public AoSelectPool selectPolygon(float sx, float sy, float ex, float ey) { return null; }

	@Override
	public AoSelectPool selectTopGraph(float sx, float sy, float ex, float ey, WorkArea Work) { return null; }

	@Override
	public AoSelectPool getSelectPool() { return null; }

	@Override
	public AoSelectPool putSelectPool(
			WorkArea[] WPool,
			GeoClassType[] sTypePool,
			int[] iIDPool) { return null; }

	@Override
	public void clearSelectPool() { }

	@Override
	public void resetView() { }

	@Override
	public void resetView(GeoRect ViewRect) { }

	@Override
	public void moveView(PointF ptDcoordLast, PointF ptDcoord) { }

	@Override
	public void zoomView(
			PointF ptDcoord1,
			PointF ptDcoord2,
			PointF ptLastDcoord1,
			PointF ptLastDcoord2) { }

	@Override
	public void zoomView(float x, float y, float fZoomParam) { }

	@Override
	public void updateView() { }

	@Override
	public void gotoView(double x,double y) { }

	/**
	 * This overrides both the IAoView method and View.getMatrix(), so any caller that asks this
	 * view for its matrix gets null.
	 */
	@Override
	public Matrix getMatrix() { return null; }

	@Override
	public void commitMatrix() { }

	/**
	 * All six coordinate conversions return null instead of an array, so callers must check for
	 * null before indexing the result.
	 */
	@Override
	public double[] DCoordToMCoord(float x,float y) { return null; }

	@Override
	public float[] MCoordToDCoord(double x,double y) { return null; }

	@Override
	public double[] WCoordToMCoord(float x,float y) { return null; }

	@Override
	public float[] MCoordToWCoord(double x,double y) { return null; }

	@Override
	public float[] WCoordToDCoord(float x,float y) { return null; }

	@Override
	public float[] DCoordToWCoord(float x,float y) { return null; }

	/**
	 * Returns null, not the input points.
	 */
	@Override
	public double[] smoothLine(double[] pts, int iCount) { return null;	}

}
