// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;

// Spawner snapshot; setSpawnedType also writes straight to the block's tile.
public class CraftCreatureSpawner extends CraftBlockState implements CreatureSpawner {
	private EntityType spawned;

	public CraftCreatureSpawner(Block block) {
		super(block);
		TileState t = currentTile();
		spawned = t == null || t.spawned == null ? EntityType.PIG : t.spawned;
	}

	public EntityType getSpawnedType() {
		return spawned;
	}

	public void setSpawnedType(EntityType creatureType) {
		if (creatureType == null || creatureType.getName() == null) {
			throw new IllegalArgumentException("Can't spawn EntityType " + creatureType + " from mobspawners!");
		}
		spawned = creatureType;
		TileState t = world.getTile(getX(), getY(), getZ());
		if (t != null && block.getTypeId() == 52) {
			t.spawned = creatureType;
		}
	}

	@Override
	protected void writeTile(TileState tile) {
		tile.spawned = spawned;
	}
}
