// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

public final class Color {
	private final int rgb;

	private Color(int rgb) {
		this.rgb = rgb;
	}

	public static Color fromRGB(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
			throw new IllegalArgumentException("Colour component out of range 0-255: " + red + "," + green + "," + blue);
		}
		return new Color((red << 16) | (green << 8) | blue);
	}

	public static Color fromRGB(int rgb) {
		if ((rgb >> 24) != 0) {
			throw new IllegalArgumentException("Extraneous data in: " + rgb);
		}
		return new Color(rgb);
	}

	public int asRGB() {
		return rgb;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).rgb == rgb;
	}

	@Override
	public int hashCode() {
		return rgb ^ Color.class.hashCode();
	}

	@Override
	public String toString() {
		// This hexes the packed value as one number, so 0x00FF00 gives FF00, whereas Bukkit hexes
		// each component apart and gives 0FF0.
		return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]";
	}
}
