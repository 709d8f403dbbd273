/*
 * Wolf entity made immune to fire and placed at a given Bukkit location's coordinates, with yaw
 * and pitch zero.
 */
package ka.bob.CheeseMod.Entity;

import net.minecraft.server.v1_6_R3.EntityWolf;
import net.minecraft.server.v1_6_R3.World;

import org.bukkit.Location;

public class CheeseHumanWolf extends EntityWolf {

	public CheeseHumanWolf(World world, Location loc) {
		super(world);
		fireProof = true;
		this.setLocation(loc.getX(), loc.getY(), loc.getZ(), 0.0f, 0.0f);
	}
}
