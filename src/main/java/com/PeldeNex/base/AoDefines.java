/*
 * Shared numeric constants: field name length, workspace limit and pi.
 */
package com.PeldeNex.base;

public class AoDefines {

	public static final int    fieldName_Len_GBK  = 20;
	public static final int    maxWorkSpaceNum = 128;

		/*PAI*/
		public static final double      PI  = 3.1415926535897932384626433832795;

}
