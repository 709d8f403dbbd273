/*
 * Ghast entity placed at the coordinates of a given Bukkit location, with yaw and pitch both set
 * to zero.
 */
package ka.bob.CheeseMod.Entity;

import net.minecraft.server.v1_6_R3.EntityGhast;
import net.minecraft.server.v1_6_R3.World;

import org.bukkit.Location;

public class CheeseDoomChicken extends EntityGhast {

	public CheeseDoomChicken(World world, Location loc) {
		super(world);
		this.setLocation(loc.getX(), loc.getY(), loc.getZ(), 0f, 0f);
	}
}
