/*
 * Holds a work area's parameters as public fields, with the coordinate system, ellipsoid,
 * projection and coordinate unit each stored as a raw byte code. Four nested enums map between
 * those bytes and named constants. Each enum keeps its byte from construction, and its
 * fromNativeID method scans all constants, throwing IllegalStateException when none matches. The
 * typed getters decode the stored byte on every call. A byte written straight into a field is
 * accepted as is, but if no constant matches it, the matching getter throws.
 */
package com.PeldeNex.database;

import com.PeldeNex.base.INativeByteEnum;

public class WorkAreaParams {
	
	
	
	
	/**
	 * Codes 0 to 4 for the kind of coordinate system; the byte is what the type field holds.
	 */
	public static enum CoordSysType implements INativeByteEnum {

		None((byte) 0), Geographic((byte) 1), Geodetic((byte) 2), Projection((byte) 3), Geocentric(
				(byte) 4);

		private final byte nativeId;
		CoordSysType(byte typeId) {
			this.nativeId = typeId;
		}

		@Override
		public byte getNativeID() {
			return nativeId;
		}

		/**
		 * Linear scan over values(): for example id 3 returns Projection, while id 5 matches no
		 * constant and throws.
		 */
		public static CoordSysType fromNativeID(byte id) {
			CoordSysType[] values = CoordSysType.values();
			for (int i = 0; i < values.length; i++)
				if (values[i].getNativeID() == id)
					return values[i];
			throw new IllegalStateException(
					"Wrong CoordSysType ID from Native:" + id);
		}

	}

	/**
	 * Contiguous codes 0 to 15, kept in the earthParam field.
	 */
	public static enum EarthType implements INativeByteEnum {
		None((byte) 0),
		Beijing54((byte) 1),
		Xian80((byte) 2),
		CGCS2000((byte) 3),
		IUGG1983((byte) 4),
		UserDefine((byte) 5),		
		IUGG1967((byte) 6),
		WGS84((byte) 7),
		GRS80((byte) 8),
		WGS72((byte) 9),
		Australia1965((byte) 10),
		Hayford1910((byte) 11),
		KLK1880((byte) 12),
		KLK1866((byte) 13),
		BSER((byte) 14),		
		IUGG1979((byte) 15);
				
		private final byte nativeId;
		EarthType(byte typeId) {
			this.nativeId = typeId;
		}

		@Override
		public byte getNativeID() {
			return nativeId;
		}

		/**
		 * Same linear scan; id 7 returns WGS84, and any id above 15 or below 0 throws.
		 */
		public static EarthType fromNativeID(byte id) {
			EarthType[] values = EarthType.values();
			for (int i = 0; i < values.length; i++)
				if (values[i].getNativeID() == id)
					return values[i];
			throw new IllegalStateException(
					"Wrong ProjectionType ID from Native:" + id);
		}
	}

	/**
	 * Contiguous codes 0 to 21, kept in the projType field.
	 */
	public static enum ProjectionType implements INativeByteEnum {
		None((byte) 0),UTM((byte) 1), Albers((byte) 2), Lambert(
				(byte) 3), Mercator((byte) 4), Gauss((byte) 5),Polyconic(
				(byte) 6),	EQ_Dist(
				(byte) 7),	Transverse_Mecator(
				(byte) 8),	StereoGraphic(
				(byte) 9),	Lambert_Azimuthal(
				(byte) 10),	Azimuthal_EQ(
				(byte) 11),	Gnomonic(
				(byte) 12),	Orthographic(
				(byte) 13),	General_VER_NS(
				(byte) 14),	Sinusoidal(
				(byte) 15),	Equirectangular(
				(byte) 16),			Miller_Cylindrical(
				(byte) 17),			V_D_Grinten_I(
				(byte) 18),
				Oblique_Mercator((byte) 19),
				Polar_Srereographic((byte)20),
				WebMercator((byte)21);
		private final byte nativeId;
		ProjectionType(byte typeId) {
			this.nativeId = typeId;
		}

		@Override
		public byte getNativeID() {
			return nativeId;
		}

		/**
		 * Id 21 returns WebMercator; id 22 matches nothing and throws.
		 */
		public static ProjectionType fromNativeID(byte id) {
			ProjectionType[] values = ProjectionType.values();
			for (int i = 0; i < values.length; i++)
				if (values[i].getNativeID() == id)
					return values[i];
			throw new IllegalStateException(
					"Wrong ProjectionType ID from Native:" + id);
		}
	}
	
	/**
	 * Codes 0 to 12, kept in the unit field and accessed through getCoordType and setCoordType.
	 */
	public static enum LengthType implements INativeByteEnum {
		MM((byte) 0), MilliMeter((byte) 1), Meter((byte) 2), Second(
				(byte) 3), Degree((byte) 4), DMS((byte) 5), Foot(
				(byte) 6), Minute((byte) 7), Radian(
				(byte) 8), GRAD((byte) 9), KiloMeter(
				(byte) 10), DeciMeter(
				(byte) 11), CentiMeter((byte) 12);

		private final byte nativeId;

		LengthType(byte typeId) {
			this.nativeId = typeId;
		}

		@Override
		public byte getNativeID() {
			return nativeId;
		}

		/**
		 * Id 2 returns Meter, id 12 returns CentiMeter, and id 13 throws.
		 */
		public static LengthType fromNativeID(byte id) {
			LengthType[] values = LengthType.values();
			for (int i = 0; i < values.length; i++)
				if (values[i].getNativeID() == id)
					return values[i];
			throw new IllegalStateException("Wrong LengthType ID from Native:"
					+ id);
		}
	}

	/**
	 * Byte code for CoordSysType, decoded by getCoordSysType.
	 */
	public byte type;
	public byte unit;
	public double mapw;
	public double maph;
	public byte projType;
	public byte earthParam;
	public double jd0;
	public double wd0;
	public double djd;
	public double dwd;
	public double rate;
	public double lon;
	public double lon1;
	public double lon2;
	public double lat;
	public double lat1;
	public double lat2;
	public double dx;
	public double dy;
	public byte levelType;
	public double h;
	public double H;
	public double vRate;
	public byte vUnit;
	public byte TICtype;
	public byte TICunit;
	public byte infoUnit;
	public double infoRatex;
	public double infoRatey;
	
	/**
	 * No decoded enum is cached, so a raw byte assigned to type directly is seen here, and an
	 * unmatched one makes this call throw.
	 */
	public CoordSysType getCoordSysType()
	{
		return CoordSysType.fromNativeID(type);
	}
	/**
	 * A null argument throws NullPointerException at the getNativeID call, leaving type unchanged.
	 */
	public void setCoordSysType(CoordSysType etype)
	{
		
		this.type=etype.getNativeID();
	}
	
	public EarthType getEarthType()
	{
		return EarthType.fromNativeID(earthParam);
	}
	public void setEarthType(EarthType etype)
	{
		
		this.earthParam=etype.getNativeID();
	}
	
	public ProjectionType getProjectionType()
	{
		return ProjectionType.fromNativeID(projType);
	}
	
	public void setProjectionType(ProjectionType etype)
	{
		
		this.projType=etype.getNativeID();
	}
	
	/**
	 * Decodes the unit field, not type, as a LengthType.
	 */
	public LengthType getCoordType()
	{
		return LengthType.fromNativeID(unit);
	}
	public void setCoordType(LengthType etype)
	{
		
		this.unit=etype.getNativeID();
	}
	
	
	
	
}
