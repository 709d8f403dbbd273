// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

// Plain item meta (display name and lore); the subclasses add the state of their materials.
public class CraftMetaItem implements ItemMeta {
	private String displayName;
	private List<String> lore;

	public CraftMetaItem() {
	}

	// The meta an item of this material starts with; null for air.
	public static CraftMetaItem forMaterial(Material m) {
		if (m == Material.AIR) {
			return null;
		}
		if (m == Material.WRITTEN_BOOK || m == Material.BOOK_AND_QUILL) {
			return new CraftMetaBook();
		}
		if (m == Material.SKULL_ITEM) {
			return new CraftMetaSkull();
		}
		if (m == Material.LEATHER_HELMET || m == Material.LEATHER_CHESTPLATE || m == Material.LEATHER_LEGGINGS || m == Material.LEATHER_BOOTS) {
			return new CraftMetaLeatherArmor();
		}
		if (m == Material.POTION) {
			return new CraftMetaPotion();
		}
		if (m == Material.FIREWORK) {
			return new CraftMetaFirework();
		}
		return new CraftMetaItem();
	}

	// A copy of meta as the meta type of the material: a copy when the type already fits,
	// otherwise a fresh meta of the right type keeping the display name and lore.
	public static CraftMetaItem asMetaFor(CraftMetaItem meta, Material m) {
		CraftMetaItem target = forMaterial(m);
		if (target == null) {
			return null;
		}
		if (target.getClass() == meta.getClass()) {
			return meta.clone();
		}
		target.displayName = meta.displayName;
		target.lore = meta.lore == null ? null : new ArrayList<String>(meta.lore);
		return target;
	}

	// Whether an item of this material accepts this meta (plain meta fits any item).
	public boolean applicableTo(Material m) {
		return m != Material.AIR;
	}

	public boolean isEmpty() {
		return displayName == null && lore == null;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		this.displayName = name == null || name.isEmpty() ? null : name;
	}

	public boolean hasLore() {
		return lore != null;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public CraftMetaItem clone() {
		try {
			CraftMetaItem c = (CraftMetaItem) super.clone();
			if (lore != null) {
				c.lore = new ArrayList<String>(lore);
			}
			return c;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		CraftMetaItem m = (CraftMetaItem) o;
		return same(displayName, m.displayName) && same(lore, m.lore);
	}

	protected static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int h = getClass().getSimpleName().hashCode();
		h = 31 * h + (displayName == null ? 0 : displayName.hashCode());
		return 31 * h + (lore == null ? 0 : lore.hashCode());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName().replace("Craft", "").toUpperCase() + ":{" + fields() + "}";
	}

	protected String fields() {
		return join("", "display-name", displayName, "lore", lore);
	}

	// Appends the name=value pairs whose value is set to the text so far.
	protected static String join(String text, Object... pairs) {
		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				sb.append(sb.length() > 0 ? ", " : "").append(pairs[i]).append('=').append(pairs[i + 1]);
			}
		}
		return sb.toString();
	}
}
