package ka.bob.CheeseMod;

import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Jukebox;
import org.bukkit.block.Sign;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.EntityBlockFormEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Each handler looks up the CheeseWorld for the event's world on every call, so changed world
 * settings apply to the next event without re-creating the listener.
 */
public class CheeseModBlockListener implements Listener{
    
    /**
     * Source for the chance-based bonus drops in onBlockBreak.
     */
    private Random rng;
    
    List<Integer> redSigns = Arrays.asList(4,5,8);
    List<String> actionSigns = Arrays.asList("minecart","boat","lift up","lift down","lift top","warp");
    
    /**
     * Static so the static blockSpread can hand it to the scheduler; each constructor call
     * overwrites it for every instance.
     */
    static CheeseMod plugin;
    
    /**
     * Work queue shared by all blockSpread calls: addNeighbors appends block locations,
     * blockSpread reads them by index, and the list is cleared when a run reaches its last entry
     * or the list holds 50000 entries.
     */
    public static List<Location> spread = new ArrayList<Location>();
    
    public CheeseModBlockListener(CheeseMod instance){
        rng = new Random();
        plugin = instance;
    }
    
    /**
     * Returns false only inside a 20-block band of x, with both ends excluded: -1885 < x < -1865
     * for a world whose toString contains "CheeseNether", else -15010 < x < -14990. For example x
     * = -1875 in such a world gives false, while x = -1865 gives true; y and z are not considered.
     */
    public boolean validLocation(double x, World w){
        if(w.toString().contains("CheeseNether")){
            if(x > -1885 && x < -1865) return false;
        } else {
            if(x > -15010 && x < -14990) return false;
        }
        return true;
    }
    
    @EventHandler
    public void onBlockBurn(BlockBurnEvent event){
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
        if( (cw.fireSpread == 1 && event.getBlock().getType() != Material.VINE && event.getBlock().getType() != Material.LEAVES
                && event.getBlock().getType() != Material.LONG_GRASS) || cw.fireSpread > 1){
            event.setCancelled(true);
        }
    }
    
    public void onBlockPistonExtend(BlockPistonExtendEvent event){
    }
    
    /**
     * Prints the type of every block other than redstone wire that reports a redstone current
     * change.
     */
    public void onBlockRedstone(BlockRedstoneEvent event){
        if(event.getBlock().getType() != Material.REDSTONE_WIRE){
            CheeseMod.println(event.getBlock().getType()+"",true);
        }
    }
    
