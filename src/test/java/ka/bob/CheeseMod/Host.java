package ka.bob.CheeseMod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.ChatColor;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.craftbukkit.v1_6_R3.ExampleHost;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;

/**
 * The stand-in server with the plug-in, started once for all tests as the example host starts it:
 * main world "world", then the plug-in loaded through its plugin.yml. Ranks come from
 * players.properties: Ada admin, Moe mod, Vic veteran, Nia noob, Ned normal; others are guests.
 */
final class Host {
	static CraftServer server;
	static ExampleHost host;

	static synchronized CraftServer server() {
		if (server == null) {
			try {
				// Surefire runs the tests in target/test-run: start from an empty server folder.
				if (new File(".").getCanonicalFile().getName().equals("test-run")) {
					try (Stream<Path> files = Files.walk(new File(".").toPath())) {
						files.sorted(Comparator.reverseOrder()).map(Path::toFile).filter(f -> !f.getPath().equals(".")).forEach(File::delete);
					}
				}
				new File("plugins/cheesemod").mkdirs();
				Files.write(new File("plugins/cheesemod/players.properties").toPath(), "ada=5\nmoe=4\nvic=3\nnia=2\nned=1\n".getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server = new CraftServer(new File("."));
			server.createWorld(new WorldCreator("world"));
			server.loadPlugin(new File("../classes"));
			host = new ExampleHost(server);
		}
		return server;
	}

	/**
	 * Runs example-host lines and returns what they printed, without colour codes.
	 */
	static String run(String... lines) {
		server();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			for (String line : lines) {
				host.run(line);
			}
			System.setOut(old);
			String out = ChatColor.stripColor(buf.toString("UTF-8"));
			old.print(out);
			return out;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} finally {
			System.setOut(old);
		}
	}

	static CraftPlayer player(String name) {
		return (CraftPlayer) server().getPlayer(name);
	}

	/**
	 * Lets everyone online leave, alive and from the main world's spawn (a player comes back where
	 * they left), so each test starts with an empty server. /realm brings players in other worlds
	 * back with their item set.
	 */
	static void quitAll() {
		for (org.bukkit.entity.Player p : server().getOnlinePlayers()) {
			if (p.isDead()) {
				((CraftPlayer) p).respawn();
			}
			if (!p.getWorld().getName().equals("world")) {
				run(p.getName() + ": /realm world");
			}
			((CraftPlayer) p).eject();
			p.teleport(server().getWorld("world").getSpawnLocation());
			run("quit " + p.getName());
		}
	}

	/**
	 * The CheeseWorld name, loaded and registered (from its name's template) on first use.
	 */
	static CheeseWorld cheeseWorld(String name) {
		server();
		CheeseWorld cw = CheeseMod.getCheeseWorld(name);
		return cw != null ? cw : new CheeseWorld(name);
	}

	/**
	 * Spawns as the server does for the given reason (CreatureSpawnEvent for creatures) at (x, 64, 0).
	 */
	static org.bukkit.entity.Entity spawn(org.bukkit.World w, double x, org.bukkit.entity.EntityType type, org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason reason) {
		return org.bukkit.craftbukkit.v1_6_R3.entity.CraftEntity.create((org.bukkit.craftbukkit.v1_6_R3.CraftWorld) w, new org.bukkit.Location(w, x, 64, 0), type, reason);
	}

	static <T extends org.bukkit.event.Event> T call(T event) {
		server().getPluginManager().callEvent(event);
		return event;
	}



	/**
	 * Puts the player in world "world" at the place, looking along yaw (0 is +z) and pitch (90 is down).
	 */
	static void at(String name, double x, double y, double z, float yaw, float pitch) {
		player(name).teleport(new org.bukkit.Location(server().getWorld("world"), x, y, z, yaw, pitch));
	}

	static org.bukkit.World world() {
		return server().getWorld("world");
	}

	static org.bukkit.block.Block block(int x, int y, int z) {
		return world().getBlockAt(x, y, z);
	}

	static int id(int x, int y, int z) {
		return block(x, y, z).getTypeId();
	}

	static int count(org.bukkit.entity.Player p, org.bukkit.Material m) {
		int n = 0;
		for (org.bukkit.inventory.ItemStack i : p.getInventory().getContents()) {
			n += i != null && i.getType() == m ? i.getAmount() : 0;
		}
		return n;
	}

	static void write(String path, String text) throws IOException {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}
}
