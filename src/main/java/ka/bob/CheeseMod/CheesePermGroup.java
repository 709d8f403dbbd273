/*
 * Per-world, per-group permission record backed by plugins/cheesemod/perm_<name>.properties. Its
 * "default" key names another group file to fall back on. loadProperty reads a key from this
 * group's file and follows the chain of default entries while the value is still empty.
 */
package ka.bob.CheeseMod;

import java.io.File;
import java.util.HashSet;

public class CheesePermGroup {
	public String world = null;
	public int group = 0;
	public String fallback = null;
	public boolean visit = false;
	public boolean edit = false;
	public boolean activate = false;
	public boolean help = false;
	public boolean heal = false;
	public boolean spawn = false;
	public int spawnOther = 0;
	public boolean kit = false;
	public boolean who = false;
	public boolean who2 = false;
	public boolean rideMob = false;
	public boolean ridePlayer = false;
	public boolean spawnMob = false;
	public boolean spawnRideMob = false;
	public boolean setWarp = false;
	public boolean listWarps = false;
	public boolean setHome = false;
	public boolean home = false;
	public boolean timeChange = false;
	public boolean tp = false;
	public boolean tphere = false;
	public boolean allowFlight = false;
	public File prop;
	public String baseName;
	
	
	public CheesePermGroup(Integer groupId, String worldName, String name){
		world = worldName;
		group = groupId;
		prop = new File("plugins/cheesemod/perm_"+name+".properties");
		baseName = name;
		if(CheeseMod.propertyExists("default", prop)){
			// fallback stays null when the file has no default key, so loadProperty then reads
			// only this group's own file.
			fallback = CheeseMod.getProperty("default", prop);
		}
	}
	public String loadProperty(String property){
		String temp = CheeseMod.getProperty(property, prop);
		String fall = fallback;
		File f;
		HashSet<String> seen = new HashSet<String>();
		//Follow the chain of fallback files until the property is found or a file comes round again
		while(temp.equals("") && fall != null && seen.add(fall)){
			f = new File("plugins/cheesemod/perm_"+fall+".properties");
			temp = CheeseMod.getProperty(property, f);
			// getProperty gives "" for a missing key, so a file without "default" ends the chain.
			fall = CheeseMod.propertyExists("default", f) ? CheeseMod.getProperty("default", f) : null;
		}
		return temp;
	}
}
