// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.block.TileState;

// One 16x16x256 column of blocks: (id 0-255, data) per block in 16-high sections made on the first non-air write,
// a biome per column and the tiles of its blocks.
public class CraftChunk implements Chunk {
	private final CraftWorld world;
	private final int x;
	private final int z;
	private final byte[][] ids = new byte[16][];
	private final byte[][] data = new byte[16][];
	private final Biome[] biomes = new Biome[256];
	final Map<Integer, TileState> tiles = new HashMap<Integer, TileState>();
	boolean populated;
	boolean loaded = true;

	CraftChunk(CraftWorld world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	// Coordinates are relative to the chunk; x and z wrap into 0-15.
	public Block getBlock(int bx, int by, int bz) {
		return world.getBlockAt((x << 4) | (bx & 15), by, (z << 4) | (bz & 15));
	}

	int getId(int lx, int y, int lz) {
		byte[] s = ids[y >> 4];
		return s == null ? 0 : s[index(lx, y, lz)] & 0xff;
	}

	int getData(int lx, int y, int lz) {
		byte[] d = data[y >> 4];
		return d == null ? 0 : d[index(lx, y, lz)];
	}

	// Returns true when the id or data changed.
	boolean set(int lx, int y, int lz, int id, int dat) {
		int sec = y >> 4;
		if (ids[sec] == null) {
			if (id == 0 && dat == 0) {
				return false;
			}
			ids[sec] = new byte[4096];
			data[sec] = new byte[4096];
		}
		int i = index(lx, y, lz);
		boolean changed = ids[sec][i] != (byte) id || data[sec][i] != (byte) dat;
		ids[sec][i] = (byte) id;
		data[sec][i] = (byte) dat;
		return changed;
	}

	boolean setData(int lx, int y, int lz, int dat) {
		return set(lx, y, lz, getId(lx, y, lz), dat);
	}

	// Highest y holding a non-air block in the column, or -1.
	int highest(int lx, int lz) {
		for (int sec = 15; sec >= 0; sec--) {
			if (ids[sec] == null) {
				continue;
			}
			for (int y = (sec << 4) + 15; y >= sec << 4; y--) {
				if (ids[sec][index(lx, y, lz)] != 0) {
					return y;
				}
			}
		}
		return -1;
	}

	Biome getBiome(int lx, int lz) {
		Biome b = biomes[(lz << 4) | lx];
		return b == null ? world.defaultBiome() : b;
	}

	void setBiome(int lx, int lz, Biome b) {
		biomes[(lz << 4) | lx] = b;
	}

	// Empties the blocks and tiles (used before the chunk is made again).
	void clear() {
		for (int i = 0; i < 16; i++) {
			ids[i] = null;
			data[i] = null;
		}
		tiles.clear();
	}

	static int tileKey(int lx, int y, int lz) {
		return (y << 8) | (lz << 4) | lx;
	}

	private static int index(int lx, int y, int lz) {
		return ((y & 15) << 8) | (lz << 4) | lx;
	}

	@Override
	public String toString() {
		return "CraftChunk{x=" + x + "z=" + z + "}";
	}
}
