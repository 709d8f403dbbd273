package ka.bob.CheeseMod;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Guards containers standing on a [Safe] sign, and stops noob players from putting certain items
 * into dispensers.
 */
public class CheeseModInventoryListener implements Listener {
	public CheeseModInventoryListener(CheeseMod instance){}
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
    	InventoryHolder holder = event.getInventory().getHolder();
    	// A large chest is guarded by the [Safe] sign below its left half, or else by the sign below its right half.
    	if(holder instanceof DoubleChest){
    		holder = ((DoubleChest)holder).getLeftSide();
    		BlockState below = ((BlockState)holder).getBlock().getRelative(0, -1, 0).getState();
    		if(!(below instanceof Sign) || !((Sign)below).getLine(1).equalsIgnoreCase("[Safe]"))
    			holder = ((DoubleChest)event.getInventory().getHolder()).getRightSide();
    	}
    	if(holder instanceof BlockState && event.getWhoClicked() instanceof Player){
    		Player p = (Player) event.getWhoClicked();
    		Block b = ((BlockState)holder).getBlock();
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
    		//The item going in is the cursor, the item shift-clicked from the player's inventory, or
    		//the hotbar item that a number key swaps into a dispenser slot
    		ItemStack item = event.getCursor();
    		if(event.isShiftClick() && event.getRawSlot() >= event.getInventory().getSize()) item = event.getCurrentItem();
    		if(event.getHotbarButton() >= 0 && event.getRawSlot() < event.getInventory().getSize()) item = p.getInventory().getItem(event.getHotbarButton());
    		if(CheeseMod.isNoob(event.getWhoClicked().getName()) && event.getInventory().getType() == InventoryType.DISPENSER && item != null &&
    			(item.getType() == Material.LAVA_BUCKET || 
    			item.getType() == Material.EXPLOSIVE_MINECART || 
    			item.getType() == Material.FIREBALL || 
    			item.getType() == Material.TNT || 
    			item.getType() == Material.FLINT_AND_STEEL)){
    			event.setCancelled(true);
    			p.updateInventory();
    		}
    	}
	}
}
