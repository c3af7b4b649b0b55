/*
 * Converts packed degree-minute-second values to radians and derives the scale from screen to the
 * configured coordinate system; the reverse scale is its reciprocal.
 */
package com.PeldeNex.util;

import com.PeldeNex.database.WorkAreaParams;
import com.PeldeNex.database.WorkAreaParams.LengthType;

/**
 * WorkAreaParams处理类
 * 
 */
public class WorkAreaParamsMath {

	/**
	 * 将度分秒格式的值转换为弧度
	 * 
	 * @param dDMS
	 * @return
	 */
	public static double getRadFromDMS(double dDMS) {
		// Input packs degrees, minutes and seconds as DDDMMSS digits: 1203045 gives 120 degrees,
		// then 30/60 = 0.5, then 0.45/36 = 0.0125 (45 seconds), so 120.5125 degrees before the
		// radian conversion.
		double dx = dDMS / 10000.0;
		double dRad = (int) dx;
		dx = (dDMS - dRad * 10000) / 100;
		dRad += (int) dx / 60.0;
		dx = (dx - (int) dx) / 36;
		dRad += dx;
		dRad = dRad * Math.PI / 180.0;
		return dRad;
	}

	/**
	 * 获得屏幕坐标到设定坐标系（大地或平面）的放大比率
	 * 
	 * @param MapParam
	 * @return
	 */
	public static double getRateFromMapToOrg(WorkAreaParams MapParam) {
		if (MapParam.getCoordSysType() != WorkAreaParams.CoordSysType.Projection)
			return 1;// 若是大地坐标，统一用度表示

		double dRate = MapParam.rate; // 屏幕到平面的放大比例

		// 再统一转换为m进行计算
		double iCoordUnitRate = 1; // 点坐标到设定坐标的放大比例
		LengthType lType = MapParam.getCoordType();
		// The rate is divided by units per metre, so rate 2 with millimetre coordinates gives
		// 0.002; a length type not listed keeps the factor 1.
		if (lType == LengthType.MM || lType == LengthType.MilliMeter) // 毫米
			iCoordUnitRate = 1000;
		else if (lType == LengthType.CentiMeter) // 厘米
			iCoordUnitRate = 100;
		else if (lType == LengthType.DeciMeter) // 分米
			iCoordUnitRate = 10;
		else if (lType == LengthType.Meter) // 米
			iCoordUnitRate = 1;

		return dRate / iCoordUnitRate;
	}

	/**
	 * 获得设定坐标系（大地或平面）到借口坐标系（假设为屏幕坐标）的放大比率
	 * 
	 * @param MapParam
	 * @return
	 */
	public static double getRateFromOrgToMap(WorkAreaParams MapParam) {
		return 1 / getRateFromMapToOrg(MapParam);
	}

}
