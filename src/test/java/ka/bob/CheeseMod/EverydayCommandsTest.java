/*
 * Drives the everyday chat commands end to end through Host and checks the text each sender
 * receives, plus the resulting world or player state. Each command is sent either as a named
 * player ("Ned: /help") or from the console ("/help"). Players are placed with put before any
 * command whose outcome depends on world or position. The checks rely on rank differences between
 * the joined names: Vic passes the veteran check for /storm, Moe acts as a mod and Nia as a noob.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /help, /craft, /who, /pm, /storm, /spawn and /gamemode, in "world" at x 1000..1200 and in the
 * worlds everyday, everyday_survival and everyday_creative.
 */
class EverydayCommandsTest {
	@AfterEach
	void leave() {
		// Without this, players joined in one test would still be online in the next, changing the
		// /who count and what a partial name such as "d" matches.
		Host.quitAll();
	}


	/**
	 * Host.player must find the name, so call this only after the matching "join" line.
	 */
	static void put(String name, World w, double x, double y, double z) {
		Host.player(name).teleport(new Location(w, x, y, z));
	}

	@Test
	void helpDependsOnTheWorldAndTheSender() {
		Host.run("join Ned");
		// In "world" the help lists /kit and /tp but not /realm; in everyday_survival the same
		// sender gets a shorter survival list without /spawn, /kit or /tp.
		String out = Host.run("Ned: /help");
		assertTrue(out.contains("[to Ned] /kit [item] - Gives preset items, just /kit for a list"));
		assertTrue(out.contains("[to Ned] /tp [player] - Teleport to a player"));
		assertFalse(out.contains("/realm"));
		put("Ned", Host.cheeseWorld("everyday_survival").w, 0.5, 64, 0.5);
		out = Host.run("Ned: /help");
		assertTrue(out.contains("[to Ned] Most commands are disabled in this survival world."));
		assertTrue(out.contains("[to Ned] /pm [player] [message] - Sends a private message"));
		assertFalse(out.contains("/spawn") || out.contains("/kit") || out.contains("/tp"));
		// A player asking for a help topic gets nothing addressed to them. The console gets a line
		// saying the topic is unsupported, and its plain /help lists entries such as /kick.
		assertFalse(Host.run("Ned: /help x").contains("[to Ned]"));
		assertTrue(Host.run("/help").contains("/kick [name] - Kicks an online player"));
		assertTrue(Host.run("/help x").contains("This help feature is not supported at this time."));
	}

	@Test
	void craftOpensAWorkbenchWhereTheWorldAllowsIt() {
		Host.run("join Ned");
		// The default world refuses /craft and opens nothing; in everyday_creative the same
		// command opens the workbench, whose inventory name is container.crafting.
		assertTrue(Host.run("Ned: /craft").contains("[to Ned] Error: /craft cannot be used in this world"));
		assertNull(Host.player("Ned").openInventoryName);
		put("Ned", Host.cheeseWorld("everyday_creative").w, 0.5, 64, 0.5);
		Host.run("Ned: /craft");
		assertEquals("container.crafting", Host.player("Ned").openInventoryName);
		assertTrue(Host.run("/craft").contains("Only players can use the craft command"));
	}

	@Test
	void whoListsPlayersAndShowsOneWithIdleTime() {
		Host.run("join Ada", "join Ned");
		assertTrue(Host.run("Ned: /who").contains("[to Ned] Players (2) - Ada, Ned"));
		put("Ned", Host.server().getWorld("world"), 1001.5, 70, 2.5);
		// Lowercase "ned" still finds Ned, so the name match ignores case, and with no afk
		// metadata the answer has no Afk part.
		assertFalse(Host.run("Ada: /who ned").contains("Afk"));
		// The afk value is a timestamp 600 seconds in the past, which gives the "Afk for 10
		// minutes" below; the location 1001.5, 70, 2.5 is reported as whole blocks (1001, 70, 2).
		Host.player("Ned").setMetadata("afk", new FixedMetadataValue(CheeseMod.plugin, CheeseCommand.timestamp() - 600));
		assertTrue(Host.run("Ada: /who ned").contains("[to Ada] Name: Ned Loc: world (1001, 70, 2) Afk for 10 minutes."));
		assertTrue(Host.run("/who Ned").contains("Name: Ned Loc: world (1001, 70, 2)"));
		assertTrue(Host.run("Ned: /who zz").contains("[to Ned] User 'zz' not found."));
		// "d" occurs in both Ada and Ned, so the partial match is ambiguous, while "zz" matches
		// nobody.
		assertTrue(Host.run("Ned: /who d").contains("[to Ned] Too many users found for 'd'."));
		assertTrue(Host.run("Ned: /who Ada Ned").contains("[to Ned] Error: Wrong arguments for /who."));
	}

