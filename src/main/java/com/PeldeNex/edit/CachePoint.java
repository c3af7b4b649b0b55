/*
 * Holds one point feature being edited and draws it on a view by two paths. For sub-image symbols,
 * refreshCache, run by setPoint(x, y) and setAoView, sizes a small cache bitmap in fitToCache from
 * the current point work area's ratios and the view scale, caps it at 200 pixels a side, and
 * renders the symbol centred in it; drawPoint then places that bitmap around the point's screen
 * position. For other types, drawPoint renders the entry afresh into a view-sized bitmap on every
 * call, with its text scaled by the work area's ratio. scale, cacheWidth, cacheHeight and
 * cacheBitmap are shared by these steps.
 */
package com.PeldeNex.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.database.WorkAreaParams;
import com.PeldeNex.edit.info.DefaultInfo;
import com.PeldeNex.render.AoRender;

public class CachePoint {

	/**可编辑标记特征点的几何及符号数据*/
	private PointEntry entry;
	
	/**点的绘制缓存Bitmap*/
	private Bitmap cacheBitmap;
	
	/**点标记所见的视图*/
	private IAoView aoView;
	
	/**缓存的宽高*/
	private int cacheHeight, cacheWidth;
	
	/**绘制在缓存中的点标记放大系数*/
	private double scale;
	
	/**缺省的构造函数，点类型为子图*/
	public CachePoint(IAoView pView)
	{
		// Passing a null type makes this a sub-image point.
		this(pView, null);
	}
	
	/**按点类型构造，类型为空时取子图*/
	public CachePoint(IAoView pView, PointType pType)
	{
		if(pView == null) throw new NullPointerException("view can't be null");
		aoView = pView;
		entry = new PointEntry();
		entry.data = null;
		entry.entity = null;
		
		// A null type is taken as a sub-image; Note gets the default note info and placeholder
		// text, and any other type leaves entry.info unset.
		if(pType == null) pType = PointType.SubImage;
			
		switch(pType)
		{
		case Note:
			entry.info = DefaultInfo.getDefNoteInfo().clone();
			entry.data = "新注释点";
			break;
         
		case SubImage:
			entry.info = DefaultInfo.getDefSubInfo().clone();
			break;
		default:
			break;
		}
		
		// A 100-pixel square cache until fitToCache resizes it from a current point work area.
		cacheHeight = 100;
		cacheWidth = 100;
		scale = 1;
		cacheBitmap  = Bitmap.createBitmap(cacheWidth, cacheHeight,Bitmap.Config.ARGB_8888);
	}
	
	public IAoView getAoView()
	{
		return aoView;
	}
	
	public void setAoView(IAoView pView)
	{
		if(pView == null) throw new NullPointerException("view can't be null");
		this.aoView = pView;
		// The cache size depends on the view's scale, so it is rebuilt for the new view.
		refreshCache();
	}
	
	/**判定点编辑信息是否空*/
	public boolean isEmpty()
	{
		if((entry.entity == null))
			return true;
		else
			return false;
	}
	
	/**获取点标记编辑的几何数据*/
	public GeoPoint getPoint()
	{
		return entry.entity;
	}
	
	public void setPoint(GeoPoint pPoint)
	{
		// Stores the geometry without refreshing the cache; refreshCache has to run before a
		// sub-image shows the change.
		entry.entity = pPoint;
	}
	
	public PointInfo getPointInfo(){
		return entry.info;
	}
	
	public void setPointInfo(PointInfo pInfo){
		entry.info = pInfo;
	}
	
	public PointEntry getPointEntry(){
		return this.entry;
	}
	
	public void setPoint(double x, double y)
	{
		// The first coordinate creates the geometry; later calls move the existing object.
		if(isEmpty())
		{
			entry.entity = new GeoPoint(x, y);
		}
		else
		{
			entry.entity.setXY(x, y);
		}
		refreshCache();
	}
	
