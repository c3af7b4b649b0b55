/*
 * Stand-in for the maker's native engine: line smoothing. A Catmull-Rom curve through the given
 * points, which it passes through; each segment is cut into a fixed number of steps, or into
 * steps of a given length.
 */
package nativeengine;

public final class Smooth {
	private Smooth() {}

	static final int STEPS = 8;

	/**
	 * The curve through the first count points of xy; step > 0 samples every step map units,
	 * otherwise STEPS points a segment. The curve through two points is their straight line; fewer
	 * than two points come back as they are.
	 */
	public static double[] curve(double[] xy, int count, double step) {
		count = Math.min(count, xy.length / 2);
		if (count < 2) {
			double[] out = new double[count * 2];
			System.arraycopy(xy, 0, out, 0, out.length);
			return out;
		}
		double[] out = new double[0];
		int n = 0;
		for (int i = 0; i < count - 1; i++) {
			int a = Math.max(i - 1, 0), b = i, c = i + 1, d = Math.min(i + 2, count - 1);
			double len = Math.hypot(xy[c * 2] - xy[b * 2], xy[c * 2 + 1] - xy[b * 2 + 1]);
			int steps = step > 0 ? Math.max(1, (int) Math.ceil(len / step)) : STEPS;
			if (out.length < (n + steps + 1) * 2) {
				double[] grown = new double[(n + steps + 1) * 2 + count * 2 * STEPS];
				System.arraycopy(out, 0, grown, 0, n * 2);
				out = grown;
			}
			for (int k = 0; k < steps; k++) {
				double t = (double) k / steps;
				for (int j = 0; j < 2; j++)
					out[n * 2 + j] = count == 2 ? xy[b * 2 + j] + (xy[c * 2 + j] - xy[b * 2 + j]) * t
							: point(xy[a * 2 + j], xy[b * 2 + j], xy[c * 2 + j], xy[d * 2 + j], t);
				n++;
			}
		}
		out[n * 2] = xy[(count - 1) * 2];
		out[n * 2 + 1] = xy[(count - 1) * 2 + 1];
		n++;
		double[] result = new double[n * 2];
		System.arraycopy(out, 0, result, 0, result.length);
		return result;
	}

	private static double point(double p0, double p1, double p2, double p3, double t) {
		return 0.5 * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
				+ (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
	}
}
