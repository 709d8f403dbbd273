// Stand-in for the host: it stands in for the separate CheeseClans plug-in's clan command, which is not available here.
package ka.bob.CheeseClans.Command;

import org.bukkit.command.CommandSender;

public class ChClanCommClan {
	public static boolean command(CommandSender sender, String[] args) {
		sender.sendMessage("CheeseClans: " + String.join(" ", args));
		return true;
	}
}
