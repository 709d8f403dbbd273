/*
 * Checks world protection and block rules in two ways. Players place, break and ignite blocks, and
 * Bukkit block events are also fired directly through Host.call to see whether a listener cancels
 * them. Per-world rules come from each CheeseWorld's world.properties, which the world helper
 * rewrites and reloads. Block logging comes from the shared cheesemod.properties, which one test
 * edits and restores in a finally block. Each test uses its own coordinates or its own blk_ world.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.block.CraftBlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.EntityBlockFormEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * World protection and block rules (CheeseModBlockListener). World "world" at x 4000..4099, own worlds blk_*.
 */
class BlockRulesTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	// Loads (or reloads, with fresh lists) the CheeseWorld name with the given key=value lines replacing the file's.
	static World world(String name, String... props) throws Exception {
		// The first construction makes sure the folder and world.properties exist. Each
		// "key=value" then removes every line starting with "key=" and is inserted just after
		// "[general]", and the second construction loads the edited file. Keys not named keep
		// their earlier values, so a setting such as lightningFire=on survives later calls. If
		// "[general]" were absent, indexOf gives -1 and the line goes to the top.
		new CheeseWorld(name);
		Path f = new File(name, "world.properties").toPath();
		List<String> lines = Files.readAllLines(f);
		for (String p : props) {
			lines.removeIf(l -> l.startsWith(p.split("=")[0] + "="));
			lines.add(lines.indexOf("[general]") + 1, p);
		}
		Files.write(f, lines);
		new CheeseWorld(name);
		return Host.server().getWorld(name);
	}

	// Players join and stand in world "world" (a player comes back where they left).
	static void join(String... names) {
		// Each player is moved to (4050, 64, 50) in "world" after joining, because a rejoining
		// player would otherwise start where they last stood.
		for (String n : names) {
			Host.run("join " + n);
			Host.player(n).teleport(new Location(Host.server().getWorld("world"), 4050, 64, 50));
		}
	}

	static Block set(World w, int x, int y, int z, int id, int data) {
		Block b = w.getBlockAt(x, y, z);
		// The false argument sets type and data without applying physics, so neighbours do not
		// react to the setup.
		b.setTypeIdAndData(id, (byte) data, false);
		return b;
	}

	static Block set(int x, int y, int z, int id) {
		return set(Host.server().getWorld("world"), x, y, z, id, 0);
	}

	static Material type(World w, int x, int y, int z) {
		return w.getBlockAt(x, y, z).getType();
	}

	static Material type(int x, int y, int z) {
		return type(Host.server().getWorld("world"), x, y, z);
	}

	// Writes a sign's text as a player does: SignChangeEvent, then the lines when it is not cancelled.
	static SignChangeEvent sign(String player, Block b, String... lines) {
		if (b.getTypeId() != 68) {
			b.setTypeId(63);
		}
		SignChangeEvent e = Host.call(new SignChangeEvent(b, Host.player(player), lines));
		if (!e.isCancelled()) {
			Sign s = (Sign) b.getState();
			for (int i = 0; i < 4; i++) {
				s.setLine(i, e.getLine(i));
			}
			s.update();
		}
		return e;
	}

	static boolean cancelled(Event e) {
		// Fires the event and reports whether a listener cancelled it; the event must implement
		// Cancellable, or the cast fails.
		return ((Cancellable) Host.call(e)).isCancelled();
	}

	/**
	 * A snapshot of the block with a new type id that is not applied to the world. It serves as
	 * the new state passed to form, fade and spread events.
	 */
	static CraftBlockState state(Block b, int id) {
		CraftBlockState s = (CraftBlockState) b.getState();
		s.setTypeId(id);
		return s;
	}

	static String log(String name) throws Exception {
		File f = new File("plugins/cheesemod/logs/" + name + ".txt");
		// A missing log file reads as "", so a contains check on it fails just as on an empty log.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	@Test
	void editGateSpawnRadiusAndWhitelist() throws Exception {
		join("Gus", "Ned", "Moe", "Nia", "Vic");
		// Gus may not edit "world" at all, while Ned can.
		assertTrue(Host.run("Gus place 4000 64 0 stone").contains("[to Gus] You don't have permission to edit this world."));
		assertEquals(Material.AIR, type(4000, 64, 0));
		Host.run("Ned place 4001 64 0 stone");
		assertEquals(Material.STONE, type(4001, 64, 0));
		// Spawn (0,64,0) with radius 20: only mods may edit; x 20 is outside.
		assertTrue(Host.run("Ned place 19 64 -19 stone").contains("You don't have permission to edit the spawn."));
		assertEquals(Material.AIR, type(19, 64, -19));
		// Ned builds at x 20, just outside the radius, while Moe builds at (19, 64, 19) inside it.
		Host.run("Ned place 20 64 0 stone", "Moe place 19 64 19 stone");
		assertEquals(Material.STONE, type(20, 64, 0));
		assertEquals(Material.STONE, type(19, 64, 19));
		Host.run("Ned break 20 64 0", "Moe break 19 64 19");
		assertEquals(Material.AIR, type(19, 64, 19));
		// A refused placement stays refused against a plain sign; an action sign refuses anyone.
		sign("Ned", set(4002, 64, 0, 63), "hello", "hello", "", "");
		// A plain sign placed by Ned does not lift the refusal for Gus above it.
		Host.run("Gus place 4002 65 0 stone");
		assertEquals(Material.AIR, type(4002, 65, 0));
		sign("Ned", set(4003, 64, 0, 63), "", "[Lift Up]", "", "");
		// "[Lift Up]" on the second line makes this an action sign, and placement above it is
		// refused even for Ned, who may edit elsewhere.
		Host.run("Ned place 4003 65 0 stone");
		assertEquals(Material.AIR, type(4003, 65, 0));
		Host.run("Gus break 4001 64 0");
		assertEquals(Material.STONE, type(4001, 64, 0));
		Hanging frame = (Hanging) Host.server().getWorld("world").spawnEntity(new Location(Host.server().getWorld("world"), 4004, 64, 0), EntityType.ITEM_FRAME);
		// Hanging an item frame passes through the same edit gate: cancelled for Gus, allowed for
		// Ned.
		assertTrue(cancelled(new HangingPlaceEvent(frame, Host.player("Gus"), set(4004, 64, 0, 0))));
		assertFalse(cancelled(new HangingPlaceEvent(frame, Host.player("Ned"), set(4004, 64, 0, 0))));
		frame.remove();
		// editGroup normal with the whitelist on for editing: a noob, and a veteran not on the list, are refused.
		new File("blk_gate").mkdirs();
		// The whitelist holds the lowercase name "ned", which still matches the player Ned.
		Files.write(new File("blk_gate/whitelist.txt").toPath(), "ned\n".getBytes("UTF-8"));
		// spawnRadius=0 keeps the spawn rule out of this check, so only editGroup and the
		// whitelist decide.
		World w = world("blk_gate", "editGroup=normal", "whitelist=edit", "spawnRadius=0");
		for (String n : new String[] { "Ned", "Nia", "Vic" }) {
			Host.player(n).teleport(new Location(w, 50, 64, 50));
		}
		Host.run("Ned place 50 64 50 stone", "Nia place 51 64 50 stone", "Vic place 52 64 50 stone");
		assertEquals(Material.STONE, type(w, 50, 64, 50));
		assertEquals(Material.AIR, type(w, 51, 64, 50));
		assertEquals(Material.AIR, type(w, 52, 64, 50));
	}

	@Test
	void placeAndBreakListsCommandBlocksAndSafeChests() throws Exception {
		// Cobblestone is on both canPlace and cantPlace and is still placed, while dirt, on
		// neither, is refused. Glass (id 20) is on cantBreak and stays when broken.
		World w = world("blk_lists", "canPlace=1,4", "cantPlace=4", "cantBreak=20");
		join("Ned", "Moe", "Nia", "Vic");
		Host.player("Ned").teleport(new Location(w, 50, 64, 50));
		Host.run("Ned place 50 64 50 dirt", "Ned place 51 64 50 cobblestone");
		assertEquals(Material.AIR, type(w, 50, 64, 50));
		assertEquals(Material.COBBLESTONE, type(w, 51, 64, 50));
		set(w, 52, 64, 50, 20, 0);
		Host.run("Ned break 52 64 50", "Ned break 51 64 50");
		assertEquals(Material.GLASS, type(w, 52, 64, 50));
		assertEquals(Material.AIR, type(w, 51, 64, 50));
		Host.player("Ned").teleport(new Location(Host.server().getWorld("world"), 4050, 64, 50));
		set(4010, 64, 5, 137);
		// Id 137 is a command block: Moe cannot break it until made op, and op is taken away again
		// right after the break.
		Host.run("Moe break 4010 64 5");
		assertEquals(Material.COMMAND, type(4010, 64, 5));
		Host.player("Moe").setOp(true);
		Host.run("Moe break 4010 64 5");
		Host.player("Moe").setOp(false);
		assertEquals(Material.AIR, type(4010, 64, 5));
		// Ned's [Safe] sign lists vic: Nia may neither join nor break the chest, Vic may join, a mod may break.
		sign("Ned", set(4010, 64, 0, 63), "someone", "[Safe]", "vic", "");
		// The first line "someone" is replaced by the writer's name, making Ned the owner.
		assertEquals("Ned", ((Sign) Host.server().getWorld("world").getBlockAt(4010, 64, 0).getState()).getLine(0));
		// The chest goes on top of the [Safe] sign that guards it.
		Host.run("Ned place 4010 65 0 chest");
		// Nia's chest beside Ned's would join it and is refused.
		assertTrue(Host.run("Nia place 4011 65 0 chest").contains("You don't have permission to connect to that chest."));
		assertEquals(Material.AIR, type(4011, 65, 0));
		// Vic, listed on the sign in lowercase, may join a chest on the other side. Nia's breaks
		// of both the chest and the sign fail.
		Host.run("Vic place 4009 65 0 chest", "Nia break 4010 65 0", "Nia break 4010 64 0");
		assertEquals(Material.CHEST, type(4009, 65, 0));
		assertEquals(Material.CHEST, type(4010, 65, 0));
		assertEquals(Material.SIGN_POST, type(4010, 64, 0));
		// A hopper with data 0 is guarded by the sign two below when the block under it is no sign.
		set(4012, 64, 0, 1);
		sign("Ned", set(4012, 63, 0, 63), "", "[Safe]", "", "");
		set(4012, 65, 0, 154);
		// Stone at y 64 separates the hopper at y 65 from the sign at y 63. Nia still cannot break
		// the hopper, while Moe, a mod, breaks Ned's chest.
		Host.run("Nia break 4012 65 0", "Moe break 4010 65 0");
		assertEquals(Material.HOPPER, type(4012, 65, 0));
		assertEquals(Material.AIR, type(4010, 65, 0));
	}

	@Test
	void griefRulesLogsAndInstabreak() throws Exception {
		join("Ned", "Nia", "Ada", "Moe");
		// Nia's TNT and lava are refused, while Ned's are placed and announced.
		Host.run("Nia place 4020 64 0 tnt", "Nia place 4021 64 0 lava");
		assertEquals(Material.AIR, type(4020, 64, 0));
		assertEquals(Material.AIR, type(4021, 64, 0));
		assertTrue(Host.run("Ned place 4022 64 0 tnt").contains("Ned placed TNT at world (4022, 64, 0)"));
		assertTrue(Host.run("Ned place 4023 64 0 lava").contains("Ned placed LAVA at world (4023, 64, 0)"));
		// In blk_grief_nether, Ned's water is refused and Ada's is allowed.
		World n = world("blk_grief_nether");
		Host.player("Ned").teleport(new Location(n, 10, 64, 10));
		Host.player("Ada").teleport(new Location(n, 10, 64, 10));
		Host.run("Ned place 10 64 10 water", "Ada place 11 64 10 water");
		assertEquals(Material.AIR, type(n, 10, 64, 10));
		assertEquals(Material.WATER, type(n, 11, 64, 10));
		// blockLog: unset logs only a few types, medium skips the common ones, full logs all, off none.
		Host.player("Ned").teleport(new Location(Host.server().getWorld("world"), 4020, 64, 0));
		File gp = new File("plugins/cheesemod/cheesemod.properties");
		// The shared settings file is read first, so the finally block can restore it byte for
		// byte.
		byte[] old = Files.readAllBytes(gp.toPath());
		// Each row holds a setting line, an id whose break must be logged and an id whose break
		// must not be; "-" skips that slot.
		String[][] cases = { { "", "20", "1" }, { "blockLog=medium", "5", "12" }, { "blockLog=full", "1", "-" }, { "blockLog=off", "-", "20" } };
		// x moves on for every slot, skipped or not, so each break uses a fresh column. That gives
		// 20 and 1 at 4024 and 4025, then 5 and 12 at 4026 and 4027, 1 at 4028 and 20 at 4031.
		int x = 4024;
		try {
			for (String[] c : cases) {
				// The case line is appended after the original contents; the empty case adds only
				// blank lines.
				Files.write(gp.toPath(), (new String(old, "UTF-8") + "\n" + c[0] + "\n").getBytes("UTF-8"));
				for (int i = 1; i < 3; i++) {
					if (!c[i].equals("-")) {
						set(x, 64, 0, Integer.parseInt(c[i]));
						Host.run("Ned break " + x + " 64 0");
						// (?s) lets .* cross line breaks in the whole log, while [^\n]* keeps the
						// match inside one entry. The entry must exist exactly when i is 1.
						assertEquals(i == 1, log("log_block").matches("(?s).*Ned BROKE [^\\n]* at world \\(" + x + ", 64, 0\\).*"), c[0] + " " + c[i]);
					}
					x++;
				}
			}
		} finally {
			Files.write(gp.toPath(), old);
		}
		// Instabreak needs a helmet, and the world setting or a bedrock or diamond pickaxe helmet;
		// never for tile blocks, and bedrock only for staff.
		Player ned = Host.player("Ned");
		Block stone = set(4030, 64, 0, 1);
		// Without a helmet stone does not break instantly, and a leather helmet is not enough
		// either.
		assertFalse(Host.call(new BlockDamageEvent(ned, stone, null, false)).getInstaBreak());
		ned.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
		assertFalse(Host.call(new BlockDamageEvent(ned, stone, null, false)).getInstaBreak());
		ned.getInventory().setHelmet(new ItemStack(Material.BEDROCK));
		// A bedrock helmet grants instabreak on stone, but not on ids 7 or 54.
		assertTrue(Host.call(new BlockDamageEvent(ned, stone, null, false)).getInstaBreak());
		assertFalse(Host.call(new BlockDamageEvent(ned, set(4031, 64, 0, 7), null, false)).getInstaBreak());
		assertFalse(Host.call(new BlockDamageEvent(ned, set(4032, 64, 0, 54), null, false)).getInstaBreak());
		Host.player("Moe").getInventory().setHelmet(new ItemStack(Material.DIAMOND_PICKAXE));
		// Moe, wearing a diamond pickaxe helmet, gets instabreak on id 7, where Ned does not.
		assertTrue(Host.call(new BlockDamageEvent(Host.player("Moe"), set(4031, 64, 0, 7), null, false)).getInstaBreak());
		World i = world("blk_insta", "instabreak=on");
		ned.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
		// With instabreak=on in blk_insta, a leather helmet is enough.
		assertTrue(Host.call(new BlockDamageEvent(ned, set(i, 5, 64, 5, 1, 0), null, false)).getInstaBreak());
		// Clears the helmets set in this test.
		ned.getInventory().setHelmet(null);
		Host.player("Moe").getInventory().setHelmet(null);
	}

	@Test
	void fireSpreadLightningIgnitionAndNetherrack() throws Exception {
		// With default settings, planks burning and lightning ignition are cancelled, while leaves
		// may burn.
		World w = world("blk_fire");
		Block planks = set(w, 10, 64, 10, 5, 0);
		Block leaves = set(w, 11, 64, 10, 18, 0);
		assertTrue(cancelled(new BlockBurnEvent(planks)));
		assertFalse(cancelled(new BlockBurnEvent(leaves)));
		assertTrue(cancelled(new BlockIgniteEvent(planks, IgniteCause.LIGHTNING, null)));
		// fireSpread=0 with lightningFire=on lets planks burn and lightning ignite.
		world("blk_fire", "fireSpread=0", "lightningFire=on");
		assertFalse(cancelled(new BlockBurnEvent(planks)));
		assertFalse(cancelled(new BlockIgniteEvent(planks, IgniteCause.LIGHTNING, null)));
		// lightningFire=on stays in the file. fireSpread=2 stops leaves burning but still allows
		// spread ignition, and fireSpread=3 also cancels spread ignition.
		world("blk_fire", "fireSpread=2");
		assertTrue(cancelled(new BlockBurnEvent(leaves)));
		assertFalse(cancelled(new BlockIgniteEvent(planks, IgniteCause.SPREAD, null)));
		world("blk_fire", "fireSpread=3");
		assertTrue(cancelled(new BlockIgniteEvent(planks, IgniteCause.SPREAD, null)));
		// Player ignitions: the edit gate, the spawn radius and noobs; the rest are logged.
		join("Gus", "Nia", "Ned");
		World main = Host.server().getWorld("world");
		// Gus is stopped by the edit gate and Nia is refused too. Ned's ignition at x 3 falls
		// inside the spawn radius of 20.
		assertTrue(cancelled(new BlockIgniteEvent(main.getBlockAt(4040, 64, 0), IgniteCause.FLINT_AND_STEEL, Host.player("Gus"))));
		assertTrue(cancelled(new BlockIgniteEvent(main.getBlockAt(4040, 64, 0), IgniteCause.FLINT_AND_STEEL, Host.player("Nia"))));
		assertTrue(cancelled(new BlockIgniteEvent(main.getBlockAt(3, 64, 0), IgniteCause.FLINT_AND_STEEL, Host.player("Ned"))));
		// A fireball ignition by Ned at x 4040 goes through and is logged as a flame charge.
		assertFalse(cancelled(new BlockIgniteEvent(main.getBlockAt(4040, 64, 0), IgniteCause.FIREBALL, Host.player("Ned"))));
		assertTrue(log("log_block").contains("Ned used flame charge at world (4040, 64, 0)"));
		// powerNetherrack: power lights the air above and marks the rack; without power the mark puts it out.
		Block rack = set(4041, 64, 0, 87);
		set(4042, 64, 0, 152);
		// The rack (87) beside block 152 gets data 1 and fire above on a physics update. With 152
		// gone, the next update removes the fire.
		Host.call(new BlockPhysicsEvent(rack, 0));
		assertEquals(1, rack.getData());
		assertEquals(Material.FIRE, type(4041, 65, 0));
		set(4042, 64, 0, 0);
		Host.call(new BlockPhysicsEvent(rack, 0));
		assertEquals(Material.AIR, type(4041, 65, 0));
		// With powerNetherrack=off, the same layout in blk_fire leaves the air above unlit.
		world("blk_fire", "powerNetherrack=off");
		set(w, 20, 64, 20, 87, 0);
		set(w, 21, 64, 20, 152, 0);
		Host.call(new BlockPhysicsEvent(w.getBlockAt(20, 64, 20), 0));
		assertEquals(Material.AIR, type(w, 20, 65, 20));
	}

	@Test
	void snowIceMarkersSilverfishAndBonusDrops() throws Exception {
		// silverfishBlocks=98 is set for the silverfish check at the end.
		World w = world("blk_snow", "silverfishBlocks=98");
		join("Ned");
		Host.player("Ned").teleport(new Location(w, 50, 64, 50));
		// By default, breaking 79 goes through.
		assertFalse(cancelled(new BlockBreakEvent(set(w, 50, 64, 50, 79, 0), Host.player("Ned"))));
		Block snow = w.getBlockAt(51, 64, 50);
		assertFalse(cancelled(new BlockFormEvent(snow, state(snow, 78))));
		set(w, 51, 62, 50, 89, 0);
		// Block 89 two below the snow spot makes the same form event cancelled.
		assertTrue(cancelled(new BlockFormEvent(snow, state(snow, 78))));
		// Under the defaults, entity snow forms and 78 fades to air. A block 2 with data 1 may not
		// fade to 3, and spreading 2 onto a block 3 with data 1 is cancelled, while data 0 allows
		// it.
		assertFalse(cancelled(new EntityBlockFormEvent(null, w.getBlockAt(52, 64, 50), state(w.getBlockAt(52, 64, 50), 78))));
		assertFalse(cancelled(new BlockFadeEvent(set(w, 53, 64, 50, 78, 0), state(w.getBlockAt(53, 64, 50), 0))));
		assertTrue(cancelled(new BlockFadeEvent(set(w, 54, 64, 50, 2, 1), state(w.getBlockAt(54, 64, 50), 3))));
		assertTrue(cancelled(new BlockSpreadEvent(set(w, 55, 64, 50, 3, 1), w.getBlockAt(56, 64, 50), state(w.getBlockAt(55, 64, 50), 2))));
		assertFalse(cancelled(new BlockSpreadEvent(set(w, 55, 64, 50, 3, 0), w.getBlockAt(56, 64, 50), state(w.getBlockAt(55, 64, 50), 2))));
		// Turning these four off flips the outcomes. The 79 break is cancelled yet leaves air, and
		// snow over 89 now forms. Golem snow is cancelled, and 79 may not fade to 9.
		world("blk_snow", "iceBreakWater=off", "snowHeat=off", "snowGolemSnow=off", "coldMelt=off");
		assertTrue(cancelled(new BlockBreakEvent(set(w, 50, 64, 50, 79, 0), Host.player("Ned"))));
		assertEquals(Material.AIR, type(w, 50, 64, 50));
		assertFalse(cancelled(new BlockFormEvent(snow, state(snow, 78))));
		assertTrue(cancelled(new EntityBlockFormEvent(null, w.getBlockAt(52, 64, 50), state(w.getBlockAt(52, 64, 50), 78))));
		assertTrue(cancelled(new BlockFadeEvent(set(w, 53, 64, 50, 79, 0), state(w.getBlockAt(53, 64, 50), 9))));
		// snowSpread=off cancels even the plain snow form.
		world("blk_snow", "snowSpread=off");
		assertTrue(cancelled(new BlockFormEvent(snow, state(snow, 78))));
		// Physics freezes: powered sand, a lit lamp with data 1, a spawner on a [Safe] sign and the sign.
		Block sand = set(w, 60, 64, 60, 12, 0);
		// Sand (12) updates freely until block 152 is beside it.
		assertFalse(cancelled(new BlockPhysicsEvent(sand, 0)));
		set(w, 61, 64, 60, 152, 0);
		assertTrue(cancelled(new BlockPhysicsEvent(sand, 0)));
		// Block 124 is frozen only with data 1.
		assertTrue(cancelled(new BlockPhysicsEvent(set(w, 62, 64, 62, 124, 1), 0)));
		assertFalse(cancelled(new BlockPhysicsEvent(set(w, 62, 64, 62, 124, 0), 0)));
		// A spawner (52) above a [Safe] sign and the sign itself both have physics cancelled.
		sign("Ned", set(w, 64, 63, 64, 63, 0), "", "[Safe]", "", "");
		assertTrue(cancelled(new BlockPhysicsEvent(set(w, 64, 64, 64, 52, 0), 0)));
		assertTrue(cancelled(new BlockPhysicsEvent(w.getBlockAt(64, 63, 64), 0)));
		// silverfishBlocks and the 1-in-5 lapis bonus, which creative mode skips.
		set(w, 70, 64, 70, 98, 0);
		// Breaking 98 in a world that lists it yields one silverfish.
		Host.run("Ned break 70 64 70");
		// 60 breaks of block 21 in survival at x 71, then 60 in creative at x 72.
		for (int i = 0; i < 60; i++) {
			set(w, 71, 64, 70, 21, 0);
			Host.run("Ned break 71 64 70");
		}
		Host.player("Ned").setGameMode(GameMode.CREATIVE);
		for (int i = 0; i < 60; i++) {
			set(w, 72, 64, 70, 21, 0);
			Host.run("Ned break 72 64 70");
		}
		int fish = 0, ink = 0, creative = 0;
		// Counts silverfish and ink sack drops by column, and removes every non-player entity so
		// nothing carries over.
		for (Entity e : w.getEntities()) {
			if (e.getType() == EntityType.SILVERFISH) {
				fish++;
			} else if (e instanceof Item && ((Item) e).getItemStack().getType() == Material.INK_SACK) {
				if (e.getLocation().getBlockX() == 71) {
					ink++;
				} else {
					creative++;
				}
			}
			if (!(e instanceof Player)) {
				e.remove();
			}
		}
		assertEquals(1, fish);
		// Some but not all of the survival breaks may yield ink, and none of the creative ones.
		assertTrue(ink > 0 && ink < 40, "lapis bonus " + ink);
		assertEquals(0, creative);
	}
}
