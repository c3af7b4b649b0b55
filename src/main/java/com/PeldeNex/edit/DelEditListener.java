/*
 * Once a selection completes, asks in a dialog whether to delete the selected entities. On
 * confirm, it deletes each entity from its own work area and refreshes the view; cancelling does
 * nothing.
 */
package com.PeldeNex.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;

//先查询后删除
public class DelEditListener extends SelectListener {

	/**
	 * The confirm handler reads this field when it is clicked, so it acts on the most recently
	 * selected pool.
	 */
	AoSelectPool selectedPool = null;

	public DelEditListener(IAoView v, GeoClassType type) {
		super(v, type);
	}

	@Override
	public boolean onFlashTimeout(AoSelectPool pool) {
		selectedPool = pool;
		String strMessage = "选择了" + pool.getPoolEntityCount() + "个实体，确认删除吗？";
		new AlertDialog.Builder(getView().getViewContext()).setTitle("删除")
				.setMessage(strMessage).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//do nothing				
							}
						}).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								for (int i = 0; i < selectedPool
										.getPoolEntityCount(); i++) {
									selectedPool.getEntityWorkArea(i)
											.deleteGeometryEntry(
													selectedPool.getEntityID(i));
								}
								getView().updateView();
							}
						}).show();
		// Returns at once; deletion waits for the user's choice in the dialog.
		return true;
	}
}
