/*
 * Reads one record's attribute values by field number, with one getter per field type, and exposes
 * the schema behind them; getNumberic also takes the field's decimal scale.
 */
package com.PeldeNex.database;

import java.util.Date;

public interface IGdbAttributesManager {
   public IGdbSchemaManager GetSchemaManager();
   public  String getString(int nFieldNo);
   public  byte getByte(int nFieldNo);   
   public  short getShort(int nFieldNo);
   public  int getInt32(int nFieldNo);
   public  float getFloat(int nFieldNo);
   public  double getDouble(int nFieldNo);
   public  Date getDateTime(int nFieldNo);   
   public  boolean getBoolean(int nFieldNo);
   public  Date getTimeStamp(int nFieldNo);
   public  double getNumberic(int nFieldNo,int decimalScale);
}
