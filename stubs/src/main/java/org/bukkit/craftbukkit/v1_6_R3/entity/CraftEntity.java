// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.metadata.MetadataStore;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

// Base of every entity: identity, position, motion, riding links and metadata. No physics.
public abstract class CraftEntity implements Entity {
	private static int nextId = 1;

	private final int id;
	private final UUID uuid = UUID.randomUUID();
	private final MetadataStore metadata = new MetadataStore();
	private EntityType type;
	private World world;
	private double x, y, z;
	private float yaw, pitch;
	private Vector velocity = new Vector();
	private int fireTicks;
	private float fallDistance;
	private CraftEntity passenger;
	private CraftEntity vehicle;
	private EntityDamageEvent lastDamageCause;
	private net.minecraft.server.v1_6_R3.Entity handle;

	protected CraftEntity() {
		synchronized (CraftEntity.class) {
			id = nextId++;
		}
	}

	// Called once right after construction: the entity's type and where it stands.
	void init(EntityType type, Location loc) {
		this.type = type;
		world = loc.getWorld();
		x = loc.getX();
		y = loc.getY();
		z = loc.getZ();
		yaw = loc.getYaw();
		pitch = loc.getPitch();
	}

	// Makes an entity of the given type at l in w, adds it to w and, for creatures, fires CreatureSpawnEvent.
	public static CraftEntity create(CraftWorld w, Location l, EntityType t) {
		return create(w, l, t, SpawnReason.CUSTOM);
	}

