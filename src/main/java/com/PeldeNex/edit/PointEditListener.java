/*
 * Edits a single point on the map view. In new mode the cached point is placed and dragged right
 * away; in modify and copy modes a selector first picks an existing point, whose geometry, info
 * and data are copied into the cache. While editing, the inherited gesture callbacks feed
 * dealFingerChanged, which switches between point drag, map pan and zoom by finger count and the
 * holding pad; otherwise the lazily built ModifySelectListener handles touches and drawing. A
 * self-rescheduling runnable makes the cached point blink, and onEditOk appends or updates the
 * entry in the current point work area.
 */
package com.PeldeNex.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.PointType;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.ComplexEditTouchListener.PointerState;
import com.PeldeNex.edit.gesture.DragGesture;
import com.PeldeNex.edit.gesture.DragPointGesture;
import com.PeldeNex.edit.gesture.IFixedFingerGesture;
import com.PeldeNex.edit.gesture.ZoomGesture;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.render.BaseTouchListener;
import com.PeldeNex.ui.NoteInfoActivity;
import com.PeldeNex.ui.SubInfoActivity;
import com.PeldeNex.util.DisplayHelper;
import com.PeldeNex.util.RelativeRect;

/**
 * 点编辑监听器。 功能：负责点的绘制、拖动以及保存到当前点工作区。
 * 扩展功能按钮：0为注记内容的编辑，1为点参数的编辑
 * 参数的设置，通过添加的点的参数的UI编辑获得
 */

