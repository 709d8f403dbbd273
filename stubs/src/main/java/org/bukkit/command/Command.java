// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private final String description;
	private final String usageMessage;
	private final List<String> aliases;

	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.usageMessage = usageMessage == null ? "" : usageMessage;
		this.aliases = aliases == null ? new ArrayList<String>() : new ArrayList<String>(aliases);
	}

	public String getName() {
		return name;
	}

	/**
	 * Always the name in this stub, whereas Bukkit keeps a separate label that setLabel can
	 * change.
	 */
	public String getLabel() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUsage() {
		return usageMessage;
	}

	public List<String> getAliases() {
		return aliases;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
