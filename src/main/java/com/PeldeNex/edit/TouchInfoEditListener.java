/*
 * After a selection, opens a detail screen for the single selected line, note or sub-image point,
 * or polygon, and writes the edited object back when that screen returns OK. onEditOk stops the
 * flashing and reads the view's select pool. Only when the pool holds exactly one entity does it
 * fetch that entity's info object from its work area. It registers the object with the application
 * through addInAppTaskData and passes the returned int in a Bundle to the matching activity. The
 * pool and the info object stay in fields so onActivityResult can update the same entity with the
 * same object before delegating to TouchSelectListener.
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

/*
 * Long按下Touch, 查看信息的过程.
 * 
 */
public class TouchInfoEditListener extends TouchSelectListener {
	/**
	 * Set by onEditOk and read again in onActivityResult, which takes entity 0 from it, so a
	 * result for these request codes relies on onEditOk having run first.
	 */
	AoSelectPool selectPool = null;
    /**
     * Only the field matching the launched activity is assigned; onActivityResult picks which one
     * to write back by request code.
     */
    PointInfo pointInfo=null;
    LineInfo lineInfo=null;
    PolygonInfo polygonInfo=null;
	
	public TouchInfoEditListener(IAoView v, GeoClassType type, ModifyEditListener listener) {
		super(v,type,listener);
	}

	@Override
	public boolean onEditOk() {
	    //结束闪烁
	    getView().endFlash();
		selectPool = getView().getSelectPool();
		if(selectPool == null)
			return true;
		//如果选择了多个对象，则不显示信息，并直接返回（暂时不对多选对象进行操作）
		if(selectPool.getPoolEntityCount() != 1)
		    return true;
		//显示一个对象的选择信息
		GeoClassType type = selectPool.getEntityType(0);
		// The entity type chooses the activity and request code; a type other than LINE, POINT or
		// POLYGON launches nothing yet still returns true.
		if(type == GeoClassType.LINE){
		    //取选择对象信息，向其中传入参数，并启动Activity
            lineInfo=(LineInfo)selectPool.getEntityWorkArea(0).getGeometryInfo(selectPool.getEntityID(0)); 
            Bundle bundle=new Bundle();
            // The Bundle carries only the int returned by addInAppTaskData under the activity's
            // BUNDLE_INFO key, not the LineInfo object itself.
            bundle.putInt(LineInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp().addInAppTaskData(lineInfo));
            Intent intent = new Intent(getView().getViewContext(), LineInfoActivity.class);
            intent.putExtras(bundle);
            // Each request code must match a branch in onActivityResult, or edits are not
            // written back.
            getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_LINEINFO);
		} else if (type == GeoClassType.POINT){
		    //取选择对象信息，向其中传入参数，并启动Activity
		    //如果为文字编辑（结果需保存）
            pointInfo=(PointInfo)selectPool.getEntityWorkArea(0).getGeometryInfo(selectPool.getEntityID(0)); 
            Bundle bundle=new Bundle();
            // Only Note and SubImage points open a screen; any other PointType starts nothing,
            // though pointInfo is still kept in the field.
            PointType ptype = pointInfo.getType();
            if(ptype == PointType.Note){
                bundle.putInt(NoteInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp().addInAppTaskData(pointInfo));
                Intent intent = new Intent(getView().getViewContext(), NoteInfoActivity.class);
                intent.putExtras(bundle);
                getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_NOTEINFO);
            } else if( ptype == PointType.SubImage){
                bundle.putInt(SubInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp().addInAppTaskData(pointInfo));
                Intent intent = new Intent(getView().getViewContext(), SubInfoActivity.class);
                intent.putExtras(bundle);
                getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_SUBINFO);
            }
		} else if (type == GeoClassType.POLYGON){
		    //取选择对象信息，向其中传入参数，并启动Activity
            polygonInfo=(PolygonInfo)selectPool.getEntityWorkArea(0).getGeometryInfo(selectPool.getEntityID(0)); 
            Bundle bundle=new Bundle();
            bundle.putInt(PolygonInfoActivity.BUNDLE_INFO, PeldeNexApplication.getCurrentApp().addInAppTaskData(polygonInfo));
            Intent intent = new Intent(getView().getViewContext(), PolygonInfoActivity.class);
            intent.putExtras(bundle);
            getView().getActivity().startActivityForResult(intent, PeldeNexApplication.CODE_POLYGONINFO);
		}
		// true is returned on every path, including a null pool and a selection of several
		// entities.
		return true;
	}
	
	/**
	 * Stops the flashing and discards the selection; unlike the parent's version it does not reset
	 * selectCount.
	 */
	@Override
    public boolean onEditCancel() {
        //结束闪烁
	    getView().endFlash();
	    //清除选择块
	    getView().clearSelectPool();
        return true;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        // CODE_OK writes the held info object back to entity 0 of the pool read in onEditOk,
        // then redraws.
        if((requestCode==PeldeNexApplication.CODE_NOTEINFO || requestCode==PeldeNexApplication.CODE_SUBINFO) && resultCode==PeldeNexApplication.CODE_OK){
            //文字或子图
            selectPool.getEntityWorkArea(0).updateGeometryInfo(selectPool.getEntityID(0), pointInfo);
            getView().updateView();
        }else if(requestCode==PeldeNexApplication.CODE_LINEINFO && resultCode==PeldeNexApplication.CODE_OK){
            //输入参数，刷新图形
            selectPool.getEntityWorkArea(0).updateGeometryInfo(selectPool.getEntityID(0), lineInfo);
            getView().updateView();
        }else if(requestCode==PeldeNexApplication.CODE_POLYGONINFO && resultCode==PeldeNexApplication.CODE_OK){
            //输入参数，刷新图形
            selectPool.getEntityWorkArea(0).updateGeometryInfo(selectPool.getEntityID(0), polygonInfo);
            getView().updateView();
        }
        // Runs for every result, handled here or not, so the parent's handling always follows any
        // write-back.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
