// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryBrewer;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryFurnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

// A snapshot of a block's type and data (and, in the subtypes, its tile); update() writes it back
// while the block keeps the snapshot's type.
public class CraftBlockState implements BlockState {
	protected final CraftBlock block;
	protected final CraftWorld world;
	private int typeId;
	private byte data;

	public CraftBlockState(Block block) {
		this.block = (CraftBlock) block;
		this.world = (CraftWorld) block.getWorld();
		this.typeId = block.getTypeId();
		this.data = block.getData();
	}

	public Block getBlock() {
		return block;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return block.getX();
	}

	public int getY() {
		return block.getY();
	}

	public int getZ() {
		return block.getZ();
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public byte getRawData() {
		return data;
	}

	public void setRawData(byte data) {
		this.data = data;
	}

	// Writes type, data and tile content to the block, as the host's update(false): nothing when
	// the block's type no longer matches the snapshot.
	public boolean update() {
		if (block.getTypeId() != typeId) {
			return false;
		}
		world.setBlock(getX(), getY(), getZ(), typeId, data);
		TileState tile = world.getTile(getX(), getY(), getZ());
		if (tile != null) {
			writeTile(tile);
		}
		return true;
	}

	// Copies the snapshot's tile content into the world's tile.
	protected void writeTile(TileState tile) {
	}

	// The world's tile of the block when the snapshot was taken (a new empty one if the block had none).
	protected TileState currentTile() {
		TileState t = world.getTile(getX(), getY(), getZ());
		return t != null ? t : TileState.forType(typeId);
	}

	// A live view of a container tile's items.
	protected CraftInventory inventory(TileState tile, InventoryType type) {
		synchronized (tile) {
			if (tile.items == null) {
				tile.items = new ItemStack[TileState.containerSize(typeId)];
			}
		}
		if (type == InventoryType.FURNACE) {
			return new CraftInventoryFurnace((InventoryHolder) this, tile.items);
		} else if (type == InventoryType.BREWING) {
			return new CraftInventoryBrewer((InventoryHolder) this, tile.items);
		}
		return new CraftInventory((InventoryHolder) this, type, tile.items);
	}

	public void setMetadata(String key, MetadataValue value) {
		block.setMetadata(key, value);
	}

	public List<MetadataValue> getMetadata(String key) {
		return block.getMetadata(key);
	}

	public boolean hasMetadata(String key) {
		return block.hasMetadata(key);
	}

	public void removeMetadata(String key, Plugin owningPlugin) {
		block.removeMetadata(key, owningPlugin);
	}
}
