/*
 * Hosts a native map renderer inside a SurfaceView; initView creates a native handle that keeps
 * view size, draw parameters, selection and flash state. Navigation calls such as resetView,
 * moveView, zoomView, gotoView and updateView mark the native side for redraw and start a
 * MapDrawThread. That thread renders into four ARGB bitmaps through native calls, and drawMap then
 * composites them onto the locked surface canvas. Tile downloads run on their own threads and hand
 * PNG bytes to the native side, which paints into mapBitmap under the same lock as full renders.
 * Flashing swaps two pre-rendered bitmaps on Timer ticks that are forwarded to a main-thread
 * Handler; drawing returns early until onSizeChanged has allocated the bitmaps.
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
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.INative;
import com.PeldeNex.base.GeoRect;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.IUserDraw;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.util.DisplayHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/////////////////////////// AoSurfaceView ///////////////////////////////

/**
 * <p>Description: 绘制地图的SurfaceView</p>
 */
public class AoSurfaceView extends SurfaceView implements INative, IAoView{
	// 谷歌地图的类型
	public static int GOOGLE_VECTOR=0x01;
	public static int GOOGLE_SATELLITE=0x02;
	public static int GOOGLE_TERRAIN=0x03;
	public static int GOOGLE_NOTE=0x04;
	
	// 15度分幅的类型
	public static int GRID_VECTOR=0x11;
	public static int GRID_SATELLITE=0x12;
	public static int GRID_TERRAIN=0x13;
	public static int GRID_NOTE=0x14;
	// 6分度分幅图层的类型
	public static int GRID_GAUSS_VECTOR=0x21;
	public static int GRID_GAUSS_SATELLITE=0x22;
	public static int GRID_GAUSS_NOTE=0x23;
	public static int GRID_GAUSS_DZT=0x24;
	
	// 天地图图层类型
	public static int TDT_VECTOR=0x41;
	/**
	 * The families are kept apart by their high hex digit: 0x0_ for Google, 0x1_ and 0x2_ for the
	 * two grid schemes, and 0x4_ for the eleven TDT values from 0x41 to 0x4b.
	 */
	public static int TDT_SATELLITE=0x42;
	public static int TDT_TERRAIN=0x43;
	public static int TDT_DZT=0x44;
	public static int TDT_VECTOR_NOTE=0x45;
	public static int TDT_SATELLITE_NOTE=0x46;
	public static int TDT_TERRAIN_NOTE=0x47;
	public static int TDT_DZT20W=0x48;
	public static int TDT_DZTSI02=0x49;
	public static int TDT_DZTMINE=0x4a;
	public static int TDT_DZTTWS=0x4b;
	// 本地控件的句柄
	private int nativeHandle = 0;
	// 相关地图的引用
	private AoMap map = null;
	private Activity activity = null;
	private boolean enabled = false;
	// 视图尺寸
	private int viewWidth = 0;
	private int viewHeight = 0;
	// 绘制缓存
	private Bitmap mapBitmap = null;// 地图层
	private Bitmap surfaceBitmap = null;// 效果层
	private Bitmap flashBitmap = null;// 闪烁层
	/**
	 * Second flash frame: drawMap shows flashBitmap while flashToggle is true and this bitmap
	 * while it is false, so each timer tick swaps frames without rendering again.
	 */
	private Bitmap flashBitmapAlt = null;
	// 绘制变换矩阵
	private Matrix drawMatrix = new Matrix();
	// 闪烁绘制的开关
	private boolean flashToggle = false;
	/**
	 * True from beginFlash until endFlash; drawMap draws a flash frame only while this is set, and
	 * drawSurfaceBuffers re-renders both frames after a full redraw.
	 */
	private boolean flashing = false;
	/**
	 * Milliseconds between timer ticks, so one full on/off cycle of the flash takes 1200 ms.
	 */
	private final int flashPeriod = 600;
	private Timer flashTimer = null;
	/**
	 * Number of ticks since startFlashTimer reset it; the handler compares it with the touch
	 * listener's limit to end flashing.
	 */
	private int flashCount = 0;
	// 当前选择池
	private AoSelectPool selectPool = null;
	// 当前触屏响应
	private BaseTouchListener touchListener = null;
	/**
	 * Created once in initView and reinstalled by setZoomTouchListener whenever callers go back to
	 * the default gesture handling.
	 */
	private ZoomTouchListener zoomTouchListener = null;
	/**
	 * Only stored and returned through setUserDraw and getUserDraw; drawing in this class goes
	 * through the onUser* hooks instead.
	 */
	private IUserDraw userDraw = null;
	private boolean captureFlag = true;
	/**
	 * Defaults to 15; setCaptureRadius stores the value as given, and this class applies no unit
	 * conversion to it.
	 */
	private int captureRadius=15;
	// Surface控件
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Starts true and is flipped by the surface callbacks; drawMap returns at once while it is
	 * false, so no canvas is locked on a destroyed surface.
	 */
	private boolean surfaceReady = true;
	// 绘图线程相关引用
	private MapDrawThread drawThread = null;
	// 是否可以更新屏幕
	private boolean canUpdateWindowFlag = true;

