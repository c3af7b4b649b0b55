/*
 * Default touch handler for an IAoView. onTouch feeds each event to a GestureDetector, which calls
 * back this object's own gesture methods, and each of these consumes the event. AoView calls the
 * drawing hooks during onDraw and reads the flash count in its flash handler; subclasses override
 * the empty hooks.
 */
package com.PeldeNex.render;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.base.IAoView;

public class BaseTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
	private IAoView view = null;
	protected GestureDetector mGestureDetector = null;
	/**
	 * -1 by default, which AoView's flash handler treats as flashing without limit; a value n >= 0
	 * ends flashing after n ticks and triggers onFlashTimeout.
	 */
	protected int mFlashCount = -1;

	/** 
	 * 构造函数,将实现手势动作的视图保存和初始化手势
	 * @param v 地图视图
	 */
	public BaseTouchListener(IAoView v)
	{
		view = v;
		// The detector needs the view's Context and reports gestures back to this listener.
		mGestureDetector = new GestureDetector(view.getViewContext(), this);
	}

	/** 获取对应的视图 */
	public IAoView getView()
	{
		return view;
	}

	/** 设置闪烁的频次，单位是次数，小于0则一直闪烁 */
	public void setFlashCount(int iFlashCount)
	{
		mFlashCount = iFlashCount;
	}

	/** 获取闪烁的频次，单位是次数，小于0则一直闪烁 (Default is -1.)*/
	public int getFlashCount()
	{
		return mFlashCount;
	}
	
	/** 绘图前进行，继承类需要重写 */
	public void onBitmapDraw(Bitmap bitmap)
	{

	}

	/** 需要重画时负责事件 */
	public void onCanvasDraw(Canvas canvas)
	{

	}
	
	/** 清除所有图元，继承类需要重写 */
	public void clearDraw()
	{

	}
	
	/** 提交编辑操作，成功返回真，继承类需要重写 */
	public boolean onEditOk()
	{
		return true;
	}

	/** 放弃编辑操作，成功返回真，继承类需要重写 */
	public boolean onEditCancel()
	{
		return true;
	}
	
	/** 返回扩展函数列表，继承类需要重写 */
	public String[] getExtendFunctions()
	{
		return new String[0];
	}
	
	/** 调用扩展函数,id为函数在列表中的项目,param为参数，继承类需要重写 */
	public boolean callFunction(int id, Object param)
	{
		// The base class offers no extend functions, so every call throws; subclasses that return
		// names from getExtendFunctions override this.
		throw new RuntimeException("didn't implement callFunction to deal with extend functions");
	}
	
	/** 当闪烁时间到达时会调用该函数，继承类需要重写 */
	public boolean onFlashTimeout(AoSelectPool pool)
	{
		// AoView calls this after ending the flash, passing its current select pool, and ignores
		// the result.
		return true;
	}

	/** 响应外部返回的调用结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	/** 析构函数 */
	@Override
	public void finalize()
	{
		
	}

	
	/** 接收触屏事件，交给手势检测器处理 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The detector's result goes back to the View, so the listener consumes an event exactly
		// when the matching gesture callback does.
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent ev)
	{
		// Returning true on the down event marks it handled, so the view keeps sending the rest of
		// the gesture.
		return true;
	}
	
	/** 用户轻拍触摸屏，由1个MotionEvent ACTION_UP触发 */
	@Override
	public boolean onSingleTapUp(MotionEvent ev)
	{
		return true;
	}

	/** 用户按下触摸屏并拖动 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return true;
	}

	/** 用户按下触摸屏、快速移动后松开即触发这个事件 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	/** 用户双击触掩屏 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return true;
	}

	/** 双击手势中发生的事件，包括按下、移动和抬起 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return true;
	}

	/** 用户单击触摸屏 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return true;
	}
}
