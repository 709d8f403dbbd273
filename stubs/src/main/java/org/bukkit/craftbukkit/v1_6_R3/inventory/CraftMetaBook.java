// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {
	static final int MAX_PAGES = 50;
	static final int MAX_PAGE_LENGTH = 256;
	static final int MAX_TITLE_LENGTH = 16;

	private String title;
	private String author;
	private List<String> pages = new ArrayList<String>();

	@Override
	public boolean applicableTo(Material m) {
		return m == Material.WRITTEN_BOOK || m == Material.BOOK_AND_QUILL;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && title == null && author == null && pages.isEmpty();
	}

	public boolean hasTitle() {
		return title != null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean setTitle(String title) {
		if (title != null && title.length() > MAX_TITLE_LENGTH) {
			return false;
		}
		this.title = title;
		return true;
	}

	public boolean hasAuthor() {
		return author != null;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public int getPageCount() {
		return pages.size();
	}

	public List<String> getPages() {
		return new ArrayList<String>(pages);
	}

	@Override
	public void setPages(List<String> pages) {
		this.pages.clear();
		if (pages == null) {
			return;
		}
		for (String page : pages) {
			if (this.pages.size() >= MAX_PAGES) {
				break;
			}
			if (page == null) {
				page = "";
			} else if (page.length() > MAX_PAGE_LENGTH) {
				page = page.substring(0, MAX_PAGE_LENGTH);
			}
			this.pages.add(page);
		}
	}

	@Override
	public CraftMetaBook clone() {
		CraftMetaBook c = (CraftMetaBook) super.clone();
		c.pages = new ArrayList<String>(pages);
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		CraftMetaBook m = (CraftMetaBook) o;
		return same(title, m.title) && same(author, m.author) && pages.equals(m.pages);
	}

	@Override
	public int hashCode() {
		int h = super.hashCode();
		h = 31 * h + (title == null ? 0 : title.hashCode());
		h = 31 * h + (author == null ? 0 : author.hashCode());
		return 31 * h + pages.hashCode();
	}

	@Override
	protected String fields() {
		return join(super.fields(), "title", title, "author", author, "pages", pages.isEmpty() ? null : pages);
	}
}
