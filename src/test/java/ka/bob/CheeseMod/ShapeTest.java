/*
 * Runs /shape as joined players through Host and checks both the returned chat text and the block
 * ids left at exact coordinates. Each test places its players with Host.at (x, y, z, yaw, pitch),
 * issues commands in order and reads blocks back with Host.id or Host.block, so later asserts
 * depend on what earlier commands left behind. Size, height and length are capped at 10 unless the
 * properties file is swapped, which one test does and then restores from saved bytes in a finally
 * block.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import ka.bob.CheeseMod.Command.CheeseCommShape;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /shape in world "world", x 2000..2250.
 */
class ShapeTest {
	/**
	 * Runs after each test so players joined by one test are quit before the next joins its own.
	 */
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void boxesAndPathAroundTheModThenUndoAndRedo() {
		Host.run("join Moe", "join Ned");
		// Yaw 0 faces south (+z) and pitch 0 is level; the line checks further down rely on both.
		Host.at("Moe", 2000.5, 64, 0.5, 0, 0);
		// Size 3 covers centre-3 .. centre+2 on each axis.
		assertTrue(Host.run("Moe: /shape cube all stone 3").contains("216 blocks selected"));
		// Size 3 around (2000,64,0) spans x 1997..2002, y 61..66, z -3..2, so 6*6*6 = 216; both
		// far corners are stone and x 2003 is left as air.
		assertEquals(1, Host.id(1997, 61, -3));
		assertEquals(1, Host.id(2002, 66, 2));
		assertEquals(0, Host.id(2003, 66, 2));
		// Size 2 spans x 1998..2001, y 62..65, z -2..1: 64 cells less the 2*2*2 core gives 56.
		// Only shell cells turn from stone to glass, so the corner reads 20 while (1999,63,-1)
		// inside stays 1.
		assertTrue(Host.run("Moe: /shape hcube stone glass 2").contains("56 blocks selected"));
		assertEquals(20, Host.id(1998, 62, -2));
		assertEquals(1, Host.id(1999, 63, -1));
		// Undo puts the stone back on the shell corner; redo replays the command, named in its
		// message, and the glass returns.
		Host.run("Moe: /shape undo");
		assertEquals(1, Host.id(1998, 62, -2));
		assertTrue(Host.run("Moe: /shape redo").contains("redid /shape hcube stone glass 2"));
		assertEquals(20, Host.id(1998, 62, -2));
		// 96 = 4*4*6, so half-width 2 gives 4*4 columns and height 3 six layers; the wool keeps
		// data 14 from wool-14.
		assertTrue(Host.run("Moe: /shape rectangle all wool-14 2 3").contains("96 blocks selected"));
		assertEquals(14, Host.block(2001, 66, 1).getData());
		// A rectangle reaching past the world top stops there (16 layers of 4x4).
		Host.at("Moe", 2020.5, 250, 0.5, 0, 0);
		// Height 10 would give 20 layers, but from y 250 only those up to the world top fit: 256 /
		// (4*4) = 16.
		assertTrue(Host.run("Moe: /shape rectangle all glass 2 10").contains("256 blocks selected"));
		// A path keeps the data of a named item, one below the top of each column.
		Host.at("Moe", 2030.5, 64, 0.5, 0, 0);
		// (2030,63,2) becomes the red wool with data 14 while z 3, just beyond the path, keeps id
		// 2; undo then puts id 2 back at z 2.
		Host.run("Moe: /shape path redwool 3");
		assertEquals(35, Host.id(2030, 63, 2));
		assertEquals(14, Host.block(2030, 63, 2).getData());
		assertEquals(2, Host.id(2030, 63, 3));
		Host.run("Moe: /shape undo");
		assertEquals(2, Host.id(2030, 63, 2));
		// Mistakes: rank, argument count, sub-command, console, survival world.
		Host.at("Ned", 2040.5, 64, 0.5, 0, 0);
		// A refused command places nothing, as the air at Ned's feet shows.
		assertTrue(Host.run("Ned: /shape cube all stone 3").contains("You don't have permission to use /shape cube."));
		assertEquals(0, Host.id(2040, 64, 0));
		assertTrue(Host.run("Moe: /shape cube all stone").contains("Wrong number of arguments for /shape cube"));
		assertTrue(Host.run("Moe: /shape foo").contains("Error: Invalid argument 'foo' for /shape"));
		// A command with no player name in front comes from the console.
		assertTrue(Host.run("/shape cube all stone 3").contains("Only players can use the shape command."));
		// A world named build_survival is made and Moe is moved into it, where /shape is refused.
		new CheeseWorld("build_survival");
		Host.player("Moe").teleport(new Location(Host.server().getWorld("build_survival"), 0.5, 64, 0.5));
		assertTrue(Host.run("Moe: /shape cube all stone 3").contains("Error: /shape cannot be used in this world."));
	}

