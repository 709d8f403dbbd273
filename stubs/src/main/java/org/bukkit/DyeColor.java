// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

public enum DyeColor {
	WHITE(0x0, 0xF, 0xF0F0F0),
	ORANGE(0x1, 0xE, 0xEB8844),
	MAGENTA(0x2, 0xD, 0xC354CD),
	LIGHT_BLUE(0x3, 0xC, 0x6689D3),
	YELLOW(0x4, 0xB, 0xDECF2A),
	LIME(0x5, 0xA, 0x41CD34),
	PINK(0x6, 0x9, 0xD88198),
	GRAY(0x7, 0x8, 0x434343),
	SILVER(0x8, 0x7, 0xABABAB),
	CYAN(0x9, 0x6, 0x287697),
	PURPLE(0xA, 0x5, 0x7B2FBE),
	BLUE(0xB, 0x4, 0x253192),
	BROWN(0xC, 0x3, 0x51301A),
	GREEN(0xD, 0x2, 0x3B511A),
	RED(0xE, 0x1, 0xB3312C),
	BLACK(0xF, 0x0, 0x1E1B1B);

	private final byte woolData;
	private final byte dyeData;
	private final Color fireworkColor;

	private DyeColor(int woolData, int dyeData, int fireworkRgb) {
		this.woolData = (byte) woolData;
		this.dyeData = (byte) dyeData;
		this.fireworkColor = Color.fromRGB(fireworkRgb);
	}

	public byte getWoolData() {
		return woolData;
	}

	public byte getDyeData() {
		return dyeData;
	}

	public Color getFireworkColor() {
		return fireworkColor;
	}

	public static DyeColor getByDyeData(byte data) {
		for (DyeColor c : values()) {
			if (c.dyeData == data) {
				return c;
			}
		}
		return null;
	}
}
