package com.PeldeNex.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoRender;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.render.BaseTouchListener;

/**
 * IView接口
 * 
 * 最高级接口,地图管理接口
 */
public interface IAoView {
	// ////////View接口//////////////////////
	/**
	 * 获取当前界面上下文
	 * 
	 * @return Context 上下文
	 */
	Context getViewContext();

	/**
	 * 获取当前界面的宽度(像素)
	 * 
	 * @return int
	 */
	int getViewWidth();

	/**
	 * 获取当前界面的高度(像素)
	 * 
	 * @return int
	 */
	int getViewHeight();

	/**
	 * 重绘整个界面(请尽量使用这种方式重绘界面,效率会有保障)
	 * 
	 */
	public void viewInvalidate();

	/**
	 * 重绘界面
	 * 
	 * @param rect
	 *            重绘标志
	 */
	public void viewInvalidate(boolean rect);

	/**
	 * 发送到UI线程运行
	 * 
	 * @param action
	 *            运行项
	 * @return 是否成功加入UI线程操作队列
	 */
	boolean viewPost(Runnable action);

	/**
	 * 延迟一段时间发送到UI线程运行
	 * 
	 * @param action
	 *            运行项
	 * @param delayMillis
	 *            延迟时间(毫秒)
	 * @return 是否成功加入UI线程操作队列
	 */
	boolean viewPostDelayed(Runnable action, long delayMillis);

	/**
	 * 设置重绘界面完成后的回调接口(接口为可选项,可以为空),绘制过程中不会调用任何本接口中的方法
	 * 
	 * @param pUserDraw
	 *            回调接口
	 */
	public void setUserDraw(IUserDraw pUserDraw);

	/**
	 * 得到当前绘图回调接口
	 * 
	 * @return 返回的是用户传递进去的那个对象
	 */
	public IUserDraw getUserDraw();

	/**
	 * 设置Activity载体(有些功能需要其支持)
	 * 
	 * @param pActivity
	 *            Activity载体
	 */
	public void setActivity(Activity pActivity);

	/**
	 * 获得Activity载体(有些功能需要其支持)
	 * 
	 * @return Activity
	 */
	public Activity getActivity();

	// ////////地图及绘图接口//////////////////////
	/**
	 * 设置地图
	 * 
	 * @param map
	 *            新地图
	 * @return 原地图,可能为空
	 */
	AoMap setMap(AoMap map);

	/**
	 * 获取地图
	 * 
	 * @return 地图指针
	 */
	AoMap getMap();

	/**
	 * Returns the view's bitmap. Drawing callbacks in IUserDraw receive a Bitmap through
	 * onUserBitmapPreDraw and onUserBitmapDraw.
	 */
	public Bitmap getBitmap();

	/**
	 * 获取绘图比例
	 * 
	 * @return double
	 */
	public double getScale();

	/**
	 * 获取当前绘图参数
	 * 
	 * @return double[] 按[OffsetX,OffsetY,Scale]顺序排列
	 */
	public double[] getDrawParams();

	/**
	 * 设置绘图参数,设置后需要调用Invalidate
	 */
	public void setDrawParams(double OffsetX, double OffsetY, double Scale);

	/**
	 * 设置是否需要画弧段(默认是不画的)
	 */
	public void setArcDispFlag(boolean flag);

	/**
	 * 获取是否需要画弧段
	 * 
	 * @return boolean 是否需要画弧段
	 */
	public boolean getArcDispFlag();

	/**
	 * 设置是否需要捕捉,捕捉功能是以输出到View中顶点Node为准备的(默认是不捕捉的)
	 */
	public void setCaptureFlag(boolean flag);

	/**
	 * 获取是否需要捕捉
	 * 
	 * @return boolean
	 */
	public boolean getCaptureFlag();

	/**
	 * 设置捕捉半径 单位:0.1毫米(程序内部会进行一次转换)
	 */
	public void setCaptureRadius(int pRadius);

