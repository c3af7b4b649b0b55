/*
 * Edits one polyline on the map view: it either builds a new line or reworks one picked from the
 * current line work area. In any mode other than new, touches and drawing go to a selector that is
 * built on first use, until onSelectOK copies the first selected line's points and info into
 * cacheLine and sets selectedId. After that, the touch pads decide which one-finger gesture
 * dealFingerChanged builds over cacheLine, and two fingers zoom. onEditOk turns cacheLine into a
 * LineEntry, appends or updates it, then starts a fresh cacheLine that keeps the curve settings.
 */
package com.PeldeNex.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.gesture.DeleteLinePointGesture;
import com.PeldeNex.edit.gesture.DragGesture;
import com.PeldeNex.edit.gesture.DragLineGesture;
import com.PeldeNex.edit.gesture.DragLinePointGesture;
import com.PeldeNex.edit.gesture.DrawLinePointGesture;
import com.PeldeNex.edit.gesture.IFixedFingerGesture;
import com.PeldeNex.edit.gesture.InsertLinePointGesture;
import com.PeldeNex.edit.gesture.ZoomGesture;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.render.BaseTouchListener;
import com.PeldeNex.util.RelativeRect;

public class LineEditListener extends ModifyEditListener
{//line_editor
	/**
	 * While a non-new mode has no line picked yet, touches go to the selector so the user can
	 * choose one; otherwise the inherited handler drives the gesture callbacks below.
	 */
	public boolean onTouch(View v,MotionEvent event)
	{
		if(mode!=MODE_NEW&&selectedId <= 0)
			return this.getSelector().onTouch(v,event);			
		return super.onTouch(v,event);
	}
	
	/**
	 * The mode decides which pads the constructor builds and whether onEditOk appends a new entry
	 * (new, copy) or updates the selected one (both modify modes).
	 */
	public static final int MODE_NEW = 0;//普通添加 
	public static final int MODE_MODIFY_NODE = 1;//固定node
	public static final int MODE_MODIFY_MOVE = 2;//浮动node
	public static final int MODE_COPY = 3;//copy
	
	private HoldingTouchPad addPad;
	private HoldingTouchPad movePointPad;
	private HoldingTouchPad insertPointPad;
	private HoldingTouchPad deletePad;
	private HoldingTouchPad moveLinePad;
	/**
	 * Working copy of the line being edited; every gesture changes it, and it is replaced by a new
	 * instance after a successful save or a cancel.
	 */
	private CacheLine cacheLine;
	
	public String[] getExtendFunctions()
	{
		if(PeldeNexApplication.isChinese())
			return new String[]{"退点"};
		else
			return new String[]{"Cancel vertex"};
	}
	public boolean callFunction(int funcId,Object arg)
	{
		switch(funcId)
		{
		// Removes the last point of the cached line and redraws; returns true even with no cached
		// line, so the call still counts as handled.
		case 0:
			if(cacheLine!=null)
			{
				cacheLine.backPoint();
				this.getView().viewInvalidate();
			}
			return true;
		default:
			return false;
		}
	}
	private PadStateListener padListener = new PadStateListener();
	private IFixedFingerGesture gesture;
	/**
	 * Last count passed to dealFingerChanged, reused when a pad changes state and reset to 0 on
	 * cancel.
	 */
	private int fingerCount = 0;
	/**
	 * Id of the line picked for editing; 0 or less means none, which in non-new modes sends input
	 * and drawing to the selector.
	 */
	private int selectedId = 0;
	/**
	 * Holds the last picked or saved id after selectedId is cleared, for getLastGeometryId.
	 */
	private int lastId;
	private int mode = MODE_NEW;
	
	public boolean isCurveInDB()
	{
		return cacheLine.isCurveInDB();
	}
	
	public void setCurveInDB(boolean curveInDB)
	{
		cacheLine.setCurveInDB(curveInDB);
	}
	
	public void setCurve(boolean isCurve)
	{
		// The curve flag is stored as lclass 1, straight as 0; isCurve treats any value other than
		// 1 as not curved.
		if(isCurve)
		{
			cacheLine.getLineInfo().setLclass((byte)1);
		}
		else
		{
			cacheLine.getLineInfo().setLclass((byte)0);
		}
	}
	
	public boolean isCurve()
	{
		if(cacheLine.getLineInfo().getLclass()==1)
			return true;
		else
			return false;
	}
	
