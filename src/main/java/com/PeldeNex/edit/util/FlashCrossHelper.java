/*
 * Draws a crosshair on a view and blinks it between red and green. startFlash posts a task that
 * flips a shared flag, reschedules itself every 600 ms and invalidates the view. Draw picks the
 * line color from that flag.
 */
package com.PeldeNex.edit.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.PeldeNex.util.DisplayHelper;

public class FlashCrossHelper {
	public double[] ori_location = new double[2];
	public float[] distance = new float[2];
	private View view = null;
	private boolean flashOn = false;
	private FlashTask flashTask = null;
	
	public FlashCrossHelper(View v){
		view = v;
	}
	
	private class FlashTask implements Runnable{
		public boolean stopped = false;
		public void run() {
			// A stopped task returns before reposting, so replacing or stopping it ends its loop
			// at its next run, and the flag keeps whatever value it last had.
			if(stopped)return;
			flashOn = ! flashOn;
			view.postDelayed(this, 600);
			view.invalidate();
		}
	}

	public void startFlash(){
		if(flashTask != null){
			flashTask.stopped = true;
		}
		flashTask = new FlashTask();
		view.post(flashTask);
	}
	
	public void stopFlash(){
		if(flashTask != null){
			flashTask.stopped = true;
		}
		flashTask = null;
	}

	public void Draw( Canvas canvas, float x, float y){
		// Each arm is 25 dip long, so the whole cross spans 50 dip in each direction.
		float size = DisplayHelper.dip2px(view.getContext(), 25f);
		Paint mPaint = new Paint();
		if(flashOn)
			mPaint.setColor(Color.RED);
		else
			mPaint.setColor(Color.GREEN);
		canvas.drawLine(x - size, y, x + size,
				y, mPaint);
		canvas.drawLine(x, y - size, x,
				y + size, mPaint);
	}
}
