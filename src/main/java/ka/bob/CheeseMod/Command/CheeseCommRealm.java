/*
 * Implements a /realm command that moves a player between configured worlds, and the tab
 * completion for it. With one argument, it checks that the target is in the configured list and
 * loads it if needed. It then saves the player's position and stats as a comma-separated line in
 * the source world's playerlocs.txt and restores the line stored for the target world. When the
 * two worlds use different item sets, it stores and clears the inventory and ender chest, then
 * loads the target set's copy. With no arguments, it lists the worlds the sender may see, coloured
 * by group, and tab() uses the same visibility test from each world's world.properties to offer
 * completions.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseProperties;
import ka.bob.CheeseMod.CheeseWorld;
import ka.bob.CheeseMod.nbt.PlayerStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class CheeseCommRealm {
	/**
	 * The instance is not kept; every member of the class is static.
	 */
	public CheeseCommRealm(CheeseMod instance) {
	}
	
	/**
	 * Every path returns true, so Bukkit never prints the usage text; errors are reported by
	 * messages sent to the player.
	 */
	public static boolean command(CommandSender sender, String[] args) {
		if (CheeseCommand.argCheck(args.length<3, "realm", sender)) {
			// A world move is only attempted for a living player; console senders can still get
			// the listing further down.
			if ((sender instanceof Player) && !(((Player)sender).isDead())) {
				Player player = (Player) sender;
				// cw is the world the player is standing in, looked up by its name.
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				if (args.length == 1) {
					boolean swapInventories = false;
					boolean deny = false;
					CheeseWorld cw2 = null;
					// Only names in the configured list are accepted, compared in lower case; any
					// other name leaves cw2 null and ends at the "not found" message.
					if (CheeseProperties.worldsList.contains(args[0].toLowerCase())) {
						cw2 = CheeseMod.getCheeseWorld(args[0]);
						if (cw2 == null) {
							// If the world is not yet tracked, a CheeseWorld is built for this
							// player; its w can still be null afterwards, which leads to the
							// "permission to activate" message.
							cw2 = new CheeseWorld(args[0].toLowerCase(), player);
							player.sendMessage("Preparing " + args[0].toLowerCase()
									+ ", please wait.");
						}
						// Worlds with different item sets keep separate inventories, so moving
						// between them triggers the store, clear and load steps below.
						if (cw.itemSet != cw2.itemSet) {
							swapInventories = true;
						}
					}
					// The move goes ahead only when the target has a loaded world and differs from
					// the current one.
					if ((cw2 != null) && (cw2.w != null) && (cw != cw2)) {
						if (cw2.canVisit(player)) {
							if (player.getVehicle() != null) {
								player.getVehicle().eject();
							}
							// Writes the player's data file before it is moved below, so the moved
							// copy holds the current state.
							player.saveData();
							if (swapInventories) {
								// fi keeps the main inventory and fi2 the ender chest for the
								// source item set; both are created empty when absent before
								// storeInventory writes to them.
								File fi = new File("inv/"+cw.itemSet+"/"+player.getName()+".txt");
								File fi2 = new File("inv/"+cw.itemSet+"/"+player.getName()+"_ec.dat");
								if (!fi.exists()) {
									File di = new File("inv/"+cw.itemSet);
									if (!di.exists()) {
										di.mkdirs();
									}
									try {
										fi.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// fi3 is the player's file in the first loaded world's players
								// folder. It is moved to inv/<itemSet>/<name>.dat, replacing any
								// older copy, so PlayerStorage.loadData can restore it when the
								// player later enters a world using this set.
								File fi3 = new File(Bukkit.getWorldContainer().getPath()+"/"+Bukkit.getServer().getWorlds().get(0).getName()+"/players/"+player.getName()+".dat");
								if (fi3.exists()) {
									File fi4 = new File("inv/"+cw.itemSet+"/"+player.getName()+".dat");
									if (fi4.exists()) {
										if (!fi4.delete()) {
											CheeseMod.println(ChatColor.RED+"Error: Could not delete player.dat file.", false);
										}
									}
									if (!fi3.renameTo(fi4)){
										CheeseMod.println(ChatColor.RED+"Error: Could not move player.dat file to proper folder", true);
									}
								}
								if (!fi2.exists()) {
									try {
										fi2.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// Contents are stored before clearing, and armor is cleared too,
								// so the player reaches the target carrying nothing from this set.
								CheeseMod.storeInventory(player.getInventory(),fi);
								CheeseMod.storeInventory(player.getEnderChest(),fi2);
								player.getInventory().clear();
								player.getEnderChest().clear();
								player.getInventory().setArmorContents(null);
							}
							// The leaving position is written to the source world's
							// playerlocs.txt, and its folder is created first if missing.
							File f = new File(cw.w.getName()+"/playerlocs.txt");
							if (!f.exists()) {
								File d = new File(cw.w.getName());
								if (!d.exists()) {
									d.mkdir();
								}
								try {
									f.createNewFile();
								} catch (IOException e2) {
									e2.printStackTrace();
								}
							}
							// Game mode is encoded as 2 for adventure, 1 for creative and 0 for
							// anything else, matching the decoding applied when the line is read
							// back.
							short gm;
							if (player.getGameMode() == GameMode.ADVENTURE) {
								gm = 2;
							} else if (player.getGameMode() == GameMode.CREATIVE) {
								gm = 1;
							} else {
								gm = 0;
							}
							short fl;
							if (player.isFlying()) {
								fl = 1;
							} else {
								fl = 0;
							}
							// Four zero fields stand in for a missing bed spawn so the saved line
							// keeps its field count; a first field of "0" is read back as no bed
							// spawn.
							String spawnloc = "0,0,0,0";
							if (player.getBedSpawnLocation() != null) {
								spawnloc = CheeseMod.locShort3(player.getBedSpawnLocation());
							}
							// Passenger links are cleared on both sides before the teleport.
							player.setPassenger(null);
							if (player.getVehicle() != null) {
								player.getVehicle().setPassenger(null);
							}
							// Read back, the fields are: 0 world name, 1 to 3 x y z, 4 yaw, 5
							// health, 6 food, 7 exhaustion, 8 saturation, 9 total xp, 10 level, 11
							// air, 12 game mode code, 13 flying flag, 14 to 17 bed spawn world and
							// xyz, 18 fire ticks, 19 no-damage ticks, for 20 fields in all.
							CheeseMod.setProperty(player.getName(), CheeseMod.locShort2(player.getLocation())+","+player.getHealth()+","+player.getFoodLevel()+","+player.getExhaustion()+","+player.getSaturation()+","+player.getTotalExperience()+","+player.getLevel()+","+player.getRemainingAir()+","+gm+","+fl+","+spawnloc+","+ player.getFireTicks() + "," + player.getNoDamageTicks(), f);
							// The field count picks the format: 5 is position only, 13 adds stats
							// and game mode, 18 adds flying and bed spawn, and 20 adds fire and
							// no-damage ticks. Any other count, or a line naming another world,
							// sends the player to the target's spawn in its default mode.
							String[] lv = CheeseMod.getProperty(player.getName(), new File(cw2.w.getName()+"/playerlocs.txt")).trim().split(",");
							if ((lv.length == 5) || (lv.length == 13) || (lv.length == 18) || (lv.length == 20)) {
								if (lv[0].equalsIgnoreCase(cw2.w.getName())) {
									// Pitch is not stored and is set to 0.
									player.teleport(new Location(cw2.w,CheeseMod.stringDouble(lv[1]),CheeseMod.stringDouble(lv[2]),CheeseMod.stringDouble(lv[3]),CheeseMod.stringFloat(lv[4]),0));
									// The chunk the player lands in is refreshed so it is sent
									// again to the client.
									org.bukkit.Chunk c = cw2.w.getChunkAt(player.getLocation());
									cw2.w.refreshChunk(c.getX(), c.getZ());
									if (lv.length == 13) {
										player.setHealth(CheeseMod.stringInt(lv[5]));
										player.setFoodLevel(CheeseMod.stringInt(lv[6]));
										player.setExhaustion(CheeseMod.stringFloat(lv[7]));
										player.setSaturation(CheeseMod.stringFloat(lv[8]));
										player.setTotalExperience(CheeseMod.stringInt(lv[9]));
										player.setLevel(CheeseMod.stringInt(lv[10]));
										player.setRemainingAir(CheeseMod.stringInt(lv[11]));
										// A world with forceMode overrides the stored mode
										// whenever the player's current mode differs from its
										// default.
										if (cw2.forceMode && cw2.defaultMode != player.getGameMode()) {
											player.setGameMode(cw2.defaultMode);
										} else {
											if (CheeseMod.stringShort(lv[12]) == 2) {
												player.setGameMode(GameMode.ADVENTURE);
											} else if (CheeseMod.stringShort(lv[12]) == 1) {
												player.setGameMode(GameMode.CREATIVE);
											} else {
												player.setGameMode(GameMode.SURVIVAL);
											}
										}
									} else if (lv.length == 18) {
										player.setHealth(CheeseMod.stringInt(lv[5]));
										player.setFoodLevel(CheeseMod.stringInt(lv[6]));
										player.setExhaustion(CheeseMod.stringFloat(lv[7]));
										player.setSaturation(CheeseMod.stringFloat(lv[8]));
										player.setTotalExperience(CheeseMod.stringInt(lv[9]));
										player.setLevel(CheeseMod.stringInt(lv[10]));
										player.setRemainingAir(CheeseMod.stringInt(lv[11]));
										if (cw2.forceMode && cw2.defaultMode != player.getGameMode()) {
											player.setGameMode(cw2.defaultMode);
										} else {
											if (CheeseMod.stringShort(lv[12]) == 2) {
												player.setGameMode(GameMode.ADVENTURE);
											} else if (CheeseMod.stringShort(lv[12]) == 1) {
												player.setGameMode(GameMode.CREATIVE);
											} else {
												player.setGameMode(GameMode.SURVIVAL);
											}
										}
										// Stored flight is restored only if the target allows
										// flight; in this format creative players keep permission
										// to fly when the flag is 0.
										if (CheeseMod.stringShort(lv[13]) == 1) {
											if (cw2.allowFlight) {
												player.setAllowFlight(true);
												player.setFlying(true);
											}
										} else {
											if (player.getGameMode() != GameMode.CREATIVE) {
												player.setAllowFlight(false);
											}
											player.setFlying(false);
										}
										// The bed spawn is restored only if its world is a
										// currently tracked CheeseWorld; otherwise it is cleared.
										if (!lv[14].equalsIgnoreCase("0") && CheeseMod.getCheeseWorld(lv[14]) != null) {
											player.setBedSpawnLocation(new Location(CheeseMod.getCheeseWorld(lv[14]).w,CheeseMod.stringDouble(lv[15]), CheeseMod.stringDouble(lv[16]), CheeseMod.stringDouble(lv[17])));
										} else {
											player.setBedSpawnLocation(null);
										}
									} else if (lv.length == 20) {
										// Health is parsed as a double here and capped at the
										// player's maximum, so a stored 30 with a maximum of 20
										// becomes 20.
										player.setHealth(Math.min(player.getMaxHealth(), CheeseMod.stringDouble(lv[5])));
										player.setFoodLevel(CheeseMod.stringInt(lv[6]));
										player.setExhaustion(CheeseMod.stringFloat(lv[7]));
										player.setSaturation(CheeseMod.stringFloat(lv[8]));
										player.setTotalExperience(CheeseMod.stringInt(lv[9]));
										player.setLevel(CheeseMod.stringInt(lv[10]));
										player.setRemainingAir(CheeseMod.stringInt(lv[11]));
										if (cw2.forceMode && cw2.defaultMode != player.getGameMode()) {
											player.setGameMode(cw2.defaultMode);
										} else {
											if (CheeseMod.stringShort(lv[12]) == 2) {
												player.setGameMode(GameMode.ADVENTURE);
											} else if (CheeseMod.stringShort(lv[12]) == 1) {
												player.setGameMode(GameMode.CREATIVE);
											} else {
												player.setGameMode(GameMode.SURVIVAL);
											}
										}
										if (CheeseMod.stringShort(lv[13]) == 1) {
											if (cw2.allowFlight) {
												player.setAllowFlight(true);
												player.setFlying(true);
											}
										} else {
											player.setAllowFlight(false);
											player.setFlying(false);
										}
										if (!lv[14].equalsIgnoreCase("0") && CheeseMod.getCheeseWorld(lv[14]) != null) {
											player.setBedSpawnLocation(new Location(CheeseMod.getCheeseWorld(lv[14]).w,CheeseMod.stringDouble(lv[15]), CheeseMod.stringDouble(lv[16]), CheeseMod.stringDouble(lv[17])));
										} else {
											player.setBedSpawnLocation(null);
										}
										player.setFireTicks(CheeseMod.stringInt(lv[18]));
										player.setNoDamageTicks(CheeseMod.stringInt(lv[19]));
										// Fall distance is reset so that no fall carried from
										// before the teleport causes damage on landing.
										player.setFallDistance(0);
									} else {
										// A position-only line restores no stats; flight is turned
										// off only where the world forbids it.
										if (!cw2.allowFlight) {
											player.setAllowFlight(false);
											player.setFlying(false);
										}
										player.setGameMode(cw2.defaultMode);
									}
								} else {
									player.setGameMode(cw2.defaultMode);
									player.teleport(new Location(cw2.w,cw2.w.getSpawnLocation().getX(),cw2.w.getSpawnLocation().getY(),cw2.w.getSpawnLocation().getZ()));
								}
							} else {
								player.setGameMode(cw2.defaultMode);
								player.teleport(new Location(cw2.w,cw2.w.getSpawnLocation().getX(),cw2.w.getSpawnLocation().getY(),cw2.w.getSpawnLocation().getZ()));
							}
							if (swapInventories) {
								// Potion effects from the previous item set are removed; entries
								// of values() may be null and are skipped.
								for (PotionEffectType type : PotionEffectType.values()) {
									if (type != null) {
										if (player.hasPotionEffect(type)) {
											player.removePotionEffect(type);
										}
									}
								}
								File li = new File("inv/"+ cw2.itemSet+"/"+player.getName()+".txt");
								File li2 = new File("inv/"+ cw2.itemSet+"/"+player.getName()+".dat");
								boolean datUsed = false;
								// A .dat moved into this set by an earlier swap takes priority and
								// is deleted once loaded. Failing that, the text inventory is
								// loaded, the ender chest file is tried only if that worked, and
								// each file is deleted after it loads.
								if (li2.exists()) {
									PlayerStorage p = new PlayerStorage();
									if (p.loadData(li2, player)){
										datUsed = true;
										li2.delete();
									} //Else use other save system
								}
								if (!datUsed) {
									player.setLastDamage(50000);
									if (CheeseMod.loadInventory(player.getInventory(),new File("inv/"+cw2.itemSet+"/"+player.getName()+".txt"))) {
										//Loads inventory, then checks if enderchest can be loaded as well
										if (CheeseMod.loadInventory(player.getEnderChest(),new File("inv/"+cw2.itemSet+"/"+player.getName()+"_ec.dat"))) {
											new File("inv/"+cw2.itemSet+"/"+player.getName()+"_ec.dat").delete();
										}
										li.delete();
									}
								}
								//Check the main player file now
								if (cw2.useDat && (cw2.w != Bukkit.getServer().getWorlds().get(0)) && new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat").exists()) {
									// doit stays true only if inventory, armor and ender chest are
									// all empty (null or type id 0), so an import never overwrites
									// items the player holds.
									boolean doit = true;
									for (ItemStack temp : player.getInventory().getContents()) {
										if (temp != null) {
											if (temp.getTypeId() != 0) {
												doit = false;
											}
										}
									}
									for (ItemStack temp : player.getInventory().getArmorContents()) {
										if (temp != null) {
											if (temp.getTypeId() != 0) {
												doit = false;
											}
										}
									}
									for (ItemStack temp : player.getEnderChest().getContents()) {
										if (temp != null) {
											if (temp.getTypeId() != 0) {
												doit = false;
											}
										}
									}
									if (doit) {
										try {
											player.getInventory().setContents(new PlayerStorage().getInventory(new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
											player.getInventory().setArmorContents(new PlayerStorage().getArmorInventory(new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
											player.getEnderChest().setContents(new PlayerStorage().getEnderchest(new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
											int xp = new PlayerStorage().getExperience(new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat"));
											// Experience is granted in steps of at most 15; for
											// example, 40 is given as 15, 15 and 10, after which
											// xp is -5 and the loop stops.
											while (xp > 0) {
												player.giveExp(Math.min(15, xp));
												xp -= 15;
											}
											// The imported file is deleted so the import happens
											// once, and the player is placed at the world spawn.
											new File(cw2.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat").delete();
											player.teleport(cw2.w.getSpawnLocation());
											player.sendMessage(ChatColor.YELLOW+"Save file loaded");
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else {
										player.sendMessage(ChatColor.GOLD+"You have a non-cheesemod save file for this world, please empty your inventory (armor and enderchest too) and do '/item claim' to retrieve your items");
									}
								}
								// The restored state is written out, and worlds marked survival
								// then force survival mode after an item-set swap.
								player.saveData();
								if (cw2.survival) {
									player.setGameMode(GameMode.SURVIVAL);
								}
							}
							// The final forceMode check applies only if the player really ended up
							// in the target world.
							if (cw2.forceMode && cw2.defaultMode != player.getGameMode() && player.getWorld() == cw2.w) { 
								player.setGameMode(cw2.defaultMode);
							}
							CheeseMod.playerActivity(player, player.getName(), 0, "world", cw2.w.getName());
							if (cw2.entryMessage.length() > 0) {
								player.sendMessage(cw2.entryMessage);
							}
							// Flight permission is set from the target world's setting on every
							// successful move.
							if (cw2.allowFlight) {
								player.setAllowFlight(true);
							} else {
								player.setAllowFlight(false);
							}
							CheeseMod.println(player.getName() + " did /realm "+ cw2.w.getName()+ " from "+ cw.w.getName(),true);
						} else {
							player.sendMessage(ChatColor.RED+"Error: You do not have permission to visit world '"+ args[0]+ "'");
						}
					} else {
						if (deny) {
							player.sendMessage(ChatColor.RED+"Error: World '"+ args[0]+ "' is closed.");
						} else {
							// A tracked world with no loaded w means the player could not activate
							// it.
							if ((cw2 != null) && (cw2.w == null)) {
								player.sendMessage(ChatColor.RED+"Error: You do not have permission to activate '"+ args[0]+ "'.");
							} else if (cw == cw2) {
								player.sendMessage(ChatColor.RED+"Error: You are already in that world.");
							} else {
								player.sendMessage(ChatColor.RED+"Error: World '"+ args[0]+ "' not found.");
							}
						}
					}
				}
			}
		}
		// The listing runs whenever no argument is given, whatever happened above.
		if (args.length == 0) {
			String s = "";
			String div = "";
			List<String> list = new ArrayList<String>(CheeseProperties.worldsList);
			Collections.sort(list);
			for (String realm: list) {
				CheeseWorld ctemp = CheeseMod.getCheeseWorld(realm);
				// A world is shown when it is tracked, or the sender has the activate group's
				// rank, and the sender also has the visit group's rank.
				String act = CheeseMod.getProperty("activateGroup", new File(realm+"/world.properties"));
				String visit = CheeseMod.getProperty("visitGroup", new File(realm+"/world.properties"));
				if (((ctemp != null) || CheeseMod.rankPriv(sender, act)) && CheeseMod.rankPriv(sender, visit)) {
					// Worlds whose names contain "_nether" appear only when list is "on"; other
					// worlds are hidden only when list is "off".
					if (!realm.contains("_nether") || CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("on")) {
						if (!CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("off") || CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("on")) {
							ChatColor c;
							// Worlds that are tracked or open to anyone (empty or guest activate
							// group) take the visit group's colour, with guest shown as white;
							// worlds that still need activation rank are grey.
							if ((ctemp != null) || act.equalsIgnoreCase("") || act.equalsIgnoreCase("guest")) {
								c = CheeseMod.groupColor(visit);
								if (c == CheeseMod.groupColor("guest")) {
									c = ChatColor.WHITE;
								}
							} else {
								c = ChatColor.GRAY;
							}
							s += div+c+realm;
							// Each name after the first is preceded by a separator that also
							// resets the previous name's colour.
							div = ChatColor.RESET + ", ";
						}
					}
				}
			}
			sender.sendMessage(ChatColor.YELLOW + " Available worlds: " + s);
		}
		return true;
	}
		/**
		 * Suggests world names for the first argument using the same visibility test as the
		 * listing, keeping names that start with what has been typed; any other argument position
		 * returns null.
		 */
		public static List<String> tab(CommandSender sender, Command command, String alias, String[] args) {
			if (args.length == 1) {
				List<String> list = new ArrayList<String>(CheeseProperties.worldsList);
				Collections.sort(list);
				ArrayList<String> final_list = new ArrayList<String>();
				for (String realm: list) {
					CheeseWorld ctemp = CheeseMod.getCheeseWorld(realm);
					String act = CheeseMod.getProperty("activateGroup", new File(realm+"/world.properties"));
					String visit = CheeseMod.getProperty("visitGroup", new File(realm+"/world.properties"));
					if (((ctemp != null) || CheeseMod.rankPriv(sender, act)) && CheeseMod.rankPriv(sender, visit)) {
						if (!realm.contains("_nether") || CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("on")) {
							if (!CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("off") || CheeseMod.getProperty("list", new File(realm+"/world.properties")).equalsIgnoreCase("on")) {
								final_list.add(realm);
							}
						}
					}
				}
				return org.bukkit.util.StringUtil.copyPartialMatches(args[0], final_list, new ArrayList<String>());
			}
			return null;
		}
}
