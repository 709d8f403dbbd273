/*
 * Saves and restores block and item snapshots as compressed NBT files. write stores each block's
 * id, data and either its x/y/z or its tile entity compound in a "data" list. read and paste walk
 * that same list, taking a position from the "tile" compound when present and from x/y/z
 * otherwise. read either restores blocks in place or only collects them, while paste restores them
 * shifted by an offset. storeItemList and loadItemList keep a separate "items" list and print IO
 * failures instead of throwing.
 */
package ka.bob.CheeseMod.nbt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_6_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_6_R3.NBTTagCompound;
import net.minecraft.server.v1_6_R3.NBTTagList;
import net.minecraft.server.v1_6_R3.TileEntity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class BlockStorage {

	/**
	 * Blocks with a tile entity get no top-level x/y/z, so their position is whatever the tile
	 * compound holds. The file is overwritten, and an empty list still writes an empty "data"
	 * list.
	 */
	public void write(ArrayList<Block> list, File f) throws IOException {
		NBTTagCompound nbt = new NBTTagCompound();
		NBTTagList blockList = new NBTTagList();
		for (Block b : list) {
			NBTTagCompound blockComp = new NBTTagCompound();
			CraftWorld cw = (CraftWorld) b.getWorld();
			TileEntity te = cw.getTileEntityAt(b.getX(), b.getY(), b.getZ());
			if (te != null) {// Tile entity
				NBTTagCompound teComp = new NBTTagCompound();
				te.b(teComp);
				blockComp.setCompound("tile", teComp);
			} else {// Block
				blockComp.setInt("x", b.getX());
				blockComp.setInt("y", b.getY());
				blockComp.setInt("z", b.getZ());
			}
			blockComp.setInt("id", b.getTypeId());
			blockComp.setByte("data", b.getData());
			blockList.add(blockComp);
		}
		nbt.set("data", blockList);
		if (!f.exists()) {
			f.createNewFile();
		}
		try (FileOutputStream fos = new FileOutputStream(f)) {
			NBTCompressedStreamTools.a(nbt, fos);
		}
	}

	/**
	 * With onlyList true nothing in the world changes and the located blocks are returned. With
	 * onlyList false the blocks are restored in place and the returned list stays empty. A null
	 * parse result also yields an empty list.
	 */
	public ArrayList<Block> read(World w, File f, boolean onlyList) throws IOException {
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		ArrayList<Block> cache = new ArrayList<Block>();
		if (nbt != null) {
			CraftWorld cw = (CraftWorld) w;
			NBTTagList blockList = nbt.getList("data");
			for (int i = 0; i < blockList.size(); i++) {
				NBTTagCompound blockComp = (NBTTagCompound) blockList.get(i);
				TileEntity te = null;
				Block b = null;
				if (!blockComp.hasKey("tile")) {// Block
					b = w.getBlockAt(blockComp.getInt("x"), blockComp.getInt("y"), blockComp.getInt("z"));
				} else {// TileEntity
					NBTTagCompound teComp = blockComp.getCompound("tile");
					te = TileEntity.c(teComp);
					b = w.getBlockAt(teComp.getInt("x"), teComp.getInt("y"), teComp.getInt("z"));
				}
				if (b != null) {
					if (!onlyList) {
						b.setTypeId(blockComp.getInt("id"));
						b.setData(blockComp.getByte("data"));
						if (te != null) {
							cw.getHandle().setTileEntity(b.getX(), b.getY(), b.getZ(), te);
							te.update();
						}
					} else {
						cache.add(b);
					}
				}
			}
			return cache;
		}
		return cache;
	}

	/**
	 * Decodes entries the same way as read but always restores them, adding rel's block
	 * coordinates to each stored position. For example, a block saved at (2, 64, 5) and pasted
	 * with rel at block (100, 0, -10) lands at (102, 64, -5). Nothing is returned, and a null
	 * parse changes nothing.
	 */
	public void paste(World w, File f, Location rel) throws IOException {
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		if (nbt != null) {
			CraftWorld cw = (CraftWorld) w;
			NBTTagList blockList = nbt.getList("data");
			for (int i = 0; i < blockList.size(); i++) {
				NBTTagCompound blockComp = (NBTTagCompound) blockList.get(i);
				TileEntity te = null;
				Block b = null;
				if (blockComp.hasKey("tile")) {// TileEntity
					NBTTagCompound teComp = blockComp.getCompound("tile");
					te = TileEntity.c(teComp);
					b = w.getBlockAt(teComp.getInt("x") + rel.getBlockX(), teComp.getInt("y") + rel.getBlockY(), teComp.getInt("z") + rel.getBlockZ());
				} else {// Block
					b = w.getBlockAt(blockComp.getInt("x") + rel.getBlockX(), blockComp.getInt("y") + rel.getBlockY(), blockComp.getInt("z") + rel.getBlockZ());
				}
				if (b != null) {
					b.setTypeId(blockComp.getInt("id"));
					b.setData(blockComp.getByte("data"));
					if (te != null) {
						cw.getHandle().setTileEntity(b.getX(), b.getY(), b.getZ(), te);
						te.update();
					}
				}
			}
			return;
		}
	}

	/**
	 * Converts each non-null stack to a server copy and saves it under "items". The file is
	 * written only when it does not exist yet, so an existing file keeps its old contents; IO
	 * errors are printed and swallowed.
	 */
	public static void storeItemList(File f, List<ItemStack> list) {
		ArrayList<net.minecraft.server.v1_6_R3.ItemStack> items = new ArrayList<net.minecraft.server.v1_6_R3.ItemStack>();
		for (ItemStack i : list) {
			if (i != null) {
				items.add(CraftItemStack.asNMSCopy(i));
			}
		}
		NBTTagList tagList = new NBTTagList();
		for (net.minecraft.server.v1_6_R3.ItemStack item : items) {
			NBTTagCompound itemComp = new NBTTagCompound();
			item.save(itemComp);
			tagList.add(itemComp);
		}
		NBTTagCompound itemList = new NBTTagCompound();
		itemList.set("items", tagList);
		if (!f.exists()) {
			try {
				// mkdirs creates the fixed giveaway directory tree, not f's own parent directory.
				new File("plugins/cheesemod/giveaway/").mkdirs();
				f.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(f)) {
					NBTCompressedStreamTools.a(itemList, fos);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the "items" list back into Bukkit copies. On any IO failure the stack trace is printed
	 * and the stacks collected so far are returned, which is an empty list when the file is
	 * missing.
	 */
	public static ArrayList<ItemStack> loadItemList(File f) {
		ArrayList<ItemStack> itemStacks = new ArrayList<ItemStack>();
		try (FileInputStream fis = new FileInputStream(f)) {
			NBTTagCompound itemComp = NBTCompressedStreamTools.a(fis);
			NBTTagList list = itemComp.getList("items");
			for (int i = 0; i < list.size(); i++) {
				itemComp = (NBTTagCompound) list.get(i);
				net.minecraft.server.v1_6_R3.ItemStack item = net.minecraft.server.v1_6_R3.ItemStack.createStack(itemComp);
				itemStacks.add(CraftItemStack.asBukkitCopy(item));
			}
			return itemStacks;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return itemStacks;
	}
}
