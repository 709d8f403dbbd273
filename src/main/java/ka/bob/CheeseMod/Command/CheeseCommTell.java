package ka.bob.CheeseMod.Command;

import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommTell {
	
	/**
	 * Constructor; the plugin instance is not used.
	 * 
	 * @param instance
	 */
	public CheeseCommTell(CheeseMod instance) {
	}

	
	/**
	 * Private messaging.
	 * 
	 * @param sender
	 * @param args
	 * @return boolean
	 */
	public static boolean command(CommandSender sender, String[] args) {
		// With no arguments the server shows the usage.
		if (args.length == 0) return false;
		List<Player> targets = CheeseMod.matchPlayer(args[0]);
		Player target;
		String msg = "";
		short i;
		
		// Each word is followed by a space, so the text ends with one. A lone recipient argument
		// gives an empty message.
		for (i = 1; i < args.length; i++) {
			msg += args[i]+" ";
		}
		
		// These names are checked before the match results, so they reach the console even if a
		// player's name also matches.
		if (args[0].equalsIgnoreCase("server") || args[0].equalsIgnoreCase("console")) {
			sender.sendMessage(ChatColor.YELLOW+"Sent("+ChatColor.GOLD+"CONSOLE"+ChatColor.RESET+ChatColor.YELLOW+"): "+ChatColor.RESET+msg);
			CheeseMod.println(ChatColor.YELLOW+"PM("+CheeseMod.nameColor(sender)+CheeseCommand.commandBlockName(sender, false)+ChatColor.RESET+ChatColor.YELLOW+"): "+ChatColor.RESET+msg, false);
		} else {
			if (targets.size() == 1) {
				target = targets.get(0);
				sender.sendMessage(ChatColor.YELLOW+"Sent("+target.getDisplayName()+ChatColor.RESET+ChatColor.YELLOW+"): "+ChatColor.RESET+msg);
				// The beep is played before the message arrives.
				CheeseCommand.chatBeep(target);
				target.sendMessage(ChatColor.YELLOW+"PM("+CheeseMod.nameColor(sender)+CheeseCommand.commandBlockName(sender, false)+ChatColor.RESET+ChatColor.YELLOW+"): "+ChatColor.RESET+msg);
			} else if (targets.size() == 0) {
				sender.sendMessage(ChatColor.RED + "Error: No users matched");
			} else {
				sender.sendMessage(ChatColor.RED + "Error: Too many users matched.");
			}
		}
		
		return true;
	}
}