	private class PadStateListener implements HoldingTouchPad.HoldingTouchPadListener
	{
		public void onPadStateChanged(boolean pressingOld, boolean pressing, boolean holdingOld, boolean holding, MotionEvent event)
		{
			// Passing the same count for old and new restarts the gesture when a pad toggles: with
			// one finger down, equal counts of 1 are not filtered, so the current gesture ends and
			// one matching the newly pressed pad begins.
			dealFingerChanged(fingerCount,fingerCount, getClassAStates(), event);
		}
	}
	
	public LineEditListener(IAoView view,int mode)
	{
		super(view);
		cacheLine = new CacheLine(view);
		this.mode = mode;
		
		switch(this.mode)
		{
		case MODE_NEW:
		case MODE_MODIFY_NODE:
			// The four pads differ only in the third RelativeRect value (60, 130, 200, 270);
			// addPad starts pressed so a first one-finger touch adds points.
			addPad = new HoldingTouchPad(view, new RelativeRect(RelativeRect.VerticalBase.BOTTOM,RelativeRect.HorizontalBase.LEFT, 60, 10, 50, 50));
			addPad.setPadPressing();
			movePointPad = new HoldingTouchPad(view, new RelativeRect(RelativeRect.VerticalBase.BOTTOM,RelativeRect.HorizontalBase.LEFT, 130, 10, 50, 50));
			insertPointPad = new HoldingTouchPad(view, new RelativeRect(RelativeRect.VerticalBase.BOTTOM,RelativeRect.HorizontalBase.LEFT, 200, 10, 50, 50));
			deletePad = new HoldingTouchPad(view, new RelativeRect(RelativeRect.VerticalBase.BOTTOM,RelativeRect.HorizontalBase.LEFT, 270, 10, 50, 50));
			if(PeldeNexApplication.isChinese()){
				addPad.setLabel("增");
				movePointPad.setLabel("移");
				insertPointPad.setLabel("插");
				deletePad.setLabel("删");
			} else {
				addPad.setLabel("Add");
				movePointPad.setLabel("Mov");
				insertPointPad.setLabel("Ins");
				deletePad.setLabel("Del");
			}
			this.addSpecialTouchPad(addPad);
			this.addSpecialTouchPad(movePointPad);
			this.addSpecialTouchPad(insertPointPad);
			this.addSpecialTouchPad(deletePad);
			addPad.setListener(padListener);
			movePointPad.setListener(padListener);
			insertPointPad.setListener(padListener);
			deletePad.setListener(padListener);
			// dealFingerChanged tests the pads in the order add, move, insert, delete, so if more
			// than one reports pressing, the earliest wins.
			HoldingTouchPad[] arrExclusivePads = new HoldingTouchPad[]{addPad,movePointPad,insertPointPad,deletePad};
			addPad.setExclusivePads(arrExclusivePads);
			movePointPad.setExclusivePads(arrExclusivePads);
			insertPointPad.setExclusivePads(arrExclusivePads);
			deletePad.setExclusivePads(arrExclusivePads);
			break;
		case MODE_MODIFY_MOVE:
		case MODE_COPY:
			// Move and copy modes get only the line-moving pad, pressed from the start; the point
			// pads stay null and are skipped in dealFingerChanged.
			moveLinePad = new HoldingTouchPad(view, new RelativeRect(RelativeRect.VerticalBase.BOTTOM,RelativeRect.HorizontalBase.LEFT, 60, 10, 50, 50));
			moveLinePad.setPadPressing();
			if(PeldeNexApplication.isChinese()){
				moveLinePad.setLabel("移");
			} else {
				moveLinePad.setLabel("Mov");
			}
			this.addSpecialTouchPad(moveLinePad);
			moveLinePad.setListener(padListener);
			break;
		}
		
		this.setFlashCount(0);
	}
	
	protected BaseTouchListener getSelector()
	{
		// Built on first use with this listener as its edit listener, so its flash timeout calls
		// back onSelectOK.
		if(selector == null)
		{
			selector = new ModifySelectListener(this.getView(), GeoClassType.LINE, this);
		}
		return selector;
	}
	private BaseTouchListener selector = null;
	
