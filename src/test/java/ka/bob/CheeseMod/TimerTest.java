/*
 * Drives the plug-in's two timed tasks by calling them directly instead of waiting for the
 * scheduler. The regen test sets health, world heal amounts and an idle timestamp, then checks the
 * results after a Host "tick". The site test points siteUrl at a local HttpServer and records the
 * query each request carries. Each test ends with Host.quitAll.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class TimerTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void regenHealsByTheWorldsAmountAndKicksTheIdle() {
		Host.server();
		CheeseWorld calm = new CheeseWorld("pl_calm");
		// With a heal amount of 0, Nia, who is moved into this world, must stay at 10 health.
		calm.healAmount = 0;
		Host.run("join Ned", "join Vic", "join Nia");
		Host.player("Ned").setHealth(10);
		// Starting at 19.5 and ending at exactly 20 shows that healing stops at 20 instead of
		// adding a full amount.
		Host.player("Vic").setHealth(19.5);
		Host.player("Nia").teleport(new Location(calm.w, 0, 64, 0));
		Host.player("Nia").setHealth(10);
		// The stored timestamp is one unit older than afkLimit allows, so Ned counts as idle and
		// is kicked instead of healed.
		Host.player("Ned").setMetadata("afk", new FixedMetadataValue(CheeseMod.plugin, CheeseCommand.timestamp() - CheeseProperties.afkLimit - 1));
		CheeseMod.plugin.regen();
		// The heal and kick results are read only after this tick, and the kick and disconnect
		// lines are taken from the tick's output.
		String out = Host.run("tick");
		assertEquals(20, Host.player("Vic").getHealth());
		assertEquals(10, Host.player("Nia").getHealth());
		assertTrue(out.contains("Ned was kicked for inactivity.\nNed lost connection: You were inactive for 60 minutes."));
		assertNull(Host.player("Ned"));
		Host.player("Nia").teleport(Host.server().getWorld("world").getSpawnLocation());
	}

	@Test
	void siteSendsTheOnlineNamesWhenSet() throws Exception {
		// The handler runs on the HttpServer's own threads while the test reads the list, so a
		// concurrent list is used.
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress() when
		// the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			asked.add(x.getRequestURI().getRawQuery());
			// A length of -1 sends the 200 status with no body.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		http.start();
		// siteUrl is a shared static, so it is saved here and restored in the finally block even
		// when an assertion fails.
		String url = CheeseProperties.siteUrl;
		try {
			Host.run("join Ned", "join Vic");
			// An empty URL must produce no request at all.
			CheeseProperties.siteUrl = "";
			CheeseMod.plugin.site();
			assertEquals(0, asked.size());
			// The URL ends in "?", so the plug-in's "p=..." becomes the query, and the comma
			// joining "Ned,Vic" arrives encoded as "Ned%2CVic".
			CheeseProperties.siteUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/s?";
			CheeseMod.plugin.site();
			// The list is read without waiting, so this relies on site() finishing its request
			// before it returns.
			assertEquals("p=Ned%2CVic", asked.get(0));
		} finally {
			CheeseProperties.siteUrl = url;
			http.stop(0);
		}
	}
}
