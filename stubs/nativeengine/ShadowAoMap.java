/*
 * Stand-in for the maker's native engine: AoMap's natives over the map table in Maps.
 */
package nativeengine;

import com.PeldeNex.database.AoMap;
import com.PeldeNex.database.WorkAreaParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AoMap.class, isInAndroidSdk = false)
public class ShadowAoMap {
	private static Maps.Item item(int map, short index) {
		Maps.MapData m = Maps.get(map);
		return m == null ? null : m.item(index);
	}

	@Implementation protected int nativeOpen(String name, short space) { return Maps.open(name, space); }
	@Implementation protected int nativeCreate(String name, short space) { return Maps.create(name, space); }
	@Implementation protected void nativeClose(int map) { Maps.close(map); }
	@Implementation protected void nativeSave(int map) { Maps.save(map); }

	@Implementation protected short nativeSetModifyFlag(int map, short flag) {
		Maps.MapData m = Maps.get(map);
		if (m == null)
			return 0;
		short old = m.modifyFlag;
		m.modifyFlag = flag;
		return old;
	}

	@Implementation protected short nativeGetModifyFlag(int map) {
		Maps.MapData m = Maps.get(map);
		return m == null ? 0 : m.modifyFlag;
	}

	@Implementation protected String nativeGetMapName(int map) {
		Maps.MapData m = Maps.get(map);
		return m == null ? null : m.path;
	}

	@Implementation protected short nativeGetAreaNum(int map) {
		Maps.MapData m = Maps.get(map);
		return (short) (m == null ? 0 : m.items.size());
	}

	@Implementation protected short[] nativeGetAreaHandle(int map) {
		Maps.MapData m = Maps.get(map);
		short[] handles = new short[m == null ? 0 : m.items.size()];
		for (int i = 0; i < handles.length; i++)
			handles[i] = m.items.get(i).area;
		return handles;
	}

	@Implementation protected short nativeGetOneAreaHandle(int map, short index) { return nativeGetItemArea(map, index); }

	@Implementation protected void nativeGetRect(int map, int rect) {
		Maps.MapData m = Maps.get(map);
		double[] r = Records.get(rect);
		if (m != null && r != null)
			System.arraycopy(Maps.extent(m), 0, r, 0, 4);
	}

	@Implementation protected boolean nativeGetOrSetWorkAreaParams(int map, WorkAreaParams params, boolean set) {
		Maps.MapData m = Maps.get(map);
		if (m == null || params == null)
			return false;
		return set ? ShadowWorkArea.readParams(params, m.params) : ShadowWorkArea.fillParams(m.params, params);
	}

	@Implementation protected short nativeGetItemIndex(int map, String name) {
		Maps.MapData m = Maps.get(map);
		for (int i = 0; m != null && i < m.items.size(); i++)
			if (Maps.name(m.items.get(i)).equals(name))
				return (short) i;
		return -1;
	}

	@Implementation protected String nativeGetItemName(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? null : Maps.name(item);
	}

	@Implementation protected String nativeGetItemPathName(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? null : item.path;
	}

	@Implementation protected short nativeGetItemArea(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? 0 : item.area;
	}

	@Implementation protected byte nativeGetItemType(int map, short index) {
		Maps.Item item = item(map, index);
		return (byte) (item == null ? -1 : item.type);
	}

	@Implementation protected byte nativeGetItemState(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? -1 : item.state;
	}

	@Implementation protected byte nativeSetItemState(int map, short index, byte state) {
		Maps.Item item = item(map, index);
		if (item == null || state < Maps.CLOSE || state > Maps.CUREDIT)
			return -1;
		return Maps.setState(Maps.get(map), item, state);
	}

	@Implementation protected boolean nativeGetItemNoteFlag(int map, short index) {
		Maps.Item item = item(map, index);
		return item != null && item.ifNote;
	}

	@Implementation protected String nativeGetItemNoteField(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? null : item.noteField;
	}

	@Implementation protected float nativeGetItemNoteHeight(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? 0 : item.noteHeight;
	}

	@Implementation protected int nativeGetItemNoteColor(int map, short index) {
		Maps.Item item = item(map, index);
		return item == null ? 0 : item.noteColor;
	}

	@Implementation protected boolean nativeSetItemNoteInfo(int map, short index, boolean ifNote, String noteField, float noteHeight, int noteColor) {
		Maps.Item item = item(map, index);
		if (item == null)
			return false;
		item.ifNote = ifNote;
		item.noteField = noteField == null ? "" : noteField;
		item.noteHeight = noteHeight;
		item.noteColor = noteColor;
		return true;
	}

	@Implementation protected short nativeGetCurAreaIndex(int map, short type) {
		Maps.MapData m = Maps.get(map);
		for (int i = 0; m != null && i < m.items.size(); i++)
			if (m.items.get(i).type == type && m.items.get(i).state == Maps.CUREDIT)
				return (short) i;
		return -1;
	}

	@Implementation protected short nativeInsertItem(int map, short index, String path) {
		Maps.MapData m = Maps.get(map);
		if (m == null || index < 0 || index > m.items.size())
			return 0;
		Maps.Item item = Maps.openItem(m, path);
		if (item == null)
			return 0;
		m.items.add(index, item);
		return (short) m.items.size();
	}

	@Implementation protected short nativeAppendItem(int map, String path) {
		Maps.MapData m = Maps.get(map);
		return m == null ? 0 : nativeInsertItem(map, (short) m.items.size(), path);
	}

	@Implementation protected short nativeDeleteItem(int map, short index) {
		Maps.MapData m = Maps.get(map);
		if (m == null || m.item(index) == null)
			return 0;
		m.items.remove(index);
		return 1;
	}

	@Implementation protected short nativeMoveItem(int map, short from, short to) {
		Maps.MapData m = Maps.get(map);
		if (m == null || m.item(from) == null || to < 0 || to > m.items.size())
			return -1;
		Maps.Item item = m.items.remove(from);
		m.items.add(from < to ? to - 1 : to, item);
		return to;
	}
}
