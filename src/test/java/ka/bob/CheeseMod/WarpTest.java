/*
 * Writes a world/warps.properties file and drives /warp through Host commands. A warp without a
 * rank teleports Ned to its exact coordinates. The "vault" warp, whose entry has an extra "admin"
 * field, refuses Ned but moves Ada. An unknown name reports that the warp was not found.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WarpTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void warpTeleportsWhenTheRankPasses() throws Exception {
		Host.server();
		// Each entry is name=x,y,z, and an optional fourth field gives the rank the warp needs.
		Files.write(new File("world/warps.properties").toPath(), "shop=10.5,65,-3.5\nvault=0,70,0,admin\n".getBytes("UTF-8"));
		Host.run("join Ned", "join Ada", "Ned: /warp shop");
		Location l = Host.player("Ned").getLocation();
		assertEquals(10.5, l.getX());
		assertEquals(65, l.getY());
		assertEquals(-3.5, l.getZ());
		assertTrue(Host.run("Ned: /warp vault").contains("You don't have permission to use warp 'vault'"));
		// The refusal leaves Ned where the shop warp put him.
		assertEquals(10.5, Host.player("Ned").getLocation().getX());
		assertTrue(Host.run("Ned: /warp nowhere").contains("Warp 'nowhere' not found"));
		Host.run("Ada: /warp vault");
		assertEquals(70, Host.player("Ada").getLocation().getY());
	}
}
