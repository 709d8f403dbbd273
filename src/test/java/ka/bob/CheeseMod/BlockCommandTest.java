/*
 * Exercises the /block sub-commands through the Host harness. A player is placed looking south at
 * y 65 and test blocks are set in front of them. Each command acts on the block in sight, and ids,
 * data values, sign lines, helmets or entities are then checked. Error replies are matched by
 * substring in the returned output. The last test leaves a spread registered in
 * CheeseModBlockListener.spread and clears it itself.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /block in world "world", x 2260..2330, looking south along y 65 unless said.
 */
class BlockCommandTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void targetBlockIsSetPlacedRemovedRaisedAndLowered() {
		Host.run("join Moe");
		Host.at("Moe", 2260.5, 64, 0.5, 0, 0);
		Host.block(2260, 65, 8).setTypeId(1);
		// The stone at z 8 is the block in sight, and the reported distance is 7.
		assertTrue(Host.run("Moe: /block dist").contains("Distance between you and STONE: 7 blocks."));
		// set and data both act on the same target, leaving glass (id 20) with data 3.
		Host.run("Moe: /block set glass", "Moe: /block data 3");
		assertEquals(20, Host.id(2260, 65, 8));
		assertEquals(3, Host.block(2260, 65, 8).getData());
		// From the free face towards the player: steps 1, 3 and 5 with skip 1.
		Host.run("Moe: /block place wool-14 5 1");
		// wool-14 names wool with data 14, and the first one sits at z 7, against the glass's face
		// towards the player.
		assertEquals(14, Host.block(2260, 65, 7).getData());
		assertEquals(0, Host.id(2260, 65, 6));
		assertEquals(35, Host.id(2260, 65, 5));
		assertEquals(35, Host.id(2260, 65, 3));
		assertTrue(Host.run("Moe: /block place diamond").contains("Error: diamond is not a block."));
		// The nearest wool, at z 3, is now the target; it is cleared while the wool at z 5 stays.
		Host.run("Moe: /block remove 2");
		assertEquals(0, Host.id(2260, 65, 3));
		assertEquals(35, Host.id(2260, 65, 5));
		Host.run("Moe: /block raise 2", "Moe: /block lower 1");
		assertEquals(0, Host.id(2260, 66, 5));
		assertEquals(35, Host.id(2260, 67, 5));
		Host.run("Moe: /block raiseto 67");
		assertEquals(14, Host.block(2260, 66, 5).getData());
		// tp moves the player onto the target column, centred on x 2260.5 and z 5.5.
		Host.run("Moe: /block tp");
		Location l = Host.player("Moe").getLocation();
		assertEquals(2260.5, l.getX());
		assertEquals(66.7, l.getY(), 1e-9);
		assertEquals(5.5, l.getZ());
		// place2 fills through water.
		Host.at("Moe", 2270.5, 64, 0.5, 0, 0);
		// Water at z 3 and z 4 lies between the player and the stone at z 5; afterwards both
		// become glass (id 20).
		Host.block(2270, 65, 3).setTypeId(9);
		Host.block(2270, 65, 4).setTypeId(9);
		Host.block(2270, 65, 5).setTypeId(1);
		Host.run("Moe: /block place2 glass 2");
		assertEquals(20, Host.id(2270, 65, 3));
		assertEquals(20, Host.id(2270, 65, 4));
		// Mistakes: nothing in sight, a bad sub-command, the console, a survival world.
		Host.at("Moe", 2270.5, 64, 0.5, 180, 0);
		assertTrue(Host.run("Moe: /block raise 2").contains("Error: /block raise cannot be used on that block type."));
		assertTrue(Host.run("Moe: /block foo").contains("Error: Invalid command /block foo"));
		// Constructing the CheeseWorld loads build_survival so the player can be sent there. In
		// that world even helm is refused, and the helmet stays empty.
		new CheeseWorld("build_survival");
		Host.player("Moe").teleport(new Location(Host.server().getWorld("build_survival"), 0.5, 64, 0.5));
		assertTrue(Host.run("Moe: /block set stone").contains("Error: /block cannot be used in this world."));
		assertTrue(Host.run("Moe: /block helm stone").contains("Error: /block cannot be used in this world."));
		assertNull(Host.player("Moe").getInventory().getHelmet());
	}

	@Test
	void helmsSignsSpawnersTntTreesAndSpread() {
		Host.run("join Moe", "join Ned", "join Ada");
		assertTrue(Host.run("Moe: /block helm stone").contains("You quickly toss a Stone onto your head."));
		assertTrue(Host.run("Moe: /block").contains("[to Moe] /block <helm|data|"));
		assertEquals(1, Host.player("Moe").getInventory().getHelmet().getTypeId());
		// Id 0 takes the helmet off instead of setting one.
		assertTrue(Host.run("Moe: /block helm 0").contains("You take your helm off and toss it in Mount Doom."));
		assertNull(Host.player("Moe").getInventory().getHelmet());
		// Moe may set another player's helm. Ned may not, and the console may not replace a helm
		// that is already worn.
		assertTrue(Host.run("Moe: /block helm pumpkin Ned").contains("Ned has been given a helm (Pumpkin)"));
		assertTrue(Host.run("Ned: /block helm glass Moe").contains("Error: You don't have permission to change other players helms."));
		assertTrue(Host.run("/block helm glass Ned").contains("Error: Please ask the target to remove their current helm."));
		// The pumpkin Moe gave is still on Ned's head after the console's refused attempt.
		assertEquals(86, Host.player("Ned").getInventory().getHelmet().getTypeId());
		assertTrue(Host.run("/block helm glass Nobody").contains("User 'Nobody' not found."));
		// Signs: one line, or all lines split on "::".
		Host.at("Moe", 2280.5, 64, 0.5, 0, 0);
		Host.block(2280, 65, 3).setTypeId(63);
		Host.run("Moe: /block sign 1 Hello there");
		assertEquals("Hello there", ((Sign) Host.block(2280, 65, 3).getState()).getLine(0));
		// The text is split on "::" into successive lines, so the third line reads C.
		Host.run("Moe: /block sign all A :: B :: C");
		assertEquals("C", ((Sign) Host.block(2280, 65, 3).getState()).getLine(2));
		// An edit another plug-in cancels leaves the sign as it was.
		Host.server().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void protect(SignChangeEvent e) {
				if (e.getBlock().getX() == 2280) {
					e.setCancelled(true);
				}
			}
		}, CheeseMod.plugin);
		Host.run("Moe: /block sign 1 Changed");
		assertEquals("A", ((Sign) Host.block(2280, 65, 3).getState()).getLine(0));
		assertTrue(Host.run("Moe: /block sign 5 x").contains("Second argument must be 1, 2, 3, 4 or all."));
		// A sign the sign rules refuse is broken and stays broken.
		Host.at("Ned", 2280.5, 64, 0.5, 0, 0);
		assertTrue(Host.run("Ned: /block sign 2 [Realm]").contains("[to Ned] Only staff can create realm signs."));
		// The refused sign is gone, leaving air in its place.
		assertEquals(0, Host.id(2280, 65, 3));
		// Id 52 goes where the sign was: /block sign refuses it and /block spawn accepts it.
		Host.block(2280, 65, 3).setTypeId(52);
		assertTrue(Host.run("Moe: /block sign 1 x").contains("You must be looking at a sign."));
		assertTrue(Host.run("Moe: /block spawn cow").contains("Converted to Cow Spawner."));
		// The block state is cast to the CraftBukkit spawner class to read which entity it spawns.
		assertEquals(EntityType.COW, ((org.bukkit.craftbukkit.v1_6_R3.block.CraftCreatureSpawner) Host.block(2280, 65, 3).getState()).getSpawnedType());
		assertTrue(Host.run("Moe: /block spawn ghast").contains("You cannot make a ghast spawner."));
		// Id 46 is no spawner, so spawn refuses it. detonate then replaces it with a primed TNT
		// entity at z 3.
		Host.block(2280, 65, 3).setTypeId(46);
		assertTrue(Host.run("Moe: /block spawn cow").contains("You have to be facing a monster spawner."));
		Host.run("Moe: /block detonate");
		assertEquals(0, Host.id(2280, 65, 3));
		assertTrue(Host.server().getWorld("world").getEntities().stream().anyMatch(e -> e instanceof TNTPrimed && e.getLocation().getBlockZ() == 3));
		// A tree grows on the grass looked at.
		Host.at("Moe", 2290.5, 64, 0.5, 0, 90);
		Host.run("Moe: /block grow tree");
		// After grow tree, the block at y 64 of that column holds id 17.
		assertEquals(17, Host.id(2290, 64, 0));
		assertTrue(Host.run("Moe: /block grow oak").contains("Error: 'oak' is an invalid choice."));
		// Spread is for admins and one at a time.
		Host.at("Ada", 2300.5, 64, 0.5, 0, 0);
		Host.block(2300, 65, 3).setTypeId(1);
		assertTrue(Host.run("Moe: /block spread wool").contains("Error: Invalid command /block spread"));
		// The spread is announced at z 2, the face of the stone at z 3 towards Ada.
		assertTrue(Host.run("Ada: /block spread wool").contains("Ada did /block spread wool at world (2300, 65, 2)"));
		assertTrue(Host.run("Ada: /block spread wool").contains("A spread is already in progress."));
		// The spread is not immediate: z 2 holds wool only after three ticks have passed.
		Host.run("tick 3");
		assertEquals(35, Host.id(2300, 65, 2));
		// Clearing the shared spread collection keeps this spread from counting as in progress in
		// later tests.
		CheeseModBlockListener.spread.clear();
	}
}
