/*
 * Android view that shows a map drawn by native code, with every map operation going through the
 * native peer handle made in initialize. Each size change makes an off-screen map bitmap and two
 * flash bitmaps. Navigation calls (move, zoom, goto, reset) change the native window, raise the
 * native redraw flag and invalidate. onDraw then repaints in two passes: first a waiting prompt,
 * then the native map render on the next frame. Selection gets a pool handle from native code and
 * wraps it in an AoSelectPool tied to the current map's workspace. Flashing swaps the two prepared
 * flash bitmaps on Timer ticks relayed through a Handler, and the installed BaseTouchListener both
 * takes touch events and draws into the bitmap and canvas each frame.
 */
package com.PeldeNex.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.INative;
import com.PeldeNex.base.GeoRect;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.IUserDraw;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.util.DisplayHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AoView extends View implements INative, IAoView
{	
	/**
	 * Native peer passed to every native call; it stays 0 in edit mode, and finalize releases it
	 * only when non-zero.
	 */
	private int nativeHandle = 0;
	private AoMap map = null;
	private Activity activity = null;
	
	/**
	 * Set by the prompt pass of onDraw so that the next onDraw runs the slow nativeDrawMap;
	 * cleared once that render is done.
	 */
	private boolean mapDrawQueued = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	
	/**
	 * All three bitmaps are made again at the view's size on every onSizeChanged and are null
	 * until the first one, so bitmap-based calls need the view to have been laid out.
	 */
	private Bitmap mapBitmap = null;
	private Bitmap flashBitmapOne = null;
	private Bitmap flashBitmapTwo = null;
	/**
	 * Transform applied when each bitmap is drawn onto the canvas; callers reach it through
	 * getMatrix, commitMatrix turns it into a native zoom, and the prompt pass of onDraw resets it
	 * to identity.
	 */
	private Matrix drawMatrix = new Matrix();
	
	/**
	 * Chooses which flash bitmap onDraw shows; flipped on each timer tick while flashActive is
	 * true.
	 */
	private boolean flashFrame = false;
	private boolean flashActive = false;
	/**
	 * Milliseconds between timer ticks, so each flash bitmap stays on screen for 600 ms.
	 */
	private final int flashPeriod = 600;
	private Timer flashTimer = null;
	/**
	 * Ticks handled since startFlashTimer, compared with the listener's flash count to end the
	 * flash.
	 */
	private int flashCounter = 0;
	
	private AoSelectPool selectPool = null;
	private BaseTouchListener touchListener = null;
	private ZoomTouchListener zoomTouchListener = null;
	private IUserDraw userDraw = null;
	
	/**
	 * The capture flag and radius are only stored and returned by this class.
	 */
	private boolean captureFlag = true;		//捕捉标识
	private int captureRadius = 15;			//捕捉范围
	
	/** C++地图关联类构造函数 */
	private native int nativeInitializer();
	/** C++地图关联类析构函数 */
	private native void nativeFinalizer(int handle);
	 /** 设置地图绘制范围的大小 */
	private native void nativeSetSize(int handle, int w, int h);
	/** 绘制整个地图, 需要耗费一定时间 */
	private native void nativeDrawMap(int handle, Bitmap bitmap);
	/** 设置重绘标识 */
	private native void nativeSetRedraw(int handle);
	/** 获取重绘标识 */
	private native byte nativeGetRedrawFlag(int handle);
	/** 绘制闪烁选择集 */
	private native void nativeDrawFlash(int handle, Bitmap bitmapOne,
			Bitmap bitmapTwo, boolean bClear);
	/** 开始显示闪烁选择集 */
	private native void nativeBeginFlash(int handle, short[] wa, short[] type, int[] id);
	/** 开始显示闪烁选择集 */
	private native void nativeBeginFlashBySel(int handle, int iSelPool, int iLen);
	/** 设置固有句柄 nativeHandle 关联的地图 */
	private native void nativeSetMap(int handle, int mapHandle);
	/** 获取本地固有句柄 nativeHandle 对应的地图的比例尺 */
	private native double nativeGetScale(int handle);
	/** 获取显示参数 */
	private native double[] nativeGetDrawParams(int handle);
	/** 设置显示参数 */
	private native void nativeSetDrawParams(int handle, double x0, double y0, double dScale);
	/** 设置圆弧显示标识 */
	private native void nativeSetArcDispFlag(int handle, boolean bFlag);
	/** 获取圆弧显示标识 */
	private native boolean nativeGetArcDispFlag(int handle);
	/** 创建绘图类 */
	private native int nativeCreateRender(int handle, Bitmap bitmap);
	/** 删除绘图类 */
	private native void nativeDeleteRender(int handle, int render);
	/** 选择实体, type 表示选择范围是点、线还是面 */
	private native int[] nativeSelectEntity(int handle, float x1, float y1, float x2, float y2, short type);
	/** 传递选择集 */
	private native int nativePutToPool(int handle, short[] wa, short[] type, int[] id);
	/** 清空地物选择集 */
	private native void nativeClearPool(int handle);
	/** 恢复地图窗口的大小 */
	private native void nativeRestoreMap(int handle);
	/** 移动地图窗口 */
	private native void nativeMoveMap(int handle, float x1, float y1, float x2, float y2);
	/** 缩放地图窗口 */
	private native void nativeZoomMap(int handle, float x, float y, float scale);
	/** 移动地图窗口中同地理坐标(x, y)位置处于同一设备坐标位置处  */
	private native void nativeGotoMap(int handle, double x, double y);
	/** 设备坐标到地图坐标的转换 */
	private native double[] nativeDCToMC(int handle, float x, float y);
	/** 地图坐标到设备坐标的转换 */
	private native float[] nativeMCToDC(int handle, double x, double y);
	/** 窗口坐标到地图坐标的转换 */
	private native double[] nativeWCToMC(int handle, float x, float y);
	/** 地图坐标到窗口坐标的转换 */
	private native float[] nativeMCToWC(int handle, double x, double y);
	/** 平滑线 */
	private native double[] nativeSmoothLine(int handle, double[] xy, int count);

	/**
	 * 构造函数
	 * @param context
	 */
	public AoView(Context context)
	{
		super(context);
		initialize(context);
	}

	/** 构造函数*/
	public AoView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    initialize(context);
	}

	/** 构造函数*/
	public AoView(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    initialize(context);
	}
	
	/** 初始化, 构造函数调用*/
	private void initialize(Context context)
	{
		// This happens in the GUI editor, 不加载本地库
		if (isInEditMode())
		{
			// Edit mode leaves nativeHandle at 0 and installs no listener; the other overridden
			// callbacks check isInEditMode for the same reason.
			return;
		}
		/** Context转换为Activity */
		this.activity = (Activity)context;
		/** 构造C++关联类 */
		nativeHandle = nativeInitializer();
		setBackgroundColor(Color.WHITE);
		/** 设置默认的手势监听 */
		zoomTouchListener = new ZoomTouchListener(this);
		// Installs the default zoomTouchListener through setTouchListener, which also registers it
		// as this view's OnTouchListener. The cast above needs an Activity context.
		setZoomTouchListener();
	}
	
	/** 析构函数 */
    @Override
    protected void finalize() throws Throwable
    {
    	System.out.println("view finalize");
    	// Releases the native peer only if initialize made one, and stops any running flash timer
    	// thread.
    	if (nativeHandle != 0)
    	{
    		nativeFinalizer(nativeHandle);
    	}
    	if (flashTimer != null)
    	{
    		flashTimer.cancel();
    		flashTimer = null;
    	}
        super.finalize();
    }
    
    @Override
    public int getNativeHandle()
    {
    	return nativeHandle;
    }
	
    /** 窗口大小变化事件 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (isInEditMode())
		{
			return;
		}
		// Cached sizes feed the prompt layout, resetView(GeoRect) and the Y flips in
		// WCoordToDCoord and DCoordToWCoord.
		viewWidth = w;
		viewHeight = h;
		/** 设置C++绘制范围 */
		nativeSetSize(nativeHandle, w, h);
		/** 创建透明画布 */
		mapBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		flashBitmapOne = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		flashBitmapTwo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Raising the redraw flag makes the next onDraw start the prompt-then-render sequence for
		// the new size.
		setRedraw();
	}

	/** 用户在Bitmap上绘图，供需要修改的子类重写 */
	public void onUserBitmapDraw(Bitmap bitmap)
	{
		
	}

	/** 用户在canvas的预处理，包括对于矩阵drawMatrix的设置动作，
	 * 供需要修改的子类重写 */
	public void onUserCanvasPreDraw(Canvas canvas)
	{
		
	}
	
	/** 用户在canvas上绘图，供需要修改的子类重写 */
	public void onUserCanvasDraw(Canvas canvas)
	{
		
	}
	
	/** 负责绘制地图，根据需要调用人机交互事件顺序为：<br>
	 * 1.onBitmapDraw：绘图人机交互的Bitmap绘图<br>
	 * 2.onUserBitmapDraw：用户Bitmap上绘图<br>
	 * 3.onCanvasDraw：绘图人机交互的Canvas绘图<br>
	 * 4.onUserCanvasDraw：用户Canvas上绘图<br>
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		if (isInEditMode())
		{
			super.onDraw(canvas);
			return;
		}
		// Before the first onSizeChanged there is no bitmap to show.
		if (mapBitmap == null)
		{
			super.onDraw(canvas);
			return;
		}
		// 验证检查
		if (!PeldeNexApplication.getCurrentApp().getCopyRight())
		{
			// When the registration check fails, a centred red prompt on a translucent green box
			// is drawn and the map is skipped.
			String strPrompt;
			if (PeldeNexApplication.isChinese())
			{
				strPrompt = "示例机构版权所有，请注册！";
			}
			else
			{
				strPrompt = "Example Org CopyRight, please register!";
			}
			Paint ptext = new Paint();
			ptext.setTextSize(DisplayHelper.dip2px(this.getContext(), 20));
    		ptext.setColor(Color.RED);
    		Paint prect = new Paint();
    		Rect rectx = new Rect();
    		ptext.getTextBounds(strPrompt, 0, strPrompt.length(), rectx);
    		prect.setColor(Color.argb(100, 0, 255, 0));
    		// The box spans the text width, centred across the view, from one text height above
    		// the vertical middle to 6 px below it. Example: view 800x600 with text 300x40 gives
    		// left 250, top 260, right 550, bottom 306.
    		canvas.drawRect((float)((viewWidth - rectx.width()) / 2.0), 
    				(float)(viewHeight / 2.0 - rectx.height()), 
    				(float)(rectx.width() + (viewWidth - rectx.width()) / 2.0), 
    				(float)(viewHeight / 2.0 + 6), prect);
    		canvas.drawText(strPrompt, 
    				(float)((viewWidth - rectx.width()) / 2.0), 
    				(float)(viewHeight / 2.0), ptext);
			return;
		}
		// 正式绘图环节
		boolean bDrawPrompt = false;

		// 用户在canvas上的预处理绘图
		onUserCanvasPreDraw(canvas);
		
		// The native redraw flag splits the frame. If the previous prompt pass queued a render, it
		// happens now; otherwise this pass only shows the waiting prompt and queues the render.
		if (getRedraw())
		{
			/** Bitmap重绘为中间部分代码 */
			if (mapDrawQueued)
			{
				// Erased first so that areas the native renderer leaves untouched show the white
				// background instead of the previous map.
				mapBitmap.eraseColor(Color.TRANSPARENT);
				nativeDrawMap(nativeHandle, mapBitmap);
				mapDrawQueued = false;
				// The prompt pass erased the flash bitmaps, so an active flash is drawn again for
				// the new window.
				if (flashActive && flashBitmapOne != null && flashBitmapTwo != null)
				{
					nativeDrawFlash(nativeHandle, flashBitmapOne, flashBitmapTwo, true);
				}
			}
			else
			{
				bDrawPrompt = true;
			}
		}
		
		// 人机交互的Bitmap绘图
		if (touchListener != null)
		{
			// Listener drawing goes into mapBitmap itself, so it becomes part of the bitmap that
			// drawMatrix transforms below.
			touchListener.onBitmapDraw(mapBitmap);
		}
		// 用户在Bitmap上的绘图
		onUserBitmapDraw(mapBitmap);

		// 将Bitmap绘制到Canvas上，这里也可以调用矩阵，进行透视变换
		canvas.drawBitmap(mapBitmap, drawMatrix, new Paint());
		/** 闪烁层中间部分代码 */
		if (flashActive)
		{
			if (flashFrame)
			{
				canvas.drawBitmap(flashBitmapOne, drawMatrix, new Paint());
			}
			else
			{
				canvas.drawBitmap(flashBitmapTwo, drawMatrix, new Paint());
			}
		}
		// 人机交互的Canvas绘图--在选择集之上绘制
		if(touchListener != null)
		{
			// Canvas-level listener drawing comes after the flash layer so the flash does not
			// cover it.
			touchListener.onCanvasDraw(canvas);
		}

		// 用户在canvas上的直接绘图--在选择集之上绘制
		onUserCanvasDraw(canvas);

		/** 重绘无效部分代码 */
		if (bDrawPrompt)
		{
			// Prompt pass: this message is drawn at half height and a second line at quarter
			// height, both centred the same way as the registration prompt.
			String strPrompt;
			if (PeldeNexApplication.isChinese())
			{
				strPrompt = "正在绘制地图，请稍候...";
			}
			else
			{
				strPrompt = "Please waiting....";
			}
			Paint ptext = new Paint();
			ptext.setTextSize(DisplayHelper.dip2px(this.getContext(), 20));
    		ptext.setColor(Color.RED);
    		Paint prect = new Paint();
    		Rect rectx = new Rect();
    		ptext.getTextBounds(strPrompt, 0, strPrompt.length(), rectx);
    		prect.setColor(Color.argb(100, 0, 255, 0));
    		canvas.drawRect((float)((viewWidth - rectx.width()) / 2.0), (float)(viewHeight / 2.0 - rectx.height()), 
    				(float)(rectx.width() + (viewWidth - rectx.width()) / 2.0), (float)(viewHeight / 2.0 + 6), prect);
    		canvas.drawText(strPrompt, (float)((viewWidth - rectx.width()) / 2.0), (float)(viewHeight / 2.0), ptext);
    		/** 绘制上部分文字 */
    		if (PeldeNexApplication.isChinese())
			{
				strPrompt = "示例机构开发部";
			}
			else
			{
				strPrompt = "Dev Team, Example Org";
			}
			ptext.getTextBounds(strPrompt, 0, strPrompt.length(), rectx);
			prect.setColor(Color.argb(100, 0, 255, 0));
			canvas.drawRect((float)((viewWidth - rectx.width()) / 2.0),
					(float)(viewHeight / 4.0 - rectx.height()), 
    				(float)(rectx.width() + (viewWidth - rectx.width()) / 2.0), 
    				(float)(viewHeight / 4.0 + 6), prect);
			canvas.drawText(strPrompt, 
					(float)((viewWidth - rectx.width()) / 2.0), (float)(viewHeight / 4.0), ptext);
    		/** 恢复矩阵并在下次绘制时重绘地图 */
			drawMatrix.reset();
			// With drawMatrix back at identity, queuing the render and the invalidate below makes
			// the very next frame call nativeDrawMap, so the prompt stays on screen while the slow
			// render runs.
			mapDrawQueued = true;

			if (mapBitmap != null && flashBitmapOne != null && flashBitmapTwo != null)
			{
				// Old flash images are cleared so they do not show over the new map; the render
				// pass draws them again if flashing is active.
				flashBitmapOne.eraseColor(Color.TRANSPARENT);
				flashBitmapTwo.eraseColor(Color.TRANSPARENT);
			}
			super.onDraw(canvas);
			// Requests the follow-up frame that runs the queued render.
			invalidate();
		}
		else
		{
			super.onDraw(canvas);
		}
	}
	
	@Override
	public Context getViewContext()
	{
		return activity;
	}
	
	@Override
	public int getViewWidth()
	{
		return getWidth();
	}
	
	@Override
	public int getViewHeight()
	{
		return getHeight();
	}
	
	@Override
	public void viewInvalidate()
	{
		invalidate();
	}

	/** bDispWaiting 参数无效 */
	@Override
	public void viewInvalidate(boolean bDispWaiting)
	{
		invalidate();
	}

	@Override
	public boolean viewPost(Runnable action)
	{
		return post(action);
	}

	@Override
	public boolean viewPostDelayed(Runnable action, long delayMillis)
	{
		return postDelayed(action, delayMillis);
	}

	@Override
	public void setUserDraw(IUserDraw pUserDraw)
	{
		userDraw = pUserDraw;
	}

	@Override
	public IUserDraw getUserDraw()
	{
		return userDraw;
	}

	@Override
	public void setActivity(Activity acti)
	{
		activity = acti;
	}

	@Override
	public Activity getActivity()
	{
		return activity;
	}

	@Override
	public AoMap setMap(AoMap map)
	{
		AoMap oldMap = this.map;
		this.map = map;
		// map must be non-null because its native handle is read; the previous map is returned and
		// is not released here.
		nativeSetMap(nativeHandle, map.getNativeHandle());
		return oldMap;
	}
	
	@Override
	public AoMap getMap()
	{
		return map;
	}
	
	@Override
	public Bitmap getBitmap()
	{
		return mapBitmap;
	}

	@Override
	public Matrix getMatrix()
	{
		// Overrides View.getMatrix as well, so either interface hands out drawMatrix, which onDraw
		// applies to every bitmap.
		return drawMatrix;
	}

	@Override
	public double getScale()
	{
		return nativeGetScale(nativeHandle);
	}

	@Override
	public double[] getDrawParams()
	{
		return nativeGetDrawParams(nativeHandle);
	}
	
	@Override
	public void setDrawParams(double x, double y, double scale)
	{
		nativeSetDrawParams(nativeHandle, x, y, scale);
	}
	
	/** 设置圆弧显示标识 */
	@Override
	public void setArcDispFlag(boolean bFlag)
	{
		nativeSetArcDispFlag(nativeHandle, bFlag);
	}

	/** 获取圆弧显示标识 */
	@Override
	public boolean getArcDispFlag()
	{
		return nativeGetArcDispFlag(nativeHandle);
	}

	/** 设定捕捉标识  false：关闭捕捉 true：开启捕捉 默认开启 */
	@Override
	public void setCaptureFlag(boolean bFlag)
	{
		captureFlag = bFlag;
	}
	
	/** 获取捕捉标识 */
	@Override
	public boolean getCaptureFlag()
	{
		return captureFlag;
	}
	
	/** 设定捕捉范围 默认 15 */
	@Override
	public void setCaptureRadius(int iDipRadius)
	{
		captureRadius = iDipRadius;
	}
	
	/** 获取捕捉范围 */
	@Override
	public int getCaptureRadius()
	{
		return captureRadius;
	}
	
	/** 设置重绘标识 */
	@Override
	public void setRedraw()
	{
		nativeSetRedraw(nativeHandle);
	}
	
	/** 获取重绘标识 */
	@Override
	public boolean getRedraw()
	{
		// Any positive byte from native code counts as set.
		return nativeGetRedrawFlag(nativeHandle) > 0;
	}
	
	@Override
	public void setTouchListener(BaseTouchListener listener)
	{
		if (touchListener != null)
		{
			// The outgoing listener's finalize hook runs before it is replaced; the base version
			// does nothing.
			touchListener.finalize();
		}
		touchListener = listener;
		// The same object takes touch events and draws during onDraw; invalidate lets the new
		// listener's drawing appear at once.
		setOnTouchListener(touchListener);
		invalidate();
	}

	@Override
	public BaseTouchListener getTouchListener()
	{
		return touchListener;
	}

	/** 设置默认的手势监听，即拖动、缩放响应 */
	@Override
	public void setZoomTouchListener()
	{
		setTouchListener(zoomTouchListener);
	}

	/** 无效 */
	@Override
	public boolean getCanUpdateWindow()
	{
		return true;
	}

	/** 无效 */
	@Override
	public void setCanUpdateWindow(boolean bFlag)
	{
		
	}
	
	@Override
	public AoRender createRender()
	{
		/** 创建一个绘图类, 并放在AoRender中返回给调用者 */
		int newRender = nativeCreateRender(nativeHandle, mapBitmap);
		// The render is made against whichever mapBitmap exists at the time of the call;
		// onSizeChanged later replaces that bitmap with a new one.
		return AoRender.createFromNativeHandle(newRender);
	}

	@Override
	public void deleteRender(AoRender render)
	{
		// render must be non-null because its native handle is read.
		nativeDeleteRender(nativeHandle, render.getNativeHandle());
	}

	/**
	 * Relays timer ticks to the thread whose Looper this Handler was created on. The Timer thread
	 * only calls sendEmptyMessage, and the frame flip and invalidate run here; message 1 is the
	 * only kind sent.
	 */
	private Handler flashHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				System.out.println("handle message");
				if (touchListener != null)
				{
					int iFlashCount = touchListener.getFlashCount();
					// A negative flash count means flash without end; otherwise flashing stops
					// once the counter reaches it. With count 6, the ticks at 0, 600, ... 3000 ms
					// each flip the frame, and the tick at 3600 ms ends the flash and reports the
					// current select pool.
					if (iFlashCount >= 0 && flashCounter >= iFlashCount)
					{
						endFlash();
						touchListener.onFlashTimeout(getSelectPool());
						// This break leaves the switch only; super.handleMessage still runs.
						break;
					}
				}
				flashCounter++;
				// Restarts the counter at 0 when it reaches Integer.MAX_VALUE, so the next
				// increment cannot overflow.
				if (flashCounter >= Integer.MAX_VALUE)
				{
					flashCounter = 0;
				}
				flashFrame = !flashFrame;
				invalidate();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void startFlashTimer()
	{
		// Cancelling any earlier timer keeps at most one ticking when flashing is started again.
		if (flashTimer != null)
		{
			flashTimer.cancel();
			flashTimer = null;
		}
		
		flashCounter = 0;
		flashTimer = new Timer();
		// The first tick runs at once, then every flashPeriod ms at a fixed rate.
		flashTimer.scheduleAtFixedRate(new TimerTask()
		{
			
			@Override
			public void run()
			{
				flashHandler.sendEmptyMessage(1);
			}
		}, 0, flashPeriod);
	}
	
	@Override
	public void beginFlash(WorkArea[] wa, GeoClassType[] type, int[] id)
	{
		// All three arrays must have the same length, with element i of each describing one
		// entity; unlike putSelectPool, a mismatch throws here.
		if (!(wa.length == type.length && wa.length == id.length && type.length == id.length))
		{
			throw new IllegalStateException("Wrong array length of wa, type, no");
		}
		
		short[] swa = new short[wa.length];
		short[] stype = new short[type.length];
		for (int i = 0; i < wa.length; i++)
		{
			swa[i] = wa[i].GetNativeHandle();
			stype[i] = type[i].getNativeID();
		}
		nativeBeginFlash(nativeHandle, swa, stype, id);
		
		// Needs onSizeChanged to have run, since the flash bitmaps are made there. Both are erased
		// before native code draws the two flash states into them.
		flashBitmapOne.eraseColor(Color.TRANSPARENT);
		flashBitmapTwo.eraseColor(Color.TRANSPARENT);
		nativeDrawFlash(nativeHandle, flashBitmapOne, flashBitmapTwo, false);
		
		// Starts on flashBitmapTwo; the immediate first tick switches to flashBitmapOne.
		flashFrame = false;
		flashActive = true;
		
		startFlashTimer();
	}
	
	@Override
	public void beginFlash(AoSelectPool pool)
	{
		// The pool's native handle and entity count tell native code what to flash; the steps
		// after this match the array overload.
		nativeBeginFlashBySel(nativeHandle, pool.getNativeHandle(), pool.getPoolEntityCount());
		flashBitmapOne.eraseColor(Color.TRANSPARENT);
		flashBitmapTwo.eraseColor(Color.TRANSPARENT);
		nativeDrawFlash(nativeHandle, flashBitmapOne, flashBitmapTwo, false);
		
		flashFrame = false;
		flashActive = true;
		
		startFlashTimer();
	}
	
	@Override
	public void endFlash()
	{
		// Stops the ticks and erases both flash bitmaps so onDraw shows no overlay; this also
		// needs the bitmaps to exist.
		flashFrame = false;
		flashActive = false;
		if (flashTimer != null)
		{
			flashTimer.cancel();
			flashTimer = null;
		}
		flashBitmapOne.eraseColor(Color.TRANSPARENT);
		flashBitmapTwo.eraseColor(Color.TRANSPARENT);
		invalidate();
	}

	/** 选择实体 */
	@Override
	public AoSelectPool selectPoint(float x, float y)
	{
		// A single tap is a zero-size rectangle at (x, y); the result is also kept as the current
		// select pool.
		selectPool = selectPoint(x, y, x, y);
		return selectPool;
	}

	/** 选择实体 */
	@Override
	public AoSelectPool selectLine(float x, float y)
	{
		selectPool = selectLine(x, y, x, y);
		return selectPool;
	}

	/** 选择实体 */
	@Override
	public AoSelectPool selectPolygon(float x, float y)
	{
		selectPool = selectPolygon(x, y, x, y);
		return selectPool;
	}
	
	/** 选择实体 */
	@Override
	public AoSelectPool selectPoint(float x1, float y1, float x2, float y2)
	{
		/** 选择集nativeHandle保存在sel[0]中, 实体数保存在sel[1]中 */
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.POINT.getNativeID());
		/** 本地代码生成了选择集 */
		if (sel[0] > 0 && sel[1] > 0)
		{
			/** 构造一个Java选择集并返回 */
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		}
		else
		{
			/** 本地代码没有生成选择集 */
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		
		// Both branches store the result in selectPool, replacing any earlier pool reference held
		// by this view.
		return selectPool;
	}

	/** 选择实体 */
	@Override
	public AoSelectPool selectLine(float x1, float y1, float x2, float y2)
	{
		// The type code selects lines, as selectPoint and selectPolygon pass theirs. A map must have
		// been set, since its workspace is read. When nothing is hit, an empty pool is returned
		// instead of null.
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.LINE.getNativeID());
		if (sel[0] > 0 && sel[1] > 0)
		{
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		}
		else
		{
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		
		return selectPool;
	}

	/** 选择实体 */
	@Override
	public AoSelectPool selectPolygon(float x1, float y1, float x2, float y2)
	{
		// Same flow as selectPoint, with the polygon type code sent to nativeSelectEntity.
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.POLYGON.getNativeID());
		if (sel[0] > 0 && sel[1] > 0)
		{
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		}
		else
		{
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		return selectPool;
	}
	
	@Override
	public AoSelectPool selectTopGraph(float x1,float y1,float x2, float y2,WorkArea wa)
	{
		// Returns null for every input; this class does no selection here.
		return null;
	}
	
	@Override
	public AoSelectPool getSelectPool()
	{
		return selectPool;
	}
	
	@Override
	public AoSelectPool putSelectPool(WorkArea[] wa, GeoClassType[] type, int[] no)
	{
		// A length mismatch returns null rather than throwing.
		if (!(wa.length == type.length && wa.length == no.length && type.length == no.length))
		{
			return null;
		}
		
		short[] nwa = new short[wa.length];
		short[] ntype = new short[type.length];
		for (int i = 0; i < wa.length; i++)
		{
			nwa[i] = wa[i].GetNativeHandle();
		}
		for (int i = 0; i < type.length; i++)
		{
			ntype[i] = type[i].getNativeID();
		}
		
		// The native pool handle is wrapped with wa.length as its entity count.
		int iNativePool = nativePutToPool(nativeHandle, nwa, ntype, no);
		selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), iNativePool, wa.length);
		
		return selectPool;
	}
	
	@Override
	public void clearSelectPool()
	{
		// Drops the Java reference and empties the native pool; getSelectPool returns null
		// afterwards.
		selectPool = null;
		nativeClearPool(nativeHandle);
	}

	@Override
	public void resetView()
	{
		setRedraw();
		// Native code restores its default window; setRedraw lets the next onDraw render it again.
		nativeRestoreMap(nativeHandle);
		invalidate();
	}

	@Override
	public void resetView(GeoRect rect)
	{
		// Fits rect into the view with one scale for both axes, the smaller of the two ratios, and
		// centres the other axis. Example: view 800x600, rect x 0..400, y 0..100 gives sx 2, sy 6,
		// scale 2, x0 0 and y0 = 0 - (600/2 - 100)/2 = -100, so the rect sits in the vertical
		// middle.
		double sx = (viewWidth / (rect.getXmax() - rect.getXmin()));
		double sy = (viewHeight / (rect.getYmax() - rect.getYmin()));
		double scale = sx < sy ? sx : sy;
		double x0, y0;
		if (sx < sy)
		{
			x0 = rect.getXmin();
			y0 = rect.getYmin() - (viewHeight / scale - (rect.getYmax() - rect.getYmin())) / 2;
		}
		else
		{
			y0 = rect.getYmin();
			x0 = rect.getXmin() - (viewWidth / scale - (rect.getXmax() - rect.getXmin())) / 2;
		}
		setRedraw();
		setDrawParams(x0, y0, scale);
		invalidate();
	}

	@Override
	public void moveView(PointF ptDown, PointF ptUp)
	{
		setRedraw();
		// Native code shifts the window by the drag from ptDown to ptUp.
		nativeMoveMap(nativeHandle, ptDown.x, ptDown.y, ptUp.x, ptUp.y);
		invalidate();

	}

	/** 无效 */
	@Override
	public void zoomView(PointF ptDown1, PointF ptDown2, PointF ptUp1, PointF ptUp2)
	{
		setRedraw();
		invalidate();
	}

	@Override
	public void zoomView(float x, float y, float scale)
	{
		setRedraw();
		nativeZoomMap(nativeHandle, x, y, scale);
		invalidate();
	}

	@Override
	public void updateView()
	{
		setRedraw();
		invalidate();
	}
	
	@Override
	public void gotoView(double x, double y)
	{
		setRedraw();
		nativeGotoMap(nativeHandle, x, y);
		invalidate();
	}

	@Override
	public void commitMatrix()
	{
		// Only a non-identity drawMatrix is committed. The view's bottom-left corner (0, height)
		// is mapped through it and passed to zoomView with the X scale factor. Example: scaling by
		// 2 about (100,100) on a 600-high view maps (0,600) to (-100,1100) with scale 2.
		// drawMatrix is not reset here; the prompt pass of onDraw does that.
		if (!drawMatrix.isIdentity())
		{
			float[] pts = new float[2];
			pts[0] = 0;
			pts[1] = getHeight();
			drawMatrix.mapPoints(pts);

			float[] fMatrix = new float[9];
			drawMatrix.getValues(fMatrix);
			float scale = fMatrix[Matrix.MSCALE_X];
			zoomView(pts[0], pts[1], scale);
		}
	}

	@Override
	public double[] DCoordToMCoord(float x, float y)
	{
		return nativeDCToMC(nativeHandle, x, y);
	}
	
	@Override
	public float[] MCoordToDCoord(double x, double y)
	{
		return nativeMCToDC(nativeHandle, x, y);
	}
	
	@Override
	public double[] WCoordToMCoord(float x, float y)
	{
		return nativeWCToMC(nativeHandle, x, y);
	}
	
	@Override
	public float[] MCoordToWCoord(double x, double y)
	{
		return nativeMCToWC(nativeHandle, x, y);
	}
	
	@Override
	public float[] WCoordToDCoord(float x, float y)
	{
		float[] fDCoord = new float[2];
		fDCoord[0] = x;
		// Window Y runs opposite to device Y, so the flip is its own inverse and both directions
		// share this formula; with viewHeight 600, y 100 maps to 500 and back.
		fDCoord[1] = viewHeight - y;								
		return fDCoord;
	}
	
	@Override
	public float[] DCoordToWCoord(float x, float y)
	{
		float[] fWCoord = new float[2];
		fWCoord[0] = x;
		fWCoord[1] = viewHeight - y;								
		return fWCoord;
	}

	@Override
	public double[] smoothLine(double[] xy, int count)
	{
		return nativeSmoothLine(nativeHandle, xy, count);
	}
}
