/*
 * Tracks each touch pointer from down to up and sorts it by whether its down point lands inside
 * one of the registered touch pads. onTouch resets the handled flag and routes the event by action
 * to onPointerDown, onPointerUp, handleMove or handleCancel. Each of these first offers both
 * pointer sets to onTouchEx, which can stop the rest; it then notifies every pad, and calls the
 * abstract gesture callbacks with the off-pad pointers only when no pad reported handling the
 * event. Pointer state is shared by the id-indexed slots, the two class lists and each pad's own
 * list.
 */
package com.PeldeNex.edit;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.render.BaseTouchListener;

import java.util.ArrayList;

public abstract class ComplexEditTouchListener extends BaseTouchListener {
	/**
	 * Highest pointer id that can be tracked; pointerSlots has MAX_POINTER_ID + 1 entries, so ids
	 * 0 to 5 fit.
	 */
	public static final int MAX_POINTER_ID = 5;

	/**
	 * Tells a pad why it is called. ADD, REMOVE and END concern a pointer that started on that
	 * pad. MOVE goes to pads holding pointers, and CANCEL goes to pads holding pointers on
	 * ACTION_CANCEL. Every other pad gets GENERAL_MOTION_EVENT for the same event.
	 */
	public enum PadTouchMode {
		POINTER_ADD, POINTER_MOVE, POINTER_REMOVE, POINTER_END, POINTER_CANCEL, GENERAL_MOTION_EVENT
	}

	/**
	 * contains decides at pointer down whether a pointer belongs to the pad. Returning true from
	 * onTouch marks the event handled and keeps the listener's own gesture callbacks from running.
	 * myPointers are the pad's own pointers; allPointers is the id-indexed slot array and may hold
	 * nulls.
	 */
	public interface SpecialTouchPad {
		boolean onTouch(ComplexEditTouchListener sender,
				PointerState[] myPointers, PointerState[] allPointers,
				MotionEvent e, PadTouchMode tm, PointerState changedState);
		boolean onCanvasDraw(ComplexEditTouchListener sender,
				Canvas canvas);
		boolean contains(float x, float y);
	}

	/**
	 * Turns the mode stream into gesture callbacks, using gestureStarted to tell the first pointer
	 * of a gesture from later ones. GENERAL_MOTION_EVENT calls fall to default and report
	 * unhandled.
	 */
	public abstract static class SimpleTouchPad implements SpecialTouchPad {

		private boolean gestureStarted = false;

		public abstract boolean onGestureStart(ComplexEditTouchListener sender,
				PointerState newState, MotionEvent e);

		public abstract boolean onGestureEnd(ComplexEditTouchListener sender,
				PointerState removeState, MotionEvent e);
		
		public abstract boolean onGestureFingerChanged(
				ComplexEditTouchListener sender, PointerState[] targetStates,
				PointerState changedState, boolean pointDown, MotionEvent e);

		public abstract boolean onGestureMove(ComplexEditTouchListener sender,
				PointerState[] states, MotionEvent e);

		public abstract boolean onGestureCancel(MotionEvent e);

		@Override
		public boolean onTouch(ComplexEditTouchListener sender,
				PointerState[] myPointers, PointerState[] allPointers,
				MotionEvent e, PadTouchMode tm, PointerState changedState) {
			// Example: finger 1 down calls onGestureStart; finger 2 down calls
			// onGestureFingerChanged with pointDown true; finger 2 up calls it with false; finger
			// 1 up calls onGestureEnd and resets the flag.
			switch (tm) {
			case POINTER_ADD:
				if (!gestureStarted) {
					gestureStarted = true;					
					return (onGestureStart(sender, changedState, e));
				} else {
					return onGestureFingerChanged(sender, myPointers,
							changedState, true, e);
				}
			case POINTER_MOVE:
				return onGestureMove(sender, myPointers, e);
			case POINTER_REMOVE:
				return onGestureFingerChanged(sender, myPointers, changedState,
						false, e);
			case POINTER_END:
				gestureStarted = false;
				return onGestureEnd(sender, changedState, e);
			case POINTER_CANCEL:
				gestureStarted = false;
				return onGestureCancel(e);
			default:
				return false;
			}
		}
	}