	/**刷新编辑缓存的几何、配置数据*/
	public void refreshCache()
	{
		if(entry.entity == null) 
			return;
		// Only sub-image symbols are drawn from this cache; other types are rendered in drawPoint.
		if(	entry.info.getType() != PointType.SubImage) 
			return;
		//在缓存中进行绘制点标记
		PointEntry pEntry = new PointEntry();
		pEntry.entity = entry.entity.clone();
		pEntry.info = entry.info.clone();
		this.fitToCache(pEntry);
		
		//缓存空白
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		
		//在缓存中心,绘制
		//在绘制之前需要根据编辑的最小外接矩形和当前的像素坐标进行设置
		//其实可以设置点的绘制标记的大小，以充满整个缓存
		//因此，将缓存中的点标记放大到充满整个缓存
		//需要调整Info的大小
		AoRender r = new AoRender(cacheBitmap);
		// The symbol sits at the cache centre, sized to the cache less the 10-pixel border
		// fitToCache added, e.g. a 110-pixel cache gives a 100-pixel symbol.
		pEntry.entity.setXY(cacheWidth/2d, cacheHeight/2d);
		//缓存
		pEntry.info.subInfo.setWidth(cacheWidth-10);
		pEntry.info.subInfo.setHeight(cacheHeight-10);
		//在缓存中绘制
		r.setRenderSize(cacheWidth, cacheHeight);
		r.drawPoint(pEntry, (short)0);
		r.deleteRender();
	}
	
	private void fitToCache(PointEntry pEntry)
	{
		WorkArea curArea = aoView.getMap().getCurPointArea();
		// scale is reset on each call, so it stays 1 unless the cap below applies; without a
		// current work area the cache keeps its size.
		scale = 1f;		
		if(isEmpty()) return;  
		if(	pEntry.info.getType() != PointType.SubImage) return;
		if(curArea!=null)
		{
			//根据当前的工作区参数更改cacheBitmap的大小
			WorkAreaParams params = curArea.getWorkAreaParamsClone();
			double xratio = params.infoRatex;
			double yratio = params.infoRatey;
			// A zero ratio on either axis makes both count as 1.
			if(xratio==0||yratio==0){
				xratio = 1;
				yratio = 1;
			}
			double symbolRatio = (xratio+yratio)/2;
			//获得放大倍数信息
			double mapRatio = aoView.getScale();
			//根据原始大小和比例尺计算当前尺寸
			cacheHeight = (int)(entry.info.subInfo.getHeight()*symbolRatio*mapRatio);
			cacheWidth = (int)(entry.info.subInfo.getWidth()*symbolRatio*mapRatio);
			//对超过缓存屏幕的大小进行压缩
			if(cacheHeight>200||cacheWidth>200)
			{
				double yscale = 200.0/cacheHeight;
				double xscale = 200.0/cacheWidth;
				this.scale = Math.min(yscale, xscale);
				cacheHeight*=scale;
				cacheWidth*=scale;
			}
			pEntry.info.subInfo.setHeight(cacheHeight);
			pEntry.info.subInfo.setWidth(cacheWidth);
			//增加边界
			cacheWidth +=10;
			cacheHeight +=10;
			cacheBitmap  = Bitmap.createBitmap(cacheWidth, cacheHeight,Bitmap.Config.ARGB_8888);
		}
	}
	
