// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class EntityHuman extends EntityLiving {

	public EntityHuman(World world) {
		super(world);
	}

	@Override
	public CraftPlayer getBukkitEntity() {
		return (CraftPlayer) bukkitEntity;
	}

	// Applies a saved player compound (vanilla player.dat layout) to the live player; the position is not part of it.
	public void a(NBTTagCompound tag) {
		// This stub applies only these fields, whereas the server's own loader also restores the
		// selected hotbar slot, the spawn point, the sleep state, the score and the abilities.
		CraftPlayer p = getBukkitEntity();
		ItemStack[] main = new ItemStack[36];
		ItemStack[] armor = new ItemStack[4];
		NBTTagList inventory = tag.getList("Inventory");
		for (int i = 0; i < inventory.size(); i++) {
			NBTTagCompound c = (NBTTagCompound) inventory.get(i);
			int slot = c.getByte("Slot") & 255;
			if (slot < main.length) {
				main[slot] = net.minecraft.server.v1_6_R3.ItemStack.toBukkit(c);
			} else if (slot >= 100 && slot < 104) {
				armor[slot - 100] = net.minecraft.server.v1_6_R3.ItemStack.toBukkit(c);
			}
		}
		p.getInventory().setContents(main);
		p.getInventory().setArmorContents(armor);
		ItemStack[] ender = new ItemStack[p.getEnderChest().getSize()];
		NBTTagList enderItems = tag.getList("EnderItems");
		for (int i = 0; i < enderItems.size(); i++) {
			NBTTagCompound c = (NBTTagCompound) enderItems.get(i);
			int slot = c.getByte("Slot") & 255;
			if (slot < ender.length) {
				ender[slot] = net.minecraft.server.v1_6_R3.ItemStack.toBukkit(c);
			}
		}
		p.getEnderChest().setContents(ender);
		p.setLevel(tag.getInt("XpLevel"));
		p.setExp(tag.getFloat("XpP"));
		p.setTotalExperience(tag.getInt("XpTotal"));
		double health = tag.hasKey("HealF") ? tag.getFloat("HealF") : tag.hasKey("Health") ? tag.getFloat("Health") : p.getMaxHealth();
		p.setHealth(Math.max(0, Math.min(p.getMaxHealth(), health)));
		if (tag.hasKey("foodLevel")) {
			p.setFoodLevel(tag.getInt("foodLevel"));
			p.setSaturation(tag.getFloat("foodSaturationLevel"));
			p.setExhaustion(tag.getFloat("foodExhaustionLevel"));
		}
		if (tag.hasKey("Air")) {
			p.setRemainingAir(tag.getShort("Air"));
		}
		p.setFireTicks(tag.getShort("Fire"));
		if (tag.hasKey("playerGameType")) {
			GameMode mode = GameMode.getByValue(tag.getInt("playerGameType"));
			if (mode != null) {
				p.setGameMode(mode);
			}
		}
		NBTTagList effects = tag.getList("ActiveEffects");
		for (int i = 0; i < effects.size(); i++) {
			MobEffect effect = MobEffect.b((NBTTagCompound) effects.get(i));
			PotionEffectType type = PotionEffectType.getById(effect.getEffectId());
			if (type != null) {
				p.addPotionEffect(new PotionEffect(type, effect.getDuration(), effect.getAmplifier()), true);
			}
		}
	}
}
