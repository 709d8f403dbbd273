/*
 * Writes warp points into warps.properties in the world folder and places a sign post whose second
 * line reads [Warp]. Clicking the sign must then move the player to the named warp. Each entry is
 * name=x,y,z with an optional rank.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A [Warp] sign runs /warp with its third and fourth lines, in the world everyday.
 */
class EverydayWarpSignTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void warpSignRunsWarpForThePlayer() throws Exception {
		World w = Host.cheeseWorld("everyday").w;
		Files.write(new File(w.getWorldFolder(), "warps.properties").toPath(), "hall=1100.5,70,20.5\nstaff=1100.5,90,20.5,mod\n".getBytes("UTF-8"));
		w.getBlockAt(1100, 64, 3).setType(Material.SIGN_POST);
		Sign sign = (Sign) w.getBlockAt(1100, 64, 3).getState();
		// Sign line indexes start at 0, so index 1 is the second line, index 2 holds the warp name
		// and index 3 the world.
		sign.setLine(1, "[Warp]");
		sign.setLine(2, "hall");
		sign.update();
		Host.run("join Ned", "join Moe");
		Host.player("Ned").teleport(new Location(w, 1100.5, 64, 0.5));
		Host.run("Ned click 1100 64 3");
		assertEquals(70, Host.player("Ned").getLocation().getY());
		sign.setLine(2, "staff");
		sign.setLine(3, "everyday");
		sign.update();
		Host.player("Moe").teleport(new Location(w, 1100.5, 64, 0.5));
		// The staff warp carries the mod rank, so Moe clicks it and must end at y 90.
		Host.run("Moe click 1100 64 3");
		assertEquals(90, Host.player("Moe").getLocation().getY());
	}
}
