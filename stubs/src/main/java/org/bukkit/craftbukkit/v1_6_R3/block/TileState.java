// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

// The tile content the world keeps per block position: sign lines, spawner type, container items, jukebox record.
// A container's inventories are live views of `items`.
public class TileState {
	public String[] lines;
	public EntityType spawned;
	public ItemStack[] items;
	public Material record;

	public TileState() {
	}

	// An empty tile for a block type, or null when the type has no tile.
	public static TileState forType(int id) {
		TileState t = new TileState();
		if (id == 63 || id == 68) {
			t.lines = new String[] { "", "", "", "" };
		} else if (id == 52) {
			t.spawned = EntityType.PIG;
		} else if (id == 84) {
			t.record = null;
		} else {
			int size = containerSize(id);
			if (size == 0) {
				return null;
			}
			t.items = new ItemStack[size];
		}
		return t;
	}

	public static boolean isTile(int id) {
		return id == 63 || id == 68 || id == 52 || id == 84 || containerSize(id) > 0;
	}

	static int containerSize(int id) {
		switch (id) {
		case 54:
		case 146:
			return 27;
		case 23:
		case 158:
			return 9;
		case 154:
			return 5;
		case 61:
		case 62:
			return 3;
		case 117:
			return 4;
		default:
			return 0;
		}
	}

	public TileState copy() {
		TileState t = new TileState();
		t.lines = lines == null ? null : lines.clone();
		t.spawned = spawned;
		t.record = record;
		if (items != null) {
			t.items = new ItemStack[items.length];
			for (int i = 0; i < items.length; i++) {
				t.items[i] = items[i] == null ? null : items[i].clone();
			}
		}
		return t;
	}
}
