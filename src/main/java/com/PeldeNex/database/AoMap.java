/*
 * Keeps one native map open at a time through mapHandle. workAreas mirrors the map's items: each
 * index matches the native item index and holds an opened WorkArea, or null for an item with no
 * area handle. openMap fills the list, and closeMap declares the areas destroyed and clears it.
 * Each item edit updates native state first and then the list at the same position, which keeps
 * the two aligned.
 */
package com.PeldeNex.database;

import com.PeldeNex.INative;
import com.PeldeNex.base.GeoRect;
import com.PeldeNex.base.INativeByteEnum;
import com.PeldeNex.geometry.GeoClassType;

import java.util.ArrayList;

public class AoMap implements INative {
	/**
	 * Item states as stored natively; fromNativeID maps a byte back by linear search and throws
	 * IllegalStateException for any byte other than 0 to 3.
	 */
	public enum GeoItemState implements INativeByteEnum{
		CLOSE((byte)0),
		OPEN((byte)1),
		EDIT((byte)2),
		CUREDIT((byte)3);
		private final byte nativeId;
		GeoItemState(byte stateId)
		{
			this.nativeId=stateId;
		}
		public byte getNativeID()
		{
			return nativeId;
		}
		public static GeoItemState fromNativeID(byte id)
		{
			GeoItemState[] values=values();
			for(int i=0;i<values.length;i++)
			{
				if(values[i].getNativeID()==id)
				{
					return values[i];
				}
			}
			throw new IllegalStateException("Wrong GeoItemState ID from Native:" + id);
		}
	}
	/**
	 * Plain holder filled by getItemNoteInfo and read by setItemNoteInfo; as an inner class it
	 * needs an AoMap instance to be created.
	 */
	public class ItemNote{
		public boolean ifNote;
		public String strNoteField;
		public float fNoteHeight;
		public int iNoteColor;
	}
	
	private int mapHandle=0;
	private ArrayList<WorkArea> workAreas=new ArrayList<WorkArea>();
	private WorkSpace workSpace=new WorkSpace();
	protected void finalize() throws Throwable{		   
	    super.finalize();
		if(mapHandle!=0)closeMap();
	}
	
	public void createMap(String strName)
	{
		// A map still open on this object is closed first, so its handle is not lost.
		closeMap();
		mapHandle=nativeCreate(strName,workSpace.handle);
	}
	public void openMap(String strName)
	{
		closeMap();
		mapHandle=nativeOpen(strName,workSpace.handle);
		// A failed open leaves mapHandle zero and the list empty, since closeMap already cleared
		// it.
		if(mapHandle==0)return;
		short[] sHandle=nativeGetAreaHandle(mapHandle);
		WorkArea wa=null;
		for(int i=0;i<sHandle.length;i++)
		{
			// Non-positive handles mark items without an area; the null entry keeps later indices
			// aligned.
			if(sHandle[i]>0)
			{
				wa=workSpace.OpenWorkArea(sHandle[i]);
				workAreas.add(wa);
			}
			else
			{
				workAreas.add(null);
			}
		}
	}
	public void closeMap()
	{
		if(workAreas!=null)
		{
			// The handles are read while mapHandle is still set, which is why this loop runs
			// before nativeClose.
			short[] sHandle=nativeGetAreaHandle(mapHandle);
			for(int i=0;i<sHandle.length;i++)
			{
				if(sHandle[i]>0)
				{
					WorkArea.declareDestroyed(sHandle[i]);
				}
			}
			workAreas.clear();
		}
		if(mapHandle!=0)
		{
			nativeClose(mapHandle);
			mapHandle=0;
		}
	}	
	public void saveMap()
	{
		nativeSave(mapHandle);
	}
	/**
	 * Saves the map record first, then every item that has an opened area; null entries are
	 * skipped.
	 */
	public void saveMapAndAreas()
	{
		saveMap();
		short sNum=getWorkAreaNum();
		WorkArea wa=null;
		for(short i=0;i<sNum;i++)
		{
			wa=getItemWorkArea(i);
			if(wa!=null)
				wa.SaveArea();	
		}
	}
	public short setModifyFlag(short sFlg)
	{
		return nativeSetModifyFlag(mapHandle,sFlg);
	}
	public short getModifyFlag()
	{
		return nativeGetModifyFlag(mapHandle);
	}
	
	@Override
	public int getNativeHandle() {
		return mapHandle;
	}
	
	public WorkSpace getWorkSpace()
	{
		return workSpace;
	}
	public String getMapName()
	{
		return nativeGetMapName(mapHandle);
	}	
	public short getWorkAreaNum()
	{
		return nativeGetAreaNum(mapHandle);
	}
	public void getMapRect(GeoRect rect)
	{
	    nativeGetRect(mapHandle,rect.getNativeHandle());
	}
	