	/**
	 * Named values matching the pointerDown flag passed to onGestureFingerChanged.
	 */
	public static final boolean POINTER_DOWN = true;
	public static final boolean POINTER_UP = false;

	public ComplexEditTouchListener(IAoView v) {
		super(v);
		// Field initializers have already run here, so this only empties the existing slots and
		// lists.
		this.clearPointers();
	}

	/**
	 * Pads are kept in registration order, and findPadAt returns the first pad that contains a
	 * point, so earlier pads win where regions overlap. 10 is only the initial capacity.
	 */
	private ArrayList<TouchPadState> touchPads = new ArrayList<TouchPadState>(
			10);

	public void addSpecialTouchPad(SpecialTouchPad touchPad) {
		touchPads.add(new TouchPadState(touchPad));
	}

	/**
	 * Removes the first entry wrapping this exact pad instance and takes its pointers out of the
	 * class lists; their slot entries are left in place.
	 */
	public void removeSpecialTouchPad(SpecialTouchPad touchPad) {
		int count = touchPads.size();
		for (int i = 0; i < count; i++) {
			if (touchPads.get(i).touchPad == touchPad) {
				TouchPadState st = touchPads.remove(i);
				// unregister removes the pointer from st.pointers, so a snapshot is walked.
				for (PointerState pt : st.getPointerArray()) {
					pt.unregister();
				}
				return;
			}
		}
	}

	/**
	 * Detaches every pad's pointers from the class lists before all pads are dropped.
	 */
	public void removeAllSpecialTouchPads() {
		int count = touchPads.size();
		for (int i = 0; i < count; i++) {
			TouchPadState st = touchPads.get(i);
			for (PointerState pt : st.getPointerArray()) {
				pt.unregister();
			}
		}
		touchPads.clear();
	}

	// 未落在任何触摸板上的指针为A类，落在触摸板上的为B类
	public class PointerState {
		/**
		 * The id stays fixed for the pointer's life and is the key into pointerSlots. PointerState
		 * is an inner class, so it reaches the listener's pad and class lists directly; its class
		 * is fixed by the down position and does not change when it moves.
		 */
		int pointerId;

		public int getPointerId() {
			return pointerId;
		}

		public float getCurrentX() {
			return currentX;
		}

		public float getCurrentY() {
			return currentY;
		}

		/**
		 * Captures the down position and time at the given index; the step and current positions
		 * start equal to the down position.
		 */
		protected PointerState(MotionEvent e, int pointerIndex) {
			pointerId = e.getPointerId(pointerIndex);
			originalX = e.getX(pointerIndex);
			originalY = e.getY(pointerIndex);
			pressTime = e.getEventTime();
			this.pointerIndex = pointerIndex;
			gestureStepX = originalX;
			gestureStepY = originalY;
			currentX = originalX;
			currentY = originalY;
		}

		/**
		 * attachedPad is set before the class test, so a pointer inside a pad is filed as class B.
		 */
		private void register() {
			TouchPadState pad = findPadAt(originalX, originalY);
			if (pad != null) {
				attachedPad = pad;
				pad.pointers.add(this);
			}
			if (isClassA()) {
				classAPointers.add(this);
			} else {
				classBPointers.add(this);
			}
		}

		/**
		 * attachedPad is left set, so isClassA and isClassB still report the same class after
		 * removal; onPointerUp relies on this.
		 */
		private void unregister() {
			if (attachedPad != null)
				attachedPad.pointers.remove(this);
			if (isClassA()) {
				classAPointers.remove(this);
			} else {
				classBPointers.remove(this);
			}
		}

		/**
		 * Indexes can change between events while ids stay fixed, so the index is looked up again
		 * from the id before the coordinates are read.
		 */
		public void updateProperties(MotionEvent e) {
			pointerIndex = e.findPointerIndex(pointerId);
			currentX = e.getX(pointerIndex);
			currentY = e.getY(pointerIndex);
		}

		public boolean isClassA() {
			if (attachedPad == null)
				return true;
			else
				return false;
		}

		public boolean isClassB() {
			if (attachedPad != null)
				return true;
			else
				return false;
		}

