/*
 * Checks death handling in the ent_survival world: the message broadcast for each way a player or
 * mob dies, the per-world death counter kept as a player property, the head drop controlled by
 * playerHead, and the drop and experience changes made on EntityDeathEvent. Ada stands near the
 * deaths and her received messages are read back. CheeseWorld fields changed here are set back
 * within the same test.
 */
package ka.bob.CheeseMod;

import static ka.bob.CheeseMod.Host.call;
import static ka.bob.CheeseMod.Host.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Wolf;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DeathTest {
	static final SpawnReason EGG = SpawnReason.SPAWNER_EGG;

	@AfterEach
	void leave() {
		Host.quitAll();
	}

	// Ned dies in ent_survival from the given last damage; returns the last message Ada got.
	static String die(EntityDamageEvent cause) {
		// Respawning first brings Ned back after the previous call's death. The last damage cause
		// is set before health 0 so that the death uses it. If Ada hears nothing, the message
		// returned is the previous one, which is how the test below shows silence.
		CraftPlayer ned = Host.player("Ned");
		ned.respawn();
		ned.teleport(new Location(Host.cheeseWorld("ent_survival").w, 5200, 64, 0));
		ned.setLastDamageCause(cause);
		ned.setHealth(0);
		List<String> m = Host.player("Ada").messages;
		// Colour codes are stripped so that plain text is compared.
		return ChatColor.stripColor(m.get(m.size() - 1));
	}

	@Test
	void playerDeathMessagesCounterAndHead() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World s = sw.w;
		Host.run("join Ned", "join Ada");
		CraftPlayer ned = Host.player("Ned"), ada = Host.player("Ada");
		ada.teleport(new Location(s, 5200, 64, 0));
		// The counter is read before the deaths, since earlier runs may already have added to it.
		int before = CheeseMod.stringInt(CheeseMod.getPlProperty("Ned", "deaths_ent_survival"));
		assertEquals("Ned drowned.", die(new EntityDamageEvent(ned, DamageCause.DROWNING, 30)));
		ada.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
		// A player killer's held item is named in the message.
		assertEquals("Ned was murdered by Ada with a Diamond Sword.", die(new EntityDamageByEntityEvent(ada, ned, DamageCause.ENTITY_ATTACK, 30)));
		LivingEntity pz = (LivingEntity) spawn(s, 5201, EntityType.PIG_ZOMBIE, EGG);
		pz.getEquipment().setItemInHand(new ItemStack(Material.GOLD_SWORD));
		// The kind of attack picks the verb: a mob's held sword gives "sworded".
		assertEquals("Ned was sworded by a Pig Zombie.", die(new EntityDamageByEntityEvent(pz, ned, DamageCause.ENTITY_ATTACK, 30)));
		LivingEntity sk = (LivingEntity) spawn(s, 5201, EntityType.SKELETON, EGG);
		sk.getEquipment().setItemInHand(new ItemStack(Material.BOW));
		Arrow arrow = sk.launchProjectile(Arrow.class);
		// The arrow's death is credited to the skeleton that shot it.
		assertEquals("Ned was arrowed by a Skeleton.", die(new EntityDamageByEntityEvent(arrow, ned, DamageCause.PROJECTILE, 30)));
		assertEquals("Ned was hugged by a Creeper.",
				die(new EntityDamageByEntityEvent(spawn(s, 5201, EntityType.CREEPER, EGG), ned, DamageCause.ENTITY_EXPLOSION, 30)));
		// In another world Ada hears nothing; only its own counter grows.
		ada.teleport(new Location(Host.cheeseWorld("ent_creative").w, 5200, 64, 0));
		assertEquals("Ned was hugged by a Creeper.", die(new EntityDamageEvent(ned, DamageCause.FALL, 30)));
		// Six deaths in all, including the one Ada did not hear, which still counts for
		// ent_survival.
		assertEquals(before + 6, CheeseMod.stringInt(CheeseMod.getPlProperty("Ned", "deaths_ent_survival")));
		// playerHead 1000 always drops the head, besides the inventory.
		sw.playerHead = 1000;
		ned.respawn();
		ned.teleport(new Location(s, 5202, 64, 0));
		ned.getInventory().addItem(new ItemStack(Material.STONE, 3));
		// 30 damage after a fresh respawn kills Ned here, dropping the stone and, with playerHead
		// 1000, the skull item with durability 3.
		ned.damage(30);
		sw.playerHead = 0;
		List<String> drops = new ArrayList<String>();
		for (Entity e : s.getEntities()) {
			// Only items at x 5202 are collected, leaving out the drops of the earlier deaths at
			// 5200.
			if (e instanceof Item && e.getLocation().getBlockX() == 5202) {
				drops.add(((Item) e).getItemStack().getType() + " " + ((Item) e).getItemStack().getDurability());
			}
		}
		assertEquals(Arrays.asList("STONE 0", "SKULL_ITEM 3"), drops);
	}

	@Test
	void mobDeathMessagesAndDrops() {
		CheeseWorld sw = Host.cheeseWorld("ent_survival");
		World s = sw.w;
		Host.run("join Ada", "join Vic");
		CraftPlayer ada = Host.player("Ada"), vic = Host.player("Vic");
		ada.teleport(new Location(s, 5210, 64, 0));
		ada.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
		// With mobDeathMessage off only tamed pets in survival worlds are announced.
		Wolf wolf = (Wolf) spawn(s, 5210, EntityType.WOLF, EGG);
		wolf.setOwner(vic);
		wolf.setTamed(true);
		((CraftLivingEntity) wolf).damage(30, ada);
		((CraftLivingEntity) spawn(s, 5210, EntityType.PIG, EGG)).damage(30, ada);
		sw.mobDeathMessage = true;
		((CraftLivingEntity) spawn(s, 5210, EntityType.OCELOT, EGG)).damage(30, ada);
		Wolf pet = (Wolf) spawn(s, 5210, EntityType.WOLF, EGG);
		pet.setOwner(vic);
		pet.setTamed(true);
		((CraftLivingEntity) spawn(s, 5210, EntityType.SHEEP, EGG)).damage(30, pet);
		((CraftLivingEntity) spawn(s, 5210, EntityType.COW, EGG)).damage(30);
		sw.mobDeathMessage = false;
		// Only messages with "killed" are kept. The pig, killed while mobDeathMessage was off, and
		// the cow, killed with no damager, give none.
		List<String> got = new ArrayList<String>();
		for (String m : ada.messages) {
			if (m.contains("killed")) {
				got.add(ChatColor.stripColor(m));
			}
		}
		// The article follows the mob name, "a Wolf" but "an Ocelot", and a pet's kill is credited
		// to its owner.
		assertEquals(Arrays.asList("Ada killed a Wolf owned by Vic with a Diamond Sword.", "Ada killed an Ocelot with a Diamond Sword.",
				"Vic's wolf killed a Sheep."), got);
		// mobDropChanges: giants always give arrows and 10 xp; tame creepers drop nothing.
		EntityDeathEvent giant = call(new EntityDeathEvent((LivingEntity) spawn(s, 5220, EntityType.GIANT, EGG), new ArrayList<ItemStack>(), 5));
		assertEquals(Material.ARROW, giant.getDrops().get(0).getType());
		assertEquals(10, giant.getDroppedExp());
		LivingEntity creeper = (LivingEntity) spawn(s, 5220, EntityType.CREEPER, EGG);
		creeper.setMetadata("tame", new FixedMetadataValue(Host.server().getPluginManager().getPlugin("CheeseMod"), true));
		List<ItemStack> sulphur = new ArrayList<ItemStack>(Arrays.asList(new ItemStack(Material.SULPHUR, 2)));
		// The creeper's two sulphur are removed because of its "tame" metadata.
		assertTrue(call(new EntityDeathEvent(creeper, sulphur, 5)).getDrops().isEmpty());
		sw.mobDropChanges = false;
		giant = call(new EntityDeathEvent((LivingEntity) spawn(s, 5220, EntityType.GIANT, EGG), new ArrayList<ItemStack>(), 5));
		sw.mobDropChanges = true;
		assertTrue(giant.getDrops().isEmpty());
		// With mobDropChanges off, the event is left as given: no drops and 5 experience.
		assertEquals(5, giant.getDroppedExp());
	}
}
