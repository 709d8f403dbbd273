// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

// The metadata of one object: per key, one value per owning plugin. Entities, blocks and worlds delegate to one of these.
public class MetadataStore implements Metadatable {
	private final Map<String, List<MetadataValue>> values = new HashMap<String, List<MetadataValue>>();

	public synchronized void setMetadata(String key, MetadataValue value) {
		if (value == null) {
			throw new IllegalArgumentException("Value cannot be null");
		}
		List<MetadataValue> list = values.get(key);
		if (list == null) {
			list = new ArrayList<MetadataValue>();
			values.put(key, list);
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOwningPlugin() == value.getOwningPlugin()) {
				list.set(i, value);
				return;
			}
		}
		list.add(value);
	}

	public synchronized List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> list = values.get(key);
		return list == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(list);
	}

	public synchronized boolean hasMetadata(String key) {
		return values.containsKey(key);
	}

	public synchronized void removeMetadata(String key, Plugin owningPlugin) {
		List<MetadataValue> list = values.get(key);
		if (list == null) {
			return;
		}
		for (Iterator<MetadataValue> it = list.iterator(); it.hasNext();) {
			if (it.next().getOwningPlugin() == owningPlugin) {
				it.remove();
			}
		}
		if (list.isEmpty()) {
			values.remove(key);
		}
	}
}
