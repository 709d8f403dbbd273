// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	BLACK('0'),
	DARK_BLUE('1'),
	DARK_GREEN('2'),
	DARK_AQUA('3'),
	DARK_RED('4'),
	DARK_PURPLE('5'),
	GOLD('6'),
	GRAY('7'),
	DARK_GRAY('8'),
	BLUE('9'),
	GREEN('a'),
	AQUA('b'),
	RED('c'),
	LIGHT_PURPLE('d'),
	YELLOW('e'),
	WHITE('f'),
	MAGIC('k'),
	BOLD('l'),
	STRIKETHROUGH('m'),
	UNDERLINE('n'),
	ITALIC('o'),
	RESET('r');

	private static final Pattern CODE = Pattern.compile("(?i)\u00a7[0-9a-fk-or]");

	private final String text;

	private ChatColor(char code) {
		this.text = "\u00a7" + code;
	}

	@Override
	public String toString() {
		return text;
	}

	public static String stripColor(String input) {
		if (input == null) {
			return null;
		}
		return CODE.matcher(input).replaceAll("");
	}
}
