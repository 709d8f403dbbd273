/*
 * Runs the subcommands of a block command, chosen by args[0]. The "helm" subcommand accepts any
 * sender, including command blocks, and sets a helmet on the sender or on one named player. Every
 * other subcommand needs a Player in a non-survival world and acts on the block that player is
 * looking at. These subcommands edit data values, teleport onto a block, place or remove lines of
 * blocks, start a spread, measure distance, grow trees, edit signs, set blocks, prime TNT, retype
 * spawners, and raise or lower columns. Rank checks come from CheeseMod, item rules from
 * CheeseItems and per-world rules from the CheeseWorld lists, and most changes are logged through
 * CheeseMod.logActivity.
 */
package ka.bob.CheeseMod.Command;

import java.util.List;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseItems;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseModBlockListener;
import ka.bob.CheeseMod.CheeseModPlayerListener;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only the static handler below and keeps no fields, so each call works only from its
 * arguments and the live world state.
 */
public class CheeseCommBlock {
    /**
     * Reads args[0] without checking the length, so the caller must pass at least one argument.
     * "helm" is tested first for every sender type. Any other subcommand from a sender that is not
     * a Player falls through with no reply.
     */
    public static void command(CommandSender sender, String[] args) {
        
        // Shared counter, declared at method scope and reused by the sign text loop and the raise
        // and lower loops. Each of those branches resets it before use.
        int i = 0;
        
        // Because && short-circuits, argCheck only runs for "helm". A two-argument call passes
        // only from a Player, for a self helm. A call with three or more arguments passes from any
        // sender, which makes a console or command block able to target a player.
        if (args[0].equalsIgnoreCase("helm") && CheeseCommand.argCheck(args.length == 2 && sender instanceof Player || args.length > 2, "block helm", sender)) {
        
            // A negative type id from this parse is treated below as an unusable item and gives no
            // change. A type id of 0 means "take the helm off".
            ItemStack item = CheeseItems.itemData(args[1], sender);
            
            boolean valid = true;
            
            // The item id and its durability, used as the data value, are checked together. A
            // refusal is reported only by the final else branch of this helm block.
            if (!CheeseItems.isAllowed(item.getTypeId(), item.getDurability(), sender))
                valid = false;
            
            // Both a usable id and permission are required. If the id is negative but the item is
            // allowed, the branch ends silently.
            if (item.getTypeId() >= 0 && valid) {
                
                // A third argument names another player as the target. Without one, the sender's
                // own head is used.
                if (args.length > 2) {
                
                    // Putting a helm on someone else needs at least the "mod" rank according to
                    // rankPriv. Otherwise the sender gets the permission error at the bottom of
                    // this block.
                    if (CheeseMod.rankPriv(sender, "mod")) {
                        
                        // The name may match several players. Exactly one match is required: two
                        // or more give "Too many users", and an empty list gives "not found".
                        List<Player> targets = CheeseMod.matchPlayer(args[2]);
                        
                        if (targets.size() == 1) {
                            
                            // The CheeseWorld is looked up by the target's world name. A survival
                            // world blocks the change whatever the sender's rank.
                            if (!CheeseMod.getCheeseWorld(targets.get(0).getWorld().getName()).survival) {
                            
                                // The helmet slot is overwritten only when it is empty or holds a
                                // type id below 85. A helmet with id 85 or higher is left alone,
                                // and the else branch reports it.
                                if (targets.get(0).getInventory().getHelmet() == null || targets.get(0).getInventory().getHelmet().getTypeId() < 85) {
                                
                                    // Both players are told before the inventory changes. The
                                    // sender gets the target's display name, and the target gets
                                    // the sender's plain name.
                                    sender.sendMessage(targets.get(0).getDisplayName()+ChatColor.YELLOW+ " has been given a helm ("+CheeseItems.fancyItemName(item)+")");
                                    targets.get(0).sendMessage(ChatColor.YELLOW+sender.getName()+" has given you a helm ("+CheeseItems.fancyItemName(item)+")");
                                    
                                    // Id 0 clears the slot by passing null rather than an id-0
                                    // stack.
                                    if (item.getTypeId() == 0)
                                        targets.get(0).getInventory().setHelmet(null);
                                        
                                    else
                                        targets.get(0).getInventory().setHelmet(item);
                                }
                                
                                else {
                                    // A command block sender cannot act on a reply, so the refusal
                                    // goes to the target. Any other sender gets the error message
                                    // itself.
                                    if (sender instanceof BlockCommandSender)
                                        targets.get(0).sendMessage(ChatColor.YELLOW+"A command block attempted to give you a helm but you are already wearing one.");
                                        
                                    else sender.sendMessage(ChatColor.RED+"Error: Please ask the target to remove their current helm.");
                                }
                            }
                            
                            else sender.sendMessage(ChatColor.RED+"Error: The target is in a survival world.");
                        }
                        
                        else if (targets.size() > 1)
                            sender.sendMessage(ChatColor.RED+"Too many users found for '"+args[2]+"'.");
                            
                         else sender.sendMessage(ChatColor.RED+"User '"+args[2]+"' not found.");
                    }
                    
                    else sender.sendMessage(ChatColor.RED+"Error: You don't have permission to change other players helms.");
                }
                
                // As for others, no helm is put on in a survival world.
                else if (CheeseCommand.worldCheck(!CheeseMod.getCheeseWorld(((Player) sender).getWorld().getName()).survival, "block", sender)) {
                    // With no third argument, the argCheck test above admits only a two-argument
                    // call from a Player, so this cast holds here. The same cast already ran
                    // inside the worldCheck condition.
                    Player player = (Player) sender;
                    
                    // Unlike the path for other players, the sender's current helmet is not
                    // checked. Any non-zero item simply replaces it.
                    if (item.getTypeId() != 0) {
                    
                        player.getInventory().setHelmet(item);
                        
                        sender.sendMessage(ChatColor.YELLOW+"You quickly toss a "+CheeseItems.fancyItemName(item)+" onto your head.");
                    }
                    
                    else if (player.getInventory().getHelmet() != null && player.getInventory().getHelmet().getTypeId() > 0) {
                    
                        // Id 0 only takes effect when something with a positive id is worn. A bare
                        // head gets no change and no message.
                        player.getInventory().setHelmet(null);
                        
                        sender.sendMessage(ChatColor.YELLOW+"You take your helm off and toss it in Mount Doom.");
                    }
                }
            }
            
            else if (!valid)
                sender.sendMessage(ChatColor.RED+"You do not have permission to wear that helm.");
        }
        
        else if (sender instanceof Player) {
            
            // Everything from here on needs a Player, since it traces the player's line of sight.
            Player player = (Player) sender;
            
            // The per-world settings are used below for the survival check and for the canPlace,
            // canBreak, cantPlace and cantBreak id lists.
            CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
            
            // The worldCheck gate blocks every subcommand below in survival worlds. What the
            // player is told when it fails is left to worldCheck.
            if (CheeseCommand.worldCheck(!cw.survival, "block", sender)) {
            
                // With a null transparency set, Bukkit's trace treats only air as see-through, up
                // to 150 blocks. If nothing solid is in range, the returned block is air, and most
                // branches test for that.
                Block b = player.getTargetBlock(null, 150);
                
                // The state comes from a second trace along the same ray, taken before any branch
                // changes the world. The sign and spawn branches use it, and it stays tied to this
                // first target even where b is reassigned later.
                BlockState bs = player.getTargetBlock(null, 150).getState();
                
                // A failed argCheck or rank check makes the whole condition false. The chain then
                // falls through to the final "Invalid command" message, and the same holds for
                // every gated branch below.
                if (args[0].equalsIgnoreCase("data") && CheeseCommand.argCheck(args.length == 2, "block data", player) && CheeseMod.rankPriv(player, "mod")) {
                    
                    // && binds tighter than ||. The current block's id is refused when a non-empty
                    // allow list lacks it, or when either deny list contains it. An empty allow
                    // list places no limit.
                    if (cw.canPlace.size() != 0 && !cw.canPlace.contains(b.getTypeId()) || cw.canBreak.size() != 0 && !cw.canBreak.contains(b.getTypeId()) || cw.cantPlace.contains(b.getTypeId()) || cw.cantBreak.contains(b.getTypeId()))
                        player.sendMessage(ChatColor.RED+"Error: "+b.getTypeId()+" cannot be placed and/or broken in this world.");
                    
                    else {
                        // Only the data value changes, parsed from args[1] by stringByte. The
                        // block type stays as it is.
                        b.setData(CheeseMod.stringByte(args[1]));
                        // The location in the log comes from a fresh trace capped at 100 blocks,
                        // not from b.
                        CheeseMod.logActivity("log_other", player.getName() + " did /block data "+args[1]+" at "+CheeseMod.locShort(player.getTargetBlock(null, 100).getLocation()), true, true, 2);
                    }
                }
                
                else if (args[0].equalsIgnoreCase("jukebox") && CheeseMod.rankPriv(player, "mod")) {
                    
                    // jukebox does nothing for mods
                }
                
                else if (args[0].equalsIgnoreCase("tp")) {
                
                    // An air result means the trace hit nothing within 150 blocks, and no teleport
                    // happens.
                    if (b.getType() != Material.AIR) {
                    
                        // The player lands on top of the target block, centred, with the current
                        // facing kept. A block at (10, 64, -3) gives (10.5, 65.7, -2.5).
                        Location lt = new Location(b.getLocation().getWorld(), b.getLocation().getBlockX() + 0.5, b.getLocation().getBlockY() + 1.7, b.getLocation().getBlockZ() + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch());
                        
                        // lt.getBlock() is the block one above the target, since y 65.7 floors to
                        // 65. The jump is skipped when that block is bedrock.
                        if (lt.getBlock().getType() != Material.BEDROCK) {
                            // The teleport itself needs no rank. It is logged to log_warp with
                            // both flags false.
                            player.teleport(lt);
                        
                            CheeseMod.logActivity("log_warp", player.getName()+" jumped to "+CheeseMod.locShort(lt), false, false, 2);
                        }
                    }
                }
                
                else if (args[0].equalsIgnoreCase("place") || args[0].equalsIgnoreCase("place2")) {
                
                    // Both "place" and "place2" first need a solid target on the initial air-only
                    // trace.
                    if (b.getType() != Material.AIR) {
                        
                        // With no third argument these defaults place one block, and the zero
                        // offsets also make "follow" a no-op.
                        byte amount = 1;
                        byte bx = 0;
                        byte by = 0;
                        byte bz = 0;
                        byte skip = 0;
                        
                        // b2 is the cell the player's ray passes through just before reaching the
                        // target, that is, the open side of the target face.
                        Block b2;
                        
                        // place2 retraces with CheeseCommand.liquids as the see-through set, so
                        // both b and b2 can end up past blocks of those types.
                        if (args[0].equalsIgnoreCase("place2")) {
                        
                            b = player.getTargetBlock(CheeseCommand.liquids, 150);
                            // Index 0 of Bukkit's last-two list is the block before the target.
                            // Index 1 is the target itself.
                            b2 = player.getLastTwoTargetBlocks(CheeseCommand.liquids, 150).get(0);
                        }
                        
                        else b2 = player.getLastTwoTargetBlocks(null, 150).get(0);
                        
                        // The first cell must be air. For place2 it may also be a liquid, because
                        // && binds tighter than ||.
                        if (b2.getType() == Material.AIR || b2.isLiquid() && args[0].equalsIgnoreCase("place2")) {
                        
                            // The amount, skip and offset are only computed when a count is given.
                            // A bare "place <item>" always places exactly one block.
                            if (args.length > 2) {
                                
                                amount = CheeseMod.stringByte(args[2]);
                                
                                // A value below 1, including a failed parse if stringByte returns
                                // 0 or less, still places one block.
                                if (amount < 1)
                                    amount = 1;
                                
                                // The caps by rank are 50 for admins, 25 for mods and 16 for
                                // everyone else. All of these fit in the byte counters used below.
                                if (CheeseMod.isAdmin(player.getName())) {
                                    
                                    if (amount > 50)
                                        amount = 50;
                                }
                                
                                else if (CheeseMod.isMod(player.getName())) {
                                    
                                    if (amount > 25)
                                        amount = 25;
                                }
                                
                                else if (amount > 16)
                                    amount = 16;
                                
                                // Skip sets the gap between placed cells. 0 fills every cell, and
                                // 1 fills every other cell.
                                if (args.length > 3)
                                    skip = CheeseMod.stringByte(args[3]);
                                
                                // A negative skip fills every cell, as 0 does.
                                if (skip < 0)
                                    skip = 0;
                                
                                // The step runs from the target toward the player. Looking down
                                // onto the top of a block gives (0, 1, 0), so the line grows
                                // upward.
                                bx = (byte) (b2.getLocation().getBlockX()-b.getLocation().getBlockX());
                                
                                by = (byte) (b2.getLocation().getBlockY()-b.getLocation().getBlockY());
                                
                                bz = (byte) (b2.getLocation().getBlockZ()-b.getLocation().getBlockZ());
                            }
                            
                            // The same item string is parsed twice: once for the type id and once,
                            // with the flag set, for the data value.
                            int type = CheeseItems.itemString(args[1], false);
                            byte d = (byte) CheeseItems.itemString(args[1], true);
                            
                            // CheeseItems.isAllowed with the player as sender decides whether this
                            // player may place this id and data.
                            boolean valid = CheeseItems.isAllowed(type, d, player);
                            
                            // Only the place lists are checked here. The break lists do not affect
                            // placing.
                            if (cw.canPlace.size() != 0 && !cw.canPlace.contains(type) || cw.cantPlace.contains(type))
                                valid = false;
                                
                            // Material.getMaterial returns null for unknown ids. Non-block
                            // materials such as plain items are refused with a separate message.
                            if (Material.getMaterial(type) != null && Material.getMaterial(type).isBlock() && valid) {
                                
                                // Cell 1 is b2 itself and is always placed. The physics flag true
                                // lets neighbours react as they do to a normal placement.
                                b2.setTypeIdAndData(type, d, true);
                                
                                if (amount > 1) {
                                    // c counts cells from the target. The loop handles cells 2
                                    // through amount, at offsets of c steps from b.
                                    byte c = 1;
                                    
                                    Block b3;
                                    
                                    while (c < amount) {
                                        
                                        // c is bumped before use, so the first cell handled here
                                        // is cell 2.
                                        c++;
                                        
                                        // Each cell is found from b and the step, not from the
                                        // cell before it. With b at y 64 and step (0, 1, 0), cell
                                        // c sits at y 64 + c.
                                        b3 = b.getWorld().getBlockAt(b.getLocation().getBlockX()+bx*c, b.getLocation().getBlockY()+by*c, b.getLocation().getBlockZ()+bz*c);
                                        
                                        // A skipped cell must still be empty, or liquid for
                                        // place2. The first blocked cell ends the whole line by
                                        // setting c to amount.
                                        if (b3.getType() == Material.AIR || (b3.isLiquid() && args[0].equalsIgnoreCase("place2"))) {
                                        
                                            // Cell c is filled when (c - 1) is a multiple of skip
                                            // + 1. Take amount 5, skip 1 and b at y 64. Cell 1 at
                                            // y 65 was placed above. Cells 3 and 5, at y 67 and y
                                            // 69, are filled, and cells 2 and 4 are left empty.
                                            if ((c-1)%(skip+1) == 0)
                                                b3.setTypeIdAndData(type, d, true);
                                        }
                                        
                                        else c = amount;
                                    }
                                }
                                
                                // A fifth argument "follow" moves the player by step × amount,
                                // keeping the view. The move uses the requested count even if the
                                // line stopped early on a blocked cell.
                                if (args.length > 4 && args[4].equalsIgnoreCase("follow"))
                                    player.teleport(new Location(player.getWorld(), player.getLocation().getX()+bx*amount, player.getLocation().getY()+by*amount, player.getLocation().getZ()+bz*amount, player.getLocation().getYaw(), player.getLocation().getPitch()));
                                    
                                // Both flags passed to logActivity are set when isAllowed, called
                                // with no sender, refuses the id and data.
                                CheeseMod.logActivity("log_block", player.getName()+" did /block "+args[0]+" "+args[1]+" "+amount+" at "+CheeseMod.locShort(b2.getLocation()), !CheeseItems.isAllowed(type, d, null), !CheeseItems.isAllowed(type, d, null), 2);
                            }
                            
                            else if (valid) player.sendMessage(ChatColor.RED+"Error: "+args[1]+" is not a block.");
                            else player.sendMessage(ChatColor.RED+"Error: You do not have permission to place "+args[1]+".");
                        }
                    }
                }
                
                else if (args[0].equalsIgnoreCase("remove") && CheeseMod.rankPriv(player, "mod")) {
                
                    // Remove needs the "mod" rank and a solid target. A count may follow in
                    // args[1].
                    if (b.getType() != Material.AIR) {
                    
                        byte amount = 1;
                        byte bx = 0;
                        byte by = 0;
                        byte bz = 0;
                        
                        // b2, the open cell in front of the target face, is used only to find the
                        // direction and the logged location.
                        Block b2 = player.getLastTwoTargetBlocks(null, 150).get(0);
                        
                        if (args.length > 1)
                            amount = CheeseMod.stringByte(args[1]);
                        
                        // Counts below 1 become 1. Admins are capped at 50, and everyone else who
                        // reached this branch, mods included, at 16.
                        if (amount < 1)
                            amount = 1;
                        
                        if (CheeseMod.isAdmin(player.getName())) {
                            
                            if (amount > 50)
                                amount = 50;
                        }
                        
                        else if (amount > 16)
                            amount = 16;
                        
                        // The target itself is always cleared, whatever its type. The container
                        // check below only applies to the blocks behind it.
                        b.setTypeId(0);
                        
                        // The step is negated, so removal runs from the target away from the
                        // player, into the surface. Looking down onto a block gives (0, -1, 0) and
                        // digs downward.
                        bx = (byte) -(b2.getLocation().getBlockX()-b.getLocation().getBlockX());
                        
                        by = (byte) -(b2.getLocation().getBlockY()-b.getLocation().getBlockY());
                        
                        bz = (byte) -(b2.getLocation().getBlockZ()-b.getLocation().getBlockZ());
                        
                        if (amount > 1) {
                            // c starts at 1 here, so the first cell cleared in the loop is the one
                            // directly behind the target. Amount 3 clears the target and two
                            // blocks behind it.
                            byte c = 1;
                            
                            Block b3;
                            
                            while (c < amount) {
                                
                                b3 = b.getWorld().getBlockAt(b.getLocation().getBlockX()+bx*c, b.getLocation().getBlockY()+by*c, b.getLocation().getBlockZ()+bz*c);
                                
                                // Chests, trapped chests, furnaces, dispensers and droppers are
                                // passed over, but the loop goes on to the cells beyond them.
                                // Unlike place, removal does not stop at a protected block.
                                if (b3.getType() != Material.CHEST && b3.getType() != Material.TRAPPED_CHEST && b3.getType() != Material.FURNACE && b3.getType() != Material.DISPENSER && b3.getType() != Material.DROPPER)
                                    b3.setTypeId(0);
                                    
                                c++;
                                
                                // The loop ends early once the next cell's y would fall below 0 or
                                // above the world's max height, so the line never leaves the
                                // world.
                                if (b.getLocation().getBlockY()+by*c < 0 || b.getLocation().getBlockY()+by*c > cw.w.getMaxHeight())
                                    c = amount;
                            }
                        }
                        
                        // Removal is always logged with both flags true, at the location of b2
                        // rather than the target.
                        CheeseMod.logActivity("log_block", player.getName()+" did /block remove "+amount+" at "+CheeseMod.locShort(b2.getLocation()), true, true, 2);
                    }
                }
                
                else if (args[0].equalsIgnoreCase("spread") && CheeseMod.isAdmin(player.getName()) && args.length >= 2) {
                
                    // Spread needs admin and an item argument. Failing either makes the branch
                    // condition false and falls through to the "Invalid command" message.
                    if (b.getType() != Material.AIR) {
                        
                        Block b2 = player.getLastTwoTargetBlocks(null, 150).get(0);
                        
                        // The seed is the air cell in front of the target face. If that cell is
                        // not air, nothing happens and no message is sent.
                        if (b2.getType() == Material.AIR) {
                            
                            int type = CheeseItems.itemString(args[1], false);
                            
                            // Only block materials can spread. The error message shows the parsed
                            // numeric id rather than the name typed.
                            if (Material.getMaterial(type) != null && Material.getMaterial(type).isBlock()) {
                                // CheeseModBlockListener.spread is a static list shared with the
                                // listener. An empty list is taken to mean no spread is running,
                                // so the seed location is added first and then blockSpread is
                                // called.
                                if (CheeseModBlockListener.spread.size() == 0) {
                                    CheeseModBlockListener.spread.add(b2.getLocation());
                                    
                                    // Without a third argument the data value passed to
                                    // blockSpread is 0. Otherwise args[2] is parsed by stringByte.
                                    if (args.length == 2)
                                        CheeseModBlockListener.blockSpread(type, (byte) 0, 0);
                                        
                                    else CheeseModBlockListener.blockSpread(type, CheeseMod.stringByte(args[2]), 0);
                                    
                                    CheeseMod.logActivity("log_other", player.getName()+" did /block spread "+args[1] +" at "+CheeseMod.locShort(b2.getLocation()), true, true, 2);
                                }
                                
                                else player.sendMessage(ChatColor.RED+"A spread is already in progress.");
                            }
                            else player.sendMessage(ChatColor.RED+"Error: "+type+" is not a block.");
                        }
                    }
                }
                
                else if (args[0].equalsIgnoreCase("dist")) {
                
                    // Dist retraces with a longer reach of 250 blocks and replaces b for this
                    // branch only.
                    b = player.getTargetBlock(null, 250);
                    
                    // The distance is cast to int, which truncates it, so 12.9 blocks is shown as
                    // 12.
                    if (b.getType() != Material.AIR)
                        player.sendMessage(ChatColor.RED+"Distance between you and "+b.getType()+": "+(int) CheeseModPlayerListener.distance(player.getLocation(), b.getLocation())+" blocks.");
                }
                
                else if (args[0].equalsIgnoreCase("grow") && CheeseCommand.argCheck(args.length <= 2, "block tree", player)) {
                
                    // tree stays null when no name is given or when the name is not recognised.
                    // The check after the name matching reports these two cases differently.
                    TreeType tree = null;
                    
                    // With only "grow" the list of choices is printed. Then args.length is 1, so
                    // the "invalid choice" error is not shown as well.
                    if (args.length == 2) {
                    
                        // Names are matched without regard to case. "pinetree" and "sprucetree",
                        // and likewise their tall forms, map to the same TreeType.
                        if (args[1].equalsIgnoreCase("tree"))
                            tree = TreeType.TREE;
                            
                        else if (args[1].equalsIgnoreCase("bigtree"))
                            tree = TreeType.BIG_TREE;
                            
                        else if (args[1].equalsIgnoreCase("birchtree"))
                            tree = TreeType.BIRCH;
                            
                        else if (args[1].equalsIgnoreCase("sprucetree") || args[1].equalsIgnoreCase("pinetree"))
                            tree = TreeType.REDWOOD;
                            
                        else if (args[1].equalsIgnoreCase("tallsprucetree") || args[1].equalsIgnoreCase("tallpinetree"))
                            tree = TreeType.TALL_REDWOOD;
                            
                        else if (args[1].equalsIgnoreCase("redmushroom"))
                            tree = TreeType.RED_MUSHROOM;
                            
                        else if (args[1].equalsIgnoreCase("brownmushroom"))
                            tree = TreeType.BROWN_MUSHROOM;
                            
                        else if (args[1].equalsIgnoreCase("jungletree"))
                            tree = TreeType.JUNGLE;
                            
                        else if (args[1].equalsIgnoreCase("junglebush"))
                            tree = TreeType.JUNGLE_BUSH;
                            
                        else if (args[1].equalsIgnoreCase("smalljungletree"))
                            tree = TreeType.SMALL_JUNGLE;
                            
                        else if (args[1].equalsIgnoreCase("swamptree"))
                            tree = TreeType.SWAMP;
                    }
                    
                    else player.sendMessage(ChatColor.RED+"Grow Choices: tree, bigtree, birchtree, pinetree, tallpinetree, redmushroom, brownmushroom, jungletree, junglebush, smalljungletree, swamptree");
                    
                    // A tree is grown only on a solid target. An air result from the trace does
                    // nothing and sends no message.
                    if (tree != null) {
                        
                        if (b.getType() != Material.AIR) {
                            Location l = b.getLocation();
                            // The tree is rooted in the cell directly above the target block.
                            // Whether generation succeeds is not checked.
                            player.getWorld().generateTree(new Location(l.getWorld(), l.getBlockX(), l.getBlockY()+1, l.getBlockZ()), tree);
                        }
                    }
                    
                    else if (args.length > 1)
                        player.sendMessage(ChatColor.RED+"Error: '"+args[1]+"' is an invalid choice.");
                }
                
                else if (args[0].equalsIgnoreCase("sign") && CheeseCommand.argCheck(args.length > 1, "block sign", player)) {
                    
                    // bs comes from the first trace, taken before any changes. Anything but a sign
                    // ends the whole command here.
                    if (bs == null || !(bs instanceof Sign)) {
                        player.sendMessage(ChatColor.RED+"You must be looking at a sign.");
                        return;
                    }
                    
                    // The text is every argument from index 2 onward, each followed by a space.
                    // The trailing space is trimmed when stored.
                    String msg = "";
                    
                    // This reuses the shared counter i. With no text after the line selector, msg
                    // stays empty and the chosen line is cleared.
                    for (i = 2; i < args.length; i++)
                        msg += args[i]+" ";
                    
                    // Only the lines named below are changed in s. The others keep their current
                    // text.
                    String[] s = ((Sign) bs).getLines();
                    
                    boolean fail = false;
                        
                    // The second argument picks a single line, 1 to 4, or "all".
                    if (args[1].equalsIgnoreCase("1"))
                        s[0] = msg.trim();
                    
                    else if (args[1].equalsIgnoreCase("2"))
                        s[1] = msg.trim();
                    
                    else if (args[1].equalsIgnoreCase("3"))
                        s[2] = msg.trim();
                    
                    else if (args[1].equalsIgnoreCase("4"))
                        s[3] = msg.trim();
                    
                    else if (args[1].equalsIgnoreCase("all")) {
                    
                        String[] m = msg.split("::");
                        
                        s[0] = m[0].trim();
                        
                        if (m.length > 1)
                            s[1] = m[1].trim();
                        
                        if (m.length > 2)
                            s[2] = m[2].trim();
                        
                        if (m.length > 3)
                            s[3] = m[3].trim();
                    }
                    
                    else {
                        // fail stops the event and the update when the line selector is not
                        // recognised.
                        fail = true;
                        
                        player.sendMessage(ChatColor.RED+"Second argument must be 1, 2, 3, 4 or all.");
                    }
                    
                    if (!fail) {
                    
                        // The edit is sent through the plugin manager as a sign change event, as
                        // if the player had typed it. The state is written back only afterwards,
                        // and only when no listener cancelled the event.
                        SignChangeEvent sc = new SignChangeEvent(b, player, s);
                        
                        // callEvent runs every registered listener for SignChangeEvent before
                        // control returns here.
                        Bukkit.getServer().getPluginManager().callEvent(sc);
                        
                        if (!sc.isCancelled())
                            ((Sign) bs).update();
                    }
                }
                
                else if (args[0].equalsIgnoreCase("set") && CheeseCommand.argCheck(args.length == 2, "block set", player) && CheeseMod.rankPriv(player, "mod")) {
                    
                    // The type id and data value are both parsed from args[1]. The data value is
                    // narrowed to a byte when set.
                    int type = CheeseItems.itemString(args[1], false);
                    int d = CheeseItems.itemString(args[1], true);
                    
                    if (Material.getMaterial(type) != null && Material.getMaterial(type).isBlock()) {
                    
                        // The same world rules as "data" apply, but they are tested on the new id,
                        // not on the block being replaced.
                        if (cw.canPlace.size() != 0 && !cw.canPlace.contains(type) || cw.canBreak.size() != 0 && !cw.canBreak.contains(type) || cw.cantPlace.contains(type) || cw.cantBreak.contains(type))
                            player.sendMessage(ChatColor.RED+"Error: "+args[1]+" cannot be placed and/or broken in this world.");
                        
                        else {
                            // The type is set first and the data value second. The parsed data
                            // therefore replaces whatever data the new type started with.
                            b.setTypeId(type);
                            b.setData((byte) d);
                            
                            // This and the detonate and spawn logs pass 0 as the last argument to
                            // logActivity, where the other branches pass 2.
                            CheeseMod.logActivity("log_block", player.getName()+" did /block set "+args[1]+" at "+CheeseMod.locShort(b.getLocation()), true, true, 0);
                        }
                    }
                    
                    else player.sendMessage(ChatColor.RED+"Error: "+args[1]+" is not a block.");
                }
                
                else if (args[0].equalsIgnoreCase("detonate")) {
                
                    // Any player in a non-survival world can prime TNT this way. Any other block
                    // type is ignored without a message.
                    if (b.getType() == Material.TNT) {
                    
                        // The primed TNT is spawned at the block's location, its minimum corner,
                        // before the block is set to air.
                        b.getWorld().spawn(b.getLocation(), TNTPrimed.class);
                        
                        b.setType(Material.AIR);
                        
                        CheeseMod.logActivity("log_block", player.getName()+" did /block detonate at "+CheeseMod.locShort(b.getLocation()), true, true, 0);
                    }
                }
                
                else if (args[0].equalsIgnoreCase("spawn") && CheeseCommand.argCheck(args.length > 1, "block spawn", player) && CheeseMod.rankPriv(player, "mod")) {
                    
                    // Spawn needs the "mod" rank and a target that is a monster spawner. bs, from
                    // the first trace, is cast to CreatureSpawner in each case.
                    if (b.getType() == Material.MOB_SPAWNER) {
                        
                        // valid only turns false on the final else. That covers unknown names and
                        // also gated names whose rank test fails, since a false test falls through
                        // to the later cases.
                        boolean valid = true;
                        
                        // Most names match one EntityType. enderman goes through permissionCheck,
                        // while enderdragon, ghast, endercrystal and wither need admin and the
                        // fireball and witherskull names need isStaff.
                        if (args[1].equalsIgnoreCase("pig")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.PIG);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Pig Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("chicken")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.CHICKEN);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Chicken Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("cow")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.COW);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Cow Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("sheep")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SHEEP);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Sheep Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("wolf")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.WOLF);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Wolf Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("squid")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SQUID);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Squid Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("spider")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SPIDER);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Spider Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("zombie")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ZOMBIE);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Zombie Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("skeleton")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SKELETON);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Skeleton Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("creeper")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.CREEPER);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Creeper Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("slime")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SLIME);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Slime Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("pigzombie")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.PIG_ZOMBIE);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Pig Zombie Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("giant")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.GIANT);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Giant Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("silverfish")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SILVERFISH);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Silverfish Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("cavespider")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.CAVE_SPIDER);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Cave Spider Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("enderman") && CheeseCommand.permissionCheck(CheeseMod.isAdmin(player.getName()), " create enderman spawners.", player)) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ENDERMAN);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Enderman Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("mooshroom") || args[1].equalsIgnoreCase("mushroomcow")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.MUSHROOM_COW);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Mooshroom Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("snowgolem")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SNOWMAN);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Snow Golem Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("blaze")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.BLAZE);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Blaze Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("villager")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.VILLAGER);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Villager Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("magmacube")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.MAGMA_CUBE);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Magma Cube Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("ocelot")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.OCELOT);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Ocelot Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("irongolem")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.IRON_GOLEM);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Iron Golem Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("enderdragon") && CheeseMod.isAdmin(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ENDER_DRAGON);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Enderdragon Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("ghast") && CheeseMod.isAdmin(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.GHAST);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Ghast Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("boat")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.BOAT);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Boat Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("minecart")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.MINECART);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to Minecart Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("tnt")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.PRIMED_TNT);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to tnt Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("xporb")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.EXPERIENCE_ORB);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to xp orb Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("arrow")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ARROW);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to arrow Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("snowball")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SNOWBALL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to snowball Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("fireball") && CheeseMod.isStaff(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.FIREBALL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to fireball Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("smallfireball") && CheeseMod.isStaff(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.SMALL_FIREBALL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to small fireball Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("enderpearl")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ENDER_PEARL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to enderpearl Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("eyeofender")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ENDER_SIGNAL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to eye of ender Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("thrownexpbottle")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.THROWN_EXP_BOTTLE);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to thrown exp bottle Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("endercrystal") && CheeseMod.isAdmin(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.ENDER_CRYSTAL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to ender crystal Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("wither") && CheeseMod.isAdmin(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.WITHER);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to wither Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("bat")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.BAT);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to bat Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("witherskull") && CheeseMod.isStaff(player.getName())) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.WITHER_SKULL);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to wither skull Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("witch")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.WITCH);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to witch Spawner.");
                        }
                        
                        else if (args[1].equalsIgnoreCase("firework")) {
                            ((CreatureSpawner) bs).setSpawnedType(EntityType.FIREWORK);
                            
                            player.sendMessage(ChatColor.YELLOW+"Converted to firework Spawner.");
                        }
                        
                        else valid = false;
                        
                        // Each successful change is logged with the name as typed. A refusal names
                        // the type the player asked for.
                        if (valid) CheeseMod.logActivity("log_block", player.getName()+" did /block spawn "+args[1], true, true, 0);
                        else player.sendMessage(ChatColor.RED+"You cannot make a "+args[1]+" spawner.");
                    }
                    
                    else player.sendMessage(ChatColor.RED+"You have to be facing a monster spawner.");
                }
                
                else if ((args[0].equalsIgnoreCase("raise") || args[0].equalsIgnoreCase("raiseto")) && CheeseMod.rankPriv(player, "mod")) {
                    
                    // amount stays 0 when no count is given, which raise turns into 1 below.
                    int amount = 0;
                    
                    if (args.length > 1)
                        amount = CheeseMod.stringInt(args[1]);
                    
                    // raiseto takes an absolute height. Subtracting the target's y turns it into a
                    // count: "raiseto 80" on a block at y 64 gives 16.
                    if (args[0].equalsIgnoreCase("raiseto")) {
                    
                        // A raiseto height of 0 or less is left as it is. A height at or below the
                        // target gives a count of 0 or less, so the loop below does not run.
                        if (amount > 0)
                            amount -= b.getY();
                    }
                    
                    else {
                    
                        // Plain raise clamps the count to between 1 and the world's max height.
                        if (amount < 1)
                            amount = 1;
                            
                        else if (amount > player.getWorld().getMaxHeight())
                            amount = player.getWorld().getMaxHeight();
                    }
                    
                    // Type ids 0 and 8 through 11 are refused for raise. Every other id can be
                    // copied.
                    if (b.getTypeId() != 8 && b.getTypeId() != 9 && b.getTypeId() != 10 && b.getTypeId() != 11 && b.getTypeId() != 0) {
                    
                        // The log is written before the loop, with the count requested, not with
                        // the number of blocks copied.
                        CheeseMod.logActivity("log_other", player.getName()+" did /block raise "+amount+" at "+CheeseMod.locShort(b.getLocation()), true, true, 2);
                            
                        // The shared counter is reset here because the sign loop also uses it.
                        i = 0;
                            
                        // i is raised before use, so the copies go to y + 1 through y + amount.
                        // The height test stops the loop once the next cell would pass the max
                        // height.
                        while (i < amount && (player.getWorld().getMaxHeight() >= b.getY()+i)) {
                            
                            i++;
                            
                            Block b2 = b.getWorld().getBlockAt(b.getX(), b.getY()+i, b.getZ());
                            
                            // Only air is filled. The first cell that is not air ends the loop,
                            // because i is set past any count the loop can reach.
                            if (b2.getType() == Material.AIR) {
                                
                                // The type is set first and the data copied after it, so the copy
                                // keeps the target's data value, such as its colour or
                                // orientation.
                                b2.setType(b.getType());
                                
                                b2.setData(b.getData());
                            }
                            
                            else i = (short) (player.getWorld().getMaxHeight()+1);
                        }
                    }
                    
                    else player.sendMessage(ChatColor.RED+"Error: /block raise cannot be used on that block type.");
                }
                
                else if (args[0].equalsIgnoreCase("lower") && CheeseMod.rankPriv(player, "mod")) {
                    
                    // Lower reads its count the same way raise does, defaulting to 1.
                    int amount = 0;
                    
                    if (args.length > 1)
                        amount = CheeseMod.stringInt(args[1]);
                    
                    if (amount < 1)
                        amount = 1;
                        
                    // The count is capped at the world's max height, which also bounds the loop
                    // below.
                    if (amount > player.getWorld().getMaxHeight())
                        amount = player.getWorld().getMaxHeight();
                    
                    // The same ids as raise are refused, so the column above an air, water or lava
                    // target cannot be cleared this way.
                    if (b.getTypeId() != 8 && b.getTypeId() != 9 && b.getTypeId() != 10 && b.getTypeId() != 11 && b.getTypeId() != 0) {
                    
                        CheeseMod.logActivity("log_other", player.getName()+" did /block lower "+amount+" at "+CheeseMod.locShort(b.getLocation()), true, true, 2);
                        
                        // Clears up to amount blocks above the target, from y + 1 upward, while they
                        // match its type id and data. The target block itself always stays. amount = 3
                        // on a block at y 64 clears 65 to 67 if all three match.
                        for (i = 0; i < amount && (player.getWorld().getMaxHeight() >= b.getY()+i); i++) {
                            
                            Block b2 = b.getWorld().getBlockAt(b.getX(), b.getY()+i+1, b.getZ());
                            
                            // Both the type id and the data value must match. The first block that
                            // differs stops the loop, because i is set past the loop bound.
                            if (b2.getTypeId() == b.getTypeId() && b2.getData() == b.getData())
                                b2.setType(Material.AIR);
                            
                            else i = (short) (player.getWorld().getMaxHeight()+1);
                        }
                    }
                    
                    else player.sendMessage(ChatColor.RED+"Error: /block lower cannot be used on that block type.");
                }
                
                else player.sendMessage(ChatColor.RED+"Error: Invalid command /block "+args[0]);
            }
        }
    }
}
