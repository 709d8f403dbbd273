// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.util;

import java.util.Collection;

public class StringUtil {
	public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
		if (token == null || originals == null || collection == null) {
			throw new IllegalArgumentException("Arguments cannot be null");
		}
		for (String s : originals) {
			if (s != null && s.length() >= token.length() && s.regionMatches(true, 0, token, 0, token.length())) {
				collection.add(s);
			}
		}
		return collection;
	}
}
