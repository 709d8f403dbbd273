// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.metadata.MetadataStore;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

// A block position in a world; reads and writes go straight to the world's block store.
public class CraftBlock implements Block {
	private static final int[][] FACES = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };

	private final CraftWorld world;
	private final int x;
	private final int y;
	private final int z;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Chunk getChunk() {
		return world.getChunkAt(x >> 4, z >> 4);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Location getLocation(Location loc) {
		// Only x, y and z are written here; the given location keeps its world, yaw and pitch.
		// CraftBukkit also sets the block's world and resets yaw and pitch to 0.
		if (loc != null) {
			loc.setX(x);
			loc.setY(y);
			loc.setZ(z);
		}
		return loc;
	}

	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	public int getTypeId() {
		return world.getBlockTypeIdAt(x, y, z);
	}

	public byte getData() {
		return world.getBlockData(x, y, z);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	// A new type starts with data 0. No physics runs, so applyPhysics changes nothing.
	public boolean setTypeId(int type) {
		return world.setBlock(x, y, z, type, 0);
	}

	public boolean setTypeId(int type, boolean applyPhysics) {
		return setTypeId(type);
	}

	/**
	 * applyPhysics is ignored, so no neighbour updates follow the change. CraftBukkit notifies
	 * neighbouring blocks when it is true.
	 */
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		return world.setBlock(x, y, z, type, data);
	}

	public void setData(byte data) {
		world.setBlockData(x, y, z, data);
	}

	/**
	 * applyPhysics is ignored here as well. CraftBukkit sends neighbour updates when it is true.
	 */
	public void setData(byte data, boolean applyPhysics) {
		setData(data);
	}

	// A snapshot of the block, of the subtype its material calls for.
	public BlockState getState() {
		switch (getTypeId()) {
		case 63:
		case 68:
			return new CraftSign(this);
		case 52:
			return new CraftCreatureSpawner(this);
		case 54:
		case 146:
			return new CraftChest(this);
		case 61:
		case 62:
			return new CraftFurnace(this);
		case 23:
			return new CraftDispenser(this);
		case 158:
			return new CraftDropper(this);
		case 154:
			return new CraftHopper(this);
		case 117:
			return new CraftBrewingStand(this);
		case 84:
			return new CraftJukebox(this);
		default:
			return new CraftBlockState(this);
		}
	}

	public Biome getBiome() {
		return world.getBiome(x, z);
	}

	public void setBiome(Biome bio) {
		world.setBiome(x, z, bio);
	}

	public boolean isLiquid() {
		int id = getTypeId();
		return id >= 8 && id <= 11;
	}

	// Power: redstone blocks, lit redstone torches, pressed levers, buttons and plates give 15, wire its level.
	// A block is powered by such a source in it or next to it.
	public boolean isBlockPowered() {
		return getBlockPower() > 0;
	}

	public boolean isBlockIndirectlyPowered() {
		if (isBlockPowered()) {
			return true;
		}
		for (int[] f : FACES) {
			if (((CraftBlock) getRelative(f[0], f[1], f[2])).isBlockPowered()) {
				return true;
			}
		}
		return false;
	}

	public int getBlockPower() {
		int power = sourcePower(x, y, z);
		for (int[] f : FACES) {
			power = Math.max(power, sourcePower(x + f[0], y + f[1], z + f[2]));
		}
		return power;
	}

	private int sourcePower(int bx, int by, int bz) {
		int id = world.getBlockTypeIdAt(bx, by, bz);
		int data = world.getBlockData(bx, by, bz);
		switch (id) {
		case 152:
		case 76:
			return 15;
		case 69:
		case 77:
		case 143:
			return (data & 8) != 0 ? 15 : 0;
		case 70:
		case 72:
			return data > 0 ? 15 : 0;
		case 55:
			return data & 15;
		default:
			return 0;
		}
	}

	// No light simulation: sky light is 15 by day (4 by night) for blocks open to the sky in a normal world,
	// block light comes from a light source in the block or next to it.
	public byte getLightLevel() {
		return (byte) Math.max(getLightFromSky(), getLightFromBlocks());
	}

	public byte getLightFromSky() {
		if (world.getEnvironment() != World.Environment.NORMAL || y < world.getHighestBlockYAt(x, z)) {
			return 0;
		}
		long t = world.getTime();
		return (byte) (t < 13000 || t >= 23000 ? 15 : 4);
	}

	public byte getLightFromBlocks() {
		int light = emission(getTypeId());
		for (int[] f : FACES) {
			light = Math.max(light, emission(world.getBlockTypeIdAt(x + f[0], y + f[1], z + f[2])) - 1);
		}
		return (byte) light;
	}

	private static int emission(int id) {
		switch (id) {
		case 10:
		case 11:
		case 51:
		case 89:
		case 91:
		case 119:
		case 124:
		case 138:
			return 15;
		case 50:
			return 14;
		case 62:
			return 13;
		case 90:
			return 11;
		case 74:
		case 94:
			return 9;
		case 76:
		case 130:
			return 7;
		case 39:
		case 117:
		case 122:
			return 1;
		default:
			return 0;
		}
	}

	// Sets air and drops the block's item and any container contents; false for air.
	public boolean breakNaturally() {
		int id = getTypeId();
		if (id == 0) {
			return false;
		}
		int data = getData();
		TileState tile = world.getTile(x, y, z);
		world.setBlock(x, y, z, 0, 0);
		Location loc = getLocation();
		if (tile != null && tile.items != null) {
			for (ItemStack item : tile.items) {
				if (item != null && item.getTypeId() != 0) {
					world.dropItemNaturally(loc, item);
				}
			}
		}
		ItemStack drop = drop(id, data);
		if (drop != null) {
			world.dropItemNaturally(loc, drop);
		}
		return true;
	}

	// The item a block drops when broken by hand, or null.
	private static ItemStack drop(int id, int data) {
		int item = id;
		int amount = 1;
		int damage = 0;
		switch (id) {
		case 1:
			item = 4;
			break;
		case 2:
		case 60:
			item = 3;
			break;
		case 16:
			item = 263;
			break;
		case 56:
			item = 264;
			break;
		case 21:
			item = 351;
			damage = 4;
			amount = 4;
			break;
		case 73:
		case 74:
			item = 331;
			amount = 4;
			break;
		case 129:
			item = 388;
			break;
		case 153:
			item = 406;
			break;
		case 55:
			item = 331;
			break;
		case 63:
		case 68:
			item = 323;
			break;
		case 64:
			item = 324;
			break;
		case 71:
			item = 330;
			break;
		case 26:
			item = 355;
			break;
		case 83:
			item = 338;
			break;
		case 59:
			item = 295;
			break;
		case 89:
			item = 348;
			amount = 2;
			break;
		case 47:
			item = 340;
			amount = 3;
			break;
		case 62:
			item = 61;
			break;
		case 75:
			item = 76;
			break;
		case 124:
			item = 123;
			break;
		case 93:
		case 94:
			item = 356;
			break;
		case 149:
		case 150:
			item = 404;
			break;
		case 43:
			item = 44;
			amount = 2;
			damage = data & 7;
			break;
		case 44:
			damage = data & 7;
			break;
		case 17:
		case 6:
			damage = data & 3;
			break;
		case 5:
		case 24:
		case 35:
		case 98:
		case 139:
		case 159:
		case 171:
			damage = data;
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 18:
		case 20:
		case 31:
		case 32:
		case 34:
		case 36:
		case 51:
		case 52:
		case 78:
		case 79:
		case 90:
		case 92:
		case 102:
		case 119:
		case 137:
			return null;
		default:
			break;
		}
		if (Material.getMaterial(item) == null) {
			return null;
		}
		return new ItemStack(item, amount, (short) damage);
	}

	// Metadata is kept by the world per block position.

	public void setMetadata(String key, MetadataValue value) {
		world.getBlockMetadata(x, y, z, true).setMetadata(key, value);
	}

	public List<MetadataValue> getMetadata(String key) {
		MetadataStore m = world.getBlockMetadata(x, y, z, false);
		return m == null ? new ArrayList<MetadataValue>() : m.getMetadata(key);
	}

	public boolean hasMetadata(String key) {
		MetadataStore m = world.getBlockMetadata(x, y, z, false);
		return m != null && m.hasMetadata(key);
	}

	public void removeMetadata(String key, Plugin owningPlugin) {
		MetadataStore m = world.getBlockMetadata(x, y, z, false);
		if (m != null) {
			m.removeMetadata(key, owningPlugin);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CraftBlock)) {
			return false;
		}
		CraftBlock b = (CraftBlock) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}

	@Override
	public int hashCode() {
		return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + ",data=" + getData() + "}";
	}
}
