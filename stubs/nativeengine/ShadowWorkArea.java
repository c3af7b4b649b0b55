/*
 * Stand-in for the maker's native engine: WorkArea's natives. Entries go in and come out as
 * copies, so nothing a caller holds is the stored record.
 */
package nativeengine;

import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.GeoLinearRing;
import com.PeldeNex.base.GeoPoint;
import com.PeldeNex.base.GeoPolygon;
import com.PeldeNex.base.IGeometryInfo;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.database.GeometryEntry;
import com.PeldeNex.database.LineEntry;
import com.PeldeNex.database.PointEntry;
import com.PeldeNex.database.PolygonEntry;
import com.PeldeNex.database.WorkArea;
import com.PeldeNex.database.WorkAreaParams;
import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.ILinearRing;
import com.PeldeNex.geometry.IPolygon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Map;

@Implements(value = WorkArea.class, isInAndroidSdk = false)
public class ShadowWorkArea {
	@Implementation protected static short nativeCreate(short space, String fileName, short type) {
		return Areas.create(space, fileName, type);
	}

	@Implementation protected static short nativeOpen(short space, String fileName) {
		return Areas.open(space, fileName);
	}

	@Implementation protected boolean nativeSave(short area) {
		Areas.Area a = Areas.get(area);
		return a != null && Areas.save(a);
	}

	/** The entry's geometry, info and data as a stored feature; null when it doesn't fit the area. */
	static Areas.Feature toFeature(short type, GeometryEntry entry) {
		Areas.Feature f = new Areas.Feature();
		int info;
		if (type == Areas.POINT && entry instanceof PointEntry && ((PointEntry) entry).entity != null) {
			PointEntry e = (PointEntry) entry;
			f.point = new double[] { e.entity.getX(), e.entity.getY() };
			f.data = e.data;
			info = e.info == null ? 0 : e.info.getNativeHandle();
		} else if (type == Areas.LINE && entry instanceof LineEntry && ((LineEntry) entry).entity != null) {
			LineEntry e = (LineEntry) entry;
			f.line = e.entity.getPointsXYArrayClone();
			info = e.info == null ? 0 : e.info.getNativeHandle();
		} else if (type == Areas.POLYGON && entry instanceof PolygonEntry && ((PolygonEntry) entry).entity != null) {
			PolygonEntry e = (PolygonEntry) entry;
			f.rings = rings(e.entity);
			info = e.info == null ? 0 : e.info.getNativeHandle();
		} else {
			return null;
		}
		f.info = Records.info(info).copy();
		return f;
	}

	static double[][][] rings(IPolygon polygon) {
		double[][][] rings = new double[polygon.getRingCount()][][];
		for (int r = 0; r < rings.length; r++) {
			ILinearRing ring = polygon.getRing(r);
			rings[r] = new double[ring.getLineCount()][];
			for (int l = 0; l < rings[r].length; l++)
				rings[r][l] = ring.getLine(l).getPointsXYArrayClone();
		}
		return rings;
	}

	/** A fresh entry of new records holding a copy of the feature. */
	static GeometryEntry toEntry(short type, Areas.Feature f) {
		switch (type) {
		case Areas.POINT: {
			PointInfo info = new PointInfo();
			Records.replace(info.getNativeHandle(), f.info.copy());
			return new PointEntry(new GeoPoint(f.point[0], f.point[1]), info, f.data);
		}
		case Areas.LINE: {
			LineInfo info = new LineInfo();
			Records.replace(info.getNativeHandle(), f.info.copy());
			return new LineEntry(line(f.line), info);
		}
		case Areas.POLYGON: {
			PolygonInfo info = new PolygonInfo();
			Records.replace(info.getNativeHandle(), f.info.copy());
			ILinearRing[] rings = new ILinearRing[f.rings.length];
			for (int r = 0; r < rings.length; r++) {
				ILine[] lines = new ILine[f.rings[r].length];
				for (int l = 0; l < lines.length; l++)
					lines[l] = line(f.rings[r][l]);
				rings[r] = new GeoLinearRing(lines);
			}
			return new PolygonEntry(new GeoPolygon(rings), info);
		}
		default:
			return null;
		}
	}

	static GeoLine line(double[] xy) {
		GeoLine line = new GeoLine(Math.max(2, xy.length / 2));
		line.setPoints(xy);
		return line;
	}

	@Implementation protected GeometryEntry nativeGetEntry(short area, int id) {
		Areas.Area a = Areas.get(area);
		Areas.Feature f;
		synchronized (Areas.class) {
			f = a == null ? null : a.entries.get(id);
			if (f == null)
				return null;
			f = f.copy();
		}
		return toEntry(a.type, f);
	}

	@Implementation protected int nativeAppendEntry(short area, GeometryEntry entry) {
		Areas.Area a = Areas.get(area);
		Areas.Feature f = a == null || entry == null ? null : toFeature(a.type, entry);
		if (f == null)
			return 0;
		synchronized (Areas.class) {
			int id = a.nextId++;
			a.entries.put(id, f);
			return id;
		}
	}

	@Implementation protected boolean nativeUpdateEntry(short area, int id, GeometryEntry entry) {
		Areas.Area a = Areas.get(area);
		Areas.Feature f = a == null || entry == null ? null : toFeature(a.type, entry);
		synchronized (Areas.class) {
			if (f == null || !a.entries.containsKey(id))
				return false;
			a.entries.put(id, f);
			return true;
		}
	}

	@Implementation protected boolean nativeDeleteEntry(short area, int id) {
		Areas.Area a = Areas.get(area);
		synchronized (Areas.class) {
			return a != null && a.entries.remove(id) != null;
		}
	}

	@Implementation protected boolean nativeUpdateInfo(short area, int id, IGeometryInfo info) {
		Areas.Area a = Areas.get(area);
		synchronized (Areas.class) {
			Areas.Feature f = a == null || info == null ? null : a.entries.get(id);
			if (f == null || info.getGeometryType().getNativeID() != a.type)
				return false;
			f.info = Records.info(info.getNativeHandle()).copy();
			return true;
		}
	}

	@Implementation protected boolean nativeGetWorkAreaParams(short area, WorkAreaParams params) {
		Areas.Area a = Areas.get(area);
		return a != null && fillParams(a.params, params);
	}

	/** Copies named numbers into WorkAreaParams' public number fields (missing ones become 0). */
	static boolean fillParams(Map<String, Number> values, WorkAreaParams params) {
		try {
			for (Field f : WorkAreaParams.class.getFields()) {
				if (!f.getType().isPrimitive())
					continue;
				Number n = values.get(f.getName());
				double v = n == null ? 0 : n.doubleValue();
				if (f.getType() == double.class)
					f.setDouble(params, v);
				else
					f.setByte(params, (byte) v);
			}
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	/** WorkAreaParams' public number fields as named numbers. */
	static boolean readParams(WorkAreaParams params, Map<String, Number> values) {
		try {
			for (Field f : WorkAreaParams.class.getFields())
				if (f.getType().isPrimitive())
					values.put(f.getName(), (Number) f.get(params));
			return true;
		} catch (IllegalAccessException e) {
			return false;
		}
	}
}
