package ka.bob.CheeseMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import ka.bob.CheeseMod.Command.CheeseCommBiome;
import ka.bob.CheeseMod.Command.CheeseCommGiveaway;
import ka.bob.CheeseMod.Command.CheeseCommKit;
import ka.bob.CheeseMod.Command.CheeseCommRealm;

import net.minecraft.server.v1_6_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_6_R3.NBTTagCompound;
import net.minecraft.server.v1_6_R3.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: start-up and shut-down, and the shared helpers for properties files,
 * number parsing, ranks, locations, logs and player files.
 */
public class CheeseMod extends JavaPlugin {
	public static CheeseMod plugin;
	public static String version = "";
	public static HashMap<String, CheeseWorld> worlds = new HashMap<String, CheeseWorld>();
	public static HashMap<String, ArrayList<String>> clans = new HashMap<String, ArrayList<String>>();
	public static HashSet<String> secretLog = new HashSet<String>();
	public static HashSet<String> guestList = new HashSet<String>();
	/**
	 * Relay of leave messages to the web chat. It is used only while CheeseCommand.chatUrl is set,
	 * and sends each message as the parameter c of a request to chatUrl.
	 */
	public static WebChat webInput = msg -> request(CheeseCommand.chatUrl, "c", msg, "chatUrl");
	static final String[] RANKS = {"guest", "noob", "normal", "veteran", "mod", "admin", "superadmin"};
	static final ChatColor[] RANK_COLORS = {ChatColor.GRAY, ChatColor.LIGHT_PURPLE, ChatColor.GREEN, ChatColor.DARK_AQUA, ChatColor.AQUA, ChatColor.RED, ChatColor.GOLD};
	// Blocks with a use of their own: containers and other tile blocks (mode 0), and with mode 1
	// also the blocks a right click works.
	static final List<Integer> TILE_BLOCKS = Arrays.asList(23, 25, 52, 54, 61, 62, 63, 68, 84, 116, 117, 130, 137, 138, 145, 146, 154, 158);
	static final List<Integer> USE_BLOCKS = Arrays.asList(26, 58, 64, 69, 71, 77, 92, 93, 94, 96, 107, 118, 143, 149, 150);
	private Timer timer;

	public interface WebChat {
		void sendMessage(String msg);
	}

	@Override
	public void onEnable() {
		plugin = this;
		CheeseCommand.plugin = this;
		version = getDescription().getVersion();
		new File("plugins/cheesemod").mkdirs();
		new File("pl").mkdirs();
		CheeseProperties.loadProperties();
		ArrayList<String> lines = new ArrayList<String>();
		loadLines("plugins/cheesemod/players.properties", lines, true);
		for (String line : lines) {
			if (line.contains("=") && !line.startsWith("#")) {
				CheeseGroups.players.put(line.split("=", 2)[0].trim(), stringShort(line.split("=", 2)[1]));
			}
		}
		CheeseItems.declareNames();
		CheeseItems.declareBadItems();
		File[] folders = Bukkit.getWorldContainer().listFiles();
		if (folders != null) {
			for (File folder : folders) {
				if (new File(folder, "world.properties").exists()) {
					CheeseProperties.worldsList.add(folder.getName().toLowerCase());
				}
			}
		}
		for (World w : getServer().getWorlds()) {
			CheeseProperties.worldsList.add(w.getName().toLowerCase());
			if (getCheeseWorld(w.getName()) == null) {
				new CheeseWorld(w);
			}
		}
		CheeseCommKit.defaultKit(false);
		CheeseCommGiveaway.loadGiveaways();
		lines.clear();
		loadLines("plugins/cheesemod/clan/clans.txt", lines, true);
		for (String c : lines) {
			ArrayList<String> members = new ArrayList<String>();
			loadLines("plugins/cheesemod/clan/cl_" + c + ".txt", members, true);
			clans.put(c, members);
		}
		// Players still online after a reload get the state a join would have given them.
		for (Player p : getServer().getOnlinePlayers()) {
			p.setMetadata("afk", new FixedMetadataValue(this, CheeseCommand.timestamp()));
			CheeseCommand.chatGroup.put(p.getName(), isGuest(p.getName()) ? 0 : stringByte(getPlProperty(p.getName(), "chatGroup")));
			CheeseCommand.tpTo.put(p.getName(), rankNum(getPlProperty(p.getName(), "tpTo")));
		}
		getServer().getPluginManager().registerEvents(new CheeseModPlayerListener(this), this);
		getServer().getPluginManager().registerEvents(new CheeseModBlockListener(this), this);
		getServer().getPluginManager().registerEvents(new CheeseModEntityListener(this), this);
		getServer().getPluginManager().registerEvents(new CheeseModVehicleListener(this), this);
		getServer().getPluginManager().registerEvents(new CheeseModInventoryListener(this), this);
		timer = new Timer(true);
		timer.schedule(new CheeseModHealthTimer(this), 5000, 5000);
		timer.schedule(new CheeseModSiteTimer(this), 60000, 60000);
		println("CheeseMod " + version + " enabled.", false);
	}

