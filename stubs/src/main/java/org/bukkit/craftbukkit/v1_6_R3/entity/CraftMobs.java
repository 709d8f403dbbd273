// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventory;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Monster;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

// The living entity kinds, one small class per Bukkit interface, so instanceof answers as in Bukkit.
public final class CraftMobs {
	private CraftMobs() {
	}

	public static class CraftCreature extends CraftLivingEntity implements Creature {
		private LivingEntity target;

		public LivingEntity getTarget() {
			return target;
		}

		/**
		 * The target is only stored in this field in the stub, while CraftBukkit makes it the
		 * mob's attack target.
		 */
		public void setTarget(LivingEntity target) {
			this.target = target;
		}
	}

	public static class CraftMonster extends CraftCreature implements Monster {
	}

	// Age below 0 is a baby; a locked age does not grow.
	public static class CraftAgeable extends CraftCreature implements Ageable {
		private int age;
		private boolean ageLock;

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public boolean isAdult() {
			return age >= 0;
		}

		public void setBaby() {
			if (isAdult()) {
				age = -24000;
			}
		}

		public void setAdult() {
			if (!isAdult()) {
				age = 0;
			}
		}

		public boolean getAgeLock() {
			return ageLock;
		}

		public void setAgeLock(boolean lock) {
			ageLock = lock;
		}
	}

	public static class CraftAnimals extends CraftAgeable implements Animals {
	}

	// Owner kept by name: an online player with that name, else an offline player.
	public static class CraftTameable extends CraftAnimals implements Tameable {
		private String ownerName;
		private AnimalTamer owner;
		private boolean tamed;
		private boolean sitting;

		public boolean isTamed() {
			return tamed;
		}

		public void setTamed(boolean tame) {
			tamed = tame;
			if (!tame) {
				owner = null;
				ownerName = null;
			}
		}

		public AnimalTamer getOwner() {
			if (ownerName == null) {
				return null;
			}
			// A tamer that is neither a player nor an offline player comes back here as the same
			// object; CraftBukkit keeps only the name and answers with the online player of that
			// name or an offline player.
			if (owner instanceof Player || owner instanceof OfflinePlayer) {
				for (Player p : getServer().getOnlinePlayers()) {
					if (p.getName().equalsIgnoreCase(ownerName)) {
						return p;
					}
				}
				return new OfflineOwner(ownerName);
			}
			return owner;
		}

		/**
		 * Passing null clears the owner but leaves the tamed flag as it was, unlike CraftBukkit,
		 * which also untames the animal.
		 */
		public void setOwner(AnimalTamer tamer) {
			owner = tamer;
			ownerName = tamer == null ? null : tamer.getName();
			if (tamer != null) {
				setTamed(true);
			}
		}

		public boolean isSitting() {
			return sitting;
		}

		public void setSitting(boolean sitting) {
			this.sitting = sitting;
		}
	}

	static final class OfflineOwner implements OfflinePlayer {
		private final String name;

		OfflineOwner(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Always false in this stub, whereas CraftBukkit's offline players report whether the name
		 * is on the server's op list.
		 */
		public boolean isOp() {
			return false;
		}

		@Override
		public String toString() {
			return "CraftOfflinePlayer[name=" + name + "]";
		}
	}

	public static class CraftPig extends CraftAnimals implements Pig {
	}

	public static class CraftCow extends CraftAnimals implements Cow {
	}

	public static class CraftMushroomCow extends CraftCow implements MushroomCow {
	}

	public static class CraftChicken extends CraftAnimals implements Chicken {
	}

	public static class CraftSheep extends CraftAnimals implements Sheep {
		private boolean sheared;
		private DyeColor color = DyeColor.WHITE;

		public boolean isSheared() {
			return sheared;
		}

		public void setSheared(boolean flag) {
			sheared = flag;
		}

		public DyeColor getColor() {
			return color;
		}

		public void setColor(DyeColor color) {
			this.color = color;
		}
	}

	// Taming raises a wolf's maximum health from 8 to 20, as in the game.
	public static class CraftWolf extends CraftTameable implements Wolf {
		private boolean angry;

