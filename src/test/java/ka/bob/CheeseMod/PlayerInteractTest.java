/*
 * Drives the plug-in's player event handlers by building Bukkit events directly, passing them
 * through Host.call, and then checking the returned event, the player's state and the messages the
 * player got. The helpers sign, click, clickIn and portal set up a block or the held item. They
 * return either the block or whether a handler cancelled the event. All tests share one server and
 * world, so each works in its own coordinate range near x 6200 to 6240. A test that adds to a
 * global registry removes the entry again.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import ka.bob.CheeseMod.Command.CheeseCommGiveaway;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.CraftTravelAgent;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerInteractTest {
	/**
	 * Players live on the shared server, so all of them are removed after each test and every test
	 * starts from its own joins.
	 */
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	/**
	 * Places a standing sign and writes the given lines from index 0 upward, so missing lines are
	 * simply not written. update() pushes the lines into the world, so handlers that read the sign
	 * later see them.
	 */
	static Block sign(int x, int y, int z, String... lines) {
		Block b = Host.server().getWorld("world").getBlockAt(x, y, z);
		b.setType(Material.SIGN_POST);
		Sign s = (Sign) b.getState();
		for (int i = 0; i < lines.length; i++) {
			s.setLine(i, lines[i]);
		}
		s.update();
		return b;
	}

	/**
	 * Puts a fresh stack of the material in the player's hand, or empties the hand for null, then
	 * fires an interact event and reports whether it was cancelled. The event is built after
	 * setItemInHand, so it carries the new item.
	 */
	static boolean click(String name, Action a, Material hand, Block b) {
		Host.player(name).setItemInHand(hand == null ? null : new ItemStack(hand));
		return Host.call(new PlayerInteractEvent(Host.player(name), a, Host.player(name).getItemInHand(), b)).isCancelled();
	}

	/**
	 * Fires a nether-portal event from the given place with no destination, leaving the handlers
	 * to fill in getTo or cancel the event.
	 */
	static PlayerPortalEvent portal(Player p, Location from) {
		return Host.call(new PlayerPortalEvent(p, from, null, new CraftTravelAgent(), TeleportCause.NETHER_PORTAL));
	}

	@Test
	void worldBorderRespawnPortalsAndWorldChangeFollowTheWorldSettings() {
		Host.server();
		CheeseWorld edge = new CheeseWorld("pl_edge");
		CheeseWorld hell = new CheeseWorld("pl_edge_nether");
		edge.allowFlight = false;
		edge.tpack = "http://127.0.0.1/pack.zip";
		edge.forceMode = true;
		edge.defaultMode = GameMode.ADVENTURE;
		Host.run("join Ned");
		CraftPlayer ned = Host.player("Ned");
		// The giveaway is registered under the world's item set 9 only for the teleport, which is
		// when the notice is sent. It is removed right after, so the shared map is left as it was.
		edge.itemSet = 9;
		CheeseCommGiveaway.giveaways.put(9, new ArrayList<ItemStack>());
		ned.teleport(new Location(edge.w, 0, 64, 0));
		CheeseCommGiveaway.giveaways.remove(9);
		// Entering the world applies all of its settings at once: the giveaway notice, flight off,
		// the texture pack and the forced adventure mode.
		assertTrue(ned.messages.contains("§eThere is a giveaway available in your current world!  Type /giveaway to claim it."));
		assertFalse(ned.getAllowFlight());
		assertEquals("http://127.0.0.1/pack.zip", ned.getTexturePack());
		assertEquals(GameMode.ADVENTURE, ned.getGameMode());
		// The border pulls back one axis a move, X first.
		edge.sizeLim = true;
		edge.sizeX = 100;
		edge.sizeZ = 50;
		edge.centerX = 0;
		// With sizeX 100 and sizeZ 50 around centre 0, the target (105, 70) is outside on both
		// axes, yet only X is pulled back to 100 while Z stays 70. The changed target is also
		// where the player ends up.
		PlayerMoveEvent move = Host.call(new PlayerMoveEvent(ned, ned.getLocation(), new Location(edge.w, 105, 64, 70)));
		assertEquals(100, move.getTo().getX());
		assertEquals(70, move.getTo().getZ());
		assertEquals(100, ned.getLocation().getX());
		// From (100, 70), the move to (10, -60) has X inside the border, so this time Z is the
		// axis clamped, to -50.
		assertEquals(-50, Host.call(new PlayerMoveEvent(ned, ned.getLocation(), new Location(edge.w, 10, 64, -60))).getTo().getZ());
		// A nether portal leads to the companion world at 1/8, unless the player may not visit it.
		PlayerPortalEvent portal = portal(ned, new Location(edge.w, 800, 64, -80));
		// From (800, -80) the companion world is reached at one eighth: 800 / 8 = 100 and -80 / 8
		// = -10.
		assertFalse(portal.isCancelled());
		assertEquals(hell.w, portal.getTo().getWorld());
		assertEquals(100, portal.getTo().getX());
		assertEquals(-10, portal.getTo().getZ());
		// Visit group 3 makes the nether refuse this player. It is reset to 0 before the next
		// case, so that case tests only the nether switch.
		hell.visitGroup = 3;
		assertTrue(portal(ned, new Location(edge.w, 8, 64, 8)).isCancelled());
		hell.visitGroup = 0;
		edge.nether = false;
		assertTrue(portal(ned, new Location(edge.w, 8, 64, 8)).isCancelled());
		// Dying in the nether respawns at the overworld's spawn, a bed there is kept.
		ned.teleport(new Location(hell.w, 5, 64, 5));
		World main = Host.server().getWorld("world");
		// A plain respawn, not at a bed, in the nether goes to the overworld's spawn, whatever
		// location the event came with.
		assertEquals(edge.w.getSpawnLocation(), Host.call(new PlayerRespawnEvent(ned, main.getSpawnLocation(), false)).getRespawnLocation());
		Location bed = new Location(hell.w, 30, 64, 30);
		// With the bed flag set, the event's own location is kept.
		assertEquals(bed, Host.call(new PlayerRespawnEvent(ned, bed, true)).getRespawnLocation());
		// When the spawn world named by the nether does not exist, the respawn falls back to the
		// nether's own spawn.
		hell.spawnWorld = "pl_nowhere";
		assertEquals(hell.w.getSpawnLocation(), Host.call(new PlayerRespawnEvent(ned, main.getSpawnLocation(), false)).getRespawnLocation());
	}

	@Test
	void safeSignsGuardContainersAndLogTheChest() throws Exception {
		Host.run("join Ned", "join Vic", "join Moe", "join Gus", "join Nia");
		// The sign sits right under the chest at y 65, with the owner's name on line one and
		// [Safe] on line two.
		sign(6200, 64, 0, "Ned", "[Safe]");
		Block b = Host.server().getWorld("world").getBlockAt(6200, 65, 0);
		b.setType(Material.CHEST);
		// Host.run's click reaches the same handler but returns the text that was sent. A plain
		// player is refused, while staff get in with a warning.
		assertTrue(Host.run("Vic click 6200 65 0").contains("[to Vic] You don't have permission to access this chest."));
		assertTrue(Host.run("Moe click 6200 65 0").contains("[to Moe] You're accessing somebodies protected chest."));
		// The listed owner's click goes through, and the guest's click is cancelled.
		assertFalse(click("Ned", Action.RIGHT_CLICK_BLOCK, null, b));
		assertTrue(click("Gus", Action.RIGHT_CLICK_BLOCK, null, b));
		// The owner's access is written to the chest log with the world and coordinates.
		assertTrue(new String(Files.readAllBytes(new File("plugins/cheesemod/logs/log_chest.txt").toPath()), "UTF-8").contains("Ned clicked a chest at world (6200, 65, 0)"));
		// Moving items in the chest: only the listed player and staff. Noobs put no TNT into a dispenser.
		assertTrue(clickIn("Vic", b, Material.AIR));
		assertTrue(Host.player("Vic").messages.contains("§cYou don't have permission to modify that chest."));
		assertFalse(clickIn("Ned", b, Material.AIR));
		// A large chest is guarded by the sign under either half.
		b.getRelative(-1, 0, 0).setType(Material.CHEST);
		// A second chest at x 6199 forms a large chest, and the refusal still holds for it.
		assertTrue(clickIn("Vic", b, Material.AIR));
		// A sign under the other half that is not a safe sign does not lift the protection given
		// by the first sign.
		sign(6199, 64, 0, "", "Tools");
		assertTrue(clickIn("Vic", b, Material.AIR));
		// Two east and one down from the chest puts the dispenser at (6202, 64, 0).
		b = b.getRelative(2, -1, 0);
		b.setType(Material.DISPENSER);
		// For the noob, only TNT on the cursor is refused; stone is let through, and the owner may
		// put in TNT.
		assertTrue(clickIn("Nia", b, Material.TNT));
		assertFalse(clickIn("Nia", b, Material.STONE));
		assertFalse(clickIn("Ned", b, Material.TNT));
		// TNT shift-clicked from the first slot of her rows, or swapped in from hotbar slot 0.
		Inventory d = ((InventoryHolder) b.getState()).getInventory();
		Host.player("Nia").getInventory().setItem(9, new ItemStack(Material.TNT));
		// The cursor is empty, so the only TNT involved is the stack in the player's slot 9, moved
		// by the shift-click, and that move is refused.
		assertTrue(Host.call(new InventoryClickEvent(Host.player("Nia"), d, 9, new ItemStack(Material.AIR), true, -1)).isCancelled());
		Host.player("Nia").getInventory().setItem(0, new ItemStack(Material.TNT));
		// Likewise, swapping TNT in from hotbar slot 0 is refused.
		assertTrue(Host.call(new InventoryClickEvent(Host.player("Nia"), d, 0, new ItemStack(Material.AIR), false, 0)).isCancelled());
	}

	/**
	 * Fires a plain click on slot 0 of the block's container with the given material on the
	 * cursor, where AIR means an empty cursor. The block's state must hold an inventory, or the
	 * cast fails.
	 */
	static boolean clickIn(String name, Block b, Material cursor) {
		return Host.call(new InventoryClickEvent(Host.player(name), ((InventoryHolder) b.getState()).getInventory(), 0, new ItemStack(cursor))).isCancelled();
	}

	@Test
	void liftVehicleAndWarpSigns() {
		Host.run("join Ned");
		CraftPlayer ned = Host.player("Ned");
		World w = ned.getWorld();
		// The player stands in column z 1, beside the signs at z 0; the stone placed later goes
		// into this column.
		ned.teleport(new Location(w, 6210.5, 64, 1.5));
		Block up = sign(6210, 65, 0, "", "[Lift Up]");
		Block down = sign(6210, 70, 0, "", "[Lift Down]");
		// The up sign at y 65 finds the next lift sign at y 70 and lands one block below it: 70 -
		// 1 = 69.
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, up);
		assertEquals(69, ned.getLocation().getY());
		// The down sign at 70 finds the sign at 65 and, by the same rule, lands at 64.
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, down);
		assertEquals(64, ned.getLocation().getY());
		// Stone at (6210, 70, 1) fills the landing spot, so the next ride up is refused with a
		// message.
		w.getBlockAt(6210, 70, 1).setType(Material.STONE);
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, up);
		assertTrue(ned.messages.contains("§cYou would end up inside a block"));
		// A [Lift Top] sign at 66 puts the player at 71, above the stone; the second use finds no
		// spot.
		Block top = sign(6210, 66, 0, "", "[Lift Top]");
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, top);
		assertEquals(71, ned.getLocation().getY());
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, top);
		assertTrue(ned.messages.contains("Could not find a good spot."));
		// Vehicle signs seat the player in a new minecart or boat.
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, sign(6212, 64, 0, "", "[Minecart]"));
		assertTrue(ned.getVehicle() instanceof Minecart);
		ned.leaveVehicle();
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, sign(6214, 64, 0, "", "[SpeedBoat]"));
		assertTrue(ned.getVehicle() instanceof Boat);
		// A warp sign takes the warp name from its third line, and an unknown name gives an error.
		click("Ned", Action.RIGHT_CLICK_BLOCK, null, sign(6216, 64, 0, "", "[Warp]", "pl_nowhere"));
		assertTrue(ned.messages.contains("§cError: Warp 'pl_nowhere' not found."));
	}

	@Test
	void toolsInHandSelectTellAndAreGated() {
		Host.run("join Ned", "join Moe", "join Nia", "join Gus");
		World w = Host.server().getWorld("world");
		// The blaze rod's left click sets the first corner at (6220, 63, 0), and its right click
		// sets the second at (6229, 70, 4), which cancels the event.
		click("Ned", Action.LEFT_CLICK_BLOCK, Material.BLAZE_ROD, w.getBlockAt(6220, 63, 0));
		assertTrue(click("Ned", Action.RIGHT_CLICK_BLOCK, Material.BLAZE_ROD, w.getBlockAt(6229, 70, 4)));
		// The sizes are inclusive on each axis: 6229 - 6220 + 1 = 10, 70 - 63 + 1 = 8 and 4 - 0 +
		// 1 = 5, so 10 × 8 × 5 = 400.
		assertTrue(Host.player("Ned").messages.contains("§cBlock 2: Type: 0 (6229,70,4) 10x8x5. Blocks: 400"));
		CraftPlayer moe = Host.player("Moe");
		moe.getInventory().setHelmet(new ItemStack(Material.DIODE));
		// Yaw -90 is reported as -90 + 360 = 270 and named East (+X).
		moe.teleport(new Location(w, 6220, 64, 0, -90, 0));
		click("Moe", Action.RIGHT_CLICK_AIR, Material.COMPASS, null);
		assertTrue(moe.messages.contains("§c Direction: East (+X) (270)"));
		// The rCommand metadata holds the command that a right-click with a stick runs; the reply
		// to who Moe is the last message.
		moe.setMetadata("rCommand", new org.bukkit.metadata.FixedMetadataValue(CheeseMod.plugin, "who Moe"));
		click("Moe", Action.RIGHT_CLICK_AIR, Material.STICK, null);
		assertEquals("Name: Moe World: world", ChatColor.stripColor(moe.messages.get(moe.messages.size() - 1)));
		// Sponge helmet: a bounce of 0.4 becomes 60.
		moe.getInventory().setHelmet(new ItemStack(Material.SPONGE));
		// With a sponge helmet, the vertical velocity is scaled by 150, so 0.4 becomes 60.
		Host.call(new PlayerVelocityEvent(moe, new Vector(0, 0.4, 0)));
		assertEquals(60, moe.getVelocity().getY(), 1e-9);
		// Fire and lava: noobs never, guests cannot edit, others may and lava is logged.
		assertTrue(click("Nia", Action.RIGHT_CLICK_BLOCK, Material.FLINT_AND_STEEL, w.getBlockAt(6222, 63, 0)));
		// The same spot is used for all five checks: fire is refused to the noob but allowed to
		// the normal player.
		assertFalse(click("Ned", Action.RIGHT_CLICK_BLOCK, Material.FLINT_AND_STEEL, w.getBlockAt(6222, 63, 0)));
		// Lava from the noob is cancelled and lava from the normal player is not, while a guest
		// may not pour even water.
		assertTrue(Host.call(new PlayerBucketEmptyEvent(Host.player("Nia"), w.getBlockAt(6222, 63, 0), Material.LAVA_BUCKET, null)).isCancelled());
		assertFalse(Host.call(new PlayerBucketEmptyEvent(Host.player("Ned"), w.getBlockAt(6222, 63, 0), Material.LAVA_BUCKET, null)).isCancelled());
		assertTrue(Host.call(new PlayerBucketEmptyEvent(Host.player("Gus"), w.getBlockAt(6222, 63, 0), Material.WATER_BUCKET, null)).isCancelled());
		// One caught raw fish in 20 turns into junk.
		Item fish = w.dropItem(new Location(w, 6224, 64, 0), new ItemStack(Material.RAW_FISH));
		// Each fish event has a 1-in-20 chance of changing the catch, and the loop stops as soon
		// as it does. The chance that all 300 tries fail is (19/20)^300, about 2 in 10 million.
		for (int i = 0; i < 300 && fish.getItemStack().getType() == Material.RAW_FISH; i++) {
			Host.call(new PlayerFishEvent(Host.player("Ned"), fish));
		}
		// The junk item is picked at random, so any of the three is accepted.
		assertTrue(Arrays.asList(Material.LEATHER_BOOTS, Material.FISHING_ROD, Material.CLAY_BALL).contains(fish.getItemStack().getType()));
	}

	@Test
	void itemsUsedOnMobsInspectRideLeashAndProtect() {
		Host.run("join Ned");
		CraftPlayer ned = Host.player("Ned");
		World w = ned.getWorld();
		// The pig and the cow are used for separate checks, and the pig must end without a custom
		// name.
		Pig pig = w.spawn(new Location(w, 6240, 64, 0), Pig.class);
		Cow cow = w.spawn(new Location(w, 6242, 64, 0), Cow.class);
		ned.setItemInHand(new ItemStack(Material.BOOK));
		// A book used on a mob prints the mob's name and health and cancels the interaction.
		assertTrue(Host.call(new PlayerInteractEntityEvent(ned, pig)).isCancelled());
		assertEquals("§cPig§e Health: §c10.0/10.0", ned.messages.get(ned.messages.size() - 1));
		ned.setItemInHand(new ItemStack(Material.SADDLE));
		// A saddle on a pig is left to the game, but the pig is marked to stay when players are
		// far away.
		assertFalse(Host.call(new PlayerInteractEntityEvent(ned, pig)).isCancelled());
		assertFalse(pig.getRemoveWhenFarAway());
		// On a cow, the plug-in cancels the event and seats the player on the cow itself.
		assertTrue(Host.call(new PlayerInteractEntityEvent(ned, cow)).isCancelled());
		assertEquals(cow, ned.getVehicle());
		ned.leaveVehicle();
		// In creative mode, the first use of the leash ties the cow to the player and the second
		// unties it.
		ned.setGameMode(GameMode.CREATIVE);
		ned.setItemInHand(new ItemStack(Material.LEASH));
		Host.call(new PlayerInteractEntityEvent(ned, cow));
		assertEquals(ned, cow.getLeashHolder());
		Host.call(new PlayerInteractEntityEvent(ned, cow));
		assertFalse(cow.isLeashed());
		// A written book titled [safe] names the mob after the player in brackets and uses up one
		// of the two copies.
		ItemStack book = new ItemStack(Material.WRITTEN_BOOK, 2);
		BookMeta bm = (BookMeta) book.getItemMeta();
		bm.setTitle("[safe]");
		book.setItemMeta(bm);
		ned.setItemInHand(book);
		assertTrue(Host.call(new PlayerInteractEntityEvent(ned, cow)).isCancelled());
		assertEquals("[Ned]", cow.getCustomName());
		assertEquals(1, ned.getItemInHand().getAmount());
		// A mob that already has a name is not renamed, and the error is the last message.
		Host.call(new PlayerInteractEntityEvent(ned, cow));
		assertEquals("§cError: That mob already has a name.", ned.messages.get(ned.messages.size() - 1));
		assertNull(pig.getCustomName());
	}
}
