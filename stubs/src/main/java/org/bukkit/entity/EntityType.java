// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.entity.minecart.PoweredMinecart;
import org.bukkit.entity.minecart.StorageMinecart;

// The 1.6.4 entity list: savegame name, Bukkit interface, entity id. Kinds whose own interface
// the plug-in never names (ender pearl, cave spider, hopper cart, ...) give their nearest
// declared supertype as class; the first constant with a class is the one spawn(Class) makes.
public enum EntityType {
	DROPPED_ITEM("Item", Item.class, 1),
	EXPERIENCE_ORB("XPOrb", ExperienceOrb.class, 2),
	LEASH_HITCH("LeashKnot", Hanging.class, 8),
	PAINTING("Painting", Painting.class, 9),
	ARROW("Arrow", Arrow.class, 10),
	SNOWBALL("Snowball", Snowball.class, 11),
	FIREBALL("Fireball", Fireball.class, 12),
	SMALL_FIREBALL("SmallFireball", Fireball.class, 13),
	ENDER_PEARL("ThrownEnderpearl", Projectile.class, 14),
	ENDER_SIGNAL("EyeOfEnderSignal", Entity.class, 15),
	THROWN_EXP_BOTTLE("ThrownExpBottle", Projectile.class, 17),
	ITEM_FRAME("ItemFrame", ItemFrame.class, 18),
	WITHER_SKULL("WitherSkull", WitherSkull.class, 19),
	PRIMED_TNT("PrimedTnt", TNTPrimed.class, 20),
	FALLING_BLOCK("FallingSand", FallingBlock.class, 21),
	FIREWORK("FireworksRocketEntity", Entity.class, 22),
	BOAT("Boat", Boat.class, 41),
	MINECART("MinecartRideable", Minecart.class, 42),
	MINECART_CHEST("MinecartChest", StorageMinecart.class, 43),
	MINECART_FURNACE("MinecartFurnace", PoweredMinecart.class, 44),
	MINECART_TNT("MinecartTNT", ExplosiveMinecart.class, 45),
	MINECART_HOPPER("MinecartHopper", Minecart.class, 46),
	MINECART_MOB_SPAWNER("MinecartSpawner", Minecart.class, 47),
	CREEPER("Creeper", Creeper.class, 50),
	SKELETON("Skeleton", Skeleton.class, 51),
	SPIDER("Spider", Spider.class, 52),
	GIANT("Giant", Giant.class, 53),
	ZOMBIE("Zombie", Zombie.class, 54),
	SLIME("Slime", Slime.class, 55),
	GHAST("Ghast", Ghast.class, 56),
	PIG_ZOMBIE("PigZombie", PigZombie.class, 57),
	ENDERMAN("Enderman", Enderman.class, 58),
	CAVE_SPIDER("CaveSpider", Spider.class, 59),
	SILVERFISH("Silverfish", Silverfish.class, 60),
	BLAZE("Blaze", Blaze.class, 61),
	MAGMA_CUBE("LavaSlime", MagmaCube.class, 62),
	ENDER_DRAGON("EnderDragon", EnderDragon.class, 63),
	WITHER("WitherBoss", Wither.class, 64),
	BAT("Bat", Bat.class, 65),
	WITCH("Witch", Witch.class, 66),
	PIG("Pig", Pig.class, 90),
	SHEEP("Sheep", Sheep.class, 91),
	COW("Cow", Cow.class, 92),
	CHICKEN("Chicken", Chicken.class, 93),
	SQUID("Squid", Squid.class, 94),
	WOLF("Wolf", Wolf.class, 95),
	MUSHROOM_COW("MushroomCow", MushroomCow.class, 96),
	SNOWMAN("SnowMan", Snowman.class, 97),
	OCELOT("Ozelot", Ocelot.class, 98),
	IRON_GOLEM("VillagerGolem", IronGolem.class, 99),
	HORSE("EntityHorse", Horse.class, 100),
	VILLAGER("Villager", Villager.class, 120),
	ENDER_CRYSTAL("EnderCrystal", EnderCrystal.class, 200),
	SPLASH_POTION(null, Projectile.class, -1),
	EGG(null, Egg.class, -1),
	FISHING_HOOK(null, Projectile.class, -1),
	LIGHTNING(null, LightningStrike.class, -1),
	WEATHER(null, Weather.class, -1),
	PLAYER(null, Player.class, -1),
	COMPLEX_PART(null, Entity.class, -1),
	UNKNOWN(null, null, -1);

	private final String name;
	private final Class<? extends Entity> clazz;
	private final short typeId;

	private EntityType(String name, Class<? extends Entity> clazz, int typeId) {
		this.name = name;
		this.clazz = clazz;
		this.typeId = (short) typeId;
	}

	public String getName() {
		return name;
	}

	public Class<? extends Entity> getEntityClass() {
		return clazz;
	}

	public short getTypeId() {
		return typeId;
	}
}
