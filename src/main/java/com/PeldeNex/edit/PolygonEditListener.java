/*
 * Edits polygons on the map's current polygon work area, either drawing a new one or changing,
 * moving or copying one picked with a selector. When the mode is not MODE_NEW and no polygon is
 * open, touches, drawing, flash timeouts and OK go to a lazily built ModifySelectListener;
 * onSelectOK then loads the first pooled polygon into the CachePolygon. From then on the touch
 * callbacks all feed dealFingerChanged, which ends the running gesture and starts one chosen by
 * finger count and pressed pad, each editing gesture working on the shared cache. onEditOk turns
 * the cached points into a closed PolygonEntry, appends or updates it, and resets the cache and
 * editingGeometryId so non-new modes return to selecting.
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
import com.PeldeNex.base.GeoLinearRing;
import com.PeldeNex.base.GeoPolygon;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.database.PolygonEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.gesture.DeleteLinePointGesture;
import com.PeldeNex.edit.gesture.DragGesture;
import com.PeldeNex.edit.gesture.DragLineGesture;
import com.PeldeNex.edit.gesture.DragLinePointGesture;
import com.PeldeNex.edit.gesture.DrawLinePointGesture;
import com.PeldeNex.edit.gesture.IFixedFingerGesture;
import com.PeldeNex.edit.gesture.InsertLinePointGesture;
import com.PeldeNex.edit.gesture.ZoomGesture;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.edit.pad.HoldingTouchPad.HoldingTouchPadListener;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.ILinearRing;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.render.BaseTouchListener;
import com.PeldeNex.util.RelativeRect;
import com.PeldeNex.util.RelativeRect.HorizontalBase;
import com.PeldeNex.util.RelativeRect.VerticalBase;

/**
 * 在面图层中编辑面的监听器，使用类{@code CachePolygon}作为高速缓存，使用类{@code AoRender}渲染面图元
 * 编辑面提供四个独立的功能（四个按钮）：添加点、移动点、插入点、删除点。
 * @see     com.PeldeNex.render.AoRender
 */
public class PolygonEditListener extends ModifyEditListener
{
	/**
	 * 新建面对象状态	
	 */
	public static final int MODE_NEW = 0; 
	/**
	 * 编辑点对象状态。
	 */
	public static final int MODE_MODIFY_NODE = 1;
	/**
	 * 编辑移动点对象状态。
	 */
	public static final int MODE_MODIFY_MOVE = 2;
	/**
	 * 复制面对象状态。
	 */
	public static final int MODE_COPY = 3;
	
	/**
	 * Add, move, insert and delete pads exist only in MODE_NEW and MODE_MODIFY_NODE; dragPad only
	 * in MODE_MODIFY_MOVE and MODE_COPY, so the others stay null.
	 */
	private HoldingTouchPad addPad;
	private HoldingTouchPad movePad;
	private HoldingTouchPad insertPad;
	private HoldingTouchPad dragPad;
	private HoldingTouchPad deletePad;
	
	/**
	 * Working vertex cache shared by every editing gesture, by drawing and by getEntry; it is
	 * replaced with an empty one after a successful OK or a cancel.
	 */
	private CachePolygon polygonCache;
	
