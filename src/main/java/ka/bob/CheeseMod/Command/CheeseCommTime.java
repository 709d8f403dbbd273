package ka.bob.CheeseMod.Command;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommTime {

	/**
	 * Constructor; the plugin instance is not used.
	 * 
	 * @param instance
	 */
	public CheeseCommTime(CheeseMod instance){
	}
	
	
	/**
	 * Time changing.
	 * 
	 * @param sender
	 * @param args
	 * @return boolean
	 */
	public static boolean command(CommandSender sender, String[] args) {
		// Up to three arguments and veteran rank are required; rankPriv is not called if argCheck
		// fails.
		if (CheeseCommand.argCheck(args.length <= 3, "time", sender) &&
				CheeseMod.rankPriv(sender, "veteran", "use /time")) {
			
			World w = null;
			CheeseWorld cw = null;
			short minute;
			String minuteText;
			int hour;
			
			if (sender instanceof Player) {
				w = ((Player) sender).getWorld();
			}
			
			if (sender instanceof BlockCommandSender) {
				w = ((BlockCommandSender) sender).getBlock().getWorld();
			}
			
			// For a console, "set 6000 world" finds the world from its last argument, and args
			// then shrinks to "set", "6000". If the last argument names no world, args stays
			// intact and cw stays null.
			if (w == null) {
				if (args.length > 0) {
					cw = CheeseMod.getCheeseWorld(args[args.length - 1]);
				}
				
				if (cw != null) {
					// Drop the trailing world name from the arguments
					String[] tempArgs = new String[args.length-1];
					for (int i = 0; i < tempArgs.length; i++) {
						tempArgs[i] = args[i];
					}
					args = tempArgs;
				}
			} else {
				cw = CheeseMod.getCheeseWorld(w.getName());
			}
			
			if (cw != null) {
				w = cw.w;
				
				//Reset to day
				if (args.length == 0) {
					if (CheeseCommand.worldCheck(cw.timeChange, "time", sender)) {
						w.setTime(0);
					}
				}
				
				//Check time
				else if (args[0].equalsIgnoreCase("check")) {
					if (args.length > 1) {
						cw = CheeseMod.getCheeseWorld(args[1]);
					}
					
					if (cw != null) {
						// The ticks within the current thousand are scaled to minutes; for
						// example, 6500 gives 500 * 60 / 1000 = 30.
						minute = (short) (cw.w.getTime() % 1000 * 60 / 1000);
						if (minute < 10) {
							minuteText = "0"+minute;
						} else {
							minuteText = ""+minute;
						}
						
						// Tick 0 is 6 o'clock, so 6500 becomes hour 12, shown as "12:30 PM". 18000
						// gives 24, shown as 12 AM. 19000 gives 25, which wraps to 1 AM.
						hour = (short) Math.floor(cw.w.getTime()/1000 + 6);
						if (hour > 24) { hour -= 24; }
						
						if (hour == 12) {
							sender.sendMessage(ChatColor.YELLOW + " Current Time: 12:"+minuteText+" PM (" + cw.w.getTime() + ")");
						} else if (hour > 12 && hour < 24) {
							sender.sendMessage(ChatColor.YELLOW + " Current Time: "+(hour-12)+":"+minuteText+" PM (" + cw.w.getTime() + ")");
						} else if (hour == 24) {
							sender.sendMessage(ChatColor.YELLOW + " Current Time: 12:"+minuteText+" AM (" + cw.w.getTime() + ")");
						} else {
							sender.sendMessage(ChatColor.YELLOW + " Current Time: "+hour+":"+minuteText+" AM (" + cw.w.getTime() + ")");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[1] + "'");
					}
				}
				
				//Freeze time
				else if (args[0].equalsIgnoreCase("freeze")) {
					// The world may follow "freeze" as its last argument.
					if (args.length > 1) {
						cw = CheeseMod.getCheeseWorld(args[args.length-1]);
					}
					
					if (cw != null) {
						if (CheeseCommand.worldCheck(cw.timeChange, "time", sender)) {
							// A null timeFreeze means not frozen, so the command toggles. Freezing
							// stores the world's full time, turns off doDaylightCycle and saves
							// the value; unfreezing reverses all three and saves an empty string.
							if (cw.timeFreeze == null) {
								if (!CheeseMod.isWatching(sender.getName())) {
									sender.sendMessage(ChatColor.YELLOW + "Time frozen");
								}
								CheeseMod.println(sender.getName() + " has frozen time for " + cw.w.getName(), true);
								
								cw.timeFreeze = cw.w.getFullTime();
								cw.w.setGameRuleValue("doDaylightCycle", "false");
								CheeseMod.setProperty2("world", "timeFreeze", cw.timeFreeze+"", cw.chp);
							} else {
								if (!CheeseMod.isWatching(sender.getName())) {
									sender.sendMessage(ChatColor.YELLOW + "Time unfrozen");
								}
								CheeseMod.println(sender.getName() + " has unfrozen time for " + cw.w.getName(), true);
								
								cw.timeFreeze = null;
								cw.w.setGameRuleValue("doDaylightCycle", "true");
								CheeseMod.setProperty2("world", "timeFreeze", "", cw.chp);
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[1] + "'");
					}
				}
				
				//Add time
				else if (args[0].equalsIgnoreCase("add")) {
					if (args.length > 2) {
						cw = CheeseMod.getCheeseWorld(args[2]);
					}
					
					if (cw != null) {
						// argCheck requires the amount in args[1].
						if (CheeseCommand.worldCheck(cw.timeChange, "time", sender) && CheeseCommand.argCheck(args.length >= 2, "time add", sender)) {
							long t = CheeseMod.stringLong(args[1].trim());
							
							// A negative amount is turned into its positive counterpart within one
							// day; for example, -1000 becomes 23000.
							if (t < 0) { //Minus time
								t = Math.abs(24000+t);
							}
							
							cw.w.setTime(cw.w.getTime()+t);
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[2] + "'");
					}
				} 
				
				// Set time
				else if (args[0].equalsIgnoreCase("set")) {
					// The optional world name is the third argument.
					if (args.length > 2) {
						cw = CheeseMod.getCheeseWorld(args[2]);
					}
					
					if (cw != null) {
						if (args.length > 1) {
							if (CheeseCommand.worldCheck(cw.timeChange, "time", sender)) {
								if (args[1].equalsIgnoreCase("day")) {
									cw.w.setTime(0);
								} else if (args[1].equalsIgnoreCase("night")) {
									cw.w.setTime(12500);
								} else if (args[1].equalsIgnoreCase("midnight")) {
									cw.w.setTime(18000);
								}
								
								else if (CheeseMod.stringLong(args[1].trim()) <= 24000) {
									cw.w.setTime(CheeseMod.stringLong(args[1].trim()));
								}
							}
						} else {
							sender.sendMessage(ChatColor.RED + "Error: You did not define a time");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[2] + "'");
					}
				} 
				
				// Last ditch, try to set time
				else {
					// The first argument itself is treated as the time, with an optional world in
					// args[1]. Here "night" is 12700, not the 12500 used by "set".
					if (args.length > 1) {
						cw = CheeseMod.getCheeseWorld(args[1]);
					}
					
					if (cw != null) {
						if (CheeseCommand.worldCheck(cw.timeChange, "time", sender)) {
							if (args[0].equalsIgnoreCase("day")) {
								cw.w.setTime(0);
							} else if (args[0].equalsIgnoreCase("night")) {
								cw.w.setTime(12700);
							} else if (args[0].equalsIgnoreCase("midnight")) {
								cw.w.setTime(18000);
							}
							
							else if (CheeseMod.stringLong(args[0].trim()) <= 24000) {
								cw.w.setTime(CheeseMod.stringLong(args[0].trim()));
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[1] + "'");
					}
				}
			} else {
				// Reached only when no world could be determined.
				if (args.length == 0) {
					sender.sendMessage(ChatColor.RED + "Error: You must define a world");
				} else {
					sender.sendMessage(ChatColor.RED + "Error: Invalid world name '" + args[args.length - 1] + "'");
				}
			}
		}
		
		return true;
	}
}
