// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {
	private static final PotionEffectType[] BY_ID = new PotionEffectType[24];
	private static final Map<String, PotionEffectType> BY_NAME = new HashMap<String, PotionEffectType>();

	public static final PotionEffectType SPEED = new Type(1, "SPEED");
	public static final PotionEffectType SLOW = new Type(2, "SLOW");
	public static final PotionEffectType FAST_DIGGING = new Type(3, "FAST_DIGGING");
	public static final PotionEffectType SLOW_DIGGING = new Type(4, "SLOW_DIGGING");
	public static final PotionEffectType INCREASE_DAMAGE = new Type(5, "INCREASE_DAMAGE");
	public static final PotionEffectType HEAL = new Type(6, "HEAL");
	public static final PotionEffectType HARM = new Type(7, "HARM");
	public static final PotionEffectType JUMP = new Type(8, "JUMP");
	public static final PotionEffectType CONFUSION = new Type(9, "CONFUSION");
	public static final PotionEffectType REGENERATION = new Type(10, "REGENERATION");
	public static final PotionEffectType DAMAGE_RESISTANCE = new Type(11, "DAMAGE_RESISTANCE");
	public static final PotionEffectType FIRE_RESISTANCE = new Type(12, "FIRE_RESISTANCE");
	public static final PotionEffectType WATER_BREATHING = new Type(13, "WATER_BREATHING");
	public static final PotionEffectType INVISIBILITY = new Type(14, "INVISIBILITY");
	public static final PotionEffectType BLINDNESS = new Type(15, "BLINDNESS");
	public static final PotionEffectType NIGHT_VISION = new Type(16, "NIGHT_VISION");
	public static final PotionEffectType HUNGER = new Type(17, "HUNGER");
	public static final PotionEffectType WEAKNESS = new Type(18, "WEAKNESS");
	public static final PotionEffectType POISON = new Type(19, "POISON");
	public static final PotionEffectType WITHER = new Type(20, "WITHER");
	public static final PotionEffectType HEALTH_BOOST = new Type(21, "HEALTH_BOOST");
	public static final PotionEffectType ABSORPTION = new Type(22, "ABSORPTION");
	public static final PotionEffectType SATURATION = new Type(23, "SATURATION");

	private final int id;

	protected PotionEffectType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public abstract String getName();

	public static PotionEffectType getById(int id) {
		return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
	}

	/**
	 * A null name returns null here, where Bukkit throws IllegalArgumentException.
	 */
	public static PotionEffectType getByName(String name) {
		return name == null ? null : BY_NAME.get(name.toLowerCase());
	}

	// Indexed by id: index 0 (no effect has id 0) is null.
	public static PotionEffectType[] values() {
		return BY_ID.clone();
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + id + ", " + getName() + "]";
	}

	private static final class Type extends PotionEffectType {
		private final String name;

		Type(int id, String name) {
			super(id);
			this.name = name;
			// Each constant registers itself in BY_ID and BY_NAME at class load, so lookups work
			// with no server; in Bukkit the constants are wrappers, and lookups only fill once the
			// server registers its types.
			BY_ID[id] = this;
			BY_NAME.put(name.toLowerCase(), this);
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