	@Test
	void roundShapesPyramidsAndLinesKeepTheirLimits() {
		Host.run("join Ada", "join Moe");
		Host.at("Ada", 2050.5, 64, 0.5, 0, 0);
		// Radius 3 on x and z, 5 layers up from the feet; the list holds mirrored duplicates.
		assertTrue(Host.run("Ada: /shape cylinder all stone 3 5 3").contains("260 blocks selected"));
		assertEquals(1, Host.id(2053, 64, 0));
		assertEquals(0, Host.id(2054, 64, 0));
		assertEquals(1, Host.id(2050, 68, -3));
		assertEquals(0, Host.id(2050, 69, 0));
		// Height 40 is over 10 and is reported with the size message.
		assertTrue(Host.run("Ada: /shape zcylinder all stone 2 40 4").contains("Size argument exceeds server limitation (10)"));
		// An over-limit radius ends the command before its disk is worked out.
		assertFalse(Host.run("Ada: /shape cylinder all stone 11 2 11").contains("No blocks located"));
		assertEquals(0, Host.id(2050, 100, 0));
		Host.at("Ada", 2070.5, 70, 0.5, 0, 0);
		// Radius 2 is solid and inclusive: cells at distance 2 on the x and y axes and the centre
		// are glass, while (2072,72,0), at distance sqrt(8), stays air.
		Host.run("Ada: /shape sphere all glass 2");
		assertEquals(20, Host.id(2072, 70, 0));
		assertEquals(20, Host.id(2070, 68, 0));
		assertEquals(0, Host.id(2072, 72, 0));
		assertEquals(20, Host.id(2070, 70, 0));
		assertTrue(Host.run("Ada: /shape hsphere all glass 11").contains("Size argument exceeds server limitation (10)"));
		// Half-widths 2, 1, 0 going up; a negative height turns it over.
		Host.at("Moe", 2090.5, 64, 0.5, 0, 0);
		// The bottom layer's corner (2092,64,-2) is sandstone; the top at y 66 is one cell, so
		// (2091,66,0) is air.
		assertTrue(Host.run("Moe: /shape pyramid all sandstone 3").contains("56 blocks selected"));
		assertEquals(24, Host.id(2092, 64, -2));
		assertEquals(24, Host.id(2090, 66, 0));
		assertEquals(0, Host.id(2091, 66, 0));
		// Moe may run pyramid but not hpyramid, so permission is checked per sub-command.
		assertTrue(Host.run("Moe: /shape hpyramid all sandstone 3").contains("You don't have permission to use /shape hpyramid."));
		Host.at("Ada", 2110.5, 64, 0.5, 0, 0);
		// Height -3 widens upward: (2113,67,3) at y 67 is sandstone with half-width 3, while
		// (2111,64,0) at feet level stays air.
		Host.run("Ada: /shape pyramid all sandstone -3");
		assertEquals(24, Host.id(2113, 67, 3));
		assertEquals(0, Host.id(2111, 64, 0));
		// Nothing reaches (2110,75,0), 11 above the feet, once -11 is refused.
		assertTrue(Host.run("Ada: /shape pyramid all sandstone -11").contains("Height argument exceeds server limitation (10)"));
		assertEquals(0, Host.id(2110, 75, 0));
		// A line runs from the feet along the view: south, or up when looking up.
		Host.run("Moe: /shape line all glass 5");
		assertEquals(20, Host.id(2090, 64, 4));
		assertEquals(0, Host.id(2090, 64, 5));
		// Pitch -80 looks up, so length 3 fills y 64..66 and y 67 stays air.
		Host.at("Moe", 2095.5, 64, 0.5, 0, -80);
		Host.run("Moe: /shape line all glass 3");
		assertEquals(20, Host.id(2095, 66, 0));
		assertEquals(0, Host.id(2095, 67, 0));
		assertTrue(Host.run("Moe: /shape line all glass 11").contains("Length argument exceeds server limitation (10)"));
	}

