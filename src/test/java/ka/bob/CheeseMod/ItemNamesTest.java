/*
 * Checks how /item turns names, ids and suffixes into item stacks, and which items a player below
 * mod may not have. Each test joins ranked players on the shared server from Host, clears their
 * inventory, runs /item lines and reads the slots back in order through idData. The expected
 * strings therefore depend on the order of the commands and on which of them stack together.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Color;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaFirework;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaLeatherArmor;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaPotion;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftMetaSkull;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ItemNamesTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	static ItemStack[] items(String name) {
		return Host.player(name).getInventory().getContents();
	}

	static String idData(ItemStack i) {
		// A dash marks an empty slot, so one string compare also shows that nothing was given.
		return i == null ? "-" : i.getTypeId() + ":" + i.getDurability() + "x" + i.getAmount();
	}

	@Test
	void namesAndSpecialFormsGiveTheirItems() {
		Host.run("join Vic");
		Host.player("Vic").getInventory().clear();
		Host.run("Vic: /item redwool", "Vic: /item wool-14 2", "Vic: /item inksac", "Vic: /item lapislazuli", "Vic: /item magentadye",
				"Vic: /item diamondswordenchant", "Vic: /item playerheadW11ada", "Vic: /item leathercap00ff00", "Vic: /item fireworkrandom-3",
				"Vic: /item leathercapff0000enchant");
		ItemStack[] c = items("Vic");
		// Ten commands fill nine slots: the first two give the same item and stack to three, while
		// the two leather caps stay apart because their colours differ.
		assertEquals("35:14x3 351:0x1 351:4x1 351:13x1 276:0x1 397:3x1 298:0x1 401:0x1 298:0x1", idData(c[0]) + " " + idData(c[1]) + " "
				+ idData(c[2]) + " " + idData(c[3]) + " " + idData(c[4]) + " " + idData(c[5]) + " " + idData(c[6]) + " "
				+ idData(c[7]) + " " + idData(c[8]));
		// The enchant suffix picks enchantments by item: sharpness 5 and unbreaking 3 on the
		// sword, protection 4 on the cap.
		assertEquals(5, (int) c[4].getEnchantments().get(Enchantment.DAMAGE_ALL));
		assertEquals(3, (int) c[4].getEnchantments().get(Enchantment.DURABILITY));
		assertEquals("W11ada", ((CraftMetaSkull) c[5].getItemMeta()).getOwner());
		// The hex after leathercap is read as RGB, so 00ff00 gives (0, 255, 0); fireworkrandom-3
		// gives three effects.
		assertEquals(Color.fromRGB(0, 255, 0), ((CraftMetaLeatherArmor) c[6].getItemMeta()).getColor());
		assertEquals(3, ((CraftMetaFirework) c[7].getItemMeta()).getEffects().size());
		assertEquals(Color.fromRGB(255, 0, 0), ((CraftMetaLeatherArmor) c[8].getItemMeta()).getColor());
		assertEquals(4, (int) c[8].getEnchantments().get(Enchantment.PROTECTION_ENVIRONMENTAL));
		// An unknown id before a dash still gives the data after it.
		assertEquals(2, (int) CheeseItems.itemString("4000-2", true, true));
		// Fancy names: the table first, then the material's name.
		assertTrue(Host.run("Vic: /item copy").contains("Vic used \"/item copy 3 Vic\" on a Red Wool"));
		((CraftInventoryPlayer) Host.player("Vic").getInventory()).setHeldItemSlot(4);
		assertTrue(Host.run("Vic: /item copy").contains("on a Diamond Sword"));
	}

	@Test
	void bannedItemsNeedAModAndUnknownSpecsGiveNothing() {
		Host.run("join Vic", "join Moe", "join Ada");
		Host.player("Vic").getInventory().clear();
		Host.player("Moe").getInventory().clear();
		// A banned item gives the "id or player name" error, while a spec the parser cannot read
		// gives "item id is invalid".
		assertTrue(Host.run("Vic: /item tnt").contains("[to Vic] Error: Either the item id or player name is invalid."));
		assertTrue(Host.run("Vic: /item creeperegg").contains("Error: Either the item id or player name is invalid."));
		assertTrue(Host.run("Vic: /item potion(speed-600-1)").contains("[to Vic] Error: The item id is invalid."));
		// The colon form is refused below mod where the dash form 35-14 works, and 4000 alone
		// fails where 4000-2 gave data 2.
		assertTrue(Host.run("Vic: /item 35:14").contains("Error: The item id is invalid."));
		assertTrue(Host.run("Vic: /item 4000").contains("Error: The item id is invalid."));
		// None of the refused commands put anything into Vic's inventory.
		assertEquals("-", idData(items("Vic")[0]));
		Host.run("Moe: /item creeperegg", "Moe: /item potion(speed-600-1,bogus-1-1,jump-20-2)", "Moe: /item witherskeletonskull",
				"Ada: /item tnt 1 Vic");
		ItemStack[] c = items("Moe");
		assertEquals("383:50x1 373:8192x1 397:1x1", idData(c[0]) + " " + idData(c[1]) + " " + idData(c[2]));
		// Entries after a bad one are dropped.
		CraftMetaPotion pm = (CraftMetaPotion) c[1].getItemMeta();
		assertEquals(1, pm.getCustomEffects().size());
		// Only the speed entry before the bad one is kept, with its duration of 600 as given.
		assertEquals(PotionEffectType.SPEED, pm.getCustomEffects().get(0).getType());
		assertEquals(600, pm.getCustomEffects().get(0).getDuration());
		assertEquals("46:0x1", idData(items("Vic")[0]));
	}
}
