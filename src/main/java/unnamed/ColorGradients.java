/*
 * Builds linear RGB colour ramps by interpolating each channel and rounding.
 */
package unnamed;

import java.awt.Color;

public final class ColorGradients {
	/**
	 * n colours running evenly from from to to, both ends included.
	 */
	public static Color[] gradient(Color from, Color to, int n) {
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			// When n is 1, t is 0, so the result is just from and there is no division by zero.
			// Example: n = 3 from black to white gives greys 0, 128 (127.5 rounded) and 255.
			double t = n == 1 ? 0 : (double) i / (n - 1);
			colors[i] = new Color((int) Math.round(from.getRed() + t * (to.getRed() - from.getRed())),
					(int) Math.round(from.getGreen() + t * (to.getGreen() - from.getGreen())),
					(int) Math.round(from.getBlue() + t * (to.getBlue() - from.getBlue())));
		}
		return colors;
	}
}
