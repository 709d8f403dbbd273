/*
 * Sets a player's game mode from the gamemode command. With fewer than two arguments the target is
 * the sender; otherwise it is the single online player matching the second argument. With no
 * argument, a player toggles between survival and creative. The change needs mod rank and a world
 * with both survival and forceMode off, and is then logged and reported to the target.
 */
package ka.bob.CheeseMod.Command;

import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommMode {
	public CheeseCommMode(CheeseMod instance) {
		
	}
	
	public static boolean command(CommandSender sender, String[] args) {
		// Takes at most two arguments: the mode, then an optional player name.
		if (CheeseCommand.argCheck(args.length<=2, "gamemode", sender)) {
			Player target=null;
			if (args.length<2) {
				if (sender instanceof Player) {
					target=(Player)sender;
					// With no arguments the mode flips: survival becomes "1" (creative) and
					// creative becomes "0". Any other mode gets "", which matches no branch and
					// ends in the invalid-arguments error.
					if (args.length==0) {
						if (target.getGameMode()==GameMode.SURVIVAL) {
							args=new String[]{"1"};
						}
						else if (target.getGameMode()==GameMode.CREATIVE) {
							args=new String[]{"0"};
						}
						else args=new String[]{""};
					}
				}
			}
			else {
				// Unlike the other paths, a failed match returns false after sending its own
				// message.
				List<Player> targets=CheeseMod.matchPlayer(args[1]);
				if (targets.size()==1)
					target=targets.get(0);
				else if (targets.size()>1) {
					sender.sendMessage(ChatColor.RED+"Too many users found for '"+args[1]+"'.");
					return false;
				}
				else {
					sender.sendMessage(ChatColor.RED+"User '"+args[1]+"' not found.");
					return false;
				}
			}
			// target stays null for a console sender that gave no player name.
			if (target!=null) {
				// The sender needs mod rank even to change their own mode.
				if (!CheeseMod.getCheeseWorld(target.getWorld().getName()).survival && !CheeseMod.getCheeseWorld(target.getWorld().getName()).forceMode && CheeseMod.rankPriv(sender, "mod")) {
					// Each mode takes its number, full name or first letter, e.g. "1", "creative"
					// or "C"; names ignore case.
					if (args[0].equals("0") || args[0].equalsIgnoreCase("survival") || args[0].equalsIgnoreCase("s")) {
						if (target.getGameMode()!=GameMode.SURVIVAL) {
                            target.setGameMode(GameMode.SURVIVAL);
							// The target gets no message when changing their own mode or while
							// isWatching holds for them, but the log line is always written.
							if (!CheeseMod.isWatching(target.getName()) && !target.getName().equals(sender.getName()))
	                            target.sendMessage(ChatColor.YELLOW+sender.getName()+" has switched you to survival mode.");
							CheeseMod.println(sender.getName()+" has switched "+target.getName()+" to survival mode.", true);
						}
						else
							sender.sendMessage(ChatColor.RED+target.getName()+" is already in survival mode.");
					}
					else if (args[0].equals("1") || args[0].equalsIgnoreCase("creative") || args[0].equalsIgnoreCase("c")) {
						if (target.getGameMode()!=GameMode.CREATIVE) {
                            target.setGameMode(GameMode.CREATIVE);
                            // Creative also allows flight; the other branches leave the flight
                            // setting as it was.
                            target.setAllowFlight(true);
							if (!CheeseMod.isWatching(target.getName()) && !target.getName().equals(sender.getName()))
	                            target.sendMessage(ChatColor.YELLOW+sender.getName()+" has switched you to creative mode.");
							CheeseMod.println(sender.getName()+" has switched "+target.getName()+" to creative mode.", true);
						}
						else
							sender.sendMessage(ChatColor.RED+target.getName()+" is already in creative mode.");
					}
					else if (args[0].equals("2") || args[0].equalsIgnoreCase("adventure") || args[0].equalsIgnoreCase("a")) {
						if (target.getGameMode()!=GameMode.ADVENTURE) {
                            target.setGameMode(GameMode.ADVENTURE);
							if (!CheeseMod.isWatching(target.getName()) && !target.getName().equals(sender.getName()))
	                            target.sendMessage(ChatColor.YELLOW+sender.getName()+" has switched you to adventure mode.");
							CheeseMod.println(sender.getName()+" has switched "+target.getName()+" to adventure mode.", true);
						}
						else
							sender.sendMessage(ChatColor.RED+target.getName()+" is already in adventure mode.");
					}
					else
						sender.sendMessage(ChatColor.RED+"Error: Invalid arguments or gamemode");
				}
				else
					sender.sendMessage(ChatColor.RED+"Error: World "+target.getWorld().getName()+" doesn't allow mode changing");
			}
			else
				sender.sendMessage(ChatColor.RED+"Error: You must define a player");
		}
		// Returns true on every path except the player-match errors.
		return true;
	}
}
