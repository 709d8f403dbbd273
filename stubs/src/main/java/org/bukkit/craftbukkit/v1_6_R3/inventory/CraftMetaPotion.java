// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class CraftMetaPotion extends CraftMetaItem implements PotionMeta {
	private List<PotionEffect> customEffects = new ArrayList<PotionEffect>();

	@Override
	public boolean applicableTo(Material m) {
		return m == Material.POTION;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && customEffects.isEmpty();
	}

	public boolean hasCustomEffects() {
		return !customEffects.isEmpty();
	}

	public List<PotionEffect> getCustomEffects() {
		return new ArrayList<PotionEffect>(customEffects);
	}

	// One effect per type: an existing one of the same type is replaced only when overwrite is set.
	@Override
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
		if (effect == null) {
			throw new IllegalArgumentException("Potion effect must not be null");
		}
		for (int i = 0; i < customEffects.size(); i++) {
			if (customEffects.get(i).getType() == effect.getType()) {
				// Replaces the effect and returns true even when the new effect has the same
				// amplifier, duration and ambient flag as the old one; CraftBukkit returns false
				// in that case and leaves the list as it is.
				if (!overwrite) {
					return false;
				}
				customEffects.set(i, effect);
				return true;
			}
		}
		customEffects.add(effect);
		return true;
	}

	@Override
	public CraftMetaPotion clone() {
		CraftMetaPotion c = (CraftMetaPotion) super.clone();
		c.customEffects = new ArrayList<PotionEffect>(customEffects);
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && customEffects.equals(((CraftMetaPotion) o).customEffects);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + customEffects.hashCode();
	}

	@Override
	protected String fields() {
		return join(super.fields(), "custom-effects", customEffects.isEmpty() ? null : customEffects);
	}
}
