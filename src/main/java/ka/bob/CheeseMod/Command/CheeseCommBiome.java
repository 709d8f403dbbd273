/*
 * Serves a biome command for players and command blocks, using the sender's location as the
 * origin. Subcommands report the biome and climate, list biomes, change the biome of one column or
 * of a square filtered by a source biome, and cover the tops of a square with snow or ice. Biome
 * names are resolved by biomeName, which every change path uses, and square operations cap their
 * range at 40. Changes are written to the activity log, and reply messages are suppressed for
 * senders who are watching unless nothing changed. tab offers the subcommand names.
 */
package ka.bob.CheeseMod.Command;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class CheeseCommBiome {
    
    /**
     * Takes the plugin instance but keeps nothing; all behaviour is in static methods.
     */
    public CheeseCommBiome(CheeseMod instance) {
    }

    public static boolean command(CommandSender sender, String[] args) {
	// A command block uses its own block's location; a player uses where they stand.
	if (sender instanceof Player || sender instanceof BlockCommandSender) {
	    Location l;	    
	    if (sender instanceof BlockCommandSender)
		l = ((BlockCommandSender) sender).getBlock().getLocation();		    
	    else
		l = ((Player) sender).getLocation();

	    // Without arguments the command behaves as "check".
	    if (args.length == 0 || args[0].equalsIgnoreCase("check"))
		check(l, sender);
	    else if (args[0].equalsIgnoreCase("set") && args.length > 3 && CheeseMod.rankPriv(sender, "admin"))
		setSquare(args[1], args[2], l, CheeseMod.stringInt(args[3]), sender);
	    else if (args[0].equalsIgnoreCase("set") && args.length > 2 && CheeseMod.rankPriv(sender, "admin"))
		setSquare("all", args[1], l, CheeseMod.stringInt(args[2]), sender);	    
	    else if (args[0].equalsIgnoreCase("set") && CheeseCommand.argCheck(args.length > 1, "biome set", sender) && CheeseMod.rankPriv(sender, "admin"))	    
		set(l, sender, args[1]);
	    else if (args[0].equalsIgnoreCase("list"))
		sender.sendMessage(ChatColor.YELLOW + "Biomes: " + biomeList());
	    else if ((args[0].equalsIgnoreCase("freeze") || args[0].equalsIgnoreCase("freeze2")) && args.length > 1 && CheeseMod.rankPriv(sender, "mod"))
		setFreezeSquare(l, CheeseMod.stringInt(args[1]), sender, args[0].equalsIgnoreCase("freeze2"));
	} else
	    sender.sendMessage(ChatColor.RED + "Only players and command blocks can use the biome command");

	// Returns true even for unknown subcommands, which do nothing.
	return true;
    }

    public static boolean check(Location l, CommandSender p) {
	if (p == null || l == null)
	    return false;

	p.sendMessage(ChatColor.RED + "Biome: " + l.getBlock().getBiome().name() + " Temp: " + l.getWorld().getTemperature(l.getBlockX(), l.getBlockZ()) + " Humidity: " + l.getWorld().getHumidity(l.getBlockX(), l.getBlockZ()));

	return true;
    }

    /**
     * Puts snow in the air cell at l, or turns water just below it to ice, and returns the
     * material placed or null when nothing changed.
     */
    public static Material freeze(Location l, boolean all) {
	Block b = l.getBlock().getRelative(0, -1, 0);
	Material m = Material.SNOW;
	// Requires air at l above a block that is neither air nor ice, with l above y = 0 and no
	// higher than the world's max height.
	if (l.getBlock().getTypeId() == 0 && b.getTypeId() != 0 && b.getTypeId() != 79 && l.getBlockY() > 0 && l.getBlockY() <= l.getWorld().getMaxHeight()) {//Air above a block that is not air or ice, within world bounds	    
	    // On water the target moves down one block and becomes ice, so the light and block checks
	    // below apply to the water cell.
	    if (b.getTypeId() == 9) {//Water
		l = b.getLocation();
		m = Material.ICE;	    
	    } 

	    // Needs block light below 10 and, unless all is set, temperature at most 0.15; setTypeId
	    // with false places the block without a physics update.
	    if (l.getBlock().getLightFromBlocks() < 10 && (all || l.getWorld().getTemperature(l.getBlockX(), l.getBlockZ()) <= .15f) && b.getTypeId() != 8) {	    
		l.getBlock().setTypeId(m.getId(), false);	    
		return m;
	    }	    
	}
	return null;
    }

    /**
     * Scans down from maxHeight - 1 and returns the y just above the highest non-air block, e.g.
     * 65 when the top solid block is at 64; returns 0 when the whole column is air.
     */
    public static int getHighestNotAir(Location l) {
	int i = l.getWorld().getMaxHeight(), x = l.getBlockX(), z = l.getBlockZ();
	do {
	    if (i <= 0) {
		return 0;	    
	    } else {
		i--;
	    }
	} while (l.getWorld().getBlockAt(x, i, z).getTypeId() == 0);    
	return i + 1;
    }

    /**
     * Changes the biome of the column at l, logs the old and new names, and refreshes the chunk so
     * clients see the change.
     */
    public static boolean set(Location l, CommandSender p, String biome) {
	if (l == null)
	    return false;

	Biome b = biomeName(biome);

	if (b != null) {
	    CheeseMod.logActivity("log_other", p.getName() + " changed biome from " + l.getBlock().getBiome().name() + " to " + biome + " at " + CheeseMod.locShort(l), true, true, 2);
	    l.getBlock().setBiome(b);
	    l.getWorld().refreshChunk(l.getChunk().getX(), l.getChunk().getZ());
	    if (p != null && !CheeseMod.isWatching(p.getName())) {
		p.sendMessage(ChatColor.YELLOW + "Biome changed to " + biome + ".");
	    }
	    return true;
	} else {
	    p.sendMessage(ChatColor.RED + "Error: Biome '" + biome + "' does not exist");
	    return false;
	}
    }

    /**
     * Matches a biome name ignoring case, with or without underscores, so "extremehills" and
     * "EXTREME_HILLS" both resolve; afterwards "nether" maps to HELL and "end" or "theend" to SKY.
     */
    public static Biome biomeName(String name) {
	if (name != null) {
	    for (Biome b : Biome.values()) {
		if (b.name().replace("_", "").equalsIgnoreCase(name) || b.name().equalsIgnoreCase(name)) {
		    return b;
		}
	    }
	}

	if (name.equalsIgnoreCase("nether"))
	    return Biome.HELL;

	if (name.equalsIgnoreCase("theend") || name.equalsIgnoreCase("end"))
	    return Biome.SKY;

	return null;
    }

    /**
     * Builds a coloured, comma-separated list in enum order, showing SKY as End, HELL as Nether
     * and other biomes through fancyName; the first entry has no leading separator.
     */
    public static String biomeList() {
	String l = null;
	for (Biome b : Biome.values()) {
	    String name;

	    if (b == Biome.SKY)
		name = "End";
	    else if (b == Biome.HELL)
		name = "Nether";
	    else
		name = CheeseCommand.fancyName(b.name());


	    if (l == null)
		l = ChatColor.RED + name;
	    else
		l += ChatColor.YELLOW + ", " + ChatColor.RED + name;
	}	

	return l;
    }

    /**
     * Changes every column in a square around l whose biome matches from (any biome when from is
     * "all") and differs from to, then refreshes the affected chunks and reports the count.
     */
    public static boolean setSquare(String from, String to, Location l, int range, CommandSender p) {	
	ArrayList<Integer[]> ba = new ArrayList<Integer[]>();

	Biome b1 = biomeName(from);
	Biome b2 = biomeName(to);

	if (b1 != null || from.equalsIgnoreCase("all")) {
	    if (b2 != null) {
		int tx, tz, amount = 0;

		if (range > 40) {
		    range = 40;
		    p.sendMessage(ChatColor.RED + "Range too large, must be " + range + " or smaller.  Defaulting to max amount.");
		}

		// With range below 2 and the origin already in the target biome, only the single-column
		// set is used.
		if (range < 2 && l.getBlock().getBiome() == b2) {	
		    set(l, p, to);
		} else {
		    // The square spans range - 1 blocks each side of the origin: range 3 at x = 10 covers
		    // x = 8 through 12, five columns; range 1 covers the origin column alone.
		    tx = l.getBlockX() - range + 1;
		    tz = l.getBlockZ() - range + 1;

		    while (tx < l.getBlockX() + range) {
			while (tz < l.getBlockZ() + range) {
			    Block b = l.getWorld().getBlockAt(tx, 0, tz);

			    if (b1 == null || b.getBiome() == b1) {
				if (b.getBiome() != b2) {
				    // Chunk coordinates are collected so each chunk is refreshed after all changes
				    // instead of once per column.
				    Integer[] bi = {b.getChunk().getX(), b.getChunk().getZ()};
				    if (!ba.contains(bi))
					ba.add(bi);

				    b.setBiome(b2);

				    amount++;
				}
			    }

			    tz++;

			}
			tx++;
			tz = l.getBlockZ() - range + 1;
		    }
		    for (Integer[] ii : ba) {
			l.getWorld().refreshChunk(ii[0], ii[1]);
		    }
		}
		if (amount > 0) {
		    if (from.equalsIgnoreCase("all"))
			from = "ALL";
		    else
			from = b1.name();
		    CheeseMod.logActivity("log_other", p.getName() + " changed biome from " + from + " to " + b2.name() + " for " + amount + " blocks at " + CheeseMod.locShort(l), true, true, 2);
		}

		// A watching sender still gets the message when nothing changed.
		if (p != null && (!CheeseMod.isWatching(p.getName()) || amount == 0)) {
		    p.sendMessage(ChatColor.RED + "Biome changed to " + to + " for " + amount + " blocks.");
		}

		return true;
	    } else {
		p.sendMessage(ChatColor.RED + "Biome '" + to + "' is not a valid biome.");
		return false;
	    }
	} else {
	    p.sendMessage(ChatColor.RED + "Biome '" + from + "' is not a valid biome.");
	    return false;
	}
    }

    /**
     * Applies freeze to the top of every column in the same square shape as setSquare, range
     * capped at 40, and reports how many blocks changed.
     */
    public static boolean setFreezeSquare(Location l, int range, CommandSender p, boolean all) {	
	int tx, tz, amount = 0;

	if (range > 40) {
	    range = 40;
	    p.sendMessage(ChatColor.RED + "Range too large, must be " + range + " or smaller.  Defaulting to max amount.");
	}

	tx = l.getBlockX() - range + 1;
	tz = l.getBlockZ() - range + 1;

	while (tx < l.getBlockX() + range) {
	    while (tz < l.getBlockZ() + range) {	   	    
		Location l0 = l.getWorld().getBlockAt(tx, 0, tz).getLocation();
		// Targets the air cell above the column's highest non-air block found by getHighestNotAir.
		Block b = l.getWorld().getBlockAt(tx, getHighestNotAir(l0), tz);

		// Only freezes where that height equals what the world's getHighestBlockYAt reports for
		// the column.
		if (b.getY() == l.getWorld().getHighestBlockYAt(l0)) {
		    if (b != null && freeze(b.getLocation(), all) != null) {			  
			amount ++;
		    }	    
		}
		tz++;
	    }	    
	    tx++;
	    tz = l.getBlockZ() - range + 1;
	}

	if (amount > 0) {
	    String c = "";
	    if (all) 
		c = "2";		
	    CheeseMod.logActivity("log_other", p.getName() + " did /biome freeze" + c + " affecting " + amount + " blocks at " + CheeseMod.locShort(l), true, true, 2);	    
	}

	if (p != null && (!CheeseMod.isWatching(p.getName()) || amount == 0)) {
	    p.sendMessage(ChatColor.YELLOW + "" + amount + " blocks affected.");
	}

	return true;

    }

    private static final List<String> MAIN_CHOICES = ImmutableList.of("check", "freeze", "freeze2", "list", "set");

    /**
     * Completes only the first argument against the subcommand names; later arguments return null.
     */
    public static List<String> tab(CommandSender sender, Command command, String alias, String[] args) {
	if (args.length == 1) {
	    return StringUtil.copyPartialMatches(args[0], MAIN_CHOICES, new ArrayList<String>());
	}
	return null;
    }
}
