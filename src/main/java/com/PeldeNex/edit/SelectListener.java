/*
 * Lets the user place a blinking cross on the map and select the point, line or polygon beneath
 * it. Touch callbacks feed dealFingerChanged, which ends the current gesture and starts one by
 * finger count and pad state: with the pad pressed one finger drags the cross, otherwise one
 * finger pans, and two fingers zoom. The cross's map position lives in anchor and a screen shift
 * in offset, arrays shared with the gestures and read by onCanvasDraw. A self-reposting runnable
 * toggles blinkOn to swap the cross colour. onEditOk converts anchor to screen coordinates, runs
 * the view's selection for geoType, and on a hit starts flashing.
 */
package com.PeldeNex.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.gesture.IFixedFingerGesture;
import com.PeldeNex.edit.gesture.SelectDragCrossGesture;
import com.PeldeNex.edit.gesture.SelectDragGesture;
import com.PeldeNex.edit.gesture.SelectZoomGesture;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.edit.pad.HoldingTouchPad.HoldingTouchPadListener;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.util.DisplayHelper;
import com.PeldeNex.util.RelativeRect;
import com.PeldeNex.util.RelativeRect.HorizontalBase;
import com.PeldeNex.util.RelativeRect.VerticalBase;

/**
 * 选择程序。按住按钮拖动时显示一闪烁的十字，提供选择。
 */
public class SelectListener extends AoViewTouchListener implements HoldingTouchPadListener
{
	private HoldingTouchPad pad;
	private GeoClassType geoType;
	private int fingerCount = 0;
	private IFixedFingerGesture gesture;
	/**
	 * Cross position in map coordinates; the same array is given to SelectDragCrossGesture and
	 * read when drawing and selecting.
	 */
	double[] anchor = new double[2];
	/**
	 * Screen shift in pixels shared with the pan and zoom gestures and added to the cross when
	 * drawn.
	 */
	float[] offset = new float[2];
	/**
	 * False until the first pad-pressed drag; onEditOk does nothing without it, and a hit or
	 * cancel clears it.
	 */
	private boolean crossPlaced = false;
	private boolean blinkOn = false;
	/**
	 * Checked by the blink runnable before each repost.
	 */
	private boolean running = true;
	
	/**
	 * @param view
	 * @param geoType 圆点,线或面类型
	 */
	public SelectListener(IAoView view,GeoClassType geoType)
	{
		super(view);
		this.geoType = geoType;
		pad = new HoldingTouchPad(view,new RelativeRect(VerticalBase.BOTTOM,HorizontalBase.LEFT,10,10,50,50));
		this.addSpecialTouchPad(pad);
		pad.setListener(this);
		// Two flashes per flash cycle.
		this.setFlashCount(2);
		// This runnable reposts itself every 600 ms, toggling blinkOn so the cross alternates red
		// and green, until finalize clears running when the view replaces this listener.
		this.getView().viewPost(new Runnable()
		{
			public void run()
			{
				if(!running)
					return;
				blinkOn = !blinkOn;
				getView().viewPostDelayed(this,600);
				getView().viewInvalidate();
			}
		});
		this.getView().viewInvalidate();
	}
	/**
	 * Clearing running stops the blink loop at its next run.
	 */
	public void finalize()
	{
		running = false;
	}
	/** 
	 * 根据手指数目的变化或者按钮状态的变化，调整手势和界面效果
	 * @param oldCount
	 * @param newCount
	 * @param pointers
	 */
	public void dealFingerChanged(int oldCount,int newCount,PointerState[] pointers,MotionEvent event)
	{
		// Unlike the polygon editor, gestures are built in every state.
		fingerCount = newCount;
		if(fingerCount == oldCount && fingerCount != 1) //手指数目未变，且不是单指状态，不处理
			return ;
		if(oldCount >=2 && newCount >= 2)//2指以上向多指变化，且已经在多点触摸，不处理
			return;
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
			gesture.doEnd(pointers,event);
		}
		
		// Offset is zeroed before each new gesture so shifts from a finished pan are not added
		// again.
		offset[0] = 0;
		offset[1] = 0;
		
