package ka.bob.CheeseMod;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

/**
 * Guards containers standing on a [Safe] sign, and stops noob players from putting certain items
 * into dispensers.
 */
public class CheeseModInventoryListener implements Listener {
	public CheeseModInventoryListener(CheeseMod instance){}
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
    	if(event.getInventory().getHolder() instanceof BlockState && event.getWhoClicked() instanceof Player){
    		Player p = (Player) event.getWhoClicked();
    		Block b = ((BlockState)event.getInventory().getHolder()).getBlock();
    		Sign sign = null;
    		// The sign must be directly below the container block.
    		if(b.getRelative(0, -1, 0).getState() instanceof Sign){
    			sign = (Sign)b.getRelative(0, -1, 0).getState();
	    		// Line 2 "[Safe]" marks the sign, lines 1, 3 and 4 list allowed players, and staff
	    		// always pass. Names longer than 15 characters match a line of at least 15
	    		// characters they start with (case-sensitive). Shorter names must equal a line,
	    		// ignoring case.
	    		if(sign.getLine(1).equalsIgnoreCase("[Safe]") && !CheeseMod.isStaff(p) && 
	    				((p.getName().length() > 15 && (!p.getName().startsWith(sign.getLine(0)) || sign.getLine(0).length() < 15) && (!p.getName().startsWith(sign.getLine(2)) || sign.getLine(2).length() < 15) && (!p.getName().startsWith(sign.getLine(3)) || sign.getLine(3).length() < 15)) ||
	    				(p.getName().length() <= 15 && !sign.getLine(0).equalsIgnoreCase(p.getName()) && !sign.getLine(2).equalsIgnoreCase(p.getName()) && !sign.getLine(3).equalsIgnoreCase(p.getName())
	    						)) 
	    				){
        			p.sendMessage(ChatColor.RED+"You don't have permission to modify that chest.");
        			event.setCancelled(true);
        			// The inventory is resent so the client shows the cancelled change undone.
        			p.updateInventory();
        		}
    		}
    		//Stops griefers/virus makers/etc from putting hurtful (or 'interesting') items in people's dispenser
    		//This also prevents the owner from putting in some things, but it's just a safety feature
    		if(CheeseMod.isNoob(event.getWhoClicked().getName()) && event.getInventory().getType() == InventoryType.DISPENSER && 
    			(event.getCursor().getType() == Material.LAVA_BUCKET || 
    			event.getCursor().getType() == Material.EXPLOSIVE_MINECART || 
    			event.getCursor().getType() == Material.FIREBALL || 
    			event.getCursor().getType() == Material.TNT || 
    			event.getCursor().getType() == Material.FLINT_AND_STEEL)){
    			event.setCancelled(true);
    			p.updateInventory();
    		}
    	}
	}
}
