/*
 * Opens a crafting table window for a player who runs the craft command, if their current world's
 * CheeseWorld settings allow it, and refuses other senders.
 */
package ka.bob.CheeseMod.Command;

import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommCraft {
	public CheeseCommCraft(CheeseMod instance) {

	}

	public static boolean command(CommandSender sender, String[] args) {


		if (sender instanceof Player) { 
			CheeseWorld cw = CheeseMod.getCheeseWorld(((Player)sender).getWorld().getName()); // CheeseWorld for the world the player is in
			// The per-world craftCommand flag alone decides; no rank is checked.
			if (cw.craftCommand) {
				((Player)sender).openWorkbench(null, true);
			}
			else {
				sender.sendMessage(ChatColor.RED+"Error: /craft cannot be used in this world");
			}

		}
		else 
			sender.sendMessage(ChatColor.RED+"Only players can use the craft command");


		return true;

	}

}
