// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_6_R3.command.CraftCommandMap;
import org.bukkit.craftbukkit.v1_6_R3.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_6_R3.plugin.CraftPluginManager;
import org.bukkit.craftbukkit.v1_6_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

// The in-memory server: worlds are folders under the world container, players join and leave by method call,
// time advances only when tick() is called. Console output goes to System.out as given.
public class CraftServer implements Server {
	private static volatile CraftServer current;

	private final File worldContainer;
	private final CraftScheduler scheduler = new CraftScheduler();
	private final CraftPluginManager pluginManager = new CraftPluginManager(this);
	private final CraftCommandMap commandMap = new CraftCommandMap();
	private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
	private final List<CraftWorld> worlds = new CopyOnWriteArrayList<CraftWorld>();
	private final List<CraftPlayer> online = new CopyOnWriteArrayList<CraftPlayer>();
	private final Map<String, Location> lastLocations = new HashMap<String, Location>();

	public CraftServer(File worldContainer) {
		this.worldContainer = worldContainer;
		worldContainer.mkdirs();
		current = this;
		Bukkit.setServer(this);
	}

	public static CraftServer get() {
		return current;
	}

	public File getWorldContainer() {
		return worldContainer;
	}

	public CraftScheduler getScheduler() {
		return scheduler;
	}

	public CraftPluginManager getPluginManager() {
		return pluginManager;
	}

	public CraftCommandMap getCommandMap() {
		return commandMap;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	// Plug-ins

	// A plug-in jar, or a folder holding plugin.yml whose classes the host's class path (or the folder) provides.
	public Plugin loadPlugin(File jarOrClassesDir) {
		JavaPlugin plugin = pluginManager.loadPlugin(jarOrClassesDir);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	public void shutdown() {
		pluginManager.disablePlugins();
	}

	// One scheduler tick, then one tick of time in every world.
	public void tick() {
		scheduler.tick();
		for (CraftWorld world : worlds) {
			world.tickTime();
		}
	}

	// Worlds

	public synchronized CraftWorld createWorld(WorldCreator creator) {
		CraftWorld world = (CraftWorld) getWorld(creator.name());
		if (world == null) {
			new File(worldContainer, creator.name()).mkdirs();
			world = new CraftWorld(this, creator);
			worlds.add(world);
		}
		return world;
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds);
	}

	public World getWorld(String name) {
		for (CraftWorld world : worlds) {
			if (world.getName().equalsIgnoreCase(name)) {
				return world;
			}
		}
		return null;
	}

	// The main world (the first loaded) and worlds with players in them stay loaded.
	public synchronized boolean unloadWorld(World world, boolean save) {
		if (!worlds.contains(world) || worlds.get(0) == world) {
			return false;
		}
		for (CraftPlayer p : online) {
			if (p.getWorld() == world) {
				return false;
			}
		}
		return worlds.remove(world);
	}

	private CraftWorld mainWorld() {
		if (worlds.isEmpty()) {
			throw new IllegalStateException("No world is loaded");
		}
		return worlds.get(0);
	}

	// Players

	public Player[] getOnlinePlayers() {
		return online.toArray(new Player[0]);
	}

	// Exact name (ignoring case) first, else the online player whose name starts with it and is closest in length.
	public Player getPlayer(String name) {
		String lower = name.toLowerCase();
		Player found = null;
		int delta = Integer.MAX_VALUE;
		for (CraftPlayer p : online) {
			String n = p.getName().toLowerCase();
			if (n.equals(lower)) {
				return p;
			}
			if (n.startsWith(lower) && n.length() - lower.length() < delta) {
				found = p;
				delta = n.length() - lower.length();
			}
		}
		return found;
	}

	// Pre-login, login and join; the player appears at the main world's spawn, or where they left this run.
	public CraftPlayer joinPlayer(String name) {
		AsyncPlayerPreLoginEvent pre = new AsyncPlayerPreLoginEvent(name, localAddress());
		pluginManager.callEvent(pre);
		if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			System.out.println("Disconnecting " + name + ": " + pre.getKickMessage());
			return null;
		}
		for (CraftPlayer p : online) {
			if (p.getName().equalsIgnoreCase(name)) {
				kickPlayer(p, "You logged in from another location");
			}
		}
		Location saved;
		synchronized (lastLocations) {
			saved = lastLocations.get(name.toLowerCase());
		}
		Location loc = saved != null && worlds.contains(saved.getWorld()) ? saved.clone() : mainWorld().getSpawnLocation();
		CraftPlayer player = new CraftPlayer(this, name, loc);
		((CraftWorld) loc.getWorld()).addEntity(player);
		pluginManager.callEvent(new PlayerLoginEvent(player));
		online.add(player);
		PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.");
		pluginManager.callEvent(join);
		print(join.getJoinMessage());
		return player;
	}

	private static InetAddress localAddress() {
		try {
			return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	public void quitPlayer(CraftPlayer p, String quitMessage) {
		if (!online.contains(p)) {
			return;
		}
		PlayerQuitEvent quit = new PlayerQuitEvent(p, quitMessage);
		pluginManager.callEvent(quit);
		print(quit.getQuitMessage());
		synchronized (lastLocations) {
			lastLocations.put(p.getName().toLowerCase(), p.getLocation());
		}
		online.remove(p);
		((CraftWorld) p.getWorld()).removeEntity(p);
	}

	// Kick event; unless cancelled the player leaves with the kick's leave message as quit message.
	public void kickPlayer(CraftPlayer p, String reason) {
		if (!online.contains(p)) {
			return;
		}
		PlayerKickEvent kick = new PlayerKickEvent(p, reason, ChatColor.YELLOW + p.getName() + " left the game.");
		pluginManager.callEvent(kick);
		if (kick.isCancelled()) {
			return;
		}
		System.out.println(p.getName() + " lost connection: " + kick.getReason());
		quitPlayer(p, kick.getLeaveMessage());
	}

	private void print(String message) {
		if (message != null && message.length() > 0) {
			console.sendMessage(message);
		}
	}

	// Chat and commands

	public void chat(CraftPlayer p, String message) {
		Set<Player> recipients = new LinkedHashSet<Player>(online);
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, p, message, recipients);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		String line = "<" + p.getDisplayName() + "> " + event.getMessage();
		for (Player r : event.getRecipients()) {
			r.sendMessage(line);
		}
		console.sendMessage(line);
	}

	// line is the command without its leading "/".
	public boolean dispatchCommand(CommandSender sender, String line) {
		return commandMap.dispatch(sender, line);
	}

	// Completions for the last word of a command line (leading "/" optional), as the client's tab key asks for.
	public List<String> tabComplete(CommandSender sender, String line) {
		return commandMap.tabComplete(sender, line.startsWith("/") ? line.substring(1) : line);
	}
}
