/*
 * Answers the who command: with no arguments it lists every online player's display name and the
 * count, and with one name it reports that single matched player's world, or coordinates for
 * admins, plus idle minutes when their afk metadata is older than the configured afkTime.
 */
package ka.bob.CheeseMod.Command;

import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseProperties;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommWho {

	public static boolean command(CommandSender sender, String [] args) {
		String plist;
		List<Player> players;
		String end = "";
		
		if(args.length == 0)
		{
			plist = "";
			int i = 0;
			for (Player p : CheeseCommand.plugin.getServer().getOnlinePlayers()) {
				if (i == 0) plist = p.getDisplayName();
				else plist = plist + ChatColor.RESET + ", " + p.getDisplayName();
				i++;
			}
			sender.sendMessage(ChatColor.YELLOW + "Players (" + i + ") - " + ChatColor.RESET + plist);
			return true;
		} else if (CheeseCommand.argCheck(args.length < 2, "who", sender)) {
			players = CheeseMod.matchPlayer(args[0]);
			if (players.size() == 1) {
				Player p = players.get(0);
				if (p.hasMetadata("afk")) {
					// The afk metadata holds a timestamp; with afkTime 300, a stamp of 1000 and
					// now 1400, 400 is over 300 and "Afk for 6 minutes" is shown, since floor(400
					// / 60) is 6.
					if (p.getMetadata("afk").get(0).asInt() < CheeseCommand.timestamp() - CheeseProperties.afkTime) {
						end = " Afk for " + ((int) Math.floor((CheeseCommand.timestamp() - p.getMetadata("afk").get(0).asInt()) / 60)) + " minutes.";
					}
				}
				// Only admin-rank senders see exact coordinates; everyone else sees the world
				// name.
				if (CheeseMod.rankPriv(sender, "admin")) {
					sender.sendMessage(ChatColor.RED + "Name: " + p.getDisplayName() + ChatColor.RED + " Loc: " + CheeseMod.locShort(p.getLocation()) + end);
				} else {
					sender.sendMessage(ChatColor.RED + "Name: " + p.getDisplayName() + ChatColor.RED + " World: " + p.getWorld().getName() + end);
				}
			} else if (players.size() > 1) {
				sender.sendMessage(ChatColor.RED + "Too many users found for '" + args[0] + "'.");
			} else {
				sender.sendMessage(ChatColor.RED + "User '" + args[0] + "' not found.");
			}
		}

		
		return true;
	}
}
