/*
 * When a selection holds exactly one entity, fetches that entity's info object and registers it
 * with the application to get an int id. It then starts a matching activity for result: one for
 * lines, one for polygons, and for points one each for the Note and SubImage types. The info
 * object is kept in a field. When the activity returns CODE_OK, onActivityResult writes that
 * object back to the selected entity and refreshes the view.
 */
package com.PeldeNex.edit;

import android.content.Intent;
import android.os.Bundle;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;
import com.PeldeNex.ui.LineInfoActivity;
import com.PeldeNex.ui.NoteInfoActivity;
import com.PeldeNex.ui.PolygonInfoActivity;
import com.PeldeNex.ui.SubInfoActivity;

//先查询后显示属性
public class InfoEditListener extends SelectListener {

	/**
	 * Kept until the activity returns, because onActivityResult writes back to entity 0 of this
	 * pool.
	 */
	AoSelectPool selectedPool = null;

	/**
	 * Only the field for the type last opened is refreshed; onActivityResult picks which field to
	 * save by request code.
	 */
	PointInfo pointInfo = null;
	LineInfo lineInfo = null;
	PolygonInfo polygonInfo = null;

	public InfoEditListener(IAoView v, GeoClassType type) {
		super(v, type);
	}

	@Override
	public boolean onFlashTimeout(AoSelectPool pool) {
		selectedPool = pool;
		int iCount = pool.getPoolEntityCount();

		// Any other count, including zero, opens nothing but still returns true.
		if (iCount == 1) {
			// 显示一个对象的值
			GeoClassType type = pool.getEntityType(0);
			if (type == GeoClassType.LINE) {
				lineInfo = (LineInfo) (pool.getEntityWorkArea(0))
						.getGeometryInfo(pool.getEntityID(0));
				Bundle bundle = new Bundle();
				// The Bundle carries only the int returned by addInAppTaskData, not the info
				// object itself.
				bundle.putInt(LineInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp()
						.addInAppTaskData(lineInfo));// 把要显示的数据id写进Bundle
				Intent intent = new Intent(this.getView().getViewContext(),
						LineInfoActivity.class);// 创建Intent并设置它要启动的Activity
				intent.putExtras(bundle);// 把bundle绑定到intent上
				getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_LINEINFO);

			} else if (type == GeoClassType.POINT) {
				pointInfo = (PointInfo) (pool.getEntityWorkArea(0))
						.getGeometryInfo(pool.getEntityID(0));
				Bundle bundle = new Bundle();
				PointType ptype = pointInfo.getType();
				// Point types other than Note and SubImage open no activity.
				if (ptype == PointType.Note) {
					bundle.putInt(NoteInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp()
							.addInAppTaskData(pointInfo));// 把要显示的数据id写进Bundle	
					Intent intent = new Intent(
							this.getView().getViewContext(),
							NoteInfoActivity.class);// 创建Intent并设置它要启动的Activity
					intent.putExtras(bundle);// 把bundle绑定到intent上
					getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_NOTEINFO);

				} else if (ptype == PointType.SubImage) {
					bundle.putInt(SubInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp()
							.addInAppTaskData(pointInfo));// 把要显示的数据id写进Bundle	
					Intent intent = new Intent(
							this.getView().getViewContext(),
							SubInfoActivity.class);// 创建Intent并设置它要启动的Activity
					intent.putExtras(bundle);// 把bundle绑定到intent上
					getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_SUBINFO);
				}

			} else if (type == GeoClassType.POLYGON) {

				// selectedPool was just set to pool, so this reads the same entity as the other
				// branches.
				polygonInfo = (PolygonInfo) (selectedPool.getEntityWorkArea(0))
						.getGeometryInfo(selectedPool.getEntityID(0));
				Bundle bundle = new Bundle();
				bundle.putInt(PolygonInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp()
						.addInAppTaskData(polygonInfo));// 把要显示的数据id写进Bundle	
				Intent intent = new Intent(this.getView().getViewContext(),
						PolygonInfoActivity.class);// 创建Intent并设置它要启动的Activity
				intent.putExtras(bundle);// 把bundle绑定到intent上
				getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_POLYGONINFO);
			}
		}

		return true;
	}

	// 获取activity执行结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes must match those used in onFlashTimeout. CODE_OK writes the held info back
		// to entity 0 of the pool.
		if (requestCode == PeldeNexApplication.CODE_NOTEINFO || requestCode == PeldeNexApplication.CODE_SUBINFO) {
			// Note and SubImage requests share this branch because both edit pointInfo. Only
			// CODE_OK saves; any other result discards the edit.
			if (resultCode == PeldeNexApplication.CODE_OK) {
				// Nothing is read from data; the held info object is what gets saved.
				selectedPool.getEntityWorkArea(0).updateGeometryInfo(
						selectedPool.getEntityID(0), pointInfo);
				getView().updateView();
			}
		} else if (requestCode == PeldeNexApplication.CODE_LINEINFO) {
			if (resultCode == PeldeNexApplication.CODE_OK) {
				selectedPool.getEntityWorkArea(0).updateGeometryInfo(
						selectedPool.getEntityID(0), lineInfo);
				getView().updateView();
			}
		} else if (requestCode == PeldeNexApplication.CODE_POLYGONINFO) {
			if (resultCode == PeldeNexApplication.CODE_OK) {
				selectedPool.getEntityWorkArea(0).updateGeometryInfo(
						selectedPool.getEntityID(0), polygonInfo);
				getView().updateView();
			}
		}
		//在动作后面加上执行父类的该动作
		super.onActivityResult(requestCode, resultCode, data);
	}
}
