/*
 * Handles the spawn command. It picks a target player, either from a name argument or, with no
 * argument, the sending player, and then teleports that target to the spawn point of the target's
 * own world. The teleport happens only if the argument, world and privilege checks all pass. The
 * method is static, and the constructor keeps no state. Failed player lookups and a missing target
 * return false; every other path returns true.
 */
package ka.bob.CheeseMod.Command;

import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseModPlayerListener;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CheeseCommSpawn {

	/**
	 * Constructor; the plugin instance is not used.
	 * 
	 * @param instance
	 */
	public CheeseCommSpawn(CheeseMod instance) {
	}
	
	
	/**
	 * Sends a player to the spawn of their world.
	 * 
	 * @param sender
	 * @param args
	 * @return boolean
	 */
	public static boolean command(CommandSender sender, String[] args) {
		List<Player> targets;
		Player player = null;
		
		// Target given as argument, otherwise the sender
		if (args.length > 0) {
			// A single match becomes the target. Several matches, or none, send an error and
			// return false.
			targets = CheeseMod.matchPlayer(args[0]);
			
			if (targets.size() == 1) {
				player = targets.get(0);
			} else if (targets.size() > 1) {
				sender.sendMessage(ChatColor.RED + "Too many users found for '" + args[0] + "'.");
				return false;
			} else {
				sender.sendMessage(ChatColor.RED + "User '" + args[0] + "' not found.");
				return false;
			}
		} else {
			// A non-player sender with no argument leaves player null, which the next check
			// rejects.
			if (sender instanceof Player) {
				player = (Player) sender;
			}
		}
		
		// One final check before we start teleporting
		if (player == null) {
			sender.sendMessage(ChatColor.RED + "Usage: /spawn [player]");
			return false;
		}
		
		// The world record comes from the target's world, not the sender's.
		CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
		
		if (CheeseCommand.argCheck(args.length < 2, "spawn", sender)) {
			if (CheeseCommand.worldCheck(!cw.survival, "spawn", sender)) {
				// A noob may only send themselves, and only with no argument; naming even their
				// own name is refused.
				if (CheeseMod.isNoob(sender.getName()) && args.length != 0) {
					sender.sendMessage(ChatColor.RED + "Error: Noobs can't use /spawn [user]");
				} else if (!CheeseMod.rankPriv(sender, "mod") && (!(sender instanceof Player) || !(CheeseModPlayerListener.distance(player.getLocation(),((Player)sender).getLocation()) < 100))) {
					sender.sendMessage(ChatColor.RED + "Error: You must be within 100 blocks of someone to send them to spawn.");
				} else {
					// Grants 20 ticks of damage immunity and clears built-up fall distance before
					// the move.
					player.setNoDamageTicks(20);
					player.setFallDistance(0f);
					// Only vehicles that are living entities are ejected.
					if (player.getVehicle() != null && player.getVehicle() instanceof LivingEntity) {
						player.getVehicle().eject();
					}
					player.teleport(player.getWorld().getSpawnLocation());
					// Notices are sent only when sender and target differ by name, and isWatching
					// suppresses each one separately.
					if (!sender.getName().equals(player.getName())) {
						if (!CheeseMod.isWatching(player.getName()))
							player.sendMessage(ChatColor.YELLOW + sender.getName() + " sent you to the spawn.");
						if (!CheeseMod.isWatching(sender.getName()))
							sender.sendMessage(ChatColor.YELLOW + player.getName() + " sent to spawn.");
						CheeseMod.println(player.getName() + " sent to spawn by " + sender.getName() + ".", true);
					}
				}
			}
		}
		
		return true;
	}
}
