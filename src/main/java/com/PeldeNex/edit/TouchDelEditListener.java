/*
 * Deletes the selected entities after the user confirms in a dialog. onEditOk ends flashing,
 * stores the view's select pool in a field and, when the pool is not empty, shows a localized
 * dialog. Its positive button deletes every pool entity from its own work area, clears the pool
 * and updates the view; its negative button only clears the pool. onEditCancel ends flashing and
 * clears the pool.
 */
package com.PeldeNex.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.PeldeNex.PeldeNexApplication;
import com.PeldeNex.base.IAoView;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.render.AoSelectPool;

/**
 * 删除所选图元的监听器
 */
public class TouchDelEditListener extends TouchSelectListener
{
	
	public TouchDelEditListener(IAoView v,GeoClassType type,ModifyEditListener listener)
	{
		super(v,type,listener);
	}


	/**
	 * Kept in a field because the dialog callbacks read it after onEditOk has returned.
	 */
	AoSelectPool selectPool = null;
	/**上面的选择或编辑：确定，确认后删除选择池中的图元
	 * @see com.PeldeNex.edit.TouchEditListener#onEditOk()
	 */
	public boolean onEditOk()
	{
		// Flashing stops before the dialog appears, whatever the user later chooses.
		this.getView().endFlash();
		selectPool = this.getView().getSelectPool();
		int count = selectPool != null?selectPool.getPoolEntityCount():0;
		// This condition governs the whole language branch: an empty pool shows no dialog, yet
		// true is still returned.
		if(count > 0)
		if(PeldeNexApplication.isChinese())
		{
			new AlertDialog.Builder(this.getView().getViewContext()).setTitle("删除").setMessage(
				            "确认要删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick (DialogInterface dialog,int which) {
									getView().clearSelectPool();
				                }
				            }).setPositiveButton("确定", new DialogInterface.OnClickListener(){
				                @Override
				                public void onClick (DialogInterface dialog,int which) {
									// Each pool entry is deleted from the work area it belongs to,
									// by its own id.
									for(int i=0;i<selectPool.getPoolEntityCount();i++)
									{
										selectPool.getEntityWorkArea(i).deleteGeometryEntry(selectPool.getEntityID(i));
									}
									getView().clearSelectPool();
									getView().updateView();
				                }
				            }).show();
		}
		else
		{
			new AlertDialog.Builder(this.getView().getViewContext()).setTitle("Delete").setMessage(
		            "Are you sure to delete？").setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
		                @Override
		                public void onClick (DialogInterface dialog,int which) {
							getView().clearSelectPool();
		                }
		            }).setPositiveButton("OK", new DialogInterface.OnClickListener(){
		                @Override
		                public void onClick (DialogInterface dialog,int which) {
							// Same deletion as the Chinese dialog, so both languages change the
							// map alike.
							for(int i=0;i<selectPool.getPoolEntityCount();i++)
							{
								selectPool.getEntityWorkArea(i).deleteGeometryEntry(selectPool.getEntityID(i));
							}
							getView().clearSelectPool();
							getView().updateView();
		                }
		            }).show();
		}
		return true; 
	} 
		
	
	/**上面的编辑或选择：撤消
	 * @see com.PeldeNex.edit.TouchEditListener#onEditCancel()
	 */
	public boolean onEditCancel()
	{
		// Cancel drops the selection without deleting anything.
		this.getView().endFlash();
		this.getView().clearSelectPool();
		return true; 
	}
	
	

}
