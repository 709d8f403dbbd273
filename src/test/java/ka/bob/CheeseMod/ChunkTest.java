/*
 * Checks the /chunk command for two players with different rights: the options each is offered,
 * that only one of them can regenerate a chunk, and that gen walks chunks through a schedule run
 * by "tick" until a completion message clears CheeseCommand.chunkSchedule. Both players stand in
 * chunk (148, 312), since 2376/16 and 5000/16 round down to 148 and 312.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.World;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /chunk in world "world", x 2352..2399, z 5000 and 6000.
 */
class ChunkTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void optionsRegenerateAndGenThroughTheScheduler() {
		World w = Host.server().getWorld("world");
		Host.run("join Ada", "join Ned");
		Host.at("Ada", 2376.5, 64, 5000.5, 0, 0);
		Host.at("Ned", 2376.5, 64, 5000.5, 0, 0);
		assertTrue(Host.run("/chunk").contains("Only players can use the chunk command"));
		assertTrue(Host.run("Ned: /chunk").contains("[to Ned] Chunk Options: Refresh\n"));
		assertTrue(Host.run("Ada: /chunk").contains("[to Ada] Chunk Options: Regenerate, Refresh"));
		// Block (2377, 70, 5001) lies in that same chunk. Setting it to id 1 lets the test see a
		// regeneration as a return to 0.
		w.getBlockAt(2377, 70, 5001).setTypeId(1);
		Host.run("Ned: /chunk regenerate", "Ada: /chunk refresh");
		assertEquals(1, w.getBlockAt(2377, 70, 5001).getTypeId());
		assertTrue(Host.run("Ada: /chunk regenerate").contains("Ada regenerated"));
		assertEquals(0, w.getBlockAt(2377, 70, 5001).getTypeId());
		// gen 1 walks the 3x3 chunks around, one at a time.
		assertFalse(w.loadChunk(149, 313, false));
		// Ned gets no reply, and no gen is scheduled.
		assertFalse(Host.run("Ned: /chunk gen 1").contains("[to Ned]"));
		assertNull(CheeseCommand.chunkSchedule);
		assertTrue(Host.run("Ada: /chunk gen 1").contains("Chunk gen 1 started."));
		assertTrue(Host.run("Ada: /chunk gen 1").contains("Error: A chunk gen is already running."));
		assertTrue(Host.run("tick 400").contains("Chunk gen complete. 8 total chunks generated from /chunk gen 1 in world world"));
		assertTrue(w.loadChunk(149, 313, false));
		assertNull(CheeseCommand.chunkSchedule);
		// A start chunk inside the square skips the chunks before it.
		Host.at("Ada", 2376.5, 64, 6000.5, 0, 0);
		// At z 6000.5 the centre chunk is (148, 375), so the square spans z 374..376. Its first
		// corner (147, 374) stays ungenerated after the skip.
		assertTrue(Host.run("Ada: /chunk gen 1 148 376").contains("Skipping to: 148,376"));
		assertTrue(Host.run("tick 100").contains("Chunk gen complete. 2 total chunks generated"));
		assertFalse(w.loadChunk(147, 374, false));
		// gen stop cancels a running gen.
		Host.run("Ada: /chunk gen 1");
		String stop = Host.run("Ada: /chunk gen stop", "tick 400");
		assertTrue(stop.contains("Chunk gen stopped.") && !stop.contains("complete"), stop);
		Host.run("Ada: /chunk gen 600");
		assertNull(CheeseCommand.chunkSchedule);
		assertTrue(Host.run("Ada: /chunk a b c d e").contains("Error: Wrong arguments for /chunk."));
	}
}