	/////////////////////////// 构造与析构 ///////////////////////////////
	/**
	 * 代码中构造
	 */
	public AoSurfaceView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 资源文件中加载
	 */
	public AoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * All three constructors end in initView, so a view built from code or from a layout gets the
	 * same native setup.
	 */
	public AoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Order matters: the native handle must exist before setZoomTouchListener, whose invalidate
	 * reaches drawMap. That drawMap returns on the null surfaceBitmap check before it touches
	 * surfaceHolder, which is why the surface callback can be added last.
	 */
	private void initView(Context context) {
		// In the layout editor no native handle is created, so nativeHandle stays 0 and finalize
		// skips nativeFinalizer.
		if (isInEditMode())
			return;

		// The context must be an Activity; any other Context type throws ClassCastException here.
		this.activity = (Activity) context;

		// 本地初始化
		nativeHandle = nativeInitializer();

		// 安装触屏监听
		zoomTouchListener = new ZoomTouchListener(this);
		setZoomTouchListener();

		// 安装SurfaceView回调，以保证只在SurfaceReady之后初始化Surface
		addSurfaceCallback();
	}

	private void addSurfaceCallback() {
		// 获得缓存画布
		this.surfaceHolder = this.getHolder();
		this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			// Only repaints from the existing buffers without the waiting banner; a size change
			// that needs a new native render goes through onSizeChanged instead.
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int width, int height) {
				drawMap(false);
			}

			public void surfaceCreated(SurfaceHolder arg0) {
				// 设置通知状态
				surfaceReady = true;
			}

