// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
	static final int MAX_OWNER_LENGTH = 16;

	private String owner;

	@Override
	public boolean applicableTo(Material m) {
		return m == Material.SKULL_ITEM;
	}

	@Override
	public boolean isEmpty() {
		// An empty owner string keeps this false here; CraftBukkit counts it as empty, as hasOwner
		// does.
		return super.isEmpty() && owner == null;
	}

	public boolean hasOwner() {
		return owner != null && !owner.isEmpty();
	}

	public String getOwner() {
		return hasOwner() ? owner : null;
	}

	@Override
	public boolean setOwner(String owner) {
		if (owner != null && owner.length() > MAX_OWNER_LENGTH) {
			return false;
		}
		this.owner = owner;
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && same(owner, ((CraftMetaSkull) o).owner);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (owner == null ? 0 : owner.hashCode());
	}

	@Override
	protected String fields() {
		return join(super.fields(), "skull-owner", owner);
	}
}
