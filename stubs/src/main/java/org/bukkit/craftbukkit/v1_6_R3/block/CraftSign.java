// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;

// Sign snapshot: getLines() is the snapshot's own array, written to the block by update().
public class CraftSign extends CraftBlockState implements Sign {
	private final String[] lines;

	public CraftSign(Block block) {
		super(block);
		TileState t = currentTile();
		lines = new String[4];
		for (int i = 0; i < 4; i++) {
			lines[i] = t != null && t.lines != null && i < t.lines.length && t.lines[i] != null ? t.lines[i] : "";
		}
	}

	public String[] getLines() {
		return lines;
	}

	public String getLine(int index) throws IndexOutOfBoundsException {
		return lines[index];
	}

	public void setLine(int index, String line) throws IndexOutOfBoundsException {
		lines[index] = line;
	}

	@Override
	protected void writeTile(TileState tile) {
		tile.lines = new String[4];
		for (int i = 0; i < 4; i++) {
			tile.lines[i] = lines[i] == null ? "" : lines[i];
		}
	}
}
