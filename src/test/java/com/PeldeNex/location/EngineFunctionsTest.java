/*
 * Checks the projection, note-length and curve helpers against fixed values. It compares forward
 * projections of known points, round trips through each inverse, and the symmetries and offsets
 * between variants and ellipsoids. Inputs are longitudes and latitudes in degrees plus an
 * ellipsoid or a byte flag, and no test shares state with another.
 */
package com.PeldeNex.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.PeldeNex.database.WorkAreaParams.EarthType;
import com.PeldeNex.util.NativeMethods;
import com.PeldeNex.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineFunctionsTest {
	@Test
	public void projectionsOfKnownPointsAndTheirInverses() {
		// On the central meridian the northing is the meridian arc: 3320113.398 m at 30 degrees on WGS84.
		assertArrayEquals(new double[] { 500000, 3320113.398 }, ProjectionHelper.Gauss(117, 117, 30, EarthType.WGS84), 1e-3);
		assertArrayEquals(new double[] { 117.5, 30.25 }, ProjectionHelper.GaussRev(117, ProjectionHelper.Gauss(117, 117.5, 30.25, EarthType.Beijing54)[0],
				ProjectionHelper.Gauss(117, 117.5, 30.25, EarthType.Beijing54)[1], EarthType.Beijing54), 1e-9);
		// On the central meridian UTM differs from Gauss only by the 0.9996 scale factor,
		// 3320113.398 * 0.9996 = 3318785.353, with the same 500000 false easting.
		double[] utm = ProjectionHelper.UTM(117, 117, 30, EarthType.WGS84);
		assertArrayEquals(new double[] { 500000, 3318785.353 }, utm, 1e-3);
		assertArrayEquals(new double[] { 117, 30 }, ProjectionHelper.UTMRev(117, utm[0], utm[1], EarthType.WGS84), 1e-9);
		// Different ellipsoids give different northings.
		assertTrue(Math.abs(ProjectionHelper.Gauss(117, 117, 30, EarthType.Xian80)[1] - 3320113.398) > 1);

		// Standard parallels 25 and 47 with the origin at 105 E, 0 N: the origin maps to (0, 0),
		// and points one degree east and west of the central meridian mirror each other in x with
		// equal y.
		assertArrayEquals(new double[] { 0, 0 }, ProjectionHelper.Lambert(25, 47, 105, 0, 105, 0, EarthType.CGCS2000), 1e-6);
		double[] east = ProjectionHelper.Lambert(25, 47, 105, 0, 106, 35, EarthType.CGCS2000);
		double[] west = ProjectionHelper.Lambert(25, 47, 105, 0, 104, 35, EarthType.CGCS2000);
		assertEquals(-west[0], east[0], 1e-6);
		assertEquals(west[1], east[1], 1e-6);
		assertArrayEquals(new double[] { 106, 35 }, ProjectionHelper.LambertRev(25, 47, 105, 0, east[0], east[1], EarthType.CGCS2000), 1e-9);

		// 180 degrees on the equator is half the circumference of the 6378137 m sphere, pi *
		// 6378137 = 20037508.3428, and at latitude 85.0511287798066 y reaches the same value, so
		// the world is a square.
		assertArrayEquals(new double[] { 20037508.342789244, 0 }, ProjectionHelper.WebMercator(180, 0, (byte) 0), 1e-6);
		assertEquals(20037508.34, ProjectionHelper.WebMercator(0, 85.0511287798066, (byte) 0)[1], 0.01);
		// At this position flag 1 moves the projected point more than 100 m from the flag 0
		// result, and the inverse with the same flag returns the input.
		double[] gcj = ProjectionHelper.WebMercator(116.4, 39.9, (byte) 1);
		double[] wgs = ProjectionHelper.WebMercator(116.4, 39.9, (byte) 0);
		assertTrue(Math.hypot(gcj[0] - wgs[0], gcj[1] - wgs[1]) > 100);
		assertArrayEquals(new double[] { 116.4, 39.9 }, ProjectionHelper.WebMercatorRev(gcj[0], gcj[1], (byte) 1), 1e-6);
	}

	@Test
	public void noteLengthCountsFullAndHalfWidth() {
		// Two full-width and two half-width characters measure 3 with a last argument of 0 and 4
		// with 1.
		assertEquals(3, StringUtil.NoteLength("地图ab", 0, 0), 0);
		assertEquals(4, StringUtil.NoteLength("地图ab", 0, 1), 0);
	}

	@Test
	public void curveLinePassesThroughItsPointsInSteps() {
		double[] pts = { 0, 0, 10, 0, 10, 10 };
		// Each input vertex must appear exactly among the samples, and consecutive samples must
		// lie less than 1.5 units apart.
		double[] curve = NativeMethods.getCurveLine(1, pts, 0);
		for (int p = 0; p < pts.length; p += 2) {
			boolean found = false;
			for (int i = 0; i < curve.length; i += 2)
				found |= curve[i] == pts[p] && curve[i + 1] == pts[p + 1];
			assertTrue(found);
		}
		for (int i = 2; i < curve.length; i += 2)
			assertTrue(Math.hypot(curve[i] - curve[i - 2], curve[i + 1] - curve[i - 1]) < 1.5);
		// A two-point line is sampled too.
		assertArrayEquals(new double[] { 0, 0, 2, 0, 4, 0, 6, 0, 8, 0, 10, 0 }, NativeMethods.getCurveLine(2, new double[] { 0, 0, 10, 0 }, 0), 1e-9);
	}
}
