/*
 * Stand-in for the maker's native engine (which can't be had): the record table. Every native
 * record (points, rects, lines, point/line/polygon infos, pools, renderers) lives here behind an
 * int handle that is never reused. Records are plain Java values; whatever is stored or handed
 * back is a copy.
 */
package nativeengine;

import java.util.HashMap;
import java.util.Map;

public final class Records {
	private Records() {}

	private static final Map<Integer, Object> table = new HashMap<Integer, Object>();
	private static int nextHandle = 1;

	public static synchronized int put(Object record) {
		int handle = nextHandle++;
		table.put(handle, record);
		return handle;
	}

	/** The record behind handle, or null for an unknown or freed handle. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> T get(int handle) {
		return (T) table.get(handle);
	}

	public static synchronized void replace(int handle, Object record) {
		if (table.containsKey(handle))
			table.put(handle, record);
	}

	public static synchronized void free(int handle) {
		table.remove(handle);
	}

	/** A point, line or polygon info: named numbers on one record. */
	public static final class Info {
		public final Map<String, Number> values = new HashMap<String, Number>();

		public Info copy() {
			Info info = new Info();
			info.values.putAll(values);
			return info;
		}

		public Number get(String key) {
			Number n = values.get(key);
			return n == null ? Integer.valueOf(0) : n;
		}
	}

	public static Info info(int handle) {
		Object o = get(handle);
		return o instanceof Info ? (Info) o : new Info();
	}

	public static Number num(int handle, String key) {
		return info(handle).get(key);
	}

	public static synchronized void set(int handle, String key, Number value) {
		Object o = table.get(handle);
		if (o instanceof Info)
			((Info) o).values.put(key, value);
	}

	public static int copyInfo(int handle) {
		return put(info(handle).copy());
	}

	/** An info record's rect, kept as four named numbers. */
	public static void setRect(int handle, int rectHandle) {
		double[] r = get(rectHandle);
		if (r == null)
			return;
		set(handle, "xmin", r[0]);
		set(handle, "ymin", r[1]);
		set(handle, "xmax", r[2]);
		set(handle, "ymax", r[3]);
	}

	public static void getRect(int handle, int rectHandle) {
		double[] r = get(rectHandle);
		if (r == null)
			return;
		r[0] = num(handle, "xmin").doubleValue();
		r[1] = num(handle, "ymin").doubleValue();
		r[2] = num(handle, "xmax").doubleValue();
		r[3] = num(handle, "ymax").doubleValue();
	}
}
