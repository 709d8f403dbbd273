// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// The labels and aliases declared under "commands:" in each enabled plug-in's plugin.yml; the first plug-in to claim a label keeps it.
public class CraftCommandMap {
	private final Map<String, PluginCommand> known = new LinkedHashMap<String, PluginCommand>();

	public synchronized void registerAll(JavaPlugin plugin) {
		for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
			Map<String, Object> props = e.getValue();
			List<String> aliases = new ArrayList<String>();
			Object a = props.get("aliases");
			if (a instanceof List) {
				for (Object alias : (List<?>) a) {
					aliases.add(String.valueOf(alias));
				}
			} else if (a != null) {
				aliases.add(String.valueOf(a));
			}
			// Only description, usage and aliases are read here, and nothing checks a permission
			// before onCommand; Bukkit's parser also reads the permission keys, and its commands
			// refuse senders who lack them.
			PluginCommand command = new PluginCommand(e.getKey(), text(props.get("description")), text(props.get("usage")), aliases, plugin);
			register(e.getKey(), command);
			for (String alias : aliases) {
				register(alias, command);
			}
		}
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private void register(String label, PluginCommand command) {
		String key = label.toLowerCase();
		if (!known.containsKey(key)) {
			known.put(key, command);
		}
	}

	public synchronized PluginCommand getCommand(String label) {
		PluginCommand command = known.get(label.toLowerCase());
		return command == null || !command.getPlugin().isEnabled() ? null : command;
	}

	public boolean dispatch(CommandSender sender, String line) {
		String[] parts = line.split(" ");
		String label = parts.length == 0 ? "" : parts[0].toLowerCase();
		PluginCommand command = getCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return false;
		}
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		boolean done;
		try {
			done = ((JavaPlugin) command.getPlugin()).onCommand(sender, command, label, args);
		} catch (Throwable e) {
			System.err.println("Unhandled exception executing command '" + line + "' in plugin " + command.getPlugin());
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			return true;
		}
		if (!done && command.getUsage().length() > 0) {
			for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(usage);
			}
		}
		return true;
	}

	// line is what follows the "/"; the last argument is the one being completed (empty after a trailing space).
	public List<String> tabComplete(CommandSender sender, String line) {
		int space = line.indexOf(' ');
		if (space < 0) {
			return null;
		}
		String label = line.substring(0, space).toLowerCase();
		String[] args = line.substring(space + 1).split(" ", -1);
		PluginCommand command = getCommand(label);
		if (command == null) {
			return null;
		}
		List<String> result;
		try {
			result = ((JavaPlugin) command.getPlugin()).onTabComplete(sender, command, label, args);
		} catch (Throwable e) {
			System.err.println("Unhandled exception during tab completion for command '/" + line + "' in plugin " + command.getPlugin());
			e.printStackTrace();
			return null;
		}
		if (result == null) {
			String last = args[args.length - 1].toLowerCase();
			result = new ArrayList<String>();
			// Every online player is offered; Bukkit's default completion skips players the
			// sending player cannot see.
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				if (p.getName().toLowerCase().startsWith(last)) {
					result.add(p.getName());
				}
			}
			Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
		}
		return result;
	}
}