public class PointEditListener extends ModifyEditListener implements
		HoldingTouchPad.HoldingTouchPadListener
{
	/**
	 * Edit modes passed to the constructor: MODE_NEW edits at once, while MODE_MODIFY and
	 * MODE_COPY first need a point selected, with MODIFY updating it in place and COPY saving it
	 * as a new entry.
	 */
	public static int MODE_NEW = 0;
	public static int MODE_MODIFY = 1;
	public static int MODE_COPY = 2;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Editing state means new mode or a selected point; any other touch goes to the selector
		// so a point can be picked.
		if (mode == MODE_NEW || selectedEntityId > 0) {
			Log.d("PeldeNex", "Not True");
			return super.onTouch(view, event);
		}

		return this.getSelector().onTouch(view, event);
	}

	private PointType defType = PointType.SubImage;
	/**
	 * Last count seen by dealFingerChanged; onGestureCancel and onPadStateChanged reuse it as the
	 * old count.
	 */
	private int fingerCount = 0;
	private IFixedFingerGesture fingerGesture;
	/**
	 * Working copy of the edited point; getEntry saves clones of it, and onSelectOK replaces it.
	 */
	private CachePoint cachePoint;
	private boolean flashOn = false;// 闪烁绘制的开关状态
	/**
	 * Above zero, this switches touch, drawing and saving into editing state; dropPoint resets it
	 * to zero.
	 */
	private int selectedEntityId = 0;

	/**
	 * Keeps the last picked or saved id after selectedEntityId is reset, for getLastGeometryId.
	 */
	private int lastGeometryId;

	private int mode = MODE_NEW;

	private BaseTouchListener selector = null;

	private HoldingTouchPad touchPad;

	/**
	 * Cleared in finalize so the flash runnable stops rescheduling itself.
	 */
	private boolean running = true;

	@Override
	public String[] getExtendFunctions() {
		if (PeldeNexApplication.isChinese())
			return new String[] { "注记", "参数" };
		return new String[] { "Note", "Param" };
	}

	@Override
	public boolean callFunction(int index, Object param) {
		switch (index) {
		case 0:// 注记
			// The dialog opens only for a non-empty cache holding a Note; otherwise the call still
			// returns true.
			if (!cachePoint.isEmpty()
					&& cachePoint.getPointEntry().info.getType() == PointType.Note)// 如果当前已经选的是注记，那么弹出Alert框编辑内容
			{
				// 显示一个编辑框去编辑
				editNoteText();// 弹出框确定修改
				// show() does not block, so this redraw runs before the user answers; the OK
				// handler redraws again after writing the text.
				this.getView().viewInvalidate();
			}
			return true;
		case 1:// 参数
			// Only Note and SubImage start an activity; index 1 returns true even when none
			// starts.
			Bundle bundle = new Bundle();
			PointType ptype = cachePoint.getPointInfo().getType();
			if (ptype == PointType.Note) {
				// The point info is handed over through app task data, and only its id travels in
				// the intent under BUNDLE_INFO. Request codes CODE_NOTEINFO and CODE_SUBINFO are
				// matched in onActivityResult. Other point types start nothing.
				int pi_id = PeldeNexApplication.getCurrentApp()
						.addInAppTaskData(cachePoint.getPointInfo());
				bundle.putInt(NoteInfoActivity.BUNDLE_INFO, pi_id);
				Intent intent = new Intent(this.getView().getViewContext(),
						NoteInfoActivity.class);
				intent.putExtras(bundle);

				getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_NOTEINFO);
			} else if (ptype == PointType.SubImage) {
				int pi_id = PeldeNexApplication.getCurrentApp()
						.addInAppTaskData(cachePoint.getPointInfo());
				bundle.putInt(SubInfoActivity.BUNDLE_INFO, pi_id);
				Intent intent = new Intent(this.getView().getViewContext(),
						SubInfoActivity.class);
				intent.putExtras(bundle);

				getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_SUBINFO);
			}

			return true;
		}
		return false;
	}

	/**
	 * OK writes the typed text into the cached entry only and Cancel changes nothing, so the work
	 * area sees the text only after onEditOk.
	 */
	private void editNoteText() {
		Context context = this.getView().getViewContext();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 添加一个EditText控件
		final EditText iet = new EditText(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 20 dp side margins converted to pixels for this display.
		lp.leftMargin = (int) DisplayHelper.dip2px(context, 20);
		lp.rightMargin = (int) DisplayHelper.dip2px(context, 20);
		iet.setGravity(android.view.Gravity.FILL_HORIZONTAL);
		iet.setInputType(InputType.TYPE_CLASS_TEXT);
		linearLayout.addView(iet, lp);// 设置宽度
		// 显示当前的注记内容
		iet.setText(this.cachePoint.getPointEntry().data);
		// The click handlers read the typed text through this field.
		noteEditor = iet;
		AlertDialog dialog=null;
		// Both branches build the same dialog and differ only in their labels.
		if (PeldeNexApplication.isChinese())
			dialog = new AlertDialog.Builder(context)
					.setTitle("输入注记内容")
					.setView(linearLayout)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 这里获取输入框中的内容
									cachePoint.getPointEntry().data = noteEditor
											.getText().toString();
									getView().viewInvalidate();
									return;
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		else {
			dialog = new AlertDialog.Builder(context)
					.setTitle("Input Note")
					.setView(linearLayout)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 这里获取输入框中的内容
									cachePoint.getPointEntry().data = noteEditor
											.getText().toString();
									getView().viewInvalidate();
									return;
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		}
			dialog.show();

	}

	private EditText noteEditor = null;


	/**
	 * Built on first use and reused; it selects POINT class entities and reports back to this
	 * listener.
	 */
	protected BaseTouchListener getSelector() {
		if (selector == null) {
			selector = new ModifySelectListener(getView(), GeoClassType.POINT,this);

		}
		return selector;
	}
	
	public void finalize()
	{
		running = false;
	}

	public PointEditListener(IAoView view, int mode) {
		this(view, mode, PointType.SubImage);
	}

	public PointEditListener(IAoView view, int mode, PointType defType) {
		super(view);
		this.mode = mode; 
		this.defType = defType;

		// While this pad is pressed, a one-finger drag moves the point instead of panning the map.
		touchPad = new HoldingTouchPad(view, new RelativeRect(
				RelativeRect.VerticalBase.BOTTOM,
				RelativeRect.HorizontalBase.LEFT, 60, 10, 50, 50));
		touchPad.setPadPressing();
		this.addSpecialTouchPad(touchPad);

		this.cachePoint = new CachePoint(view, defType);

		touchPad.setListener(this);

		setFlashCount(0);
		// Each run toggles flashOn, schedules itself 300 ms later and redraws, so the cached point
		// shows for 300 ms and hides for 300 ms until running is false.
		getView().viewPost(new Runnable() {

			@Override
			public void run() {
				if(!running)
					return;
				flashOn = !flashOn;
				getView().viewPostDelayed(this, 300);
				getView().viewInvalidate();
			}

		});

	}

	public PointType getDefType() {
		return defType;
	}

	public void setDefType(PointType mDefType) {
		this.defType = mDefType;
	}

	/**
	 * The old gesture is ended, or cancelled for -1, and a new one started with the same pointers.
	 * Example: one finger with the pad pressed gives DragPointGesture; adding a second ends it and
	 * starts ZoomGesture; lifting one of two ends the zoom and starts a new one-finger gesture.
	 */
	public void dealFingerChanged(int fingerOld, int fingerNew,
			PointerState[] pointers, MotionEvent event) {

		if (mode == MODE_NEW || selectedEntityId > 0) {
			fingerCount = fingerNew;
			// Equal counts return early except for one finger, which lets onPadStateChanged
			// rebuild a drag when the pad toggles.
			if (fingerNew == fingerOld && fingerNew != 1)// 在拖动的过程中也需要进行处理
				return;
			if (fingerOld >= 2 && fingerNew >= 2) {// 已经在处理双点的过程中，更换了其中的手指，这种情况是不需要理会的(手指按压的偶尔会出现的抖动问题)
				return;
			}

			IFixedFingerGesture oldGesture = this.fingerGesture;
			// -1 marks a cancelled touch sequence: the gesture is cancelled rather than ended and
			// the count resets to zero.
			if (fingerNew == -1) {
				if (oldGesture != null) {
					oldGesture.doCancel(event);
				}
				fingerGesture = null;
				fingerCount = 0;
				return;
			}

			if (oldGesture != null)
				oldGesture.doEnd(pointers, event);

			switch (fingerNew) {
			case 0:
				this.fingerGesture = null;
				break;
			// Pressing the pad drags the cached point; otherwise the map is panned.
			case 1:
				if (this.touchPad.isPressing())
					fingerGesture = new DragPointGesture(getView(), cachePoint);
				else
					fingerGesture = new DragGesture(getView());
				break;
			case 2:
				fingerGesture = new ZoomGesture(getView());
				break;
			}

			if (fingerGesture != null)
				fingerGesture.doStart(pointers, event);

		}
	}

	@Override
	public boolean onGestureStart(PointerState pointer, MotionEvent ev) {
		dealFingerChanged(0, 1, new PointerState[] { pointer }, ev);
		return false;
	}

	@Override
	public boolean onGestureEnd(PointerState pointer, MotionEvent ev) {
		dealFingerChanged(1, 0, new PointerState[] { pointer }, ev);
		// After the last finger lifts, the view matrix is committed and the cached point refreshed
		// against it.
		this.getView().commitMatrix();
		this.cachePoint.refreshCache();
		return false;
	}

	@Override
	public boolean onGestureFingerChanged(PointerState[] pointers,
			PointerState changedone, boolean added, MotionEvent ev) {
		int newNumber = pointers.length;
		// pointers already holds the new set, so the old count is one less after an add and one
		// more after a removal; 2 pointers after an add means 1 before.
		int oldNumber = pointers.length + (added ? -1 : 1);
		dealFingerChanged(oldNumber, newNumber, pointers, ev);
		return false;
	}

	@Override
	public boolean onGestureMove(final PointerState[] pointers,
			final MotionEvent event) {
		if (fingerGesture != null) {
			fingerGesture.doTouchMove(pointers, event);
		}
		return false;
	}

	@Override
	public boolean onGestureCancel(MotionEvent ev) {
		dealFingerChanged(fingerCount, -1, null, ev);// 此时取消整个事件，但是手指数是为0个
		return false;
	}


	@Override
	public void onPadStateChanged(boolean bPressingOld, boolean bPressingNew,
			boolean bHoldingOld, boolean bHoldingNew, MotionEvent event) {
		// Passing the same count rebuilds the gesture only when exactly one finger is down; with
		// zero or two fingers nothing happens.
		dealFingerChanged(fingerCount, fingerCount, getClassAStates(), event);
	}

	@Override
	public void onCanvasDraw(Canvas canvas) {
		if (mode == MODE_NEW || selectedEntityId > 0) {

			// The stored point is rendered from the work area into a view-sized bitmap, using the
			// view's bottom-left corner in map coordinates and the current scale.
			if (mode == MODE_MODIFY && selectedEntityId > 0) {// 对于现有的点，需要绘制出来
				Bitmap bitmap = Bitmap.createBitmap(getView().getViewWidth(),
						getView().getViewHeight(), Bitmap.Config.ARGB_8888);
				AoRender render = new AoRender(bitmap);
				render.setRenderSize(this.getView().getViewWidth(), this
						.getView().getViewHeight());
				double pts[] = getView().WCoordToMCoord(0,
						getView().getViewHeight());
				render.setDrawParam(pts[0], pts[1], getView()
						.getScale());
				render.drawPoint(getView().getMap().getCurPointArea(),// 正常状态下的点的区域
						selectedEntityId,// 选中实体的id
						(short) 10);
				render.deleteRender();
				// When the view is flagged for redraw the bitmap is drawn untransformed; otherwise
				// the view's current matrix is applied.
				if (getView().getRedraw()) {
					canvas.drawBitmap(bitmap, new Matrix(), new Paint());
				} else {
					canvas.drawBitmap(bitmap, getView().getMatrix(),
							new Paint());
				}
			}

			// Drawn only on the flashOn half of each blink cycle.
			if (cachePoint != null && flashOn)
				cachePoint.drawPoint(canvas);

			super.onCanvasDraw(canvas);
		} else {
			// 正常选中该类点
			this.getSelector().onCanvasDraw(canvas);
		}
	}

	@Override
	public boolean onFlashTimeout(AoSelectPool lastpool) {
		// Flash timeouts belong to selection, so the selector handles them.
		return getSelector().onFlashTimeout(lastpool);
	}

	@Override
	public boolean onSelectOK() {
		// Acts only in selection state, and takes the first pool entity only if it is a point.
		if (mode == MODE_NEW || selectedEntityId > 0)
			return false;
		AoSelectPool pool = getView().getSelectPool();
		boolean ret = false;
		if (pool != null && pool.getPoolEntityCount() > 0
				&& pool.getEntityType(0) == GeoClassType.POINT) {
			selectedEntityId = pool.getEntityID(0);
			lastGeometryId = selectedEntityId;
			// 获得点目前的空间属性以及非空间属性
			WorkArea workArea = pool.getEntityWorkArea(0);
			PointEntry entry = (PointEntry) workArea
					.getGeometryEntry(selectedEntityId);

			// Clones of the stored geometry and info keep edits off the work area entry until
			// saved.
			cachePoint = new CachePoint(getView(), defType);
			cachePoint.setPoint(entry.entity.clone());
			cachePoint.setPointInfo(entry.info.clone());
			cachePoint.getPointEntry().data = entry.data;
			cachePoint.refreshCache();
			ret = true;
		}
		// Selection flashing ends whether or not a point was picked.
		this.getView().endFlash();
		return ret;
	}

	@Override
	public boolean onEditOk() {
		if (this.mode == MODE_NEW || this.selectedEntityId > 0) {
			// 不是选择状态，保存当前编辑的点
			PointEntry entry = this.getEntry();
			WorkArea wa = getView().getMap().getCurPointArea();
			boolean ret = false;

			// New and copy append a new entry whose id must be above zero; modify updates the
			// selected id in place.
			if (entry != null && wa != null
					&& (mode == MODE_NEW || mode == MODE_COPY)) {
				selectedEntityId = 0;
				selectedEntityId = wa.appendGeometryEntry(entry);
				ret = selectedEntityId > 0;
			} else if (entry != null && wa != null && mode == MODE_MODIFY) {
				ret = wa.updateGeometryEntry(selectedEntityId, entry);
			}

			// On success the id is remembered, the cache dropped and the selection pool cleared;
			// on failure the cache is kept.
			if (ret) {
				lastGeometryId = selectedEntityId;
				selectedEntityId = 0;
				dropPoint();
				this.getView().clearSelectPool();
				getView().updateView();
			}
			return ret;
		} else
			return getSelector().onEditOk();
	}

	@Override
	public boolean onEditCancel() {

		// New mode has no selector state to cancel; the cache is dropped in every mode.
		if (this.mode != MODE_NEW)
			getSelector().onEditCancel();
		dropPoint();
		return true;
	}

	protected int getLastGeometryId() {
		return this.lastGeometryId;
	}

	public GeoPoint getPoint() {
		return cachePoint.getPoint();
	}

	public PointEntry getEntry() {
		// Clones keep the returned entry independent of later edits to the cache.
		if (cachePoint.isEmpty())
			return null;
		else
			return new PointEntry(cachePoint.getPointEntry().entity.clone(),
					cachePoint.getPointEntry().info.clone(),
					cachePoint.getPointEntry().data);
	}

	/**
	 * With the geometry cleared and the id at zero, modify and copy modes return to selection.
	 */
	public void dropPoint() {
		cachePoint.setPoint(null);
		selectedEntityId = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cache is refreshed only for these two requests and only when the result is CODE_OK.
		if ((requestCode == PeldeNexApplication.CODE_NOTEINFO || requestCode == PeldeNexApplication.CODE_SUBINFO)
				&& resultCode == PeldeNexApplication.CODE_OK) {
			cachePoint.refreshCache();
		}
		// Every result is still passed to the parent.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