	@Test
	void selectionsCopyCutPasteAndTheirUndo() throws Exception {
		Host.run("join Moe");
		Host.at("Moe", 2130.5, 64, 0.5, 0, 0);
		assertTrue(Host.run("Moe: /shape sel").contains("No points selected."));
		Host.player("Moe").setItemInHand(new ItemStack(Material.BLAZE_ROD));
		// With the blaze rod in hand, breaking (2130,63,0) sets block 1 and the click sets block
		// 2, giving x 2130..2132, y 63..65, z 0..2: 3*3*3 = 27.
		Host.run("Moe break 2130 63 0");
		assertTrue(Host.run("Moe click 2132 65 2").contains("Block 2: Type: 0 (2132,65,2) 3x3x3. Blocks: 27"));
		assertTrue(Host.run("Moe: /shape sel all stone").contains("27 blocks selected"));
		assertEquals(1, Host.id(2132, 65, 2));
		// block 1 moves the first corner to Moe's own block (2130,64,0), so y shrinks to 64..65
		// and the box is 3*2*3 = 18.
		Host.run("Moe: /shape block 1");
		assertTrue(Host.run("Moe: /shape sel").contains("3x2x3. Blocks: 18"));
		// set and undo run in one call; the corner is stone again, and redo brings the glass back.
		Host.run("Moe: /shape set glass", "Moe: /shape undo");
		assertEquals(1, Host.id(2130, 64, 0));
		Host.run("Moe: /shape redo");
		assertEquals(20, Host.id(2130, 64, 0));
		// A chest in an undone shape comes back where it was, and a redo replaces it there.
		Host.block(2131, 64, 1).setTypeId(54);
		Host.run("Moe: /shape set stone", "Moe: /shape undo");
		// Undo brings the chest back at (2131,64,1) after set stone replaced it; redo puts the
		// stone there again.
		assertEquals(54, Host.id(2131, 64, 1));
		Host.run("Moe: /shape redo");
		assertEquals(1, Host.id(2131, 64, 1));
		assertEquals(7, Host.id(0, 0, 0));
		// The copy id is matched as a pattern (dash, capital letter, digits) rather than a fixed
		// string.
		assertTrue(Host.run("Moe: /shape copy").matches("(?s).*Copy complete \\(-[A-Z]\\d+\\) 18 blocks.*"));
		// Paste is relative to where the player stood at the copy; its undo restores the ground.
		Host.at("Moe", 2140.5, 64, 0.5, 0, 0);
		// Moe copied while standing at (2130,64,0); pasting 10 east puts the box at x 2140..2142,
		// so (2140,64,0) and the far corner (2142,65,2) are stone.
		Host.run("Moe: /shape paste");
		assertEquals(1, Host.id(2140, 64, 0));
		assertEquals(1, Host.id(2142, 65, 2));
		Host.run("Moe: /shape undo");
		// Undo returns the pasted corner to air, the ground there before the paste.
		assertEquals(0, Host.id(2142, 65, 2));
		// cut stone takes the 18 stone blocks of the selection and leaves air at its corner.
		assertTrue(Host.run("Moe: /shape cut stone").contains("18 blocks selected"));
		assertEquals(0, Host.id(2130, 64, 0));
		assertTrue(Host.run("Moe: /shape paste X99").contains("Error: 'X99' is not valid."));
		// Shift moves the corners by the full distance on each named axis.
		assertTrue(Host.run("Moe: /shape shift e 5").contains("Selection moved 5 x. Block 1: Type: 0 (2135,64,0) Block 2: Type: 0 (2137,65,2)"));
		// Only block 2 moves, by 2 on each named axis, n as -z and u as +y: (2137,65,2) goes to
		// (2137,67,0), and the box x 2135..2137, y 64..67, z 0 holds 3*4*1 = 12.
		assertTrue(Host.run("Moe: /shape shift nu 2 2").contains("Block 2 moved 2 y,-z. Type: 0 (2137,67,0) 3x4x1. Blocks: 12"));
		assertTrue(Host.run("Moe: /shape shift up 1 3").contains("Error: Invalid choice."));
		// Letters outside the direction set give a different error from a bad choice.
		assertTrue(Host.run("Moe: /shape shift foo 2").contains("Error: Invalid direction."));
	}