	@Test
	void pmReachesThePlayerOrTheConsole() {
		Host.run("join Ada", "join Ned");
		String out = Host.run("Ned: /pm Ada hello there");
		// Both the sender and the receiver get a line, each ending with a space after the message
		// text.
		assertTrue(out.contains("[to Ned] Sent(Ada): hello there "));
		assertTrue(out.contains("[to Ada] PM(Ned): hello there "));
		// The target "console" sends to the console output, shown as a line starting "PM(Ned)"
		// with no "[to ...]" prefix; from the console the sender name is CONSOLE.
		out = Host.run("Ned: /pm console hi");
		assertTrue(out.contains("[to Ned] Sent(CONSOLE): hi "));
		assertTrue(out.contains("\nPM(Ned): hi "));
		assertTrue(Host.run("/pm ned up").contains("[to Ned] PM(CONSOLE): up "));
		assertTrue(Host.run("Ned: /pm zz hi").contains("[to Ned] Error: No users matched"));
		assertTrue(Host.run("Ned: /pm d hi").contains("[to Ned] Error: Too many users matched."));
	}

	@Test
	void stormStartsAndClearsForVeterans() {
		CraftWorld w = (CraftWorld) Host.cheeseWorld("everyday").w;
		Host.run("join Vic", "join Ned");
		put("Vic", w, 0.5, 64, 0.5);
		put("Ned", w, 0.5, 64, 0.5);
		// A lone number sets rain for that many ticks without thunder. A first word plus a number,
		// as in "x 700", also thunders, with both durations set to 700.
		Host.run("Vic: /storm 500");
		assertTrue(w.hasStorm());
		assertFalse(w.isThundering());
		assertEquals(500, w.getWeatherDuration());
		Host.run("Vic: /storm x 700");
		assertTrue(w.hasStorm() && w.isThundering());
		assertEquals(700, w.getWeatherDuration());
		assertEquals(700, w.getThunderDuration());
		// Below veteran nothing happens, silently.
		assertFalse(Host.run("Ned: /storm").contains("[to Ned]"));
		assertTrue(w.isThundering());
		// Bare /storm while a storm runs clears rain and thunder together.
		Host.run("Vic: /storm");
		assertFalse(w.hasStorm() || w.isThundering());
		Host.run("Vic: /storm start");
		assertTrue(w.hasStorm());
		// "start" picks random durations: rain from 11000 to 170999 ticks, and thunder, if any, at
		// least 11000 and no longer than the rain.
		assertTrue(w.getWeatherDuration() >= 11000 && w.getWeatherDuration() < 171000);
		assertTrue(!w.isThundering() || w.getThunderDuration() >= 11000 && w.getThunderDuration() <= w.getWeatherDuration());
		// Clears the random storm again before the argument checks.
		Host.run("Vic: /storm");
		assertTrue(Host.run("Vic: /storm 1 2 3").contains("[to Vic] Error: Wrong arguments for /storm."));
		// The console is refused outright, and everyday_survival refuses /storm even for Vic.
		assertTrue(Host.run("/storm").contains("Error: Only players and command blocks can use /storm"));
		put("Vic", Host.cheeseWorld("everyday_survival").w, 0.5, 64, 0.5);
		assertTrue(Host.run("Vic: /storm").contains("[to Vic] Error: /storm cannot be used in this world."));
	}

