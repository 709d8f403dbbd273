/*
 * Checks /tp inside "world" between x 1000 and 1200. It covers jumps to players and coordinates,
 * moving others, the #secret and #match flags, landing for players who cannot fly, and teleport
 * privacy stored per player under tpTo. Positions are compared as "x,y,z" strings from pos, so
 * exact half-block offsets matter. The last test calls CheeseCommTp.command2 directly and expects
 * the same rank checks as the chat path.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ka.bob.CheeseMod.Command.CheeseCommTp;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /tp in "world" at x 1000..1200, and to the world everyday_creative (another item set).
 */
class EverydayTpTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	static void put(String name, double x, double y, double z) {
		Host.player(name).teleport(new Location(Host.server().getWorld("world"), x, y, z));
	}

	static Location at(String name) {
		return Host.player(name).getLocation();
	}

	/**
	 * Joins the three coordinates with commas in Java's double format, so 70 prints as 70.0.
	 */
	static String pos(String name) {
		return at(name).getX() + "," + at(name).getY() + "," + at(name).getZ();
	}

	@Test
	void tpToPlayersAndCoordinates() {
		Host.run("join Ada", "join Ned", "join Moe", "join Vic");
		put("Ada", 1000.5, 70, 5.5);
		put("Ned", 1050.5, 64, 0.5);
		assertTrue(Host.run("Ned: /tp Ada").contains("Ned teleported to Ada"));
		assertEquals("1000.5,70.0,5.5", pos("Ned"));
		// Relative offsets add to the current spot: 1000.5 + 5 = 1005.5 and 5.5 - 5.5 = 0.0, with
		// y kept at 70.
		Host.run("Ned: /tp ~5 ~ ~-5.5");
		assertEquals("1005.5,70.0,0.0", pos("Ned"));
		// Whole numbers are centred on the block by adding 0.5, y included (64 becomes 64.5). A
		// fractional value such as 1020.25 is kept as given, and ~ keeps z at 10.5.
		Host.run("Ned: /tp 1010 64 10");
		assertEquals("1010.5,64.5,10.5", pos("Ned"));
		Host.run("/tp Ned 1020.25 65 ~");
		assertEquals("1020.25,65.5,10.5", pos("Ned"));
		// A z of 99999999 is rejected as out of range, and the console with no player named is
		// refused.
		assertTrue(Host.run("Ned: /tp 1 2 99999999").contains("[to Ned] Error: Invalid goal coordinate specified."));
		assertTrue(Host.run("/tp 1 2 3").contains("Error: You must define a player"));
		// Moving someone else needs a mod.
		assertTrue(Host.run("Ned: /tp Vic Ada").contains("[to Ned] Error: Your rank is not high enough to teleport other players"));
		assertTrue(Host.run("Moe: /tp Ned Ada").contains("[to Ned] You have been teleported to Ada"));
		assertEquals(1000.5, at("Ned").getX());
		// #secret lands 100 above a player who can fly; #match copies the target's speed.
		Host.run("Ned: /tp Ada #secret");
		assertEquals(170, at("Ned").getY());
		Host.player("Ada").setVelocity(new Vector(1, 0, 0));
		Host.run("Ned: /tp Ada #match");
		assertEquals(new Vector(1, 0, 0), Host.player("Ned").getVelocity());
		assertEquals(70, at("Ned").getY());
		// Someone who cannot fly lands on the ground below a target high in the air.
		Host.player("Ned").setAllowFlight(false);
		put("Ned", 1050.5, 64, 0.5);
		Host.run("Ned: /tp Ada");
		assertEquals("1000.5,66.0,5.5", pos("Ned"));
		assertTrue(Host.run("Ned: /tp").contains("[to Ned] Basic Usage: /tp [toPLayer] or /tp [player] [toPlayer]"));
		assertTrue(Host.run("Ned: /tp zz").contains("[to Ned] Error: 0 players matched for 'zz'"));
		assertTrue(Host.run("Ned: /tp 1 2 3 4 5").contains("[to Ned] Error: Invalid arguments"));
		// Worlds of another item set are not joined.
		put("Ned", 1050.5, 64, 0.5);
		World creative = Host.cheeseWorld("everyday_creative").w;
		Host.player("Ada").teleport(new Location(creative, 0.5, 64, 0.5));
		assertTrue(Host.run("Ned: /tp Ada").contains("[to Ned] Ada is in world: everyday_creative"));
		assertEquals(1050.5, at("Ned").getX());
	}

	@Test
	void tpPrivacyIsKeptAndHonoured() {
		Host.run("join Ned", "join Moe", "join Vic", "join Nia", "join Guy");
		put("Vic", 1100.5, 64, 0.5);
		// "1" with no rank sets privacy to mod, saved as the player property and read again after
		// quitting and rejoining.
		assertTrue(Host.run("Vic: /tp 1").contains("[to Vic] Teleport privacy turned on [mod]."));
		assertEquals("mod", CheeseMod.getPlProperty("Vic", "tpTo"));
		// Kept over a new login.
		Host.run("quit Vic", "join Vic");
		put("Vic", 1100.5, 64, 0.5);
		assertTrue(Host.run("Ned: /tp Vic").contains("[to Ned] Vic has teleport privacy on."));
		Host.run("Moe: /tp Vic");
		assertEquals(1100.5, at("Moe").getX());
		// "normal" lowers the bar: Guy is still refused while Ned now gets through.
		Host.run("Vic: /tp 1 normal");
		assertTrue(Host.run("Guy: /tp Vic").contains("[to Guy] Vic has teleport privacy on."));
		Host.run("Ned: /tp Vic");
		assertEquals(1100.5, at("Ned").getX());
		// A rank above mod is not valid for a non-staff player, and leaves privacy off.
		assertTrue(Host.run("Vic: /tp 1 admin").contains("[to Vic] 'admin' is not valid for tp protection."));
		put("Ned", 1150.5, 64, 0.5);
		Host.run("Guy: /tp Vic");
		assertEquals(1100.5, at("Guy").getX());
		// Noobs are refused silently; guests may not set privacy.
		put("Nia", 1150.5, 64, 0.5);
		assertFalse(Host.run("Nia: /tp Vic").contains("[to Nia]"));
		assertEquals(1150.5, at("Nia").getX());
		// A guest's attempt to set privacy gets no reply, and the console cannot set privacy at
		// all.
		assertFalse(Host.run("Guy: /tp 1").contains("[to Guy]"));
		assertTrue(Host.run("/tp 0").contains("Error: Only players can use tp privacy."));
		Host.run("Vic: /tp 1");
		// Turning privacy off saves "guest" rather than removing the property.
		assertTrue(Host.run("Vic: /tp 0").contains("[to Vic] Teleport privacy turned off."));
		assertEquals("guest", CheeseMod.getPlProperty("Vic", "tpTo"));
		Host.run("Ned: /tp Vic");
		assertEquals(1100.5, at("Ned").getX());
	}

	@Test
	void coordinatesAndTheSecondHandlerCheckLikePlayerToPlayer() {
		Host.run("join Ned", "join Vic", "join Ada");
		put("Vic", 1180.5, 64, 0.5);
		put("Ada", 1190.5, 64, 0.5);
		assertTrue(Host.run("Ned: /tp Vic 1 64 1").contains("[to Ned] Error: Your rank is not high enough to teleport other players"));
		// command2 takes the sender and the arguments split as in chat. Vic stays at x 1180.5
		// because Ned cannot move other players, and an "admin" privacy level leaves tpTo at
		// guest.
		CheeseCommTp.command2(Host.player("Ned"), new String[] {"Vic", "Ada"});
		assertEquals(1180.5, at("Vic").getX());
		CheeseCommTp.command2(Host.player("Vic"), new String[] {"1", "admin"});
		assertEquals("guest", CheeseMod.getPlProperty("Vic", "tpTo"));
	}
}