	/**
	 * The native side returns the index of the current item of that type, or a negative value when
	 * there is none; the result is also null when that item has no opened area.
	 */
	public WorkArea getCurPointArea()
	{
		short sNo;
		sNo=nativeGetCurAreaIndex(mapHandle,GeoClassType.POINT.getNativeID());
		if(sNo>=0)return workAreas.get(sNo);
		return null;
	}
	public WorkArea getCurLineArea()
	{
		short sNo;
		sNo=nativeGetCurAreaIndex(mapHandle,GeoClassType.LINE.getNativeID());
		if(sNo>=0)return workAreas.get(sNo);
		return null;
	}
	public WorkArea getCurPolygonArea()
	{
		short sNo;
		sNo=nativeGetCurAreaIndex(mapHandle,GeoClassType.POLYGON.getNativeID());
		if(sNo>=0)return workAreas.get(sNo);
		return null;
	}
	public WorkArea getCurArea(GeoClassType type)
	{
		if(type==GeoClassType.LINE)
		{
			return getCurLineArea();
		}
		else if(type==GeoClassType.POINT)
		{
			return getCurPointArea();
		}
		else if(type==GeoClassType.POLYGON)
		{
			return getCurPolygonArea();
		}
		return null;
	}
	public short getCurEditIndex(GeoClassType type)
	{
		return nativeGetCurAreaIndex(mapHandle,type.getNativeID());
	}
	
	/**
	 * An out-of-range index gives null with no native call; otherwise the item is switched to
	 * CUREDIT and its refreshed area is returned, or null when the switch fails.
	 */
	public WorkArea setCurEdit(short sIndex)
	{
		if(sIndex>=0&&sIndex<workAreas.size())
		{
			if(setItemState(sIndex,GeoItemState.CUREDIT)!=null)//if this operation has success
				return workAreas.get(sIndex);
			else 
				return null;
		}
		return null;		
	}
	public short getItemIndex(String strName)
	{
		return nativeGetItemIndex(mapHandle,strName);
	}
	public WorkArea getItemWorkArea(short sIndex)
	{
		if(sIndex>=0&&sIndex<workAreas.size())
		{
			return workAreas.get(sIndex);
		}
		else
		{
			return null;
		}
	}	
	/**
	 * A missing area is requested by switching the item to EDIT, which makes setItemState replace
	 * the entry, so the list is read again; the result can still be null.
	 */
	public WorkArea getItemWorkAreaMustEdit(short sIndex)
	{
		if(sIndex>=0&&sIndex<workAreas.size())
		{
			WorkArea wa=workAreas.get(sIndex);
			if(wa==null)
			{
				setItemState(sIndex,GeoItemState.EDIT);
			}
			wa=workAreas.get(sIndex);
			return wa;
		}
		else
		{
			return null;
		}
	}
	public String getItemName(short sIndex)
	{
		if(sIndex>=0&&sIndex<workAreas.size())
		{
			return nativeGetItemName(mapHandle,sIndex);
		}
		else
		{
			return null;
		}
	}
	public String getItemPathName(short sIndex)
	{
		if(sIndex>=0&&sIndex<workAreas.size())
		{
			return nativeGetItemPathName(mapHandle,sIndex);
		}
		else
		{
			return null;
		}
	}
	/**
	 * Unlike the getters above, these two do no range check and pass the index straight to the
	 * native side.
	 */
	public GeoClassType getItemType(short sIndex)
	{
		return GeoClassType.fromNativeID(nativeGetItemType(mapHandle,sIndex));
	}
	public GeoItemState getItemState(short sIndex)
	{
		return GeoItemState.fromNativeID(nativeGetItemState(mapHandle,sIndex));
	}
	public GeoItemState setItemState(short sIndex,GeoItemState newState)
	{
		// Already in this state: returns newState without a native call and leaves workAreas
		// unchanged.
		if(getItemState(sIndex)==newState)return newState;
		// The native call returns the previous state, or a negative byte on failure; on failure
		// workAreas is untouched and null is returned.
		byte oldState=nativeSetItemState(mapHandle,sIndex,newState.getNativeID());
		if(oldState>=0)
		{
			GeoItemState oldGeoState=GeoItemState.fromNativeID(oldState);
			// A state change can give the item a different area handle, so the old wrapper is
			// declared destroyed and a new one is opened from the handle now reported, or null
			// when there is none.
			WorkArea wa=workAreas.get(sIndex);
			if(wa!=null)
			{
				WorkArea.declareDestroyed(wa.GetNativeHandle());
			}
			short ai=nativeGetItemArea(mapHandle,sIndex);			
			if(ai>0)
			{
				wa=workSpace.OpenWorkArea(ai);
			}
			else wa=null;
			workAreas.set(sIndex, wa);
			return oldGeoState;
		}
		return null;	
	}
	public ItemNote getItemNoteInfo(short sIndex){
		ItemNote note=new ItemNote();
		note.ifNote=nativeGetItemNoteFlag(mapHandle,sIndex);
		note.strNoteField=nativeGetItemNoteField(mapHandle,sIndex);
		note.fNoteHeight=nativeGetItemNoteHeight(mapHandle,sIndex);
		note.iNoteColor=nativeGetItemNoteColor(mapHandle,sIndex);
		return note;
	}
	public boolean setItemNoteInfo(short sIndex,ItemNote note){
		return nativeSetItemNoteInfo(mapHandle,sIndex,note.ifNote,note.strNoteField,note.fNoteHeight,note.iNoteColor);
	}
	/**
	 * sToIndex is the insertion point counted before removal, so when from equals to, or is one
	 * below it, the order is unchanged.
	 */
	public boolean moveItem(short sFromIndex,short sToIndex)
	{
		if(sFromIndex==sToIndex-1||sFromIndex==sToIndex)return true;
		if(nativeMoveItem(mapHandle,sFromIndex,sToIndex)<0)return false;
		// The same reference is added at sToIndex first, then the original is removed. With
		// [a,b,c,d,e], moving 1 to 4 gives [a,b,c,d,b,e] and then [a,c,d,b,e]; moving 3 to 0 gives
		// [d,a,b,c,d,e], where the original has shifted to sFromIndex+1, and then [d,a,b,c,e].
		WorkArea wa=getItemWorkArea(sFromIndex);
		workAreas.add(sToIndex, wa);
		if(sFromIndex<sToIndex)
		{
			workAreas.remove(sFromIndex);
		}
		else
		{
			workAreas.remove(sFromIndex+1);
		}
		return true;
	}
	public boolean appendItem(String strPathName)
	{
		// The native side appends at the end, so the new item's area handle is read at count minus
		// one, for example index 4 after the fifth item.
		if(nativeAppendItem(mapHandle,strPathName)<=0)return false;
		short sNum=getWorkAreaNum();
		assert(sNum>=1);
		WorkArea wa=null;
		short sHandle=nativeGetOneAreaHandle(mapHandle,(short)(sNum-1));
		if(sHandle>0)wa=workSpace.OpenWorkArea(sHandle);
		workAreas.add(wa);
		return true;
	}
	public boolean insertItem(short sIndex,String strPathName)
	{
		// The new item sits at sIndex natively, so the list inserts at the same index to keep
		// later entries aligned.
		if(nativeInsertItem(mapHandle,sIndex,strPathName)<=0)return false;
		WorkArea wa=null;
		short sHandle=nativeGetOneAreaHandle(mapHandle,sIndex);
		if(sHandle>0)wa=workSpace.OpenWorkArea(sHandle);
		workAreas.add(sIndex, wa);
		return true;
	}
	public boolean deleteItem(short sIndex)
	{
		if(nativeDeleteItem(mapHandle,sIndex)<=0)return false;
		workAreas.remove(sIndex);	
		return true;
	}
	

