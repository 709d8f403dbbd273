// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_6_R3.NBTBase;
import net.minecraft.server.v1_6_R3.NBTTagCompound;
import net.minecraft.server.v1_6_R3.NBTTagIntArray;
import net.minecraft.server.v1_6_R3.NBTTagList;
import net.minecraft.server.v1_6_R3.NBTTagString;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// Converts Bukkit stacks to and from the server's item form, whose "tag" compound has the vanilla layout.
public class CraftItemStack extends ItemStack {

	// Vanilla explosion shape ids, indexed like FireworkEffect.Type's constants (BALL, BALL_LARGE, STAR, BURST, CREEPER).
	private static final byte[] SHAPES = { 0, 1, 2, 4, 3 };

	private CraftItemStack() {
	}

	public static net.minecraft.server.v1_6_R3.ItemStack asNMSCopy(ItemStack item) {
		// Only null gives null here. An AIR stack, whose type id is 0, still becomes a server
		// stack with id 0, whereas CraftBukkit's asNMSCopy also returns null for a type id of 0 or
		// less.
		if (item == null) {
			return null;
		}
		net.minecraft.server.v1_6_R3.ItemStack nms = new net.minecraft.server.v1_6_R3.ItemStack(item.getTypeId(), item.getAmount(), item.getDurability());
		NBTTagCompound tag = new NBTTagCompound();
		if (!item.getEnchantments().isEmpty()) {
			NBTTagList ench = new NBTTagList();
			for (Map.Entry<Enchantment, Integer> e : item.getEnchantments().entrySet()) {
				NBTTagCompound c = new NBTTagCompound();
				c.setShort("id", (short) e.getKey().getId());
				c.setShort("lvl", e.getValue().shortValue());
				ench.add(c);
			}
			tag.set("ench", ench);
		}
		if (item.hasItemMeta()) {
			writeMeta((CraftMetaItem) item.getItemMeta(), tag);
		}
		nms.tag = tag.isEmpty() ? null : tag;
		return nms;
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_6_R3.ItemStack nms) {
		if (nms == null) {
			return new ItemStack(Material.AIR);
		}
		ItemStack item = new ItemStack(nms.id, nms.count, (short) nms.damage);
		if (nms.tag != null) {
			NBTTagList ench = nms.tag.getList("ench");
			for (int i = 0; i < ench.size(); i++) {
				NBTTagCompound c = (NBTTagCompound) ench.get(i);
				Enchantment e = Enchantment.getById(c.getShort("id"));
				if (e != null) {
					item.addUnsafeEnchantment(e, c.getShort("lvl"));
				}
			}
			CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
			if (meta != null) {
				readMeta(nms.tag, meta);
				item.setItemMeta(meta);
			}
		}
		return item;
	}

	private static void writeMeta(CraftMetaItem meta, NBTTagCompound tag) {
		NBTTagCompound display = new NBTTagCompound();
		if (meta.hasDisplayName()) {
			display.setString("Name", meta.getDisplayName());
		}
		if (meta.hasLore()) {
			display.set("Lore", strings(meta.getLore()));
		}
		if (meta instanceof CraftMetaLeatherArmor && ((CraftMetaLeatherArmor) meta).hasColor()) {
			display.setInt("color", ((CraftMetaLeatherArmor) meta).getColor().asRGB());
		}
		if (!display.isEmpty()) {
			tag.setCompound("display", display);
		}
		if (meta instanceof CraftMetaBook) {
			CraftMetaBook book = (CraftMetaBook) meta;
			if (book.hasTitle()) {
				tag.setString("title", book.getTitle());
			}
			if (book.hasAuthor()) {
				tag.setString("author", book.getAuthor());
			}
			if (book.getPageCount() > 0) {
				tag.set("pages", strings(book.getPages()));
			}
		} else if (meta instanceof CraftMetaSkull && ((CraftMetaSkull) meta).hasOwner()) {
			tag.setString("SkullOwner", ((CraftMetaSkull) meta).getOwner());
		} else if (meta instanceof CraftMetaPotion && ((CraftMetaPotion) meta).hasCustomEffects()) {
			tag.set("CustomPotionEffects", effects(((CraftMetaPotion) meta).getCustomEffects()));
		} else if (meta instanceof CraftMetaFirework) {
			CraftMetaFirework firework = (CraftMetaFirework) meta;
			if (firework.getPower() == 0 && firework.getEffects().isEmpty()) {
				return;
			}
			NBTTagCompound fireworks = new NBTTagCompound();
			fireworks.setByte("Flight", (byte) firework.getPower());
			NBTTagList explosions = new NBTTagList();
			for (FireworkEffect effect : firework.getEffects()) {
				NBTTagCompound c = new NBTTagCompound();
				c.setByte("Flicker", (byte) (effect.hasFlicker() ? 1 : 0));
				c.setByte("Trail", (byte) (effect.hasTrail() ? 1 : 0));
				c.setByte("Type", SHAPES[effect.getType().ordinal()]);
				c.set("Colors", colors(effect.getColors()));
				c.set("FadeColors", colors(effect.getFadeColors()));
				explosions.add(c);
			}
			fireworks.set("Explosions", explosions);
			tag.setCompound("Fireworks", fireworks);
		}
	}