		/**
		 * Stores the current position as the baseline for the next step; the event is not read.
		 * The step values stay at the down position until this is called.
		 */
		public void makeStepState(MotionEvent e) {
			gestureStepX = currentX;
			gestureStepY = currentY;
		}

		public float getGestureStepX() {
			return gestureStepX;
		}

		public float getGestureStepY() {
			return gestureStepY;
		}

		public long getPressTime() {
			return pressTime;
		}

		public TouchPadState getAttachedPad() {
			return attachedPad;
		}

		public float getOriginalX() {
			return originalX;
		}

		public float getOriginalY() {
			return originalY;
		}

		public float getIndex() {
			return pointerIndex;
		}

		/**
		 * Null means class A; it is set only in register.
		 */
		TouchPadState attachedPad = null;
		float originalX = 0.0f;
		float originalY = 0.0f;
		float gestureStepX = 0.0f;
		float gestureStepY = 0.0f;
		float currentX = 0.0f;
		float currentY = 0.0f;
		long pressTime = 0;
		int pointerIndex = -1;
	}

	/**
	 * Pairs a pad with the pointers that started on it. The list is filled and emptied by register
	 * and unregister, and dispatchCancel clears it.
	 */
	public class TouchPadState {

		public final SpecialTouchPad touchPad;

		public TouchPadState(SpecialTouchPad pad) {
			touchPad = pad;
		}

		public final ArrayList<PointerState> pointers = new ArrayList<ComplexEditTouchListener.PointerState>(
				ComplexEditTouchListener.MAX_POINTER_ID + 1);

		/**
		 * Returns a fresh array, so callers can change the list while walking the result.
		 */
		public PointerState[] getPointerArray() {
			return pointers.toArray(new PointerState[pointers.size()]);
		}
	};

	/**
	 * Indexed by pointer id, not by pointer index; an entry is null while that id is not down.
	 */
	private PointerState[] pointerSlots = new PointerState[ComplexEditTouchListener.MAX_POINTER_ID + 1];

	private ArrayList<PointerState> classAPointers = new ArrayList<ComplexEditTouchListener.PointerState>(
			ComplexEditTouchListener.MAX_POINTER_ID + 1);

	private ArrayList<PointerState> classBPointers = new ArrayList<ComplexEditTouchListener.PointerState>(
			ComplexEditTouchListener.MAX_POINTER_ID + 1);

	/**
	 * Returns fresh arrays, so changing them does not change the lists.
	 */
	public PointerState[] getClassAStates() {
		return classAPointers.toArray(new PointerState[classAPointers.size()]);
	}

	public PointerState[] getClassBStates() {
		return classBPointers.toArray(new PointerState[classBPointers.size()]);
	}

