/*
 * Unchecked exception the geometry wrappers throw for bad arguments such as too few points,
 * negative counts or undersized arrays.
 */
package com.PeldeNex;

public class GeoDBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GeoDBException(){
		super();	
	}
	
	public GeoDBException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public GeoDBException(Throwable throwable)
	{
		super(throwable);
	}
	
	public GeoDBException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
