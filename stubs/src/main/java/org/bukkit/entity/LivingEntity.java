// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity, Damageable {
	String getCustomName();

	void setCustomName(String name);

	EntityEquipment getEquipment();

	double getEyeHeight();

	Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);

	List<Block> getLastTwoTargetBlocks(HashSet<Byte> transparent, int maxDistance);

	<T extends Projectile> T launchProjectile(Class<? extends T> projectile);

	int getNoDamageTicks();

	void setNoDamageTicks(int ticks);

	void setLastDamage(double damage);

	int getRemainingAir();

	void setMaximumAir(int ticks);

	boolean getRemoveWhenFarAway();

	void setRemoveWhenFarAway(boolean remove);

	boolean getCanPickupItems();

	boolean addPotionEffect(PotionEffect effect, boolean force);

	boolean hasPotionEffect(PotionEffectType type);

	void removePotionEffect(PotionEffectType type);

	boolean isLeashed();

	Entity getLeashHolder();

	boolean setLeashHolder(Entity holder);
}
