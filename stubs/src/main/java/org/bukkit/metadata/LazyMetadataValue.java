// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit.metadata;

import java.util.concurrent.Callable;

import org.bukkit.plugin.Plugin;

public class LazyMetadataValue extends MetadataValueAdapter {
	private final Callable<Object> lazyValue;
	private boolean computed;
	private Object value;

	public LazyMetadataValue(Plugin owningPlugin, Callable<Object> lazyValue) {
		super(owningPlugin);
		this.lazyValue = lazyValue;
	}

	public synchronized Object value() {
		if (!computed) {
			try {
				value = lazyValue.call();
			} catch (Exception e) {
				// Bukkit throws MetadataEvaluationException here, not IllegalStateException.
				throw new IllegalStateException("Could not compute metadata value", e);
			}
			computed = true;
		}
		return value;
	}
}
