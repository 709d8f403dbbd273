/*
 * Reads a player data file in compressed NBT form and rebuilds parts of it as Bukkit objects, or
 * applies the whole file to a live player. getInventory, getArmorInventory and getEnderchest each
 * parse the file independently. They rebuild stacks from id, Count and Damage plus book text and
 * enchantments only, so other tag data is not carried over. getExperience reads XpTotal. loadData
 * hands the compound to the player entity and then re-adds the stored potion effects through the
 * Bukkit API.
 */
package ka.bob.CheeseMod.nbt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import ka.bob.CheeseMod.CheeseMod;

import net.minecraft.server.v1_6_R3.EntityHuman;
import net.minecraft.server.v1_6_R3.MobEffect;
import net.minecraft.server.v1_6_R3.NBTCompressedStreamTools;
import net.minecraft.server.v1_6_R3.NBTTagCompound;
import net.minecraft.server.v1_6_R3.NBTTagList;
import net.minecraft.server.v1_6_R3.NBTTagString;

import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerStorage {

	/**
	 * Main inventory slots 0 to 35 map straight to array indices, and larger slot bytes, such as
	 * armor slots 100 to 103, are skipped. Slots with no stored item stay null.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack[] getInventory(File f) throws IOException {
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		// A fresh 36-element array is returned even when parsing yields no compound, so callers
		// always get a full-size array.
		ItemStack[] items = new ItemStack[36];
		if (nbt != null) {
			NBTTagList itemList = nbt.getList("Inventory");
			for (int i = 0; i < itemList.size(); i++) {
				NBTTagCompound itemComp = (NBTTagCompound) itemList.get(i);
				if (itemComp.getByte("Slot") <= 35) {
					short id = itemComp.getShort("id");
					byte amount = itemComp.getByte("Count");
					short damage = itemComp.getShort("Damage");
					// The numeric-id ItemStack constructor and Enchantment.getById are deprecated
					// Bukkit APIs, hence the warning suppression on these readers.
					ItemStack item = new ItemStack(id, amount, damage);
					NBTTagCompound tagsComp = itemComp.getCompound("tag");
					ItemStack i2 = item;
					// Only book items get title, author and pages copied from the tag, each only
					// when its key is present. Page text is taken from the raw tag string values.
					if (item.getItemMeta() instanceof BookMeta) {
						BookMeta meta = (BookMeta) item.getItemMeta();
						if (tagsComp.hasKey("title")) {
							meta.setTitle(tagsComp.getString("title"));
						}
						if (tagsComp.hasKey("author")) {
							meta.setAuthor(tagsComp.getString("author"));
						}
						if (tagsComp.hasKey("pages")) {
							NBTTagList pages = tagsComp.getList("pages");
							ArrayList<String> pageList = new ArrayList<String>();
							for (int j = 0; j < pages.size(); j++) {
								NBTTagString page = (NBTTagString) pages.get(j);
								pageList.add(page.data);
							}
							meta.setPages(pageList);
						}
						item.setItemMeta(meta);
						i2 = item;
					}
					// Enchantments whose id is zero or unknown to Bukkit are dropped, and the rest
					// are added with the stored level.
					if (tagsComp.hasKey("ench")) {
						NBTTagList enchs = tagsComp.getList("ench");
						for (int j = 0; j < enchs.size(); j++) {
							NBTTagCompound ench = (NBTTagCompound) enchs.get(j);
							if (ench.getShort("id") > 0 && Enchantment.getById(ench.getShort("id")) != null) {
								i2.addEnchantment(Enchantment.getById(ench.getShort("id")), ench.getShort("lvl"));
							}
						}
					}
					items[itemComp.getByte("Slot")] = i2;
				}
			}
			return items;
		}
		return items;
	}

	/**
	 * Ender chest items fill a 27-slot array indexed directly by their Slot byte, with no range
	 * filter, unlike getInventory. Each stack is rebuilt with the same steps.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack[] getEnderchest(File f) throws IOException {
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		ItemStack[] items = new ItemStack[27];
		if (nbt != null) {
			NBTTagList itemList = nbt.getList("EnderItems");
			for (int i = 0; i < itemList.size(); i++) {
				NBTTagCompound itemComp = (NBTTagCompound) itemList.get(i);
				short id = itemComp.getShort("id");
				byte amount = itemComp.getByte("Count");
				short damage = itemComp.getShort("Damage");
				ItemStack item = new ItemStack(id, amount, damage);
				NBTTagCompound tagsComp = itemComp.getCompound("tag");
				ItemStack i2 = item;
				if (item.getItemMeta() instanceof BookMeta) {
					BookMeta meta = (BookMeta) item.getItemMeta();
					if (tagsComp.hasKey("title")) {
						meta.setTitle(tagsComp.getString("title"));
					}
					if (tagsComp.hasKey("author")) {
						meta.setAuthor(tagsComp.getString("author"));
					}
					if (tagsComp.hasKey("pages")) {
						NBTTagList pages = tagsComp.getList("pages");
						ArrayList<String> pageList = new ArrayList<String>();
						for (int j = 0; j < pages.size(); j++) {
							NBTTagString page = (NBTTagString) pages.get(j);
							pageList.add(page.data);
						}
						meta.setPages(pageList);
					}
					item.setItemMeta(meta);
					i2 = item;
				}
				if (tagsComp.hasKey("ench")) {
					NBTTagList enchs = tagsComp.getList("ench");
					for (int j = 0; j < enchs.size(); j++) {
						NBTTagCompound ench = (NBTTagCompound) enchs.get(j);
						if (ench.getShort("id") > 0 && Enchantment.getById(ench.getShort("id")) != null) {
							i2.addEnchantment(Enchantment.getById(ench.getShort("id")), ench.getShort("lvl"));
						}
					}
				}
				items[itemComp.getByte("Slot")] = i2;
			}
			return items;
		}
		return items;
	}

	/**
	 * Armor entries are those with a Slot byte of 100 or more, stored at index Slot minus 100. So
	 * slot 100 goes to index 0 and slot 103 to index 3.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack[] getArmorInventory(File f) throws IOException {
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		ItemStack[] items = new ItemStack[4];
		if (nbt != null) {
			NBTTagList itemList = nbt.getList("Inventory");
			for (int i = 0; i < itemList.size(); i++) {
				NBTTagCompound itemComp = (NBTTagCompound) itemList.get(i);
				if (itemComp.getByte("Slot") >= 100) {
					short id = itemComp.getShort("id");
					byte amount = itemComp.getByte("Count");
					short damage = itemComp.getShort("Damage");
					ItemStack item = new ItemStack(id, amount, damage);
					NBTTagCompound tagsComp = itemComp.getCompound("tag");
					ItemStack i2 = item;
					if (item.getItemMeta() instanceof BookMeta) {
						BookMeta meta = (BookMeta) item.getItemMeta();
						if (tagsComp.hasKey("title")) {
							meta.setTitle(tagsComp.getString("title"));
						}
						if (tagsComp.hasKey("author")) {
							meta.setAuthor(tagsComp.getString("author"));
						}
						if (tagsComp.hasKey("pages")) {
							NBTTagList pages = tagsComp.getList("pages");
							ArrayList<String> pageList = new ArrayList<String>();
							for (int j = 0; j < pages.size(); j++) {
								NBTTagString page = (NBTTagString) pages.get(j);
								pageList.add(page.data);
							}
							meta.setPages(pageList);
						}
						item.setItemMeta(meta);
						i2 = item;
					}
					if (tagsComp.hasKey("ench")) {
						NBTTagList enchs = tagsComp.getList("ench");
						for (int j = 0; j < enchs.size(); j++) {
							NBTTagCompound ench = (NBTTagCompound) enchs.get(j);
							if (ench.getShort("id") > 0 && Enchantment.getById(ench.getShort("id")) != null) {
								i2.addEnchantment(Enchantment.getById(ench.getShort("id")), ench.getShort("lvl"));
							}
						}
					}
					items[itemComp.getByte("Slot") - 100] = i2;
				}
			}
			return items;
		}
		return items;
	}
	
	/**
	 * Returns the stored XpTotal, or 0 if the parse gave no compound.
	 */
	public int getExperience(File f) throws IOException {
		int xp = 0;
		NBTTagCompound nbt;
		try (FileInputStream fis = new FileInputStream(f)) {
			nbt = NBTCompressedStreamTools.a(fis);
		}
		if (nbt != null) {
			xp = nbt.getInt("XpTotal");
		}
		return xp;
	}

	/**
	 * Unwraps the CraftBukkit player to its server entity and delegates to the EntityHuman
	 * overload.
	 */
	public boolean loadData(File f, Player player) {
		return loadData(f, ((CraftPlayer) player).getHandle());
	}

	/**
	 * A missing file leaves nbt null silently, while a read error logs a message. In either case
	 * the player is untouched and false is returned. Otherwise the compound is passed to player.a
	 * and true is returned.
	 */
	@SuppressWarnings("deprecation")
	public boolean loadData(File f, EntityHuman player) {
		NBTTagCompound nbt = null;
		try {
			if (f.exists()) {
				try (FileInputStream fis = new FileInputStream(f)) {
					nbt = NBTCompressedStreamTools.a(fis);
				}
			}
		} catch (Exception e) {
			CheeseMod.println("Failed to load player data", false);
		}
		if (nbt != null) {
			player.a(nbt);
			// Each stored effect is rebuilt from its compound with its duration and amplifier. It
			// is then re-added through Bukkit with force set, so it replaces any active effect of
			// the same type.
			if (nbt.hasKey("ActiveEffects")) {
				NBTTagList nbttaglist = nbt.getList("ActiveEffects");
				for (int i = 0; i < nbttaglist.size(); i++) {
					NBTTagCompound nbttagcompound = (NBTTagCompound) nbttaglist.get(i);
					MobEffect mobeffect = MobEffect.b(nbttagcompound);
					player.getBukkitEntity().addPotionEffect(new PotionEffect(PotionEffectType.getById(mobeffect.getEffectId()), mobeffect.getDuration(), mobeffect.getAmplifier()), true);
				}
			}
		}
		if (nbt != null) {
			return true;
		} else {
			return false;
		}
	}
}
