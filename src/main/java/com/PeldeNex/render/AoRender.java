/*
 * Wraps a native renderer identified by an int handle. The public constructor creates one over a
 * Bitmap, and createFromNativeHandle adopts an existing handle. Each drawing, colour and mode
 * method passes that handle to native code, together with the native handles of maps, work areas
 * or entries. deleteRender releases the native side and sets the handle to 0, after which further
 * calls pass 0. saveBitmap is the one method done in Java: it writes a compressed Bitmap to a
 * file.
 */
package com.PeldeNex.render;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.PeldeNex.INative;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.PolygonEntry;
import com.PeldeNex.database.WorkArea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AoRender implements INative {
	/**
	 * This is 0 before creation and after deleteRender, and otherwise holds the value from
	 * nativeCreate or from createFromNativeHandle.
	 */
	private int renderHandle = 0;

	private native int nativeCreate(Bitmap bitmap);
	private native void nativeDelete(int renderHandle);
	private native void nativeSetRenderSize(int renderHandle,int iWidth,int iHeight);
	private native void nativeSetDrawParam(int renderHandle,double x,double y,double fScale);
	private native void nativeDrawMap(int renderHandle,int iNativeHandle);
	private native void nativeDrawPointArea(int renderHandle,short sAreaHandle);
	private native void nativeDrawLineArea(int renderHandle,short sAreaHandle);
	private native void nativeDrawPolygonArea(int renderHandle,short sAreaHandle);
	private native void nativeDrawPoint(int renderHandle,short sAreaHandle,long no,short colNo);
	private native void nativeDrawLine(int renderHandle,short sAreaHandle,long no,short colNo);
	private native void nativeDrawPolygon(int renderHandle,short sAreaHandle,long no,short colNo);
	private native void nativeDrawPointEntry(int renderHandle,int iEntityHandle,String pData,int iInfoHandle,short colNo);
	private native void nativeDrawLineEntry(int renderHandle,int iEntityHandle,long lPtCount,int iInfoHandle,short colNo);
	private native void nativeFillRect(int renderHandle,int x,int y,int iWidth,int iHeight,short colNo);
	private native void nativeLockColor(int renderHandle,short colNo);
	private native void nativeLockSKColor(int renderHandle,Color color);
	private native void nativeUnLockColor(int renderHandle);
	private native void nativeSetOriginalDraw(int renderHandle,short iOriginalDraw);
	private native short nativeGetOriginalDraw(int renderHandle);
	private native void nativeSetCoordDraw(int renderHandle,short iCoordDraw);
	private native short nativeGetCoordDraw(int renderHandle);
	
	public AoRender(Bitmap bitmap) {
		renderHandle = nativeCreate(bitmap);
	}
	
	/**
	 * Private, so that adopting a raw handle goes through createFromNativeHandle, which only this
	 * package and subclasses can call.
	 */
	private AoRender(int NativeHandle) {
		renderHandle = NativeHandle;
	}
	
	public void deleteRender() {
		nativeDelete(renderHandle);

		// Cleared after the native delete so that getNativeHandle no longer reports the released
		// handle.
		renderHandle = 0;
	}
	
	protected  static AoRender createFromNativeHandle(int NativeHandle) {
		return new AoRender(NativeHandle);
	}

	@Override
	public int getNativeHandle() { return renderHandle;	}

	public void setRenderSize(int iWidth,int iHeight) {
		nativeSetRenderSize(renderHandle,iWidth,iHeight);
	}

	public void setDrawParam(double x,double y,double fScale) {
		nativeSetDrawParam(renderHandle,x,y,fScale);
	}

	public void drawMap(AoMap map) {
		nativeDrawMap(renderHandle,map.getNativeHandle());
	}

	public void drawPointArea(WorkArea PointArea) {
		nativeDrawPointArea(renderHandle,PointArea.GetNativeHandle());
	}

	public void drawLineArea(WorkArea LineArea) {
		nativeDrawLineArea(renderHandle,LineArea.GetNativeHandle());
	}

	public void drawPolygonArea(WorkArea PolygonArea) {
		nativeDrawPolygonArea(renderHandle,PolygonArea.GetNativeHandle());
	}

	public void drawPoint(WorkArea PointArea,long no,short colNo) {
		nativeDrawPoint(renderHandle,PointArea.GetNativeHandle(),no,colNo);
	}

	public void drawLine(WorkArea LineArea,long no,short colNo) {
		nativeDrawLine(renderHandle,LineArea.GetNativeHandle(),no,colNo);
	}

	public void drawPolygon(WorkArea PolygonArea,long no,short colNo) {
		nativeDrawPolygon(renderHandle,PolygonArea.GetNativeHandle(),no,colNo);
	}

	/**
	 * Passes the entry's entity handle, data string and info handle, so PtEntry.entity and
	 * PtEntry.info must be non-null.
	 */
	public void drawPoint(PointEntry PtEntry,short colNo) {
		nativeDrawPointEntry(renderHandle,PtEntry.entity.getNativeHandle(),PtEntry.data,
				PtEntry.info.getNativeHandle(),colNo);
	}

	/**
	 * Line entries send the entity's point count in place of a data string.
	 */
	public void drawLine(LineEntry LnEntry,short colNo) {
		nativeDrawLineEntry(renderHandle,LnEntry.entity.getNativeHandle(),
				LnEntry.entity.getPointCount(),LnEntry.info.getNativeHandle(),colNo);
	}

	public void drawPolygon(PolygonEntry PolyEntry,short colNo) {

	}

	public boolean saveBitmap(Bitmap bitmap,String strImgName,
			Bitmap.CompressFormat imgType,int quality) {	
		// Splits the folder from the file name at the last separator, and tries a backslash only
		// when no '/' lies past index 0. For "/sdcard/maps/a.png", lastIndex is 12 and the folder
		// is "/sdcard/maps".
		int lastIndex = strImgName.lastIndexOf('/');
		if (lastIndex <= 0) {
			lastIndex = strImgName.lastIndexOf('\\');
		}

		// A name with no separator, or whose only separator is at index 0 such as "/a.png",
		// returns false and writes nothing.
		if (lastIndex <= 0)
			return false;

		String strPath = strImgName.substring(0, lastIndex);
		File filepath = new File(strPath);

		// Creates any missing parent folders before the stream opens, so that FileOutputStream can
		// create the file.
		if (!filepath.exists()) {
			filepath.mkdirs();
		}

		File file = new File(strImgName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// If compress returns false, the stream is closed and false is returned, leaving in
			// place the file that FileOutputStream already created or truncated.
			if (bitmap.compress(imgType, quality, out)) {
				out.flush();
				out.close();
			} else {
				out.close();
				return false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public void FillRect(int x,int y,int iWidth,int iHeight,short iColor) {
		nativeFillRect(renderHandle,x,y,iWidth,iHeight,iColor);
	}
	
	/**
	 * One lockColor overload takes a palette number and the other a Color. unlockColor takes no
	 * colour.
	 */
	public void lockColor(short colNo) {
		nativeLockColor(renderHandle,colNo);
	}
	
	public void lockColor(Color col) {
		nativeLockSKColor (renderHandle,col);
	}
	
	public void unlockColor() {
		nativeUnLockColor(renderHandle);
	}
	
	/**
	 * The original-draw and coordinate-draw modes keep no Java state, and each getter asks native
	 * code.
	 */
	public void setOriginalDraw(short sOriDraw){
		nativeSetOriginalDraw(renderHandle,sOriDraw);
	}
	
	public short getOriginalDraw() {
		return nativeGetOriginalDraw(renderHandle);
	}
	
	public void setCoordDraw(short sCoordDraw){
		nativeSetCoordDraw(renderHandle,sCoordDraw);
	}
	
	public short getCoordDraw() {
		return nativeGetCoordDraw(renderHandle);
	}
}
