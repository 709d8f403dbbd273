// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventory;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// The non-living entity kinds, one small class per Bukkit interface.
public final class CraftThings {
	private CraftThings() {
	}

	// Fireworks and eyes of ender: no interface of their own here.
	public static class CraftPlainEntity extends CraftEntity {
	}

	public static class CraftItem extends CraftEntity implements Item {
		private ItemStack stack = new ItemStack(Material.STONE);

		// The live stack, as the host's mirror: changes to it change the dropped item.
		public ItemStack getItemStack() {
			return stack;
		}

		public void setItemStack(ItemStack stack) {
			this.stack = stack == null ? new ItemStack(Material.AIR) : stack.clone();
		}
	}

	public static class CraftExperienceOrb extends CraftEntity implements ExperienceOrb {
		private int experience;

		public int getExperience() {
			return experience;
		}

		public void setExperience(int value) {
			experience = value;
		}
	}

	// Ender pearls, bottles o' enchanting, splash potions and fishing hooks use this class as is.
	public static class CraftProjectile extends CraftEntity implements Projectile {
		private LivingEntity shooter;

		public LivingEntity getShooter() {
			return shooter;
		}

		public void setShooter(LivingEntity shooter) {
			this.shooter = shooter;
		}
	}

	public static class CraftArrow extends CraftProjectile implements Arrow {
	}

	public static class CraftSnowball extends CraftProjectile implements Snowball {
	}

	public static class CraftEgg extends CraftProjectile implements Egg {
	}

	// Large and small fireballs.
	public static class CraftFireball extends CraftProjectile implements Fireball {
	}

	public static class CraftWitherSkull extends CraftFireball implements WitherSkull {
	}

	public static class CraftTNTPrimed extends CraftEntity implements TNTPrimed {
		private int fuseTicks = 80;

		public int getFuseTicks() {
			return fuseTicks;
		}

		public void setFuseTicks(int ticks) {
			fuseTicks = ticks;
		}
	}

	public static class CraftFallingBlock extends CraftEntity implements FallingBlock {
		private Material material = Material.SAND;
		private byte data;

		public Material getMaterial() {
			return material;
		}

		public byte getBlockData() {
			return data;
		}

		public void setBlock(Material material, byte data) {
			this.material = material;
			this.data = data;
		}
	}

	public static class CraftEnderCrystal extends CraftEntity implements EnderCrystal {
	}

	// effect: a lightning strike that only shows (World.strikeLightningEffect).
	public static class CraftLightningStrike extends CraftEntity implements LightningStrike {
		private boolean effect;

		public boolean isEffect() {
			return effect;
		}

		public void setEffect(boolean effect) {
			this.effect = effect;
		}
	}

	public static class CraftBoat extends CraftEntity implements Boat {
		private double maxSpeed = 0.4;
		private double occupiedDeceleration = 0.2;
		private double unoccupiedDeceleration = -1;
		private boolean workOnLand;

		public double getMaxSpeed() {
			return maxSpeed;
		}

		public void setMaxSpeed(double speed) {
			if (speed >= 0) {
				maxSpeed = speed;
			}
		}

		public double getOccupiedDeceleration() {
			return occupiedDeceleration;
		}

		public void setOccupiedDeceleration(double rate) {
			if (rate >= 0) {
				occupiedDeceleration = rate;
			}
		}

		public double getUnoccupiedDeceleration() {
			return unoccupiedDeceleration;
		}

		public void setUnoccupiedDeceleration(double rate) {
			unoccupiedDeceleration = rate;
		}

		public boolean getWorkOnLand() {
			return workOnLand;
		}

		public void setWorkOnLand(boolean workOnLand) {
			this.workOnLand = workOnLand;
		}
	}

	// Rideable, hopper and spawner minecarts use this class as is.
	public static class CraftMinecart extends CraftEntity implements Minecart {
		private double maxSpeed = 0.4;

		public double getMaxSpeed() {
			return maxSpeed;
		}

		public void setMaxSpeed(double speed) {
			if (speed >= 0) {
				maxSpeed = speed;
			}
		}
	}

	public static class CraftMinecartChest extends CraftMinecart implements StorageMinecart {
		private final Inventory inventory = new CraftInventory(this, InventoryType.CHEST, 27);

		public Inventory getInventory() {
			return inventory;
		}
	}

	public static class CraftMinecartTNT extends CraftMinecart implements ExplosiveMinecart {
	}

	public static class CraftHanging extends CraftEntity implements Hanging {
	}

	public static class CraftPainting extends CraftHanging implements Painting {
	}

	public static class CraftItemFrame extends CraftHanging implements ItemFrame {
		private ItemStack item;

		public ItemStack getItem() {
			return item == null ? new ItemStack(Material.AIR) : item.clone();
		}

		public void setItem(ItemStack item) {
			this.item = item == null ? null : item.clone();
		}
	}
}
