/*
 * Keeps an off-screen ARGB_4444 bitmap the size of an IAoView, with an AoRender that draws into
 * it, and paints that bitmap onto a canvas. The render's three draw parameters are copied from the
 * view at construction. They are copied again before every getDrawableRender and resetLayer, so
 * drawing always follows the view's current state.
 */
package com.PeldeNex.edit.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.render.AoRender;

public class MapLayerHelper {
	private Bitmap layerBitmap = null;
	private IAoView view = null;
	private AoRender render = null;
	
	public MapLayerHelper(IAoView view){
		this.view = view;
		layerBitmap = Bitmap.createBitmap(view.getViewWidth(),
				view.getViewHeight(), Bitmap.Config.ARGB_4444);
		render = new AoRender(layerBitmap);
		render.setRenderSize(view.getViewWidth(), view.getViewHeight());
		double[] ps = view.getDrawParams();
		render.setDrawParam(ps[0], ps[1], ps[2]);
	}

	public void resetState(){
		double[] ps = view.getDrawParams();
		render.setDrawParam(ps[0], ps[1], ps[2]);
	}
	
	public void resetLayer(){
		resetState();
		layerBitmap.eraseColor(Color.TRANSPARENT);
	}

	public Bitmap getInnerBitmap(){
		return layerBitmap;
	}
	
	public AoRender getDrawableRender(){
		resetState();
		return render;
	}
	
	/**
	 * After this call render is null, so resetState, resetLayer and getDrawableRender must not be
	 * called again.
	 */
	public void deleteResources(){
		render.deleteRender();
		render = null;
	}
	
	/**
	 * When the view reports a redraw, the bitmap is drawn untransformed; otherwise the view's
	 * matrix is applied to it.
	 */
	public void drawLayer(Canvas canvas){
		if(view.getRedraw()) 
			canvas.drawBitmap(layerBitmap, new Matrix(), new Paint());
		else
			canvas.drawBitmap(layerBitmap, view.getMatrix(), new Paint());
	}
	
	/**
	 * Releases the render here if deleteResources was never called.
	 */
	protected void finalize() throws Throwable {
		if(render != null){
			render.deleteRender();
		}
		render = null;
		System.gc();
		super.finalize();
	}
}
