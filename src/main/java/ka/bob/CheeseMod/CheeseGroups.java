/*
 * Holds the group tables shared across the plugin: group numbers map to names and chat colour
 * prefixes, and player names map to group numbers. The static block seeds groups 0 and 1, then
 * reads groups.properties. If that file is missing, it writes seven default entries and mirrors
 * them in memory instead. Lookups by an unknown number return null, and players with no entry fall
 * into group 0 or 1 depending on guest mode.
 */
package ka.bob.CheeseMod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Scanner;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CheeseGroups {
	static HashMap<Integer, String> groups = new HashMap<Integer, String>();
	static HashMap<Integer, String> prefix = new HashMap<Integer, String>();
	/**
	 * Keys must be lower-case, because getGroup lower-cases the name before it looks it up.
	 */
	static HashMap<String, Short> players = new HashMap<String, Short>();
	static File gp = new File("plugins/cheesemod/groups.properties");
	static{
		//Default groups
		groups.put(0, "Guest");
		groups.put(1, "Normal");
		
		prefix.put(0, ChatColor.GRAY+"");
		prefix.put(1, ChatColor.GREEN+"");
		
		// Groups 0 and 1 are already seeded, so any file entry for 0 or 1 replaces those defaults.
		if(gp.exists()){				
			loadGroups();
		}else { //Generate default groupfile
			// Each value has the form name,number,[colour]. loadGroups uses only the first part
			// and the third, and it passes the third through bbcode.
			CheeseMod.setProperty2("groups", "0", "Guest,0,[gray]", gp);
			CheeseMod.setProperty2("groups", "1", "Normal,20,[green]", gp);
			CheeseMod.setProperty2("groups", "2", "Noob,10,[lightpurple]", gp);
			CheeseMod.setProperty2("groups", "3", "Veteran,30,[darkaqua]", gp);
			CheeseMod.setProperty2("groups", "4", "Mod,40,[aqua]", gp);
			CheeseMod.setProperty2("groups", "5", "Admin,50,[red]", gp);
			CheeseMod.setProperty2("groups", "6", "SuperAdmin,100,[gold]", gp);
			CheeseMod.println(ChatColor.YELLOW+"Default groups.properties file created in plugins/cheesemod", true);
			
			groups.put(2, "Noob");
			groups.put(3, "Veteran");
			groups.put(4, "Mod");
			groups.put(5, "Admin");
			groups.put(6, "SuperAdmin");
			
			prefix.put(2, ChatColor.LIGHT_PURPLE+"");
			prefix.put(3, ChatColor.DARK_AQUA+"");
			prefix.put(4, ChatColor.AQUA+"");
			prefix.put(5, ChatColor.RED+"");
			prefix.put(6, ChatColor.GOLD+"");
		}
	}
	static public short getGroup(Player player){
		return getGroup(player.getName());
	}
	static public short getGroup(String name){
		Short value = players.get(name.toLowerCase());
		if(value == null){
			// A player with no entry is a Guest (0) when guest mode is on, and Normal (1)
			// otherwise.
			return CheeseProperties.guestMode ? (short) 0 : (short) 1;
		}else{ return value; }
	}
	static public String getName(int i){
		return groups.get(i);
	}
	static public String getPrefix(int i){
		return prefix.get(i);
	}
	static public void loadGroups(){
		String line;
		if(gp.exists())
			try {
				Scanner propReader = new Scanner(new FileReader(gp));
				try {
					while (propReader.hasNextLine()) {
						line = propReader.nextLine().trim();
						// Lines without "=" are skipped without a message.
						if(line.contains("=")){
							String[] pair = line.split("=",2);
							
							Integer number = CheeseMod.stringInt(pair[0]);
							// A key is accepted only when the parsed number, printed back, equals
							// the trimmed key. So keys such as 05 or 3a are always rejected.
							if ((number+"").equals(pair[0].trim())) {
								if(pair.length == 2){									
									// The limit of 3 keeps any commas after the second one inside
									// the prefix part.
									pair = pair[1].split(",",3);
									// A name fails this check if stripping every character that is
									// not a letter, digit or underscore changes it. For example,
									// "Super Admin" loses its space and is replaced.
									if(!pair[0].replaceAll("[^\\p{L}\\p{N}_]", "").equalsIgnoreCase(pair[0])){
										CheeseMod.println(ChatColor.RED+"Error: The group name '"+pair[0]+"' contains invalid characters.  Please use only numbers, letters and underscores. Name changed to "+defaultName(), true);
										pair[0] = defaultName();									
									}else if(pair[0].replaceAll("[^\\p{N}]", "").equals(pair[0])){
										CheeseMod.println(ChatColor.RED+"Error: Group names must contain at least 1 letter or underscore. Name changed from "+pair[0]+" to "+defaultName(), true);
										pair[0] = defaultName();
									}
								}else{
									pair = (defaultName()+",").split(",",3);
								}
								groups.put(number, pair[0]);
								// With no third part, for example "Mod,40", the group gets the
								// name Mod and an empty prefix.
								if(pair.length > 2)
									prefix.put(number, CheeseMod.bbcode(pair[2]));
								else
									prefix.put(number, "");
							}else{
								CheeseMod.println(ChatColor.RED+"Error: Group number '"+pair[0]+"' is not a valid number.  Group not added.", true);
							}
						}
					}
				} catch (Exception e) {
					CheeseMod.println(e.getMessage(), false);
					e.printStackTrace();
				} finally {
					propReader.close();
				}
				return;
			} catch (FileNotFoundException e) {
				CheeseMod.println(e.getMessage(), false);
			}
	}
	/**
	 * Counts up from 0 to the first DefaultN not already used as a group name. For example, with
	 * Default0 taken it returns Default1.
	 */
	static public String defaultName(){
		int i = 0;
		while(groups.containsValue("Default"+i)){
			i++;
		}
		return "Default"+i;
	}
}