	@Override
	public void onDisable() {
		if (timer != null) {
			timer.cancel();
		}
		if (CheeseCommand.chunkSchedule != null) {
			CheeseCommand.chunkSchedule.cancel();
			CheeseCommand.chunkSchedule = null;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return CheeseCommand.command(sender, command.getName(), args);
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if (command.getName().equalsIgnoreCase("biome")) {
			return CheeseCommBiome.tab(sender, command, alias, args);
		} else if (command.getName().equalsIgnoreCase("realm")) {
			return CheeseCommRealm.tab(sender, command, alias, args);
		}
		return null;
	}

	/**
	 * Heals every online player by the healAmount of their world and kicks players whose last
	 * activity is older than afkLimit seconds. Called from a timer thread, so the work is handed
	 * to the server thread.
	 */
	public void regen() {
		getServer().getScheduler().runTask(this, new Runnable() {
			public void run() {
				for (Player p : getServer().getOnlinePlayers()) {
					CheeseWorld cw = getCheeseWorld(p.getWorld().getName());
					if (cw != null && cw.healAmount > 0 && !p.isDead()) {
						p.setHealth(Math.min(p.getMaxHealth(), p.getHealth() + cw.healAmount));
					}
					if (CheeseProperties.afkLimit > 0 && p.hasMetadata("afk") && CheeseCommand.timestamp() - p.getMetadata("afk").get(0).asInt() > CheeseProperties.afkLimit) {
						p.kickPlayer("You were inactive for " + (CheeseProperties.afkLimit / 60) + " minutes.");
					}
				}
			}
		});
	}

	/**
	 * Sends the names of the online players to siteUrl as the parameter p; a blank siteUrl turns
	 * it off.
	 */
	public void site() {
		if (CheeseProperties.siteUrl.length() == 0) {
			return;
		}
		String names = "";
		for (Player p : getServer().getOnlinePlayers()) {
			names = names + (names.length() > 0 ? "," : "") + p.getName();
		}
		request(CheeseProperties.siteUrl, "p", names, "siteUrl");
	}

	/**
	 * Sends value as the parameter param of a request to url, which ends in '?' or '&'; a failure
	 * is told on the console under the setting's name.
	 */
	static void request(String url, String param, String value, String setting) {
		try {
			new URL(url + param + "=" + URLEncoder.encode(value, "UTF-8")).openStream().close();
		} catch (IOException e) {
			println("Can't connect to " + setting + ".", false);
		}
	}

	// Properties files: "key=value" lines, optionally under "[section]" headers

	static String[] readLines(File f) {
		ArrayList<String> lines = new ArrayList<String>();
		loadLines(f.getPath(), lines, false, false);
		return lines.toArray(new String[0]);
	}

	/**
	 * The value after the first '=' of the first line whose key is key, in any section; "" when
	 * the key or the file is missing.
	 */
	public static String getProperty(String key, File f) {
		List<String> lines = Arrays.asList(readLines(f));
		int i = indexOfKey(lines, key);
		return i < 0 ? "" : lines.get(i).split("=", 2)[1];
	}

	/**
	 * Reads the global properties, plugins/cheesemod/cheesemod.properties.
	 */
	public static String getProperty(String key) {
		return getProperty(key, new File("plugins/cheesemod/cheesemod.properties"));
	}

	public static boolean propertyExists(String key, File f) {
		return indexOfKey(Arrays.asList(readLines(f)), key) >= 0;
	}

	/**
	 * Replaces the key's line, or appends one, in a file without sections.
	 */
	public static void setProperty(String key, String value, File f) {
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(readLines(f)));
		int i = indexOfKey(lines, key);
		if (i < 0) {
			lines.add(key + "=" + value);
		} else {
			lines.set(i, key + "=" + value);
		}
		arrayToFile(f, lines.toArray(new String[0]));
	}