	private static void readMeta(NBTTagCompound tag, CraftMetaItem meta) {
		NBTTagCompound display = tag.getCompound("display");
		if (display.hasKey("Name")) {
			meta.setDisplayName(display.getString("Name"));
		}
		if (display.hasKey("Lore")) {
			meta.setLore(strings(display.getList("Lore")));
		}
		if (meta instanceof CraftMetaLeatherArmor && display.hasKey("color")) {
			((CraftMetaLeatherArmor) meta).setColor(Color.fromRGB(display.getInt("color") & 0xFFFFFF));
		}
		if (meta instanceof CraftMetaBook) {
			CraftMetaBook book = (CraftMetaBook) meta;
			if (tag.hasKey("title")) {
				book.setTitle(tag.getString("title"));
			}
			if (tag.hasKey("author")) {
				book.setAuthor(tag.getString("author"));
			}
			if (tag.hasKey("pages")) {
				book.setPages(strings(tag.getList("pages")));
			}
		} else if (meta instanceof CraftMetaSkull && tag.hasKey("SkullOwner")) {
			((CraftMetaSkull) meta).setOwner(tag.getString("SkullOwner"));
		} else if (meta instanceof CraftMetaPotion) {
			NBTTagList effects = tag.getList("CustomPotionEffects");
			for (int i = 0; i < effects.size(); i++) {
				NBTTagCompound c = (NBTTagCompound) effects.get(i);
				PotionEffectType type = PotionEffectType.getById(c.getByte("Id"));
				if (type != null) {
					((CraftMetaPotion) meta).addCustomEffect(new PotionEffect(type, c.getInt("Duration"), c.getByte("Amplifier")), true);
				}
			}
		} else if (meta instanceof CraftMetaFirework && tag.hasKey("Fireworks")) {
			CraftMetaFirework firework = (CraftMetaFirework) meta;
			NBTTagCompound fireworks = tag.getCompound("Fireworks");
			firework.setPower(Math.max(0, fireworks.getByte("Flight")));
			NBTTagList explosions = fireworks.getList("Explosions");
			for (int i = 0; i < explosions.size(); i++) {
				NBTTagCompound c = (NBTTagCompound) explosions.get(i);
				List<Color> colors = colors(c.get("Colors"));
				if (colors.isEmpty()) {
					continue;
				}
				FireworkEffect.Type type = FireworkEffect.Type.BALL;
				for (int t = 0; t < SHAPES.length; t++) {
					if (SHAPES[t] == c.getByte("Type")) {
						type = FireworkEffect.Type.values()[t];
					}
				}
				firework.addEffect(FireworkEffect.builder().with(type).flicker(c.getByte("Flicker") != 0).trail(c.getByte("Trail") != 0)
						.withColor(colors).withFade(colors(c.get("FadeColors"))).build());
			}
		}
	}

	// The effects as a list of {Id, Amplifier, Duration, Ambient}, as items and player files hold them.
	public static NBTTagList effects(Collection<PotionEffect> list) {
		NBTTagList effects = new NBTTagList();
		for (PotionEffect effect : list) {
			NBTTagCompound c = new NBTTagCompound();
			c.setByte("Id", (byte) effect.getType().getId());
			c.setByte("Amplifier", (byte) effect.getAmplifier());
			c.setInt("Duration", effect.getDuration());
			// Ambient is always written as 0, whatever the effect's isAmbient() says, and readMeta
			// builds effects without reading it back; CraftBukkit stores each effect's own ambient
			// flag and restores it.
			c.setByte("Ambient", (byte) 0);
			effects.add(c);
		}
		return effects;
	}

	private static NBTTagList strings(List<String> list) {
		NBTTagList tags = new NBTTagList();
		for (String s : list) {
			tags.add(new NBTTagString(s));
		}
		return tags;
	}

	private static List<String> strings(NBTTagList tags) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < tags.size(); i++) {
			NBTBase tag = tags.get(i);
			list.add(tag instanceof NBTTagString ? ((NBTTagString) tag).data : "");
		}
		return list;
	}

	private static NBTTagIntArray colors(List<Color> colors) {
		int[] rgb = new int[colors.size()];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = colors.get(i).asRGB();
		}
		return new NBTTagIntArray(rgb);
	}

	private static List<Color> colors(NBTBase tag) {
		List<Color> colors = new ArrayList<Color>();
		if (tag instanceof NBTTagIntArray) {
			for (int rgb : ((NBTTagIntArray) tag).data) {
				colors.add(Color.fromRGB(rgb & 0xFFFFFF));
			}
		}
		return colors;
	}
}
