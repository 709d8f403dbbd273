package ka.bob.CheeseMod;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import ka.bob.CheeseMod.Command.CheeseCommBiome;
import ka.bob.CheeseMod.Command.CheeseCommBlock;
import ka.bob.CheeseMod.Command.CheeseCommChunk;
import ka.bob.CheeseMod.Command.CheeseCommClan;
import ka.bob.CheeseMod.Command.CheeseCommCraft;
import ka.bob.CheeseMod.Command.CheeseCommGiveaway;
import ka.bob.CheeseMod.Command.CheeseCommHelp;
import ka.bob.CheeseMod.Command.CheeseCommItem;
import ka.bob.CheeseMod.Command.CheeseCommKit;
import ka.bob.CheeseMod.Command.CheeseCommMobs;
import ka.bob.CheeseMod.Command.CheeseCommMode;
import ka.bob.CheeseMod.Command.CheeseCommRealm;
import ka.bob.CheeseMod.Command.CheeseCommShape;
import ka.bob.CheeseMod.Command.CheeseCommSpawn;
import ka.bob.CheeseMod.Command.CheeseCommStorm;
import ka.bob.CheeseMod.Command.CheeseCommTell;
import ka.bob.CheeseMod.Command.CheeseCommTime;
import ka.bob.CheeseMod.Command.CheeseCommTp;
import ka.bob.CheeseMod.Command.CheeseCommWho;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * The command dispatcher, the /warp and /chat commands, and the helpers the commands share.
 */
