package ka.bob.CheeseMod.Command;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommStorm {

	/**
	 * Constructor; the plugin instance is not used.
	 * 
	 * @param instance
	 */
	public CheeseCommStorm(CheeseMod instance) {
	}
	
	
	/**
	 * Sets the storm status of a world.
	 * 
	 * @param sender
	 * @param args
	 * @return boolean
	 */
	public static boolean command(CommandSender sender, String[] args) {
		World w = null;
		int d = 0;
		
		if (sender instanceof Player) {
			w = ((Player) sender).getWorld();
		}
		
		// Any other kind of sender leaves w null and gets the error at the end.
		if (sender instanceof BlockCommandSender) {
			w = ((BlockCommandSender) sender).getBlock().getWorld();
		}
		
		if (w != null) {
			CheeseWorld cw = CheeseMod.getCheeseWorld(w.getName());
			
			// The && means argCheck runs only after worldCheck passes.
			if (CheeseCommand.worldCheck(!cw.survival, "storm", sender) &&
					CheeseCommand.argCheck(args.length < 3, "storm", sender)) {
				
				// Without veteran rank nothing is changed here.
				if (CheeseMod.rankPriv(sender, "veteran")) {
					if (args.length == 0) {
						if (w.hasStorm()) {
							if (w.isThundering()) {
								w.setThundering(false);
							}
							
							w.setStorm(false);
						}
					} else if (args.length == 1) {
						if (args[0].equalsIgnoreCase("start")) {
							w.setStorm(true);
							// nextInt(160000) yields 0 to 159999, so the storm lasts 11000 to
							// 170999 ticks.
							w.setWeatherDuration(CheeseCommand.rng.nextInt(160000) + 11000);
							
							if (CheeseCommand.rng.nextInt(10) == 0) {
								w.setThundering(true);
								// Thunder lasts from 11000 up to the full weather duration
								// inclusive; a weather duration of 20000 gives nextInt(9001), so
								// 11000 to 20000.
								w.setThunderDuration(11000 + CheeseCommand.rng.nextInt(w.getWeatherDuration() - 11000 + 1));
							}
						} else {
							w.setStorm(true);
							// Any other single argument is parsed as the storm duration, and
							// thunder is left as it was.
							w.setWeatherDuration(CheeseMod.stringInt(args[0]));
						}
					} else if (args.length == 2) {
						// In the two-argument form the first argument is not read.
						d = CheeseMod.stringInt(args[1]);
						w.setStorm(true);
						w.setWeatherDuration(d);
						w.setThundering(true);
						w.setThunderDuration(d);
					}
				}
			}
		} else {
			sender.sendMessage(ChatColor.RED + "Error: Only players and command blocks can use /storm");
		}
		
		return true;
	}
}
