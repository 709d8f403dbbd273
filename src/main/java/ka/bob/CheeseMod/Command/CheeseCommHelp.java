/*
 * Prints command help. A console sender with no arguments gets a fixed list. A player gets a list
 * shaped by their current world's CheeseWorld settings. Home and warp commands appear only outside
 * survival worlds, kit only when cmdKit is positive there, and tp only when tp is enabled. Help
 * with arguments gives players nothing and gives the console a notice.
 */
package ka.bob.CheeseMod.Command;

import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CheeseCommHelp {
	public CheeseCommHelp(CheeseMod instance) {
		
	}
	
	public static boolean command(CommandSender sender, String[] args) {
		
		// The two checks are independent. A sender that is neither console nor player gets no
		// output, but the call still returns true.
		if (sender instanceof ConsoleCommandSender) {
			consoleHelp(args);			
		}
		if (sender instanceof Player) { 
			playerHelp((Player)sender, args);
		} 
		
		return true;
		
	}
	
	public static boolean consoleHelp(String[] args) {
		if (args.length==0) {
			CheeseMod.println("CM "+CheeseMod.version+":",false);
			CheeseMod.println("/t [text] - Allows you to talk",false);
			CheeseMod.println("/s [text] - Staff chat",false);
			CheeseMod.println("/kick [name] - Kicks an online player",false);
			CheeseMod.println("/ban [name] - Bans a player",false);

			CheeseMod.println("/chrefresh - Reloads cheesemod properties and unloads empty worlds",false);
			CheeseMod.println("/reload - Completely reloads all mods",false);
			CheeseMod.println("/stop [/time] - Stops the server with optional time delay",false);
		}
		else {
			CheeseMod.println("This help feature is not supported at this time.",false);
		}
		
		return true;
	}
	
	public static boolean playerHelp(Player p, String[] args) {
		
		CheeseWorld cw = CheeseMod.getCheeseWorld(p.getWorld().getName()); // The CheeseWorld for the world the player is in
		
		// With any argument, the player receives nothing.
		if (args.length==0) {
			p.sendMessage(" "+ChatColor.YELLOW+"CM "+CheeseMod.version+": For more info, visit"+ChatColor.BLUE+" mod-home.example");
			// Survival worlds list the realm command in place of the home, spawn and warp
			// commands.
			if (!cw.survival) {				
				p.sendMessage(ChatColor.RED+"/sethome - "+ChatColor.WHITE+"Sets a home for you to /home to");
				p.sendMessage(ChatColor.RED+"/sethome [1/0] - "+ChatColor.WHITE+"Choose if people can tp to your home");
				p.sendMessage(ChatColor.RED+"/home - "+ChatColor.WHITE+"Warps you to your home");
				p.sendMessage(ChatColor.RED+"/home [player] - "+ChatColor.WHITE+"Warps you to players home");
				p.sendMessage(ChatColor.RED+"/spawn - "+ChatColor.WHITE+"Warps you to the spawn point");
				p.sendMessage(ChatColor.RED+"/warp [warp] - "+ChatColor.WHITE+"Warps you to a warp location");
				if (cw.cmdKit>0)
					p.sendMessage(ChatColor.RED+"/kit [item] - "+ChatColor.WHITE+"Gives preset items, just /kit for a list");
			}
			else {
				p.sendMessage(ChatColor.RED+"Most commands are disabled in this survival world.");
				p.sendMessage(ChatColor.RED+"/realm - "+ChatColor.WHITE+"Gives you a list of worlds, do /realm [world] to switch between them.");
			}

			p.sendMessage(ChatColor.RED+"/who - "+ChatColor.WHITE+"Lists online players");
			p.sendMessage(ChatColor.RED+"/pm [player] [message] - "+ChatColor.WHITE+"Sends a private message");
			if (cw.tp)
				p.sendMessage(ChatColor.RED+"/tp [player] - "+ChatColor.WHITE+"Teleport to a player");
		}	
		
		return true;
	}
	
}
