// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

// Tasks run on the thread that calls tick(), in the order they fall due (then in the order scheduled).
// Async tasks run there too. Other threads (e.g. java.util.Timer tasks) may schedule.
public class CraftScheduler implements BukkitScheduler {
	private final List<CraftTask> pending = new ArrayList<CraftTask>();
	private int nextId = 1;
	private long currentTick;

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 0L);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay);
	}

	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay);
	}

	private synchronized CraftTask schedule(Plugin plugin, Runnable task, long delay) {
		if (plugin == null) {
			throw new IllegalArgumentException("Plugin cannot be null");
		}
		if (task == null) {
			throw new IllegalArgumentException("Task cannot be null");
		}
		if (!plugin.isEnabled()) {
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		}
		CraftTask t = new CraftTask(nextId++, plugin, task, currentTick + Math.max(delay, 1L));
		pending.add(t);
		return t;
	}

	public synchronized long getCurrentTick() {
		return currentTick;
	}

	public synchronized int getPendingCount() {
		return pending.size();
	}

	// Advances one tick and runs every task that is now due; a task scheduled while these run waits for a later tick.
	public void tick() {
		List<CraftTask> due = new ArrayList<CraftTask>();
		synchronized (this) {
			currentTick++;
			for (Iterator<CraftTask> it = pending.iterator(); it.hasNext();) {
				CraftTask t = it.next();
				if (t.isCancelled()) {
					it.remove();
				} else if (t.getDueTick() <= currentTick) {
					due.add(t);
					it.remove();
				}
			}
		}
		due.sort((a, b) -> a.getDueTick() != b.getDueTick() ? Long.compare(a.getDueTick(), b.getDueTick()) : a.getTaskId() - b.getTaskId());
		for (CraftTask t : due) {
			if (t.isCancelled() || !t.getOwner().isEnabled()) {
				continue;
			}
			try {
				t.run();
			} catch (Throwable e) {
				System.err.println("Task #" + t.getTaskId() + " for " + t.getOwner().getName() + " generated an exception");
				e.printStackTrace();
			}
		}
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Iterator<CraftTask> it = pending.iterator(); it.hasNext();) {
			CraftTask t = it.next();
			if (t.getOwner() == plugin) {
				t.cancel();
				it.remove();
			}
		}
	}
}
