/*
 * Main map screen: it loads or creates the map, hands it to an AoView, and swaps the view's touch
 * listener to match the chosen menu item. The mode menu is built from the MODES table, and
 * createListener decodes each item's ID again, so the table rows and the switch cases must stay in
 * the same order. OK, Cancel, Functions, Curve and Smooth act on whichever listener is current.
 * Layer management runs in a separate activity that receives the map through the application's
 * task-data registry, and its result refreshes the view.
 */
package com.PeldeNex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.PeldeNex.base.PointType;
import com.PeldeNex.database.AoMap;
import com.PeldeNex.edit.DelEditListener;
import com.PeldeNex.edit.InfoEditListener;
import com.PeldeNex.edit.LineEditListener;
import com.PeldeNex.edit.PointEditListener;
import com.PeldeNex.edit.PolygonEditListener;
import com.PeldeNex.edit.SelectListener;
import com.PeldeNex.edit.TouchDelEditListener;
import com.PeldeNex.edit.TouchInfoEditListener;
import com.PeldeNex.edit.TouchLineEditListener;
import com.PeldeNex.edit.TouchPointEditListener;
import com.PeldeNex.edit.TouchSelectDirListener;
import com.PeldeNex.edit.TouchSelectListener;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoView;
import com.PeldeNex.render.BaseTouchListener;
import com.PeldeNex.ui.LayerManagerActivity;

import java.io.File;

/**
 * 地图主界面：打开Intent中"map"指定的地图（缺省为应用目录下的地图，首次启动时新建），
 * 全屏显示，菜单中选择编辑模式、确定、取消、扩展功能、图层管理和保存。
 */
public class PeldeNexActivity extends Activity
{
	/**
	 * Intent extra holding the path of the map to open; when it is absent, the default map in the
	 * app's files directory is used.
	 */
	public static final String EXTRA_MAP = "map";
	public static final String DEFAULT_MAP = "default.map";

	/** 缺省地图的图层：文件名与类型 */
	private static final String[] DEFAULT_LAYERS = { "points.pm", "lines.lm", "polygons.fm" };
	/**
	 * Parallel to DEFAULT_LAYERS and TYPE_NAMES: index t gives the layer file, geometry type and
	 * {Chinese, English} label for the same type, and t also drives the typed menu IDs.
	 */
	private static final GeoClassType[] TYPES = { GeoClassType.POINT, GeoClassType.LINE, GeoClassType.POLYGON };
	private static final String[][] TYPE_NAMES = { { "点", "Point" }, { "线", "Line" }, { "区", "Polygon" } };

	/** 编辑模式菜单: {分组, 中文, 英文}; 菜单项ID即行号 */
	private static final String[][] MODES = {
		{ "", "漫游", "Pan/Zoom" },
		{ "点", "新建注记点", "New note point" },
		{ "点", "新建子图点", "New symbol point" },
		{ "点", "修改点", "Modify point" },
		{ "点", "复制点", "Copy point" },
		{ "点", "点选修改点", "Touch modify point" },
		{ "点", "点选复制点", "Touch copy point" },
		{ "线", "新建线", "New line" },
		{ "线", "修改线节点", "Modify line nodes" },
		{ "线", "移动线", "Move line" },
		{ "线", "复制线", "Copy line" },
		{ "线", "点选修改线节点", "Touch modify line nodes" },
		{ "线", "点选移动线", "Touch move line" },
		{ "线", "点选复制线", "Touch copy line" },
		{ "区", "新建区", "New polygon" },
		{ "区", "修改区节点", "Modify polygon nodes" },
		{ "区", "移动区", "Move polygon" },
		{ "区", "复制区", "Copy polygon" },
		{ "选择", "选择", "Select" },
		{ "选择", "点选", "Touch select" },
		{ "选择", "拖选", "Drag select" },
		{ "删除", "删除", "Delete" },
		{ "删除", "点选删除", "Touch delete" },
		{ "属性", "属性", "Info" },
		{ "属性", "点选属性", "Touch info" },
	};
	/** 选择、删除、属性类模式各按点、线、区重复，菜单项ID为 行号 + 100 * (类型序号 + 1) */
	private static final int FIRST_TYPED_MODE = 18;

	/**
	 * Fixed IDs start at 1000, above the largest mode ID (24 + 100 * 3 = 324), and
	 * onOptionsItemSelected handles them before any ID reaches createListener.
	 */
	private static final int MENU_OK = 1000;
	private static final int MENU_CANCEL = 1001;
	private static final int MENU_FUNCTIONS = 1002;
	private static final int MENU_LAYERS = 1003;
	private static final int MENU_SAVE = 1004;
	private static final int MENU_CURVE = 1005;
	private static final int MENU_SMOOTH = 1006;