		switch(newCount)
		{
		case 0: //都松开
			gesture = null;
			break;
		case 1: //一指按下
			if(pad.isPressing())
			{
				// crossPlaced is passed before being set, so the first drag learns no cross was
				// yet placed.
				gesture = new SelectDragCrossGesture(this.getView(),this.anchor,this.crossPlaced);
				if(!this.crossPlaced)
				{
					this.crossPlaced = true;
				}
			}
			else
				gesture = new SelectDragGesture(this.getView(),offset);
			break;
		case 2: //两指
			// With a cross placed the zoom gesture receives the cross's screen position in offset;
			// otherwise offset stays 0,0.
			if(this.crossPlaced)
			{
				//anchor中保存的是十字对应的地图坐标
				float[] WCoord = this.getView().MCoordToWCoord(anchor[0], anchor[1]);
				offset[0] = WCoord[0];
				offset[1] = WCoord[1];
			}
			gesture = new SelectZoomGesture(this.getView(),offset);
			break;
		}
		
		if(gesture != null)
			gesture.doStart(pointers,event);
	}
	/** 手指按下了屏幕
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureStart()
	 */
	public boolean onGestureStart(PointerState pointer, MotionEvent event)
	{
		dealFingerChanged(0,1,new PointerState[]{pointer},event);
		return false; //继续传递消息
	}
	/**手指离开屏幕
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureEnd()
	 */
	public boolean onGestureEnd(PointerState pointer, MotionEvent event)
	{
		dealFingerChanged(1,0,new PointerState[]{pointer},event); //由于手指已经离开了屏幕，所以参数中手指数目为1，当前手指数目为0
		getView().commitMatrix();
		return false; //继续传递消息
	}
	/**手指数目发生变化，有新挪入的手指或有移开的手指
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureFingerChanged()
	 */
	public boolean onGestureFingerChanged(PointerState[] states,PointerState stateChanged,boolean bAdded,MotionEvent event)
	{
		int curFingers = states.length;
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
		return false; //继续传递消息
	}
	/**各指头滑动事件终止
	 * @see com.PeldeNex.edit.ComplexEditTouchListener#onGestureCancel()
	 */
	public boolean onGestureCancel(MotionEvent event)
	{
		dealFingerChanged(fingerCount,-1,null,event); //手指数为-1，无手指按下
		return false; //继续传递消息
	}
	/**选择按钮状态改变时调整手势
	 */
	public void onPadStateChanged(boolean bPressingOld,boolean bPressing,boolean bHoldingOld,boolean bHolding,MotionEvent event)
	{
		dealFingerChanged(fingerCount,fingerCount,getClassAStates(),event);
	}
	public void onCanvasDraw(Canvas canvas)
	{
		if(this.crossPlaced)
		{
			// Each arm reaches 25 dip from the centre, so each line is 50 dip long.
			float px = DisplayHelper.dip2px(this.getView().getViewContext(),25);
			Paint paint = new Paint();
			if(blinkOn)
			{
				paint.setColor(Color.RED);
			}				
			else
			{
				paint.setColor(Color.GREEN);
			}
			float[] WCoord = getView().MCoordToWCoord(anchor[0], anchor[1]);
			WCoord[0] += offset[0];
			WCoord[1] += offset[1];
			canvas.drawLine(WCoord[0]-px,WCoord[1],WCoord[0]+px,WCoord[1], paint);
			canvas.drawLine(WCoord[0],WCoord[1]-px,WCoord[0],WCoord[1]+px, paint);
		}
		super.onCanvasDraw(canvas);
	}
	/**上面的编辑或选择：确定
	 * @see com.PeldeNex.edit.TouchEditListener#onEditOk()
	 */
	public boolean onEditOk()
	{
		// Without a cross there is nothing to select and false is returned.
		if(!this.crossPlaced)
			return false;
		boolean result = false;
		AoSelectPool selectPool = null;
		// The views' select methods take screen coordinates, so anchor is converted first.
		float[] xy = getView().MCoordToWCoord(anchor[0], anchor[1]);
		switch(geoType)
		{
		case POINT:
			selectPool = this.getView().selectPoint(xy[0],xy[1]);
			break;
		case LINE:
			selectPool = this.getView().selectLine(xy[0],xy[1]);
			break;
		case POLYGON:
			selectPool = this.getView().selectPolygon(xy[0],xy[1]);
			break;
		}
		// On a hit the cross is removed and the pool flashes; a miss keeps the cross so the user
		// can move it and try again.
		if(selectPool != null && selectPool.getPoolEntityCount() > 0)
		{
			this.crossPlaced = false;
			this.getView().beginFlash(selectPool); //改选择池，触发闪烁
			result = true;
		}
		else
		{
			System.out.println("select no entity");
		}
		return result;
	}
	/**上面的选择或编辑：撤消
	 * @see com.PeldeNex.edit.TouchEditListener#onEditCancel()
	 */
	public boolean onEditCancel()
	{
		// Cancel only hides the cross; anchor keeps its value.
		this.crossPlaced = false;
		return true; 
	}
	
}
