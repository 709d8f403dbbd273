/*
 * Checks the plug-in's minecart listener. ride() builds a fresh track piece, spawns a moving cart
 * on it and fires a move event, then the test reads the cart's velocity, position or death. The
 * outcome depends on the block under the cart, an optional sign post below that block, and a
 * redstone block placed where the next piece will be built. A second test fires collision and
 * destroy events against carts tagged "ghost" or "invincible".
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Minecart;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleEntityCollisionEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.event.vehicle.VehicleUpdateEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class VehicleTest {
	/**
	 * Shared by ride() and the tests: w is the default world and x is the column of the piece
	 * built last.
	 */
	static World w;
	/**
	 * Each ride moves x on by 2, so the pieces never touch. A redstone block placed at (x + 2, 63,
	 * 1) therefore sits beside the block of the next ride only.
	 */
	static int x = 6300;

	// A cart moving at (0.4, 0, 0.7) over the block, with a sign post (data, lines) below it when lines are given.
	static Minecart ride(Material under, int data, String... lines) {
		// x is advanced before building, so after ride() returns, x is the column of that cart,
		// and the switch check subtracts it.
		x += 2;
		w = Host.server().getWorld("world");
		w.getBlockAt(x, 63, 0).setType(under);
		if (lines.length > 0) {
			// The data value sets which way the post faces. It is written without physics updates.
			w.getBlockAt(x, 62, 0).setTypeIdAndData(Material.SIGN_POST.getId(), (byte) data, false);
			Sign s = (Sign) w.getBlockAt(x, 62, 0).getState();
			for (int i = 0; i < lines.length; i++) {
				s.setLine(i, lines[i]);
			}
			// A Bukkit block state is a snapshot, so the lines reach the block only on update().
			// Without it, the listener would read a blank sign.
			s.update();
		}
		// The cart is spawned at the block's centre, resting on the block at y 63.
		Minecart cart = w.spawn(new Location(w, x + 0.5, 64, 0.5), Minecart.class);
		cart.setVelocity(new Vector(0.4, 0, 0.7));
		// From and to are the same location. The event only triggers the listener's check of the
		// block under the cart.
		Host.server().getPluginManager().callEvent(new VehicleMoveEvent(cart, cart.getLocation(), cart.getLocation()));
		return cart;
	}

	@Test
	void trackBlocksAndSignsSteerCarts() {
		// Gold multiplies the velocity by 8: 0.4 × 8 = 3.2 and 0.7 × 8 = 5.6.
		assertEquals(new Vector(3.2, 0, 5.6), ride(Material.GOLD_BLOCK, 0).getVelocity());
		// Soul sand divides the velocity by 7.
		assertEquals(new Vector(0.4 / 7, 0, 0.7 / 7), ride(Material.SOUL_SAND, 0).getVelocity());
		// Wool reverses the velocity.
		assertEquals(new Vector(-0.4, 0, -0.7), ride(Material.WOOL, 0).getVelocity());
		// This powers the next ride's wool, which then leaves the velocity unchanged instead of
		// reversing it.
		w.getBlockAt(x + 2, 63, 1).setType(Material.REDSTONE_BLOCK);
		assertEquals(new Vector(0.4, 0, 0.7), ride(Material.WOOL, 0).getVelocity());
		// [Jump] 10 raises the cart from y 64 to 74. With 300, the cart stays at 64, so that value
		// is not applied.
		assertEquals(74, ride(Material.DOUBLE_STEP, 0, "", "[Jump]", "10").getLocation().getY());
		assertEquals(64, ride(Material.DOUBLE_STEP, 0, "", "[Jump]", "300").getLocation().getY());
		// [Switch] 3 with post data 4 moves the cart from x + 0.5 to x + 3.5. With data 0, it
		// moves from z 0.5 to -2.5.
		assertEquals(3.5, ride(Material.DOUBLE_STEP, 4, "", "[Switch]", "3").getLocation().getX() - x);
		assertEquals(-2.5, ride(Material.DOUBLE_STEP, 0, "", "[Switch]", "3").getLocation().getZ());
		assertTrue(ride(Material.DOUBLE_STEP, 0, "", "[Unride]").isDead());
		assertTrue(ride(Material.DOUBLE_STEP, 0, "", "[Destroy]").isDead());
		// Unpowered obsidian with a post stops the cart dead.
		assertEquals(new Vector(), ride(Material.OBSIDIAN, 0, "").getVelocity());
		// Powered obsidian launches the cart the way the sign post faces.
		w.getBlockAt(x + 2, 63, 1).setType(Material.REDSTONE_BLOCK);
		Minecart cart = ride(Material.OBSIDIAN, 12, "");
		// The launch happens on VehicleUpdateEvent, not in the move event that ride() already
		// fired.
		Host.server().getPluginManager().callEvent(new VehicleUpdateEvent(cart));
		assertEquals(new Vector(-1500, 0, 0), cart.getVelocity());
	}

	@Test
	void ghostCartsPassAndInvincibleOnesResistAllButAttackers() {
		Minecart cart = ride(Material.STONE, 0);
		Minecart other = ride(Material.STONE, 0);
		// Two plain carts collide normally.
		assertFalse(Host.call(new VehicleEntityCollisionEvent(cart, other)).isCancelled());
		other.setMetadata("ghost", new org.bukkit.metadata.FixedMetadataValue(CheeseMod.plugin, true));
		// The ghost tag on the entity that is hit is enough to cancel the collision.
		assertTrue(Host.call(new VehicleEntityCollisionEvent(cart, other)).isCancelled());
		cart.setMetadata("invincible", new org.bukkit.metadata.FixedMetadataValue(CheeseMod.plugin, true));
		// An invincible cart resists destruction without an attacker, but still breaks when an
		// attacker is given.
		assertTrue(Host.call(new VehicleDestroyEvent(cart, null)).isCancelled());
		assertFalse(Host.call(new VehicleDestroyEvent(cart, other)).isCancelled());
	}

}
