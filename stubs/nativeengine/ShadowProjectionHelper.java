/*
 * Stand-in for the maker's native engine: ProjectionHelper's natives, done by proj4j. x is
 * longitude and y latitude in degrees, results in metres. Gauss-Krueger is a transverse Mercator
 * of scale 1 about l0 (ProjectionHelper adds the 500000), UTM one of scale 0.9996 with its 500000
 * false easting, Lambert a conformal conic with standard parallels b1, b2 and origin (l0, b0), Web
 * Mercator a spherical Mercator (R = 6378137), with WGS84 -> GCJ-02 before it when the flag is set
 * (and GCJ-02 -> WGS84 after the inverse).
 */
package nativeengine;

import com.PeldeNex.location.ProjectionHelper;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProjectionHelper.class, isInAndroidSdk = false)
public class ShadowProjectionHelper {
	/** Semi-major axis and inverse flattening of each WorkAreaParams.EarthType id (0 and 5: WGS84). */
	private static final double[][] ELLIPSOIDS = {
		{ 6378137, 298.257223563 }, { 6378245, 298.3 }, { 6378140, 298.257 }, { 6378137, 298.257222101 },
		{ 6378137, 298.257222101 }, { 6378137, 298.257223563 }, { 6378160, 298.247167427 },
		{ 6378137, 298.257223563 }, { 6378137, 298.257222101 }, { 6378135, 298.26 }, { 6378160, 298.25 },
		{ 6378388, 297 }, { 6378249.145, 293.465 }, { 6378206.4, 294.9786982 }, { 6377397.155, 299.1528128 },
		{ 6378137, 298.257222101 } };

	private static final CRSFactory CRS = new CRSFactory();
	private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

	private static String ellipsoid(byte earthType) {
		double[] e = ELLIPSOIDS[earthType >= 0 && earthType < ELLIPSOIDS.length ? earthType : 0];
		return " +a=" + e[0] + " +b=" + e[0] * (1 - 1 / e[1]);
	}

	/** Geographic -> projected (or back when inverse), or null when proj4j can't. */
	private static double[] transform(String proj, String ellps, double x, double y, boolean inverse) {
		try {
			CoordinateReferenceSystem geo = CRS.createFromParameters("geo", "+proj=longlat" + ellps + " +no_defs");
			CoordinateReferenceSystem plane = CRS.createFromParameters("plane", proj + ellps + " +units=m +no_defs");
			ProjCoordinate out = new ProjCoordinate();
			(inverse ? TRANSFORMS.createTransform(plane, geo) : TRANSFORMS.createTransform(geo, plane))
					.transform(new ProjCoordinate(x, y), out);
			return new double[] { out.x, out.y };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String tmerc(double l0, double k, double x0) {
		return "+proj=tmerc +lat_0=0 +lon_0=" + l0 + " +k=" + k + " +x_0=" + x0 + " +y_0=0";
	}

	private static String lcc(double b1, double b2, double l0, double b0) {
		return "+proj=lcc +lat_1=" + b1 + " +lat_2=" + b2 + " +lat_0=" + b0 + " +lon_0=" + l0 + " +x_0=0 +y_0=0";
	}

	private static final String WEB = "+proj=merc +lon_0=0 +k=1 +x_0=0 +y_0=0";
	private static final String SPHERE = " +a=6378137 +b=6378137";

	@Implementation protected static double[] nativeGaussProj(double l0, double x, double y, byte earthType) {
		return transform(tmerc(l0, 1, 0), ellipsoid(earthType), x, y, false);
	}

	@Implementation protected static double[] nativeGaussRevProj(double l0, double x, double y, byte earthType) {
		return transform(tmerc(l0, 1, 0), ellipsoid(earthType), x, y, true);
	}

	@Implementation protected static double[] nativeUTMProj(double l0, double x, double y, byte earthType) {
		return transform(tmerc(l0, 0.9996, 500000), ellipsoid(earthType), x, y, false);
	}

	@Implementation protected static double[] nativeUTMRevProj(double l0, double x, double y, byte earthType) {
		return transform(tmerc(l0, 0.9996, 500000), ellipsoid(earthType), x, y, true);
	}

	@Implementation protected static double[] nativeLambertProj(double b1, double b2, double l0, double b0, double x, double y, byte earthType) {
		return transform(lcc(b1, b2, l0, b0), ellipsoid(earthType), x, y, false);
	}

	@Implementation protected static double[] nativeLambertRevProj(double b1, double b2, double l0, double b0, double x, double y, byte earthType) {
		return transform(lcc(b1, b2, l0, b0), ellipsoid(earthType), x, y, true);
	}

	@Implementation protected static double[] nativeWebMercatorProj(double x, double y, byte toGcj02) {
		double[] lonLat = toGcj02 != 0 ? Gcj02.fromWgs84(x, y) : new double[] { x, y };
		return transform(WEB, SPHERE, lonLat[0], lonLat[1], false);
	}

	@Implementation protected static double[] nativeWebMercatorRevProj(double x, double y, byte fromGcj02) {
		double[] lonLat = transform(WEB, SPHERE, x, y, true);
		return lonLat != null && fromGcj02 != 0 ? Gcj02.toWgs84(lonLat[0], lonLat[1]) : lonLat;
	}

	/** The published GCJ-02 offset of WGS84 coordinates (applies inside China), and its inverse by iteration. */
	static final class Gcj02 {
		private static final double A = 6378245.0, EE = 0.00669342162296594323;

		static boolean outOfChina(double lon, double lat) {
			return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
		}

		static double[] fromWgs84(double lon, double lat) {
			if (outOfChina(lon, lat))
				return new double[] { lon, lat };
			double x = lon - 105.0, y = lat - 35.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
					+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
					+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
			double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
					+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
					+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
			double radLat = lat / 180.0 * Math.PI;
			double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
			return new double[] { lon + dLon, lat + dLat };
		}

		static double[] toWgs84(double lon, double lat) {
			double[] wgs = { lon, lat };
			for (int i = 0; i < 10; i++) {
				double[] g = fromWgs84(wgs[0], wgs[1]);
				wgs[0] -= g[0] - lon;
				wgs[1] -= g[1] - lat;
			}
			return wgs;
		}
	}
}