	/**
	 * Counterpart of setCaptureRadius, whose value is given in units of 0.1 mm, so 15 stands for
	 * 1.5 mm.
	 */
	public int getCaptureRadius();

	/**
	 * 设置重设绘图定时器,任何对Canvas的修改都需要使用本方法,只有本方法调用,绘图功能才会重新画图
	 */
	public void setRedraw();

	/**
	 * 获取重设绘图定时器
	 */
	public boolean getRedraw();

	/**
	 * 设置触屏监听,为空时禁止使用任何监听
	 * 
	 * @param listener
	 *            触屏监听
	 */
	public void setTouchListener(BaseTouchListener listener);

	/**
	 * 获取触屏监听
	 * 
	 * @return 触屏监听接口对象
	 */
	public BaseTouchListener getTouchListener();

	/**
	 * 设置缩放监听
	 */
	public void setZoomTouchListener();

	/**
	 * 获取当精灵是否可以更新
	 */
	boolean getCanUpdateWindow();

	/**
	 * 设置当精灵是否可以更新
	 * 
	 * @param canUpdate
	 */
	void setCanUpdateWindow(boolean canUpdate);

	// /////////////渲染接口///////////////////////
	/**
	 * 根据系统默认方法新建一个渲染器
	 */
	public AoRender createRender();

	/**
	 * 释放一个渲染器
	 * 
	 * @param render
	 *            需要释放的渲染器
	 */
	public void deleteRender(AoRender render);

	// ////////高亮闪烁相关函数/////////////////
	/**
	 * 开始要素闪烁
	 * 
	 * @param workArea
	 *            需要闪烁的工作区
	 * @param layer
	 *            需要闪烁的层
	 * @param linNo
	 *            需要闪烁的线号
	 */
	public void beginFlash(WorkArea[] workArea,
			GeoClassType layer[], int linNo[]);

	/**
	 * 开始要素闪烁
	 * 
	 * @param selectPool
	 */
	public void beginFlash(AoSelectPool selectPool);

	/**
	 * 停止要素闪烁
	 */
	public void endFlash();

	// ////////选择相关函数//////////////////////
	/**
	 * 根据传入的点坐标选择点实体的线号
	 * 
	 * @param x
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectPoint(float x, float y);

	/**
	 * 根据传入的点坐标选择线实体的线号
	 * 
	 * @param x
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectLine(float x, float y);

	/**
	 * 根据传入的点坐标选择区实体的线号
	 * 
	 * @param x
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectPolygon(float x, float y);

	/**
	 * 根据传入的层数点坐标选择点实体的线号
	 * 
	 * @param x1
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y1
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectPoint(float x1, float y1, float x2, float y2);

	/**
	 * 根据传入的点坐标选择线实体的线号
	 * 
	 * @param x1
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y1
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectLine(float x1, float y1, float x2, float y2);

	/**
	 * 根据传入的点坐标选择区实体的线号
	 * 
	 * @param x1
	 *            点跟生成在绘图canvas中的X坐标
	 * @param y1
	 *            点生成在绘图canvas中的Y坐标
	 * @return 选择池对象
	 */
	public AoSelectPool selectPolygon(float x1, float y1, float x2, float y2);

	/**
	 * 查找对候选目标进行筛选,得到第一位置的目标
	 */
	public AoSelectPool selectTopGraph(float minx, float miny, float maxx,
			float maxy, WorkArea workArea);

	/**
	 * 获取选择池
	 * 
	 * @return 返回选择池
	 */
	public AoSelectPool getSelectPool();

	/**
	 * Takes the same three arrays as the first beginFlash overload: work areas, layers and line
	 * numbers. Returns a selection pool.
	 */
	public AoSelectPool putSelectPool(WorkArea[] workArea,
			GeoClassType layer[], int linNo[]);

	/**
	 * Clears the selection pool that getSelectPool returns. Call this before building a new
	 * selection so earlier entries are not kept.
	 */
	public void clearSelectPool();

