// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftItemStack;

public class EntityPlayer extends EntityHuman {

	public String displayName;
	public String listName;

	/**
	 * Unlike the server's constructor, this one takes the Bukkit player it wraps and makes it the
	 * handle's Bukkit entity.
	 */
	public EntityPlayer(WorldServer world, CraftPlayer player) {
		super(world);
		bukkitEntity = player;
		displayName = player.getName();
		listName = player.getName();
	}

	// Writes the player's vanilla player.dat (gzip NBT), creating the parent folders.
	public void saveTo(File file) {
		CraftPlayer p = getBukkitEntity();
		// The compound lacks the motion, fall distance, UUID, selected slot, score, spawn point
		// and abilities that the server writes.
		NBTTagCompound tag = new NBTTagCompound();
		Location loc = p.getLocation();
		NBTTagList pos = new NBTTagList();
		pos.add(new NBTTagDouble(loc.getX()));
		pos.add(new NBTTagDouble(loc.getY()));
		pos.add(new NBTTagDouble(loc.getZ()));
		tag.set("Pos", pos);
		NBTTagList rotation = new NBTTagList();
		rotation.add(new NBTTagFloat(loc.getYaw()));
		rotation.add(new NBTTagFloat(loc.getPitch()));
		tag.set("Rotation", rotation);
		tag.setShort("Fire", (short) p.getFireTicks());
		tag.setShort("Air", (short) p.getRemainingAir());
		tag.setInt("Dimension", loc.getWorld().getEnvironment().getId());
		tag.setFloat("HealF", (float) p.getHealth());
		tag.setShort("Health", (short) Math.ceil(p.getHealth()));
		tag.set("ActiveEffects", CraftItemStack.effects(p.getActivePotionEffects()));
		NBTTagList inventory = new NBTTagList();
		ItemStack.saveAll(inventory, p.getInventory().getContents(), 0);
		ItemStack.saveAll(inventory, p.getInventory().getArmorContents(), 100);
		tag.set("Inventory", inventory);
		tag.setFloat("XpP", p.getExp());
		tag.setInt("XpLevel", p.getLevel());
		tag.setInt("XpTotal", p.getTotalExperience());
		tag.setInt("foodLevel", p.getFoodLevel());
		tag.setFloat("foodSaturationLevel", p.getSaturation());
		tag.setFloat("foodExhaustionLevel", p.getExhaustion());
		NBTTagList ender = new NBTTagList();
		ItemStack.saveAll(ender, p.getEnderChest().getContents(), 0);
		tag.set("EnderItems", ender);
		tag.setInt("playerGameType", p.getGameMode().getValue());
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				NBTCompressedStreamTools.a(tag, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			System.out.println("Failed to save player data for " + p.getName() + ": " + e);
		}
	}
}
