// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
	String getTitle();

	boolean setTitle(String title);

	void setAuthor(String author);

	int getPageCount();

	void setPages(List<String> pages);
}
