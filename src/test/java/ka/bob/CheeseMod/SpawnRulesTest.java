/*
 * Checks the plug-in's creature-spawn rules in ent_survival and ent_survival_nether. Each spawn
 * goes through Host.spawn with a SpawnReason, and a refused spawn shows up as an entity that is
 * already dead; random rules are checked over hundreds of spawns against loose ranges. CheeseWorld
 * switches are flipped just around the spawns they affect and then set back, and each check uses
 * its own x column so census counts do not mix.
 */
package ka.bob.CheeseMod;

import static ka.bob.CheeseMod.Host.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftMobs;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;

class SpawnRulesTest {
	static final SpawnReason NATURAL = SpawnReason.NATURAL, EGG = SpawnReason.SPAWNER_EGG;

	// Living entities standing at x in w, counted by type (and the held item, when there is one).
	static Map<String, Integer> census(World w, int x) {
		// Keys read like COW or PIG_ZOMBIE GOLD_SWORD; dead entities and any in another block
		// column are skipped.
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (Entity e : w.getEntities()) {
			if (e instanceof LivingEntity && !e.isDead() && e.getLocation().getBlockX() == x) {
				Material held = ((LivingEntity) e).getEquipment().getItemInHand().getType();
				String k = e.getType() + (held == Material.AIR ? "" : " " + held);
				m.put(k, m.containsKey(k) ? m.get(k) + 1 : 1);
			}
		}
		return m;
	}