	public boolean drawPoint(Canvas pCanvas)
	{
		if(pCanvas == null) return false;
		if(entry.entity == null) return false;
		if(	entry.info.getType() != PointType.SubImage)
		{
			//非子图的绘制
			if(cacheBitmap == null || cacheBitmap.getWidth()!=this.getAoView().getViewWidth()||cacheBitmap.getHeight()!=this.getAoView().getViewHeight()) {
				cacheBitmap = Bitmap.createBitmap(this.getAoView().getViewWidth(),this.getAoView().getViewHeight(), Bitmap.Config.ARGB_8888);
			} else {
				cacheBitmap.eraseColor(Color.TRANSPARENT);
			}
			
			//根据当前的工作区参数计算符号比例
			WorkArea curArea = aoView.getMap().getCurPointArea();
			// Without a current point work area the default params give a ratio of 1.
			WorkAreaParams params = curArea == null ? new WorkAreaParams() : curArea.getWorkAreaParamsClone();
			double xratio = params.infoRatex;
			double yratio = params.infoRatey;
			if(xratio==0||yratio==0){
				xratio = 1;
				yratio = 1;
			}
			double symbolRatio = (xratio+yratio)/2;
			//获得放大倍数信息
			double mapRatio = aoView.getScale();
						
			PointEntry tempEntity = new PointEntry();
			// Geometry and data are the entry's own objects; only the info is a clone, and only
			// its text size is changed for drawing.
			tempEntity.entity = entry.entity;
			tempEntity.info = entry.info.clone();
			tempEntity.data = entry.data;
			// Text size grows with the averaged work-area ratio; the map scale goes to the
			// renderer instead.
			tempEntity.info.textInfo.setHeight((float)(tempEntity.info.textInfo.getHeight()*symbolRatio));
			tempEntity.info.textInfo.setWidth((float)(tempEntity.info.textInfo.getWidth()*symbolRatio));
			
			
			AoRender r = new AoRender(cacheBitmap);
			r.setRenderSize(aoView.getViewWidth(), aoView.getViewHeight());
			double[] mcPoint = aoView.WCoordToMCoord(0, aoView.getViewHeight());
			r.setDrawParam(mcPoint[0], mcPoint[1], mapRatio);
			
			r.drawPoint(tempEntity, (short) 0);
			r.deleteRender();
			if (aoView.getRedraw()){
				pCanvas.drawBitmap(cacheBitmap,new Matrix(),new Paint());
			}else{
				pCanvas.drawBitmap(cacheBitmap,aoView.getMatrix(),new Paint());
			}
			return true;
		}
		// maxSide is the capped cache side and realMaxSide the uncapped one, e.g. a 210-pixel side
		// with scale 0.5 gives 420.
		int maxSide = Math.max(cacheHeight, cacheWidth);
		int realMaxSide = (int) Math.max(cacheHeight/scale, cacheWidth/scale);
		//子图的绘制，应当在屏幕坐标上一次完成
		Matrix invMatrix = new Matrix(); 
		float[] wPoint = aoView.MCoordToWCoord(this.entry.entity.getX(), this.entry.entity.getY());
		Matrix virtual = new Matrix(aoView.getMatrix());
		Matrix inv = new Matrix();
		
		//准备不失真的缩放矩阵
		float[] xAxis = new float[]{0,0,maxSide,0};
		float[] xAxisView = new float[]{0,0,realMaxSide,0};
		// mapVectors applies the view matrix without translation, so index 2 gives each side's
		// length on screen.
		virtual.mapVectors(xAxis);
		virtual.mapVectors(xAxisView);
		//根据缩放程度，确定虚拟矩阵中心点的移动
		if(xAxis[2]>200)   //缩小的情况
		{
			invMatrix.postScale(200/xAxis[2], 200/xAxis[2]);
			invMatrix.postTranslate(wPoint[0]-cacheWidth*(200/xAxis[2])/2, wPoint[1]-cacheHeight*(200/xAxis[2])/2);
		}else if (xAxisView[2]>=200&&xAxis[2]<200)  //relaize zoom-out
		{
			invMatrix.postScale(200/xAxis[2], 200/xAxis[2]);
			invMatrix.postTranslate(wPoint[0]-cacheWidth*(200/xAxis[2])/2, wPoint[1]-cacheHeight*(200/xAxis[2])/2);
		} else
		{
			// Otherwise the cache is drawn unscaled with its centre on the point.
			invMatrix.postTranslate(wPoint[0]-cacheWidth/2, wPoint[1]-cacheHeight/2);
		}
		
		//计算真实的变换矩阵
		if(!this.aoView.getRedraw())
		{
			inv.postConcat(virtual);
			invMatrix.postConcat(inv);
		}
		
		pCanvas.drawBitmap(cacheBitmap,invMatrix,new Paint());			
		
		return true;
			
	}
}
