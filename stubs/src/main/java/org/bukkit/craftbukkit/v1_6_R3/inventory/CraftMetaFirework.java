// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftMetaFirework extends CraftMetaItem implements FireworkMeta {
	private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
	private int power;

	@Override
	public boolean applicableTo(Material m) {
		return m == Material.FIREWORK;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && effects.isEmpty() && power == 0;
	}

	public List<FireworkEffect> getEffects() {
		return new ArrayList<FireworkEffect>(effects);
	}

	@Override
	public void addEffect(FireworkEffect effect) {
		if (effect == null) {
			throw new IllegalArgumentException("Effect cannot be null");
		}
		effects.add(effect);
	}

	public int getPower() {
		return power;
	}

	@Override
	public void setPower(int power) {
		if (power < 0 || power > 127) {
			throw new IllegalArgumentException("Power must be 0 to 127, not " + power);
		}
		this.power = power;
	}

	@Override
	public CraftMetaFirework clone() {
		CraftMetaFirework c = (CraftMetaFirework) super.clone();
		c.effects = new ArrayList<FireworkEffect>(effects);
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		CraftMetaFirework m = (CraftMetaFirework) o;
		return power == m.power && effects.equals(m.effects);
	}

	@Override
	public int hashCode() {
		return (31 * super.hashCode() + effects.hashCode()) * 31 + power;
	}

	@Override
	protected String fields() {
		return join(super.fields(), "power", power, "effects", effects.isEmpty() ? null : effects);
	}
}
