package com.PeldeNex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.TestMaps;
import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.geometry.GeoClassType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	private AoMap buildMap() {
		return TestMaps.build(dir.getRoot());
	}

	@Test
	public void mapSavedClosedAndReopenedReadsBackEqual() {
		AoMap map = buildMap();
		map.saveMapAndAreas();
		map.closeMap();

		AoMap reopened = new AoMap();
		reopened.openMap(path("test.map"));
		assertEquals(3, reopened.getWorkAreaNum());
		assertEquals(GeoClassType.LINE, reopened.getItemType((short) 1));
		assertEquals(AoMap.GeoItemState.CUREDIT, reopened.getItemState((short) 2));
		assertEquals("p", reopened.getItemName((short) 0));

		PointEntry p = (PointEntry) reopened.getCurPointArea().getGeometryEntry(1);
		assertEquals(50, p.entity.getX(), 0);
		assertEquals(50, p.entity.getY(), 0);
		assertEquals("well", p.data);
		assertEquals(PointType.SubImage, p.info.getType());
		assertEquals(5f, p.info.subInfo.getHeight(), 0);

		LineEntry l = (LineEntry) reopened.getCurLineArea().getGeometryEntry(1);
		assertEquals(2, l.entity.getPointCount());
		assertEquals(190, l.entity.getX(1), 0);
		assertEquals(4, l.info.getLclr());

		PolygonEntry f = (PolygonEntry) reopened.getCurPolygonArea().getGeometryEntry(1);
		assertEquals(5, f.entity.getRing(0).getPointCount());
		assertEquals(3, f.info.getClr());
		reopened.closeMap();
	}

	@Test
	public void entriesUpdateAndDeleteAndInfoCopiesWriteBackOnlyWhenAsked() {
		AoMap map = buildMap();
		WorkArea lines = map.getCurLineArea();
		LineEntry e = (LineEntry) lines.getGeometryEntry(1);
		e.entity.setY(1, 70);
		assertTrue(lines.updateGeometryEntry(1, e));
		assertEquals(70, ((GeoLine) lines.getGeometry(1)).getY(1), 0);
		assertFalse(lines.updateGeometryEntry(99, e));

		LineInfo edited = (LineInfo) lines.getGeometryInfo(1);
		edited.setLclr(9);
		assertEquals(4, ((LineInfo) lines.getGeometryInfo(1)).getLclr());
		assertTrue(lines.updateGeometryInfo(1, edited));
		assertEquals(9, ((LineInfo) lines.getGeometryInfo(1)).getLclr());

		int second = lines.appendGeometryEntry(e);
		assertEquals(2, second);
		assertTrue(lines.deleteGeometryEntry(1));
		assertNull(lines.getGeometryEntry(1));
		assertEquals(3, lines.appendGeometryEntry(e));
		map.closeMap();
	}

	@Test
	public void itemStatesAndOrder() {
		AoMap map = buildMap();
		WorkArea points = map.getCurPointArea();
		assertTrue(map.appendItem(path("p.pm")));
		assertEquals(AoMap.GeoItemState.OPEN, map.getItemState((short) 3));
		assertNotNull(map.setCurEdit((short) 3));
		assertEquals(AoMap.GeoItemState.EDIT, map.getItemState((short) 0));
		assertEquals(3, map.getCurEditIndex(GeoClassType.POINT));

		assertEquals(AoMap.GeoItemState.CUREDIT, map.setItemState((short) 3, AoMap.GeoItemState.CLOSE));
		assertNull(map.getItemWorkArea((short) 3));
		assertNull(map.getCurPointArea());
		assertEquals(0, points.GetNativeHandle());
		assertNotNull(map.getItemWorkAreaMustEdit((short) 3));

		assertTrue(map.moveItem((short) 2, (short) 0));
		assertEquals("f", map.getItemName((short) 0));
		assertTrue(map.getCurPolygonArea() == map.getItemWorkArea((short) 0));
		assertTrue(map.insertItem((short) 1, path("l.lm")));
		assertEquals("l", map.getItemName((short) 1));
		assertEquals(5, map.getWorkAreaNum());
		assertTrue(map.deleteItem((short) 1));
		assertEquals("p", map.getItemName((short) 1));
		assertFalse(map.appendItem(path("missing.pm")));
		map.closeMap();
	}

	@Test
	public void schemaFieldsAppendInsertDeleteAndList() {
		AoMap map = buildMap();
		IGdbSchemaManager schema = map.getCurPointArea().GetSchemaManager();
		GdbFieldInfo name = new GdbFieldInfo();
		name.setFieldname("name");
		name.setFieldtype(GdbDataType.STRING);
		schema.appendField(name);
		GdbFieldInfo depth = name.clone();
		depth.setFieldname("depth");
		depth.setFieldtype(GdbDataType.DOUBLE);
		schema.insertField(0, depth);
		assertEquals(2, schema.getFieldCount());
		GdbFieldInfo[] fields = schema.getFieldInfos();
		assertEquals("depth", fields[0].getFieldname());
		assertEquals(GdbDataType.STRING, fields[1].getFieldtype());
		schema.deleteField(0);
		assertEquals("name", schema.getFieldInfo(0).getFieldname());
		try {
			schema.deleteField(5);
			fail();
		} catch (GeoDBException expected) {
		}
		map.closeMap();
		try {
			schema.getFieldCount();
			fail();
		} catch (GeoDBException expected) {
		}
	}

	@Test
	public void missingMapOrAreaFileFails() {
		AoMap map = new AoMap();
		map.openMap(path("none.map"));
		assertEquals(0, map.getNativeHandle());
		assertEquals(0, map.getWorkAreaNum());
		try {
			map.getWorkSpace().OpenWorkArea(path("none.pm"));
			fail();
		} catch (GeoDBException expected) {
		}
	}
}