	public static CraftEntity create(CraftWorld w, Location l, EntityType t, SpawnReason reason) {
		CraftEntity e = newEntity(t);
		e.init(t, new Location(w, l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
		w.addEntity(e);
		if (e instanceof LivingEntity) {
			CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) e, reason);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				e.remove();
			}
		}
		return e;
	}

	private static CraftEntity newEntity(EntityType t) {
		switch (t) {
		case CREEPER: return new CraftMobs.CraftCreeper();
		case SKELETON: return new CraftMobs.CraftSkeleton();
		case SPIDER: case CAVE_SPIDER: return new CraftMobs.CraftSpider();
		case GIANT: return new CraftMobs.CraftGiant();
		case ZOMBIE: return new CraftMobs.CraftZombie();
		case SLIME: return new CraftMobs.CraftSlime();
		case GHAST: return new CraftMobs.CraftGhast();
		case PIG_ZOMBIE: return new CraftMobs.CraftPigZombie();
		case ENDERMAN: return new CraftMobs.CraftEnderman();
		case SILVERFISH: return new CraftMobs.CraftSilverfish();
		case BLAZE: return new CraftMobs.CraftBlaze();
		case MAGMA_CUBE: return new CraftMobs.CraftMagmaCube();
		case ENDER_DRAGON: return new CraftMobs.CraftEnderDragon();
		case WITHER: return new CraftMobs.CraftWither();
		case BAT: return new CraftMobs.CraftBat();
		case WITCH: return new CraftMobs.CraftWitch();
		case PIG: return new CraftMobs.CraftPig();
		case SHEEP: return new CraftMobs.CraftSheep();
		case COW: return new CraftMobs.CraftCow();
		case CHICKEN: return new CraftMobs.CraftChicken();
		case SQUID: return new CraftMobs.CraftSquid();
		case WOLF: return new CraftMobs.CraftWolf();
		case MUSHROOM_COW: return new CraftMobs.CraftMushroomCow();
		case SNOWMAN: return new CraftMobs.CraftSnowman();
		case OCELOT: return new CraftMobs.CraftOcelot();
		case IRON_GOLEM: return new CraftMobs.CraftIronGolem();
		case HORSE: return new CraftMobs.CraftHorse();
		case VILLAGER: return new CraftMobs.CraftVillager();
		case DROPPED_ITEM: return new CraftThings.CraftItem();
		case EXPERIENCE_ORB: return new CraftThings.CraftExperienceOrb();
		case LEASH_HITCH: return new CraftThings.CraftHanging();
		case PAINTING: return new CraftThings.CraftPainting();
		case ITEM_FRAME: return new CraftThings.CraftItemFrame();
		case ARROW: return new CraftThings.CraftArrow();
		case SNOWBALL: return new CraftThings.CraftSnowball();
		case EGG: return new CraftThings.CraftEgg();
		case FIREBALL: case SMALL_FIREBALL: return new CraftThings.CraftFireball();
		case WITHER_SKULL: return new CraftThings.CraftWitherSkull();
		case ENDER_PEARL: case THROWN_EXP_BOTTLE: case SPLASH_POTION: case FISHING_HOOK: return new CraftThings.CraftProjectile();
		case PRIMED_TNT: return new CraftThings.CraftTNTPrimed();
		case FALLING_BLOCK: return new CraftThings.CraftFallingBlock();
		case ENDER_CRYSTAL: return new CraftThings.CraftEnderCrystal();
		case LIGHTNING: return new CraftThings.CraftLightningStrike();
		case BOAT: return new CraftThings.CraftBoat();
		// Hopper and mob spawner minecarts get the plain minecart class here, while CraftBukkit
		// gives each its own class.
		case MINECART: case MINECART_HOPPER: case MINECART_MOB_SPAWNER: return new CraftThings.CraftMinecart();
		case MINECART_CHEST: return new CraftThings.CraftMinecartChest();
		case MINECART_FURNACE: return new CraftMinecartFurnace();
		case MINECART_TNT: return new CraftThings.CraftMinecartTNT();
		case FIREWORK: case ENDER_SIGNAL: return new CraftThings.CraftPlainEntity();
		default: throw new IllegalArgumentException("Cannot spawn an entity of type " + t);
		}
	}

	public net.minecraft.server.v1_6_R3.Entity getHandle() {
		if (handle == null) {
			handle = makeHandle();
			handle.bukkitEntity = this;
		}
		return handle;
	}

	protected net.minecraft.server.v1_6_R3.Entity makeHandle() {
		return new net.minecraft.server.v1_6_R3.Entity(((CraftWorld) world).getHandle());
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public EntityType getType() {
		return type;
	}

	public Server getServer() {
		return CraftServer.get();
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	// Moves the entity, switching the worlds' entity lists when the world changes. No events.
	public void setPosition(Location to) {
		World target = to.getWorld() == null ? world : to.getWorld();
		if (target != world) {
			((CraftWorld) world).removeEntity(this);
			world = target;
			((CraftWorld) world).addEntity(this);
		}
		setPosition(to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
	}

	public void setPosition(double x, double y, double z, float yaw, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	// An entity carrying a passenger cannot be teleported; one riding something gets off first.
	public boolean teleport(Location location) {
		if (location == null || isDead() || passenger != null) {
			return false;
		}
		leaveVehicle();
		setPosition(location);
		return true;
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public void remove() {
		getHandle().dead = true;
		eject();
		leaveVehicle();
		((CraftWorld) world).removeEntity(this);
	}

	public boolean isDead() {
		return getHandle().dead;
	}

	public boolean isValid() {
		return !isDead();
	}

	public Entity getVehicle() {
		return vehicle;
	}

	public boolean isInsideVehicle() {
		return vehicle != null;
	}

	public boolean leaveVehicle() {
		if (vehicle == null) {
			return false;
		}
		vehicle.passenger = null;
		vehicle = null;
		return true;
	}

	public Entity getPassenger() {
		return passenger;
	}

	// The new passenger leaves whatever it rode and takes its place on this entity.
	public boolean setPassenger(Entity entity) {
		if (entity == this || entity != null && entity.isDead()) {
			return false;
		}
		eject();
		if (entity != null) {
			CraftEntity rider = (CraftEntity) entity;
			rider.leaveVehicle();
			passenger = rider;
			rider.vehicle = this;
			rider.setPosition(getLocation());
		}
		return true;
	}

	public boolean eject() {
		if (passenger == null) {
			return false;
		}
		passenger.vehicle = null;
		passenger = null;
		return true;
	}

	// Entities of the same world whose position lies within x, y, z of this one.
	public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : world.getEntities()) {
			if (e == this || e.isDead()) {
				continue;
			}
			Location l = e.getLocation();
			// Only the entities' positions are compared, unlike CraftBukkit, which tests their
			// bounding boxes against this entity's box grown by the distances.
			if (Math.abs(l.getX() - x) <= dx && Math.abs(l.getY() - y) <= dy && Math.abs(l.getZ() - z) <= dz) {
				near.add(e);
			}
		}
		return near;
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	public void setLastDamageCause(EntityDamageEvent event) {
		lastDamageCause = event;
	}

	/**
	 * Empty body, so the effect is never shown, unlike CraftBukkit, which broadcasts it to the
	 * players nearby.
	 */
	public void playEffect(EntityEffect effect) {
	}

	public void setMetadata(String key, MetadataValue value) {
		metadata.setMetadata(key, value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return metadata.getMetadata(key);
	}

	public boolean hasMetadata(String key) {
		return metadata.hasMetadata(key);
	}

	public void removeMetadata(String key, Plugin owningPlugin) {
		metadata.removeMetadata(key, owningPlugin);
	}

	// "Craft" and the Bukkit type's name, e.g. CraftPig, CraftCaveSpider, CraftMinecartFurnace.
	@Override
	public String toString() {
		return "Craft" + typeName(type);
	}

	static String typeName(EntityType t) {
		switch (t) {
		case DROPPED_ITEM: return "Item";
		case PRIMED_TNT: return "TNTPrimed";
		case FALLING_BLOCK: return "FallingSand";
		case LEASH_HITCH: return "LeashHitch";
		case FIREBALL: return "LargeFireball";
		case THROWN_EXP_BOTTLE: return "ThrownExpBottle";
		case SPLASH_POTION: return "ThrownPotion";
		case FISHING_HOOK: return "Fish";
		case LIGHTNING: return "LightningStrike";
		case MINECART: return "MinecartRideable";
		case MINECART_CHEST: return "MinecartChest";
		case MINECART_FURNACE: return "MinecartFurnace";
		case MINECART_TNT: return "MinecartTNT";
		case MINECART_HOPPER: return "MinecartHopper";
		case MINECART_MOB_SPAWNER: return "MinecartMobSpawner";
		default:
			StringBuilder sb = new StringBuilder();
			for (String part : t.name().split("_")) {
				sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
			}
			return sb.toString();
		}
	}
}
