/*
 * Turns the block under a minecart's track into a track effect. On each move, the block directly
 * below can speed the cart up, slow it, reverse it or stop it. A slab can also hand the cart to a
 * sign two blocks down that makes it jump, refuels it, shifts it, drops it as an item or removes
 * it. A powered obsidian block over a sign post, checked on each vehicle update, launches the cart
 * along the post's facing. Metadata tags let vehicles skip entity collisions or survive
 * destruction that has no attacker.
 */
package ka.bob.CheeseMod;

import java.lang.reflect.Field;

import net.minecraft.server.v1_6_R3.EntityMinecartAbstract;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftMinecartFurnace;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.bukkit.event.vehicle.VehicleEntityCollisionEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.event.vehicle.VehicleUpdateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class CheeseModVehicleListener implements Listener {
	public CheeseModVehicleListener(CheeseMod instance){}
	
	@EventHandler
	public void onVehicleMove(VehicleMoveEvent event){
		Vehicle vehicle = event.getVehicle();
		if(vehicle instanceof Minecart){
			Location location = vehicle.getLocation();
			// Gold block or gold ore multiplies horizontal speed by 8 on every move event, so an x
			// speed of 0.4 becomes 3.2. Each branch returns, so only one block effect applies per
			// event.
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.GOLD_BLOCK ||
				vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.GOLD_ORE){
				Vector nV = new Vector();
				nV.setX(vehicle.getVelocity().getX() * 8);
				nV.setY(vehicle.getVelocity().getY());
				nV.setZ(vehicle.getVelocity().getZ() * 8);
				event.getVehicle().setVelocity(nV);
				return;
			}
			// Soul sand divides horizontal speed by 7, so an x speed of 0.7 becomes 0.1. Vertical
			// speed is kept.
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.SOUL_SAND){
				Vector nV = new Vector();
				nV.setX(vehicle.getVelocity().getX() / 7);
				nV.setY(vehicle.getVelocity().getY());
				nV.setZ(vehicle.getVelocity().getZ() / 7);
				event.getVehicle().setVelocity(nV);
				return;
			}
			// Unpowered wool flips the horizontal direction. Powered wool leaves the cart alone
			// but still ends the checks.
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.WOOL){
				if(!vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).isBlockIndirectlyPowered()){
					Vector nV = new Vector();
					nV.setX(-vehicle.getVelocity().getX());
					nV.setY(vehicle.getVelocity().getY());
					nV.setZ(-vehicle.getVelocity().getZ());
					event.getVehicle().setVelocity(nV);
				}
				return;
			}
			// The sign two blocks down picks the action from its second line. Its third line
			// supplies the distance for Jump and Switch.
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.DOUBLE_STEP){
				if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getState() instanceof Sign){
	    			Sign sign = ((Sign)vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getState());
	    			if(sign.getLine(1).equalsIgnoreCase("[Jump]")){
	    				// A non-numeric line 3 reads as 0.
	    				short s = CheeseMod.stringShort(sign.getLine(2));
	    				// Jump moves the cart only if the slab is unpowered, the offset is within
	    				// -250..250 and the new block Y stays above 0. A cart at Y 64 with -70
	    				// stays put, because 64-70 is not above 0.
	    				if(!vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).isBlockIndirectlyPowered() 
	    						&& s >= -250 && s <= 250 && event.getVehicle().getLocation().getBlockY()+s > 0){
	    					event.getVehicle().teleport(new Location(event.getVehicle().getWorld(), event.getVehicle().getLocation().getX() , event.getVehicle().getLocation().getY() + s, event.getVehicle().getLocation().getZ() ));
	    				}
	    			}else if(sign.getLine(1).equalsIgnoreCase("[Refuel]")){
	    				//Sets the furnace minecart's private fuel field through reflection
	    				if (event.getVehicle() instanceof CraftMinecartFurnace) {
		    				try {
								// The field named e is set to 50000. Any reflection failure only
								// prints a stack trace and leaves the cart unchanged.
								Field fuelField = EntityMinecartAbstract.class.getDeclaredField("e");
								fuelField.setAccessible(true);
			
								fuelField.set(((CraftMinecartFurnace)event.getVehicle()).getHandle(), 50000);
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
	    				}
	    			}else if(sign.getLine(1).equalsIgnoreCase("[Switch]")){
	    				short s = CheeseMod.stringShort(sign.getLine(2));
	    				int nx = 0;
						int nz = 0;
						int ss = vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getData();
							if(ss == 4)nx = s;
							else if(ss == 12)nx = -s;
							else if(ss == 0)nz = -s;
							else if(ss == 8)nz = s;
	    				// Switch needs an unpowered slab and a distance from 1 to 5.
	    				if(!vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).isBlockIndirectlyPowered() && s >= 1 && s <= 5){
	    					event.getVehicle().teleport(new Location(event.getVehicle().getWorld(), event.getVehicle().getLocation().getX()+nx , event.getVehicle().getLocation().getY(), event.getVehicle().getLocation().getZ()+nz ));
	    				}
	    			}else if(sign.getLine(1).equalsIgnoreCase("[Unride]")){
	    				// Drops a minecart item at the cart's spot before removing the cart.
	    				event.getVehicle().getWorld().dropItem(event.getVehicle().getLocation(), new ItemStack(Material.MINECART,1));
	    				event.getVehicle().remove();
	    			}else if(sign.getLine(1).equalsIgnoreCase("[Destroy]")){
	    				event.getVehicle().remove();
	    			}
				}
				return;
			}
			// Unpowered obsidian over a sign post zeroes the velocity, holding the cart until the
			// block is powered and onVehicleUpdate launches it.
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.OBSIDIAN && !vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).isBlockIndirectlyPowered() && vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getType() == Material.SIGN_POST){
				event.getVehicle().setVelocity(new Vector());
				return;
			}
		}

	}
	
	@EventHandler
	public void onVehicleEntityCollision(VehicleEntityCollisionEvent event){
		// The collision is cancelled when either side carries the ghost tag.
		if(event.getVehicle().hasMetadata("ghost") || event.getEntity().hasMetadata("ghost"))
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onVehicleDestroy(VehicleDestroyEvent event){
		// Only destruction with no attacker is cancelled for invincible vehicles; an attacking
		// entity can still break them.
		if(event.getAttacker() == null && event.getVehicle().hasMetadata("invincible"))
			event.setCancelled(true);
	}
    
    @EventHandler
    public void onVehicleUpdate(VehicleUpdateEvent event){
		Vehicle vehicle = event.getVehicle();
		if(vehicle instanceof Minecart){
			Location location = vehicle.getLocation();
			if(vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).getType() == Material.OBSIDIAN &&
					vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-1, location.getBlockZ()).isBlockIndirectlyPowered() &&
					vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getType() == Material.SIGN_POST){
				// Sign post data 4 or 12 sets x, and 0 or 8 sets z. Any other value, such as 2,
				// gives no horizontal push.
				byte ss = vehicle.getWorld().getBlockAt(location.getBlockX(), location.getBlockY()-2, location.getBlockZ()).getData();
				Vector nV = new Vector();
				//Launch direction follows the sign post's facing
				if(ss == 4)nV.setX(1500);
				else if(ss == 12)nV.setX(-1500);
				else nV.setX(0);
				// Vertical speed is carried over unchanged.
				nV.setY(vehicle.getVelocity().getY());
				if(ss == 0)nV.setZ(-1500);
				else if(ss == 8)nV.setZ(1500);
				else nV.setZ(0);
				event.getVehicle().setVelocity(nV);
			}
		}
    }
}
