/*
 * Exercises the map database layer on a map that TestMaps.build writes into a temporary folder. It
 * covers saving and reopening, entry and info edits in a work area, item states and order, and
 * schema fields. It also checks failure on missing files and the native-handle bookkeeping of
 * workspaces and info records. Each test builds its own map from dir, so no state carries over,
 * and closes it at the end to release its work areas. The last test checks the point-copy routines
 * of the geometry classes with offsets and counts.
 */
package com.PeldeNex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.PeldeNex.GeoDBException;
import com.PeldeNex.TestMaps;
import com.PeldeNex.base.GeoLine;
import com.PeldeNex.base.GeoLinearRing;
import com.PeldeNex.base.GeoPolygon;
import com.PeldeNex.base.LineInfo;
import com.PeldeNex.base.PointInfo;
import com.PeldeNex.base.PointType;
import com.PeldeNex.base.PolygonInfo;
import com.PeldeNex.geometry.GeoClassType;
import com.PeldeNex.geometry.ILine;
import com.PeldeNex.geometry.ILinearRing;
import com.PeldeNex.geometry.IPoint;
import com.PeldeNex.geometry.Line;
import com.PeldeNex.geometry.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;

import nativeengine.Records;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Resolves a name inside the rule's fresh folder, the same folder buildMap writes into, which
	 * is why test.map can be reopened from here.
	 */
	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	private AoMap buildMap() {
		return TestMaps.build(dir.getRoot());
	}

	@Test
	public void mapSavedClosedAndReopenedReadsBackEqual() {
		AoMap map = buildMap();
		// Saving must come before closing, since the reopen reads back what saveMapAndAreas wrote:
		// three items, with point item p at index 0, a line at index 1 and the polygon at index 2
		// still marked as the current edit.
		map.saveMapAndAreas();
		map.closeMap();

		AoMap reopened = new AoMap();
		reopened.openMap(path("test.map"));
		assertEquals(3, reopened.getWorkAreaNum());
		assertEquals(GeoClassType.LINE, reopened.getItemType((short) 1));
		assertEquals(AoMap.GeoItemState.CUREDIT, reopened.getItemState((short) 2));
		assertEquals("p", reopened.getItemName((short) 0));

		// Entry 1 in each current area is the feature the map was built with, and the casts rely
		// on each area returning its own entry class.
		PointEntry p = (PointEntry) reopened.getCurPointArea().getGeometryEntry(1);
		assertEquals(50, p.entity.getX(), 0);
		assertEquals(50, p.entity.getY(), 0);
		assertEquals("well", p.data);
		assertEquals(PointType.SubImage, p.info.getType());
		// The point's info survives the round trip, including the height of its SubImage sub-info.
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
		// updateGeometryEntry stores the edited entry under id 1 and returns false for an id that
		// has no entry, such as 99.
		assertTrue(lines.updateGeometryEntry(1, e));
		assertEquals(70, ((GeoLine) lines.getGeometry(1)).getY(1), 0);
		assertFalse(lines.updateGeometryEntry(99, e));

		// getGeometryInfo hands out a copy: setting its colour to 9 leaves the stored colour at 4
		// until updateGeometryInfo writes it back.
		LineInfo edited = (LineInfo) lines.getGeometryInfo(1);
		edited.setLclr(9);
		assertEquals(4, ((LineInfo) lines.getGeometryInfo(1)).getLclr());
		assertTrue(lines.updateGeometryInfo(1, edited));
		assertEquals(9, ((LineInfo) lines.getGeometryInfo(1)).getLclr());

		// Appending gives id 2, and after id 1 is deleted the next append gets 3 rather than
		// reusing the freed 1.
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
		// The appended point file lands at index 3 in state OPEN; making it the current edit
		// demotes item 0, the previous current point item, to EDIT.
		assertTrue(map.appendItem(path("p.pm")));
		assertEquals(AoMap.GeoItemState.OPEN, map.getItemState((short) 3));
		assertNotNull(map.setCurEdit((short) 3));
		assertEquals(AoMap.GeoItemState.EDIT, map.getItemState((short) 0));
		assertEquals(3, map.getCurEditIndex(GeoClassType.POINT));

		// setItemState returns the state it replaced. Closing the current point item frees its
		// work area, so the old wrapper's handle reads 0 and there is no current point area, yet
		// getItemWorkAreaMustEdit still returns an area for the item.
		assertEquals(AoMap.GeoItemState.CUREDIT, map.setItemState((short) 3, AoMap.GeoItemState.CLOSE));
		assertNull(map.getItemWorkArea((short) 3));
		assertNull(map.getCurPointArea());
		assertEquals(0, points.GetNativeHandle());
		assertNotNull(map.getItemWorkAreaMustEdit((short) 3));

		// Moving polygon f from index 2 to 0 gives f, p, line, p.pm and keeps f as the current
		// polygon area. Inserting l.lm at 1 gives five items, and deleting index 1 brings p back
		// to that index.
		assertTrue(map.moveItem((short) 2, (short) 0));
		assertEquals("f", map.getItemName((short) 0));
		assertTrue(map.getCurPolygonArea() == map.getItemWorkArea((short) 0));
		assertTrue(map.insertItem((short) 1, path("l.lm")));
		assertEquals("l", map.getItemName((short) 1));
		assertEquals(5, map.getWorkAreaNum());
		assertTrue(map.deleteItem((short) 1));
		assertEquals("p", map.getItemName((short) 1));
		// A missing file is refused with false, not with an exception.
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
		// Inserting at 0 puts depth ahead of name, so the list reads depth, name. depth starts as
		// a clone of name and only then gets its own name and type.
		schema.appendField(name);
		GdbFieldInfo depth = name.clone();
		depth.setFieldname("depth");
		depth.setFieldtype(GdbDataType.DOUBLE);
		schema.insertField(0, depth);
		assertEquals(2, schema.getFieldCount());
		GdbFieldInfo[] fields = schema.getFieldInfos();
		assertEquals("depth", fields[0].getFieldname());
		assertEquals(GdbDataType.STRING, fields[1].getFieldtype());
		// Deleting index 0 shifts name down to 0; an index past the end throws GeoDBException.
		schema.deleteField(0);
		assertEquals("name", schema.getFieldInfo(0).getFieldname());
		try {
			schema.deleteField(5);
			fail();
		} catch (GeoDBException expected) {
		}
		// Closing the map invalidates the schema manager taken from one of its areas, so any later
		// call throws.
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
		// openMap on a missing file does not throw: it leaves no native map (handle 0) and no work
		// areas. Opening a missing area file through the workspace, by contrast, throws.
		map.openMap(path("none.map"));
		assertEquals(0, map.getNativeHandle());
		assertEquals(0, map.getWorkAreaNum());
		try {
			map.getWorkSpace().OpenWorkArea(path("none.pm"));
			fail();
		} catch (GeoDBException expected) {
		}
	}

	@Test
	public void reopeningOnTheSameObjectClosesTheOpenMap() {
		AoMap map = buildMap();
		map.saveMapAndAreas();
		WorkArea points = map.getCurPointArea();
		// Opening again on the same object first closes the open map, so the old point area's
		// handle drops to 0, and then loads the saved file with its three items.
		map.openMap(path("test.map"));
		assertEquals(0, points.GetNativeHandle());
		assertEquals(3, map.getWorkAreaNum());
		map.closeMap();
	}

	@Test
	public void aWorkSpaceHandleWhoseWrapperWasCollectedIsTakenOver() {
		WorkSpace first = new WorkSpace();
		// A cleared WeakReference under first's handle makes that handle look as if its wrapper
		// had been collected, so createFromNativeHandle builds a new wrapper for it.
		WorkSpace.handleMap.put(first.handle, new WeakReference<WorkSpace>(null));
		WorkSpace second = WorkSpace.createFromNativeHandle(first.handle);
		// Finalizing the old wrapper must leave the mapping that second now holds: second stays
		// registered under the handle and can still create a work area.
		first.finalize();
		assertSame(second, WorkSpace.handleMap.get(first.handle).get());
		assertNotNull(second.CreateWorkArea(path("w.pm"), GeoClassType.POINT));
	}

	@Test
	public void infoClonesOwnTheirRecords() {
		LineInfo line = new LineInfo();
		PolygonInfo polygon = new PolygonInfo();
		// Clones of wrappers made from an existing handle get records of their own, so finalizing
		// the copies removes their records, which Records.get then reports as null.
		LineInfo lineCopy = LineInfo.createFromNativeHandle(line.getNativeHandle()).clone();
		PolygonInfo polygonCopy = PolygonInfo.createFromNativeHandle(polygon.getNativeHandle()).clone();
		ReflectionHelpers.callInstanceMethod(lineCopy, "finalize");
		ReflectionHelpers.callInstanceMethod(polygonCopy, "finalize");
		assertNull(Records.get(lineCopy.getNativeHandle()));
		assertNull(Records.get(polygonCopy.getNativeHandle()));

		PointInfo point = new PointInfo();
		// Here the clone's handle is the one right after its source's.
		assertEquals(point.getNativeHandle() + 1, point.clone().getNativeHandle());
		point.setInfoDx(1.5f);
		assertEquals(1.5f, point.getInfoDx(), 0);
	}

	@Test
	public void linesCopyAtOffsetsAndRingsAndPolygonsCopyWhole() {
		IPoint[] pts = { new Point(5, 5), new Point(6, 6), new Point(7, 7) };
		for (ILine line : new ILine[] { new Line(2), new GeoLine(2) }) {
			// setPoints reads from point 1 of a three-point source, and a count of 5 is cut to the
			// 2 points left, so the line holds (1, 1), (2, 2) and the call returns 2. The IPoint[]
			// overload does the same with (6, 6), (7, 7).
			assertEquals(2, line.setPoints(new double[] { 0, 0, 1, 1, 2, 2 }, 1, 0, 5));
			assertArrayEquals(new double[] { 1, 1, 2, 2 }, line.getPointsXYArrayClone());
			assertEquals(2, line.setPoints(pts, 1, 0, 5));
			double[] buffer = new double[6];
			// getPoints writes from point slot 2 of a six-value buffer, which leaves room for one
			// point, so only (6, 6) is copied, 1 is returned and the first four values stay 0.
			assertEquals(1, line.getPoints(buffer, 2, 0, 10));
			assertArrayEquals(new double[] { 0, 0, 0, 0, 6, 6 }, buffer);
		}
		GeoLine line = TestMaps.line(0, 0, 1, 1, 2, 2);
		// makeSame replaces all three points with the two points of the other line.
		line.makeSame(new Line(new double[] { 5, 5, 6, 6 }));
		assertArrayEquals(new double[] { 5, 5, 6, 6 }, line.getPointsXYArrayClone());

		// Cloning a ring keeps a null line as null.
		assertNull(new GeoLinearRing(new ILine[] { line, null }).clone().getLine(1));
		GeoPolygon polygon = new GeoPolygon(new ILinearRing[] { new GeoLinearRing(new ILine[] { TestMaps.line(0, 0, 4, 0, 4, 4, 0, 0) }) });
		// getFastPolygon rebuilds the polygon with plain lines that keep the same coordinates.
		ILine fast = polygon.getFastPolygon().getRing(0).getLine(0);
		assertFalse(fast instanceof GeoLine);
		assertArrayEquals(new double[] { 0, 0, 4, 0, 4, 4, 0, 0 }, fast.getPointsXYArrayClone());
	}

	private static void assertArrayEquals(double[] expected, double[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual, 0);
	}
}
