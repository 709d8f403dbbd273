/*
 * Checks /time in everyday_time: setting, adding, named times, reading the clock and freezing it.
 * Vic may use the command, Ned may not, and the console must name the world as the last argument
 * while a player acts on the world they stand in. The freeze test checks both the daylight-cycle
 * game rule and the timeFreeze property in the world's CheeseWorld config, advancing the server
 * with "tick 50".
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /time in the world everyday_time (and everyday_survival, where time changes are off).
 */
class EverydayTimeTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void timeSetsAddsAndChecksTheSendersOrANamedWorld() {
		World w = Host.cheeseWorld("everyday_time").w;
		Host.run("join Vic", "join Ned");
		Host.player("Vic").teleport(new Location(w, 0.5, 64, 0.5));
		Host.player("Ned").teleport(new Location(w, 0.5, 64, 0.5));
		Host.run("Vic: /time set 6500");
		// Ticks map to a clock where 0 is 6:00 AM and 1000 ticks is one hour: 6500 is 6 + 6.5
		// hours, 12:30 PM, and 18000 is midnight.
		assertTrue(Host.run("Vic: /time check").contains("[to Vic]  Current Time: 12:30 PM (6500)"));
		Host.run("Vic: /time midnight");
		assertTrue(Host.run("Vic: /time check").contains("Current Time: 12:00 AM (18000)"));
		Host.run("Vic: /time add 1000");
		assertEquals(19000, w.getTime());
		Host.run("Vic: /time add -1000");
		assertEquals(18000, w.getTime());
		// "night" alone and "set night" give different values, 12700 and 12500.
		Host.run("Vic: /time night");
		assertEquals(12700, w.getTime());
		Host.run("Vic: /time set night");
		assertEquals(12500, w.getTime());
		// 30000 is past the 24000-tick day, and the time stays at 12500.
		Host.run("Vic: /time set 30000");
		assertEquals(12500, w.getTime());
		// A bare /time from a player resets the clock to 0.
		Host.run("Vic: /time");
		assertEquals(0, w.getTime());
		// The console names the world last.
		Host.run("/time set 6000 everyday_time");
		assertEquals(6000, w.getTime());
		assertTrue(Host.run("/time check everyday_time").contains(" Current Time: 12:00 PM (6000)"));
		assertTrue(Host.run("Vic: /time check nowhere").contains("[to Vic] Error: Invalid world name 'nowhere'"));
		assertTrue(Host.run("/time set day nowhere").contains("Error: Invalid world name 'nowhere'"));
		assertTrue(Host.run("/time").contains("Error: You must define a world"));
		assertTrue(Host.run("Vic: /time set").contains("[to Vic] Error: You did not define a time"));
		assertTrue(Host.run("Vic: /time 1 2 3 4").contains("[to Vic] Error: Wrong arguments for /time."));
		// Ned lacks permission, so the 6000 set by the console is unchanged.
		assertTrue(Host.run("Ned: /time day").contains("[to Ned] You don't have permission to use /time."));
		assertEquals(6000, w.getTime());
		Host.player("Vic").teleport(Host.cheeseWorld("everyday_survival").w.getSpawnLocation());
		assertTrue(Host.run("Vic: /time day").contains("[to Vic] Error: /time cannot be used in this world."));
	}

	@Test
	void timeFreezeStopsTheClockAndIsSaved() {
		CraftWorld w = (CraftWorld) Host.cheeseWorld("everyday_time").w;
		CheeseWorld cw = CheeseMod.getCheeseWorld("everyday_time");
		Host.run("join Vic");
		Host.player("Vic").teleport(new Location(w, 0.5, 64, 0.5));
		Host.run("Vic: /time set 1000");
		assertTrue(Host.run("Vic: /time freeze").contains("[to Vic] Time frozen"));
		assertEquals("false", w.getGameRuleValue("doDaylightCycle"));
		// The property holds the full world time as text; unfreezing sets it to the empty string.
		assertEquals(w.getFullTime() + "", CheeseMod.getProperty("timeFreeze", cw.chp));
		// Fifty ticks pass with no change while frozen; after unfreezing, the same fifty ticks
		// move 1000 to 1050.
		Host.run("tick 50");
		assertEquals(1000, w.getTime());
		assertTrue(Host.run("Vic: /time freeze everyday_time").contains("[to Vic] Time unfrozen"));
		assertEquals("true", w.getGameRuleValue("doDaylightCycle"));
		assertEquals("", CheeseMod.getProperty("timeFreeze", cw.chp));
		Host.run("tick 50");
		assertEquals(1050, w.getTime());
	}
}
