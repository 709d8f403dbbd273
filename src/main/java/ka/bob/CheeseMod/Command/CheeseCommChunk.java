/*
 * Handles the chunk command for players: refreshing or regenerating the chunk they stand in, and a
 * timed background generation of a square of chunks around them. The gen branch works out the
 * square's starting corner and calls genChunkRange once. That method handles one chunk and then
 * reschedules itself through the Bukkit scheduler. The pending task is kept in
 * CheeseCommand.chunkSchedule and the running total in CheeseCommand.chunkCount. A non-null
 * chunkSchedule marks a run in progress, which blocks a second gen, and "gen stop" cancels the
 * pending step and resets both shared values.
 */
package ka.bob.CheeseMod.Command;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheeseCommChunk {
	public CheeseCommChunk(CheeseMod instance) {

	}

	public static boolean command(CommandSender sender, String[] args) {


		if (sender instanceof Player) { 
			Player p = (Player)sender; // Player who typed the command
			if (CheeseCommand.argCheck(args.length<5,"chunk",sender)) {

				// Regenerate
				if (args.length!=0 && args[0].equalsIgnoreCase("regenerate") && CheeseMod.isAdmin(p.getName())) {
					Chunk c = p.getWorld().getChunkAt(p.getLocation());


					p.getWorld().regenerateChunk(c.getX(),c.getZ());
					CheeseMod.logActivity("log_other",p.getName()+" regenerated "+c.toString()+" in "+c.getWorld().getName(),true,true,2);
				}

				// Refresh
				else if (args.length!=0 && args[0].equalsIgnoreCase("refresh")) {
					Chunk c = p.getWorld().getChunkAt(p.getLocation());

					p.getWorld().refreshChunk(c.getX(),c.getZ());
				}
				// Region Generation
				else if (args.length!=0 && args[0].equalsIgnoreCase("gen") && args.length>1 && CheeseMod.isAdmin(p.getName())) {
					if (!args[1].equalsIgnoreCase("stop")) {
						int size = CheeseMod.stringInt(args[1]);

						// Only sizes 1 to 500 start a run. The square spans 2*size+1 chunks per
						// side, so size 500 covers 1001 by 1001 chunks.
						if (size>0 && size<=500) {
							if (CheeseCommand.chunkSchedule==null) {
								p.sendMessage(ChatColor.RED+"Chunk gen "+size+" started.");

								// Corner of the square: with the player in chunk (10,-4) and size
								// 3, the start is (7,-7) and the run covers x 7..13 and z -7..-1.
								// The player's own chunk is later passed to genChunkRange as the
								// centre (its sx/sz parameters), and this corner as its current
								// chunk.
								int sx = (p.getLocation().getChunk().getX()-size); // Starting chunk X
								int sz = (p.getLocation().getChunk().getZ()-size); // Starting chunk Z

								// With two extra coordinates the run can resume part way through.
								// They are used only if they fall inside the square; otherwise the
								// run starts at the corner.
								if (args.length==4) {
									int cx = CheeseMod.stringInt(args[2]);
									int cz = CheeseMod.stringInt(args[3]);

									if (cx>=sx && cx<=sx+(size*2) && cz>=sz && cz<=sz+(size*2)) {
										sx = cx;
										sz = cz;
										CheeseMod.println(p.getName()+" started a size "+size+" chunk gen at "+CheeseMod.locShort(p.getLocation()) + " Skipping to: " +sx+","+sz,true);
									}
									else {
										CheeseMod.println(p.getName()+" started a size "+size+" chunk gen at "+CheeseMod.locShort(p.getLocation()),true);
									}
								}
								else {
									CheeseMod.println(p.getName()+" started a size "+size+" chunk gen at "+CheeseMod.locShort(p.getLocation()),true);
								}

								// Start generating around the player's chunk
								genChunkRange(p.getWorld(),p.getLocation().getChunk().getX(),p.getLocation().getChunk().getZ(),size,sx,sz);
							}
							else {
								sender.sendMessage(ChatColor.RED+"Error: A chunk gen is already running.");
							}
						}
					}
					else if (CheeseCommand.chunkSchedule!=null) {
						// Only the pending next step is cancelled; unload tasks that were already
						// scheduled still run.
						CheeseCommand.chunkSchedule.cancel();
						CheeseCommand.chunkSchedule=null;
						CheeseCommand.chunkCount = 0;
						p.sendMessage(ChatColor.RED+"Chunk gen stopped.");
					}


				}
				else if (args.length==0) {
					if (CheeseMod.isAdmin(p.getName())) 
						p.sendMessage(ChatColor.RED+"Chunk Options: Regenerate, Refresh");
					else
						p.sendMessage(ChatColor.RED+"Chunk Options: Refresh");
				}


			}
		}
		else
			sender.sendMessage("Only players can use the chunk command");


		return true;

	}
	
	/**
	 * Handles chunk (cx,cz) of a square centred on (sx,sz) with half-width size, then schedules
	 * the call for the next chunk. The order is row by row along x. After x passes sx+size, the
	 * next call moves to x=sx-size on the next z. No further step is scheduled once z would pass
	 * sz+size.
	 */
	public static void genChunkRange(final World w, final int sx, final int sz, final int size, final int cx, final int cz) {
		// If we should advance to the next chunk
		int nx = cx+1;
		int nz = cz;
		
		// Jump to the next row
		if (nx>sx+size) {
			nx = sx-size;
			nz++;
		}
		final int fnx = nx;
	    final int fnz = nz;
	    
	    // Load one chunk and set a timer the next
	    int delay = 3;
		// The delay before the next step, in ticks, is 3 if the chunk was already loaded, 5 if it
		// existed and loaded without generating, and 30 if it had to be generated.
		if (!w.isChunkLoaded(cx,cz)) {
        	  delay =5;

        	  // If it wasnt not loaded, it loaded it, set the timer a bit more
        	  if (!w.loadChunk(cx,cz,false)) {
        		  // Loading with generate=false fails when the chunk doesn't exist yet, so this
        		  // load generates it. Only this case counts toward chunkCount.
        		  w.loadChunk(cx,cz);
        		  
        		  CheeseCommand.chunkCount++;
        		  delay =30;
        		  // Progress is logged every max(size,100) generated chunks: every 100 for size
        		  // 50, every 250 for size 250.
        		  if (CheeseCommand.chunkCount%Math.max(size, 100)==0)
        			  CheeseMod.println("Progress: "+CheeseCommand.chunkCount+ " total chunks generated from /chunk gen " +size+" in world "+w.getName() + " Latest Chunk: "+cx+","+cz,true);
        	  }
        }
		

		// Continue?
		if (nz<=sz+size) {
			CheeseCommand.chunkSchedule=Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
				  @Override
				  public void run() {
					  genChunkRange(w,sx,sz,size,fnx,fnz);
				  }
			   }, delay); 
			// Unload?  Determined by if we just generated it or not, as we want to avoid memory stress
			if (delay!=3) {
				// Unload the chunk later
				Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
					  @Override
					  public void run() {
						  // Chunks that this step loaded are unloaded long afterwards, at 1000
						  // times the step delay: 5000 ticks for a chunk read from disk, 30000 for
						  // one just generated.
						  w.unloadChunk(cx,cz);
					  }
				   }, 1000*delay); 
			}
		}
		else {
			// Clearing chunkSchedule here lets a new gen start.
			CheeseMod.println("Chunk gen complete. "+CheeseCommand.chunkCount+ " total chunks generated from /chunk gen " +size+" in world "+w.getName(),true);
			CheeseCommand.chunkSchedule=null;
			CheeseCommand.chunkCount = 0;
		}
	}

}