	public void dealFingerChanged(int fingerOld,int fingerNew,ComplexEditTouchListener.PointerState[] arrPoints,MotionEvent event)
	{
		// Ignored until a line is picked in non-new modes; equal counts other than 1 and changes
		// among two or more fingers keep the current gesture running.
		if(mode!=MODE_NEW&&selectedId <= 0)
			return;
		fingerCount = fingerNew;
		if(fingerNew == fingerOld && fingerNew != 1)
			return;
		if(fingerOld >= 2 && fingerNew >= 2)
			return;
		// A count of -1 cancels instead of ending, and drops the gesture.
		if(fingerNew == -1)
		{
			if(gesture!=null)
				gesture.doCancel(event);
			gesture = null;
			fingerCount = 0;
			return;
		}
		// The old gesture ends with the new pointer array before it is replaced, so its last edit
		// reaches cacheLine first.
		if(gesture!=null)
			gesture.doEnd(arrPoints,event);
		
		switch(fingerNew)
		{
		case 0:
			gesture = null;
			break;
		case 1:
			// With no pad pressing, one finger pans the view.
			if(addPad!=null&&addPad.isPressing())
				gesture = new DrawLinePointGesture(getView(),cacheLine);
			else if(movePointPad!=null&&movePointPad.isPressing())
				gesture = new DragLinePointGesture(getView(),cacheLine);
			else if(insertPointPad!=null&&insertPointPad.isPressing())
				gesture = new InsertLinePointGesture(getView(),cacheLine);
			else if(deletePad!=null&&deletePad.isPressing())
				gesture = new DeleteLinePointGesture(getView(),cacheLine);
			else if(moveLinePad!=null&&moveLinePad.isPressing())
				gesture = new DragLineGesture(getView(),cacheLine);
			else
				gesture = new DragGesture(getView());
			break;
		case 2:
			gesture = new ZoomGesture(getView());
			break;
		}
		if(gesture!=null)
			gesture.doStart(arrPoints,event);
	}
	
	public boolean onGestureStart(ComplexEditTouchListener.PointerState point,MotionEvent event)
	{
		dealFingerChanged(0,1, new ComplexEditTouchListener.PointerState[]{point}, event);
		this.getView().viewInvalidate();
		return false;
	}
	
	public boolean onGestureEnd(ComplexEditTouchListener.PointerState point, MotionEvent event)
	{
		dealFingerChanged(1,0, new ComplexEditTouchListener.PointerState[]{point}, event);
		getView().commitMatrix();
		return false;
	}
	
	public boolean onGestureFingerChanged(ComplexEditTouchListener.PointerState[] arrPoints, ComplexEditTouchListener.PointerState pointChanged,boolean isPush, MotionEvent event)
	{
		int fingerNew = arrPoints.length;
		// When a finger is pushed, arrPoints already holds it, so the old count is one less: 2
		// points after a push gives old 1, and 1 point left after a lift gives old 2.
		int fingerOld = arrPoints.length - (isPush?1:-1);
		dealFingerChanged(fingerOld,fingerNew, arrPoints, event);
		return false;
	}
	
	public boolean onGestureMove(ComplexEditTouchListener.PointerState[] arrPoints, MotionEvent event)
	{
		if(gesture != null)
		{
			gesture.doTouchMove(arrPoints, event);
		}
		getView().viewInvalidate();
		return false;
	}
    
	public boolean onGestureCancel(MotionEvent event)
	{
		// -1 makes dealFingerChanged call doCancel rather than doEnd.
		dealFingerChanged(fingerCount,-1, null, event);
		return false;
	}
    
	public void onCanvasDraw(Canvas canvas)
	{
		if(mode!=MODE_NEW&&selectedId <= 0)
		{
			getSelector().onCanvasDraw(canvas);			
		}
		else
		{
			// In modify modes the stored entry for selectedId is rendered into a bitmap the size
			// of the view, so the saved line shows beneath the cached copy being edited.
			if((mode == MODE_MODIFY_MOVE || mode == MODE_MODIFY_NODE) && selectedId > 0)
			{
				Bitmap bitmap = Bitmap.createBitmap(getView().getViewWidth(), getView().getViewHeight(),Bitmap.Config.ARGB_8888);
				AoRender render = new AoRender(bitmap);
				render.setRenderSize(getView().getViewWidth(), getView().getViewHeight());
				// The view's bottom-left corner (0, height), converted by WCoordToMCoord, goes to
				// setDrawParam with the current scale.
				double[] xy = getView().WCoordToMCoord(0.0F, getView().getViewHeight());
				render.setDrawParam(xy[0], xy[1], getView().getScale());
				render.drawLine(getView().getMap().getCurLineArea(), selectedId, (short)10);
				render.deleteRender();
				// While the view is redrawing, the bitmap is drawn untransformed; otherwise the
				// view's matrix is applied, so it follows a pan or zoom in progress.
				if(getView().getRedraw())
				{
					canvas.drawBitmap(bitmap, new Matrix(),new Paint());
				}
				else
				{
					canvas.drawBitmap(bitmap, getView().getMatrix(),new Paint());
				}
			}
			
			// The cached line is drawn over the stored one, then the inherited drawing runs on
			// top.
			cacheLine.drawLine(canvas);
			super.onCanvasDraw(canvas);
		}
	}
	
