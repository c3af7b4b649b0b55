/*
 * Selects within a fixed work area by touch direction and, when confirmed, flashes the view's
 * current select pool and notifies a parent listener. A HoldingTouchPad at the bottom left decides
 * what a single finger does. While the pad is pressed, one finger drives a TouchSelectDirGesture
 * that writes into the shared selectCount and coords arrays; otherwise one finger pans. Two
 * fingers zoom. Every gesture callback goes through dealFingerChanged, which ends the old gesture
 * and starts one suited to the new finger count.
 */
package com.PeldeNex.edit;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.edit.gesture.DragGesture;
import com.PeldeNex.edit.gesture.IFixedFingerGesture;
import com.PeldeNex.edit.gesture.TouchSelectDirGesture;
import com.PeldeNex.edit.gesture.ZoomGesture;
import com.PeldeNex.edit.pad.HoldingTouchPad;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.util.RelativeRect;

/*
 * 根据触摸方向来选择多选的多点位置 
 */
public class TouchSelectDirListener extends ModifyEditListener implements HoldingTouchPad.HoldingTouchPadListener {

    /**
     * Parent notified when a selection completes; when null, no notification is sent.
     */
    private ModifyEditListener listener = null;
    private WorkArea workArea = null;
    public TouchSelectDirListener(IAoView v, WorkArea wa, ModifyEditListener listener) {
        super(v);
        this.listener = listener;
        workArea = wa;
        //初始化HoldingTouchPad
        holdingPad = new HoldingTouchPad(v, new RelativeRect(
                RelativeRect.VerticalBase.BOTTOM, RelativeRect.HorizontalBase.LEFT,
                60, 10, 50, 50));
        holdingPad.setPadPressing(); //开始认为是不选择操作的
        // Registered as a special pad, with this listener receiving its state changes through
        // onPadStateChanged.
        addSpecialTouchPad(holdingPad);
        holdingPad.setListener(this);
        //刷新，HoldingTouchPad才可以显示
        getView().viewInvalidate();
        
    }
    
    /**
     * newCount -1 means the touch sequence was cancelled. Equal counts are ignored except 1, which
     * lets a pad toggle rebuild the single-finger gesture. Example: 2 to 3 fingers returns early;
     * 1 to 2 ends the current gesture and starts a ZoomGesture.
     */
    public void dealFingerChanged(int oldCount,int newCount,ComplexEditTouchListener.PointerState[] pointers,MotionEvent event){
        // Checked before any count logic: in edit mode, with no touch in progress, the pad not
        // held and a non-empty selection, the parent is told the selection is done. This repeats
        // on later calls while selectCount stays above zero.
        if(!isInTouching() && selectCount[0] > 0 && 
                !holdingPad.isHolding() && HoldingTouchPad.getEditMode() &&
                listener != null ){
            listener.onSelectOK();
        }
        
        fingerCount = newCount;
        if(newCount == oldCount )
            if(newCount != 1)
                return; //手指个数没有变化，并且不是单指动作，则不管
        if(oldCount >= 2 && newCount >= 2)
            return; //不响应多指并且是触摸动作
        //事件结束，结束所有手势并不响应
        if(newCount == -1){
            if(gesture != null)
                gesture.doCancel(event); //也是终结Gesture
            gesture = null;
            fingerCount = 0; //重整手指个数
            return;
        }
        
        //如果设置了手势
        if(gesture != null){
            gesture.doEnd(pointers, event);
        }
        
        //设置手势
        switch(newCount){
        case 0:
            gesture = null;
            break;
        // The pad's pressing state at this moment decides between selecting and panning.
        case 1: {
                if(holdingPad.isPressing())
                    gesture = new TouchSelectDirGesture(this, workArea, this.selectCount, this.coords);
                else
                    gesture = new DragGesture(this.getView());
            }
            break;
        case 2: gesture = new ZoomGesture(this.getView()); break;
        }
        
        if(gesture != null)
            gesture.doStart(pointers, event);
   };

   @Override
   public boolean onGestureStart(ComplexEditTouchListener.PointerState pointer, MotionEvent event) {
       dealFingerChanged(0, 1, new ComplexEditTouchListener.PointerState[]{pointer}, event);
       return false;
   }

   @Override
   public boolean onGestureEnd(ComplexEditTouchListener.PointerState pointer, MotionEvent event) {
       dealFingerChanged(1, 0, new ComplexEditTouchListener.PointerState[]{pointer}, event);
       // Runs after the gesture is ended, so the view's matrix is committed once per final lift.
       this.getView().commitMatrix();
       return false;
   }

   @Override
   public boolean onGestureFingerChanged(ComplexEditTouchListener.PointerState[] pointers, ComplexEditTouchListener.PointerState changedOne,
           boolean isAdded, MotionEvent event) {
       int curFingers = pointers.length;
       // When a finger was added, 3 pointers means 2 before. When one was removed, pointers.length
       // is the count after removal, so 1 remaining gives an old count of 2.
       int oldFingers = pointers.length - (isAdded?1:-1);
       dealFingerChanged(oldFingers, curFingers, pointers, event);
       return false;
   }

   @Override
   public boolean onGestureMove(ComplexEditTouchListener.PointerState[] pointers, MotionEvent event) {
       if(gesture != null)
           gesture.doTouchMove(pointers, event);
       return false;
   }

   @Override
   public boolean onGestureCancel(MotionEvent event) {
       // Passing -1 cancels the active gesture and resets fingerCount to 0.
       dealFingerChanged(fingerCount, -1, null, event);
       return false;
   }

   /**
    * Re-runs dealFingerChanged with an unchanged count so a single-finger gesture is swapped to
    * match the new pad state; other counts are left alone.
    */
   @Override
    public void onPadStateChanged(boolean bPressingOld, boolean bPressing, boolean bHoldingOld,
            boolean bHolding, MotionEvent event) {
       //按钮再次重新设置
       dealFingerChanged(fingerCount, fingerCount, this.getClassAStates(), event);
    }
    
    
    
    @Override
    public void onCanvasDraw(Canvas canvas) {
        super.onCanvasDraw(canvas);
    }
    
    private HoldingTouchPad holdingPad;
    private int fingerCount = 0;
    private IFixedFingerGesture gesture;
    //选择的结果信息
    double[] coords = new double[2];
    /**
     * One-element array so the gesture can write the count and this listener read it back; coords
     * likewise receives two values from the gesture.
     */
    int[] selectCount = new int[1];
    
    
      //完成选择
    @Override
    public boolean onEditOk() {
        return true;
    }

    @Override
    public boolean onEditCancel() {
        // Zeroing the count makes the next onSelectOK clear the pool and stop flashing.
        selectCount[0] = 0;
        return true;
    }
    
    /**
     * Builds no pool: it flashes whatever pool the view already holds and returns true only if
     * that pool has entities. Outside edit mode the parent is notified here; in edit mode that
     * waits for dealFingerChanged.
     */
    @Override
    public boolean onSelectOK() {
        boolean result = false;
        if(selectCount[0] > 0){
            AoSelectPool selectPool = this.getView().getSelectPool();
            if(selectPool != null  && selectPool.getPoolEntityCount() > 0){
                //开始闪烁
                getView().beginFlash(selectPool);
                result = true;
            }
            //如果不是编辑框模式，则点操作也算一次操作完成
            if(!HoldingTouchPad.getEditMode() && listener != null ){
                listener.onSelectOK();
            }
        }else{
            //清除选择块并结束闪烁
            getView().clearSelectPool();
            getView().endFlash();
        }
        return result;
     }
}
