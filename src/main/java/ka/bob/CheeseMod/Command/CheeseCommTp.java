/*
 * Runs the teleport commands: moving one player to another, moving a player to absolute or
 * "~"-relative coordinates, and setting a player's teleport privacy rank in CheeseCommand.tpTo.
 * command first strips trailing "#" flags and then branches on how many arguments are left, while
 * command2 accepts only players and reads "secret" or "match" as a plain third word. Both paths
 * require mod rank to move someone else, check each world's tp setting or tpGroup rank, honour the
 * target's stored privacy rank, and write a log_warp entry after a move. newCoord turns one
 * coordinate argument into a bounded double for the coordinate form.
 */
package ka.bob.CheeseMod.Command;

import java.util.ArrayList;
import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommTp {
	
	/**
	 * Returns true on every path except a failed player match in the four-argument coordinate
	 * form; with no arguments it only prints usage, because no later branch accepts an empty args
	 * array.
	 */
	public static boolean command(CommandSender sender, String [] args) {
		
		List<Player> players;
		
		ArrayList<String> flags = new ArrayList<String>();
		
		if (args.length == 0) {
			if (sender instanceof Player) {
				sender.sendMessage(ChatColor.YELLOW + "Basic Usage: /tp [toPLayer] or /tp [player] [toPlayer]");
			} else {
				sender.sendMessage(ChatColor.YELLOW + "Basic Usage: /tp [player] [toPlayer]");
			}
		}
		
		// Peels "#" arguments off the end one at a time, lowercased, so "/tp bob #secret #match"
		// leaves args {"bob"} and flags {"#match", "#secret"}; a "#" word that is not last stays
		// in args.
		while ((args.length > 0) && (args[args.length - 1].startsWith("#"))) {
			flags.add(args[args.length - 1].toLowerCase());
			String[] tempArgs = new String[args.length - 1];
			for (int i = 0; i < tempArgs.length; i++) tempArgs[i] = args[i];
			args = tempArgs;
		}
		
		// "0" stores privacy rank 0 (off), "1" stores the mod rank, and any other single word
		// becomes {senderName, word} so the two-argument branch below moves the sender to that
		// player.
		if (args.length == 1) {
			if (args[0].equals("0")) {
				if (sender instanceof Player) {
					if (!CheeseMod.isGuest(sender.getName())) {
						CheeseMod.playerActivity((Player) sender, sender.getName(), 0, "tpTo", "guest"); 
						CheeseCommand.tpTo.remove(sender.getName());
						// The remove before put leaves exactly one entry for the sender, keyed by
						// name.
						CheeseCommand.tpTo.put(sender.getName(), (short) 0);
						sender.sendMessage(ChatColor.RED + "Teleport privacy turned off.");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Error: Only players can use tp privacy.");
				}
			} else if (args[0].equals("1")) {
				if (sender instanceof Player) {
					if (!CheeseMod.isGuest(sender.getName())) {
						CheeseCommand.tpTo.remove(sender.getName());
						Short rank = CheeseMod.rankNum("mod");
						sender.sendMessage(ChatColor.RED + "Teleport privacy turned on [mod].");
						// The confirmation is sent even when rankNum gives a negative value, in
						// which case nothing is stored.
						if (rank >= 0) {
							CheeseMod.playerActivity((Player) sender, sender.getName(), 0, "tpTo", CheeseMod.rankName(rank));
							CheeseCommand.tpTo.put(sender.getName(), rank);
						}
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Error: Only players can use tp privacy.");
				}
			} else {
				args = new String[]{sender.getName(), args[0]};
			}
		}
		if (args.length == 2) {
			// "1 <rank>" sets privacy to a named rank; a console sender is ignored here without a
			// message.
			if (args[0].equals("1")) {
				if (!CheeseMod.isGuest(sender.getName())) {
					if (sender instanceof Player) {
						CheeseCommand.tpTo.remove(sender.getName());
						Short rank = CheeseMod.rankNum(args[1]);
						// The rank named "none" is treated as 0, so "/tp 1 none" ends up as
						// privacy off.
						if (rank.shortValue() == CheeseMod.rankNum("none")) rank = 0;
						// Ranks of 0 or below, and ranks numbered above mod for non-staff, are
						// refused and clamped to 0, so a refused request still turns privacy off.
						if ((rank <= 0) || (rank > CheeseMod.rankNum("mod") && !CheeseMod.isStaff((Player) sender))) {
							sender.sendMessage(ChatColor.RED + "'" + args[1].toLowerCase() + "' is not valid for tp protection.");
							rank = 0;
						} else {
							sender.sendMessage(ChatColor.RED + "Teleport privacy turned on [" + args[1].toLowerCase() + "]");
						}
						// After the clamp above rank is never negative, so this store always runs.
						if (rank >= 0) {
							CheeseMod.playerActivity((Player) sender, sender.getName(), 0, "tpTo", CheeseMod.rankName(rank));
							CheeseCommand.tpTo.put(sender.getName(), rank);
						}
					}
				}
			} else {
				// Each name must match exactly one online player; a count of 0 or more than 1
				// reports the count below.
				List<Player> t1 = CheeseMod.matchPlayer(args[0]);
				List<Player> t2 = CheeseMod.matchPlayer(args[1]);
				if (t1.size() == 1) {
					if (t2.size() == 1) {
						Player p1 = t1.get(0);
						Player p2 = t2.get(0);
						
						// Teleporting a player onto themselves does nothing and sends no message.
						if (p1.getName().equals(p2.getName()))
							return true;
							
						if (p1.isDead()) {
							sender.sendMessage(ChatColor.RED + "Error: " + p1.getName() + " is currently dead.");
							return true;
						}
						if (p2.isDead()) {
							sender.sendMessage(ChatColor.RED + "Error: " + p2.getName() + " is currently dead.");
							return true;
						}
						// "#secret" raises the destination by 100 blocks above the target.
						Location to = p2.getLocation();
						if (flags.contains("#secret")) to.add(0, 100, 0);
						
						CheeseWorld cw1 = CheeseMod.getCheeseWorld(p1.getWorld().getName());
						CheeseWorld cw2 = CheeseMod.getCheeseWorld(p2.getWorld().getName());
						
						// Moving anyone other than yourself needs mod; otherwise both the source
						// and destination worlds must allow tp, either by the world flag or by the
						// sender holding that world's tpGroup rank.
						if (!p1.getName().equalsIgnoreCase(sender.getName()) && !CheeseMod.rankPriv(sender, "mod")) {
							sender.sendMessage(ChatColor.RED + "Error: Your rank is not high enough to teleport other players");
						} else if (CheeseCommand.permissionCheck((cw1.tp || CheeseMod.rankPriv(sender, CheeseMod.rankName(cw1.tpGroup))), ("tp in world: " + cw1.w.getName()), sender) && CheeseCommand.permissionCheck((cw2.tp || CheeseMod.rankPriv(sender, CheeseMod.rankName(cw2.tpGroup))), ("tp in world: " + cw2.w.getName()), sender)) {
							
							// Senders for whom isNoob is true get neither a message nor a
							// teleport.
							if (!CheeseMod.isNoob(sender.getName())) {
								// A stored privacy rank blocks the teleport unless the sender
								// holds that rank; a stored 0 is still checked through rankPriv.
								if ((CheeseCommand.tpTo.get(p2.getName()) != null) && !CheeseMod.rankPriv(sender, CheeseCommand.tpTo.get(p2.getName()))) {
									sender.sendMessage(ChatColor.RED + p2.getName() + " has teleport privacy on.");
								} else if ((cw1.w != cw2.w) && (cw1.itemSet != cw2.itemSet)) {
									if (sender.getName().equals(p1.getName()))
										sender.sendMessage(ChatColor.RED + p2.getName() + " is in world: " + cw2.w.getName());
									else if (sender.getName().equals(p2.getName()))
										sender.sendMessage(ChatColor.RED + p1.getName() + " is in world: " + cw1.w.getName());
									else
										sender.sendMessage(ChatColor.RED + "Error: " + p1.getName() + " is in world: " + cw1.w.getName() + " and " + p2.getName() + " is in world: " + cw2.w.getName());
								} else {
									// A large last-damage value with 20 no-damage ticks gives the
									// teleported player about one second of damage immunity at 20
									// ticks per second.
									p1.setLastDamage(50000);
									p1.setNoDamageTicks(20);
									
									if (cw1 != cw2) p1.sendMessage(ChatColor.YELLOW + "You have teleported from " + cw1.w.getName() + " to " + cw2.w.getName());
									if (!p1.getName().equals(sender.getName())) p1.sendMessage(ChatColor.YELLOW + "You have been teleported to " + p2.getName());
									// The teleporter's location is recorded as "rtp" before the
									// move, so it holds where they came from.
									CheeseMod.playerActivity(p1, p1.getName(), 0, "rtp", CheeseMod.locShort2(p1.getLocation()));
									
									// drop to the highest block below a flying target unless the teleporter can fly
									if ((p1.getGameMode() != GameMode.CREATIVE) && !p1.getAllowFlight() && ((p1.getInventory().getHelmet() == null) || !((p1.getInventory().getHelmet().getType() == Material.SPONGE) || (p1.getInventory().getHelmet().getType() == Material.OBSIDIAN))) && ((p2.getGameMode() == GameMode.CREATIVE) || (to.getBlockY() > (to.getWorld().getHighestBlockYAt(p2.getLocation()) + 4))) && (p2.getWorld().getEnvironment() != World.Environment.NETHER)) {
										// Lands on the highest block plus 2, centred with +0.5 on
										// x and z, used only when that is below the goal; for a
										// goal at y=120 over ground at y=64, ll.y=66 is chosen
										// instead of 120.
										Location ll = to.getWorld().getHighestBlockAt(to).getLocation();
										ll.setX(ll.getX() + .5);
										ll.setY(ll.getY() + 2);
										ll.setZ(ll.getZ() + .5);
										if (ll.getY() < to.getY())
											p1.teleport(ll);
										else
											p1.teleport(to);
									} else p1.teleport(to);
									// "#match" copies the target's current velocity onto the
									// teleported player after the move.
									if (flags.contains("#match")) p1.setVelocity(p2.getVelocity());
	
									if (sender.getName().equals(p1.getName())) {
										CheeseMod.logActivity("log_warp", p1.getName() + " teleported to " + p2.getName(), true, true, 2);
									} else {
										CheeseMod.logActivity("log_warp", sender.getName() + " teleported " + p1.getName() + " to " + p2.getName(), true, true, 2);	
									}
								}
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: " + t2.size() + " players matched for '" + args[1] + "'");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Error: " + t1.size() + " players matched for '" + args[0] + "'");
				}
			}
		} else if ((args.length == 3) || (args.length == 4)) {
			Player t = null;
			if (args.length == 4) {
				players = CheeseMod.matchPlayer(args[0]);
				if (players.size() == 1) {
					t = players.get(0);
				} else {
					if (players.size() > 1) {
						sender.sendMessage(ChatColor.RED + "Too many users found for '" + args[0] + "'.");
					} else {
						sender.sendMessage(ChatColor.RED + "User '" + args[0] + "' not found.");
					}
					// The only false return in this class.
					return false;
				}
			} else {
				if (sender instanceof Player) {
					t = (Player) sender;
				} else {
					sender.sendMessage(ChatColor.RED + "Error: You must define a player");
				}
			}
			// A console sender with three arguments leaves t null, so neither branch runs after
			// the error above.
			if (t != null && !t.getName().equalsIgnoreCase(sender.getName()) && !CheeseMod.rankPriv(sender, "mod")) {
				sender.sendMessage(ChatColor.RED + "Error: Your rank is not high enough to teleport other players");
			} else if (t != null && (t.getName().equalsIgnoreCase(sender.getName()) || CheeseCommand.permissionCheck((CheeseMod.getCheeseWorld(t.getWorld().getName()).tp || CheeseMod.rankPriv(sender, CheeseMod.rankName(CheeseMod.getCheeseWorld(t.getWorld().getName()).tpGroup))), ("tp in world: " + t.getWorld().getName()), sender))) {
				// Coordinates outside plus or minus 30,000,000 make newCoord return null, which is
				// reported below.
				Double x = newCoord(t.getLocation().getX(), args[args.length - 3], -30000000, 30000000);
				Double y = newCoord(t.getLocation().getY(), args[args.length - 2], -30000000, 30000000);
				Double z = newCoord(t.getLocation().getZ(), args[args.length - 1], -30000000, 30000000);
				if (x == null || y == null || z == null) {
					sender.sendMessage(ChatColor.RED + "Error: Invalid goal coordinate specified.");
				} else {
					// Yaw and pitch are kept, so only the position changes.
					t.teleport(new Location(t.getWorld(), x, y, z, t.getLocation().getYaw(), t.getLocation().getPitch()));
					if (t.getName().equals(sender.getName())) {
						CheeseMod.logActivity("log_warp", sender.getName() + " teleported to " + CheeseMod.locShort(t.getLocation()), true, true, 2);	
					} else {
						CheeseMod.logActivity("log_warp", sender.getName() + " teleported " + t.getName() + " to " + CheeseMod.locShort(t.getLocation()), true, true, 2);
					}
				}
			}
		} else if ((args.length > 0) && ((args.length != 1) || (!args[0].equals("0") && !args[0].equals("1")))) {
			sender.sendMessage(ChatColor.RED + "Error: Invalid arguments");
		}
					
		return true;
	}

	/**
	 * Player-only variant of the same command: a console sender gets true with no message, and
	 * flags are plain words in third position.
	 */
	public static boolean command2(CommandSender sender, String [] args) {
		CheeseWorld cw = null;
		Short rank = null;
		Player p = null;
		
		if (sender instanceof Player) p = (Player) sender;
		if (p == null) return true;
		
		if (args.length == 1) {
			if (args[0].equals("0")) {
				if (!CheeseMod.isGuest(p.getName())) {
					CheeseMod.playerActivity(p, p.getName(), 0, "tpTo", "guest");
					CheeseCommand.tpTo.remove(p.getName());
					CheeseCommand.tpTo.put(p.getName(), (short) 0);
					p.sendMessage(ChatColor.RED + "Teleport privacy turned off.");
				}
			} else if (args[0].equals("1")) {
				if (!CheeseMod.isGuest(p.getName())) {
					CheeseCommand.tpTo.remove(p.getName());
					rank = CheeseMod.rankNum("mod");
					p.sendMessage(ChatColor.RED + "Teleport privacy turned on [mod].");
					if (rank >= 0) {
						CheeseMod.playerActivity(p, p.getName(), 0, "tpTo", CheeseMod.rankName(rank));
						CheeseCommand.tpTo.put(p.getName(), rank);
					}
				}
			} else {
				args = new String[]{sender.getName(), args[0]};
			}
		}

		// "/tp bob secret" becomes {senderName, "bob", "secret"}, so the flag reaches args[2].
		if ((args.length == 2) && (args[1].equalsIgnoreCase("secret") || args[1].equalsIgnoreCase("match"))) {
			args = new String[]{sender.getName(), args[0], args[1]};
		}
		
		// After the one-argument "0" or "1" handling args still has length 1, so argCheck is given
		// false here.
		if (CheeseCommand.argCheck((args.length == 2) || (args.length == 3), "tp", p)) {
			if (args[0].equals("1")) {
				if (!CheeseMod.isGuest(p.getName())) {
					CheeseCommand.tpTo.remove(p.getName());
					rank = CheeseMod.rankNum(args[1]);
					if (rank.shortValue() == CheeseMod.rankNum("none")) rank = 0;
					if ((rank <= 0) || (rank > CheeseMod.rankNum("mod") && !CheeseMod.isStaff(p))) {
						p.sendMessage(ChatColor.RED + "'" + args[1].toLowerCase() + "' is not valid for tp protection.");
						rank = 0;
					} else {
						p.sendMessage(ChatColor.RED + "Teleport privacy turned on [" + args[1].toLowerCase() + "]");
					}
					if (rank >= 0) {
						CheeseMod.playerActivity(p, p.getName(), 0, "tpTo", CheeseMod.rankName(rank));
						CheeseCommand.tpTo.put(p.getName(), rank);
					}
				}
			} else {
				List<Player> teleporters = CheeseMod.matchPlayer(args[0]);
				List<Player> targets = CheeseMod.matchPlayer(args[1]);
				if (teleporters.size() == 1) {
					if (targets.size() == 1) {
						Player teleporter = teleporters.get(0);
						Player target = targets.get(0);
						// Only the teleporter's world goes through worldCheck; the target's world
						// is checked through its tp flag below.
						cw = CheeseMod.getCheeseWorld(teleporter.getWorld().getName());
						if (!teleporter.getName().equalsIgnoreCase(p.getName()) && !CheeseMod.rankPriv(p, "mod")) {
							p.sendMessage(ChatColor.RED + "Error: Your rank is not high enough to teleport other players");
						} else if (CheeseCommand.worldCheck((cw.tp || CheeseMod.rankPriv(p, CheeseMod.rankName(cw.tpGroup))), "tp", p)) {
							if (!CheeseMod.isNoob(p.getName())) {
								if ((CheeseCommand.tpTo.get(target.getName()) != null) && !CheeseMod.rankPriv(p, CheeseCommand.tpTo.get(target.getName()))) {
									p.sendMessage(ChatColor.RED + target.getName() + " has teleport privacy on.");
								} else {
									
									CheeseWorld cw2 = CheeseMod.getCheeseWorld(target.getWorld().getName());
									
									// Crossing worlds needs a shared item set and tp enabled in
									// the target world; the same world always passes.
									if (target.getWorld() == teleporter.getWorld() || (cw.itemSet == cw2.itemSet && cw2.tp)) {
										if (!teleporter.isDead() && !target.isDead()) {
											
											// short damage immunity after teleporting
											teleporter.setLastDamage(50000);
											teleporter.setNoDamageTicks(20);
											
											if (cw != cw2) teleporter.sendMessage(ChatColor.RED + "You have teleported from " + cw.w.getName() + " to " + cw2.w.getName());
											CheeseMod.playerActivity(teleporter, teleporter.getName(), 0, "rtp", CheeseMod.locShort2(teleporter.getLocation()));
											
											// Unlike command, this tests isFlying rather than
											// getAllowFlight, and the drop-to-ground path wins
											// over "secret".
											if ((teleporter.getGameMode() != GameMode.CREATIVE) && !teleporter.isFlying() && ((teleporter.getInventory().getHelmet() == null) || !((teleporter.getInventory().getHelmet().getType() == Material.SPONGE) || (teleporter.getInventory().getHelmet().getType() == Material.OBSIDIAN))) && ((target.getGameMode() == GameMode.CREATIVE) || (target.getLocation().getBlockY() > (target.getLocation().getWorld().getHighestBlockYAt(target.getLocation()) + 4))) && (target.getWorld().getEnvironment() != World.Environment.NETHER)) {
												Location ll = target.getWorld().getHighestBlockAt(target.getLocation()).getLocation();
												ll.setX(ll.getX() + .5);
												ll.setY(ll.getY() + 2);
												ll.setZ(ll.getZ() + .5);
												if (ll.getY() < target.getLocation().getY())
													teleporter.teleport(ll);
												else
													teleporter.teleport(target.getLocation());
											} else if (args.length == 3 && args[2].equalsIgnoreCase("secret")) {
												Location ll = target.getLocation();
												ll.setY(ll.getY() + 100);
												teleporter.teleport(ll);
											} else {
												teleporter.teleport(target.getLocation());
												
											}
											
											if (args.length > 2 && args[2].equalsIgnoreCase("match")) teleporter.setVelocity(target.getVelocity());
											if (p.getName().equals(teleporter.getName())) {
												CheeseMod.logActivity("log_warp", teleporter.getName() + " teleported to " + target.getName(), true, true, 2);
											} else {
												CheeseMod.logActivity("log_warp", p.getName() + " teleported " + teleporter.getName() + " to " + target.getName(), true, true, 2);
												
											}
										} else {
											p.sendMessage(ChatColor.RED + "Error: " + target.getDisplayName() + ChatColor.RED + " is currently dead.");
										}
									} else {
										p.sendMessage(ChatColor.RED + target.getName() + " is in world: " + target.getWorld().getName());											
									}
								}
							}
						}
					} else {
						if (targets.size() == 0) {
							p.sendMessage(ChatColor.RED + "Error: No target player found for '" + args[1] + "'.");
						} else {
							p.sendMessage(ChatColor.RED + "Error: Too many players matched for '" + args[1] + "'");
						}
					}
				} else {
					if (teleporters.size() == 0) {
						p.sendMessage(ChatColor.RED + "Error: Player '" + args[0] + "' not found.");
					} else {
						p.sendMessage(ChatColor.RED + "Error: Too many players matched for '" + args[0] + "'");
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A leading "~" adds to the current value and a bare "~" keeps it; absolute whole numbers gain
	 * 0.5 to centre on the block. With current 10.3, "~5" gives 15.3, "7" gives 7.5 and "7.0"
	 * gives 7.0. When min and max are both 0 no bound is checked; otherwise values outside [min,
	 * max] give null.
	 */
	private static Double newCoord(double current, String n, int min, int max) {
		boolean relative = n.startsWith("~");
        double modified = relative ? current : 0;
        if (!relative || n.length() > 1) {
            if (relative) {
                n = n.substring(1);
            }

            modified += CheeseMod.stringDouble(n);
            if (!relative && !n.contains(".")) {
                modified += 0.5D;
            }
        }
        if ((min != 0 || max != 0) && (modified < min || modified > max)) {
            return null;
        } else {
            return modified;
        }
    }
}
