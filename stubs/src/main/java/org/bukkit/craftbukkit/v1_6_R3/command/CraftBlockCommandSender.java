// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;

// A command block running a command; its output is printed as a message to "@".
public class CraftBlockCommandSender implements BlockCommandSender {
	private final Block block;

	public CraftBlockCommandSender(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + getName() + "] " + message);
	}

	public String getName() {
		return "@";
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public boolean isOp() {
		return true;
	}
}
