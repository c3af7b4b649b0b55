/*
 * Stand-in for the maker's native engine: workspaces and work areas. An area keeps its type,
 * params, fields and entries (geometry, info, data string; ids only grow) and lives as a plain
 * JSON file at its path. Area and workspace handles are shorts > 0, never reused.
 */
package nativeengine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Areas {
	private Areas() {}

	/** Type codes, as GeoClassType's native ids. */
	public static final short LINE = 0, POINT = 1, POLYGON = 2, TABLE = 7;

	/** One entry: a point {x, y}, a line {x, y, ...} or a polygon's rings of lines. */
	public static final class Feature {
		public double[] point;
		public double[] line;
		public double[][][] rings;
		public Records.Info info = new Records.Info();
		public String data;

		public Feature copy() {
			Feature f = new Feature();
			f.point = point == null ? null : point.clone();
			f.line = line == null ? null : line.clone();
			if (rings != null) {
				f.rings = new double[rings.length][][];
				for (int r = 0; r < rings.length; r++) {
					f.rings[r] = new double[rings[r].length][];
					for (int l = 0; l < rings[r].length; l++)
						f.rings[r][l] = rings[r][l].clone();
				}
			}
			f.info = info.copy();
			f.data = data;
			return f;
		}

		/** All coordinates as one x,y array. */
		public double[] coords() {
			if (point != null)
				return point;
			if (line != null)
				return line;
			List<Double> all = new ArrayList<Double>();
			for (double[][] ring : rings)
				for (double[] l : ring)
					for (double v : l)
						all.add(v);
			double[] xy = new double[all.size()];
			for (int i = 0; i < xy.length; i++)
				xy[i] = all.get(i);
			return xy;
		}
	}

	public static final class Field {
		public String name;
		public byte type;
		public short mskLength;
		public byte decimalScale;
		public short editable;
		public byte printFlag;
	}

	public static final class Area {
		public String path;
		public short type;
		public short space;
		public Map<String, Number> params = new HashMap<String, Number>();
		public List<Field> fields = new ArrayList<Field>();
		public int schemaHandle = nextSchema();
		public TreeMap<Integer, Feature> entries = new TreeMap<Integer, Feature>();
		public int nextId = 1;
	}

	private static final Map<Short, Area> areas = new HashMap<Short, Area>();
	private static final Map<Short, List<Short>> spaces = new HashMap<Short, List<Short>>();
	private static short nextArea = 1;
	private static short nextSpace = 1;
	private static int schemaCounter = 1;

	static synchronized int nextSchema() {
		return schemaCounter++;
	}

	public static synchronized short newSpace() {
		short h = nextSpace++;
		spaces.put(h, new ArrayList<Short>());
		return h;
	}

	public static synchronized void freeSpace(short space) {
		List<Short> list = spaces.remove(space);
		if (list != null)
			for (short a : list)
				areas.remove(a);
	}

	public static synchronized short[] spaceAreas(short space) {
		List<Short> list = spaces.get(space);
		short[] out = new short[list == null ? 0 : list.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = list.get(i);
		return out;
	}

	public static synchronized Area get(short handle) {
		return areas.get(handle);
	}

	private static synchronized short add(short space, Area area) {
		List<Short> list = spaces.get(space);
		if (list == null)
			return 0;
		short h = nextArea++;
		area.space = space;
		areas.put(h, area);
		list.add(h);
		return h;
	}

	public static synchronized void close(short handle) {
		Area a = areas.remove(handle);
		if (a != null && spaces.containsKey(a.space))
			spaces.get(a.space).remove((Short) handle);
	}

	/** A new area file; 0 when it can't be written. */
	public static synchronized short create(short space, String path, short type) {
		Area a = new Area();
		a.path = path;
		a.type = type;
		if (!spaces.containsKey(space) || !save(a))
			return 0;
		return add(space, a);
	}

	/** The area of that file in the workspace, opened from the file if it isn't open yet; 0 when it can't be read. */
	public static synchronized short open(short space, String path) {
		List<Short> list = spaces.get(space);
		if (list == null || path == null)
			return 0;
		for (short h : list)
			if (path.equals(areas.get(h).path))
				return h;
		try {
			JSONObject o = new JSONObject(read(path));
			Area a = new Area();
			a.path = path;
			a.type = (short) o.getInt("type");
			a.nextId = o.getInt("nextId");
			a.params = numbers(o.getJSONObject("params"));
			JSONArray fields = o.getJSONArray("fields");
			for (int i = 0; i < fields.length(); i++) {
				JSONObject f = fields.getJSONObject(i);
				Field field = new Field();
				field.name = f.getString("name");
				field.type = (byte) f.getInt("type");
				field.mskLength = (short) f.getInt("mskLength");
				field.decimalScale = (byte) f.getInt("decimalScale");
				field.editable = (short) f.getInt("editable");
				field.printFlag = (byte) f.getInt("printFlag");
				a.fields.add(field);
			}
			JSONArray entries = o.getJSONArray("entries");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject e = entries.getJSONObject(i);
				Feature f = new Feature();
				JSONArray g = e.getJSONArray("geometry");
				if (a.type == POINT)
					f.point = doubles(g);
				else if (a.type == LINE)
					f.line = doubles(g);
				else {
					f.rings = new double[g.length()][][];
					for (int r = 0; r < g.length(); r++) {
						JSONArray ring = g.getJSONArray(r);
						f.rings[r] = new double[ring.length()][];
						for (int l = 0; l < ring.length(); l++)
							f.rings[r][l] = doubles(ring.getJSONArray(l));
					}
				}
				f.info.values.putAll(numbers(e.getJSONObject("info")));
				f.data = e.has("data") ? e.getString("data") : null;
				a.entries.put(e.getInt("id"), f);
			}
			return add(space, a);
		} catch (IOException | JSONException e) {
			return 0;
		}
	}

	public static synchronized boolean save(Area a) {
		try {
			JSONObject o = new JSONObject();
			o.put("type", a.type);
			o.put("nextId", a.nextId);
			o.put("params", new JSONObject(a.params));
			JSONArray fields = new JSONArray();
			for (Field field : a.fields) {
				JSONObject f = new JSONObject();
				f.put("name", field.name);
				f.put("type", field.type);
				f.put("mskLength", field.mskLength);
				f.put("decimalScale", field.decimalScale);
				f.put("editable", field.editable);
				f.put("printFlag", field.printFlag);
				fields.put(f);
			}
			o.put("fields", fields);
			JSONArray entries = new JSONArray();
			for (Map.Entry<Integer, Feature> en : a.entries.entrySet()) {
				Feature f = en.getValue();
				JSONObject e = new JSONObject();
				e.put("id", en.getKey());
				if (f.rings != null) {
					JSONArray rings = new JSONArray();
					for (double[][] ring : f.rings) {
						JSONArray lines = new JSONArray();
						for (double[] l : ring)
							lines.put(new JSONArray(l));
						rings.put(lines);
					}
					e.put("geometry", rings);
				} else {
					e.put("geometry", new JSONArray(f.point != null ? f.point : f.line));
				}
				e.put("info", new JSONObject(f.info.values));
				if (f.data != null)
					e.put("data", f.data);
				entries.put(e);
			}
			o.put("entries", entries);
			write(a.path, o.toString(1));
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String path, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	static double[] doubles(JSONArray a) throws JSONException {
		double[] d = new double[a.length()];
		for (int i = 0; i < d.length; i++)
			d[i] = a.getDouble(i);
		return d;
	}

	static Map<String, Number> numbers(JSONObject o) throws JSONException {
		Map<String, Number> m = new LinkedHashMap<String, Number>();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			m.put(k, (Number) o.get(k));
		}
		return m;
	}
}
