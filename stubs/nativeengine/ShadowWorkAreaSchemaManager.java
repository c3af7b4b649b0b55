/*
 * Stand-in for the maker's native engine: WorkAreaSchemaManager's natives over an area's field
 * list. The schema handle changes with every field change.
 */
package nativeengine;

import com.PeldeNex.database.GdbDataType;
import com.PeldeNex.database.GdbFieldInfo;
import com.PeldeNex.database.WorkAreaSchemaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WorkAreaSchemaManager.class, isInAndroidSdk = false)
public class ShadowWorkAreaSchemaManager {
	@Implementation protected int nativeGetFieldCount(short area) {
		Areas.Area a = Areas.get(area);
		return a == null ? -1 : a.fields.size();
	}

	@Implementation protected int nativeGetFieldInfo(short area, int index, GdbFieldInfo info) {
		Areas.Area a = Areas.get(area);
		if (a == null || index < 0 || index >= a.fields.size())
			return -1;
		Areas.Field f = a.fields.get(index);
		info.setFieldname(f.name);
		info.setFieldtype(GdbDataType.fromNativeID(f.type));
		info.setMskLeng(f.mskLength);
		info.setDecimalScale(f.decimalScale);
		info.setIsEditable(f.editable);
		info.setPrintFlag(f.printFlag);
		return index;
	}

	@Implementation protected int nativeInsertField(short area, int index, GdbFieldInfo info) {
		Areas.Area a = Areas.get(area);
		if (a == null || index < 0 || index > a.fields.size() || info.getFieldname() == null)
			return -1;
		Areas.Field f = new Areas.Field();
		f.name = info.getFieldname();
		f.type = info.getFieldtype().getNativeID();
		f.mskLength = info.getMskLength();
		f.decimalScale = info.getDecimalScale();
		f.editable = info.getIsEditable();
		f.printFlag = info.getPrintFlag();
		a.fields.add(index, f);
		a.schemaHandle = Areas.nextSchema();
		return index;
	}

	@Implementation protected int nativeDeleteField(short area, int index) {
		Areas.Area a = Areas.get(area);
		if (a == null || index < 0 || index >= a.fields.size())
			return -1;
		a.fields.remove(index);
		a.schemaHandle = Areas.nextSchema();
		return index;
	}

	@Implementation protected int nativeGetShemaHandle(short area) {
		Areas.Area a = Areas.get(area);
		return a == null ? 0 : a.schemaHandle;
	}
}
