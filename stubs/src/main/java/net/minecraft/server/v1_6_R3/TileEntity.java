// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.block.TileState;
import org.bukkit.entity.EntityType;

// A detached copy of the tile data at one block, saved and loaded in the vanilla tile layout.
public class TileEntity {

	// Saved tile ids and a block type of each.
	private static final String[] IDS = { "Sign", "MobSpawner", "Chest", "Furnace", "Trap", "Dropper", "Hopper", "Cauldron", "RecordPlayer" };
	private static final int[] BLOCKS = { 63, 52, 54, 61, 23, 158, 154, 117, 84 };

	public int x;
	public int y;
	public int z;
	CraftWorld world;
	TileState state;
	private String id;

	public TileEntity(CraftWorld world, int x, int y, int z, TileState state) {
		this(idOf(world.getBlockTypeIdAt(x, y, z), state), x, y, z, state.copy());
		this.world = world;
	}

	private TileEntity(String id, int x, int y, int z, TileState state) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.state = state;
	}

	private static String idOf(int block, TileState state) {
		switch (block) {
		case 63: case 68: return "Sign";
		case 52: return "MobSpawner";
		case 54: case 146: return "Chest";
		case 61: case 62: return "Furnace";
		case 23: return "Trap";
		case 158: return "Dropper";
		case 154: return "Hopper";
		case 117: return "Cauldron";
		case 84: return "RecordPlayer";
		default:
			// Not on a tile block: judged from the state's shape.
			if (state.lines != null) {
				return "Sign";
			} else if (state.spawned != null) {
				return "MobSpawner";
			} else if (state.items == null) {
				return "RecordPlayer";
			}
			switch (state.items.length) {
			case 3: return "Furnace";
			case 4: return "Cauldron";
			case 5: return "Hopper";
			case 9: return "Trap";
			default: return "Chest";
			}
		}
	}

	public void b(NBTTagCompound tag) {
		// Only these state fields are saved here, while the server's spawner also writes its
		// delays and its furnace its burn and cook times.
		tag.setString("id", id);
		tag.setInt("x", x);
		tag.setInt("y", y);
		tag.setInt("z", z);
		if (state.lines != null) {
			for (int i = 0; i < 4; i++) {
				tag.setString("Text" + (i + 1), i < state.lines.length && state.lines[i] != null ? state.lines[i] : "");
			}
		}
		if (state.spawned != null) {
			tag.setString("EntityId", state.spawned.getName());
		}
		if (state.items != null) {
			NBTTagList items = new NBTTagList();
			ItemStack.saveAll(items, state.items, 0);
			tag.set("Items", items);
		}
		if (state.record != null) {
			tag.setInt("Record", state.record.getId());
			tag.setCompound("RecordItem", new ItemStack(state.record.getId(), 1, 0).save(new NBTTagCompound()));
		}
	}

	public static TileEntity c(NBTTagCompound tag) {
		String id = tag.getString("id");
		TileState state = null;
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i].equals(id)) {
				state = TileState.forType(BLOCKS[i]);
			}
		}
		// An id outside the nine listed, such as "Beacon" or "Skull", still yields a tile with a
		// bare state here, where the server logs it as skipped and returns null.
		if (state == null) {
			state = new TileState();
		}
		if (state.lines != null) {
			for (int i = 0; i < 4; i++) {
				state.lines[i] = tag.getString("Text" + (i + 1));
			}
		}
		if (state.spawned != null && tag.hasKey("EntityId")) {
			for (EntityType type : EntityType.values()) {
				if (tag.getString("EntityId").equals(type.getName())) {
					state.spawned = type;
				}
			}
		}
		if (state.items != null) {
			NBTTagList items = tag.getList("Items");
			for (int i = 0; i < items.size(); i++) {
				NBTTagCompound c = (NBTTagCompound) items.get(i);
				int slot = c.getByte("Slot") & 255;
				if (slot < state.items.length) {
					state.items[slot] = ItemStack.toBukkit(c);
				}
			}
		}
		if (tag.hasKey("RecordItem")) {
			state.record = Material.getMaterial(tag.getCompound("RecordItem").getShort("id"));
		} else if (tag.getInt("Record") > 0) {
			state.record = Material.getMaterial(tag.getInt("Record"));
		}
		return new TileEntity(id, tag.getInt("x"), tag.getInt("y"), tag.getInt("z"), state);
	}

	// The real one marks the chunk as changed; the in-memory world has nothing to mark.
	public void update() {
	}
}
