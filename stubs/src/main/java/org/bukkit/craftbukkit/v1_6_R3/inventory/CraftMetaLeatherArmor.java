// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
	// Undyed leather.
	public static final Color DEFAULT_COLOR = Color.fromRGB(0xA06540);

	private Color color = DEFAULT_COLOR;

	@Override
	public boolean applicableTo(Material m) {
		return m == Material.LEATHER_HELMET || m == Material.LEATHER_CHESTPLATE || m == Material.LEATHER_LEGGINGS || m == Material.LEATHER_BOOTS;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && !hasColor();
	}

	public boolean hasColor() {
		return !DEFAULT_COLOR.equals(color);
	}

	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color == null ? DEFAULT_COLOR : color;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && color.equals(((CraftMetaLeatherArmor) o).color);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + color.hashCode();
	}

	@Override
	protected String fields() {
		return join(super.fields(), "color", hasColor() ? color : null);
	}
}