	@Test
	void spawnSwitchesBabiesAndSlimeDark() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World s = sw.w;
		sw.spawnPig = false;
		// With spawnPig off a natural pig is refused, but one from an egg lives.
		assertTrue(spawn(s, 5300, EntityType.PIG, NATURAL).isDead());
		assertFalse(spawn(s, 5300, EntityType.PIG, EGG).isDead());
		sw.spawnPig = true;
		sw.spawnIronGolem = false;
		sw.spawnSkeleton = false;
		// Golems that are built or sent to defend a village are both refused, as is a jockey
		// skeleton, while a spawner skeleton is kept.
		assertTrue(spawn(s, 5300, EntityType.IRON_GOLEM, SpawnReason.BUILD_IRONGOLEM).isDead());
		assertTrue(spawn(s, 5300, EntityType.IRON_GOLEM, SpawnReason.VILLAGE_DEFENSE).isDead());
		assertTrue(spawn(s, 5300, EntityType.SKELETON, SpawnReason.JOCKEY).isDead());
		assertFalse(spawn(s, 5300, EntityType.SKELETON, SpawnReason.SPAWNER).isDead());
		sw.spawnIronGolem = true;
		sw.spawnSkeleton = true;
		// spawnWitherSkeleton refuses natural wither skeletons only.
		sw.spawnWitherSkeleton = false;
		// The skeleton comes from an egg, which passes; the event is then fired directly with
		// NATURAL, which a normal skeleton passes and the same one set to WITHER fails.
		CraftMobs.CraftSkeleton sk = (CraftMobs.CraftSkeleton) spawn(s, 5300, EntityType.SKELETON, EGG);
		assertFalse(Host.call(new CreatureSpawnEvent(sk, NATURAL)).isCancelled());
		sk.setSkeletonType(Skeleton.SkeletonType.WITHER);
		assertTrue(Host.call(new CreatureSpawnEvent(sk, NATURAL)).isCancelled());
		sw.spawnWitherSkeleton = true;
		// About 2% of natural or spawner animals are babies; none from eggs.
		int natural = 0, egg = 0;
		// Half the 1000 checked sheep are natural and half from spawners; 1..59 babies allows for
		// chance around 2% of 1000, about 20.
		for (int i = 0; i < 1000; i++) {
			Entity a = spawn(s, 5301, EntityType.SHEEP, i % 2 == 0 ? NATURAL : SpawnReason.SPAWNER);
			Entity b = spawn(s, 5301, EntityType.SHEEP, EGG);
			natural += ((Ageable) a).isAdult() ? 0 : 1;
			egg += ((Ageable) b).isAdult() ? 0 : 1;
			a.remove();
			b.remove();
		}
		assertTrue(natural > 0 && natural < 60, "babies " + natural);
		assertEquals(0, egg);
		// slimeDark: natural slimes only where light is 7 or less.
		sw.slimeDark = true;
		// With slimeDark on, a natural slime from Host.spawn dies and an egg one lives, while one
		// made natural at y 40 through CraftEntity.create survives.
		assertTrue(spawn(s, 5302, EntityType.SLIME, NATURAL).isDead());
		assertFalse(spawn(s, 5302, EntityType.SLIME, EGG).isDead());
		Entity dark = org.bukkit.craftbukkit.v1_6_R3.entity.CraftEntity.create((org.bukkit.craftbukkit.v1_6_R3.CraftWorld) s,
				new org.bukkit.Location(s, 5302, 40, 0), EntityType.SLIME, NATURAL);
		assertFalse(dark.isDead());
		sw.slimeDark = false;
		assertFalse(spawn(s, 5302, EntityType.SLIME, NATURAL).isDead());
	}

	@Test
	void creeperReplacementAndDoom() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World s = sw.w;
		// A quarter of natural creepers become something else, mostly gold-sword pig zombie groups.
		int alive = 0;
		// Of 200 natural creepers about a quarter are replaced, so 111..189 survivors pass; the
		// census must count exactly those survivors as creepers and show over 10 gold-sword pig
		// zombies.
		for (int i = 0; i < 200; i++) {
			alive += spawn(s, 5310, EntityType.CREEPER, NATURAL).isDead() ? 0 : 1;
		}
		Map<String, Integer> m = census(s, 5310);
		assertEquals(alive, (int) m.get("CREEPER"));
		assertTrue(alive > 110 && alive < 190, "creepers " + alive);
		assertTrue(m.get("PIG_ZOMBIE GOLD_SWORD") > 10, m.toString());
		// With creepers and all replacements off no natural creeper shows up in any form.
		sw.spawnCreeper = sw.spawnPigZombie = sw.spawnPigSkel = sw.spawnGiant = false;
		for (int i = 0; i < 100; i++) {
			spawn(s, 5320, EntityType.CREEPER, NATURAL);
		}
		sw.spawnCreeper = sw.spawnPigZombie = sw.spawnPigSkel = sw.spawnGiant = true;
		assertTrue(census(s, 5320).isEmpty());
		// creeperDoom: a creeper of any spawn reason blows up (power 3) after that many ticks.
		sw.creeperDoom = 40;
		s.getBlockAt(5330, 64, 2).setType(Material.STONE);
		Entity c = spawn(s, 5330, EntityType.CREEPER, EGG);
		sw.creeperDoom = 0;
		Host.run("tick 39");
		assertFalse(c.isDead());
		Host.run("tick");
		assertTrue(c.isDead());
		assertEquals(Material.AIR, s.getBlockAt(5330, 64, 2).getType());
		// One killed before then leaves no explosion behind.
		sw.creeperDoom = 40;
		s.getBlockAt(5335, 64, 2).setType(Material.STONE);
		// Removed at once, this creeper never explodes, so the stone at (5335,64,2) is still there
		// after 40 ticks.
		spawn(s, 5335, EntityType.CREEPER, EGG).remove();
		sw.creeperDoom = 0;
		Host.run("tick 40");
		assertEquals(Material.STONE, s.getBlockAt(5335, 64, 2).getType());
	}

	@Test
	void netherSkeletonsAndPlainsCows() {
		World s = Host.cheeseWorld("ent_survival").w, n = Host.cheeseWorld("ent_survival_nether").w;
		for (int i = 0; i < 400; i++) {
			spawn(n, 5340, EntityType.PIG_ZOMBIE, NATURAL);
			spawn(s, 5350, EntityType.CHICKEN, NATURAL);
			spawn(s, 5360, EntityType.PIG_ZOMBIE, NATURAL);
		}
		Map<String, Integer> nether = census(n, 5340), plains = census(s, 5350);
		// All 400 nether pig zombies end as either gold-sword skeletons or gold-sword pig zombies,
		// with 1..49 skeletons; 1..49 of the plains chickens come out as cows.
		assertTrue(nether.get("SKELETON GOLD_SWORD") > 0 && nether.get("SKELETON GOLD_SWORD") < 50, nether.toString());
		assertEquals(400, nether.get("SKELETON GOLD_SWORD") + nether.get("PIG_ZOMBIE GOLD_SWORD"));
		assertTrue(plains.get("COW") > 0 && plains.get("COW") < 50, plains.toString());
		// Outside *_nether worlds pig zombies stay.
		assertEquals(400, (int) census(s, 5360).get("PIG_ZOMBIE GOLD_SWORD"));
	}
}
