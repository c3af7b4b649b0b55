/*
 * Holds a native selection-pool handle, its entity count and the WorkSpace used to open work
 * areas. The count fixed at creation bounds every index lookup, so out-of-range indices never
 * reach native code.
 */
package com.PeldeNex.render;

import com.PeldeNex.INative;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.database.WorkSpace;
import com.PeldeNex.geometry.GeoClassType;

public class AoSelectPool implements INative {
	private int poolHandle = 0;
	private int entityCount = 0;
	private WorkSpace workSpace = null;
	
	private AoSelectPool(WorkSpace WS,int NativePool,int iEntityNum)
	{
		poolHandle = NativePool;
		entityCount = iEntityNum;
		workSpace = WS;
	}
	
	protected static AoSelectPool createSelectPool(WorkSpace WS,int handle,int iNum) {
		return new AoSelectPool(WS,handle,iNum);
	}
	
	@Override
	public int getNativeHandle() {
		return poolHandle;
	}
	
	public int getPoolEntityCount() {
		return entityCount;
	}
	
	/**
	 * Returns null for an index outside 0 to entityCount-1, or when the native area handle is 0 or
	 * below. Otherwise it opens the area through the stored WorkSpace.
	 */
	public WorkArea getEntityWorkArea(int iNo) {
		if(!(iNo >=0 && iNo < entityCount))
  	    {
	      return null;
  	    }
		
		short sHandle = nativeGetEntityArea(poolHandle,iNo);
  	    if(sHandle <= 0) {
  	      return null;
  	    }
  	    else{
  	      return workSpace.OpenWorkArea(sHandle);
  	    }
	}
  
  public GeoClassType getEntityType(int iNo) {
	if(!(iNo >=0 && iNo < entityCount))
  	{
  	  return null;
  	}
    
    short sType = nativeGetEntityType(poolHandle,iNo);
    return GeoClassType.fromNativeID(sType);
  }
  
  /**
   * An out-of-range index returns 0 instead of null.
   */
  public int getEntityID(int iNo) {
	  if(!(iNo >=0 && iNo < entityCount))
	  	{
	  	  return 0;
	  	}
	   
	   return nativeGetEntityID(poolHandle,iNo);
  }
  
  private native short nativeGetEntityArea(int poolHandle,int entityIndex);
  private native short nativeGetEntityType(int poolHandle,int entityIndex);
  private native int nativeGetEntityID(int poolHandle,int entityIndex);
}
