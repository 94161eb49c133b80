/*
 * Reads and writes little-endian ints and shorts at a byte offset, and decodes fixed-length,
 * zero-terminated EUC-KR strings. The overloads that take or return the next position let a caller
 * walk a buffer field by field. Katec2LonLat turns KATEC grid metres into WGS84 degrees in three
 * steps: an inverse transverse Mercator on the Bessel ellipsoid, a geocentric shift, and an
 * iteration back to geodetic latitude. The helpers never check bounds, so a short array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.syratix.manager;

import java.io.UnsupportedEncodingException;

public class QUtilMgr {

	/** 경도(x), 위도(y) */
	public static class geodouble {
		public double x = 0.0;
		public double y = 0.0;
	}

	// 전문의 숫자는 모두 little endian 이다.
	public static int intFromByte(byte[] data, int pos) {
		// The & 0xff masks stop sign extension: a byte of 0xFF would otherwise become -1 and set
		// all upper bits. For example, the bytes 01 02 00 00 give 0x0201 = 513.
		return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8)
				| ((data[pos + 2] & 0xff) << 16) | ((data[pos + 3] & 0xff) << 24);
	}

	/** pos 에서 int 를 읽고, 다음 위치를 nextPos[0] 에 넣는다. */
	public static int intFromByte(byte[] data, int pos, int[] nextPos) {
		// nextPos must have at least one slot. It is advanced before the read, so it has already
		// moved even if the read throws.
		nextPos[0] = pos + 4;
		return intFromByte(data, pos);
	}

	public static short shortFromByte(byte[] data, int pos, int[] nextPos) {
		nextPos[0] = pos + 2;
		// The cast back to short keeps the sign: the bytes FF FF give 0xFFFF, which becomes -1.
		return (short) ((data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8));
	}

	/** 다음 위치를 돌려준다. */
	public static int setByteWithInt(byte[] data, int pos, int value) {
		// The shift is arithmetic and the byte cast keeps only the low 8 bits, so negative values
		// are written correctly. For example, 513 is written as 01 02 00 00.
		for (int i = 0; i < 4; i++)
			data[pos + i] = (byte) (value >> (8 * i));
		return pos + 4;
	}

	public static int setByteWithShort(byte[] data, int pos, short value) {
		data[pos] = (byte) value;
		data[pos + 1] = (byte) (value >> 8);
		return pos + 2;
	}

	/** 고정 길이 필드의 EUC-KR 문자열: 처음 나오는 0 에서 끝난다. */
	public static String byteFromString(byte[] data) {
		// Decoding stops at the first zero or at the end of the array, so a field filled with no
		// zero is decoded whole, and bytes after a zero are ignored.
		int len = 0;
		while (len < data.length && data[len] != 0)
			len++;
		try {
			return new String(data, 0, len, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			// If EUC-KR is unavailable, the fallback decodes with the platform's default charset.
			return new String(data, 0, len);
		}
	}

	// KATEC: Bessel 1841 타원체의 횡메르카토르 (원점 북위 38도 동경 128도, 축척 0.9999, 가산 400000m / 600000m)
	private static final double BESSEL_A = 6377397.155;
	private static final double BESSEL_F = 1 / 299.1528128;
	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1 / 298.257223563;
	private static final double KATEC_LAT0 = Math.toRadians(38.0);
	private static final double KATEC_LON0 = Math.toRadians(128.0);
	private static final double KATEC_K0 = 0.9999;
	private static final double KATEC_FE = 400000.0;
	private static final double KATEC_FN = 600000.0;
	// Bessel -> WGS84 (m)
	private static final double SHIFT_DX = -146.43;
	private static final double SHIFT_DY = 507.89;
	private static final double SHIFT_DZ = 681.46;

	/** KATEC x, y (m) -> WGS84 경도(x), 위도(y) */
	public static geodouble Katec2LonLat(double x, double y) {
		double a = BESSEL_A;
		// e2 is the first eccentricity squared, f(2 - f), and ep2 is the second eccentricity
		// squared.
		double e2 = BESSEL_F * (2 - BESSEL_F);
		double ep2 = e2 / (1 - e2);
		double e4 = e2 * e2, e6 = e4 * e2;
		// Gives the meridian arc of the footpoint: the arc to the origin latitude plus the
		// northing offset with the scale factor removed. With y = 600000, m is exactly the arc at
		// 38°, so phi1 comes out near 38°.
		double m = meridian(a, e2, KATEC_LAT0) + (y - KATEC_FN) / KATEC_K0;
		double mu = m / (a * (1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		// Series in e1 that inverts the meridian arc to get the footpoint latitude phi1.
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin1 = Math.sin(phi1), cos1 = Math.cos(phi1), tan1 = Math.tan(phi1);
		double c1 = ep2 * cos1 * cos1;
		double t1 = tan1 * tan1;
		double w = 1 - e2 * sin1 * sin1;
		double n1 = a / Math.sqrt(w);
		double r1 = a * (1 - e2) / Math.pow(w, 1.5);
		// d is the easting offset normalised by the radius of the prime vertical. When x = 400000,
		// d = 0, so lon = 128° and lat = phi1.
		double d = (x - KATEC_FE) / (n1 * KATEC_K0);
		double lat = phi1 - (n1 * tan1 / r1) * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		double lon = KATEC_LON0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos1;

		// Bessel 지심좌표로 바꾸어 이동한 뒤 WGS84 경위도로 되돌린다.
		double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		double gx = n * Math.cos(lat) * Math.cos(lon) + SHIFT_DX;
		double gy = n * Math.cos(lat) * Math.sin(lon) + SHIFT_DY;
		double gz = n * (1 - e2) * Math.sin(lat) + SHIFT_DZ;

		double wa = WGS84_A;
		double we2 = WGS84_F * (2 - WGS84_F);
		double p = Math.sqrt(gx * gx + gy * gy);
		// Starting guess for the latitude. The loop then refines latitude and height together for
		// a fixed 10 passes, with no convergence test.
		double wlat = Math.atan2(gz, p * (1 - we2));
		for (int i = 0; i < 10; i++) {
			double wn = wa / Math.sqrt(1 - we2 * Math.sin(wlat) * Math.sin(wlat));
			double h = p / Math.cos(wlat) - wn;
			wlat = Math.atan2(gz, p * (1 - we2 * wn / (wn + h)));
		}

		geodouble ret = new geodouble();
		// Longitude needs no iteration and comes straight from atan2 of the shifted X and Y.
		ret.x = Math.toDegrees(Math.atan2(gy, gx));
		ret.y = Math.toDegrees(wlat);
		return ret;
	}

	// 적도에서 위도 phi 까지의 자오선 호장
	private static double meridian(double a, double e2, double phi) {
		double e4 = e2 * e2, e6 = e4 * e2;
		// Series in e2 for the arc length from the equator to phi; Katec2LonLat calls it only with
		// the origin latitude.
		return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}
}