		public boolean isAngry() {
			return angry;
		}

		public void setAngry(boolean angry) {
			this.angry = angry;
		}

		@Override
		public void setTamed(boolean tame) {
			super.setTamed(tame);
			setMaxHealth(tame ? 20 : 8);
		}
	}

	public static class CraftOcelot extends CraftTameable implements Ocelot {
		private Ocelot.Type catType = Ocelot.Type.WILD_OCELOT;

		public Ocelot.Type getCatType() {
			return catType;
		}

		public void setCatType(Ocelot.Type type) {
			catType = type;
		}
	}

	public static class CraftHorse extends CraftTameable implements Horse {
		private Horse.Variant variant = Horse.Variant.HORSE;
		private Inventory inventory;

		public Horse.Variant getVariant() {
			return variant;
		}

		public void setVariant(Horse.Variant variant) {
			this.variant = variant;
		}

		// Saddle and armour slots.
		public Inventory getInventory() {
			if (inventory == null) {
				inventory = new CraftInventory(this, InventoryType.CHEST, 2);
			}
			return inventory;
		}
	}

	public static class CraftVillager extends CraftAgeable implements Villager {
	}

	public static class CraftCreeper extends CraftMonster implements Creeper {
		private boolean powered;

		public boolean isPowered() {
			return powered;
		}

		public void setPowered(boolean powered) {
			this.powered = powered;
		}
	}

	// Skeletons spawn holding a bow.
	public static class CraftSkeleton extends CraftMonster implements Skeleton {
		private Skeleton.SkeletonType skeletonType = Skeleton.SkeletonType.NORMAL;

		public CraftSkeleton() {
			getEquipment().setItemInHand(new ItemStack(Material.BOW));
		}

		public Skeleton.SkeletonType getSkeletonType() {
			return skeletonType;
		}

		public void setSkeletonType(Skeleton.SkeletonType type) {
			skeletonType = type;
		}
	}

	public static class CraftSpider extends CraftMonster implements Spider {
	}

	public static class CraftGiant extends CraftMonster implements Giant {
	}

	public static class CraftZombie extends CraftMonster implements Zombie {
		private boolean baby;
		private boolean villager;

		public boolean isBaby() {
			return baby;
		}

		public void setBaby(boolean flag) {
			baby = flag;
		}

		public boolean isVillager() {
			return villager;
		}

		public void setVillager(boolean flag) {
			villager = flag;
		}
	}

	// Zombie pigmen spawn holding a golden sword.
	public static class CraftPigZombie extends CraftZombie implements PigZombie {
		private boolean angry;

		public CraftPigZombie() {
			getEquipment().setItemInHand(new ItemStack(Material.GOLD_SWORD));
		}

		public boolean isAngry() {
			return angry;
		}

		public void setAngry(boolean angry) {
			this.angry = angry;
		}
	}

	public static class CraftEnderman extends CraftMonster implements Enderman {
	}

	public static class CraftSilverfish extends CraftMonster implements Silverfish {
	}

	public static class CraftBlaze extends CraftMonster implements Blaze {
	}

	public static class CraftWitch extends CraftMonster implements Witch {
	}

	public static class CraftWither extends CraftMonster implements Wither {
	}

	// Size 1, 2 or 4; maximum health is size squared.
	public static class CraftSlime extends CraftLivingEntity implements Slime {
		private int size = 1;

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
			setMaxHealth(size * size);
			setHealth(size * size);
		}
	}

	public static class CraftMagmaCube extends CraftSlime implements MagmaCube {
	}

	public static class CraftGhast extends CraftLivingEntity implements Ghast {
	}

	public static class CraftBat extends CraftLivingEntity implements Bat {
	}

	public static class CraftSquid extends CraftLivingEntity implements Squid {
	}

	public static class CraftIronGolem extends CraftCreature implements IronGolem {
	}

	public static class CraftSnowman extends CraftCreature implements Snowman {
	}

	public static class CraftEnderDragon extends CraftLivingEntity implements EnderDragon {
	}
}
