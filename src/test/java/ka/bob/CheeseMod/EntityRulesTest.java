/*
 * Checks the entity rules the plug-in applies to Bukkit events in the ent_creative and
 * ent_survival worlds: taming, block changes by mobs, explosion size and block lists, mob
 * targeting, damage to mobs and players, and where portals lead. Events are built by hand and
 * passed through Host.call. The helpers turn each outcome into a flag or a short string, so one
 * assertion can cover several cases. Behaviour is set per world through CheeseWorld fields and per
 * mob through metadata marks; a test that changes a field sets it back before it ends.
 */
package ka.bob.CheeseMod;

import static ka.bob.CheeseMod.Host.call;
import static ka.bob.CheeseMod.Host.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.CraftTravelAgent;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftMobs;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftThings;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Wolf;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntityRulesTest {
	static final SpawnReason EGG = SpawnReason.SPAWNER_EGG;

	@AfterEach
	void leave() {
		Host.quitAll();
	}

	/**
	 * One metadata value, owned by the CheeseMod plug-in, used to mark single mobs as tame,
	 * defused, invincible and so on. It is made when the class loads, so Host.server() runs before
	 * any test here.
	 */
	static final FixedMetadataValue MARK = new FixedMetadataValue(Host.server().getPluginManager().getPlugin("CheeseMod"), true);

	static EntityExplodeEvent blast(Entity e, Block... blocks) {
		// With no entity, the blast is placed at the first block, so at least one block must be
		// given in that case.
		return call(new EntityExplodeEvent(e, e == null ? blocks[0].getLocation() : e.getLocation(), new ArrayList<Block>(Arrays.asList(blocks)), 1f));
	}

	static boolean target(Entity mob, Entity target, TargetReason reason) {
		return call(new EntityTargetEvent(mob, target, reason)).isCancelled();
	}

	static String damage(Entity e, DamageCause cause, double d) {
		EntityDamageEvent ev = call(new EntityDamageEvent(e, cause, d));
		// Gives "cancelled", or the damage left after the listeners as a double string such as
		// "4.0".
		return ev.isCancelled() ? "cancelled" : "" + ev.getDamage();
	}

	static String hit(Entity e, Entity by) {
		// A melee hit of 2 from by on e, reported the same way.
		EntityDamageEvent ev = call(new EntityDamageByEntityEvent(by, e, DamageCause.ENTITY_ATTACK, 2));
		return ev.isCancelled() ? "cancelled" : "" + ev.getDamage();
	}

	@Test
	void tamingGrazingAndGriefSettings() {
		World c = Host.cheeseWorld("ent_creative").w, s = Host.cheeseWorld("ent_survival").w;
		Host.run("join Ned");
		Wolf wolf = (Wolf) spawn(s, 5000, EntityType.WOLF, EGG);
		call(new EntityTameEvent(wolf, Host.player("Ned")));
		// Taming marks the wolf to stay when no player is near.
		assertFalse(wolf.getRemoveWhenFarAway());
		Sheep sheep = (Sheep) spawn(s, 5001, EntityType.SHEEP, EGG);
		sheep.setSheared(true);
		Block grass = s.getBlockAt(5001, 64, 0);
		grass.setType(Material.LONG_GRASS);
		// A sheared sheep eating grass: the event is cancelled so the grass stays, yet the sheep
		// gets its wool back.
		assertTrue(call(new EntityChangeBlockEvent(sheep, grass, Material.AIR, (byte) 0)).isCancelled());
		assertFalse(sheep.isSheared());
		Entity ender = spawn(s, 5002, EntityType.ENDERMAN, EGG);
		Host.cheeseWorld("ent_survival").endermanBlocks.add(2);
		// With id 2 in endermanBlocks, taking the block at y 63 is refused while taking the one at
		// y 62 is allowed.
		assertTrue(call(new EntityChangeBlockEvent(ender, s.getBlockAt(5002, 63, 0), Material.AIR, (byte) 0)).isCancelled());
		assertFalse(call(new EntityChangeBlockEvent(ender, s.getBlockAt(5002, 62, 0), Material.AIR, (byte) 0)).isCancelled());
		Host.cheeseWorld("ent_survival").endermanBlocks.clear();
		// Withers may not change blocks in creative, but they may in survival.
		assertTrue(call(new EntityChangeBlockEvent(spawn(c, 5003, EntityType.WITHER, EGG), c.getBlockAt(5003, 63, 0), Material.AIR, (byte) 0)).isCancelled());
		assertFalse(call(new EntityChangeBlockEvent(spawn(s, 5003, EntityType.WITHER, EGG), s.getBlockAt(5003, 63, 0), Material.AIR, (byte) 0)).isCancelled());
		// Creative clears wither, dragon and ghast blasts (also a ghast's fireball); survival only the dragon's.
		for (EntityType t : new EntityType[] { EntityType.WITHER_SKULL, EntityType.ENDER_DRAGON, EntityType.GHAST, EntityType.FIREBALL }) {
			for (World w : new World[] { c, s }) {
				Entity e = spawn(w, 5010, t, EGG);
				// The fireball is given a ghast as shooter, so its blast is judged as the ghast's.
				if (t == EntityType.FIREBALL) {
					((CraftThings.CraftProjectile) e).setShooter((LivingEntity) spawn(w, 5011, EntityType.GHAST, EGG));
				}
				boolean kept = w == s && t != EntityType.ENDER_DRAGON;
				assertEquals(kept ? 1 : 0, blast(e, w.getBlockAt(5010, 63, 0)).blockList().size(), t + " in " + w.getName());
			}
		}
	}

	@Test
	void creeperAndMinecartExplosions() throws Exception {
		World c = Host.cheeseWorld("ent_creative").w, s = Host.cheeseWorld("ent_survival").w;
		Host.run("join Ned", "join Ada");
		Host.player("Ned").teleport(new Location(s, 5025, 64, 3));
		Host.player("Ada").teleport(new Location(s, 5026, 64, 3));
		Entity cc = spawn(c, 5020, EntityType.CREEPER, EGG), sc = spawn(s, 5020, EntityType.CREEPER, EGG);
		// A creative creeper's radius drops from 3 to 2, a powered survival creeper's doubles to
		// 6, and the defused mark makes it 0.
		assertEquals(2f, call(new ExplosionPrimeEvent(cc, 3f, false)).getRadius());
		((CraftMobs.CraftCreeper) sc).setPowered(true);
		assertEquals(6f, call(new ExplosionPrimeEvent(sc, 3f, false)).getRadius());
		sc.setMetadata("defused", MARK);
		assertEquals(0f, call(new ExplosionPrimeEvent(sc, 3f, false)).getRadius());
		// A defused creeper fizzles anywhere; survival keeps and logs a creeper's blocks, creative clears them.
		EntityExplodeEvent e = blast(sc, s.getBlockAt(5020, 63, 0));
		assertTrue(e.isCancelled() && sc.isDead());
		Entity k = spawn(s, 5024, EntityType.CREEPER, EGG);
		assertEquals(2, blast(k, s.getBlockAt(5024, 63, 0), s.getBlockAt(5025, 63, 0)).blockList().size());
		String log = new String(Files.readAllBytes(new File("plugins/cheesemod/logs/log_creeper.txt").toPath()), "UTF-8");
		// The log line gives the world, block position and blocks destroyed, then each nearby
		// player with position, joined by "|".
		assertTrue(log.contains("Creeper exploded at ent_survival (5024, 64, 0) destroying 2 blocks. Nearby players: Ned (5025,64,3)|Ada (5026,64,3)\n"), log);
		assertEquals(0, blast(cc, c.getBlockAt(5020, 63, 0)).blockList().size());
		// Inside the spawn radius (20) creepers and TNT minecarts fizzle; outside a minecart blasts.
		Entity near = spawn(s, 5, EntityType.CREEPER, EGG), cart = spawn(s, 3, EntityType.MINECART_TNT, EGG);
		// Besides the cancelled blast, the source entity itself is removed, for the creeper and
		// the cart alike.
		assertTrue(blast(near, s.getBlockAt(5, 63, 0)).isCancelled() && near.isDead());
		assertTrue(blast(cart, s.getBlockAt(3, 63, 0)).isCancelled() && cart.isDead());
		assertEquals(1, blast(spawn(s, 5030, EntityType.MINECART_TNT, EGG), s.getBlockAt(5030, 63, 0)).blockList().size());
		// A [Safe] sign (second line, any case) and the block above it survive any blast; a sign saying it
		// on the first line does not.
		Block safe = s.getBlockAt(5040, 64, 0), other = s.getBlockAt(5041, 64, 0);
		safe.setType(Material.SIGN_POST);
		other.setType(Material.WALL_SIGN);
		Sign st = (Sign) safe.getState();
		st.setLine(1, "[safe]");
		st.update();
		st = (Sign) other.getState();
		st.setLine(0, "[Safe]");
		st.update();
		Block above = s.getBlockAt(5040, 65, 0), ground = s.getBlockAt(5040, 63, 0);
		// The list keeps its order: of the four blocks, only ground and other remain.
		assertEquals(Arrays.asList(ground, other), blast(null, safe, above, ground, other).blockList());
	}

	@Test
	void targetingAndMobMetadata() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World c = Host.cheeseWorld("ent_creative").w, s = sw.w;
		Host.run("join Ned", "join Nia", "join Vic");
		CraftPlayer ned = Host.player("Ned"), nia = Host.player("Nia"), vic = Host.player("Vic");
		TargetReason any = TargetReason.CUSTOM, hit = TargetReason.TARGET_ATTACKED_ENTITY;
		Entity creeper = spawn(s, 5050, EntityType.CREEPER, EGG), ender = spawn(s, 5050, EntityType.ENDERMAN, EGG);
		// A creeper may target Ned but not Nia, even when Nia attacked it, while an enderman and a
		// zombie may target her.
		assertFalse(target(creeper, ned, any));
		assertTrue(target(creeper, nia, hit));
		assertFalse(target(ender, nia, any));
		assertFalse(target(spawn(s, 5050, EntityType.ZOMBIE, EGG), nia, any));
		// Creative worlds: creepers and ghasts only go for players who hit them.
		assertTrue(target(spawn(c, 5050, EntityType.GHAST, EGG), ned, any));
		assertFalse(target(spawn(c, 5050, EntityType.CREEPER, EGG), ned, hit));
		vic.getInventory().setHelmet(new ItemStack(Material.OBSIDIAN));
		// An obsidian helmet stops an enderman's targeting. A dirt one does not stop a creeper,
		// but the creeper's own tame mark does.
		assertTrue(target(ender, vic, any));
		vic.getInventory().setHelmet(new ItemStack(Material.DIRT));
		assertFalse(target(creeper, vic, any));
		creeper.setMetadata("tame", MARK);
		assertTrue(target(creeper, vic, any));
		sw.aggressiveMobs = false;
		// With aggressiveMobs off, even a target of null is refused, yet a defused creeper may
		// still target Nia.
		assertTrue(target(spawn(s, 5050, EntityType.ZOMBIE, EGG), null, any));
		Entity defused = spawn(s, 5050, EntityType.CREEPER, EGG);
		defused.setMetadata("defused", MARK);
		assertFalse(target(defused, nia, any));
		sw.aggressiveMobs = true;
		// invincible: nothing hurts; fire: fire and lava don't; cheese: no fire, hits heal 1 and launch it up.
		String[] expect = { "invincible cancelled cancelled", "fire cancelled 4.0", "cheese cancelled -1.0" };
		for (String x : expect) {
			LivingEntity pig = (LivingEntity) spawn(s, 5060, EntityType.PIG, EGG);
			pig.setMetadata(x.split(" ")[0], MARK);
			// Each pig is fresh. The line is built as mark, lava result, then custom-damage
			// result, e.g. "fire cancelled 4.0" for a fire-marked pig.
			assertEquals(x, x.split(" ")[0] + " " + damage(pig, DamageCause.LAVA, 4) + " " + damage(pig, DamageCause.CUSTOM, 4));
		}
		CraftLivingEntity cheese = (CraftLivingEntity) spawn(s, 5061, EntityType.PIG, EGG);
		cheese.setMetadata("cheese", MARK);
		cheese.setHealth(5);
		cheese.damage(3, ned);
		// Hit for 3 at health 5, the cheese pig ends at 6, because the hit heals 1 instead. The
		// upward launch shows after one tick.
		assertEquals(6, cheese.getHealth());
		Host.run("tick");
		assertTrue(cheese.getVelocity().getY() >= 6);
	}

	@Test
	void playerDamageRules() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World c = Host.cheeseWorld("ent_creative").w, s = sw.w;
		Host.run("join Ned", "join Ada", "join Bob");
		CraftPlayer ned = Host.player("Ned"), ada = Host.player("Ada"), bob = Host.player("Bob");
		// Creative template: extraFall 2, maxDamage 8, voidSafety 1, hardToDie.
		ned.teleport(new Location(c, 5100, 64, 0));
		// A fall of 5 less extraFall 2 gives 3.0, a fall of 1 stops at 0.0 rather than going
		// below, 12 is capped at maxDamage 8, and void damage is cancelled.
		assertEquals("3.0 0.0 8.0 cancelled", damage(ned, DamageCause.FALL, 5) + " " + damage(ned, DamageCause.FALL, 1) + " "
				+ damage(ned, DamageCause.CUSTOM, 12) + " " + damage(ned, DamageCause.VOID, 3));
		ned.setHealth(6);
		// At health 6, 10 damage becomes 5, leaving Ned at 1 rather than dead.
		assertEquals("5.0", damage(ned, DamageCause.CUSTOM, 10));
		ned.setHealth(20);
		// Survival (voidSafety 2): a lethal fall into the void goes to spawn instead.
		ned.teleport(new Location(s, 5100, 64, 0));
		// In survival, a fall of 5 becomes 4.0, and a non-lethal void hit of 3 is left as it is.
		assertEquals("4.0 3.0", damage(ned, DamageCause.FALL, 5) + " " + damage(ned, DamageCause.VOID, 3));
		damage(ned, DamageCause.VOID, 30);
		assertEquals(new Location(s, 0, 64, 0), ned.getLocation());
		assertEquals(50000.0, ned.getLastDamage());
		sw.invincible = true;
		assertEquals("cancelled", damage(ned, DamageCause.FALL, 5));
		sw.invincible = false;
		ned.getInventory().setHelmet(new ItemStack(Material.BEDROCK));
		assertEquals("cancelled", damage(ned, DamageCause.CUSTOM, 5));
		ned.getInventory().setHelmet(new ItemStack(Material.SPONGE));
		// A sponge helmet cancels lava damage and turns a fall of 5 into -1.0.
		assertEquals("cancelled -1.0", damage(ned, DamageCause.LAVA, 5) + " " + damage(ned, DamageCause.FALL, 5));
		ned.getInventory().setHelmet(null);
		// No fall damage in a minecart or boat, but on a horse; a rider cannot hurt its mount.
		Entity cart = spawn(s, 5110, EntityType.MINECART, EGG), horse = spawn(s, 5111, EntityType.HORSE, EGG);
		LivingEntity pig = (LivingEntity) spawn(s, 5112, EntityType.PIG, EGG);
		spawn(s, 5113, EntityType.BOAT, EGG).setPassenger(pig);
		cart.setPassenger(ned);
		assertEquals("cancelled cancelled", damage(ned, DamageCause.FALL, 5) + " " + damage(pig, DamageCause.FALL, 5));
		horse.setPassenger(ned);
		assertEquals("4.0", damage(ned, DamageCause.FALL, 5));
		ned.leaveVehicle();
		ned.setPassenger(pig);
		// The pig riding on Ned cannot hurt him, while a zombie's hit of 2 stands.
		assertEquals("cancelled 2.0", hit(ned, pig) + " " + hit(ned, spawn(s, 5114, EntityType.ZOMBIE, EGG)));
		ned.eject();
		// A "[ned]" mob: Ned, his pet and staff may hurt it; others may not.
		LivingEntity named = (LivingEntity) spawn(s, 5120, EntityType.PIG, EGG);
		named.setCustomName("[ned]");
		Wolf wolf = (Wolf) spawn(s, 5121, EntityType.WOLF, EGG);
		wolf.setOwner(ned);
		wolf.setTamed(true);
		// Of the five hits only Bob's is cancelled, and Bob is sent the warning message.
		assertEquals("2.0 2.0 2.0 cancelled 2.0", hit(named, ned) + " " + hit(named, wolf) + " " + hit(named, ada) + " " + hit(named, bob)
				+ " " + hit(named, spawn(s, 5122, EntityType.ZOMBIE, EGG)));
		assertTrue(bob.messages.contains("§cThis is a protected mob, please don't kill it."));
		Entity painting = spawn(s, 5130, EntityType.PAINTING, EGG);
		// A painting ignores lightning but takes fire damage in full.
		assertEquals("cancelled 5.0", damage(painting, DamageCause.LIGHTNING, 5) + " " + damage(painting, DamageCause.FIRE, 5));
	}

	@Test
	void noobsAndGuestsCannotHurtPlayers() {
		World s = Host.cheeseWorld("ent_survival").w;
		Host.run("join Vic", "join Nia", "join Ada", "join Bob");
		CraftPlayer vic = Host.player("Vic");
		for (String n : new String[] { "Vic", "Nia", "Ada", "Bob" }) {
			Host.player(n).teleport(new Location(s, 5140, 64, 0));
		}
		// Each hit is judged by its own attacker: a blocked noob or guest hit does not block the next.
		vic.damage(2, Host.player("Nia"));
		vic.damage(2, Host.player("Bob"));
		// Vic stays at 20 after Nia's and Bob's hits. Ada's two hits take him to 16, with Nia's
		// hit between them blocked, and hurting himself takes him to 14.
		assertEquals(20, vic.getHealth());
		vic.damage(2, Host.player("Ada"));
		vic.damage(2, Host.player("Nia"));
		vic.damage(2, Host.player("Ada"));
		assertEquals(16, vic.getHealth());
		vic.damage(2, vic);
		assertEquals(14, vic.getHealth());
	}

	@Test
	void portalsLeadToCompanionWorlds() {
		World s = Host.cheeseWorld("ent_survival").w, k = Host.cheeseWorld("ent_kaplunk").w;
		Entity item = s.dropItem(new Location(s, 800, 64, -320), new ItemStack(Material.DIRT));
		EntityPortalEvent e = call(new EntityPortalEvent(item, item.getLocation(), new Location(s, 100, 64, -40), new CraftTravelAgent()));
		World n = Host.server().getWorld("ent_survival_nether");
		// Going from survival lands in ent_survival_nether at the same coordinates with a search
		// radius of 24. Coming back lands in ent_survival with a radius of 80.
		assertEquals(new Location(n, 100, 64, -40), e.getTo());
		assertEquals(24, ((CraftTravelAgent) e.getPortalTravelAgent()).getSearchRadius());
		assertEquals(World.Environment.NETHER, n.getEnvironment());
		e = call(new EntityPortalEvent(item, new Location(n, 100, 64, -40), new Location(n, 800, 64, -320), new CraftTravelAgent()));
		assertEquals(new Location(s, 800, 64, -320), e.getTo());
		assertEquals(80, ((CraftTravelAgent) e.getPortalTravelAgent()).getSearchRadius());
		// Into the End: the companion end world's spawn, without the travel agent.
		World end = Host.cheeseWorld("ent_other_the_end").w;
		e = call(new EntityPortalEvent(item, item.getLocation(), new Location(end, 7, 70, 7), new CraftTravelAgent()));
		World se = Host.server().getWorld("ent_survival_the_end");
		// The destination given is in ent_other_the_end, but the end world paired with the source
		// world ent_survival is used instead.
		assertEquals(se.getSpawnLocation(), e.getTo());
		assertFalse(e.getUseTravelAgent());
		// Leaving that end with no destination is cancelled.
		assertTrue(call(new EntityPortalEvent(item, se.getSpawnLocation(), null, new CraftTravelAgent())).isCancelled());
		// kaplunk has nether off.
		assertTrue(call(new EntityPortalEvent(item, new Location(k, 800, 64, 0), new Location(k, 100, 64, 0), new CraftTravelAgent())).isCancelled());
	}
}