			public void surfaceDestroyed(SurfaceHolder arg0) {
				// 设置通知状态
				surfaceReady = false;
			}
		});
	}
	/**
	 * Runs when the view is garbage collected: frees the native handle if one was created, then
	 * cancels any flash timer so no further ticks are posted.
	 */
	protected void finalize() throws Throwable {
		System.out.println("view finalize");
		if (nativeHandle != 0) {
			nativeFinalizer(nativeHandle);
		}

		// 停止Flash定时器
		if (flashTimer != null) {
			flashTimer.cancel();
			flashTimer = null;
		}

		super.finalize();
	}
	
	public int getNativeHandle() {
		return nativeHandle;
	}

	/**
	 * 初始化绘图内存，使用屏幕尺寸
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Skipped in the layout editor, where no native handle exists to receive the size.
		if (isInEditMode())
			return;

		// 初始化绘制管理器
		this.viewWidth = w;
		this.viewHeight = h;

		// The native side gets the new size before the bitmaps are allocated, so the render
		// started by updateView below matches them.
		nativeSetSize(nativeHandle, w, h);

		// 生成绘制缓存
		this.mapBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.surfaceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.flashBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.flashBitmapAlt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// Allocating the four buffers alone shows nothing; updateView marks a redraw and starts a
		// draw thread that fills them.
		updateView();
	}

	/**
	 * drawSurfaceBuffers is synchronized, so renders run one at a time: a new thread started while
	 * another renders waits for the lock and then renders with the latest native parameters.
	 */
	private void startDrawThread() {
		if (drawThread != null && !drawThread.isFinished()) {// 中断并停止之前的绘图进程
			drawThread.interrupt();
		}

		drawThread = new MapDrawThread(this);
		if (drawThread != null)
			drawThread.start();
	}

	/////////////////////////// 绘制线程 ///////////////////////////////
	private class MapDrawThread extends Thread {
		private AoSurfaceView surfaceView = null;
		/**
		 * Set only after drawSurfaceBuffers returns; startDrawThread reads it to decide whether an
		 * older thread is still running.
		 */
		private boolean finished = false;

		public MapDrawThread(AoSurfaceView view) {
			this.surfaceView = view;
		}

		/**
		 * Messages 2 and 3 bracket the render, so the handler's createMapThreadNum counts threads
		 * in flight on the main thread; two overlapping renders push it to 2 and then back to 0.
		 */
		public void run() {
			handler.sendEmptyMessage(2);
			surfaceView.drawSurfaceBuffers();
			this.finished = true;
			handler.sendEmptyMessage(3);
		}
		
		public boolean isFinished() {
			return finished;
		}
	}
	
	/**
	 * First shows the old buffers with the waiting banner, then clears and re-renders all layers
	 * natively, and finally repaints the result without the banner.
	 */
	private synchronized void drawSurfaceBuffers() {
		drawMap(true);
		// drawMatrix holds a pending gesture transform applied to the old bitmaps; the new render
		// already reflects the native view, so keeping the matrix would apply that transform
		// twice.
		drawMatrix.reset();
		if (mapBitmap != null && surfaceBitmap != null && flashBitmap != null && flashBitmapAlt != null) {
			mapBitmap.eraseColor(Color.TRANSPARENT);
			surfaceBitmap.eraseColor(Color.TRANSPARENT);
			flashBitmap.eraseColor(Color.TRANSPARENT);
			flashBitmapAlt.eraseColor(Color.TRANSPARENT);
			
			nativeDrawSurfaceMap(nativeHandle, mapBitmap, surfaceBitmap);
			// Flash frames are erased along with the other layers, so they must be redrawn here
			// while flashing or the flash would vanish after every redraw.
			if (flashing)
				nativeDrawFlash(nativeHandle, flashBitmap, flashBitmapAlt, true);
		}
		drawMap(false);
	}

	/////////////////////////// 地图绘制 ///////////////////////////////
	protected void drawMap(boolean bDispWaiting) {
		// Composites in a fixed order onto the surface canvas: white background, map layer,
		// pre-draw hook, surface layer after the listener and user have drawn into it, the current
		// flash frame, the canvas hooks, and last the optional waiting banner.
		if (this.surfaceReady == false){
			return;
		}
		// surfaceBitmap is null until onSizeChanged runs, and every layer below depends on it.
		if (this.surfaceBitmap == null){
			return;
		}
		// 获得画布
		Canvas canvas = this.surfaceHolder.lockCanvas();
		// lockCanvas returns null when the surface is not available; returning without
		// unlockCanvasAndPost is correct because nothing was locked.
		if (canvas == null)
			return;
		// Without the registration flag only a centred notice is drawn and posted; the map layers
		// are never shown.
		if (!PeldeNexApplication.getCurrentApp().getCopyRight()) {
			canvas.drawColor(Color.WHITE);
			String str="";
			if (PeldeNexApplication.isChinese()) {
				str="示例地图公司版权所有，请注册！";
			} else {
				str="Example Maps CopyRight, please register!";
				
			}
			Paint ptext = new Paint();
			ptext.setTextSize(DisplayHelper.dip2px(this.getContext(), 20));
			ptext.setColor(Color.RED);
			Paint prect = new Paint();
			Rect rectx = new Rect();
			ptext.getTextBounds(str,0,str.length(),rectx);
			prect.setColor(Color.argb(100,0,255,0));
			
			// Centres the text and a translucent green box ending 6 px below the baseline: in a
			// 1080x1920 view with 600x50 text bounds, the box spans x 240 to 840 and y 910 to 966,
			// and the baseline sits at y 960.
			float x1 = (float) ((viewWidth - rectx.width())/2.0);
			float y1 = (float) ((viewHeight)/2.0-rectx.height());
			float x2 = rectx.width()+x1;
			float y2 = (float) ((viewHeight)/2.0+6);
			canvas.drawRect(x1, y1,x2, y2, prect);
			x1 = (float) ((viewWidth - rectx.width())/2.0);
			y1 = (float) ((viewHeight)/2.0);
			canvas.drawText(str, x1, y1, ptext);
			this.surfaceHolder.unlockCanvasAndPost(canvas);
			return;
		}
		// 绘制地图
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mapBitmap, drawMatrix, new Paint());
		onUserCanvasPreDraw(canvas);
		if (this.touchListener != null ) {
			// The listener draws into surfaceBitmap itself, so its marks stay in the buffer until
			// the next drawSurfaceBuffers erases it.
			this.touchListener.onBitmapDraw(surfaceBitmap);
		}// 通知事件处理
		onUserBitmapDraw(surfaceBitmap);
		canvas.drawBitmap(surfaceBitmap, drawMatrix, new Paint());
		// flashToggle picks which of the two pre-rendered frames is visible; the handler flips it
		// on every timer tick.
		if (this.flashing) {
			if (this.flashToggle){
				canvas.drawBitmap(this.flashBitmap, drawMatrix, new Paint());
			} else {
				canvas.drawBitmap(this.flashBitmapAlt, drawMatrix, new Paint());
			}
		}
		if (this.touchListener != null) {// 通知事件处理
			this.touchListener.onCanvasDraw(canvas);
		}
		onUserCanvasDraw(canvas);
		// Set only by drawSurfaceBuffers's first drawMap call and by viewInvalidate(true), so the
		// banner appears while a render is running.
		if (bDispWaiting) {
			String str="";
			if(PeldeNexApplication.isChinese()){
				str="正在绘制地图，请稍候...";
			}else{
				str="Please waiting....";
			}
			Paint ptext = new Paint();
			ptext.setTextSize(DisplayHelper.dip2px(this.getContext(), 20));
			ptext.setColor(Color.RED);
			Paint prect = new Paint();
			Rect rectx = new Rect();
			ptext.getTextBounds(str,0,str.length(),rectx);
			prect.setColor(Color.argb(100,0,255,0));
			
			float x1 = (float) ((viewWidth - rectx.width())/2.0);
			float y1 = (float) ((viewHeight)/2.0-rectx.height());
			float x2 = rectx.width()+x1;
			float y2 = (float) ((viewHeight)/2.0+6);
			canvas.drawRect(x1, y1,x2, y2, prect);
			x1 = (float) ((viewWidth - rectx.width())/2.0);
			y1 = (float) ((viewHeight)/2.0);
			canvas.drawText(str, x1, y1, ptext);
			
			if(PeldeNexApplication.isChinese()){
				str="示例地图公司研发中心";
			}else{
				str="R&D, Example Maps";
			}
			ptext.getTextBounds(str,0,str.length(),rectx);
			prect.setColor(Color.argb(100,0,255,0));
			
			x1 = (float) ((viewWidth - rectx.width())/2.0);
			// The second line uses the same box layout but is centred at a quarter of the view
			// height instead of half.
			y1 = (float) ((viewHeight)/4.0-rectx.height());
			x2 = rectx.width()+x1;
			y2 = (float) ((viewHeight)/4.0+6);
			canvas.drawRect(x1, y1,x2, y2, prect);
			x1 = (float) ((viewWidth - rectx.width())/2.0);
			y1 = (float) ((viewHeight)/4.0);
			canvas.drawText(str, x1, y1, ptext);
		}
		// 释放画布
		this.surfaceHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Draw threads started but not yet finished, as counted by messages 2 and 3 on the handler
	 * thread.
	 */
	protected short getCreateMapThreadNum(){
		return this.createMapThreadNum;
	}
	
	/**
	 * Hook for subclasses, called after the touch listener has drawn into surfaceBitmap and before
	 * that bitmap reaches the canvas.
	 */
	public void onUserBitmapDraw(Bitmap bitmap) {
	}

	/**
	 * Hook for subclasses, called after the map layer is drawn and before the surface layer covers
	 * it.
	 */
	public void onUserCanvasPreDraw(Canvas canvas) {
	}

	/**
	 * Hook for subclasses, called last before the waiting banner, so anything drawn here sits
	 * above all map layers.
	 */
	public void onUserCanvasDraw(Canvas canvas) {
	}

	/**
	 * Repaints at once on the calling thread through drawMap instead of scheduling a View redraw,
	 * so every invalidate in this class shows the current buffers immediately.
	 */
	public void invalidate() {
		drawMap(false);
	}

	/**
	 * Only stored and returned here; no drawing path in this class reads it.
	 */
	public boolean getCanUpdateWindow() {
		return canUpdateWindowFlag;
	}

	public void setCanUpdateWindow(boolean bFlag) {
		canUpdateWindowFlag = bFlag;
	}

	 /**
	* 设置网络图层显示标志
	* @param bFlg
	* */
	public void setWebMapDispFlag(boolean bFlg) {
		nativeSetWebMapDispFlag(nativeHandle, bFlg);
	}
	
	 /**
	* 获得网络图层显示标志
	* @return
	* */
	public boolean getWebMapDispFlag() {
		return nativeGetWebMapDispFlag(nativeHandle);
	}
	
	/**
	* 设置离线地图名称，格式为amtj
	* @param strFileName
	*/
	public void setOfflineFileName(String strFileName) {
		nativeSetOfflineFileName(nativeHandle, strFileName);
	}
	
	/**
	* 设置是否使用离线地图的标志
	* @param bFlg
	*/
	public void setUseOfflineFlag(boolean bFlg) {
		nativeSetUseOfflineFlag(nativeHandle, bFlg);
	}

	public boolean getUseOfflineFlag() {
		return nativeGetUseOfflineFlag(nativeHandle);
	}

	public void setSaveOfflineFlag(boolean bFlg) {
		nativeSetSaveOfflineFlag(nativeHandle, bFlg);
	}

	public boolean getSaveOfflineFlag() {
		return nativeGetSaveOfflineDataFlag(nativeHandle);
	}
	
	/**
	 * Passes the provider type and overlay flag to the native side and returns its boolean result
	 * unchanged.
	 */
	public boolean setTMSProviderType(int iMapType, boolean bOverlap) {
		return nativeSetTMSProviderType(nativeHandle, iMapType, bOverlap);
	}
	
	public boolean setTMSGaussProvider(int iMapType, String strFrameNo) {
		return nativeSetTMSGaussProvider(nativeHandle, iMapType, strFrameNo);
	}
	
	public int getTMSProviderType() {
		return nativeGetTMSProviderType(nativeHandle);
	}
	
	public void setTMSInitRect(double xmin, double ymin, double xmax, double ymax) {
		nativeSetTMSInitRect(nativeHandle, xmin, ymin, xmax, ymax);
	}
	
	/**
	* 初始化下载瓦片的线程
	*
	* @param strUrl：地图瓦片的URL
	* @param strOverlapUrl：覆盖图层瓦片的URL
	* @param iZoom：缩放片级
	* @param x：瓦片的X座标
	* @param y：瓦片的Y座标
	*/
	protected void prepareDownload(String strUrl, String strOverlapUrl, int iZoom, long x, long y,int iType,int iOverlapType) {
		// Each call starts its own thread for one tile and its optional overlay tile; there is no
		// pooling or limit on concurrent downloads.
		DownloadThread thread = new DownloadThread(this, strUrl, strOverlapUrl, iZoom, x, y,iType,iOverlapType);
		if (thread != null)
			thread.start();
	}
	
	private class DownloadThread extends Thread {
		
		private AoSurfaceView surfaceView = null;
		private int zoom;
		private int mapType;
		private int overlapType;
		private long tileX, tileY;
		private boolean done = false;
		private String url;
		private String overlapUrl;
		
		public DownloadThread(AoSurfaceView view, String strUrl, String strOverlapUrl, int iZoom, long x, long y,
				int iType,int iOverlapType) {
			this.surfaceView = view;
			this.zoom = iZoom;
			this.tileX = x;
			this.tileY = y;
			this.mapType = iType;
			this.overlapType = iOverlapType;
			this.url = strUrl;
			this.overlapUrl=strOverlapUrl;
		}

		public void run() {		
			// Base and overlay are handled case by case: with a base URL and a nonzero type the
			// base is fetched first. An overlay with a URL is downloaded, while a nonzero overlay
			// type with a null URL is drawn offline through drawOverlapTile.
			if(this.url!=null && this.mapType!=0){
				// downloadTile returns null on any failure, and drawTile turns that null into a
				// nativeDownloadErr report instead of a draw.
				byte[] pngBuffer = surfaceView.downloadTile(url);
				surfaceView.drawTile(pngBuffer,zoom, tileX, tileY,this.mapType);

				if (this.overlapUrl!=null && this.overlapType!=0){
					byte[] pngOverBuffer = surfaceView.downloadTile(overlapUrl);
					surfaceView.drawTile(pngOverBuffer,zoom, tileX, tileY,this.overlapType);
				} else if (this.overlapUrl == null && this.overlapType != 0)//以离线的方式绘制叠加图层
					surfaceView.drawOverlapTile(zoom, tileX, tileY, this.overlapType);
			} else if (this.overlapUrl != null && this.overlapType != 0) {
				// Base layer absent (null URL or type 0): only the overlay tile is fetched and
				// drawn.
				byte[] pngOverBuffer = surfaceView.downloadTile(overlapUrl);
				surfaceView.drawTile(pngOverBuffer,zoom, tileX, tileY,this.overlapType);
			}
			this.done = true;
		}
	};
	
	/**
	 * Sends a GET with a 3 second connect timeout and returns the body only if the reply is 200
	 * and carries a positive Content-Length that is fully read. Returns null for any other reply,
	 * a missing length, a short body or an exception.
	 */
	private byte[] downloadTile(String strURL) {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		int iLength = 0;
		int iReadLen = 0;
		int iBufferOffset = 0;
		byte[] buffer = null;

		try {
			url = new URL(strURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			// Asks for an uncompressed body so that getContentLength matches the number of bytes
			// read; with gzip the two would differ and the length check below would fail.
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("网络错误异常!");
				return null;
			}

			// 获得内容长度
			iLength = conn.getContentLength();
			// getContentLength returns -1 when the header is absent, as with chunked replies, and
			// such tiles are rejected.
			if (iLength <= 0) {
				return null;
			}

			// 获得输入流
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);

			// 读数据，缓存随实际收到的数据增长
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			do {
				// Each read is capped at the bytes still expected, so the loop never reads past
				// iLength; for 20000 bytes the reads can be 8192, 8192 and 3616.
				iReadLen = bis.read(chunk, 0, Math.min(chunk.length, iLength - iBufferOffset));
				if (iReadLen > 0) {
					bos.write(chunk, 0, iReadLen);
					iBufferOffset += iReadLen;
				}
			} while (iReadLen != -1 && iBufferOffset < iLength);

			// 检查读取的字节数
			if (iBufferOffset != iLength) {
				System.out.println("Read Buffer Error!");
				buffer = null; // 直接丢弃本次读取内容
			} else {
				// 分配缓存
				buffer = new byte[iLength];
				// At this point bos holds exactly iLength bytes, so the copy fills the buffer
				// completely.
				System.arraycopy(bos.toByteArray(), 0, buffer, 0, iLength);
			}

			bis.close();
			bis = null;
			is.close();
			is = null;
		} catch (MalformedURLException e) {
			Log.i("DownloadTileThread", "MalformedURLException");
			e.printStackTrace();
			buffer = null;
		} catch (IOException e) {
			Log.i("DownloadTileThread", "获得输入流失败");
			e.printStackTrace();
			buffer = null;
		} finally {
			// Releases the socket on every path, including a non-200 reply or a failed read.
			if (conn != null)
				conn.disconnect();
		}

		return buffer;
	}
	
	private byte[] emptyBuffer = new byte[0];
	/**
	 * Synchronized on the view like drawSurfaceBuffers, so a tile is never painted into mapBitmap
	 * while a full render is erasing or filling it.
	 */
	private synchronized void drawTile(byte[] pngBuffer,int iZoom, long x, long y,int iType) {
		int len = 0;
		if (pngBuffer != null) {
			len = pngBuffer.length;
		}
		// Null and zero-length buffers both go to the error path, so the native side always hears
		// about each tile one way or the other.
		if (len == 0 || pngBuffer==null) {
			nativeDownloadErr(nativeHandle, iZoom, x, y, iType);
		} else {
			nativeDrawTile(nativeHandle, mapBitmap,pngBuffer,len, iZoom, x, y, iType);
		}
	}
	
	private synchronized void drawOverlapTile(int iZoom, long x, long y, int iType) {
		nativeDrawOverlapTile(nativeHandle, mapBitmap, iZoom, x, y, iType);
	}
	
	/////////////////////////// 公共与默认方法 ///////////////////////////////
	public Context getViewContext() {
		// Returns the Activity cast in initView, or whatever setActivity stored later.
		return activity;
	}

	/**
	 * Uses the live View width rather than viewWidth, which changes only in onSizeChanged.
	 */
	public int getViewWidth() {
		return this.getWidth();
	}

	public int getViewHeight() {
		return this.getHeight();
	}

	public void viewInvalidate() {
		this.invalidate();
	}
	
	/**
	 * Unlike viewInvalidate() this can show the waiting banner; both paint synchronously on the
	 * caller's thread.
	 */
	public void viewInvalidate(boolean bDispWaiting){
		this.drawMap(bDispWaiting);
	}

	public boolean viewPost(Runnable action) {
		return this.post(action);
	}

	public boolean viewPostDelayed(Runnable action, long delayMillis) {
		return this.postDelayed(action, delayMillis);
	}

	public void setUserDraw(IUserDraw pUserDraw) {
		this.userDraw = pUserDraw;
	}

	public IUserDraw getUserDraw() {
		return this.userDraw;
	}

	/////////////////////////// public method ///////////////////////////////
	public void setActivity(Activity acti) {
		this.activity = acti;
	}

	public Activity getActivity() {
		return this.activity;
	}

	/**
	 * A null map detaches the native side by passing handle 0; the previous map is returned so the
	 * caller can manage it.
	 */
	public AoMap setMap(AoMap map) {
		AoMap oldMap = this.map;
		this.map = map;
		if (map != null) {
			nativeSetMap(nativeHandle, map.getNativeHandle());
		} else {
			nativeSetMap(nativeHandle, 0);
		}

		return oldMap;
	}

	public AoMap getMap() {
		return this.map;
	}

	/**
	 * This is the surface layer that hooks and listeners draw into; it is null before
	 * onSizeChanged.
	 */
	public Bitmap getBitmap() {
		return this.surfaceBitmap;
	}

	/**
	 * Overrides View.getMatrix to return the live drawMatrix instance, so callers can change it to
	 * pan or scale the buffered bitmaps; commitMatrix later turns that change into a native zoom.
	 */
	public Matrix getMatrix() {
		return this.drawMatrix;
	}

	public double getScale(){
		return nativeGetScale(nativeHandle);
	}
	
	public double[] getDrawParams() {
		return nativeGetDrawParams(nativeHandle);
	}

	/**
	 * resetView(GeoRect) uses this to set the map origin at the view's lower-left corner and the
	 * scale in pixels per map unit.
	 */
	public void setDrawParams(double x, double y, double scale) {
		nativeSetDrawParams(nativeHandle, x, y, scale);
	}

	public void setArcDispFlag(boolean bFlag) {
		nativeSetArcDispFlag(nativeHandle, bFlag);
	}

	public boolean getArcDispFlag() {
		return nativeGetArcDispFlag(nativeHandle);
	}

	public void setCaptureFlag(boolean bFlag) {
		this.captureFlag = bFlag;
	}

	public boolean getCaptureFlag() {
		return this.captureFlag;
	}

	public void setCaptureRadius(int iDipRadius) {
		this.captureRadius = iDipRadius;
	}

	public int getCaptureRadius() {
		return this.captureRadius;
	}

	public void setRedraw() {
		nativeSetRedraw(nativeHandle);
	}

	public boolean getRedraw() {
		// The native flag is a byte, and any positive value counts as a pending redraw.
		return (nativeGetRedrawFlag(nativeHandle) > 0);
	}

	/**
	 * The old listener's finalize is called before the swap, and the repaint afterwards lets the
	 * new listener's onBitmapDraw and onCanvasDraw run at once.
	 */
	public void setTouchListener(BaseTouchListener listener) {
		if (this.touchListener != null) {// 结束旧事件处理
			this.touchListener.finalize();
		}

		this.touchListener = listener;
		this.setOnTouchListener(this.touchListener);
		this.invalidate();
	}

	public BaseTouchListener getTouchListener() {
		return this.touchListener;
	}

	public void setZoomTouchListener() {
		this.setTouchListener(this.zoomTouchListener);
	}
	/**
	 * The native render is bound to surfaceBitmap, so it should be created after onSizeChanged has
	 * allocated that bitmap.
	 */
	public AoRender createRender() {
		int newRender = nativeCreateRender(nativeHandle, this.surfaceBitmap);
		return AoRender.createFromNativeHandle(newRender);
	}

	public void deleteRender(AoRender render) {
		nativeDeleteRender(nativeHandle, render.getNativeHandle());
	}
	/////////////////////////// Flash ///////////////////////////////
	// 1: 闪烁定时；2/3: 绘图线程开始/结束计数
	private Handler handler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the Looper of the
		// thread that created the view. Timer ticks and draw-thread counts therefore reach shared
		// state on that thread.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 1:
					System.out.println("handle message");
					if (touchListener != null) {
						int iFlashCount = touchListener.getFlashCount();
						// A negative limit means flash until endFlash is called. With a limit of
						// 6, ticks one to six toggle the frame, and the seventh tick at 3600 ms
						// ends flashing and notifies the listener.
						if (iFlashCount >= 0 && flashCount >= iFlashCount) {
							endFlash();// 结束闪烁
							touchListener.onFlashTimeout(getSelectPool());
							// Skips the toggle and repaint below; endFlash has already cleared the
							// frames and repainted.
							break;// 必须break掉
						}
					}
					flashCount++;
					// Resets the counter to 0 once it reaches Integer.MAX_VALUE instead of letting
					// it wrap to a negative value.
					if(flashCount >= Integer.MAX_VALUE)
						flashCount = 0;
					flashToggle = !flashToggle;
					invalidate();
					break;
				case 2:
					createMapThreadNum ++;
					break;
				case 3:
					createMapThreadNum --;
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Package-private short changed only by handler messages 2 and 3 and read through
	 * getCreateMapThreadNum.
	 */
	short createMapThreadNum = 0;
	/**
	 * Replaces any running timer and restarts the count; the first tick fires at once, and each
	 * tick only posts message 1 so toggling and drawing stay on the handler's thread.
	 */
	private void startFlashTimer() {
		if (this.flashTimer != null) {
			this.flashTimer.cancel();
			this.flashTimer = null;
		}
		
		this.flashCount = 0;
		this.flashTimer = new Timer();
		this.flashTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, this.flashPeriod);
		
	}

	public void beginFlash(WorkArea[] wa, GeoClassType[] type, int[] no) {
		// The three arrays are parallel: entry i of each describes one feature, and a length
		// mismatch throws before any native call.
		if (!(wa.length == type.length && wa.length == no.length && type.length == no.length))
			throw new IllegalStateException("Wrong array length of wa, type, no");

		short[] swa = new short[wa.length];
		short[] stype = new short[type.length];
		for (int i = 0; i < wa.length; i++) {
			swa[i] = wa[i].GetNativeHandle();
			stype[i] = type[i].getNativeID();
		}

		nativeBeginFlash(nativeHandle, swa, stype, no);
		this.flashBitmap.eraseColor(Color.TRANSPARENT);
		this.flashBitmapAlt.eraseColor(Color.TRANSPARENT);
		// Both flash frames are rendered once here, so later ticks only swap which bitmap drawMap
		// shows.
		nativeDrawFlash(nativeHandle, flashBitmap, flashBitmapAlt, false);

		// Starts on the alternate frame; the immediate first tick flips it, so flashBitmap appears
		// first.
		this.flashToggle = false;
		this.flashing = true;
		startFlashTimer();
	}

	public void beginFlash(AoSelectPool pool) {
		// Same sequence as the array form, but the features come from an existing selection pool
		// and its entity count.
		nativeBeginFlashBySel(nativeHandle, pool.getNativeHandle(), pool.getPoolEntityCount());
		this.flashBitmap.eraseColor(Color.TRANSPARENT);
		this.flashBitmapAlt.eraseColor(Color.TRANSPARENT);
		nativeDrawFlash(nativeHandle, flashBitmap, flashBitmapAlt, false);

		this.flashToggle = false;
		this.flashing = true;
		startFlashTimer();
	}

	/**
	 * Clears the flags and stops the timer before erasing, so no tick can swap frames while they
	 * are being cleared.
	 */
	public void endFlash() {
		this.flashToggle = false;
		this.flashing = false;
		
		if (this.flashTimer != null) {
			this.flashTimer.cancel();
			this.flashTimer = null;
		}
		
		this.flashBitmap.eraseColor(Color.TRANSPARENT);
		this.flashBitmapAlt.eraseColor(Color.TRANSPARENT);
		this.invalidate();
	}
	
	/////////////////////////// 选择集 ///////////////////////////
	public AoSelectPool selectPoint(float x, float y) {
		// A point pick is a zero-size rectangle at (x, y); the native side decides how near a
		// feature must be.
		selectPool = selectPoint(x, y, x, y);
		return selectPool;
	}

	public AoSelectPool selectLine(float x, float y) {
		selectPool = selectLine(x, y, x, y);
		return selectPool;
	}

	public AoSelectPool selectPolygon(float x, float y) {
		selectPool = selectPolygon(x, y, x, y);
		return selectPool;
	}

	public AoSelectPool selectPoint(float x1, float y1, float x2, float y2) {
		// Both native results must be positive for a real pool; otherwise an empty (0, 0) pool is
		// built, so callers always get a pool, never null. map must be set, since its workspace is
		// read here.
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.POINT.getNativeID());
		if (sel[0] > 0 && sel[1] > 0) {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		} else {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		return selectPool;
	}

	public AoSelectPool selectLine(float x1, float y1, float x2, float y2) {
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.LINE.getNativeID());
		if (sel[0] > 0 && sel[1] > 0) {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		} else {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		return selectPool;
	}

	public AoSelectPool selectPolygon(float x1, float y1, float x2, float y2) {
		int[] sel = nativeSelectEntity(nativeHandle, x1, y1, x2, y2, GeoClassType.POLYGON.getNativeID());
		if (sel[0] > 0 && sel[1] > 0) {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		} else {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		return selectPool;
	}

	public AoSelectPool selectTopGraph(float x1, float y1, float x2, float y2, WorkArea wa) {
		// A null work area is sent to the native side as handle 0.
		short ai = 0;
		if (wa != null) {
			ai = wa.GetNativeHandle();
		}

		int[] sel = nativeSelectTopEntity(nativeHandle, x1, y1, x2, y2, ai);
		// Unlike the other selections, any nonzero first value is accepted here, including a
		// negative one.
		if (sel[0] != 0 && sel[1] > 0) {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), sel[0], sel[1]);
		} else {
			selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), 0, 0);
		}
		return selectPool;
	}

	public AoSelectPool getSelectPool() {
		return this.selectPool;
	}

	public AoSelectPool putSelectPool(WorkArea[] was, GeoClassType[] types, int[] ids) {
		// Returns null on a length mismatch, where beginFlash throws for the same condition.
		if (was.length != types.length || was.length != ids.length || types.length != ids.length)
			return null;

		short[] nwas = new short[was.length];
		int i = 0;
		for (i = 0; i < was.length; i++)
			nwas[i] = was[i].GetNativeHandle();

		short[] ntypes = new short[types.length];
		for (i = 0; i < types.length; i++)
			ntypes[i] = types[i].getNativeID();

		int iNativePool = nativePutToPool(nativeHandle, nwas, ntypes, ids);
		// The pool entry count is taken from the array length rather than from the native side.
		selectPool = AoSelectPool.createSelectPool(map.getWorkSpace(), iNativePool, was.length);
		return selectPool;
	}

	/**
	 * Drops the Java reference before clearing native state, so getSelectPool returns null
	 * afterwards.
	 */
	public void clearSelectPool() {
		this.selectPool = null;
		nativeClearPool(nativeHandle);
	}

	/////////////////////////// Map Manipulation ///////////////////////////////
	public void resetView() {
		// Every navigation method marks a redraw first, then changes native view state, then
		// starts a draw thread that renders the new view.
		setRedraw();
		nativeRestoreMap(nativeHandle);
		
		startDrawThread();
	}

	/**
	 * Fits the rectangle with the smaller axis scale and centres it on the other axis. For a
	 * 1000x500 view and rect x 0 to 200, y 0 to 50: sx 5 and sy 10 give scale 5, x0 0, and y0 = 0
	 * - (500/5 - 50)/2 = -25.
	 */
	public void resetView(GeoRect rect) {
		double sx = viewWidth / (rect.getXmax() - rect.getXmin());
		double sy = viewHeight / (rect.getYmax() - rect.getYmin());
		double x0, y0;
		double scale = (sx < sy) ? sx : sy;
		
		if (sx < sy) {
			x0 = rect.getXmin();
			y0 = rect.getYmin() - (viewHeight / scale - (rect.getYmax() - rect.getYmin())) / 2.0;
		} else {
			y0 = rect.getYmin();
			x0 = rect.getXmin() - (viewWidth / scale - (rect.getXmax() - rect.getXmin())) / 2.0;
		}

		setRedraw();
		setDrawParams(x0, y0, scale);
		
		startDrawThread();
	}

	public void moveView(PointF ptDown, PointF ptUp) {
		setRedraw();
		nativeMoveMap(nativeHandle, ptDown.x, ptDown.y, ptUp.x, ptUp.y);
		
		startDrawThread();
	}

	public void zoomView(PointF ptDown1, PointF ptDown2, PointF ptUp1, PointF ptUp2) {
		setRedraw();
		
		startDrawThread();
	}

	/**
	 * Passes the zoom point and factor to the native side before the re-render.
	 */
	public void zoomView(float x, float y, float scale) {
		setRedraw();
		nativeZoomMap(nativeHandle, x, y, scale);
		
		startDrawThread();
	}

	public void updateView() {
		setRedraw();
		
		startDrawThread();
	}

	public void gotoView(double x, double y) {
		setRedraw();
		nativeGotoMap(nativeHandle, x, y);
		
		startDrawThread();
	}

	/**
	 * An identity matrix means no gesture is pending. Otherwise the lower-left corner (0, height)
	 * is mapped through the matrix, and that point and the X scale go to zoomView; with scale 2,
	 * translation (-100, -200) and height 800, that call is zoomView(-100, 1400, 2).
	 */
	public void commitMatrix() {
		if (!drawMatrix.isIdentity()) {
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

	/////////////////////////// Geometry ///////////////////////////////
	public double[] DCoordToMCoord(float x, float y) {
		// The four conversions between D, M and W coordinates are computed natively from the
		// current draw parameters.
		return nativeDCToMC(nativeHandle, x, y);
	}

	public float[] MCoordToDCoord(double x, double y) {
		return nativeMCToDC(nativeHandle, x, y);
	}

	public double[] WCoordToMCoord(float x, float y) {
		return nativeWCToMC(nativeHandle, x, y);
	}

	public float[] MCoordToWCoord(double x, double y) {
		return nativeMCToWC(nativeHandle,x,y);
	}

	/**
	 * Only flips the y axis against viewHeight; with viewHeight 800, y 100 becomes 700. The flip
	 * is its own inverse, so DCoordToWCoord uses the same formula.
	 */
	public float[] WCoordToDCoord(float x,float y) {
		float[] fDCoord = new float[2];
		fDCoord[0] = x;
		fDCoord[1] = viewHeight - y;
		return fDCoord;
	}
	
	public float[] DCoordToWCoord(float x, float y) {
		float[] fWCoord = new float[2];
		fWCoord[0] = x;
		fWCoord[1] = viewHeight - y;
		return fWCoord;
	}

	/**
	 * Hands the coordinate array and point count to the native side and returns its array.
	 */
	public double[] smoothLine(double[] xy, int count) {
		return nativeSmoothLine(nativeHandle, xy, count);
	}

	/////////////////////////// Native Method ///////////////////////////////
	private native int nativeInitializer();

	/**
	 * Every native method below takes the handle returned by nativeInitializer as its first
	 * argument.
	 */
	private native void nativeFinalizer(int handle);

	private native void nativeSetSize(int handle, int width, int height);

	private native void nativeDrawSurfaceMap(int handle, Bitmap mapBitmap, Bitmap surfaceBitmap);

	private native void nativeSetRedraw(int handle);

	private native byte nativeGetRedrawFlag(int handle);

	private native void nativeDrawFlash(int handle, Bitmap flashBitmap, Bitmap flashBitmapAlt, boolean flashFlag);
	
	/**
	 * The byte count is passed beside the PNG array; drawTile always passes the full array length.
	 */
	private native void nativeDrawTile(int handle, Bitmap bitmap, byte []pngBuffer, int len, int iZoom, long x, long y,int iType);
	
	private native void nativeDrawOverlapTile(int handle, Bitmap bitmap, int iZoom, long x, long y, int iType);
	
	private native void nativeDownloadErr(int handle, int iZoom, long x, long y, int iType);

	private native void nativeBeginFlash(int handle, short[] wa, short[] type, int[] no);

	private native void nativeBeginFlashBySel(int handle, int poolHandle, int entityCount);

	private native void nativeSetMap(int handle, int mapHandle);

	private native double nativeGetScale(int handle);
	
	private native double[] nativeGetDrawParams(int handle);

	private native void nativeSetDrawParams(int handle, double x, double y, double scale);

	private native void nativeSetArcDispFlag(int handle, boolean flag);

	private native boolean nativeGetArcDispFlag(int handle);

	private native int nativeCreateRender(int handle, Bitmap surfaceBitmap);

	private native void nativeDeleteRender(int handle, int renderHandle);

	/**
	 * The returned array is read as two values: a first value that must be positive and a count,
	 * both handed to AoSelectPool.createSelectPool.
	 */
	private native int[] nativeSelectEntity(int handle, float x1, float y1, float x2, float y2, short type);

	private native int[] nativeSelectTopEntity(int handle, float x1, float y1, float x2, float y2, short workAreaHandle);

	private native int nativePutToPool(int handle, short[] wa, short[] types, int[] ids);

	private native void nativeClearPool(int handle);

	private native void nativeRestoreMap(int handle);

	private native void nativeMoveMap(int handle, float x1, float y1, float x2, float y2);

	private native void nativeZoomMap(int handle, float x, float y, float scale);

	private native void nativeGotoMap(int handle, double x, double y);

	private native double[] nativeDCToMC(int handle, float x, float y);

	private native float[] nativeMCToDC(int handle, double x, double y);

	private native double[] nativeWCToMC(int handle, float x, float y);

	private native float[] nativeMCToWC(int handle, double x, double y);

	private native double[] nativeSmoothLine(int handle, double[] xy, int count);

	private native void nativeSetWebMapDispFlag(int handle, boolean flag);

	private native boolean nativeGetWebMapDispFlag(int handle);

	private native void nativeSetOfflineFileName(int handle, String fileName);

	private native void nativeSetUseOfflineFlag(int handle, boolean flag);

	private native boolean nativeGetUseOfflineFlag(int handle);

	private native void nativeSetSaveOfflineFlag(int handle, boolean flag);

	private native boolean nativeGetSaveOfflineDataFlag(int handle);

	private native boolean nativeSetTMSProviderType(int handle, int iMapType, boolean bOverlap);
	
	private native boolean nativeSetTMSGaussProvider(int handle, int iMapType, String strFrameNo);
	
	private native int nativeGetTMSProviderType(int handle);
	
	/**
	 * Sets the initial map rectangle for the tile provider from its minimum and maximum corners.
	 */
	private native void nativeSetTMSInitRect(int handle, double xmin, double ymin, double xmax, double ymax);
}
