/*
 * Each getter builds its default on the first call and afterwards returns that same instance. The
 * methods are synchronized on the class, so only one instance of each kind is ever built. Because
 * the shared object itself is returned, a caller that changes it changes the default for every
 * later caller.
 */
package com.PeldeNex.edit.info;

import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;

/**
 * 新建图元的缺省参数, 首次使用时创建, 由各缓存类复制使用
 */
public class DefaultInfo {
	private static PointInfo defNoteInfo = null;
	private static PointInfo defSubInfo = null;
	private static LineInfo defLineInfo = null;
	private static PolygonInfo defPolygonInfo = null;

	public static synchronized PointInfo getDefNoteInfo() {
		if (defNoteInfo == null) {
			defNoteInfo = new PointInfo();
			defNoteInfo.setType(PointType.Note);
			defNoteInfo.noteInfo.setHeight(5);
			defNoteInfo.noteInfo.setWidth(5);
			defNoteInfo.noteInfo.setSpace(1);
			defNoteInfo.setIclr(1);
		}
		return defNoteInfo;
	}

	public static synchronized PointInfo getDefSubInfo() {
		if (defSubInfo == null) {
			defSubInfo = new PointInfo();
			defSubInfo.setType(PointType.SubImage);
			defSubInfo.subInfo.setSubno(1);
			defSubInfo.subInfo.setHeight(5);
			defSubInfo.subInfo.setWidth(5);
			defSubInfo.subInfo.setPenw(1);
			defSubInfo.setIclr(2);
		}
		return defSubInfo;
	}

	public static synchronized LineInfo getDefLineInfo() {
		if (defLineInfo == null) {
			defLineInfo = new LineInfo();
			defLineInfo.setLtp((short) 1);
			defLineInfo.setLclr(4);
			defLineInfo.setLw(1);
		}
		return defLineInfo;
	}

	public static synchronized PolygonInfo getDefPolygonInfo() {
		if (defPolygonInfo == null) {
			defPolygonInfo = new PolygonInfo();
			// The polygon default sets only a fill colour, and every other field keeps
			// PolygonInfo's own initial value.
			defPolygonInfo.setClr(3);
		}
		return defPolygonInfo;
	}
}
