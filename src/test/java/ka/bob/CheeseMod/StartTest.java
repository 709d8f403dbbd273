/*
 * Starts the server through Host and checks that the plug-in is enabled with world "world" and its
 * properties files in place, that joining and /who and /help answer, and that ranks read from
 * players properties change what /who shows.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void enablesFromPluginYmlRegistersWorldAndListenersAndAnswersWho() {
		Host.server();
		assertTrue(Host.server().getPluginManager().getPlugin("CheeseMod").isEnabled());
		assertNotNull(CheeseMod.getCheeseWorld("world"));
		assertTrue(new File("world/world.properties").isFile());
		assertTrue(new File("plugins/cheesemod/groups.properties").isFile());
		// The join message comes from the plug-in's player listener.
		assertTrue(Host.run("join Alice").contains("Alice joined the game."));
		assertTrue(Host.run("Alice: /who").contains("[to Alice] Players (1) - Alice"));
		assertTrue(Host.run("/help").contains("/chrefresh - Reloads cheesemod properties"));
	}

	@Test
	void rankComesFromPlayersProperties() {
		Host.run("join Ada", "join Ned");
		// Ada's rank of 5 is the one whose /who reply below includes a location.
		assertEquals(5, CheeseMod.rank("Ada"));
		// Admins see where a player is; others only the world.
		assertTrue(Host.run("Ada: /who Ned").contains("[to Ada] Name: Ned Loc: world"));
		assertTrue(Host.run("Ned: /who Ada").contains("[to Ned] Name: Ada World: world"));
	}
}
