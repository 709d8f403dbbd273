// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class CraftTask implements BukkitTask {
	private final int id;
	private final Plugin owner;
	private final Runnable task;
	private final long dueTick;
	private volatile boolean cancelled;

	CraftTask(int id, Plugin owner, Runnable task, long dueTick) {
		this.id = id;
		this.owner = owner;
		this.task = task;
		this.dueTick = dueTick;
	}

	public int getTaskId() {
		return id;
	}

	public Plugin getOwner() {
		return owner;
	}

	long getDueTick() {
		return dueTick;
	}

	boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Only sets a flag that tick() checks later; CraftBukkit's own task cancels through the
	 * scheduler.
	 */
	public void cancel() {
		cancelled = true;
	}

	void run() {
		task.run();
	}
}