	@Test
	void bigShapesPlaceEveryBlock() throws Exception {
		// The file's bytes are kept so the finally block can write them back unchanged even when
		// an assert fails.
		File props = new File("plugins/cheesemod/cheesemod.properties");
		byte[] old = java.nio.file.Files.readAllBytes(props.toPath());
		try {
			// Only alchemyMax=30 is written; with it, size 20 and height -22 pass, where values
			// over 10 fail in the other tests.
			java.nio.file.Files.write(props.toPath(), "alchemyMax=30\n".getBytes("UTF-8"));
			Host.run("join Ada");
			Host.at("Ada", 2170.5, 64, 0.5, 0, 0);
			// 27920 list entries: the top layer is placed too.
			assertTrue(Host.run("Ada: /shape cylinder all stone 20 20 20").contains("27920 blocks selected"));
			assertEquals(1, Host.id(2170, 83, 20));
			// An inverted pyramid over 9999 entries is saved and placed as found, in batches.
			Host.at("Ada", 2220.5, 100, 0.5, 0, 0);
			// tick 3 lets batches that run in later ticks finish. Height -22 from y 100 reaches y
			// 122 with half-width 22, so (2242,122,0) is glass; the bottom is the single cell
			// (2220,100,0).
			assertTrue(Host.run("Ada: /shape pyramid all glass -22", "tick 3").contains("17296 blocks selected"));
			assertEquals(20, Host.id(2242, 122, 0));
			assertEquals(20, Host.id(2220, 100, 0));
			assertEquals(0, Host.id(2221, 100, 0));
		} finally {
			java.nio.file.Files.write(props.toPath(), old);
		}
	}

	@Test
	void chunkRainbowExtinguishStopAndHistory() {
		Host.run("join Moe", "join Ada", "join Vic");
		Host.at("Moe", 2200.5, 64, 300.5, 0, 0);
		// 2200 and 300 fall in chunk columns 137 and 18, so x 2192..2207, z 288..303: 16*16 = 256
		// cells on the layer y 63 below the feet, and both far corners turn to 35.
		assertTrue(Host.run("Moe: /shape chunk grass rainbow").contains("256 blocks selected"));
		assertEquals(35, Host.id(2192, 63, 288));
		assertEquals(35, Host.id(2207, 63, 303));
		// rainbow2 writes id 159 on the same layer.
		Host.run("Moe: /shape chunk wool rainbow2");
		assertEquals(159, Host.id(2200, 63, 300));
		assertTrue(Host.run("Moe: /shape chunk all").contains("Wrong number of arguments for /shape chunk"));
		// Veterans may put out fire; only fire is touched.
		Host.at("Vic", 2200.5, 64, 320.5, 0, 0);
		// Only the fire at (2201,64,321) is counted and cleared, though range 3 covers many other
		// blocks.
		Host.block(2201, 64, 321).setTypeId(51);
		assertTrue(Host.run("Vic: /shape ext 3").contains("1 blocks selected."));
		assertEquals(0, Host.id(2201, 64, 321));
		assertTrue(Host.run("Vic: /shape ext 11").contains("Size argument exceeds server limitation (10)"));
		// A cube over 10000 cells is scanned over several ticks; stop cancels it.
		assertTrue(Host.run("Moe: /shape cube all stone 15").contains("Locating blocks, this may take a while."));
		assertTrue(Host.run("Moe: /shape stop").contains("/Shape command stopped."));
		// After stop and five ticks the chunk layer still holds 159, though (2200,63,300) lies
		// inside the cube's span.
		Host.run("tick 5");
		assertEquals(159, Host.id(2200, 63, 300));
		// Every call purges undo days older than today-3; history lists the newest first, ten a page.
		int day = CheeseCommand.daystamp();
		new File("undo/" + (day - 4) + "/world").mkdirs();
		new File("undo/" + (day - 3) + "/world").mkdirs();
		CheeseCommShape.deleteDir(new File("undo/" + day + "/world/ada"));
		Host.at("Ada", 2230.5, 64, 320.5, 0, 0);
		// Eleven lines give eleven undo entries, one more than a page of ten.
		for (int i = 1; i <= 11; i++) {
			Host.run("Ada: /shape line all wool-" + i + " 2");
		}
		// The purge ran during those lines: day-4 is gone and day-3 stays.
		assertFalse(new File("undo/" + (day - 4)).exists());
		assertTrue(new File("undo/" + (day - 3)).exists());
		// Entries are named with today's letter and a running number, newest (11) first; page 2
		// holds only entry 1.
		String l = CheeseCommShape.idLetter(day);
		String h = Host.run("Ada: /shape history");
		assertTrue(h.contains("Shape History: 1/2\n[to Ada] " + l + "11: Undo /shape line all wool-11 2 at (2230,64,320)\n[to Ada] " + l + "10:"));
		assertTrue(Host.run("Ada: /shape hist 2").contains("Shape History: 2/2\n[to Ada] " + l + "1: Undo"));
		// A redo filter finds none of these undo entries; with no match the page count reads 1/0.
		assertTrue(Host.run("Ada: /shape history 1 redo").contains("No results found."));
		assertTrue(Host.run("Ada: /shape history 1 undo cube").contains("Shape Undo Cube History: 1/0\n[to Ada] No results found."));
	}