	@Override
	public boolean onTouch(View v,MotionEvent e)
	{
		// Editing is active in MODE_NEW at all times, and in other modes only once onSelectOK has
		// set a positive editingGeometryId.
		if(this.mode == MODE_NEW || editingGeometryId > 0)
		{
			return super.onTouch(v, e);
		}
		else
		{
			// Selecting phase: the selector handles the touch so the user can pick a polygon.
			return this.getSelector().onTouch(v, e);
		}
	}
	/**获取扩展功能，包括“取消顶点”
	 * @see TouchEditListener#getExtendFunctions()
	 */
	public String[] getExtendFunctions()
	{
		// The single entry here is function index 0 in callFunction.
		if(PeldeNexApplication.isChinese())
		{
			return new String[]{"退点"};
		}
		else
		{
			return new String[]{"Cancel vertex"};
		}
	}
	/**调用扩展功能
	 * @see TouchEditListener#callFunction(int, Object)
	 */
	public boolean callFunction(int funcIndex,Object objVals)
	{
		switch(funcIndex)
		{
		case 0:
			// Index 0 acts on the cache and redraws; it returns true even when there is no cache.
			if(polygonCache != null)
			{
				polygonCache.backPoint();
				this.getView().viewInvalidate();
			}
			return true;
		default:
			return false;
		}
		
	}
	private PadStateListener padListener = new PadStateListener();
	private IFixedFingerGesture gesture;
	private int fingerCount = 0;
	private int editingGeometryId = 0; //正在编辑的面图元的ID
	private int lastGeometryId; //上次生成的面图元的ID
	private int mode = MODE_NEW;
	
	
	private BaseTouchListener selector = null;
	/**
	 * Created on first use and handed this listener, so the selector is built only in the modes
	 * that reach it.
	 */
	protected BaseTouchListener getSelector()
	{
		if(selector == null)
			selector = new ModifySelectListener(this.getView(),GeoClassType.POLYGON,this);
		return selector;
	}
	
	
	/**@param view
	 * @param mode
	 * 	用于新建面对象状态：MODE_NEW = 0；编辑面图元状态：MODE_MODIFY_NODE = 1；
	 *  编辑移动面状态：MODE_MODIFY_MOVE = 2；复制图元状态：MODE_COPY = 3
	 */
	public PolygonEditListener(IAoView view, int mode)
	{
		super(view);
		// The cache is built before the pads because the gestures started from the pads are given
		// it.
		polygonCache = new CachePolygon(view);
		this.mode = mode;
		switch(mode)
		{
		case MODE_NEW:
		case MODE_MODIFY_NODE:
			// The four pads differ only in the fourth RelativeRect argument, stepping by 70 from
			// 60.
			addPad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,60,10,50,50));
			// Add starts pressed, so the first single-finger touch in these modes is handled by
			// DrawLinePointGesture.
			addPad.setPadPressing(); //设置为新增点操作
			movePad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,130,10,50,50));
			insertPad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,200,10,50,50));
			deletePad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,270,10,50,50));
			if(PeldeNexApplication.isChinese())
			{
				addPad.setLabel("增");
				movePad.setLabel("移");
				insertPad.setLabel("插");
				deletePad.setLabel("删");
			}
			else
			{
				addPad.setLabel("Add");
				movePad.setLabel("Mov");
				insertPad.setLabel("Ins");
				deletePad.setLabel("Del");
			}
			this.addSpecialTouchPad(addPad);
			this.addSpecialTouchPad(movePad);
			this.addSpecialTouchPad(insertPad);
			this.addSpecialTouchPad(deletePad);
			addPad.setListener(padListener);
			movePad.setListener(padListener);
			insertPad.setListener(padListener);
			deletePad.setListener(padListener);
			// Every pad gets the same exclusive group holding all four pads.
			HoldingTouchPad[] arrExclusivePads = new HoldingTouchPad[]{addPad,movePad,insertPad,deletePad};
			addPad.setExclusivePads(arrExclusivePads);
			movePad.setExclusivePads(arrExclusivePads);
			insertPad.setExclusivePads(arrExclusivePads);
			deletePad.setExclusivePads(arrExclusivePads);
			break;
		// Move and copy offer a single drag pad, so dealFingerChanged null-checks each pad before
		// asking isPressing.
		case MODE_MODIFY_MOVE:
		case MODE_COPY:			
			dragPad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,60,10,50,50));
			dragPad.setPadPressing(); //默认按下移动按钮
			if(PeldeNexApplication.isChinese())
			{
				dragPad.setLabel("移");
			}
			else
			{
				dragPad.setLabel("Mov");
			}
			this.addSpecialTouchPad(dragPad);
			dragPad.setListener(padListener);
			break;
		}
		// Zero disables flashing.
		this.setFlashCount(0); //判断是否闪烁，若为0则不闪烁
		
	}
	
	/** 
	 * 根据手指数目的变化或者按钮状态的变化，调整手势和界面效果
	 * @param oldCount
	 * @param newCount
	 * @param pointers
	 */
	public void dealFingerChanged(int oldCount,int newCount,PointerState[] pointers,MotionEvent event)
	{
		// No gesture is built while a non-new mode is still selecting.
		if(this.mode != MODE_NEW && editingGeometryId <= 0)
			return;
		fingerCount = newCount;
		// An equal count of 1 is let through on purpose: PadStateListener calls with old and new
		// equal, so pressing another pad while one finger is down ends the current gesture and
		// starts the matching one.
		if(fingerCount == oldCount && fingerCount != 1) //手指数目未变，且不是单指状态，不处理
			return ;
		// For example 2 to 3 or 3 to 2 fingers keeps the running zoom; only 2 to 1 rebuilds a
		// single-finger gesture.
		if(oldCount >=2 && newCount >= 2)//2指以上向多指变化，且已经在多点触摸，不处理
			return;
		// -1 comes only from onGestureCancel; the gesture is cancelled rather than ended and the
		// count resets to 0.
		if(newCount == -1)
		{
			if(gesture != null)
			{
				gesture.doCancel(event);
			}
			gesture = null;
			fingerCount = 0;
			return;
		}
		if(gesture != null)
		{
			// The previous gesture is always ended before its replacement starts, so a switch
			// commits what the old one did.
			gesture.doEnd(pointers,event);
		}
		 
		switch(newCount)
		{
		case 0: //都松开
			gesture = null;
			break;
		case 1: //一指按下
			// Pad priority is add, move, insert, delete, then the move and copy modes' drag pad;
			// with no pad pressed a single finger pans.
			if(addPad != null && addPad.isPressing())
				gesture = new DrawLinePointGesture(this.getView(),polygonCache);
			else if(movePad != null && movePad.isPressing())
				gesture = new DragLinePointGesture(this.getView(),polygonCache);
			else if(insertPad != null && insertPad.isPressing())
				gesture = new InsertLinePointGesture(this.getView(),polygonCache);
			else if(deletePad != null && deletePad.isPressing())
				gesture = new DeleteLinePointGesture(this.getView(),polygonCache);
			else if(dragPad != null && dragPad.isPressing())
				gesture = new DragLineGesture(this.getView(),polygonCache);
			else
				gesture = new DragGesture(this.getView());
			break;
		case 2: //两指
			// Two fingers always zoom, whatever pad is pressed.
			gesture = new ZoomGesture(this.getView());
			break;
		}
		
		if(gesture != null)
		{
			gesture.doStart(pointers,event);
		}
		
	}
	/** 手指按下了屏幕
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureStart()
	 */
	public boolean onGestureStart(PointerState pointer, MotionEvent event)
	{
		// A first touch is fed in as a change from 0 to 1 finger.
		dealFingerChanged(0,1,new PointerState[]{pointer},event);
		getView().viewInvalidate();
		return false; //继续传递消息
	}
	/**手指离开屏幕
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureEnd()
	 */
	public boolean onGestureEnd(PointerState pointer, MotionEvent event)
	{
		dealFingerChanged(1,0,new PointerState[]{pointer},event); //由于手指已经离开了屏幕，所以参数中手指数目为1，当前手指数目为0
		// After the last finger lifts, the view commits the matrix that drag or zoom changed.
		getView().commitMatrix();
		return false; //继续传递消息
	}
	/**手指数目发生变化，有新挪入的手指或有移开的手指
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureFingerChanged()
	 */
	public boolean onGestureFingerChanged(PointerState[] states,PointerState stateChanged,boolean bAdded,MotionEvent event)
	{
		int curFingers = states.length;
		// Old count is one less when a finger was added, one more when removed: states of length 1
		// with bAdded false gives old 2, new 1.
		int oldFingers = states.length - (bAdded?1:-1);
		dealFingerChanged(oldFingers,curFingers,states,event);
		return false; //继续传递消息
	}
	/**有指头移动
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureMove()
	 */
	public boolean onGestureMove(PointerState[] pointers,MotionEvent event)
	{
		if(gesture != null)
		{
			gesture.doTouchMove(pointers,event);
		}
		getView().viewInvalidate();
		return false; //继续传递消息
	}
	/**各指头滑动事件终止
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureCancel()
	 */
	public boolean onGestureCancel(MotionEvent event)
	{
		// -1 tells dealFingerChanged to cancel instead of end.
		dealFingerChanged(fingerCount,-1,null,event); //手指数为-1，无手指按下
		return false; //继续传递消息
	}
	
	private class PadStateListener implements HoldingTouchPadListener
	{
		@Override
		public void onPadStateChanged(boolean bPressingOld,boolean bPressing,boolean bHoldingOld,boolean bHolding,MotionEvent event)
		{
			// Passing the same count for old and new makes dealFingerChanged rebuild the gesture
			// from the new pad state.
			dealFingerChanged(fingerCount,fingerCount,getClassAStates(),event);
		}
	}
	/**绘制界面
	 * @see com.PeldeNex.edit.TouchEditListener#onCanvasDraw(android.graphics.Canvas)
	 */
	public void onCanvasDraw(Canvas canvas)
	{
		// While selecting, only the selector's drawing is shown.
		if(this.mode != MODE_NEW && editingGeometryId <= 0)
		{
			this.getSelector().onCanvasDraw(canvas);
			return;
		}
		// In the two modify modes the stored polygon is drawn into an offscreen bitmap under the
		// cache; new and copy modes skip this.
		if(this.mode == MODE_MODIFY_MOVE|| this.mode == MODE_MODIFY_NODE)
		{
			if(editingGeometryId > 0)
			{
			    Bitmap bitmap = Bitmap.createBitmap(this.getView().getViewWidth(),this.getView().getViewHeight(),Bitmap.Config.ARGB_8888);
			    AoRender render = new AoRender(bitmap);
			    render.setRenderSize(this.getView().getViewWidth(),this.getView().getViewHeight());
				// The view's bottom-left corner, converted to map coordinates, is given to the
				// renderer as its drawing origin together with the scale.
				double[] xy = this.getView().WCoordToMCoord(0, this.getView().getViewHeight());
				render.setDrawParam(xy[0], xy[1], this.getView().getScale());
			    render.drawPolygon(this.getView().getMap().getCurPolygonArea(),editingGeometryId,(short)10);
			    render.deleteRender();
			    // When the view is redrawing, the bitmap is drawn untransformed; otherwise the
			    // view's current matrix is applied to it.
			    if(this.getView().getRedraw())
			    {
			    	canvas.drawBitmap(bitmap,new Matrix(), new Paint());
			    }
			    else
			    {
				    canvas.drawBitmap(bitmap,this.getView().getMatrix(), new Paint());
			    }
			}
		}
		// The cache is drawn over the stored polygon, then super draws on top.
		polygonCache.drawPolygon(canvas);
	    super.onCanvasDraw(canvas);
	}
	/**闪烁超时交给选择器处理
	 * @see com.PeldeNex.edit.TouchEditListener#onFlashTimeout()
	 */
	public boolean onFlashTimeout(AoSelectPool selectPool)
	{
		// Flash timeouts always go to the selector, in either phase.
		return this.getSelector().onFlashTimeout(selectPool);
	}
	/**选择操作完成
	 * @see com.PeldeNex.edit.TouchEditListener#onSelectOK()
	 */
	public boolean onSelectOK()
	{
		boolean bResult = false;
		// Only in the selecting phase: the first pooled polygon is loaded into the cache and
		// opened for editing, and flashing ends.
		if(this.mode != MODE_NEW && editingGeometryId <= 0)
		{
			AoSelectPool selectPool = this.getView().getSelectPool();
			// A null pool counts as empty, so nothing is loaded.
			int count = selectPool != null?selectPool.getPoolEntityCount():0;
			// Only the first entity in the pool is checked and used.
			if(count > 0 && selectPool.getEntityType(0) == GeoClassType.POLYGON)
			{
				editingGeometryId = selectPool.getEntityID(0);
				lastGeometryId = editingGeometryId;
				PolygonEntry entry = (PolygonEntry)selectPool.getEntityWorkArea(0).getGeometryEntry(editingGeometryId);
				// The stored ring repeats its first point at the end; getEntry closes it again.
				double[] pnts = entry.entity.getRing(0).getPointsXYArrayClone();
				int n = pnts.length;
				// A ring [0,0, 10,0, 10,10, 0,0] has n = 8 and equal ends, so it is cut to 6
				// values, three points; n >= 4 means at least two points remain to compare.
				if(n >= 4 && pnts[0] == pnts[n-2] && pnts[1] == pnts[n-1])
					pnts = java.util.Arrays.copyOf(pnts, n-2);
				polygonCache.setPoints(pnts);
				// The cache gets a clone of the stored info rather than the entry's own object.
				polygonCache.setInfo(entry.info.clone());
				bResult = true;
			}
			// Flashing ends whether or not a polygon was loaded.
			this.getView().endFlash();
		}
		return bResult;
	}
	/**上面的选择或编辑：确定
	 * @see com.PeldeNex.edit.TouchEditListener#onEditOk()
	 */
	public boolean onEditOk()
	{
		if(this.mode != MODE_NEW && editingGeometryId <= 0)
		{
			return this.getSelector().onEditOk();
		}
		else
		{
			boolean bEditSuccess = false;
			// Fewer than three cached points gives null, so OK fails and nothing is written.
			PolygonEntry entry = this.getEntry();
			WorkArea wa = this.getView().getMap().getCurPolygonArea();
			if(entry != null && wa != null && (this.mode == MODE_NEW || this.mode == MODE_COPY))
			{
				
				// In MODE_COPY editingGeometryId still holds the source id; appending adds a new
				// entry, leaves the source, and replaces the id with the new one.
				editingGeometryId = 0;
				editingGeometryId = wa.appendGeometryEntry(entry);
				// A positive id from append counts as success.
				bEditSuccess = editingGeometryId > 0;
			}
			else if (entry != null && wa != null && (this.mode == MODE_MODIFY_MOVE || this.mode == MODE_MODIFY_NODE))
			{
				// Modify modes overwrite the polygon opened in onSelectOK under the same id.
				bEditSuccess = wa.updateGeometryEntry(editingGeometryId, entry);
			}
			if(bEditSuccess)
			{
				// On success the cache is emptied, the pool cleared and the view refreshed;
				// lastGeometryId keeps the written id while editingGeometryId drops to 0.
				polygonCache = new CachePolygon(this.getView());
				this.getView().clearSelectPool();
				this.getView().updateView(); //刷新屏幕
				lastGeometryId = editingGeometryId;
				editingGeometryId = 0;
			}
			return bEditSuccess;
		}
	} 
	
	/**
	 * Id of the polygon last opened or written, kept after editingGeometryId resets.
	 */
	protected int getLastGeometryId()
	{
		return lastGeometryId;
	}
	
	/**上面的编辑或选择：撤消
	 * @see com.PeldeNex.edit.TouchEditListener#onEditCancel()
	 */
	public boolean onEditCancel()
	{
		// Cancel starts an empty point cache and resets the open geometry id.
		if(this.mode != MODE_NEW)
		{
			// Non-new modes also cancel the selector's pending choice.
			this.getSelector().onEditCancel();
		}
		polygonCache = new CachePolygon(this.getView());
		this.getView().viewInvalidate();
		editingGeometryId = 0;
		return true; 
	}
	
	/**由缓存的点生成面图元，点数少于3时返回null
	 */
	public PolygonEntry getEntry()
	{
		// Three points are the fewest that make a ring.
		if(this.polygonCache.getPointCount() < 3)
			return null;
		// Points come as interleaved x,y values, so the point count is pnts.length / 2.
		double[] pnts = this.polygonCache.getActualMCPoints();
		ILine[] parts= new ILine[1];
		// The line holds one slot more than the points: a triangle's 6 values give 3 points and 4
		// slots, the last for the closing point.
		parts[0] = new GeoLine(pnts.length/2+1);
		parts[0].setPoints(pnts, 0, 0, pnts.length/2);
		parts[0].setPoints(pnts, 0, pnts.length/2, 1); //闭合
		ILinearRing[] rings = new ILinearRing[1];
		rings[0] = new GeoLinearRing(parts);
		GeoPolygon polygon = new GeoPolygon(rings);
		return new PolygonEntry(polygon,this.polygonCache.getPolygonInfo());
	}
}
