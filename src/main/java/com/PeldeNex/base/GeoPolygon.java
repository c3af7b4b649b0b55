/*
 * Polygon whose ring lines can be either native GeoLine objects or Java Line objects. makeNative
 * and makeJava convert every line of every ring in place, while getFastPolygon converts a clone
 * and leaves this polygon untouched.
 */
package com.PeldeNex.base;

import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.ILinearRing;
import com.PeldeNex.geometry.IPolygon;
import com.PeldeNex.geometry.Line;
import com.PeldeNex.geometry.Polygon;

public class GeoPolygon extends Polygon implements IGeoGeometry, IPolygon, Cloneable{

	public GeoPolygon(ILinearRing[] rings) {
		super(rings);
	}
	
	public GeoPolygon(int ringCount){
		super(ringCount);
	}
	
	/**
	 * Counts 1 for the ring count, then 1 plus the line count for each ring, then subtracts one:
	 * rings with 3 and 1 lines give 1 + 4 + 2 - 1 = 6, and no rings give 0.
	 */
	public static int getNativeDataLen(IPolygon entity){
		int result = 1;
		int r = entity.getRingCount();
		for(int i = 0; i < r; i++){
			result++;
			result += entity.getRing(i).getLineCount();
		}
		result--;
		return result;
	}
	
	public GeoPolygon getFastPolygon(){
		int r = getRingCount();
		// A copy of this polygon whose native lines are then swapped for Java ones.
		GeoPolygon polygon = (GeoPolygon) clone();
		for(int i = 0; i < r; i++){
			ILinearRing ring = polygon.getRing(i);
			int nCount = ring.getLineCount();
			for(int l = 0; l < nCount; l++){
				ILine line = ring.getLine(l);
				if(line instanceof GeoLine){
					Line line2 = new Line(line.getInnerArrayOrClone());
					ring.setLine(l, line2);
				}
			}
		}
		return polygon;
	}
	
	public int getNativeDataLen(){
		return getNativeDataLen(this);
	}
	
	public void makeNative(){
		int r = getRingCount();
		for(int i = 0; i < r; i++){
			ILinearRing ring = getRing(i);
			int nCount = ring.getLineCount();
			for(int l = 0; l < nCount; l++){
				ILine line = ring.getLine(l);
				// Lines that are already native are kept, so repeated calls allocate nothing new.
				if(!(line instanceof GeoLine)){
					GeoLine gline = new GeoLine(line);
					ring.setLine(l, gline);
				}
			}
		}
	}
	
	public void makeJava(){
		int r = getRingCount();
		for(int i = 0; i < r; i++){
			ILinearRing ring = getRing(i);
			int nCount = ring.getLineCount();
			for(int l = 0; l < nCount; l++){
				ILine line = ring.getLine(l);
				if(line instanceof GeoLine){
					Line gline = new Line(line);
					ring.setLine(l, gline);
				}
			}
		}
	}
}
