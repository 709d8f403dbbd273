// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;

// Jukebox snapshot; setPlaying writes straight to the block (record in the tile, data 1 while a record is in).
public class CraftJukebox extends CraftBlockState implements Jukebox {
	private Material record;

	public CraftJukebox(Block block) {
		super(block);
		TileState t = currentTile();
		record = t == null ? null : t.record;
	}

	public Material getPlaying() {
		return record == null ? Material.AIR : record;
	}

	public void setPlaying(Material record) {
		if (record == Material.AIR) {
			record = null;
		}
		this.record = record;
		setRawData((byte) (record == null ? 0 : 1));
		if (block.getTypeId() == 84) {
			TileState t = world.getTile(getX(), getY(), getZ());
			if (t != null) {
				t.record = record;
			}
			block.setData(getRawData());
		}
	}

	@Override
	protected void writeTile(TileState tile) {
		tile.record = record;
	}
}
