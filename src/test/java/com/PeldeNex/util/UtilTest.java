/*
 * Robolectric tests for small helpers: dictionary word lists read from .dic files in a folder, the
 * GPS on/off setting, and WorkAreaParamsMath's conversion of packed degree-minute-second values to
 * radians and of map units to original units.
 */
package com.PeldeNex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.PeldeNex.database.WorkAreaParams;
import com.PeldeNex.location.GPSHelper;
import com.PeldeNex.util.dict.DictionaryListProvider;
import com.PeldeNex.util.dict.DictionaryManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dictionaryWordListsAreReadFromTheFolder() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "土质.dic"));
		// The file is written in GBK. The empty line between the two words must not appear in the
		// word list.
		out.write("黏土\n\n砂土\n".getBytes("GBK"));
		out.close();
		String path = dir.getRoot().getPath();
		// The provider lists a dictionary by its file name without the .dic ending, so 土质.dic is
		// listed as "土质".
		assertArrayEquals(new String[] { "土质" }, new DictionaryListProvider(path, null).getStringList());
		assertArrayEquals(new String[] { "黏土", "砂土" }, DictionaryManager.getStringList(path, "土质"));
		assertTrue(DictionaryManager.isAvailable(path, "土质"));
		assertFalse(DictionaryManager.isAvailable(path, "missing"));
	}

	@Test
	public void gpsSettingIsSetAndReadBack() {
		GPSHelper.setEnabled(true);
		assertTrue(GPSHelper.isEnabled());
		GPSHelper.setEnabled(false);
		assertFalse(GPSHelper.isEnabled());
	}

	@Test
	public void dmsToRadiansAndMapRates() {
		// 1203045 packs 120°30'45", which is 120 + 30/60 + 45/3600 = 120.5125 degrees before
		// conversion to radians.
		assertEquals(Math.toRadians(120.5125), WorkAreaParamsMath.getRadFromDMS(1203045), 1e-12);
		assertEquals(Math.toRadians(120.5), WorkAreaParamsMath.getRadFromDMS(1203000), 1e-12);
		WorkAreaParams params = new WorkAreaParams();
		// Fresh params give a rate of 1, so map and original units are the same.
		assertEquals(1, WorkAreaParamsMath.getRateFromMapToOrg(params), 0);
		params.setCoordSysType(WorkAreaParams.CoordSysType.Projection);
		params.setCoordType(WorkAreaParams.LengthType.MilliMeter);
		params.rate = 1;
		// In a projection measured in millimetres with rate 1, one map unit is 0.001 of an
		// original unit, and the reverse rate is 1000.
		assertEquals(0.001, WorkAreaParamsMath.getRateFromMapToOrg(params), 1e-15);
		assertEquals(1000, WorkAreaParamsMath.getRateFromOrgToMap(params), 1e-9);
	}
}
