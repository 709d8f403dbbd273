package ka.bob.CheeseMod;

import static ka.bob.CheeseMod.BlockRulesTest.join;
import static ka.bob.CheeseMod.BlockRulesTest.set;
import static ka.bob.CheeseMod.BlockRulesTest.sign;
import static ka.bob.CheeseMod.BlockRulesTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Sign creation, circuit signs run by redstone, and /block spread. World "world" at x 4100..4299, own world blk_surv.
 */
class SignCircuitTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	// A circuit sign at (x,64,z) with a redstone block at z+1 to power it.
	static Block circuit(World w, int x, int z, String... lines) {
		// Needs at least four lines, since all four are written; the sign goes at y 64 as id 63.
		Block b = set(w, x, 64, z, 63, 0);
		Sign s = (Sign) b.getState();
		for (int i = 0; i < 4; i++) {
			s.setLine(i, lines[i]);
		}
		// Lines set on the state reach the block only when update is called.
		s.update();
		return b;
	}

	static void power(Block sign, boolean on) {
		set(sign.getWorld(), sign.getX(), 64, sign.getZ() + 1, on ? 152 : 0, 0);
		// The physics event on the sign is what makes the circuit look at its power again after
		// the block at z+1 changes.
		Host.call(new BlockPhysicsEvent(sign, 0));
	}

	static String last(String player) {
		List<String> m = Host.player(player).messages;
		// Throws if the player has no messages yet.
		return ChatColor.stripColor(m.get(m.size() - 1));
	}

	static String line(Block b, int i) {
		return ((Sign) b.getState()).getLine(i);
	}

	@Test
	void signCreationRules() throws Exception {
		join("Ned", "Moe");
		// Ned's [Realm] sign is cancelled and its block removed, while Moe's identical sign
		// stands.
		assertTrue(sign("Ned", set(4100, 64, 0, 63), "", "[Realm]", "x", "").isCancelled());
		assertEquals(Material.AIR, type(4100, 64, 0));
		assertFalse(sign("Moe", set(4100, 64, 0, 63), "", "[Realm]", "x", "").isCancelled());
		// S4, S5 and S8 are for staff, however line 1 is written.
		for (String l : new String[] { "S4", "s5", "S8-1" }) {
			assertTrue(sign("Ned", set(4101, 64, 0, 63), "[-]", l, "3", "").isCancelled(), l);
			// The message takes the character after S, so S8-1 reports S8.
			assertEquals("Only staff can create S" + l.charAt(1) + " signs.", last("Ned"));
		}
		assertFalse(sign("Moe", set(4101, 64, 0, 63), "[-]", "S4", "3", "").isCancelled());
		assertTrue(sign("Ned", set(4102, 64, 0, 63), "[-]", "S0", "3", "20-0-7").isCancelled());
		assertFalse(sign("Ned", set(4102, 64, 0, 63), "[-]", "S0", "3", "20").isCancelled());
		// S15-1 naming ghast is refused and S15 with pig accepted; only the accepted text reaches
		// the log.
		assertTrue(sign("Ned", set(4103, 64, 0, 63), "[-]", "S15-1", "ghast", "3").isCancelled());
		assertFalse(sign("Ned", set(4103, 64, 0, 63), "[-]", "S15", "pig", "3").isCancelled());
		String log = new String(Files.readAllBytes(new File("plugins/cheesemod/logs/log_other.txt").toPath()), "UTF-8");
		assertTrue(log.contains("Ned set sign text: [-] S15 pig 3 at world (4103, 64, 0)"));
		assertFalse(log.contains("ghast 3 at world (4103"));
	}

	@Test
	void s0CircuitPlacesOnPowerAndRevertsATickAfterPowerGoes() throws Exception {
		Block s = circuit(Host.world(), 4110, 0, "[-]", "S0", "3", "20");
		power(s, true);
		assertEquals("[+]", line(s, 0));
		assertEquals(Material.GLASS, type(4110, 67, 0));
		// Losing power sets [-] at once, but the glass stays until the next tick.
		power(s, false);
		assertEquals("[-]", line(s, 0));
		assertEquals(Material.GLASS, type(4110, 67, 0));
		Host.run("tick");
		assertEquals(Material.AIR, type(4110, 67, 0));
		// Offsets beyond 10 only go up or down; circuits do not run in survival worlds.
		Block far = circuit(Host.world(), 4112, 0, "[-]", "S0-1", "20", "20");
		power(far, true);
		assertEquals(Material.AIR, type(4132, 64, 0));
		// blk_surv has survival=on, and there the sign keeps [-] and places nothing.
		World surv = BlockRulesTest.world("blk_surv", "survival=on");
		Block off = circuit(surv, 10, 10, "[-]", "S0", "3", "20");
		power(off, true);
		assertEquals("[-]", line(off, 0));
		assertEquals(Material.AIR, type(surv, 10, 67, 10));
	}

	@Test
	void teleportCounterMessageAndCleanupCircuits() throws Exception {
		Files.write(new File("world/warps.properties").toPath(), "blkv=4150,71,0,admin\n".getBytes("UTF-8"));
		join("Ned", "Ada");
		// S4: mobs go to spawn at once, players a tick later.
		Block s4 = circuit(Host.world(), 4120, 0, "[-]", "S4", "3", "");
		Host.player("Ned").teleport(new Location(Host.world(), 4120.5, 65, 0.5));
		Entity pig = Host.world().spawnEntity(new Location(Host.world(), 4120.5, 66, 0.5), EntityType.PIG);
		power(s4, true);
		// The pig is already at spawn x 0, while Ned stays at 4120 until the tick.
		assertEquals(0, pig.getLocation().getBlockX());
		assertEquals(4120, Host.player("Ned").getLocation().getBlockX());
		Host.run("tick");
		assertEquals(0, Host.player("Ned").getLocation().getBlockX());
		pig.remove();
		// S5: the warp's rank is checked for players only.
		Block s5 = circuit(Host.world(), 4122, 0, "[-]", "S5", "blkv", "3");
		Host.player("Ned").teleport(new Location(Host.world(), 4122.5, 65, 0.5));
		Host.player("Ada").teleport(new Location(Host.world(), 4122.5, 65, 0.5));
		power(s5, true);
		Host.run("tick");
		assertEquals(4122, Host.player("Ned").getLocation().getBlockX());
		assertEquals(4150, Host.player("Ada").getLocation().getBlockX());
		// S11 adds line 3 to the number on the target sign each time power comes.
		Block s11 = circuit(Host.world(), 4124, 0, "[-]", "S11-2", "-2", "5");
		Block count = circuit(Host.world(), 4124, -2, "", "7", "", "");
		power(s11, true);
		power(s11, false);
		power(s11, true);
		assertEquals("17", line(count, 1));
		// S12 sends the target sign's text to players above; S8 with no such player tells them so.
		circuit(Host.world(), 4126, 2, "Hello ", "there", "", "");
		Host.player("Ned").teleport(new Location(Host.world(), 4126.5, 65, 0.5));
		// Offset 2 picks the sign at z 2, and its first two lines are joined into Hello there.
		power(circuit(Host.world(), 4126, 0, "[-]", "S12-2", "2", "3"), true);
		assertEquals("[Sign] Hello there", last("Ned"));
		Host.player("Ned").teleport(new Location(Host.world(), 4128.5, 65, 0.5));
		power(circuit(Host.world(), 4128, 0, "[-]", "S8", "Nobody", "3"), true);
		assertEquals("Nobody can't be warped to right now.", last("Ned"));
		// S13 removes items, arrows and primed TNT, not mobs.
		Block s13 = circuit(Host.world(), 4130, 0, "[-]", "S13", "5", "");
		Entity tnt = Host.world().spawnEntity(new Location(Host.world(), 4131, 65, 0), EntityType.PRIMED_TNT);
		pig = Host.world().spawnEntity(new Location(Host.world(), 4131, 65, 0), EntityType.PIG);
		// Power removes the primed TNT and leaves the pig alive.
		power(s13, true);
		assertTrue(tnt.isDead());
		assertFalse(pig.isDead());
		pig.remove();
	}

	@Test
	void blockSpreadFillsAClosedRoomOneBlockEachTwoTicks() {
		join("Ada", "Ned");
		World w = Host.world();
		// A 5*4*5 stone shell whose inside is x 4141..4143, y 101..102, z 1..3: 3*2*3 = 18 empty
		// cells.
		for (int x = 4140; x <= 4144; x++) {
			for (int y = 100; y <= 103; y++) {
				for (int z = 0; z <= 4; z++) {
					set(w, x, y, z, x == 4140 || x == 4144 || y == 100 || y == 103 || z == 0 || z == 4 ? 1 : 0, 0);
				}
			}
		}
		// Ada stands inside, looking straight down (pitch 90).
		Host.player("Ada").teleport(new Location(w, 4142.5, 101, 2.5, 0, 90));
		// A number that is not a block is refused, and Ned gets no such command.
		assertTrue(Host.run("Ada: /block spread 280").contains("Error: 280 is not a block."));
		assertTrue(Host.run("Ned: /block spread glass").contains("Invalid command"));
		// One glass each two ticks gives five by tick 9, counted over a box one wider than the
		// room on every side so any leak would count.
		Host.run("Ada: /block spread glass", "tick 9");
		int glass = 0;
		for (int x = 4139; x <= 4145; x++) {
			for (int y = 99; y <= 104; y++) {
				for (int z = -1; z <= 5; z++) {
					glass += type(w, x, y, z) == Material.GLASS ? 1 : 0;
				}
			}
		}
		assertEquals(5, glass);
		// Sixty more ticks fill all 18 inside cells and put no glass outside.
		Host.run("tick 60");
		glass = 0;
		for (int x = 4139; x <= 4145; x++) {
			for (int y = 99; y <= 104; y++) {
				for (int z = -1; z <= 5; z++) {
					glass += type(w, x, y, z) == Material.GLASS ? 1 : 0;
				}
			}
		}
		assertEquals(18, glass);
		// Once the room is full, nothing is left in the listener's spread collection.
		assertTrue(CheeseModBlockListener.spread.isEmpty());
	}
}