	public boolean isInTouching() {
		if (classAPointers.size() <= 0 && classBPointers.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	// 当前触摸事件是否已被某个处理者处理
	private boolean gestureHandled = false;

	/**
	 * Runs after unregister, so the pad's list no longer holds the lifted pointer. With two
	 * fingers on a pad, the first lift sees size 1 and sends POINTER_REMOVE; the second sees 0 and
	 * sends POINTER_END. For a class A pointer touchPad is null, so every pad gets
	 * GENERAL_MOTION_EVENT.
	 */
	private void dispatchPointerRemoved(MotionEvent e, PointerState point,
			TouchPadState touchPad) {
		for (TouchPadState padStat : touchPads) {
			if (padStat == touchPad) {
				if (padStat.pointers.size() == 0) {
					gestureHandled |= padStat.touchPad.onTouch(this,
							padStat.getPointerArray(), pointerSlots, e,
							PadTouchMode.POINTER_END, point);
				} else {
					gestureHandled |= padStat.touchPad.onTouch(this,
							padStat.getPointerArray(), pointerSlots, e,
							PadTouchMode.POINTER_REMOVE, point);
				}
			} else {
				gestureHandled |= padStat.touchPad.onTouch(this,
						padStat.getPointerArray(), pointerSlots, e,
						PadTouchMode.GENERAL_MOTION_EVENT, point);
			}
		}
	}

	/**
	 * Runs after register, so the owning pad's array already includes newPointer. A class A
	 * pointer has no owning pad, so every pad sees GENERAL_MOTION_EVENT.
	 */
	private void dispatchPointerAdded(MotionEvent e, PointerState newPointer) {
		for (TouchPadState padStat : touchPads) {
			if (padStat == newPointer.attachedPad) {
				gestureHandled |= padStat.touchPad.onTouch(this,
						padStat.getPointerArray(), pointerSlots, e,
						PadTouchMode.POINTER_ADD, newPointer);
			} else {
				gestureHandled |= padStat.touchPad.onTouch(this,
						padStat.getPointerArray(), pointerSlots, e,
						PadTouchMode.GENERAL_MOTION_EVENT, newPointer);
			}
		}
	}

	/**
	 * Only pads holding pointers are told, with a null changedState. Every pad's list is then
	 * cleared, whether or not that pad was told.
	 */
	private void dispatchCancel(MotionEvent e) {
		for (TouchPadState state : touchPads) {
			if (state.pointers != null && state.pointers.size() > 0) {
				gestureHandled |= state.touchPad.onTouch(this,
						state.getPointerArray(), pointerSlots, e,
						PadTouchMode.POINTER_CANCEL, null);
			}
			state.pointers.clear();
		}
	}

	/**
	 * Pads without pointers still receive the event as GENERAL_MOTION_EVENT; changedState is null
	 * in both cases.
	 */
	private void dispatchMove(MotionEvent e) {
		for (TouchPadState padStat : touchPads) {
			if (padStat.pointers.size() > 0) {
				gestureHandled |= padStat.touchPad.onTouch(this,
						padStat.getPointerArray(), pointerSlots, e,
						PadTouchMode.POINTER_MOVE, null);
			} else {
				gestureHandled |= padStat.touchPad.onTouch(this,
						padStat.getPointerArray(), pointerSlots, e,
						PadTouchMode.GENERAL_MOTION_EVENT, null);
			}
		}
	}

	/**
	 * Empties the slots and both class lists; the pads' own lists are left unchanged.
	 */
	private void clearPointers() {
		for (int i = 0; i < pointerSlots.length; i++) {
			pointerSlots[i] = null;
		}
		classAPointers.clear();
		classBPointers.clear();
	}

	/**
	 * The pointer is stored and registered before onTouchEx, so the override already sees it in
	 * its class array. A true result from onTouchEx skips the pads and the gesture callbacks.
	 */
	private void onPointerDown(MotionEvent e, int index) {
		int pointerId = e.getPointerId(index);
		PointerState newPointer = new PointerState(e, index);
		pointerSlots[pointerId] = newPointer;
		newPointer.register();

		if (onTouchEx(classAPointers.toArray(new PointerState[0]),
				classBPointers.toArray(new PointerState[0]), e)) {
			return;
		}

		this.dispatchPointerAdded(e, newPointer);
		
		// If classAPointers holds only the new pointer, it is the first finger outside all pads
		// and starts the gesture. A further class A finger reports a finger change with
		// pointerDown true. Class B pointers reach only the pads.
		if (newPointer.isClassA() && classAPointers.size()==1 && !gestureHandled) {
			gestureHandled |= onGestureStart(newPointer, e);
		}else if (newPointer.isClassA() && !gestureHandled) {
			gestureHandled |= onGestureFingerChanged(
					classAPointers.toArray(new PointerState[0]), newPointer, true, e); 
		}
	}

	/**
	 * Pointer tracking is cleared even when onTouchEx consumed the cancel. onGestureCancel runs
	 * only if a class A pointer was down.
	 */
	private void handleCancel(MotionEvent e) {
		boolean result = onTouchEx(classAPointers.toArray(new PointerState[0]),
				classBPointers.toArray(new PointerState[0]), e);
		if (!result) {
			dispatchCancel(e);
			if (classAPointers.size() > 0 && !gestureHandled) {
				gestureHandled |= onGestureCancel(e);
			}
		}
		clearPointers();
	}

	/**
	 * The slot is emptied before onTouchEx, but the class arrays passed to it still hold the
	 * lifted pointer, because unregister runs afterwards.
	 */
	private void onPointerUp(MotionEvent e, int pointerId) {
		PointerState point = pointerSlots[pointerId];
		pointerSlots[pointerId] = null;		
		boolean result = onTouchEx(classAPointers.toArray(new PointerState[0]),
				classBPointers.toArray(new PointerState[0]), e);
		// 临时保存以便dispatch
		TouchPadState touchPad = point.getAttachedPad();
		point.unregister();
		if (!result) {
			this.dispatchPointerRemoved(e, point, touchPad);
			// Example: two class A fingers are down and one lifts; one remains, so
			// onGestureFingerChanged runs with pointerDown false. The last lift leaves none and
			// calls onGestureEnd.
			if (point.isClassA() && !gestureHandled) {
				if (classAPointers.size() > 0) {
					gestureHandled |= onGestureFingerChanged(classAPointers
							.toArray(new PointerState[0]), point, false, e);
				}else{
					gestureHandled |= onGestureEnd(point, e);
				} 					
			}
		}
	}

	private void handleMove(MotionEvent e) {
		// 统一更新所有状态属性
		for (PointerState st : pointerSlots) {
			if (st != null) {
				st.updateProperties(e);
			}
		}

		// onTouchEx and the pads see coordinates already refreshed for this event.
		boolean result = onTouchEx(classAPointers.toArray(new PointerState[0]),
				classBPointers.toArray(new PointerState[0]), e);
		if (!result) {
			dispatchMove(e);
			// onGestureMove runs only while a class A pointer is down and no pad handled the move.
			if (classAPointers.size() > 0 && !gestureHandled) {
				gestureHandled |= onGestureMove(classAPointers
						.toArray(new PointerState[0]), e);
			}
		}
	}

	/**
	 * Linear scan in registration order. A null result makes the pointer class A.
	 */
	private TouchPadState findPadAt(float x, float y) {
		for (TouchPadState st : this.touchPads) {
			if (st.touchPad.contains(x, y)) {
				return st;
			}
		}
		return null;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}

	/**
	 * Called once per down, up, move or cancel, before any pad sees the event; returning true
	 * skips the pads and the gesture callbacks for that event.
	 */
	public boolean onTouchEx(PointerState[] classAPointers,
			PointerState[] classBPointers, MotionEvent e) {
		// if in some subclasses you want process all class-A & class-B events
		// then override this
		return false;
	}
	
	/**
	 * The gesture callbacks receive only class A pointers, and only when neither onTouchEx nor any
	 * pad handled the event. Their results are OR-ed into gestureHandled.
	 */
	public abstract boolean onGestureStart(PointerState pointer,
			MotionEvent e);

	public abstract boolean onGestureEnd(PointerState pointer, MotionEvent e);

	public abstract boolean onGestureFingerChanged(PointerState[] states,
			PointerState changedState, boolean pointerDown, MotionEvent e);

	public abstract boolean onGestureMove(PointerState[] states,
			MotionEvent e);

	public abstract boolean onGestureCancel(MotionEvent e);
	
	/**
	 * Pads draw in registration order before the base class's drawing runs.
	 */
	@Override
	public void onCanvasDraw(Canvas c) {
		for (TouchPadState state : touchPads) {
			if (state.touchPad != null)
				state.touchPad.onCanvasDraw(this, c);
		}
		super.onCanvasDraw(c);
	};

	/**
	 * gestureHandled is reset so each event starts unhandled. ACTION_DOWN always concerns index 0,
	 * and ACTION_UP the id at index 0, the last pointer left. Other actions are treated as moves.
	 * The value returned is the base class's result, not gestureHandled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		assert (this.getView() == v);

		gestureHandled = false;
		int index;
		int id;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			index = event.getActionIndex();
			onPointerDown(event, index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			index = event.getActionIndex();
			id = event.getPointerId(index);
			onPointerUp(event, id);
			break;
		case MotionEvent.ACTION_DOWN:
			onPointerDown(event, 0);
			break;
		case MotionEvent.ACTION_UP:
			onPointerUp(event, event.getPointerId(0));
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			handleCancel(event);
			break;
		default:
			handleMove(event);
			break;
		}

		return super.onTouch(v, event);
	}
}
