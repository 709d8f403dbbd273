// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

// Example host: starts the stand-in server in the current folder with the main world "world", loads the plug-in jar
// named on the command line, then runs the lines of standard input:
//   /<label> <args>                 the console runs a command
//   join <name> | quit <name>       a player logs in or leaves
//   <name>: /<label> <args>         the player runs a command
//   <name>: <text>                  the player chats
//   <name> place <x> <y> <z> <material>, <name> break <x> <y> <z>, <name> click <x> <y> <z>
//   tick [n]                        n scheduler ticks (default 1)
// Blank lines and lines starting with # are skipped. At the end of input the plug-ins are disabled.
public final class ExampleHost {
	private final CraftServer server;

	public ExampleHost(CraftServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: java " + ExampleHost.class.getName() + " <plug-in jar>");
			System.exit(2);
		}
		CraftServer server = new CraftServer(new File("."));
		server.createWorld(new WorldCreator("world"));
		server.loadPlugin(new File(args[0]));
		ExampleHost host = new ExampleHost(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				host.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.shutdown();
		System.exit(0);
	}

	public void run(String line) {
		String[] w = line.split("\\s+");
		if (line.startsWith("/")) {
			server.dispatchCommand(server.getConsoleSender(), line.substring(1));
		} else if (w[0].equals("tick") && w.length <= 2) {
			int n = w.length == 2 ? Integer.parseInt(w[1]) : 1;
			for (int i = 0; i < n; i++) {
				server.tick();
			}
		} else if (w[0].equals("join") && w.length == 2) {
			server.joinPlayer(w[1]);
		} else if (w[0].equals("quit") && w.length == 2) {
			CraftPlayer p = player(w[1]);
			if (p != null) {
				server.quitPlayer(p, ChatColor.YELLOW + p.getName() + " left the game.");
			}
		} else if (w[0].endsWith(":") && w[0].length() > 1) {
			CraftPlayer p = player(w[0].substring(0, w[0].length() - 1));
			String text = line.substring(w[0].length()).trim();
			if (p == null) {
				return;
			} else if (text.startsWith("/")) {
				server.dispatchCommand(p, text.substring(1));
			} else {
				server.chat(p, text);
			}
		} else if (w.length >= 5 && (w[1].equals("place") && w.length == 6 || (w[1].equals("break") || w[1].equals("click")) && w.length == 5)) {
			CraftPlayer p = player(w[0]);
			if (p == null) {
				return;
			}
			Block block = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			if (w[1].equals("place")) {
				place(p, block, w[5]);
			} else if (w[1].equals("break")) {
				breakBlock(p, block);
			} else {
				call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, held(p), block));
			}
		} else {
			System.out.println("Unknown input: " + line);
		}
	}

	private CraftPlayer player(String name) {
		for (Player p : server.getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return (CraftPlayer) p;
			}
		}
		System.out.println("No player " + name);
		return null;
	}

	private static ItemStack held(Player p) {
		ItemStack item = p.getItemInHand();
		return item == null || item.getType() == Material.AIR ? null : item;
	}

	private <T extends org.bukkit.event.Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	// The player holds the material and right-clicks the block below; the block is set, then the place event may undo it.
	private void place(CraftPlayer p, Block block, String name) {
		Material material = name.matches("\\d+") ? Material.getMaterial(Integer.parseInt(name)) : valueOf(name);
		if (material == null || !material.isBlock() || material == Material.AIR) {
			System.out.println("Not a block: " + name);
			return;
		}
		ItemStack item = p.getItemInHand();
		if (item == null || item.getType() != material) {
			item = new ItemStack(material, 1);
			p.setItemInHand(item);
		}
		Block against = block.getRelative(0, -1, 0);
		if (call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, against)).isCancelled()) {
			return;
		}
		int oldId = block.getTypeId();
		byte oldData = block.getData();
		BlockState replaced = block.getState();
		block.setTypeId(material.getId());
		if (call(new BlockPlaceEvent(block, replaced, against, item, p, true)).isCancelled()) {
			block.setTypeIdAndData(oldId, oldData, false);
		}
	}

	private static Material valueOf(String name) {
		try {
			return Material.valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// Left click, damage, break: unless one is cancelled the block becomes air.
	private void breakBlock(CraftPlayer p, Block block) {
		if (block.getType() == Material.AIR) {
			System.out.println("Nothing to break at " + block.getX() + " " + block.getY() + " " + block.getZ());
			return;
		}
		ItemStack item = held(p);
		if (call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, item, block)).isCancelled()) {
			return;
		}
		if (call(new BlockDamageEvent(p, block, item, p.getGameMode() == GameMode.CREATIVE)).isCancelled()) {
			return;
		}
		if (!call(new BlockBreakEvent(block, p)).isCancelled()) {
			block.setTypeId(0);
		}
	}
}