	/**
	 * Sets key=value in the file under [section], creating the file and its folders.
	 */
	public static void setProperty2(String section, String key, String value, File f) {
		arrayToFile(f, setProperty2(section, key, value, f, readLines(f)));
	}

	/**
	 * Makes the same edit on lines and returns them; f is not written. The key's line is replaced
	 * wherever it is; a new key goes at the end of its section, and a missing section is added at
	 * the end.
	 */
	public static String[] setProperty2(String section, String key, String value, File f, String[] lines) {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(lines));
		int i = indexOfKey(list, key);
		if (i >= 0) {
			list.set(i, key + "=" + value);
			return list.toArray(new String[0]);
		}
		int at = list.indexOf("[" + section + "]") + 1;
		if (at == 0) {
			list.add("[" + section + "]");
			at = list.size();
		}
		while (at < list.size() && !list.get(at).trim().startsWith("[")) {
			at++;
		}
		list.add(at, key + "=" + value);
		return list.toArray(new String[0]);
	}

	static int indexOfKey(List<String> lines, String key) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).contains("=") && lines.get(i).split("=", 2)[0].trim().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public static void arrayToFile(File f, String[] lines) {
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(f));
			for (String line : lines) {
				pw.println(line);
			}
			pw.close();
		} catch (IOException e) {
			println("Could not write " + f.getPath() + ": " + e.getMessage(), false);
		}
	}

	/**
	 * Adds the trimmed, non-blank lines of a file to into, lower-cased when lowercase is true. A
	 * missing file adds nothing.
	 */
	public static void loadLines(String path, List<String> into, boolean lowercase) {
		loadLines(path, into, lowercase, true);
	}

	static void loadLines(String path, List<String> into, boolean lowercase, boolean trim) {
		if (!new File(path).isFile()) {
			return;
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line;
			while ((line = br.readLine()) != null) {
				if (trim) {
					line = line.trim();
					if (line.length() == 0) {
						continue;
					}
				}
				into.add(lowercase ? line.toLowerCase() : line);
			}
			br.close();
		} catch (IOException e) {
			println("Could not read " + path + ": " + e.getMessage(), false);
		}
	}

	// Numbers: every parser gives 0 for blank, null or non-numeric text

	public static int stringInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static short stringShort(String s) {
		try {
			return Short.parseShort(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static byte stringByte(String s) {
		try {
			return Byte.parseByte(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long stringLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float stringFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double stringDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String implode(String[] parts, String glue) {
		String s = "";
		for (int i = 0; i < parts.length; i++) {
			s = s + (i > 0 ? glue : "") + parts[i];
		}
		return s;
	}

	/**
	 * Turns colour tags such as [red] or [lightpurple] into colour codes; other bracketed text
	 * stays.
	 */
	public static String bbcode(String s) {
		if (s == null) {
			return "";
		}
		for (ChatColor c : ChatColor.values()) {
			s = s.replaceAll("(?i)\\[" + c.name().replace("_", "") + "\\]", c.toString());
		}
		return s;
	}

	// Ranks: guest 0, noob 1, normal 2, veteran 3, mod 4, admin 5, superadmin 6, off 100 (nobody)

	public static short rankNum(String rank) {
		if (rank == null) {
			return -1;
		}
		if (rank.trim().equalsIgnoreCase("off")) {
			return 100;
		}
		for (short i = 0; i < RANKS.length; i++) {
			if (RANKS[i].equalsIgnoreCase(rank.trim())) {
				return i;
			}
		}
		return -1;
	}

	public static String rankName(short rank) {
		if (rank == 100) {
			return "off";
		}
		return rank >= 0 && rank < RANKS.length ? RANKS[rank] : "none";
	}

	/**
	 * The rank of the player's group in CheeseGroups; -1 for a group that is not named after a
	 * rank.
	 */
	static short rank(String name) {
		return rankNum(CheeseGroups.getName(CheeseGroups.getGroup(name)));
	}

	public static boolean rankPriv(CommandSender sender, String rank) {
		return rankPriv(sender, rankNum(rank));
	}

	/**
	 * Senders that are not players pass every rank check.
	 */
	public static boolean rankPriv(CommandSender sender, short rank) {
		return !(sender instanceof Player) || rank(sender.getName()) >= rank;
	}

	public static boolean rankPriv(CommandSender sender, String rank, String action) {
		if (rankPriv(sender, rank)) {
			return true;
		}
		sender.sendMessage(ChatColor.RED + "You don't have permission to " + action + ".");
		return false;
	}

	public static boolean privCheck(Player p, boolean allowed) {
		return allowed;
	}

	public static boolean privCheck(Player p, boolean allowed, String action) {
		if (!allowed) {
			p.sendMessage(ChatColor.RED + "You don't have permission to " + action + ".");
		}
		return allowed;
	}

	public static boolean isGuest(String name) {
		return rank(name) == 0;
	}

	public static boolean isGuest(Player p, String action) {
		if (isGuest(p.getName())) {
			p.sendMessage(ChatColor.RED + "Guests can't use " + action + ".");
			return true;
		}
		return false;
	}

	public static boolean isNoob(String name) {
		return rank(name) == 1;
	}

	public static boolean isVeteran(String name) {
		return rank(name) == 3;
	}

	public static boolean isMod(String name) {
		return rank(name) == 4;
	}

	public static boolean isAdmin(String name) {
		return rank(name) >= 5;
	}

	public static boolean isStaff(String name) {
		return rank(name) >= 4;
	}

	public static boolean isStaff(Player p) {
		return isStaff(p.getName());
	}

	/**
	 * Online staff watch the log: they are sent println(msg, true) messages.
	 */
	public static boolean isWatching(String name) {
		Player p = Bukkit.getServer() == null ? null : Bukkit.getServer().getPlayer(name);
		return p != null && p.getName().equalsIgnoreCase(name) && isStaff(p);
	}

	public static ChatColor groupColor(String rank) {
		short r = rankNum(rank);
		return r >= 0 && r < RANK_COLORS.length ? RANK_COLORS[r] : ChatColor.WHITE;
	}

	/**
	 * The colour prefix of the player's group.
	 */
	public static String playerColor(String name) {
		String prefix = CheeseGroups.getPrefix(CheeseGroups.getGroup(name));
		return prefix == null ? "" : prefix;
	}

	/**
	 * The sender's colour. A player's display name is refreshed with it.
	 */
	public static String nameColor(CommandSender sender) {
		if (sender instanceof Player) {
			((Player) sender).setDisplayName(playerColor(sender.getName()) + sender.getName());
			return playerColor(sender.getName());
		}
		return sender instanceof BlockCommandSender ? ChatColor.WHITE + "" : ChatColor.GOLD + "";
	}

	/**
	 * Online players whose name contains name, ignoring case; an exact name matches alone.
	 */
	public static List<Player> matchPlayer(String name) {
		List<Player> found = new ArrayList<Player>();
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.getName().equalsIgnoreCase(name)) {
				found.clear();
				found.add(p);
				return found;
			}
			if (p.getName().toLowerCase().contains(name.toLowerCase())) {
				found.add(p);
			}
		}
		return found;
	}

	public static CheeseWorld getCheeseWorld(String name) {
		return worlds.get(name.toLowerCase());
	}

	public static boolean interactBlock(int typeId, int mode) {
		return TILE_BLOCKS.contains(typeId) || (mode == 1 && USE_BLOCKS.contains(typeId));
	}

	// Locations

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	public static String locShort(Location l) {
		return l.getWorld().getName() + " (" + l.getBlockX() + ", " + l.getBlockY() + ", " + l.getBlockZ() + ")";
	}

	public static String locShortest(Location l) {
		return "(" + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ() + ")";
	}

	public static String locShort3(Location l) {
		return l.getWorld().getName() + "," + round(l.getX()) + "," + round(l.getY()) + "," + round(l.getZ());
	}

	public static String locShort2(Location l) {
		return locShort3(l) + "," + round(l.getYaw());
	}

	public static String locShort4(Location l) {
		return locShort2(l) + "," + round(l.getPitch());
	}

	/**
	 * Reads "world,x,y,z[,yaw[,pitch]]", also in brackets. Null for an unknown world or a bad
	 * number.
	 */
	public static Location locLoad(String s) {
		String[] v = s.trim().replace("(", "").replace(")", "").split(",");
		World w = v.length >= 4 ? Bukkit.getServer().getWorld(v[0].trim()) : null;
		if (w == null) {
			return null;
		}
		try {
			float yaw = v.length > 4 ? Float.parseFloat(v[4].trim()) : 0;
			float pitch = v.length > 5 ? Float.parseFloat(v[5].trim()) : 0;
			return new Location(w, Double.parseDouble(v[1].trim()), Double.parseDouble(v[2].trim()), Double.parseDouble(v[3].trim()), yaw, pitch);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Logs: the console, the staff who watch, and plugins/cheesemod/logs/<log>.txt

	/**
	 * Prints msg on the console and, when toWatchers is true, sends it to the watching staff.
	 */
	public static void println(String msg, boolean toWatchers) {
		if (msg == null) {
			return;
		}
		System.out.println(msg);
		if (toWatchers) {
			tellWatchers(msg);
		}
	}

	static void tellWatchers(String msg) {
		if (Bukkit.getServer() != null) {
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				if (isWatching(p.getName())) {
					p.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Appends a timestamped line to plugins/cheesemod/logs/<log>.txt; console echoes msg on the
	 * console, watchers sends it to the watching staff. level is written in the line.
	 */
	public static void logActivity(String log, String msg, boolean console, boolean watchers, int level) {
		new File("plugins/cheesemod/logs").mkdirs();
		try {
			PrintWriter pw = new PrintWriter(new FileWriter("plugins/cheesemod/logs/" + log + ".txt", true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + ChatColor.stripColor(msg));
			pw.close();
		} catch (IOException e) {
			System.out.println("Could not write log " + log + ": " + e.getMessage());
		}
		if (console) {
			System.out.println(msg);
		}
		if (watchers) {
			tellWatchers(msg);
		}
	}

	// Player files: pl/<lowercase name>.log, one "key:value" line a key

	/**
	 * Mode 0 sets key to value; mode 1 adds value to the number stored under key.
	 */
	public static void playerActivity(Player p, String name, int mode, String key, String value) {
		File f = new File("pl/" + name.toLowerCase() + ".log");
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(readLines(f)));
		String old = getPlProperty(name, key);
		if (mode == 1) {
			value = (stringInt(old) + stringInt(value)) + "";
		}
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).split(":", 2)[0].trim().equalsIgnoreCase(key)) {
				lines.remove(i);
			}
		}
		lines.add(key + ":" + value);
		arrayToFile(f, lines.toArray(new String[0]));
	}

	/**
	 * The last value stored under key in the player's file, or null.
	 */
	public static String getPlProperty(String name, String key) {
		String value = null;
		for (String line : readLines(new File("pl/" + name.toLowerCase() + ".log"))) {
			String[] pair = line.split(":", 2);
			if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(key)) {
				value = pair[1].trim();
			}
		}
		return value;
	}

	// Inventories: gzip NBT {Items:[{Slot, id, Count, Damage, tag}]}, armour in slots 100-103

	public static void storeInventory(Inventory inv, File f) {
		ArrayList<ItemStack> items = new ArrayList<ItemStack>(Arrays.asList(inv.getContents()));
		if (inv instanceof PlayerInventory) {
			items.addAll(Arrays.asList(((PlayerInventory) inv).getArmorContents()));
		}
		NBTTagList list = new NBTTagList();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null && items.get(i).getTypeId() != 0) {
				NBTTagCompound c = new NBTTagCompound();
				CraftItemStack.asNMSCopy(items.get(i)).save(c);
				c.setByte("Slot", (byte) (i < inv.getContents().length ? i : 100 + i - inv.getContents().length));
				list.add(c);
			}
		}
		NBTTagCompound root = new NBTTagCompound();
		root.set("Items", list);
		try {
			FileOutputStream out = new FileOutputStream(f);
			NBTCompressedStreamTools.a(root, out);
			out.close();
		} catch (IOException e) {
			println("Could not save inventory " + f.getPath() + ": " + e.getMessage(), false);
		}
	}

	/**
	 * Restores what storeInventory wrote; false, with the inventory unchanged, when the file is
	 * missing or unreadable.
	 */
	public static boolean loadInventory(Inventory inv, File f) {
		NBTTagList list;
		try {
			FileInputStream in = new FileInputStream(f);
			list = NBTCompressedStreamTools.a(in).getList("Items");
			in.close();
		} catch (Exception e) {
			return false;
		}
		ItemStack[] items = new ItemStack[inv.getContents().length];
		ItemStack[] armor = new ItemStack[4];
		for (int i = 0; i < list.size(); i++) {
			NBTTagCompound c = (NBTTagCompound) list.get(i);
			int slot = c.getByte("Slot") & 0xff;
			ItemStack item = CraftItemStack.asBukkitCopy(net.minecraft.server.v1_6_R3.ItemStack.createStack(c));
			if (slot >= 100 && slot < 104) {
				armor[slot - 100] = item;
			} else if (slot < items.length) {
				items[slot] = item;
			}
		}
		inv.setContents(items);
		if (inv instanceof PlayerInventory) {
			((PlayerInventory) inv).setArmorContents(armor);
		}
		return true;
	}
}