	// /////////地图显示相关函数///////////////////////////////
	/**
	 * 将地图数据显示出来(刷新显示到画布上)
	 */
	public void resetView();

	/**
	 * 将地图数据显示出来(刷新显示到画布上)
	 */
	public void resetView(GeoRect lToolRect);

	/**
	 * 移动屏幕
	 * 
	 * @param preMovePoint
	 *            开始拖屏点(像素)
	 * @param curMovePoint
	 *            当前画笔点(像素)
	 */
	public void moveView(PointF preMovePoint, PointF curMovePoint);

	/**
	 * 多点缩放屏幕
	 * 
	 * @param prePointF1
	 *            缩放前第一点(像素)
	 * @param prePointF2
	 *            缩放前第二点(像素)
	 * @param curPointF1
	 *            当前第一点(像素)
	 * @param curPointF2
	 *            当前第二点(像素)
	 */
	public void zoomView(PointF prePointF1, PointF prePointF2,
			PointF curPointF1, PointF curPointF2);

	/**
	 * 缩放屏幕
	 * 
	 * @param px
	 *            中心X坐标(像素)
	 * @param py
	 *            中心Y坐标(像素)
	 * @param scalev
	 *            缩放尺度(> 1)
	 */
	public void zoomView(float px, float py, float scalev);

	/**
	 * 更新View数据,更改ViewScale及Offset数据,并不更新canvas显示及刷新屏幕
	 */
	public void updateView();

	/**
	 * 根据给的的地理坐标值设置画面显示位置
	 */
	public void gotoView(double x, double y);

	/**
	 * 获得Land AoView到Canvas转换Matrix,对陆地模式有效
	 */
	public android.graphics.Matrix getMatrix();

	/**
	 * 将矩阵提交,绘制时有效
	 */
	public void commitMatrix();

	// ///////////地理坐标<=>屏幕坐标<=>世界坐标///////////////////
	/**
	 * DCoord坐标转换为MCoord(没有旋转和移动)坐标
	 * 
	 * @param DCoordx
	 * @param DCoordy
	 * @return double[] [MCoordx,MCoordy,WCoordx,WCoory]
	 */
	public double[] DCoordToMCoord(float DCoordx, float DCoordy);

	/**
	 * MCoord(没有旋转和移动)坐标转换为DCoord坐标
	 * 
	 * @param MCoordx
	 * @param MCoordy
	 * 
	 * @return float[每两个元素表示一个点]
	 */
	public float[] MCoordToDCoord(double MCoordx, double MCoordy);

	/**
	 * WCoord(旋转,没有移动)转换为MCoord(没有旋转和移动)坐标
	 * 
	 * @param WCoordx
	 * @param WCoordy
	 * @return double[]
	 */
	public double[] WCoordToMCoord(float WCoordx, float WCoordy);

	/**
	 * MCoord(没有旋转和移动)坐标转换为WCoord坐标(没有移动)
	 * 
	 * @param MCoordx
	 * @param MCoordy
	 * 
	 * @return float[每两个元素表示一个点]
	 */
	public float[] MCoordToWCoord(double MCoordx, double MCoordy);

	/**
	 * WCoord(旋转,没有移动)坐标转换为DCoord坐标
	 * 
	 * @param WCoordx
	 * @param WCoordy
	 * @return float[每两个元素表示一个点]
	 */
	public float[] WCoordToDCoord(float WCoordx, float WCoordy);

	/**
	 * 将DCoord坐标转代为WCoord(旋转,没有移动)
	 * 
	 * @param DCoordx
	 * @param DCoordy
	 * @return float[每两个元素表示一个点]
	 */
	public float[] DCoordToWCoord(float DCoordx, float DCoordy);

	/**
	 * 对大量线型数据组据进行处理,平滑线型(增加线型点数目)
	 */
	public double[] smoothLine(double[] pntBuf, int pointCount);

}
