// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Each Kind constant adds itself to ALL when the class loads, so getById and values find every
 * enchantment without a running server, and canEnchantItem decides only from the item's Material
 * and the constant's target group; in Bukkit these constants are wrappers that find nothing until
 * the server registers its enchantments.
 */
public abstract class Enchantment {
	private static final List<Enchantment> ALL = new ArrayList<Enchantment>();

	// Which items each enchantment accepts in 1.6.4.
	private static final int ARMOR = 0;
	private static final int ARMOR_FEET = 1;
	private static final int ARMOR_HEAD = 2;
	private static final int SWORD = 3;
	private static final int SWORD_OR_AXE = 4;
	private static final int DIGGER = 5;
	private static final int DIGGER_OR_SHEARS = 6;
	private static final int DAMAGEABLE = 7;
	private static final int BOW = 8;

	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Kind(0, "PROTECTION_ENVIRONMENTAL", 4, ARMOR);
	public static final Enchantment PROTECTION_FIRE = new Kind(1, "PROTECTION_FIRE", 4, ARMOR);
	public static final Enchantment PROTECTION_FALL = new Kind(2, "PROTECTION_FALL", 4, ARMOR_FEET);
	public static final Enchantment PROTECTION_EXPLOSIONS = new Kind(3, "PROTECTION_EXPLOSIONS", 4, ARMOR);
	public static final Enchantment PROTECTION_PROJECTILE = new Kind(4, "PROTECTION_PROJECTILE", 4, ARMOR);
	public static final Enchantment OXYGEN = new Kind(5, "OXYGEN", 3, ARMOR_HEAD);
	public static final Enchantment WATER_WORKER = new Kind(6, "WATER_WORKER", 1, ARMOR_HEAD);
	public static final Enchantment THORNS = new Kind(7, "THORNS", 3, ARMOR);
	public static final Enchantment DAMAGE_ALL = new Kind(16, "DAMAGE_ALL", 5, SWORD_OR_AXE);
	public static final Enchantment DAMAGE_UNDEAD = new Kind(17, "DAMAGE_UNDEAD", 5, SWORD_OR_AXE);
	public static final Enchantment DAMAGE_ARTHROPODS = new Kind(18, "DAMAGE_ARTHROPODS", 5, SWORD_OR_AXE);
	public static final Enchantment KNOCKBACK = new Kind(19, "KNOCKBACK", 2, SWORD);
	public static final Enchantment FIRE_ASPECT = new Kind(20, "FIRE_ASPECT", 2, SWORD);
	public static final Enchantment LOOT_BONUS_MOBS = new Kind(21, "LOOT_BONUS_MOBS", 3, SWORD);
	public static final Enchantment DIG_SPEED = new Kind(32, "DIG_SPEED", 5, DIGGER_OR_SHEARS);
	public static final Enchantment SILK_TOUCH = new Kind(33, "SILK_TOUCH", 1, DIGGER_OR_SHEARS);
	public static final Enchantment DURABILITY = new Kind(34, "DURABILITY", 3, DAMAGEABLE);
	public static final Enchantment LOOT_BONUS_BLOCKS = new Kind(35, "LOOT_BONUS_BLOCKS", 3, DIGGER);
	public static final Enchantment ARROW_DAMAGE = new Kind(48, "ARROW_DAMAGE", 5, BOW);
	public static final Enchantment ARROW_KNOCKBACK = new Kind(49, "ARROW_KNOCKBACK", 2, BOW);
	public static final Enchantment ARROW_FIRE = new Kind(50, "ARROW_FIRE", 1, BOW);
	public static final Enchantment ARROW_INFINITE = new Kind(51, "ARROW_INFINITE", 1, BOW);

	private final int id;

	protected Enchantment(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public abstract String getName();

	public abstract int getMaxLevel();

	public abstract boolean canEnchantItem(ItemStack item);

	public static Enchantment getById(int id) {
		for (Enchantment e : ALL) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	public static Enchantment[] values() {
		return ALL.toArray(new Enchantment[ALL.size()]);
	}

	@Override
	public String toString() {
		return "Enchantment[" + id + ", " + getName() + "]";
	}

	private static final class Kind extends Enchantment {
		private final String name;
		private final int maxLevel;
		private final int target;

		Kind(int id, String name, int maxLevel, int target) {
			super(id);
			this.name = name;
			this.maxLevel = maxLevel;
			this.target = target;
			ALL.add(this);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getMaxLevel() {
			return maxLevel;
		}

		@Override
		public boolean canEnchantItem(ItemStack item) {
			if (item == null || item.getType() == null) {
				return false;
			}
			Material m = item.getType();
			int id = m.getId();
			switch (target) {
			case ARMOR:
				return id >= 298 && id <= 317;
			case ARMOR_FEET:
				return id >= 298 && id <= 317 && (id - 298) % 4 == 3;
			case ARMOR_HEAD:
				return id >= 298 && id <= 317 && (id - 298) % 4 == 0;
			case SWORD:
				return isSword(m);
			case SWORD_OR_AXE:
				return isSword(m) || isAxe(m);
			case DIGGER:
				return isDigger(m);
			case DIGGER_OR_SHEARS:
				return isDigger(m) || m == Material.SHEARS;
			case DAMAGEABLE:
				return m.getMaxDurability() > 0;
			case BOW:
				return m == Material.BOW;
			default:
				return false;
			}
		}

		private static boolean isSword(Material m) {
			return m == Material.WOOD_SWORD || m == Material.STONE_SWORD || m == Material.IRON_SWORD
					|| m == Material.GOLD_SWORD || m == Material.DIAMOND_SWORD;
		}

		private static boolean isAxe(Material m) {
			return m == Material.WOOD_AXE || m == Material.STONE_AXE || m == Material.IRON_AXE
					|| m == Material.GOLD_AXE || m == Material.DIAMOND_AXE;
		}

		private static boolean isDigger(Material m) {
			return isAxe(m) || m == Material.WOOD_PICKAXE || m == Material.STONE_PICKAXE || m == Material.IRON_PICKAXE
					|| m == Material.GOLD_PICKAXE || m == Material.DIAMOND_PICKAXE || m == Material.WOOD_SPADE
					|| m == Material.STONE_SPADE || m == Material.IRON_SPADE || m == Material.GOLD_SPADE
					|| m == Material.DIAMOND_SPADE;
		}
	}
}