	// 动画计时器函数
	public boolean onFlashTimeout(AoSelectPool selectPool)
	{
		// Delegates to the selector in every mode; ModifySelectListener's version calls back
		// onSelectOK.
		return getSelector().onFlashTimeout(selectPool);
	}
	
	//完成选择
	public boolean onSelectOK()
	{
		boolean result = false;
		
		// Only acts in a non-new mode with no line picked, and takes pool entity 0 only if it is a
		// line.
		if(mode!=MODE_NEW&&selectedId <= 0)
		{
			AoSelectPool pool = getView().getSelectPool();
			if(pool!=null&&pool.getPoolEntityCount()>0&&
					pool.getEntityType(0)==GeoClassType.LINE)
			{
				selectedId = pool.getEntityID(0);
				lastId = selectedId;
				WorkArea area = pool.getEntityWorkArea(0);
				LineEntry entry = (LineEntry)area.getGeometryEntry(selectedId);
				cacheLine.setPoints(entry.entity.getInnerArrayOrClone());
				// The info is cloned, so changing the cached info does not change the stored
				// entry's info object.
				cacheLine.setInfo(entry.info.clone());
				result = true;
			}
			// Flashing ends whether or not a line was taken.
			getView().endFlash();
		}
		
		return result;
	}
	
	public boolean onEditOk()
	{
		if(mode!=MODE_NEW&&selectedId <= 0)
			return getSelector().onEditOk();

		// getEntry gives null for fewer than two points; then result stays false and the cached
		// line is kept.
		LineEntry entry = getEntry();
		WorkArea wa = getView().getMap().getCurLineArea();
		boolean result = false;
		
		if(entry!=null&&wa!=null&&(mode==MODE_NEW||mode==MODE_COPY))
		{
			selectedId = 0;
			// The append returns the new id; 0 or less counts as failure.
			selectedId = wa.appendGeometryEntry(entry);
			if(selectedId>0)
				result = true;
		}
		else if(entry!=null&&wa!=null&&(mode==MODE_MODIFY_MOVE||mode==MODE_MODIFY_NODE))
			result = wa.updateGeometryEntry(selectedId, entry);
			
		// On success the cached line is discarded but its curve flag and lclass carry over;
		// selectedId is cleared so modify modes return to selection, with lastId keeping the saved
		// id.
		if(result == true)
		{
			boolean isCurveInDB = cacheLine.isCurveInDB();
			byte lclass = cacheLine.getLineInfo().getLclass();
			cacheLine = new CacheLine(getView());
			cacheLine.setCurveInDB(isCurveInDB);
			cacheLine.getLineInfo().setLclass(lclass);
			getView().clearSelectPool();
			getView().updateView();
			lastId = selectedId;
			selectedId = 0;
		}
		return result;
	}
	
	protected int getLastGeometryId()
	{
		return lastId;
	}
	
	/**
	 * In non-new modes the selector is cancelled as well; the cached line is reset with its curve
	 * settings kept, and a new line must be picked. Always returns true.
	 */
	public boolean onEditCancel()
	{
		if(mode != MODE_NEW)
			getSelector().onEditCancel();

		boolean isCurveInDB = cacheLine.isCurveInDB();
		byte lclass = cacheLine.getLineInfo().getLclass();
		cacheLine = new CacheLine(getView());
		cacheLine.setCurveInDB(isCurveInDB);
		cacheLine.getLineInfo().setLclass(lclass);
		getView().viewInvalidate();
		selectedId = 0;
		return true;
	}
	
	public LineEntry getEntry()
	{
		LineEntry entry;
		GeoLine line;
		
		if(cacheLine.getPointCount() < 2)
			return null;
		
		// The points come as a flat x,y array, so its length halved is the point count: 6 values
		// give 3 points.
		double[] pnts = cacheLine.getActualMCPoints();
		line = new GeoLine(pnts.length/2);
		line.setPoints(pnts);
		entry = new LineEntry(line,cacheLine.getLineInfo());
		return entry;
	}
}