	/**
	 * The native side fills a new WorkAreaParams when the flag is false, and a false result gives
	 * null; setWorkAreaParams passes true to write instead.
	 */
	public WorkAreaParams getWorkAreaParamsClone()
	{
		WorkAreaParams params=new WorkAreaParams();
		if(nativeGetOrSetWorkAreaParams(mapHandle, params, false))return params;
		else return null;
	}
	public void setWorkAreaParams(WorkAreaParams params)
	{
		nativeGetOrSetWorkAreaParams(mapHandle, params, true);
	}
	
	private native int nativeOpen(String strName,short spaceHandle);
	private native int nativeCreate(String strName,short spaceHandle);
	private native void nativeClose(int mapHandle);
	private native void nativeSave(int mapHandle);
	private native short nativeSetModifyFlag(int mapHandle,short flag);
	private native short nativeGetModifyFlag(int mapHandle);
	private native String nativeGetMapName(int mapHandle);
	private native short nativeGetAreaNum(int mapHandle);
	private native short[] nativeGetAreaHandle(int mapHandle);
	private native short nativeGetOneAreaHandle(int mapHandle,short index);
	private native void nativeGetRect(int mapHandle,int rectHandle);
	
	private native boolean nativeGetOrSetWorkAreaParams(int mapHandle,WorkAreaParams params,boolean set);
	private native short nativeGetItemIndex(int mapHandle,String name);
	private native String nativeGetItemName(int mapHandle,short index);
	private native String nativeGetItemPathName(int mapHandle,short index);
	private native short nativeGetItemArea(int mapHandle,short index);
	private native byte nativeGetItemType(int mapHandle,short index);
	private native byte nativeGetItemState(int mapHandle,short index);
	private native byte nativeSetItemState(int mapHandle,short index,byte state);
	private native boolean nativeGetItemNoteFlag(int mapHandle,short index);
	private native String nativeGetItemNoteField(int mapHandle,short index);
	private native float nativeGetItemNoteHeight(int mapHandle,short index);
	private native int nativeGetItemNoteColor(int mapHandle,short index);
	private native boolean nativeSetItemNoteInfo(int mapHandle,short index,boolean ifNote,String noteField,float noteHeight,int noteColor);
	private native short nativeGetCurAreaIndex(int mapHandle,short type);
	
	private native short nativeInsertItem(int mapHandle,short index,String pathName);
	private native short nativeAppendItem(int mapHandle,String pathName);
	private native short nativeDeleteItem(int mapHandle,short index);
	private native short nativeMoveItem(int mapHandle,short fromIndex,short toIndex);
}
