/*
 * Tracks two flags, a toggled pressing state and a finger-down holding state, and draws the pad
 * from them. onTouch maps the touch listener's pointer modes to changeState calls. changeState
 * notifies the listener only when the effective pressed state (pressing or holding) or the holding
 * flag actually changes. Pads listed as exclusive are released when this one is toggled on.
 */
package com.PeldeNex.edit.pad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.edit.ComplexEditTouchListener;
import com.PeldeNex.edit.ComplexEditTouchListener.PadTouchMode;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.util.DisplayHelper;
import com.PeldeNex.util.RelativeRect;

/**
 * 地图上的按钮。轻点一次切换"按下"状态(选中的工具)，互斥按钮之间如同单选按钮；
 * 手指按在按钮上为"按住"状态，按住也算按下。
 */
public class HoldingTouchPad implements ComplexEditTouchListener.SpecialTouchPad {

	/**
	 * Receives the old and new effective pressed state, the old and new holding flag, and the
	 * event that caused the change.
	 */
	public interface HoldingTouchPadListener {
		void onPadStateChanged(boolean pressingOld, boolean pressingNew,
				boolean holdingOld, boolean holdingNew, MotionEvent event);
	}

	/**
	 * 编辑框模式: 为真时选择须等松开所有手指后才算完成
	 */
	private static boolean editMode = false;

	public static boolean getEditMode() {
		return editMode;
	}

	private IAoView view;
	private RelativeRect relativeRect;
	private HoldingTouchPadListener listener = null;
	/**
	 * May include this pad, which the release loop skips.
	 */
	private HoldingTouchPad[] exclusivePads = null;
	private String label = null;
	private boolean pressing = false;
	private boolean holding = false;

	public HoldingTouchPad(IAoView view, RelativeRect rect) {
		this.view = view;
		this.relativeRect = rect;
	}

	/**
	 * Sets the toggle directly, without notifying the listener or redrawing.
	 */
	public void setPadPressing() {
		pressing = true;
	}

	public void setListener(HoldingTouchPadListener listener) {
		this.listener = listener;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setExclusivePads(HoldingTouchPad[] pads) {
		exclusivePads = pads;
	}

	/** 按住也算按下 */
	public boolean isPressing() {
		return pressing || holding;
	}

	public boolean isHolding() {
		return holding;
	}

	/** 按钮在视图中的像素矩形, 由dp单位的相对矩形和视图当前大小得出 */
	private RectF getPadRect() {
		Context context = view.getViewContext();
		return DisplayHelper.dip2px(context, relativeRect.getRectF(
				DisplayHelper.px2dip(context, view.getViewHeight()),
				DisplayHelper.px2dip(context, view.getViewWidth())));
	}

	/**
	 * Tracing a tap on an unpressed pad: finger down reports (false, true, false, true). The lift
	 * then sets pressing and clears holding, reporting (true, true, true, false), since the pad
	 * stays effectively pressed.
	 */
	private void changeState(boolean newPressing, boolean newHolding, MotionEvent e) {
		boolean pressingOld = isPressing();
		boolean holdingOld = holding;
		pressing = newPressing;
		holding = newHolding;
		if (listener != null && (pressingOld != isPressing() || holdingOld != holding))
			listener.onPadStateChanged(pressingOld, isPressing(), holdingOld, holding, e);
	}

	@Override
	public boolean onTouch(ComplexEditTouchListener sender,
			PointerState[] myPointers, PointerState[] allPointers,
			MotionEvent e, PadTouchMode tm, PointerState changedState) {
		switch (tm) {
		case POINTER_ADD:
			changeState(pressing, true, e);
			break;
		case POINTER_END:
			// 松开即完成一次轻点: 切换按下状态, 按下时弹起其他互斥按钮
			if (!pressing && exclusivePads != null) {
				for (HoldingTouchPad pad : exclusivePads) {
					if (pad != this)
						pad.changeState(false, pad.holding, e);
				}
			}
			changeState(!pressing, false, e);
			break;
		case POINTER_CANCEL:
			// A cancelled touch drops holding but leaves the toggle unchanged.
			changeState(pressing, false, e);
			break;
		default:
			break;
		}
		view.viewInvalidate();
		// 地图上手指的手势继续进行
		return false;
	}

	@Override
	public boolean onCanvasDraw(ComplexEditTouchListener sender, Canvas canvas) {
		RectF rect = getPadRect();
		Paint paint = new Paint();
		// The holding colour takes precedence over the pressing colour.
		if (holding)
			paint.setColor(Color.rgb(255, 140, 0));
		else if (pressing)
			paint.setColor(Color.rgb(30, 90, 200));
		else
			paint.setColor(Color.LTGRAY);
		canvas.drawRect(rect, paint);
		if (label != null) {
			paint.setColor(pressing || holding ? Color.WHITE : Color.BLACK);
			// Text size is a third of the pad height, and the baseline sits a third of that below
			// centre, so the text lands about mid-pad.
			paint.setTextSize(rect.height() / 3);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(label, rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
		}
		return false;
	}

	@Override
	public boolean contains(float x, float y) {
		return getPadRect().contains(x, y);
	}
}