	/**
	 * Both are created in onCreate; the map is also handed to the view and to the layer manager.
	 */
	private AoView mapView = null;
	private AoMap map = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		map = new AoMap();
		// With no map extra, the default map path is used, and the map is created first if that
		// file is missing.
		String strMap = getIntent().getStringExtra(EXTRA_MAP);
		if (strMap == null)
		{
			File file = new File(getFilesDir(), DEFAULT_MAP);
			strMap = file.getPath();
			if (!file.exists())
				createDefaultMap(strMap);
		}
		// Opening is skipped when the map already reports a native handle.
		if (map.getNativeHandle() == 0)
			map.openMap(strMap);
		mapView = new AoView(this);
		mapView.setActivity(this);
		mapView.setMap(map);
		setContentView(mapView);
		// resetView runs only after the map is attached and the view is set as content.
		mapView.resetView();
	}

	/** 新建地图：点、线、区各一个工作区，并设为当前编辑图层 */
	private void createDefaultMap(String strMap)
	{
		map.createMap(strMap);
		// Index i pairs a layer file with its type and becomes that layer's position; setCurEdit
		// runs once per layer, and saving happens once after all three are appended.
		for (short i = 0; i < DEFAULT_LAYERS.length; i++)
		{
			String strLayer = new File(getFilesDir(), DEFAULT_LAYERS[i]).getPath();
			map.getWorkSpace().CreateWorkArea(strLayer, TYPES[i]);
			map.appendItem(strLayer);
			map.setCurEdit(i);
		}
		map.saveMapAndAreas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Labels follow the application's language setting at the time the menu is built.
		boolean chinese = PeldeNexApplication.isChinese();
		menu.add(0, MENU_OK, 0, chinese ? "确定" : "OK");
		menu.add(0, MENU_CANCEL, 0, chinese ? "取消" : "Cancel");
		menu.add(0, MENU_FUNCTIONS, 0, chinese ? "扩展功能" : "Functions");
		menu.add(0, MENU_CURVE, 0, chinese ? "曲线" : "Curve").setCheckable(true);
		menu.add(0, MENU_SMOOTH, 0, chinese ? "光滑" : "Smooth").setCheckable(true);
		SubMenu group = null;
		for (int i = 0; i < MODES.length; i++)
		{
			String[] mode = MODES[i];
			// A row with an empty group becomes a top-level item; only the Pan row has one, and
			// its ID 0 makes createListener return null.
			if (mode[0].length() == 0)
			{
				menu.add(0, i, 0, chinese ? mode[1] : mode[2]);
				continue;
			}
			// A new submenu starts whenever the group name differs from the previous row, so rows
			// of one group must stay contiguous or the group would appear twice.
			if (i == 0 || !mode[0].equals(MODES[i - 1][0]))
				group = menu.addSubMenu(mode[0]);
			if (i < FIRST_TYPED_MODE)
			{
				group.add(0, i, 0, chinese ? mode[1] : mode[2]);
				continue;
			}
			// Typed rows get one item per geometry type, labelled with the type name in front; for
			// example, Touch delete (row 22) for lines (t = 1) gets ID 22 + 100 * 2 = 222.
			for (int t = 0; t < TYPES.length; t++)
				group.add(0, i + 100 * (t + 1), 0, chinese ? TYPE_NAMES[t][0] + mode[1] : TYPE_NAMES[t][1] + " " + mode[2]);
		}
		menu.add(0, MENU_LAYERS, 0, chinese ? "图层管理" : "Layers");
		menu.add(0, MENU_SAVE, 0, chinese ? "保存" : "Save");
		return true;
	}

	/** 曲线、光滑两项显示当前线编辑监听器的设置 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		BaseTouchListener listener = mapView.getTouchListener();
		LineEditListener line = listener instanceof LineEditListener ? (LineEditListener) listener : null;
		menu.findItem(MENU_CURVE).setChecked(line != null && line.isCurve());
		menu.findItem(MENU_SMOOTH).setChecked(line != null && line.isCurveInDB());
		return true;
	}

	/** 由菜单项ID生成编辑模式的监听器, 漫游返回null */
	private BaseTouchListener createListener(int id)
	{
		// The hundreds digit selects the type: for 222, 222 / 100 - 1 = 1 gives LINE, and 222 %
		// 100 = 22 picks TouchDelEditListener. IDs below 100 give -1, which is clamped to 0, so
		// untyped modes receive POINT, which their cases ignore.
		GeoClassType type = TYPES[Math.max(id / 100 - 1, 0)];
		switch (id % 100)
		{
		case 1: return new PointEditListener(mapView, PointEditListener.MODE_NEW, PointType.Note);
		case 2: return new PointEditListener(mapView, PointEditListener.MODE_NEW, PointType.SubImage);
		case 3: return new PointEditListener(mapView, PointEditListener.MODE_MODIFY);
		case 4: return new PointEditListener(mapView, PointEditListener.MODE_COPY);
		case 5: return new TouchPointEditListener(mapView, PointEditListener.MODE_MODIFY);
		case 6: return new TouchPointEditListener(mapView, PointEditListener.MODE_COPY);
		case 7: return new LineEditListener(mapView, LineEditListener.MODE_NEW);
		case 8: return new LineEditListener(mapView, LineEditListener.MODE_MODIFY_NODE);
		case 9: return new LineEditListener(mapView, LineEditListener.MODE_MODIFY_MOVE);
		case 10: return new LineEditListener(mapView, LineEditListener.MODE_COPY);
		case 11: return new TouchLineEditListener(mapView, LineEditListener.MODE_MODIFY_NODE);
		case 12: return new TouchLineEditListener(mapView, LineEditListener.MODE_MODIFY_MOVE);
		case 13: return new TouchLineEditListener(mapView, LineEditListener.MODE_COPY);
		case 14: return new PolygonEditListener(mapView, PolygonEditListener.MODE_NEW);
		case 15: return new PolygonEditListener(mapView, PolygonEditListener.MODE_MODIFY_NODE);
		case 16: return new PolygonEditListener(mapView, PolygonEditListener.MODE_MODIFY_MOVE);
		case 17: return new PolygonEditListener(mapView, PolygonEditListener.MODE_COPY);
		case 18: return new SelectListener(mapView, type);
		case 19: return new TouchSelectListener(mapView, type, null);
		// Drag select works on the map's current area for the chosen type rather than on the type
		// itself.
		case 20: return new TouchSelectDirListener(mapView, map.getCurArea(type), null);
		case 21: return new DelEditListener(mapView, type);
		case 22: return new TouchDelEditListener(mapView, type, null);
		case 23: return new InfoEditListener(mapView, type);
		case 24: return new TouchInfoEditListener(mapView, type, null);
		default: return null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Captured as final so the Functions dialog callback can use it later.
		final BaseTouchListener listener = mapView.getTouchListener();
		switch (item.getItemId())
		{
		case MENU_OK:
			listener.onEditOk();
			break;
		case MENU_CANCEL:
			listener.onEditCancel();
			break;
		case MENU_FUNCTIONS:
			// The dialog appears only when the listener offers extended functions; the clicked
			// index is passed to callFunction.
			String[] functions = listener.getExtendFunctions();
			if (functions.length > 0)
			{
				new AlertDialog.Builder(this).setItems(functions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callFunction(which, null);
					}
				}).show();
			}
			break;
		case MENU_CURVE:
			// Curve and Smooth toggle their flags only on a line edit listener;
			// onPrepareOptionsMenu shows the new state next time the menu opens.
			if (listener instanceof LineEditListener)
				((LineEditListener) listener).setCurve(!((LineEditListener) listener).isCurve());
			break;
		case MENU_SMOOTH:
			if (listener instanceof LineEditListener)
				((LineEditListener) listener).setCurveInDB(!((LineEditListener) listener).isCurveInDB());
			break;
		case MENU_LAYERS:
			Intent intent = new Intent(this, LayerManagerActivity.class);
			// The map goes into the application's task-data registry, and only its integer key
			// travels in the intent.
			intent.putExtra(LayerManagerActivity.BUNDLE_MAP, PeldeNexApplication.getCurrentApp().addInAppTaskData(map));
			startActivityForResult(intent, PeldeNexApplication.CODE_LAYERMGR);
			break;
		case MENU_SAVE:
			map.saveMapAndAreas();
			break;
		default:
			// Selecting a group item opens its submenu, so it is not treated as a mode.
			if (item.hasSubMenu())
				return false;
			BaseTouchListener newListener = createListener(item.getItemId());
			// 结束上一模式的闪烁和选择，免得其闪烁计时交给新模式
			mapView.endFlash();
			mapView.clearSelectPool();
			// A null listener means Pan, which restores the view's zoom listener.
			if (newListener == null)
				mapView.setZoomTouchListener();
			else
				mapView.setTouchListener(newListener);
			break;
		}
		// Every handled item ends with a redraw of the map view.
		mapView.viewInvalidate();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The layer manager's result refreshes the view whatever its result code; any other
		// request is forwarded to the current listener.
		if (requestCode == PeldeNexApplication.CODE_LAYERMGR)
			mapView.updateView();
		else if (mapView.getTouchListener() != null)
			mapView.getTouchListener().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
