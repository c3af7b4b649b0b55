/*
 * Stand-in for the maker's native engine: maps. A map is a list of items (layer files) with a
 * state (CLOSE 0, OPEN 1, EDIT 2, CUREDIT 3; at most one CUREDIT per type), the area handle of its
 * open area (0 when closed), note settings, and params; it lives as a plain JSON file at its path.
 */
package nativeengine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Maps {
	private Maps() {}

	public static final byte CLOSE = 0, OPEN = 1, EDIT = 2, CUREDIT = 3;

	public static final class Item {
		public String path;
		public short type;
		public byte state;
		public short area;
		public boolean ifNote;
		public String noteField = "";
		public float noteHeight;
		public int noteColor;
	}

	public static final class MapData {
		public String path;
		public short space;
		public short modifyFlag;
		public Map<String, Number> params = new HashMap<String, Number>();
		public List<Item> items = new ArrayList<Item>();

		public Item item(int index) {
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}
	}

	private static final Map<Integer, MapData> maps = new HashMap<Integer, MapData>();
	private static int nextMap = 1;

	public static synchronized MapData get(int handle) {
		return maps.get(handle);
	}

	private static synchronized int add(MapData m) {
		int h = nextMap++;
		maps.put(h, m);
		return h;
	}

	public static int create(String path, short space) {
		MapData m = new MapData();
		m.path = path;
		m.space = space;
		return add(m);
	}

	/** 0 when the file can't be read. */
	public static int open(String path, short space) {
		try {
			JSONObject o = new JSONObject(Areas.read(path));
			MapData m = new MapData();
			m.path = path;
			m.space = space;
			m.params = Areas.numbers(o.getJSONObject("params"));
			JSONArray items = o.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				Item item = new Item();
				// A relative layer path is read from the map file's folder.
				String itemPath = it.getString("path");
				item.path = new File(itemPath).isAbsolute() ? itemPath : new File(new File(path).getParentFile(), itemPath).getPath();
				item.type = (short) it.getInt("type");
				item.ifNote = it.getBoolean("ifNote");
				item.noteField = it.getString("noteField");
				item.noteHeight = (float) it.getDouble("noteHeight");
				item.noteColor = it.getInt("noteColor");
				byte state = (byte) it.getInt("state");
				if (state != CLOSE) {
					item.area = Areas.open(space, item.path);
					if (item.area > 0)
						item.state = state;
				}
				m.items.add(item);
			}
			return add(m);
		} catch (IOException | JSONException e) {
			return 0;
		}
	}

	public static synchronized void close(int handle) {
		MapData m = maps.remove(handle);
		if (m != null)
			for (Item item : m.items)
				if (item.area > 0)
					Areas.close(item.area);
	}

	public static boolean save(int handle) {
		MapData m = get(handle);
		if (m == null)
			return false;
		try {
			JSONObject o = new JSONObject();
			o.put("params", new JSONObject(m.params));
			JSONArray items = new JSONArray();
			for (Item item : m.items) {
				JSONObject it = new JSONObject();
				it.put("path", item.path);
				it.put("type", item.type);
				it.put("state", item.state);
				it.put("ifNote", item.ifNote);
				it.put("noteField", item.noteField);
				it.put("noteHeight", item.noteHeight);
				it.put("noteColor", item.noteColor);
				items.put(it);
			}
			o.put("items", items);
			Areas.write(m.path, o.toString(1));
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	/** A layer file as a new OPEN item; null when it can't be opened. */
	static Item openItem(MapData m, String path) {
		short area = Areas.open(m.space, path);
		if (area <= 0)
			return null;
		Item item = new Item();
		item.path = path;
		item.area = area;
		item.type = Areas.get(area).type;
		item.state = OPEN;
		return item;
	}

	/** The item's name: its file name without the ending. */
	public static String name(Item item) {
		String name = new File(item.path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Sets an item's state and returns the old one, or -1 when the area can't be opened. */
	public static synchronized byte setState(MapData m, Item item, byte state) {
		byte old = item.state;
		if (state == CLOSE) {
			if (item.area > 0)
				Areas.close(item.area);
			item.area = 0;
		} else if (item.area <= 0) {
			item.area = Areas.open(m.space, item.path);
			if (item.area <= 0) {
				item.area = 0;
				return -1;
			}
		}
		if (state == CUREDIT)
			for (Item other : m.items)
				if (other != item && other.type == item.type && other.state == CUREDIT)
					other.state = EDIT;
		item.state = state;
		return old;
	}

	/** The map's extent: the bounds of every open item's features, or 0..100 square for none. */
	public static double[] extent(MapData m) {
		double[] r = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Item item : m.items) {
			Areas.Area a = item.area > 0 ? Areas.get(item.area) : null;
			if (a == null)
				continue;
			for (Areas.Feature f : a.entries.values()) {
				double[] xy = f.coords();
				for (int i = 0; i + 1 < xy.length; i += 2) {
					r[0] = Math.min(r[0], xy[i]);
					r[1] = Math.min(r[1], xy[i + 1]);
					r[2] = Math.max(r[2], xy[i]);
					r[3] = Math.max(r[3], xy[i + 1]);
				}
			}
		}
		if (r[0] > r[2])
			return new double[] { 0, 0, 100, 100 };
		return r;
	}
}
