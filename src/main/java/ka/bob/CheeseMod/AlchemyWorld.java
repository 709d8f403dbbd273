/*
 * Fills each newly generated chunk with the predefined "structure2" shape. The build is put off
 * two ticks through the scheduler, then CheeseCommShape.genPredefined gets the chunk selection
 * taken at block (4,4,4) and the value held in to.
 */
package ka.bob.CheeseMod;

import java.util.Random;

import ka.bob.CheeseMod.Command.CheeseCommShape;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.plugin.Plugin;

public class AlchemyWorld extends BlockPopulator {
	
	/**
	 * Passed to genPredefined as its third argument; it stays "rainbow" when the constructor gets
	 * null.
	 */
	public String to = "rainbow";
	
	public AlchemyWorld(String t){
    	  if (t != null)
    		  to = t;
	}
	
	@Override
	public void populate(World world, Random random, Chunk chunk) {
		// The scheduler needs an owning plugin, so the loop keeps the last loaded plugin whose
		// name is CheeseMod, ignoring case.
		Plugin cm = null;
		for (Plugin pl : Bukkit.getPluginManager().getPlugins())
			if (pl.getName().equalsIgnoreCase("CheeseMod"))
				cm = pl;
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final Chunk c = chunk;
		//Generate the structure a couple of ticks later
		Bukkit.getServer().getScheduler().runTaskLater(cm, new Runnable(){		
			public void run() {
				String[] args = {"chunk", "structure2", to};
				CheeseCommShape.genPredefined(null, "structure2", to, 0, CheeseCommShape.selectChunk(c.getBlock(4,4,4).getLocation(), "structure2"), null, args);
		    }
		}, 2L); 
	}
}
