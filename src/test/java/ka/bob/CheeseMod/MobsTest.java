/*
 * Exercises the /mobs command in the shared server's main world: each test joins players at x
 * 3030, spawns mobs at offsets from there, runs an action with a size and flags, and checks the
 * reply count and the mobs' state. The x range from 2990 to 3210 belongs to this class, so count
 * and the after-each cleanup filter entities by it, removing whatever the tests left besides
 * having players leave. Across the tests the code shows which entities an action passes over, such
 * as villagers, named mobs, pets and players, and how rank changes what is reached and its effect.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_6_R3.command.CraftBlockCommandSender;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftMobs;
import org.bukkit.craftbukkit.v1_6_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MobsTest {
	static final double X = 3030;

	@AfterEach
	void leave() {
		Host.quitAll();
		for (Entity e : Host.world().getEntities()) {
			// Only entities in this class's x range are removed, leaving those of other tests
			// alone.
			if (e.getLocation().getX() > 2990 && e.getLocation().getX() < 3210) {
				e.remove();
			}
		}
	}

	static LivingEntity mob(EntityType t, double dx, double dz) {
		return (LivingEntity) Host.world().spawnEntity(new Location(Host.world(), X + dx, 64, dz), t);
	}

	// The players join and stand at the middle of the test area.
	static void join(String... names) {
		for (String n : names) {
			Host.run("join " + n);
			Host.player(n).teleport(new Location(Host.world(), X, 64, 0));
		}
	}

	static long count(EntityType t) {
		return Host.world().getEntities().stream().filter(e -> e.getType() == t && e.getLocation().getX() > 2990 && e.getLocation().getX() < 3210).count();
	}

	@Test
	void killAndVanishSparePlayersVillagersNamedMobsAndPets() {
		join("Ada", "Ned");
		LivingEntity pig = mob(EntityType.PIG, 3, 3), zombie = mob(EntityType.ZOMBIE, 5, 0), villager = mob(EntityType.VILLAGER, 0, 5);
		LivingEntity cow = mob(EntityType.COW, 2, 2), wolf = mob(EntityType.WOLF, -3, 0), far = mob(EntityType.PIG, 15, 0);
		cow.setCustomName("Bessie");
		((Wolf) wolf).setOwner(Host.player("Ned"));
		// Within 10 are pig, zombie, villager, cow, wolf and both players; only pig and zombie
		// count, and far is 15 away.
		assertTrue(Host.run("Ada: /mobs kill 10").contains("[to Ada] 2 mobs affected by /mobs kill 10"));
		assertTrue(pig.isDead() && zombie.isDead());
		assertFalse(villager.isDead() || cow.isDead() || wolf.isDead() || far.isDead() || Host.player("Ned").isDead());
		// A pet dies only with #tamed and only for its owner; named mobs only with #named (mod).
		assertTrue(Host.run("Ada: /mobs kill 10 #tamed").contains("0 mobs affected"));
		assertTrue(Host.run("Ned: /mobs kill 10 #tamed").contains("1 mobs affected by /mobs kill 10 #tamed"));
		assertTrue(wolf.isDead());
		// Ned is below mod, so #named reaches nothing for him.
		assertTrue(Host.run("Ned: /mobs vanish 10 cow #named").contains("0 mobs affected"));
		assertTrue(Host.run("Ada: /mobs vanish 10 cow #named").contains("1 mobs affected"));
		assertTrue(cow.isDead() && !villager.isDead());
		// Players go only with #players (admin).
		assertTrue(Host.run("Ned: /mobs vanish 10 player").contains("0 mobs affected"));
		assertFalse(Host.player("Ada").isDead());
		// kill2 only touches monsters; itemvanish removes items and arrows.
		LivingEntity creeper = mob(EntityType.CREEPER, 1, 1), sheep = mob(EntityType.SHEEP, 1, -1);
		Host.run("Ada: /mobs kill2");
		assertTrue(creeper.isDead() && !sheep.isDead() && !far.isDead());
		Host.world().dropItem(new Location(Host.world(), X + 1, 64, 1), new ItemStack(org.bukkit.Material.STONE, 5));
		Host.world().spawnEntity(new Location(Host.world(), X + 2, 64, 1), EntityType.ARROW);
		// The kills above left experience orbs and drops behind as well.
		assertTrue(Host.run("Ada: /mobs itemvanish").contains("mobs affected"));
		// The sum is 0 only if itemvanish removed drops, arrows and experience orbs alike.
		assertEquals(0, count(EntityType.DROPPED_ITEM) + count(EntityType.ARROW) + count(EntityType.EXPERIENCE_ORB));
	}

	@Test
	void gatesSizesAndErrors() {
		join("Ada");
		// With nothing in range the reply differs from the usual count line.
		assertTrue(Host.run("Ada: /mobs kill 5").contains("No mobs in range of /mobs kill 5"));
		assertTrue(Host.run("Ada: /mobs help").contains("[to Ada] /mobs <action> [size] [#flags]"));
		join("Moe", "Nia", "Gus");
		assertTrue(Host.run("/mobs kill").contains("Only players and command blocks can use the mobs command"));
		// Nia gets no reply at all, while Gus, who has no rank in players.properties, is told
		// guests are refused.
		assertFalse(Host.run("Nia: /mobs kill").contains("[to Nia]"));
		assertTrue(Host.run("Gus: /mobs kill").contains("[to Gus] Guests can't use /mobs."));
		// A bad sub-command is named only when something is in range.
		assertTrue(Host.run("Ada: /mobs bogus").contains("[to Ada] Error: invalid argument 'bogus'"));
		// Sizes: at most 75, and 60 below admin; "a-b" is horizontal and vertical.
		LivingEntity farPig = mob(EntityType.PIG, 70, 0), highPig = (LivingEntity) Host.world().spawnEntity(new Location(Host.world(), X + 2, 70, 0), EntityType.PIG);
		// highPig stands 6 above the players at y 64, so a vertical size of 5 misses it and 6
		// reaches it.
		assertTrue(Host.run("Ada: /mobs doom 3-5").contains("0 mobs affected"));
		assertTrue(Host.run("Ada: /mobs doom 3-6").contains("1 mobs affected"));
		assertEquals(1, highPig.getHealth());
		// Moe as mod is held to 60, so the pig 70 away is out of reach; Ada's 99 is cut to 75 and
		// reaches it.
		assertTrue(Host.run("Moe: /mobs doom 99").contains("0 mobs affected"));
		assertTrue(Host.run("Ada: /mobs doom 99").contains("1 mobs affected by /mobs doom 99"));
		assertEquals(1, farPig.getHealth());
		// A command block runs /mobs from its own place.
		Host.server().dispatchCommand(new CraftBlockCommandSender(Host.world().getBlockAt((int) X + 70, 66, 0)), "mobs whee 3");
		// The block is at x + 70, right above farPig, so the pig is in range of its own command.
		assertTrue(farPig.getVelocity().getY() >= 4.8);
		// /mobs cannot be used in a survival world.
		CheeseWorld cw = CheeseMod.getCheeseWorld("world");
		// survival is set on the shared world object and reset in finally, so later tests still
		// find /mobs allowed.
		cw.survival = true;
		try {
			assertTrue(Host.run("Ada: /mobs kill").contains("[to Ada] Error: /mobs cannot be used in this world."));
		} finally {
			cw.survival = false;
		}
	}

	@Test
	void healthAngerAndPetCommands() {
		join("Ada", "Moe", "Ned");
		LivingEntity pig = mob(EntityType.PIG, 3, 3), zed = mob(EntityType.PIG_ZOMBIE, 4, 0), wolf = mob(EntityType.WOLF, -3, 0), cat = mob(EntityType.OCELOT, 0, -3);
		((Wolf) wolf).setOwner(Host.player("Ned"));
		Host.run("Ada: /mobs fire 10");
		// Ned's wolf is not set on fire while the untamed pig and pig zombie are.
		assertTrue(pig.getFireTicks() > 0 && zed.getFireTicks() > 0 && wolf.getFireTicks() == 0);
		assertTrue(Host.run("Ada: /mobs water").contains("3 mobs affected"));
		assertTrue(Host.run("Ada: /mobs doom").contains("3 mobs affected"));
		// heal is for mods, so Ned gets the invalid-argument reply.
		assertTrue(Host.run("Ned: /mobs heal").contains("Error: invalid argument 'heal'"));
		Host.run("Moe: /mobs heal");
		assertEquals(pig.getMaxHealth(), pig.getHealth());
		// listid replies with the entity's class name and its id.
		assertTrue(Host.run("Ada: /mobs listid 10").contains("[to Ada] CraftPig: " + pig.getEntityId()));
		Host.run("Ada: /mobs angrypig");
		assertTrue(((PigZombie) zed).isAngry());
		Host.run("Ada: /mobs nicepig");
		assertFalse(((PigZombie) zed).isAngry());
		// Others' pets are left alone unless #tamed is given by their owner.
		assertTrue(Host.run("Ada: /mobs baddog 10 #tamed").contains("0 mobs affected"));
		Host.run("Ned: /mobs baddog 10 #tamed");
		assertTrue(((Wolf) wolf).isAngry());
		Host.run("Ned: /mobs gooddog");
		assertFalse(((Wolf) wolf).isAngry());
		assertTrue(Host.run("Ada: /mobs sitpet").contains("1 mobs affected"));
		assertTrue(Host.run("Ned: /mobs sitpet").contains("1 mobs affected"));
		assertTrue(Host.run("Ned: /mobs standpet").contains("2 mobs affected"));
		Host.run("Ada: /mobs immortal");
		// immortal locks the pig's age but not the tamed wolf's.
		assertTrue(((CraftMobs.CraftAgeable) pig).getAgeLock() && !((CraftMobs.CraftAgeable) wolf).getAgeLock());
		Host.run("Ada: /mobs target 10 Ned");
		assertEquals(Host.player("Ned"), ((CraftMobs.CraftCreature) pig).getTarget());
		// target points the pig at Ned while the tamed wolf keeps no target.
		assertNull(((CraftMobs.CraftCreature) wolf).getTarget());
		assertTrue(Host.run("Ned: /mobs tame").contains("Error: invalid argument 'tame'"));
		assertTrue(Host.run("Moe: /mobs tame").contains("1 mobs affected"));
		// tame needs a mod and makes Moe the ocelot's owner; untame clears it again.
		assertEquals("Moe", ((Tameable) cat).getOwner().getName());
		assertTrue(Host.run("Moe: /mobs untame").contains("1 mobs affected"));
		assertFalse(((Tameable) cat).isTamed());
		assertTrue(Host.run("Ned: /mobs freepets").contains("1 mobs affected"));
		// freepets by Ned removes his own wolf and leaves the cat alive.
		assertTrue(wolf.isDead() && !cat.isDead());
	}

	@Test
	void motionSheepProjectilesAndTeleports() {
		join("Ada", "Ned");
		LivingEntity pig = mob(EntityType.PIG, 3, 3), creeper = mob(EntityType.CREEPER, -3, 0), villager = mob(EntityType.VILLAGER, 0, 5);
		Sheep sheep = (Sheep) mob(EntityType.SHEEP, 1, 1);
		Host.run("Ada: /mobs whee 5");
		// whee 5 gives an upward speed of about 5 and leaves the villager still.
		assertTrue(pig.getVelocity().getY() >= 4.8 && pig.getVelocity().getY() <= 5.2 && villager.getVelocity().getY() == 0);
		Host.run("Ada: /mobs wheeself 12");
		// wheeself 12 leaves Ada with an upward speed of 3, not 12.
		assertEquals(3, Host.player("Ada").getVelocity().getY());
		Host.run("Ada: /mobs rainbow 5 14");
		assertEquals(DyeColor.ORANGE, ((CraftMobs.CraftSheep) sheep).getColor());
		Host.run("Ada: /mobs shear");
		assertTrue(sheep.isSheared());
		Host.run("Ada: /mobs hairy");
		assertFalse(sheep.isSheared());
		assertTrue(Host.run("Ada: /mobs arrow 5").contains("3 mobs affected"));
		// One arrow is spawned for each affected mob, three here.
		assertEquals(3, count(EntityType.ARROW));
		// #players adds Ada and Ned to the three mobs, five in all.
		assertTrue(Host.run("Ada: /mobs snowball 5 #players").contains("5 mobs affected"));
		assertTrue(Host.run("Ada: /mobs egg 5").contains("4 mobs affected"));
		Host.run("Ned: /mobs arrow2 5 Ada");
		assertEquals(Host.player("Ada"), ((CraftMobs.CraftCreature) pig).getTarget());
		// arrow2 also sets the shooter's target on the mobs and adds three more arrows, six in
		// all.
		assertEquals(6, count(EntityType.ARROW));
		// tphere2 leaves creepers where they are.
		Host.player("Ada").teleport(new Location(Host.world(), X + 20, 64, 0));
		assertTrue(Host.run("Ada: /mobs tphere2 30").contains("2 mobs affected"));
		// tphere2 brought the pig to Ada's x and left the creeper 3 below X.
		assertEquals(X + 20, pig.getLocation().getX());
		assertEquals(X - 3, creeper.getLocation().getX());
		Host.run("Ada: /mobs tphere 30");
		assertEquals(X + 20, creeper.getLocation().getX());
		// tphere moves the creeper as well, yet the villager stays at X.
		assertEquals(X, villager.getLocation().getX());
	}

	@Test
	void lightningBoomAndEffectsRunThroughTheScheduler() {
		join("Ada");
		LivingEntity pig = mob(EntityType.PIG, 10, 0), cow = mob(EntityType.COW, 0, 10);
		assertTrue(Host.run("Ada: /mobs lightning 15").contains("2 mobs affected"));
		// One bolt at the sender now, then one a tick per mob.
		assertEquals(1, count(EntityType.LIGHTNING));
		((CraftScheduler) Host.server().getScheduler()).tick();
		((CraftScheduler) Host.server().getScheduler()).tick();
		assertEquals(3, count(EntityType.LIGHTNING));
		assertTrue(Host.world().getEntities().stream().anyMatch(e -> e.getType() == EntityType.LIGHTNING && e.getLocation().equals(cow.getLocation())));
		Host.run("tick");
		join("Moe");
		// boom: a real blast only from an admin, power 0 for others.
		Host.run("Moe: /mobs boom 15 3");
		Host.run("tick 5");
		// Moe's boom of power 0 leaves the block under the pig unchanged after five ticks.
		assertEquals(2, Host.world().getBlockTypeIdAt((int) X + 10, 63, 0));
		Host.run("Ada: /mobs boom 15 3");
		// Ada's blast is scheduled, so the block changes only once ticks have run.
		assertEquals(2, Host.world().getBlockTypeIdAt((int) X + 10, 63, 0));
		Host.run("tick 5");
		assertEquals(0, Host.world().getBlockTypeIdAt((int) X + 10, 63, 0));
		assertEquals(0, Host.world().getBlockTypeIdAt((int) X, 63, 10));
		Host.run("Moe: /mobs boomself 2");
		// boomself clears the block below Moe at once, with no ticks run in between.
		assertEquals(0, Host.world().getBlockTypeIdAt((int) X, 63, 0));
		// effect(NAME-duration-amplifier,...); a bad part takes the mob out of the count.
		assertTrue(Host.run("Ada: /mobs effect(SPEED-200-1,JUMP-100-0) 15").contains("3 mobs affected"));
		// Both effects land on the pig, two in all.
		assertEquals(2, ((CraftLivingEntity) pig).getActivePotionEffects().size());
		assertTrue(Host.run("Ada: /mobs effect(SLOW-200-1,BOGUS-1-1) 15").contains("0 mobs affected"));
		// The bad entry drops the mob from the count, yet SLOW before it is still added, so the
		// pig goes from two effects to three.
		assertEquals(3, ((CraftLivingEntity) pig).getActivePotionEffects().size());
	}
}