	@Test
	void redoOfCutAndPastePlacesThemAgain() {
		Host.run("join Moe");
		Host.at("Moe", 2001.5, 64, 600.5, 0, 0);
		// Corners at (2001,64,600) then (2000,64,600) make a two-block row: stone at 2000, a chest
		// of 5 diamonds at 2001.
		Host.run("Moe: /shape block 2");
		Host.at("Moe", 2000.5, 64, 600.5, 0, 0);
		Host.run("Moe: /shape block 1");
		Host.block(2000, 64, 600).setTypeId(1);
		Host.block(2001, 64, 600).setTypeId(54);
		((Chest) Host.block(2001, 64, 600).getState()).getBlockInventory().addItem(new ItemStack(Material.DIAMOND, 5));
		// Copied at (2000,64,600) and pasted 10 east, so stone goes to 2010 and the chest to 2011;
		// the undo right after the paste leaves 2011 as air.
		Host.run("Moe: /shape copy");
		Host.at("Moe", 2010.5, 64, 600.5, 0, 0);
		Host.run("Moe: /shape paste", "Moe: /shape undo");
		assertEquals(0, Host.id(2011, 64, 600));
		// Redo of the paste brings both blocks back, and the chest still holds the 5 diamonds in
		// slot 0.
		assertTrue(Host.run("Moe: /shape redo").contains("redid /shape paste -"));
		assertEquals(1, Host.id(2010, 64, 600));
		assertEquals(new ItemStack(Material.DIAMOND, 5), ((Chest) Host.block(2011, 64, 600).getState()).getBlockInventory().getContents()[0]);
		Host.run("Moe: /shape undo");
		assertEquals(0, Host.id(2010, 64, 600));
		Host.at("Moe", 2000.5, 64, 600.5, 0, 0);
		// Cut then undo restores the stone; redo cuts it again, and the last undo brings the chest
		// back at 2001.
		Host.run("Moe: /shape cut", "Moe: /shape undo");
		assertEquals(1, Host.id(2000, 64, 600));
		assertTrue(Host.run("Moe: /shape redo").contains("redid /shape cut"));
		assertEquals(0, Host.id(2000, 64, 600));
		Host.run("Moe: /shape undo");
		assertEquals(54, Host.id(2001, 64, 600));
	}

	@Test
	void listTargetsFillAirInRoundShapesPyramidsAndLines() {
		Host.run("join Ada");
		String[] shapes = { "sphere all stone,glass 1", "cylinder all stone,glass 1 2 1", "pyramid all stone,glass 2", "line all stone,glass 3" };
		// Each shape runs 10 blocks further east at y 100; the cell at the feet must hold one of
		// the two listed blocks, stone (1) or glass (20).
		for (int i = 0; i < shapes.length; i++) {
			Host.at("Ada", 2030.5 + 10 * i, 100, 600.5, 0, 0);
			assertTrue(Host.run("Ada: /shape " + shapes[i]).contains("blocks selected"), shapes[i]);
			assertTrue(Host.id(2030 + 10 * i, 100, 600) == 1 || Host.id(2030 + 10 * i, 100, 600) == 20, shapes[i]);
		}
	}

	@Test
	void aSphereOverTheLimitPlacesNothing() {
		Host.run("join Ada");
		Host.at("Ada", 2080.5, 100, 600.5, 0, 0);
		// Radius 11 is over 10, so no count is printed and the centre stays air.
		assertFalse(Host.run("Ada: /shape sphere all glass 11").contains("blocks selected"));
		assertEquals(0, Host.id(2080, 100, 600));
	}
}