public class CheeseCommand {
	public static CheeseMod plugin;
	/**
	 * Player name → the lowest rank that may /tp to the player; 0 is no privacy.
	 */
	public static HashMap<String, Short> tpTo = new HashMap<String, Short>();
	public static HashMap<String, Byte> chatGroup = new HashMap<String, Byte>();
	public static String chatUrl = "";
	public static Random rng = new Random();
	public static int chunkCount = 0;
	public static BukkitTask chunkSchedule = null;
	public static HashSet<Byte> liquids = new HashSet<Byte>(Arrays.asList((byte) 0, (byte) 8, (byte) 9, (byte) 10, (byte) 11));
	/**
	 * Natural terrain: air, rock, soil, fluids and ores. /shape "structure" takes every other
	 * block.
	 */
	public static HashSet<Integer> structureAlchemy = new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21, 24, 49, 56, 73, 74, 78, 79, 80, 82, 87, 88, 89, 110, 121, 129, 153));
	/**
	 * Natural terrain and plants. /shape "structure2" takes every other block.
	 */
	public static HashSet<Integer> structureAlchemy2 = new HashSet<Integer>(structureAlchemy);
	static {
		structureAlchemy2.addAll(Arrays.asList(6, 17, 18, 31, 32, 37, 38, 39, 40, 81, 83, 86, 99, 100, 103, 106, 111, 127));
	}

	/**
	 * Runs the command named in plugin.yml. False makes the server show the command's usage.
	 */
	public static boolean command(CommandSender sender, String name, String[] args) {
		name = name.toLowerCase();
		if (name.equals("biome")) {
			return CheeseCommBiome.command(sender, args);
		} else if (name.equals("block")) {
			if (args.length == 0) {
				return false;
			}
			CheeseCommBlock.command(sender, args);
			return true;
		} else if (name.equals("chunk")) {
			return CheeseCommChunk.command(sender, args);
		} else if (name.equals("clan")) {
			return CheeseCommClan.command(sender, args);
		} else if (name.equals("craft")) {
			return CheeseCommCraft.command(sender, args);
		} else if (name.equals("giveaway")) {
			return CheeseCommGiveaway.command(sender, args);
		} else if (name.equals("help")) {
			return CheeseCommHelp.command(sender, args);
		} else if (name.equals("item")) {
			return CheeseCommItem.command(sender, args);
		} else if (name.equals("kit")) {
			return CheeseCommKit.command(sender, args);
		} else if (name.equals("mobs")) {
			return CheeseCommMobs.command(sender, args);
		} else if (name.equals("gamemode")) {
			return CheeseCommMode.command(sender, args);
		} else if (name.equals("realm")) {
			return CheeseCommRealm.command(sender, args);
		} else if (name.equals("shape")) {
			return CheeseCommShape.command(sender, args);
		} else if (name.equals("spawn")) {
			return CheeseCommSpawn.command(sender, args);
		} else if (name.equals("storm")) {
			return CheeseCommStorm.command(sender, args);
		} else if (name.equals("pm")) {
			return CheeseCommTell.command(sender, args);
		} else if (name.equals("time")) {
			return CheeseCommTime.command(sender, args);
		} else if (name.equals("tp")) {
			return CheeseCommTp.command(sender, args);
		} else if (name.equals("who")) {
			return CheeseCommWho.command(sender, args);
		} else if (name.equals("warp")) {
			return warp(sender, args);
		} else if (name.equals("chat")) {
			return chat(sender, args);
		}
		return false;
	}

	/**
	 * /warp <name> [world]: teleports the player to a warp of warps.properties in the world's
	 * folder, when the player holds the warp's rank.
	 */
	public static boolean warp(CommandSender sender, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Error: Only players can warp.");
		} else if (argCheck(args.length == 1 || args.length == 2, "warp", sender)) {
			Player p = (Player) sender;
			World w = args.length == 2 ? Bukkit.getServer().getWorld(args[1]) : p.getWorld();
			Location l = w == null ? null : getLocation(args[0], w, p);
			if (l == null) {
				p.sendMessage(ChatColor.RED + "Error: Warp '" + args[0] + "' not found.");
			} else if (!CheeseMod.rankPriv(p, getLocationPriv(args[0], w))) {
				p.sendMessage(ChatColor.RED + "Error: You don't have permission to use warp '" + args[0] + "'.");
			} else {
				p.teleport(l);
			}
		}
		return true;
	}

	/**
	 * /chat clan <text>: sends the text to the online members of the sender's clan.
	 */
	public static boolean chat(CommandSender sender, String[] args) {
		if (argCheck(args.length > 1 && args[0].equalsIgnoreCase("clan"), "chat", sender)) {
			String c = CheeseCommClan.checkClan(sender.getName());
			if (c == null) {
				sender.sendMessage(ChatColor.RED + "Error: You are not in a clan.");
				return true;
			}
			args[0] = "";
			String name = CheeseMod.getProperty("name", new File("plugins/cheesemod/clan/cl_" + c + ".properties")).trim();
			String msg = ChatColor.DARK_AQUA + "[" + name + "] " + ChatColor.RESET + CheeseMod.nameColor(sender) + sender.getName() + ChatColor.WHITE + ":" + CheeseMod.implode(args, " ");
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				if (CheeseMod.clans.get(c).contains(p.getName().toLowerCase())) {
					p.sendMessage(msg);
				}
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage(msg);
			}
		}
		return true;
	}

	// Checks: each sends its error when ok is false, and returns ok

	public static boolean argCheck(boolean ok, String usage, CommandSender sender) {
		if (!ok) {
			sender.sendMessage(ChatColor.RED + "Error: Wrong arguments for /" + usage + ".");
		}
		return ok;
	}

	public static boolean worldCheck(boolean ok, String command, CommandSender sender) {
		if (!ok) {
			sender.sendMessage(ChatColor.RED + "Error: /" + command + " cannot be used in this world.");
		}
		return ok;
	}

	public static boolean permissionCheck(boolean ok, String action, CommandSender sender) {
		if (!ok) {
			sender.sendMessage(ChatColor.RED + "Error: You don't have permission to " + action.trim());
		}
		return ok;
	}

	// Messages

	public static void publicMessage(String msg, Player from) {
		publicMessage(msg, (byte) 0, null, false, from);
	}

	public static void publicMessage(String msg, byte type, Player from) {
		publicMessage(msg, type, null, false, from);
	}

	/**
	 * Sends msg to the console and the online players, only to those in cw's world when inWorld
	 * is true. type is the kind of message: 0 chat, 1 joins, leaves and deaths, 2 mob deaths.
	 */
	public static void publicMessage(String msg, byte type, CheeseWorld cw, boolean inWorld, Player from) {
		System.out.println(msg);
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (!inWorld || cw == null || p.getWorld() == cw.w) {
				p.sendMessage(msg);
			}
		}
	}

	public static void staffMessage(String msg) {
		CheeseMod.println(ChatColor.GRAY + msg, true);
	}

	public static void chatBeep(Player p) {
		p.getWorld().playEffect(p.getLocation(), Effect.CLICK1, 0);
	}

	/**
	 * The sender's name; a command block is named by commandBlockName from cheesemod.properties,
	 * with its place when commandBlockLoc is on or withLoc is true.
	 */
	public static String commandBlockName(CommandSender sender, boolean withLoc) {
		if (sender instanceof BlockCommandSender) {
			Location l = ((BlockCommandSender) sender).getBlock().getLocation();
			return CheeseProperties.commandBlockName + (CheeseProperties.commandBlockLoc || withLoc ? " " + CheeseMod.locShort(l) : "");
		}
		return sender.getName();
	}

	// Line files

	/**
	 * Appends line to the file, creating it and its folders. With unique, an identical line is
	 * removed first.
	 */
	public static void saveLine(String line, String path, boolean unique) {
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		if (unique) {
			CheeseModPlayerListener.saveValue(line, path);
			return;
		}
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(path, true));
			pw.println(line);
			pw.close();
		} catch (IOException e) {
			CheeseMod.println("Could not write " + path + ": " + e.getMessage(), false);
		}
	}

	static boolean matches(String line, String entry, boolean caseSensitive, String sep) {
		if (!caseSensitive) {
			line = line.toLowerCase();
			entry = entry.toLowerCase();
		}
		String key = line.contains(sep) ? line.split(sep, 2)[0] : line;
		return key.trim().equals(entry.trim()) || line.trim().equals(entry.trim());
	}

	/**
	 * Removes the lines equal to entry, or whose part before sep is entry; true when one was
	 * removed.
	 */
	public static boolean removeLineFromFile(String entry, String path, boolean caseSensitive, String sep) {
		ArrayList<String> lines = new ArrayList<String>();
		CheeseMod.loadLines(path, lines, false, false);
		boolean removed = false;
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (!lines.get(i).trim().startsWith("[") && matches(lines.get(i), entry, caseSensitive, sep)) {
				lines.remove(i);
				removed = true;
			}
		}
		if (removed) {
			CheeseMod.arrayToFile(new File(path), lines.toArray(new String[0]));
		}
		return removed;
	}

	public static boolean findLine(String entry, String path) {
		ArrayList<String> lines = new ArrayList<String>();
		CheeseMod.loadLines(path, lines, false);
		for (String line : lines) {
			if (matches(line, entry, false, "=")) {
				return true;
			}
		}
		return false;
	}

	// Time, names and places

	public static int timestamp() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static int daystamp() {
		return (int) (System.currentTimeMillis() / 86400000L);
	}

	/**
	 * For example, "JUNGLE_HILLS" gives "Jungle Hills".
	 */
	public static String fancyName(String name) {
		String fancy = "";
		for (String word : name.replace("_", " ").trim().split(" +")) {
			if (word.length() > 0) {
				fancy = fancy + (fancy.length() > 0 ? " " : "") + word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
			}
		}
		return fancy;
	}

	/**
	 * The entity type named by name, ignoring case and underscores; null if there is none.
	 */
	public static EntityType mobType(String name) {
		String n = name.replace("_", "").trim();
		for (EntityType t : EntityType.values()) {
			if (t.name().replace("_", "").equalsIgnoreCase(n) || (t.getName() != null && t.getName().equalsIgnoreCase(n))) {
				return t;
			}
		}
		return null;
	}

	/**
	 * 1 when the sender may spawn the mob, 0 when not or when it is no mob. Ender dragons, withers,
	 * ghasts and giants need admin; a null sender is the server.
	 */
	public static int mobPerm(CommandSender sender, String mob) {
		EntityType t = mobType(mob);
		if (t == null || t.getEntityClass() == null || !LivingEntity.class.isAssignableFrom(t.getEntityClass()) || t == EntityType.PLAYER) {
			return 0;
		}
		if ((t == EntityType.ENDER_DRAGON || t == EntityType.WITHER || t == EntityType.GHAST || t == EntityType.GIANT) && sender != null && !CheeseMod.rankPriv(sender, "admin")) {
			return 0;
		}
		return 1;
	}

	/**
	 * The warp name in world w, from "<x>,<y>,<z>[,<rank>]" lines of <world folder>/warps.properties;
	 * null when there is none.
	 */
	public static Location getLocation(String name, World w, Player p) {
		String[] v = CheeseMod.getProperty(name, new File(w.getWorldFolder(), "warps.properties")).split(",");
		if (v.length < 3) {
			return null;
		}
		return new Location(w, CheeseMod.stringDouble(v[0]), CheeseMod.stringDouble(v[1]), CheeseMod.stringDouble(v[2]));
	}

	/**
	 * The rank the warp needs; "" (everyone) when none is given.
	 */
	public static String getLocationPriv(String name, World w) {
		String[] v = CheeseMod.getProperty(name, new File(w.getWorldFolder(), "warps.properties")).split(",");
		return v.length > 3 ? v[3].trim() : "";
	}
}