    @EventHandler
    public void onBlockForm(BlockFormEvent event){
        if(event.getNewState().getType() == Material.SNOW){
            if(!CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName()).snowSpread){
                event.setCancelled(true);
            } else if(event.getBlock().getY()>0) {
                int type = event.getBlock().getWorld().getBlockTypeIdAt(event.getBlock().getX(),event.getBlock().getY()-2,event.getBlock().getZ());
                if( (type == 89 || type == 11) && CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName()).snowHeat){
                    event.setCancelled(true);
                }
            }
        }
    }
    
    @EventHandler
    public void onEntityBlockForm(EntityBlockFormEvent event){
        if(event.getNewState().getType() == Material.SNOW && !CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName()).snowGolemSnow){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockSpread(BlockSpreadEvent event){
	if(event.getBlock().getType() == Material.DIRT && event.getBlock().getData() == 1){
            event.setCancelled(true);
	}
        BlockState b = event.getNewState();
        if(b.getType() == Material.FIRE){
        }
    }
   
    @EventHandler
    public void onBlockPhysics(BlockPhysicsEvent event){
        // A powered sand block has its physics update cancelled, so it stays in place while
        // powered.
        if(event.getBlock().getType() == Material.SAND && event.getBlock().isBlockPowered()){
            event.setCancelled(true);
        }
        
        // In worlds with powerNetherrack, powered netherrack lights fire on the block above and
        // sets its own data to 1 as a marker. When unpowered it removes fire above only if the
        // marker is set, so fire on unmarked netherrack is kept. Power counts either directly on
        // the netherrack or as any power level on the block below.
        if(event.getBlock().getType() == Material.NETHERRACK
                && CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName()).powerNetherrack){
            Block b = event.getBlock().getRelative(0,1,0);
            // Nothing is done when the block above is at y 0.
            if(b.getY() != 0){
                if(event.getBlock().isBlockPowered() || event.getBlock().getRelative(0,-1,0).getBlockPower() > 0){
                    if(b.getType() == Material.AIR){
                        event.getBlock().setData((byte)1);
                        b.setType(Material.FIRE);
                    } else if(event.getBlock().getData() == 0){
                        event.getBlock().setData((byte)1);
                    }
                } else {
                    // The marker is left at 1 after the fire is removed.
                    if(b.getType() == Material.FIRE && event.getBlock().getData() == 1){
                        b.setType(Material.AIR);
                    }
                }
            }
        }
        // Lit redstone lamps and portal blocks with data 1 never receive physics, which holds them
        // in their current state.
        if(event.getBlock().getType() == Material.REDSTONE_LAMP_ON || event.getBlock().getType() == Material.PORTAL){
            if(event.getBlock().getData() == 1) event.setCancelled(true);
        }
        
        if(event.getBlock().getType() == Material.MOB_SPAWNER
                && event.getBlock().getRelative(0,-1,0).getState() instanceof Sign){
            Sign sign = (Sign)event.getBlock().getRelative(0,-1,0).getState();
            if(sign.getLine(1).equalsIgnoreCase("[Safe]")) event.setCancelled(true);
        }
        if((event.getBlock().getType() == Material.WALL_SIGN || event.getBlock().getType() == Material.SIGN_POST)
                && event.getBlock().getState() instanceof Sign){
            CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
            Sign sign = (Sign)event.getBlock().getState();
            if(sign.getLine(1).equalsIgnoreCase("[Safe]")){
                event.setCancelled(true);
            } else if(!cw.survival) {
                if(!event.getBlock().isBlockIndirectlyPowered()){
                    if(sign.getLine(0).equalsIgnoreCase("[+]")){
                        sign.setLine(0,"[-]");
                        // The off action is scheduled one tick later by location and re-reads the
                        // sign then, so it sees the text written by sign.update below, and it does
                        // nothing if the block is no longer a sign.
                        final Location l = sign.getBlock().getLocation();
                        Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                            public void run() {
                                signCircuitOffRunnable(l);
                            } }, 1L);
                        sign.update();
                    }
                } else {
                    if(sign.getLine(0).equalsIgnoreCase("[-]")){
                        sign.setLine(0,"[+]");
                        signCircuit(sign,sign.getLine(1),sign.getLine(2),sign.getLine(3));
                        sign.update();
                    }
                }
            }
        }
    }
    
    @EventHandler
    public void onBlockIgnite(BlockIgniteEvent event){
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
        if(event.getPlayer()!=null){
            // canEdit is taken from the player's world while the spawn check uses the block's
            // world. The spawn area is the flat square from protectRadius with y -1, and inside it
            // only players passing rankPriv for the rank named by spawnEditGroup may ignite.
            if(!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))
                    || (protectRadius(cw.w.getSpawnLocation(),event.getBlock().getX(),-1,event.getBlock().getZ(),cw.spawnRadius)
                    && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup)))) {
                event.setCancelled(true);
            } else if(CheeseMod.isNoob(event.getPlayer().getName())){
                event.setCancelled(true);
            }
            // Only ignitions still allowed after the checks are logged, with flint and steel, fire
            // charges and all other causes worded separately.
            if(!event.isCancelled()){
                if(event.getCause() == IgniteCause.FLINT_AND_STEEL){
                    if(cw.griefLog) CheeseMod.logActivity("log_block", event.getPlayer().getName()+" used flint/steel at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                } else if(event.getCause() == IgniteCause.FIREBALL){
                    if(cw.griefLog) CheeseMod.logActivity("log_block", event.getPlayer().getName()+" used flame charge at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                } else {
                    if(cw.griefLog) CheeseMod.logActivity("log_block", event.getPlayer().getName()+" created fire at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                }
            }
        }
        if(event.getCause() == IgniteCause.LIGHTNING && !cw.lightningFire){
            event.setCancelled(true);
        }
        // fireSpread 3 also stops fire spreading to new blocks, while onBlockBurn already cancels
        // burning for every value above 1.
        if(cw.fireSpread == 3 && event.getCause() == IgniteCause.SPREAD){
            event.setCancelled(true);
        }
    }
    
    /**
     * Measures Chebyshev distance, the largest per-axis difference from l's block coordinates, and
     * ignores height when y is -1, so a block at y -1 is always measured flat. The result is true
     * only when that distance is strictly below radius, giving a square of side 2 × radius − 1.
     * For example, with spawn at x 0, z 0 and radius 10, x 9, z -3 gives 9 and is inside, while x
     * 10 gives 10 and is outside; a radius of 0 or less protects nothing.
     */
    public static boolean protectRadius(Location l, int x, int y, int z, int radius){
        int distanceFromSpawn;
        if(y==-1){
            distanceFromSpawn = Math.max( Math.abs(x - l.getBlockX()) , Math.abs(z - l.getBlockZ()) );
        } else {
            distanceFromSpawn = Math.max( Math.max( Math.abs(x - l.getBlockX()) , Math.abs(z - l.getBlockZ()) ) , Math.abs(y - l.getBlockY()) );
        }
        if(distanceFromSpawn < radius) return true;
        return false;
    }
    
    /**
     * Uses Euclidean distance rounded down, flat when y is -1 and in 3D otherwise. Without hollow
     * it is true when that distance is below radius; with hollow it is true only on the shell
     * where the rounded distance equals radius − 1. For example, with radius 5 flat, offset (3, 3)
     * has distance 4.24, rounded to 4, so it is inside and also on the shell; offset (3, 4) rounds
     * to 5 and is outside both.
     */
    public static boolean protectRadius2(Location l, int x, int y, int z, int radius, boolean hollow){
        int distanceFromSpawn = 0;
        if(y==-1){
            distanceFromSpawn = (int)Math.floor(Point2D.distance(x,z,l.getBlockX(),l.getBlockZ()));
        } else {
            int d1 = Math.abs(x - l.getBlockX());
            int d2 = Math.abs(y - l.getBlockY());
            int d3 = Math.abs(z - l.getBlockZ());
            d1*=d1;
            d2*=d2;
            d3*=d3;
            distanceFromSpawn = (int)Math.floor(Math.sqrt(d1+d2+d3));
        }
        if(hollow){
            if(distanceFromSpawn == radius-1) return true;
            return false;
        } else if(distanceFromSpawn < radius){
            return true;
        }
        return false;
    }

    @EventHandler
    public void onHangingPlace(HangingPlaceEvent event){
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
        if(!CheeseMod.privCheck(event.getPlayer(), cw.canEdit(event.getPlayer()),"place hanging items")
                || (protectRadius(cw.w.getSpawnLocation(),event.getBlock().getX(),-1,event.getBlock().getZ(),cw.spawnRadius)
                && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup),"edit the spawn"))) {
            event.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event){
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
        if(!CheeseMod.privCheck(event.getPlayer(), cw.canEdit(event.getPlayer()),"edit this world")
                || (protectRadius(cw.w.getSpawnLocation(),event.getBlock().getX(),-1,event.getBlock().getZ(),cw.spawnRadius)
                && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup),"edit the spawn"))) {
            event.setCancelled(true);
        }
        // A non-empty canPlace list is a whitelist of type ids and makes cantPlace ignored; only
        // when canPlace is empty is cantPlace used as a blacklist.
        if(cw.canPlace.size() > 0){
            if(!cw.canPlace.contains(event.getBlock().getTypeId())){
                if(!event.isCancelled()) event.setCancelled(true);
            }
        } else {
            if(cw.cantPlace.contains(event.getBlock().getTypeId())){
                if(!event.isCancelled()) event.setCancelled(true);
            }
        }
        
        if(event.getBlockAgainst().getState() instanceof Sign){
            event.setCancelled(event.isCancelled() || actionSign(((Sign)event.getBlockAgainst().getState()).getLine(1)));
        }
        
        if(!event.isCancelled() && event.canBuild()){
            // Bedrock placements are logged, with both logActivity flags set only for non-staff
            // players.
            if(event.getBlock().getType() == Material.BEDROCK && cw.griefLog){
                CheeseMod.logActivity("log_block", event.getPlayer().getName()+" placed BEDROCK at "+CheeseMod.locShort(event.getBlock().getLocation()),
                        !CheeseMod.isStaff(event.getPlayer()),!CheeseMod.isStaff(event.getPlayer()),0);
            }
            if(event.getBlock().getType() == Material.CHEST || event.getBlock().getType() == Material.TRAPPED_CHEST){
                Block b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX()-1, event.getBlock().getY(), event.getBlock().getZ());
                if(b.getType() != event.getBlock().getType()){
                    b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX()+1, event.getBlock().getY(), event.getBlock().getZ());
                }
                if(b.getType() != event.getBlock().getType()){
                    b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX(), event.getBlock().getY(), event.getBlock().getZ()-1);
                }
                if(b.getType() != event.getBlock().getType()){
                    b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX(), event.getBlock().getY(), event.getBlock().getZ()+1);
                }
                if(b.getType() == event.getBlock().getType()){
                    // The sign is looked for directly under the matched neighbour, not under the
                    // new chest.
                    b = event.getBlock().getWorld().getBlockAt(b.getX(), b.getY()-1, b.getZ());
                    if(b.getState() instanceof Sign){
                        if(
                                ((Sign)b.getState()).getLine(1).equalsIgnoreCase("[Safe]")
                                && !CheeseMod.isStaff(event.getPlayer()) && (
                                        (
                                        event.getPlayer().getName().length() > 15
                                        && (
                                        !event.getPlayer().getName().startsWith(((Sign)b.getState()).getLine(0))
                                        || ((Sign)b.getState()).getLine(0).length() < 15
                                        ) && (
                                        !event.getPlayer().getName().startsWith(((Sign)b.getState()).getLine(2))
                                        || ((Sign)b.getState()).getLine(2).length() < 15
                                        ) && (
                                        !event.getPlayer().getName().startsWith(((Sign)b.getState()).getLine(3))
                                        || ((Sign)b.getState()).getLine(3).length() < 15
                                        )
                                        )
                                        || (event.getPlayer().getName().length() <= 15 && (
                                        !((Sign)b.getState()).getLine(0).equalsIgnoreCase(event.getPlayer().getName())
                                        && !((Sign)b.getState()).getLine(2).equalsIgnoreCase(event.getPlayer().getName())
                                        && !((Sign)b.getState()).getLine(3).equalsIgnoreCase(event.getPlayer().getName())
                                        ) )
                                        )
                        )
                        {
                            event.getPlayer().sendMessage(ChatColor.RED+"You don't have permission to connect to that chest.");
                            event.setCancelled(true);
                        }
                    }
                }
            }
            // TNT and lava are refused for players for whom CheeseMod.isNoob is true and otherwise
            // logged when griefLog is on. Water is refused for non-admins in any world whose name
            // contains "_nether", judged by the player's world.
            if(event.getBlock().getType() == Material.TNT){
                if(CheeseMod.isNoob(event.getPlayer().getName())){
                    event.setCancelled(true);
                } else if(cw.griefLog) {
                    CheeseMod.logActivity("log_block", event.getPlayer().getName()+" placed TNT at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                }
            } else if(event.getBlock().getType() == Material.STATIONARY_WATER || event.getBlock().getType() == Material.WATER){
                if(!CheeseMod.isAdmin(event.getPlayer().getName()) && event.getPlayer().getWorld().getName().contains("_nether")) event.setCancelled(true);
            } else if(event.getBlock().getType() == Material.LAVA || event.getBlock().getType() == Material.STATIONARY_LAVA){
                if(CheeseMod.isNoob(event.getPlayer().getName())){
                    event.setCancelled(true);
                } else if(cw.griefLog) {
                    CheeseMod.logActivity("log_block", event.getPlayer().getName()+" placed LAVA at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                }
            }
        }
    }
    
    @EventHandler
    public void onBlockDamage(BlockDamageEvent event){
        if(event.getPlayer().getInventory().getHelmet() != null
                && (
                CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName()).instabreak
                || event.getPlayer().getInventory().getHelmet().getType() == Material.BEDROCK
                || event.getPlayer().getInventory().getHelmet().getType() == Material.DIAMOND_PICKAXE
                )
                && !CheeseMod.interactBlock(event.getBlock().getTypeId(),0)
                && (event.getBlock().getType() != Material.BEDROCK || CheeseMod.isStaff(event.getPlayer()))){
            event.setInstaBreak(true);
        }
    }
    
    @EventHandler
    public void onBlockFade(BlockFadeEvent event){
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getBlock().getWorld().getName());
        if(event.getBlock().getType() == Material.SNOW || event.getBlock().getType() == Material.ICE){
            if(!cw.coldMelt){
                event.setCancelled(true);
            }
        } else if(event.getBlock().getType() == Material.GRASS && event.getBlock().getData() == 1) {
            event.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        
        CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
        
        if(!CheeseMod.privCheck(event.getPlayer(), cw.canEdit(event.getPlayer()),"edit this world")
                || (protectRadius(cw.w.getSpawnLocation(),event.getBlock().getX(),-1,event.getBlock().getZ(),cw.spawnRadius)
                && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup),"edit the spawn"))) {
            event.setCancelled(true);
        }
        if(cw.canBreak.size() > 0){
            if(!cw.canBreak.contains(event.getBlock().getTypeId())){
                if(!event.isCancelled()) event.setCancelled(true);
            }
        } else {
            if(cw.cantBreak.contains(event.getBlock().getTypeId())){
                if(!event.isCancelled()) event.setCancelled(true);
            }
        }
        if(event.getBlock().getType() == Material.COMMAND && !event.getPlayer().isOp()){
            event.setCancelled(true);
        }
        
        if(!event.isCancelled()){
            
            // Remove ice without leaving water behind
            if(event.getBlock().getType() == Material.ICE && !cw.iceBreakWater){
                // Cancelling stops the normal break and setting air removes the block, so neither
                // water nor a drop appears. Because the event is now cancelled, the break is also
                // not logged at the end.
                event.setCancelled(true);
                event.getBlock().setType(Material.AIR);
            }

            // Silverfish spawn at the block centre before the "[Safe]" checks below, so they also
            // appear when those checks later cancel the break.
            if(cw.silverfishBlocks.contains(event.getBlock().getTypeId())){
                Location l = event.getBlock().getLocation();
                l.getWorld().spawnEntity(new Location(l.getWorld(),l.getBlockX()+0.5,l.getBlockY(),l.getBlockZ()+0.5),EntityType.SILVERFISH);
            }
            
            // Bonus drops outside creative and instabreak worlds
            if(!cw.instabreak && !(event.getPlayer().getGameMode()== GameMode.CREATIVE)){
                // Each roll succeeds one time in five, since nextInt(5) < 1 only for 0. Lapis ore
                // adds an extra ink sack with damage 4 at the block's corner, and snow adds an
                // extra snowball dropped with dropItemNaturally; the normal drops still happen.
                if(event.getBlock().getType() == Material.LAPIS_ORE){
                    if(rng.nextInt(5)<1){
                        Location locy = new Location(event.getBlock().getWorld(),event.getBlock().getX(),event.getBlock().getY(),event.getBlock().getZ(),0f,0f);
                        event.getBlock().getWorld().dropItem(locy,new ItemStack(Material.INK_SACK,1, (short)4));
                    }
                } else if(event.getBlock().getType() == Material.SNOW){
                    if(rng.nextInt(5)<1){
                        Location locy = new Location(event.getBlock().getWorld(),event.getBlock().getX(),event.getBlock().getY(),event.getBlock().getZ(),0f,0f);
                        event.getBlock().getWorld().dropItemNaturally(locy,new ItemStack(Material.SNOW_BALL,1));
                    }
                }
                // Leaves with data 3 or 11 drop an extra sapling of data 3 when nextInt(100)
                // returns 5, a one in 100 chance.
                if(event.getBlock().getType() == Material.LEAVES && (event.getBlock().getData() == 3 || event.getBlock().getData() == 11)){
                    if(rng.nextInt(100) == 5){
                        event.getBlock().getWorld().dropItemNaturally(new Location(event.getBlock().getWorld(),event.getBlock().getX(),event.getBlock().getY(),event.getBlock().getZ(),0f,0f),new ItemStack(Material.SAPLING,1,(short)3));
                    }
                }
            }
            // These containers and work blocks, when standing on a "[Safe]" sign, can be broken
            // only by staff or by players named on it, matched as in onBlockPlace.
            if(event.getBlock().getType() == Material.CHEST || event.getBlock().getType() == Material.TRAPPED_CHEST
                    || event.getBlock().getType() == Material.JUKEBOX
                    || event.getBlock().getType() == Material.FURNACE
                    || event.getBlock().getType() == Material.BURNING_FURNACE
                    || event.getBlock().getType() == Material.DISPENSER
                    || event.getBlock().getType() == Material.DROPPER
                    || event.getBlock().getType() == Material.HOPPER
                    || event.getBlock().getType() == Material.BREWING_STAND
                    || event.getBlock().getType() == Material.ANVIL
                    || event.getBlock().getType() == Material.ENCHANTMENT_TABLE){
                Block b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX(), event.getBlock().getY()-1, event.getBlock().getZ());
                // A hopper with data 0 and no sign directly below is checked against the block two
                // below instead.
                if(event.getBlock().getType() == Material.HOPPER && event.getBlock().getData() == 0
                        && b.getType() != Material.SIGN_POST && b.getType() != Material.WALL_SIGN){
                    b = event.getBlock().getWorld().getBlockAt(event.getBlock().getX(), event.getBlock().getY()-2, event.getBlock().getZ());
                }
                if(b.getType() == Material.SIGN_POST || b.getType() == Material.WALL_SIGN){
                    Sign s = (Sign)b.getState();
                    if(
                            s.getLine(1).equalsIgnoreCase("[Safe]") && (
                            (
                            event.getPlayer().getName().length() > 15
                            && (
                            !event.getPlayer().getName().startsWith(s.getLine(0))
                            || s.getLine(0).length() < 15
                            ) && (
                            !event.getPlayer().getName().startsWith(s.getLine(2))
                            || s.getLine(2).length() < 15
                            ) && (
                            !event.getPlayer().getName().startsWith(s.getLine(3))
                            || s.getLine(3).length() < 15
                            )
                            ) || (
                            event.getPlayer().getName().length() <= 15
                            && !s.getLine(0).equalsIgnoreCase(event.getPlayer().getName())
                            && !s.getLine(2).equalsIgnoreCase(event.getPlayer().getName())
                            && !s.getLine(3).equalsIgnoreCase(event.getPlayer().getName())
                            )
                            ) && !CheeseMod.isStaff(event.getPlayer())
                            ){
                        event.setCancelled(true);
                    }
                }
            }
            // A "[Safe]" sign itself can be broken only by staff or a player it names, so others
            // cannot remove the sign that guards a container.
            if(event.getBlock().getType() == Material.SIGN_POST || event.getBlock().getType() == Material.WALL_SIGN){
                Sign s = (Sign)event.getBlock().getState();
                if(
                        (
                        s.getLine(1).equalsIgnoreCase("[Safe]") && (
                        (
                        event.getPlayer().getName().length() > 15
                        && (
                        !event.getPlayer().getName().startsWith(s.getLine(0))
                        || s.getLine(0).length() < 15
                        ) && (
                        !event.getPlayer().getName().startsWith(s.getLine(2))
                        || s.getLine(2).length() < 15
                        ) && (
                        !event.getPlayer().getName().startsWith(s.getLine(3))
                        || s.getLine(3).length() < 15
                        )
                        ) || (
                        event.getPlayer().getName().length() <= 15
                        && !s.getLine(0).equalsIgnoreCase(event.getPlayer().getName())
                        && !s.getLine(2).equalsIgnoreCase(event.getPlayer().getName())
                        && !s.getLine(3).equalsIgnoreCase(event.getPlayer().getName())
                        )
                        )
                        )
                        && !CheeseMod.isStaff(event.getPlayer())
                        ){
                    event.setCancelled(true);
                }
            }
            // griefLog must be on, and the blockLog property sets the detail: "full" logs every
            // break, "medium" logs all but low ids and a fixed list of types, "off" logs nothing,
            // and any other value logs only a short list of ids, with both flags set.
            if(!event.isCancelled()){
                if(cw.griefLog){
                    if(CheeseMod.getProperty("blockLog").equalsIgnoreCase("full") || CheeseMod.getProperty("blockLog").equalsIgnoreCase("medium")){
                        if(CheeseMod.getProperty("blockLog").equalsIgnoreCase("full"))
                            CheeseMod.logActivity("log_block", event.getPlayer().getName()+" BROKE "+CheeseItems.fancyItemName(
                                new ItemStack(event.getBlock().getTypeId(),1,event.getBlock().getData()))+" at "+CheeseMod.locShort(event.getBlock().getLocation()),false,false,0);
                        else {
                            // "medium" skips ids below 5, the listed ids, ids 37 to 40, and id 87
                            // in nether-environment worlds. For example id 3 is skipped while id 5
                            // is logged.
                            if( event.getBlock().getTypeId() >= 5 && event.getBlock().getTypeId() != 12
                                    && event.getBlock().getTypeId() != 13 && event.getBlock().getTypeId() != 16
                                    && event.getBlock().getTypeId() != 17 && event.getBlock().getTypeId() != 18
                                    && event.getBlock().getTypeId() != 31 && event.getBlock().getTypeId() != 32
                                    && (event.getBlock().getTypeId() < 37 || event.getBlock().getTypeId() > 40)
                                    && event.getBlock().getTypeId() != 78 && event.getBlock().getTypeId() != 83
                                    && event.getBlock().getTypeId() != 51 && !(cw.env == World.Environment.NETHER && event.getBlock().getTypeId() == 87)
                                            ){
                                CheeseMod.logActivity("log_block", event.getPlayer().getName()+" BROKE "+CheeseItems.fancyItemName(
                                        new ItemStack(event.getBlock().getTypeId(),1,event.getBlock().getData()))+" at "+CheeseMod.locShort(event.getBlock().getLocation()),false,false,0);
                            }
                        }
                    } else if(!CheeseMod.getProperty("blockLog").equalsIgnoreCase("off")) {
                        if( event.getBlock().getTypeId() == 20
                                || event.getBlock().getTypeId() == 27 || event.getBlock().getTypeId() == 41
                                || event.getBlock().getTypeId() == 57 || event.getBlock().getTypeId() == 54
                                ){
                            CheeseMod.logActivity("log_block", event.getPlayer().getName()+" BROKE "+CheeseItems.fancyItemName(
                                new ItemStack(event.getBlock().getTypeId(),1,event.getBlock().getData()))+" at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,0);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event){
        event.setLine(0,CheeseMod.bbcode(event.getLine(0)));
        event.setLine(1,CheeseMod.bbcode(event.getLine(1)));
        event.setLine(2,CheeseMod.bbcode(event.getLine(2)));
        event.setLine(3,CheeseMod.bbcode(event.getLine(3)));
        
        if(event.getLine(1).equalsIgnoreCase("[Safe]")){
            event.setLine(0,event.getPlayer().getName());
        } else if(event.getLine(1).equalsIgnoreCase("[Realm]")){
            if(!CheeseMod.isStaff(event.getPlayer())){
                event.getPlayer().sendMessage(ChatColor.RED+"Only staff can create realm signs.");
                event.getBlock().breakNaturally();
                event.setCancelled(true);
            }
        } else if(event.getLine(0).equalsIgnoreCase("[+]") || event.getLine(0).equalsIgnoreCase("[-]")){
            // The sign number comes from line 1 before any "-", with "S" removed in either case, as
            // signCircuit reads it. For example, "S4" or "s4-1" gives 4, which is in redSigns and so
            // limited to staff.
            int s = CheeseMod.stringInt(event.getLine(1).split("-")[0].toUpperCase().replace("S",""));
            if(!CheeseMod.isStaff(event.getPlayer()) && redSigns.contains(s)){
                event.getPlayer().sendMessage(ChatColor.RED+"Only staff can create S"+s+" signs.");
                event.getBlock().breakNaturally();
                event.setCancelled(true);
            } else if(s==0){
                String[] ssplit = event.getLine(3).split("-");
                int ss = CheeseMod.stringShort(ssplit[0]);
                int ss2 = 0;
                boolean valid = true;
                if(ssplit.length > 2)
                    ss2 = CheeseMod.stringShort(ssplit[2]);
                if((ss > 0 && ss < 6) || ss == 85 || CheeseItems.isAllowed(ss, 0, event.getPlayer())){}
                else valid = false;
                if((ss2 > 0 && ss2 < 6) || ss2 == 85 || CheeseItems.isAllowed(ss2, 0, event.getPlayer())){}
                else valid = false;
                if(!valid){
                    event.getPlayer().sendMessage(ChatColor.RED+"Invalid block type for S0 sign.");
                    event.getBlock().breakNaturally();
                    event.setCancelled(true);
                }
            } else if(s==15 && CheeseCommand.mobPerm(event.getPlayer(),event.getLine(2))==0){
                event.getPlayer().sendMessage(ChatColor.RED+"You do not have permission to spawn "+event.getLine(2)+".");
                event.getBlock().breakNaturally();
                event.setCancelled(true);
            }
        }
        
        // Lines are joined with single spaces and trimmed, so an all-blank sign gives an empty
        // string and is not logged in the player branch.
        String trim = (event.getLine(0) + " " + event.getLine(1) + " " + event.getLine(2) + " " + event.getLine(3)).trim();
        // With no player the text is logged whatever the cancellation state and the world's
        // griefLog setting.
        if(event.getPlayer() == null)
            CheeseMod.logActivity("log_other", event.getPlayer()+" set sign text: "+ChatColor.stripColor(trim)+" at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,2);
        else if(trim.length()>0 && !event.isCancelled() && CheeseMod.getCheeseWorld(event.getBlock().getLocation().getWorld().getName()).griefLog){
            CheeseMod.logActivity("log_other", event.getPlayer().getName()+" set sign text: "
                    +ChatColor.stripColor(trim)+" at "+CheeseMod.locShort(event.getBlock().getLocation()),true,true,2);
        }
        
    }
    
    
    /**
     * Reads the block at loc when the scheduled tick runs, so the sign's lines at that moment are
     * used.
     */
    public void signCircuitOffRunnable(Location loc){
        if(loc.getBlock().getState() instanceof Sign){
            Sign sign = (Sign)loc.getBlock().getState();
            signCircuitOff(sign,sign.getLine(1),sign.getLine(2),sign.getLine(3));
        }
    }
    
    /**
     * Undoes signCircuit for S0, S1 and S14 only; other sign types have no off action. line has
     * the form "S<n>-<axis>-<option>": axis 0 offsets the target vertically by line2, 1 along x
     * and 2 along z, and any other axis finds no target.
     */
    public void signCircuitOff(Sign sign, String line, String line2, String line3){
        String[] split = line.split("-");
        int l2 = 0;
        if(split.length > 1) l2 = CheeseMod.stringInt(split[1]);
        if(split[0].equalsIgnoreCase("S0")) {
            short s = CheeseMod.stringShort(line2);
            // Offsets from -10 to 10 are allowed on any axis, widened to -50 to 50 on the vertical
            // axis. For example "S0-1" with line2 "7" targets x+7, while line2 "30" is ignored
            // with "S0-1" but accepted with "S0".
            if((s<11 && s>-11) || (l2 == 0 && s<51 && s>-51)){
            // When turning off, field 0 is the id to look for, field 2 the id written back and
            // field 3 its data. With line3 "4-0-0", a block of id 4 or snow becomes id 0; data 0
            // is not written.
            String[] ssplit = line3.split("-");
            short s2 = CheeseMod.stringShort(ssplit[0]);
            short s3 = 0;
            byte b2 = 0;
            if(ssplit.length > 2){
                s3 = CheeseMod.stringShort(ssplit[2]);
                if(ssplit.length > 3) b2 = CheeseMod.stringByte(ssplit[3]);
            }
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && (b.getTypeId() == s2 || b.getType() == Material.SNOW)){
                b.setTypeId(s3);
                if(b2 != 0)
                    b.setData(b2);
            }
            }
        } else if(split[0].equalsIgnoreCase("S1")) {
            short s = CheeseMod.stringShort(line2);
            if((s<11 && s>-11) || (l2 == 0 && s<51 && s>-51)){
            int l3 = 0;
            if(split.length > 2) l3 = CheeseMod.stringInt(split[2]);
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && (b.getType() == Material.REDSTONE_TORCH_OFF || b.getType() == Material.REDSTONE_TORCH_ON || b.getType() == Material.SNOW)){
                // The target must be a redstone torch, lit or not, or snow, and becomes redstone
                // wire. With option 1 after the axis, the change happens only when world time is
                // above 12000, and the state update runs either way.
                if(l3 != 1 || b.getWorld().getTime() > 12000) b.setType(Material.REDSTONE_WIRE);
                b.getState().update();
            }   
            }
        } else if(split[0].equalsIgnoreCase("S14")) {
            short s = CheeseMod.stringShort(line2);
            if((s<11 && s>-11)){
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            // S14 off stops the jukebox at the target from playing.
            if(b != null && b.getType() == Material.JUKEBOX){
                Jukebox jb = (Jukebox)b.getState();
                jb.setPlaying(null);
            }
            }
        }
    }
    
    /**
     * For example "[Lift Up]" becomes "lift up", which is in actionSigns, so the result is true;
     * empty text gives false.
     */
    public boolean actionSign(String s){
        s = s.replace("[","").replace("]","").toLowerCase().trim();
        if(actionSigns.contains(s)) return true;
        return false;
    }
    
    /**
     * Looks the player up by name when the scheduled task runs, then teleports them.
     */
    public void playerWarp(String n, Location l){
        Bukkit.getServer().getPlayer(n).teleport(l);
    }
    
    public void signCircuit(Sign sign, String line, String line2, String line3){
        String[] split = line.split("-");
        int l2 = 0;
        if(split.length > 1) l2 = CheeseMod.stringInt(split[1]);
        if(split[0].equalsIgnoreCase("S0")) {
            short s = CheeseMod.stringShort(line2);
            if((s<11 && s>-11) || (l2 == 0 && s<51 && s>-51)){
            // When turning on, field 0 is the id to place, field 1 its data and field 2 the id
            // that may be replaced; air and snow can always be replaced. With "4-0-0", air becomes
            // id 4, which signCircuitOff later turns back to 0. Data 0 is not written.
            String[] ssplit = line3.split("-");
            short s2 = CheeseMod.stringShort(ssplit[0]);
            byte d = 0;
            short s3 = 0;
            if(ssplit.length > 1){
                d = CheeseMod.stringByte(ssplit[1]);
                if(ssplit.length > 2) s3 = CheeseMod.stringShort(ssplit[2]);
            }
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && (b.getTypeId() == s3 || b.getType() == Material.AIR || b.getType() == Material.SNOW)){
                b.setTypeId(s2);
                if(d != 0)
                    b.setData(d);
            }
            }
        } else if(split[0].equalsIgnoreCase("S1")) {
            short s = CheeseMod.stringShort(line2);
            if((s<11 && s>-11) || (l2 == 0 && s<51 && s>-51)){
            int l3 = 0;
            if(split.length > 2) l3 = CheeseMod.stringInt(split[2]);
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && (b.getType() == Material.REDSTONE_WIRE || b.getType() == Material.SNOW)){
                // Wire or snow at the target becomes a lit redstone torch; with option 1 this
                // happens only when world time is at most 12000, the mirror of the off rule.
                if(l3 != 1 || b.getWorld().getTime() <= 12000) b.setType(Material.REDSTONE_TORCH_ON);
                b.getState().update();
            }
            }
        } else if(split[0].equalsIgnoreCase("S2")) {
            
        } else if(split[0].equalsIgnoreCase("S3")) {
            
        } else if(split[0].equalsIgnoreCase("S4")) {
            short s = CheeseMod.stringShort(line2);
            if(s<10 && s>0){
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX(),sign.getY()+1,sign.getZ()),EntityType.SNOWBALL);
            List<Entity> l = themob.getNearbyEntities(1, s, 1);
            themob.remove();
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof LivingEntity){
                    if(e instanceof Player){
                        final Location loc = sign.getWorld().getSpawnLocation();
                        final String n = ((Player)e).getName();
                        Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                            public void run() {
                                playerWarp(n, loc);
                            } }, 1L);
                    } else ((LivingEntity)e).teleport(sign.getWorld().getSpawnLocation());
                }
            }
            }
        } else if(split[0].equalsIgnoreCase("S5")) {
            short s = CheeseMod.stringShort(line3);
            if(s<10 && s>0){
            final Location loc = CheeseCommand.getLocation(line2,sign.getWorld(),null);
            if(loc != null){
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),EntityType.SNOWBALL);
            List<Entity> l = themob.getNearbyEntities(0.7, s, 0.7);
            themob.remove();
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof LivingEntity){
                    if(e instanceof Player){
                        final String n = ((Player)e).getName();
                        if(CheeseMod.rankPriv((Player)e, CheeseCommand.getLocationPriv(line2,sign.getWorld()))){
                            Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                                public void run() {
                                    playerWarp(n, loc);
                                } }, 1L);
                        }
                    } else ((LivingEntity)e).teleport(loc);
                }
            }
            }
            }
        } else if(split[0].equalsIgnoreCase("S6")) {
            // S6 works like S4 but moves only players, with no rank check.
            short s = CheeseMod.stringShort(line2);
            if(s<10 && s>0){
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX(),sign.getY()+1,sign.getZ()),EntityType.SNOWBALL);
            List<Entity> l = themob.getNearbyEntities(1, s, 1);
            themob.remove();
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof Player){
                    final Location loc = sign.getWorld().getSpawnLocation();
                    final String n = ((Player)e).getName();
                    Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                        public void run() {
                            playerWarp(n, loc);
                        } }, 1L);
                }
            }
            }
        } else if(split[0].equalsIgnoreCase("S7")) {
            // S7 works like S5 but moves only players.
            short s = CheeseMod.stringShort(line3);
            if(s<10 && s>0){
            final Location loc = CheeseCommand.getLocation(line2,sign.getWorld(),null);
            if(loc != null){
            // This probe stays alive until after the loop and is removed there. getNearbyEntities
            // does not include the probe itself.
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),EntityType.CHICKEN);
            List<Entity> l = themob.getNearbyEntities(0.7, s, 0.7);
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof Player){
                    final String n = ((Player)e).getName();
                    if(CheeseMod.rankPriv((Player)e, CheeseCommand.getLocationPriv(line2,sign.getWorld()))){
                        Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                            public void run() {
                                playerWarp(n, loc);
                            } }, 1L);
                    }
                }
            }
            themob.remove();
            }
            }
        } else if(split[0].equalsIgnoreCase("S8")) {
            short s = CheeseMod.stringShort(line3);
            Location loc = null;
            if(s<10 && s>0){
            List<Player> targets = CheeseMod.matchPlayer(sign.getLine(2));
            if(targets.size()==1){
                Player target = targets.get(0);
                if(target.getWorld() == sign.getWorld()) loc = target.getLocation();
            }
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),EntityType.CHICKEN);
            List<Entity> l = themob.getNearbyEntities(0.7, s, 0.7);
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof LivingEntity){
                    if(e instanceof Tameable){
                        if(!((Tameable)e).isTamed()) {
                            if(loc != null) ((LivingEntity)e).teleport(loc);
                            else ((LivingEntity)e).remove();
                        }
                    } else {
                        if(loc != null) ((LivingEntity)e).teleport(loc);
                        else if(!(e instanceof Player)) ((LivingEntity)e).remove();
                        else ((Player)e).sendMessage(ChatColor.RED+sign.getLine(2)+" can't be warped to right now.");
                    }
                }
                
            }
            themob.remove();
            }
        } else if(split[0].equalsIgnoreCase("S9")) {
            short s = CheeseMod.stringShort(line2);
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && b.getState() instanceof Sign){
                Sign sb = (Sign)b.getState();
                String t3;
                short t1 = (short)((b.getWorld().getTime() % 1000) * 60 / 1000);
                if(t1<10) t3 = "0"+t1;
                else t3 = t1+"";
                int t2 = (int) Math.floor(b.getWorld().getTime() / 1000 + 6);
                if(t2>24) t2 -= 24;
                if(t2==12) sb.setLine(1,"12:"+t3+" PM");
                else if(t2>12 && t2 < 24) sb.setLine(1,(t2-12)+":"+t3+" PM");
                else if(t2==24) sb.setLine(1,"12:"+t3+" AM");
                else sb.setLine(1,t2+":"+t3+" AM");
                sb.update();
            }
        } else if(split[0].equalsIgnoreCase("S10")) {
            short s = CheeseMod.stringShort(line2);
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && b.getState() instanceof Sign){
                Sign sb = (Sign)b.getState();
                // S10 writes the server's real clock time, formatted "h:mm a" in the default
                // locale.
                sb.setLine(1,new SimpleDateFormat("h:mm a").format(Calendar.getInstance().getTime()));
                sb.update();
            }
        } else if(split[0].equalsIgnoreCase("S11")) {
            short s = CheeseMod.stringShort(line2);
            long s2 = CheeseMod.stringLong(line3);
            if(s2 == 0) s2 = 1;
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && b.getState() instanceof Sign){
                Sign sb = (Sign)b.getState();
                sb.setLine(1,(CheeseMod.stringLong(sb.getLine(1)) + s2)+"");
                sb.update();
            }
        } else if(split[0].equalsIgnoreCase("S12")) {
            short s = CheeseMod.stringShort(line2);
            short s2 = CheeseMod.stringShort(line3);
            if(s2 == 0) s2 = 1;
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && b.getState() instanceof Sign){
                String m = CheeseMod.implode(((Sign)b.getState()).getLines(),"");
                if(m.trim().length() > 0){
                    Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),EntityType.CHICKEN);
                    List<Entity> l = themob.getNearbyEntities(0.7, s2, 0.7);
                    Iterator<Entity> it = l.iterator();
                    while(it.hasNext()){
                        Object e = it.next();
                        if(e instanceof Player){
                            ((Player)e).sendMessage(ChatColor.YELLOW+"[Sign] "+ChatColor.WHITE+m);
                        }
                    }
                    themob.remove();
                }
            }
        } else if(split[0].equalsIgnoreCase("S13")) {
            short s = CheeseMod.stringShort(line2);
            if(s > 30) s = 30;
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY(),sign.getZ()+0.5),EntityType.CHICKEN);
            List<Entity> l = themob.getNearbyEntities(s, s, s);
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof Item || e instanceof Arrow || e instanceof TNTPrimed){
                    ((Entity)e).remove();
                }
            }
            themob.remove();
        } else if(split[0].equalsIgnoreCase("S14")) {
            short s = CheeseMod.stringShort(line2);
            if((s<11 && s>-11)){
            Block b = null;
            if(l2 == 0)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY()+s,sign.getZ()));
            else if(l2 == 1)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX()+s,sign.getY(),sign.getZ()));
            else if(l2 == 2)
                b = sign.getWorld().getBlockAt(new Location(sign.getWorld(),sign.getX(),sign.getY(),sign.getZ()+s));
            if(b != null && b.getType() == Material.JUKEBOX){
            }
            }
        } else if(split[0].equalsIgnoreCase("S15")) { // Spawn mounted mob
            short s = CheeseMod.stringShort(line3);
            if(s<10 && s>0){
            EntityType c = CheeseCommand.mobType(line2);
            if(c != null){
            Entity themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),EntityType.CHICKEN);
            List<Entity> l = themob.getNearbyEntities(0.7, s, 0.7);
            themob.remove();
            Iterator<Entity> it = l.iterator();
            while(it.hasNext()){
                Object e = it.next();
                if(e instanceof Minecart && !(e instanceof StorageMinecart) && !(e instanceof PoweredMinecart) && ((Minecart)e).getPassenger() == null){
                    themob = sign.getWorld().spawnEntity(new Location(sign.getWorld(),sign.getX()+0.5,sign.getY()+1,sign.getZ()+0.5),c);
                    ((Minecart)e).setPassenger(themob);
                }
            }
            }
            }
        } else if(split[0].equalsIgnoreCase("S16")) { // effects
            Location ll = sign.getBlock().getLocation();
            short s = CheeseMod.stringShort(line2);
            ll.setY(ll.getY()+s);
            if(l2 == 0)
                sign.getWorld().strikeLightningEffect(ll);
            else if(l2 == 1){
                sign.getWorld().createExplosion(ll, 0);
            } else if(l2 == 2){
                short s2 = CheeseMod.stringShort(line3);
                int l3 = 0;
                if(split.length > 2) l3 = CheeseMod.stringInt(split[2]);
                if(s<100){
                    if(l3 == 0)
                        ll.getWorld().playEffect(ll, Effect.CLICK1, s2);
                    else if(l3 == 1)
                        ll.getWorld().playEffect(ll, Effect.CLICK2, s2);
                    else if(l3 == 2)
                        ll.getWorld().playEffect(ll, Effect.BLAZE_SHOOT, s2);
                    else if(l3 == 3)
                        ll.getWorld().playEffect(ll, Effect.BOW_FIRE, s2);
                    else if(l3 == 4)
                        ll.getWorld().playEffect(ll, Effect.DOOR_TOGGLE, s2);
                    else if(l3 == 5)
                        ll.getWorld().playEffect(ll, Effect.EXTINGUISH, s2);
                    else if(l3 == 6)
                        ll.getWorld().playEffect(ll, Effect.GHAST_SHOOT, s2);
                    else if(l3 == 7)
                        ll.getWorld().playEffect(ll, Effect.GHAST_SHRIEK, s2);
                    else if(l3 == 8)
                        ll.getWorld().playEffect(ll, Effect.POTION_BREAK, s2);
                    else if(l3 == 9)
                        ll.getWorld().playEffect(ll, Effect.STEP_SOUND, s2);
                    else if(l3 == 10)
                        ll.getWorld().playEffect(ll, Effect.SMOKE, s2);
                    else if(l3 == 11)
                        ll.getWorld().playEffect(ll, Effect.ENDER_SIGNAL, s2);
                    else if(l3 == 12)
                        ll.getWorld().playEffect(ll, Effect.MOBSPAWNER_FLAMES, s2);
                    else if(l3 == 13)
                        ll.getWorld().playEffect(ll, Effect.RECORD_PLAY, s2);
                    else if(l3 == 14)
                        ll.getWorld().playEffect(ll, Effect.ZOMBIE_CHEW_IRON_DOOR, s2);
                    else if(l3 == 15)
                        ll.getWorld().playEffect(ll, Effect.ZOMBIE_CHEW_WOODEN_DOOR, s2);
                    else if(l3 == 16)
                        ll.getWorld().playEffect(ll, Effect.ZOMBIE_DESTROY_DOOR, s2);
                }
            }
        }
    }
    
    /**
     * Processes one queued location per call and schedules the next index two ticks later, so a
     * fill advances one block every two ticks. A location is converted to id and data when
     * validSpread and spreadAgainst accept it, and addNeighbors then queues its neighbours,
     * growing the list while it is being walked. A caller must put the starting location in spread
     * and call with index 0; with an empty list nothing happens.
     */
    public static void blockSpread(final int id, final byte data, final int index){
        if(spread.size()>0){
            Block block;
            // Once the queue reaches 50000 entries the whole fill stops and the list is cleared.
            if(spread.size()<50000){
                block = spread.get(index).getBlock();
                if(block != null){
                    // spreadNeighbors builds a fresh list on each call because validSpread removes
                    // entries from the list it is given.
                    if(validSpread(spread.get(index).getBlock().getTypeId(),spreadNeighbors(block.getLocation())) && spreadAgainst(block.getLocation())){
                        block.setTypeId(id);
                        block.setData(data);
                        addNeighbors(block.getLocation(),id);
                    }
                }
                // The next step is scheduled only while an entry exists at index + 1; reaching the
                // last entry clears spread for the next fill.
                if(spread.size()>index+1){
                    Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
                        public void run() {
                            blockSpread(id,data,index+1);
                        }
                    }, 2L);
                } else spread.clear();
            } else spread.clear();
        }
    }
    
    /**
     * True as soon as one of the six face neighbours is neither type 0, 78 or 31 nor itself queued
     * in spread, so a block is filled only when it touches something outside the fill and those
     * ids. Each contains call is a linear search, so cost grows with the queue.
     */
    public static boolean spreadAgainst(Location l){
        Block bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()+1,l.getY(),l.getZ()));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()-1,l.getY(),l.getZ()));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()+1,l.getZ()));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()-1,l.getZ()));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()+1));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        bl = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()-1));
        if(bl.getTypeId() != 0 && bl.getTypeId() != 78 && bl.getTypeId() != 31 && !spread.contains(bl.getLocation())) return true;
        return false;
    }
    
    /**
     * Type ids of the six face neighbours in the order +x, -x, +y, -y, +z, -z, in a new list the
     * caller may modify.
     */
    public static List<Integer> spreadNeighbors(Location l){
        List<Integer> n = new ArrayList<Integer>();
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()+1,l.getY(),l.getZ())).getTypeId());
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()-1,l.getY(),l.getZ())).getTypeId());
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()+1,l.getZ())).getTypeId());
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()-1,l.getZ())).getTypeId());
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()+1)).getTypeId());
        n.add(l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()-1)).getTypeId());
        return n;
    }
    
    /**
     * Queues 14 positions: the six face neighbours, then the four edge neighbours one block up and
     * the four one block down along x or z. Horizontal diagonals and corners are not queued. A
     * position is added only if its type is 0, 78 or id and it is not already in spread.
     */
    public static void addNeighbors(Location l, int id){
        Location l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()+1,l.getY(),l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()-1,l.getY(),l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()+1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()-1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()+1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY(),l.getZ()-1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        // These edge positions let the fill reach a block one step across and one up or down in a
        // single hop.
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()+1,l.getY()+1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()-1,l.getY()+1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()+1,l.getZ()+1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()+1,l.getZ()-1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()+1,l.getY()-1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX()-1,l.getY()-1,l.getZ())).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()-1,l.getZ()+1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
        l2 = l.getWorld().getBlockAt(new Location(l.getWorld(),l.getX(),l.getY()-1,l.getZ()-1)).getLocation();
        if( (l2.getBlock().getTypeId() == 0 || l2.getBlock().getTypeId() == 78 || l2.getBlock().getTypeId() == id) && !spread.contains(l2) )
            spread.add(l2);
    }
    
    
    /**
     * Only ids 0 and 78 can be filled. After every occurrence of the listed ids is removed from
     * the neighbours, at least one must remain and none may be 81 or 90. For example neighbours
     * 0,0,1,0,0,0 leave [1] and pass, all-0 neighbours leave nothing and fail, and any neighbour
     * of 81 fails.
     */
    public static boolean validSpread(int id, List<Integer> nearby){
        if(id==0 || id==78){
            nearby.removeAll(Arrays.asList(0,6,8,9,10,11,26,27,28,30,31,32,37,38,39,40,50,51,52,55,59,63,65,66,75,76,83,93,94,96));
            if(nearby.size() > 0 && !nearby.contains(81) && !nearby.contains(90)) return true;
        }
        
        return false;
    }
}
