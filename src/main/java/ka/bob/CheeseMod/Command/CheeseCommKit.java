/*
 * Handles the kit command and holds the kit definitions it reads. Each world's cmdKit number picks
 * a kit table in kits, which maps kit names to item specs. kitsList keeps one display line per
 * table, and genList rebuilds it whenever a table is stored. defaultKit fills table 1 with
 * built-in specs, writes them out as name=value lines, then calls loadKit, which can replace a
 * table from its kit<id>.txt file. command reads these tables to list kits, describe one, or add
 * its items to a player's inventory.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseItems;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CheeseCommKit {
	/**
	 * Maps kit id to (kit name to spec). A spec is entries joined by "--", each an item token with
	 * an optional "_count": "17_16" is token 17 with count 16, and "21" has count 1.
	 */
	public static HashMap<Integer, LinkedHashMap<String,String>> kits=new HashMap<Integer, LinkedHashMap<String,String>>();
	/**
	 * Maps kit id to the comma list shown by the bare command; the value is null when genList
	 * found no entries.
	 */
	public static HashMap<Integer, String> kitsList=new HashMap<Integer, String>();
	
	public CheeseCommKit(CheeseMod instance) {
		
	}
	
	/**
	 * A player runs it on themself. A console sender with mod rank names the target as the last
	 * argument, which is dropped so the rest parse the same way. After that, zero arguments lists
	 * kits, one gives the named kit and two describes it (the second is not read). Kit names are
	 * lowercased before lookup, and the method always returns true.
	 */
	public static boolean command(CommandSender sender, String[] args) {
		Player player=null;
		String name="";
		if (sender instanceof Player) {
			player=(Player)sender;
		}
		else if (args.length>0 && CheeseMod.rankPriv(sender,"mod")) {
			name=args[args.length-1];
			List<Player> lp=CheeseMod.matchPlayer(name);
			// Zero or several matches leave player null, which falls to the does-not-exist error.
			if (lp.size()==1)
				player=lp.get(0);
			String args2[]=new String[args.length-1];
			for (int i=0; i<args2.length; i++) args2[i]=args[i];
			args=args2;
		}
		
		if (player!=null) {
			CheeseWorld cheeseWorld=CheeseMod.getCheeseWorld(player.getWorld().getName());
			// cmdKit is this world's kit table id; zero or less means kits are off there.
			if (cheeseWorld.cmdKit>0) {
				if (CheeseCommand.argCheck(args.length<4, "kit", sender) && !CheeseMod.isNoob(sender.getName())) {
					if (args.length==1) {
						if (kits.containsKey(cheeseWorld.cmdKit)) {
							String kitSpec=kits.get(cheeseWorld.cmdKit).get(args[0].toLowerCase());
							if (kitSpec!=null) {
								// For "17_16--21" this yields "17_16" and "21", giving 16 and 1
								// items.
								String[] entries=kitSpec.split("--");
								for (String temp : entries) {
									String[] parts=temp.split("_");
									ItemStack item=CheeseItems.itemData(parts[0], null);
									int amount;
									if (parts.length>1)
										amount=CheeseMod.stringInt(parts[1]);
									else
										amount=1;
									// Entries whose item resolves to type 0, or whose count is not
									// positive, are skipped without failing the rest of the kit.
									if (item.getTypeId()>0 && amount>0) {
										item.setAmount(amount);
										player.getInventory().addItem(new ItemStack[] {item});
									}
								}
								player.sendMessage(ChatColor.YELLOW+"You have been given the "+args[0].toLowerCase()+" kit.");
								// The sender gets a separate confirmation only when they gave the
								// kit to someone else.
								if (!player.getName().equals(sender.getName()))
									sender.sendMessage(ChatColor.YELLOW+"You have given the "+args[0].toLowerCase()+" kit to "+player.getName()+".");
								return true;
							}
							else sender.sendMessage(ChatColor.RED + "Error: Kit '" + args[0].toLowerCase() + "' not found.");
						}
					}
					else if (args.length==0) {
						if (kitsList.get(cheeseWorld.cmdKit)!=null)
							sender.sendMessage(ChatColor.YELLOW + "Kits: " + kitsList.get(cheeseWorld.cmdKit) + ".");
						else
							sender.sendMessage(ChatColor.RED + "No kit found for world '" + cheeseWorld.w.getName() + "'");
					}
					else if (args.length==2) {
						String kitSpec=kits.containsKey(cheeseWorld.cmdKit) ? kits.get(cheeseWorld.cmdKit).get(args[0].toLowerCase()) : null;
						if (kitSpec!=null) {
							String[] entries=kitSpec.split("--");
							String list="";
							for (String temp : entries) {
								String[] parts=temp.split("_");
								ItemStack item=CheeseItems.itemData(parts[0], null);
								int amount;
								if (parts.length>1)
									amount=CheeseMod.stringInt(parts[1]);
								else
									amount=1;
								if (item.getTypeId()>0 && amount>0) {
									// Joins "count name" pairs with ", ", skipping the same
									// entries the give path skips.
									if (list.length()!=0) list+=", ";
									list+=amount+" "+CheeseItems.fancyItemName(item);
								}
							}
							sender.sendMessage(ChatColor.YELLOW+"The "+args[0].toLowerCase()+" kit contains "+list);
							return true;
						}
						else sender.sendMessage(ChatColor.RED + "Error: Kit '" + args[0].toLowerCase() + "' not found.");
					}
				}
			} else
				sender.sendMessage(ChatColor.RED + "Error: Kits are disabled in world '" + cheeseWorld.w.getName() + "'");
		}
		else if (args.length>0)
			sender.sendMessage(ChatColor.RED+"Error: Player '"+name+"' does not exist.");
		else
			sender.sendMessage(ChatColor.RED+"Error: You must define a player.");
		return true;
	}
	
	/**
	 * The file flag forces default.txt to be rewritten; without it the file is written only when
	 * missing. Table 1 keeps the built-in specs unless loadKit then finds kit1.txt: entries in
	 * that file replace the table, and a file with no entries removes it.
	 */
	public static void defaultKit(boolean file) {
		LinkedHashMap<String,String> temp=new LinkedHashMap<String,String>();
		// Aliases share one spec, e.g. cobble and cobblestone, so genList shows only the first of
		// each.
		temp.put("dirt", "3_64");
		temp.put("cobble", "4_64");
		temp.put("cobblestone", "4_64");
		temp.put("sand", "12_64");
		temp.put("log", "17_16");
		temp.put("wood", "17_16");
		temp.put("birchlog", "birchlog_16");
		temp.put("pinelog", "pinelog_16");
		temp.put("junglelog", "junglelog_16");
		temp.put("snow", "332_12");
		temp.put("snowball", "332_12");
		temp.put("torch", "50_16");
		temp.put("gravel", "13_32");
		temp.put("netherrack", "87_32");
		temp.put("soulsand", "88_6");
		temp.put("glowstone", "348_4");
		temp.put("ice", "79_2");
		temp.put("clay", "337_4");
		temp.put("wool", "35_24");
		temp.put("redstone", "331_6");
		temp.put("iron", "15_2");
		temp.put("lapis", "21");
		temp.put("gold", "371_3");
		temp.put("goldnugget", "371_3");
		temp.put("melon", "360");
		temp.put("quartz", "406");
		temp.put("netherquartz", "406");
		kits.put(1, temp);
		genList(1);
		
		File f=new File("plugins/cheesemod/kit/default.txt");
		if (!f.exists() || file) {
			if (f.exists())
				f.delete();
			else
				new File("plugins/cheesemod/kit").mkdirs();
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Append mode adds nothing old here, since the file was just deleted and
				// recreated.
				FileOutputStream out=new FileOutputStream(f.getAbsolutePath(),true);
				PrintStream printer=new PrintStream(out);
				for (Map.Entry<String,String> entry : kits.get(1).entrySet()) {
					printer.println(entry.getKey()+"="+entry.getValue());
				}
				printer.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadKit(1, true);
	}
	
	public static void loadKit(int id, boolean over) {
		// Loads only for a positive id whose file exists and, unless over is set, only while the
		// table is not yet loaded.
		if (id>0 && (over || kits.get(id)==null) && new File("plugins/cheesemod/kit/kit"+id+".txt").exists()) {
			LinkedHashMap<String,String> temp=new LinkedHashMap<String,String>();
			ArrayList<String> tempList=new ArrayList<String>();
			CheeseMod.loadLines("plugins/cheesemod/kit/kit"+id+".txt", tempList, false);
			for (String line : tempList) {
				// Splits at the first "=" only, so a value may itself hold "=". Lines without one
				// are dropped, and a repeated name keeps its first position but takes the last
				// value.
				String[] parts=line.split("=",2);
				if (parts.length==2) temp.put(parts[0].trim(), parts[1].trim());
			}
			if (temp.size()>0) {
				kits.put(id, temp);
				genList(id);
			}
			else if (over) {
				kits.remove(id);
				kitsList.remove(id);
			}
		}
	}
	
	/**
	 * kits must hold id. Names are listed in insertion order, skipping any whose spec equals an
	 * earlier one's: for dirt=3_64, cobble=4_64, cobblestone=4_64 the list is "dirt, cobble".
	 */
	public static void genList(int id) {
		String list=null;
		ArrayList<String> done=new ArrayList<String>();
		for (Map.Entry<String,String> entry : kits.get(id).entrySet()) {
			if (!done.contains(entry.getValue())) {
				done.add(entry.getValue());
				if (list==null)
					list=entry.getKey();
				else
					list+=", "+entry.getKey();
			}
		}
		kitsList.put(id, list);
	}
}
