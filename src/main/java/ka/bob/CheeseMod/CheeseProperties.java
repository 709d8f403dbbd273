/*
 * Loads plugin-wide settings from plugins/cheesemod/cheesemod.properties into static fields that
 * other code reads directly, creating an empty file first if none exists. Each load clears
 * propList and refills it with every setting's current value as text, under a lower-cased key.
 * Switches are read and shown as on or off. The chat URL is stored on CheeseCommand rather than
 * here.
 */
package ka.bob.CheeseMod;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

//This class contains the properties found in cheesemod.properties
public class CheeseProperties {
	/**
	 * Null until loadProperties first runs.
	 */
	public static File chp;
	public static int playerListLimit = 20;
	public static int afkTime = 120;
	public static int afkLimit = 3600;
	public static int spamCount = 8;
	public static int spamDelay = 10;
	public static boolean guestMode = true;
	public static boolean commandBlockLoc = false;
	public static String siteUrl = "";
	public static HashSet<String> worldsList = new HashSet<String>();
	public static HashSet<String> preloadList = new HashSet<String>();
	/**
	 * Maps lower-cased setting names to their current values as text, including values that came
	 * from defaults.
	 */
	public static HashMap<String, String> propList = new HashMap<String,String>();
	public static String commandBlockName = "@";
		
	//Load cheesemod.properties file
	public static boolean loadProperties(){
		chp = new File("plugins/cheesemod/cheesemod.properties");
			if(!chp.exists()){
				try {
					// A failure here is only printed, and loading carries on.
					chp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			propList.clear();
			
			//Whether players start as Guests
            if (CheeseMod.getProperty("guestMode", chp).equalsIgnoreCase("off")) {
                    // Any value other than off, including an empty or missing key, keeps guest
                    // mode on.
                    CheeseProperties.guestMode = false;
            }else{
                    CheeseProperties.guestMode = true;
            }
            propList.put("guestmode", onOff(guestMode));
               
            // This switch works the other way round: only on enables it.
            if (CheeseMod.getProperty("commandBlockLoc", chp).equalsIgnoreCase("on")) {
                    CheeseProperties.commandBlockLoc = true;
            }else{
                    CheeseProperties.commandBlockLoc = false;
            }
            propList.put("commandblockloc", onOff(commandBlockLoc));
            
            CheeseProperties.siteUrl = CheeseMod.getProperty("siteUrl", chp).trim();
            propList.put("siteurl", siteUrl);

            CheeseCommand.chatUrl = CheeseMod.getProperty("chatUrl", chp).trim();
            propList.put("chaturl", CheeseCommand.chatUrl);

            // A numeric setting changes only when its key has text. A blank key keeps the current
            // value, so if afkTime was loaded as 300 and the key is later blanked, a reload leaves
            // it at 300.
            if(CheeseMod.getProperty("afkTime", chp).length() > 0)
                    CheeseProperties.afkTime = CheeseMod.stringInt(CheeseMod.getProperty("afkTime", chp));
            propList.put("afktime", afkTime+"");

            if(CheeseMod.getProperty("afkLimit", chp).length() > 0)
                    CheeseProperties.afkLimit = CheeseMod.stringInt(CheeseMod.getProperty("afkLimit", chp));
            propList.put("afklimit", afkLimit+"");

            if(CheeseMod.getProperty("spamCount", chp).length() > 0)
                    CheeseProperties.spamCount = CheeseMod.stringInt(CheeseMod.getProperty("spamCount", chp));
            propList.put("spamcount", spamCount+"");

            if(CheeseMod.getProperty("spamDelay", chp).length() > 0)
                    CheeseProperties.spamDelay = CheeseMod.stringInt(CheeseMod.getProperty("spamDelay", chp));
            propList.put("spamdelay", spamDelay+"");

            if(CheeseMod.getProperty("playerListLimit", chp).length() > 0)
                    CheeseProperties.playerListLimit = CheeseMod.stringInt(CheeseMod.getProperty("playerListLimit", chp));
            propList.put("playerlistlimit", playerListLimit+"");
                    
            CheeseProperties.commandBlockName = CheeseMod.getProperty("commandBlockName", chp).trim();
            // A blank name falls back to "@", so the name is never empty.
            if(commandBlockName.length() < 1) commandBlockName = "@";
            propList.put("commandblockname", commandBlockName);
            
            // Returns true on every path; a file creation error does not change the result.
            return true;
	}
	public static String onOff(boolean value){
		if (value)
			return "on";
		else
			return "off";
	}
}
