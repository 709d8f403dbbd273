// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftItemStack;

public class ItemStack {

	public int id;
	public int count;
	public int damage;
	public NBTTagCompound tag;

	public ItemStack(int id, int count, int damage) {
		this.id = id;
		this.count = count;
		this.damage = damage;
	}

	public NBTTagCompound save(NBTTagCompound c) {
		c.setShort("id", (short) id);
		c.setByte("Count", (byte) count);
		c.setShort("Damage", (short) damage);
		if (tag != null) {
			c.setCompound("tag", tag);
		}
		return c;
	}

	// Like the real one: an entry without an item (id 0) gives null.
	public static ItemStack createStack(NBTTagCompound c) {
		ItemStack stack = new ItemStack(c.getShort("id"), c.getByte("Count"), c.getShort("Damage"));
		if (c.hasKey("tag")) {
			stack.tag = c.getCompound("tag");
		}
		return stack.id > 0 ? stack : null;
	}

	// Item lists as the server saves them: one compound per non-empty slot, with its "Slot" byte (index + offset).
	static void saveAll(NBTTagList list, org.bukkit.inventory.ItemStack[] items, int offset) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].getTypeId() != 0) {
				NBTTagCompound c = CraftItemStack.asNMSCopy(items[i]).save(new NBTTagCompound());
				c.setByte("Slot", (byte) (i + offset));
				list.add(c);
			}
		}
	}

	static org.bukkit.inventory.ItemStack toBukkit(NBTTagCompound c) {
		ItemStack stack = createStack(c);
		return stack == null ? null : CraftItemStack.asBukkitCopy(stack);
	}
}
