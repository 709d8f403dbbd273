// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();
	private CraftMetaItem meta;

	protected ItemStack() {
	}

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(checked(type).getId(), amount, damage);
	}

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(ItemStack stack) {
		if (stack == null) {
			throw new IllegalArgumentException("Cannot copy null stack");
		}
		this.type = stack.getTypeId();
		this.amount = stack.getAmount();
		this.durability = stack.getDurability();
		this.enchantments.putAll(stack.getEnchantments());
		if (stack.hasItemMeta()) {
			setItemMeta(stack.getItemMeta());
		}
	}

	private static Material checked(Material type) {
		if (type == null) {
			throw new IllegalArgumentException("Material cannot be null");
		}
		return type;
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public void setType(Material type) {
		this.type = checked(type).getId();
		if (meta != null) {
			meta = type == Material.AIR ? null : CraftMetaItem.asMetaFor(meta, type);
		}
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * Always builds a new plain MaterialData from the durability's low byte. Bukkit caches a
	 * material-specific subclass such as Wool, and gives null for materials that have no data
	 * class.
	 */
	public MaterialData getData() {
		return new MaterialData(getTypeId(), (byte) getDurability());
	}

	public int getMaxStackSize() {
		Material m = getType();
		return m == null ? -1 : m.getMaxStackSize();
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return Collections.unmodifiableMap(new LinkedHashMap<Enchantment, Integer>(enchantments));
	}

	public void addEnchantment(Enchantment ench, int level) {
		if (ench == null) {
			throw new IllegalArgumentException("Enchantment cannot be null");
		}
		if (level < 1 || level > ench.getMaxLevel()) {
			throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level + ", bounds are 1 to " + ench.getMaxLevel() + ")");
		}
		if (!ench.canEnchantItem(this)) {
			throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
		}
		addUnsafeEnchantment(ench, level);
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		enchantments.put(ench, level);
	}

	public ItemMeta getItemMeta() {
		Material m = getType();
		if (getTypeId() == 0) {
			return null;
		}
		return meta == null ? CraftMetaItem.forMaterial(m) : CraftMetaItem.asMetaFor(meta, m);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		if (itemMeta == null) {
			meta = null;
			return true;
		}
		if (!(itemMeta instanceof CraftMetaItem) || getTypeId() == 0) {
			return false;
		}
		CraftMetaItem m = (CraftMetaItem) itemMeta;
		if (!m.applicableTo(getType())) {
			return false;
		}
		meta = CraftMetaItem.asMetaFor(m, getType());
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	public boolean isSimilar(ItemStack stack) {
		if (stack == null) {
			return false;
		}
		if (stack == this) {
			return true;
		}
		if (getTypeId() != stack.getTypeId() || getDurability() != stack.getDurability() || !getEnchantments().equals(stack.getEnchantments())) {
			return false;
		}
		if (hasItemMeta() != stack.hasItemMeta()) {
			return false;
		}
		return !hasItemMeta() || getItemMeta().equals(stack.getItemMeta());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ItemStack)) {
			return false;
		}
		ItemStack s = (ItemStack) o;
		return getAmount() == s.getAmount() && isSimilar(s);
	}

	@Override
	public int hashCode() {
		int h = 1;
		h = 31 * h + getTypeId();
		h = 31 * h + getAmount();
		h = 31 * h + (getDurability() & 0xffff);
		h = 31 * h + getEnchantments().hashCode();
		return 31 * h + (hasItemMeta() ? getItemMeta().hashCode() : 0);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack c = (ItemStack) super.clone();
			c.enchantments = new LinkedHashMap<Enchantment, Integer>(enchantments);
			if (meta != null) {
				c.meta = meta.clone();
			}
			return c;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		// Adds damage and enchantments when present, and prints an unknown id as its number.
		// Bukkit prints only material, amount and meta, and throws a NullPointerException on an
		// unknown id.
		Material m = getType();
		StringBuilder sb = new StringBuilder("ItemStack{").append(m == null ? String.valueOf(getTypeId()) : m.name()).append(" x ").append(getAmount());
		if (getDurability() != 0) {
			sb.append(", damage=").append(getDurability());
		}
		if (!getEnchantments().isEmpty()) {
			sb.append(", enchants=").append(getEnchantments());
		}
		if (hasItemMeta()) {
			sb.append(", ").append(getItemMeta());
		}
		return sb.append('}').toString();
	}
}
