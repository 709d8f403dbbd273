// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Squid;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

// Health, damage and death, equipment, potion effects, air, leash and line of sight of every living entity.
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
	private double health = 20;
	private double maxHealth = 20;
	private String customName;
	private int noDamageTicks;
	private int maximumNoDamageTicks = 20;
	private double lastDamage;
	private int remainingAir = 300;
	private int maximumAir = 300;
	private boolean removeWhenFarAway = true;
	private boolean canPickupItems;
	private Entity leashHolder;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final EntityEquipment equipment = new EntityEquipment() {
		private ItemStack hand;

		public ItemStack getItemInHand() {
			return hand == null ? new ItemStack(Material.AIR) : hand.clone();
		}

		public void setItemInHand(ItemStack stack) {
			hand = stack == null ? null : stack.clone();
		}
	};

	@Override
	void init(EntityType type, Location loc) {
		super.init(type, loc);
		maxHealth = health = defaultMaxHealth(type);
	}

	private static double defaultMaxHealth(EntityType t) {
		switch (t) {
		case CHICKEN: case SNOWMAN: return 4;
		case BAT: return 6;
		case SHEEP: case WOLF: case SILVERFISH: return 8;
		case PIG: case COW: case MUSHROOM_COW: case OCELOT: case SQUID: case GHAST: return 10;
		case CAVE_SPIDER: return 12;
		case SPIDER: return 16;
		case WITCH: return 26;
		case ENDERMAN: return 40;
		case GIANT: case IRON_GOLEM: return 100;
		case ENDER_DRAGON: return 200;
		case WITHER: return 300;
		case SLIME: case MAGMA_CUBE: return 1;
		default: return 20;
		}
	}

	public double getHealth() {
		return health;
	}

	// Like Bukkit: outside 0..max throws; reaching 0 kills the entity.
	public void setHealth(double value) {
		if (value < 0 || value > maxHealth) {
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", but was " + value);
		}
		boolean wasAlive = health > 0;
		health = value;
		if (wasAlive && health <= 0) {
			die();
		}
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double value) {
		// Zero or a negative value is accepted here, while CraftBukkit rejects any maximum health
		// that is not greater than zero.
		maxHealth = value;
		health = Math.min(health, value);
	}

	@Override
	public boolean isDead() {
		return super.isDead() || health <= 0;
	}

	public void damage(double amount) {
		damage(amount, null);
	}

	// Fires EntityDamageEvent (by-entity when a source is given); unless cancelled lowers health, and kills at 0.
	public void damage(double amount, Entity source) {
		// No-damage ticks are neither checked nor set, so every hit counts in full, unlike the
		// server, where a hit inside the invulnerability window is lowered or ignored.
		if (isDead() || isInvulnerable()) {
			return;
		}
		EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
				: new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		setLastDamageCause(event);
		lastDamage = event.getDamage();
		health = Math.max(0, Math.min(maxHealth, health - event.getDamage()));
		if (health <= 0) {
			die();
		}
	}

	protected boolean isInvulnerable() {
		return false;
	}

	// Fires EntityDeathEvent, drops what the listeners left in the drop list, and removes the entity.
	protected void die() {
		// The drop list starts empty, so only what listeners add is dropped, while the server
		// first fills it with the mob's own loot.
		EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<ItemStack>(), deathExp());
		Bukkit.getPluginManager().callEvent(event);
		drop(event.getDrops(), event.getDroppedExp());
		remove();
	}

	private int deathExp() {
		if (this instanceof Monster || this instanceof Slime || this instanceof Ghast) {
			return 5;
		}
		return this instanceof Animals || this instanceof Squid ? 1 : 0;
	}

	protected void drop(List<ItemStack> drops, int exp) {
		Location at = getLocation();
		for (ItemStack stack : drops) {
			if (stack != null && stack.getType() != Material.AIR) {
				getWorld().dropItemNaturally(at, stack);
			}
		}
		if (exp > 0) {
			((CraftThings.CraftExperienceOrb) create((CraftWorld) getWorld(), at, EntityType.EXPERIENCE_ORB)).setExperience(exp);
		}
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		if (name != null && name.length() > 64) {
			name = name.substring(0, 64);
		}
		customName = name == null || name.isEmpty() ? null : name;
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

	public int getNoDamageTicks() {
		return noDamageTicks;
	}

	public void setNoDamageTicks(int ticks) {
		noDamageTicks = ticks;
	}

	public int getMaximumNoDamageTicks() {
		return maximumNoDamageTicks;
	}

	public void setMaximumNoDamageTicks(int ticks) {
		maximumNoDamageTicks = ticks;
	}

	public double getLastDamage() {
		return lastDamage;
	}

	public void setLastDamage(double damage) {
		lastDamage = damage;
	}

	public int getRemainingAir() {
		return remainingAir;
	}

	public void setRemainingAir(int ticks) {
		remainingAir = ticks;
	}

	public int getMaximumAir() {
		return maximumAir;
	}

	public void setMaximumAir(int ticks) {
		maximumAir = ticks;
	}

	public boolean getRemoveWhenFarAway() {
		return removeWhenFarAway;
	}

	public void setRemoveWhenFarAway(boolean remove) {
		removeWhenFarAway = remove;
	}

	public boolean getCanPickupItems() {
		return canPickupItems;
	}

	public void setCanPickupItems(boolean pickup) {
		canPickupItems = pickup;
	}

	// Without force an effect of a type already active is refused; with force it replaces it.
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (effects.containsKey(effect.getType()) && !force) {
			return false;
		}
		// Effects are only stored: they never run out and never act on the entity, whereas the
		// server counts each one down and applies it every tick.
		effects.put(effect.getType(), effect);
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	protected void clearPotionEffects() {
		effects.clear();
	}

	public boolean isLeashed() {
		return leashHolder != null;
	}

	public Entity getLeashHolder() {
		if (leashHolder == null) {
			throw new IllegalStateException("Entity not leashed");
		}
		return leashHolder;
	}

	// null unleashes; a dead entity or holder cannot be leashed.
	public boolean setLeashHolder(Entity holder) {
		if (isDead() || holder != null && holder.isDead()) {
			return false;
		}
		leashHolder = holder;
		return true;
	}

	public double getEyeHeight() {
		switch (getType()) {
		case PLAYER: return 1.62;
		case CHICKEN: case OCELOT: case SILVERFISH: return 0.4;
		case CAVE_SPIDER: return 0.45;
		case PIG: case SPIDER: case BAT: case WOLF: case SQUID: return 0.75;
		case COW: case MUSHROOM_COW: case SHEEP: return 1.1;
		case CREEPER: return 1.45;
		case HORSE: return 1.5;
		case ENDERMAN: return 2.55;
		case IRON_GOLEM: return 2.45;
		case WITHER: return 3.0;
		case GHAST: return 2.6;
		case GIANT: return 10.44;
		case ENDER_DRAGON: return 6.8;
		case SLIME: case MAGMA_CUBE: return 0.625 * ((Slime) this).getSize();
		default: return 1.62;
		}
	}

	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	// Unit vector of where the entity looks (yaw 0 = +z, pitch 90 = down).
	public Vector getDirection() {
		Location l = getLocation();
		double yaw = Math.toRadians(l.getYaw());
		double pitch = Math.toRadians(l.getPitch());
		return new Vector(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		List<Block> sight = lineOfSight(transparent, maxDistance);
		return sight.isEmpty() ? null : sight.get(sight.size() - 1);
	}

	public List<Block> getLastTwoTargetBlocks(HashSet<Byte> transparent, int maxDistance) {
		List<Block> sight = lineOfSight(transparent, maxDistance);
		return new ArrayList<Block>(sight.subList(Math.max(0, sight.size() - 2), sight.size()));
	}

	// The blocks the eye ray passes through, up to the first non-transparent one (null = air only),
	// at most maxDistance (capped at 120) blocks away, inside the world's height.
	private List<Block> lineOfSight(HashSet<Byte> transparent, int maxDistance) {
		List<Block> blocks = new ArrayList<Block>();
		World world = getWorld();
		Location eye = getEyeLocation();
		Vector d = getDirection();
		double limit = Math.min(maxDistance, 120);
		int[] pos = { eye.getBlockX(), eye.getBlockY(), eye.getBlockZ() };
		double[] start = { eye.getX(), eye.getY(), eye.getZ() };
		double[] dir = { d.getX(), d.getY(), d.getZ() };
		int[] step = new int[3];
		double[] next = new double[3];
		double[] delta = new double[3];
		for (int i = 0; i < 3; i++) {
			step[i] = dir[i] > 0 ? 1 : -1;
			delta[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[i]);
			double edge = dir[i] > 0 ? pos[i] + 1 - start[i] : start[i] - pos[i];
			next[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : edge * delta[i];
		}
		while (pos[1] >= 0 && pos[1] < world.getMaxHeight()) {
			Block block = world.getBlockAt(pos[0], pos[1], pos[2]);
			blocks.add(block);
			int id = block.getTypeId();
			if (transparent == null ? id != 0 : !transparent.contains((byte) id)) {
				break;
			}
			int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
			if (next[axis] > limit) {
				break;
			}
			pos[axis] += step[axis];
			next[axis] += delta[axis];
		}
		return blocks;
	}

	// Spawns the projectile type whose Bukkit class is the one asked for at the eye, moving where the entity looks.
	public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
		for (EntityType t : EntityType.values()) {
			// Only an exact class match is accepted, so Fireball, which no EntityType names,
			// throws here, while CraftBukkit launches a large fireball for it.
			if (t.getEntityClass() == projectile) {
				CraftEntity e = create((CraftWorld) getWorld(), getEyeLocation(), t);
				((CraftThings.CraftProjectile) e).setShooter(this);
				e.setVelocity(getDirection().multiply(1.5));
				return projectile.cast(e);
			}
		}
		throw new IllegalArgumentException("Cannot launch " + projectile);
	}
}