	@Test
	void spawnSendsYourselfOrANearbyPlayer() {
		World w = Host.server().getWorld("world");
		Host.run("join Ned", "join Vic", "join Moe", "join Nia");
		put("Ned", w, 1100.5, 64, 0.5);
		// With no argument the sender goes to the world spawn, compared on the X block.
		Host.run("Ned: /spawn");
		assertEquals(w.getSpawnLocation().getBlockX(), Host.player("Ned").getLocation().getBlockX());
		put("Ned", w, 1100.5, 64, 0.5);
		put("Vic", w, 1100.5, 64, 150.5);
		// Vic at z 150.5 and Ned at z 0.5 are 150 blocks apart, over the 100-block limit, so Ned
		// stays at x 1100. At z 50.5 the gap is 50 and the send works, messaging both players.
		assertTrue(Host.run("Vic: /spawn Ned").contains("[to Vic] Error: You must be within 100 blocks of someone to send them to spawn."));
		assertEquals(1100, Host.player("Ned").getLocation().getBlockX());
		put("Vic", w, 1100.5, 64, 50.5);
		String out = Host.run("Vic: /spawn Ned");
		assertTrue(out.contains("[to Ned] Vic sent you to the spawn.") && out.contains("[to Vic] Ned sent to spawn."));
		assertEquals(w.getSpawnLocation().getBlockZ(), Host.player("Ned").getLocation().getBlockZ());
		// Mods may send anyone from anywhere; noobs may send nobody.
		put("Ned", w, 1100.5, 64, 0.5);
		put("Moe", w, 1200.5, 64, 190.5);
		// Moe is about 215 blocks from Ned (100 on x, 190 on z) and still succeeds.
		assertTrue(Host.run("Moe: /spawn Ned").contains("[to Ned] Moe sent you to the spawn."));
		assertTrue(Host.run("Nia: /spawn Ned").contains("[to Nia] Error: Noobs can't use /spawn [user]"));
		// The console gets usage text instead of moving anyone, two names are refused, and a
		// target in everyday_survival is refused with that world's message.
		assertTrue(Host.run("/spawn").contains("Usage: /spawn [player]"));
		assertTrue(Host.run("Ned: /spawn Ned Vic").contains("[to Ned] Error: Wrong arguments for /spawn."));
		put("Ned", Host.cheeseWorld("everyday_survival").w, 0.5, 64, 0.5);
		assertTrue(Host.run("/spawn Ned").contains("Error: /spawn cannot be used in this world."));
	}

	@Test
	void gamemodeIsForModsInWorldsThatAllowIt() {
		Host.run("join Ned", "join Moe");
		put("Ned", Host.server().getWorld("world"), 1100.5, 64, 0.5);
		put("Moe", Host.server().getWorld("world"), 1100.5, 64, 0.5);
		// At the same spot Ned is refused, while Moe's bare /gamemode toggles to creative and then
		// back to survival.
		assertTrue(Host.run("Ned: /gamemode").contains("[to Ned] Error: World world doesn't allow mode changing"));
		Host.run("Moe: /gamemode");
		assertEquals(GameMode.CREATIVE, Host.player("Moe").getGameMode());
		Host.run("Moe: /gamemode");
		assertEquals(GameMode.SURVIVAL, Host.player("Moe").getGameMode());
		// "c" and "1" both mean creative. Switching Ned also grants flight, and asking again
		// reports he is already in that mode.
		assertTrue(Host.run("Moe: /gamemode c Ned").contains("[to Ned] Moe has switched you to creative mode."));
		assertTrue(Host.player("Ned").getAllowFlight());
		assertTrue(Host.run("Moe: /gamemode 1 Ned").contains("[to Moe] Ned is already in creative mode."));
		Host.run("Moe: /gamemode a");
		assertEquals(GameMode.ADVENTURE, Host.player("Moe").getGameMode());
		// From adventure, a bare /gamemode has nothing to toggle to and is rejected.
		assertTrue(Host.run("Moe: /gamemode").contains("[to Moe] Error: Invalid arguments or gamemode"));
		assertTrue(Host.run("Moe: /gamemode 1 Ned Moe").contains("[to Moe] Error: Wrong arguments for /gamemode."));
		// The console must name a player; "s" and "survival" are both accepted for survival.
		assertTrue(Host.run("/gamemode").contains("Error: You must define a player"));
		Host.run("/gamemode s Ned", "/gamemode survival Moe");
		assertEquals(GameMode.SURVIVAL, Host.player("Ned").getGameMode());
		assertEquals(GameMode.SURVIVAL, Host.player("Moe").getGameMode());
		put("Moe", Host.cheeseWorld("everyday_survival").w, 0.5, 64, 0.5);
		// In everyday_survival even Moe is refused.
		assertTrue(Host.run("Moe: /gamemode 1").contains("[to Moe] Error: World everyday_survival doesn't allow mode changing"));
	}
}
