/*
 * Holds the settings of one managed world, read from <world name>/world.properties, and applies
 * them to the Bukkit World they describe. loadProperties does most of the work. When no file
 * exists, it writes a default file whose profile is picked from substrings of the world name. It
 * then parses every key into the fields, creates the world through WorldCreator if none is bound
 * yet, and pushes PvP, difficulty, spawn rates and game rules onto it. rewrite reloads the file
 * and, when its first line has no '[', deletes it and writes the fields back out. The constructors
 * chain these steps and register the instance in CheeseMod.worlds under the lower-cased name,
 * while canVisit and canEdit combine the whitelist mode with rank checks.
 */
package ka.bob.CheeseMod;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import ka.bob.CheeseMod.ChunkGen.CheeseVoidChunkGen;
import ka.bob.CheeseMod.ChunkGen.Populators.CheeseMelonPop;
import ka.bob.CheeseMod.Command.CheeseCommKit;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

/**
 * Every field is public or package-visible and filled by loadProperties, so other classes read the
 * parsed values directly. The initial values here only matter for keys that loadProperties leaves
 * alone when blank, such as the group ranks, tpGroup, sizeX, sizeZ, the centers, creeperPower,
 * extraFall and timeFreeze.
 */
public class CheeseWorld {
	/**
	 * Player names for the whitelist mode, compared in lower case by checkWhitelist.
	 * loadProperties clears this list and refills it from whitelist.txt in the world folder on
	 * every call.
	 */
	public ArrayList<String> whitelistList = new ArrayList<String>();
	/**
	 * The bound world. It stays null in the name-based constructors until loadProperties creates
	 * it, and loadProperties only creates a world while this is still null. rewrite, unloadWorld,
	 * addPopulators and the player methods all dereference it.
	 */
	public World w = null;
	public boolean survival = false;
	public boolean creative = false;
	public boolean instabreak = false;
	/**
	 * Rank numbers from CheeseMod.rankNum for editing, visiting and activating the world. A blank
	 * property keeps the previous value, so a fresh object starts at 1, 0 and 0.
	 */
	public short editGroup = 1;
	public short visitGroup = 0;
	public short activateGroup = 0;
	public boolean griefLog = true;
	/**
	 * Index read from the itemSet key. category is the label looked up under "itemSet" plus this
	 * number, for example key itemSet2 when itemSet is 2. When that lookup is blank, the label
	 * falls back to text such as "Category 2".
	 */
	public short itemSet = 0;
	public String category = "";
	public boolean invincible = false;
	public boolean hardToDie = false;
	/**
	 * Parsed with stringByte, so the value passes through a byte before being widened into this
	 * short.
	 */
	public short maxDamage = 0;
	public short creeperDoom = 0;
	public boolean keepItemsOnDeath = false;
	public boolean mobSpawnChanges = true;
	public boolean timeChange = true;
	public boolean mobDropChanges = true;
	public byte whitelist = 0;//0 = nothing, 1 = edit, 2 = visit
	public boolean aggressiveMobs = true;
	/**
	 * Name passed to AlchemyWorld when populators are attached. loadProperties trims the property
	 * and stores null when it is empty, and rewrite only writes the key back when this is
	 * non-null.
	 */
	public String alchemyWorld = null;
	public boolean lightningFire = false;
	public boolean cmdMobs = true;
	public boolean iceBreakWater = true;
	public boolean powerNetherrack = true;
	public boolean snowHeat = true;
	public boolean snowSpread = true;
	public boolean snowGolemSnow = true;
	public boolean wildMelons = false;
	public boolean coldMelt = true;
	public String entryMessage = "";
	/**
	 * 0 means normal, 1 means the property says never, and 2 means it says always. rewrite maps
	 * the numbers back to those words.
	 */
	public byte weather = 0;
	/**
	 * World time to pin, or null to let the day cycle run. day, night and midnight map to 1000,
	 * 12700 and 18000, and any other text is parsed as a long.
	 */
	public Long timeFreeze = null;
	/**
	 * Kit number handed to CheeseCommKit.loadKit by the two single-argument constructors after the
	 * properties are loaded.
	 */
	public int cmdKit = 1;
	public byte healAmount = 1;
	/**
	 * Parsed with stringByte. The generated defaults use 0 for end worlds and for every kaplunk
	 * and skyland world, 2 for other survival worlds, and 1 elsewhere.
	 */
	public byte voidSafety = 0;
	public byte fireSpread = 1;
	public boolean tp = true;
	public short tpGroup = 0;
	/**
	 * True when the nether key is on, or when it is anything but off and env is NORMAL.
	 */
	public boolean nether;
	/**
	 * loadProperties only ever switches this to THE_END or NETHER. Any other environment text
	 * leaves the current value, which starts as NORMAL.
	 */
	public World.Environment env = World.Environment.NORMAL;
	/**
	 * Handle to <world name>/world.properties. It is reassigned at the start of every
	 * loadProperties call and passed to every getProperty and setProperty2 call that takes a file.
	 */
	public File chp;
	/**
	 * Bukkit type used when loadProperties creates the world. It stays null until the parse or its
	 * fallback fills it.
	 */
	public WorldType worldType = null;
	/**
	 * Raw trimmed worldType text. The value void selects CheeseVoidChunkGen when the world is
	 * created, and rewrite writes this text back as is when it is longer than one character.
	 */
	public String worldType2 = "";
	/**
	 * Integer block ids parsed from the comma-separated silverfishBlocks key. rewrite joins them
	 * back with commas.
	 */
	List<Integer> silverfishBlocks = new ArrayList<Integer>();
	/**
	 * Block-id lists from the canPlace, cantPlace, canBreak and cantBreak keys. rewrite writes
	 * each one back as a comma-joined string, so [3, 12] becomes "3,12".
	 */
	public List<Integer> canPlace = new ArrayList<Integer>();
	public List<Integer> cantPlace = new ArrayList<Integer>();
	public List<Integer> canBreak = new ArrayList<Integer>();
	public List<Integer> cantBreak = new ArrayList<Integer>();
	public boolean enderDragonDanger = true;
	public boolean witherGrief = true;
	List<Integer> endermanBlocks = new ArrayList<Integer>();
	public boolean allowFlight = false;
	public boolean structures = true;
	public boolean list = true;
	public boolean preciseRespawn = true;
	public boolean slimeDark = false;
	public boolean mobDeathMessage = false;
	/**
	 * Ticks between spawn attempts, given to setTicksPerMonsterSpawns and setTicksPerAnimalSpawns.
	 * Values below 1 become 1 and 400 respectively, and rewrite writes exactly 1 and 400 as
	 * "default".
	 */
	public int monsterSpawnRate = 1;
	public int animalSpawnRate = 400;
	public int spawnRadius = 20;
	public short spawnEditGroup = 4;
	public float creeperPower = 3;
	public boolean creeperDamage = true;
	public boolean ghastGrief = true;
	public int extraFall = 1;
	public boolean autoSave = true;
	public GameMode defaultMode = GameMode.SURVIVAL;
	public boolean forceMode = false;
	public boolean useDat = false;
	/**
	 * The initial values 0.1 and 0.047 are also reassigned whenever the walkSpeed or flySpeed key
	 * is blank.
	 */
	public float walkSpeed = 0.1f;
	public float flySpeed = 0.047f;
	/**
	 * Border settings. sizeLim is set by an on value, sizeX and sizeZ keep their values when
	 * blank, and centerX and centerZ become null when set to off. The generated defaults turn the
	 * limit on at 2000 by 2000 only for end worlds.
	 */
	public boolean sizeLim = false;
	public Integer centerX = null;
	public Integer centerZ = null;
	public int sizeX = 0;
	public int sizeZ = 0;
	public String tpack = "default";
	public String spawnWorld = "default";
	public short playerHead = 0;
	public boolean hunger = true;
	public Integer autoUnload = null;
	/**
	 * Re-read with stringInt on every load. The generated default file writes 600.
	 */
	public int unloadTime = 600;
	public boolean craftCommand = false;
	public boolean naturalRegeneration = true;
	public boolean spawnPig = true;
	public boolean spawnSheep = true;
	public boolean spawnCow = true;
	public boolean spawnChicken = true;
	public boolean spawnSquid = true;
	public boolean spawnWolf = true;
	public boolean spawnZombie = true;
	public boolean spawnSkeleton = true;
	public boolean spawnSpider = true;
	public boolean spawnCreeper = true;
	public boolean spawnMonster = true;
	public boolean spawnPigZombie = true;
	public boolean spawnPigSkel = true;
	public boolean spawnGhast = true;
	public boolean spawnSlime = true;
	public boolean spawnGiant = true;
	public boolean spawnCaveSpider = true;
	public boolean spawnEnderman = true;
	public boolean spawnSilverfish = true;
	public boolean spawnMooshroom = true;
	public boolean spawnHorse = true;
	public boolean spawnMagmaCube = true;
	public boolean spawnOcelot = true;
	public boolean spawnSnowGolem = true;
	public boolean spawnIronGolem = true;
	public boolean spawnBlaze = true;
	public boolean spawnBat = true;
	public boolean spawnWitch = true;
	public boolean spawnWitherSkeleton = true;
	public boolean spawnWither = true;
	/**
	 * Permission helper built from the world name by the two single-argument constructors. The
	 * constructor taking a Player never assigns it.
	 */
	public CheesePerm perm;
	
	/**
	 * Wraps a world that Bukkit already has. Because w is set first, neither this loadProperties
	 * call nor the one inside rewrite creates a world. Both reapply the file's settings to the
	 * existing world, and the boolean result here is not checked.
	 */
	public CheeseWorld(World world) {
		w = world;
		// Fills the fields before rewrite runs. rewrite repeats the load, so a world built this
		// way has its settings applied twice.
		loadProperties(w.getName(),null);
		rewrite();
		// Registers only when no instance is known under this name yet, so an existing entry is
		// kept. The lower-cased key matches the other constructors and unloadWorld.
		if (CheeseMod.getCheeseWorld(w.getName()) == null) {
			CheeseMod.worlds.put(w.getName().toLowerCase(),this);
		}
		// Must follow the property load, because cmdKit comes from the file.
		CheeseCommKit.loadKit(cmdKit,false);
		perm = new CheesePerm(world.getName());
		// Populators are attached here because loadProperties only calls addPopulators after it
		// has created a world itself.
		addPopulators();
	}

	/**
	 * Attaches the populators the settings name to w, once, when w is bound: AlchemyWorld for
	 * alchemyWorld and CheeseMelonPop for wildMelons.
	 */
	public void addPopulators() {
		// Each call appends new populator objects without checking the list. The constructors make
		// one call per bound world: the World constructor at its end, and the name-based path
		// inside loadProperties.
		if (alchemyWorld != null) {
			w.getPopulators().add(new AlchemyWorld(alchemyWorld));
		}
		if (wildMelons) {
			w.getPopulators().add(new CheeseMelonPop());
		}
	}
	
	/**
	 * Loads or creates the world named s. With w still null, loadProperties creates it through
	 * WorldCreator, so rewrite and registration, which need w, only run when that succeeds. The
	 * kit and perm are set up even when loading fails.
	 */
	public CheeseWorld(String s) {
		if (loadProperties(s,null)) {
			rewrite();
			CheeseMod.worlds.put(s.toLowerCase(),this);
			
		}
		CheeseCommKit.loadKit(cmdKit,false);
		perm = new CheesePerm(s);
	}
	
	/**
	 * Counts online players whose current world is this exact World object, compared by reference.
	 * The result is 0 while w is null.
	 */
	public short playerCount() {
		short count = 0;
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.getWorld() == w) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Uses the same membership test as playerCount and returns a new list each call.
	 */
	public ArrayList<Player> getPlayers() {
		ArrayList<Player> alp = new ArrayList<Player>();
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.getWorld() == w) {
				alp.add(p);
			}
		}
		return alp;
	}
	
	/**
	 * Removes the registry entry under the lower-cased name first, then asks Bukkit to unload. The
	 * boolean result of unloadWorld is not checked, so the entry is gone even if the world stays
	 * loaded.
	 */
	public void unloadWorld(boolean save) {
		CheeseMod.worlds.remove(w.getName().toLowerCase());
		Bukkit.getServer().unloadWorld(w,save);
	}
	
	/**
	 * Loads on behalf of player p. loadProperties returns false without creating the world when p
	 * lacks the rank named by activateGroup. Unlike the other constructors, this one neither loads
	 * a kit nor builds perm.
	 */
	public CheeseWorld(String s,Player p) {
		if (loadProperties(s,p)) {
			rewrite();
			CheeseMod.worlds.put(s.toLowerCase(),this);
			
		}
	}
	/**
	 * Reads s/world.properties, creating it first if needed, fills the fields, then binds or
	 * creates the world and applies world-level settings. Returns false when p is non-null and
	 * lacks the activate rank, or when no world could be obtained. In both cases the fields have
	 * already been updated. s serves as both the folder name and the world name.
	 */
	public boolean loadProperties(String s, Player p) {		
		// This is a relative path, so the file lives in a folder named after the world under the
		// process working directory.
		chp = new File(s + "/world.properties");
		// Only a missing file gets defaults. An existing file is read as it is, even if some keys
		// are absent.
		if (!chp.exists()) {
			// The mkdir result is ignored, and a createNewFile failure is only printed. The file's
			// contents are written in full by arrayToFile at the end of this block.
			new File(s).mkdir();
			try {
				chp.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// setProperty2 returns the updated array each time, so the whole default file is built
			// in memory and written once at the end.
			String[] lines = new String[0];
			// The default profile is chosen by substring of the world name, and the first match
			// wins. The order is survival, creative, flat, skylands (only when a SKYLANDS
			// WorldType is registered), kaplunk, skyland, then the general case. So
			// "creative_flat" gets the creative profile, and "x_skylands" gets the skyland profile
			// when no SKYLANDS type exists.
			if (s.contains("survival")) {
				lines = CheeseMod.setProperty2("general","itemSet","1",chp,lines);
				// Inside a profile, the _nether and _the_end suffixes pick the environment. A name
				// with neither suffix is normal.
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
				}
				// An empty worldType leaves the choice to the fallback after parsing: NORMAL for a
				// new world unless its name is exactly flat.
				lines = CheeseMod.setProperty2("world","worldType","",chp,lines);
				lines = CheeseMod.setProperty2("world","nether","on",chp,lines);
				// The survival profile is the only one that writes forceMode on.
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","on",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","off",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","0",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","off",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","0",chp,lines);
				// With tpGroup set to off, the load step raises it to 100 whenever rankNum turns
				// that text into 0.
				lines = CheeseMod.setProperty2("general","tp","off",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","off",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","off",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","0",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","off",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","1",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","3",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","1",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","on",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","off",chp,lines);
				
				// End worlds get voidSafety 0 and enderDragonDanger on. Other survival worlds get
				// voidSafety 2, the highest of the generated defaults.
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","voidSafety","2",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","on",chp,lines);
			} else if (s.contains("creative")) {
				
				lines = CheeseMod.setProperty2("general","itemSet","2",chp,lines);
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","worldType","",chp,lines);
				lines = CheeseMod.setProperty2("world","nether","on",chp,lines);
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","on",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","on",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","8",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","on",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","guest",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","on",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","2",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","2",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","off",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","on",chp,lines);
				
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","voidSafety","1",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","off",chp,lines);
			} else if (s.contains("flat")) {
				
				lines = CheeseMod.setProperty2("general","itemSet","2",chp,lines);
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","worldType","flat",chp,lines);
				lines = CheeseMod.setProperty2("world","nether","off",chp,lines);
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","on",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","on",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","8",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","on",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","guest",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","on",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","2",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","2",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","off",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","on",chp,lines);
				
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","voidSafety","1",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","off",chp,lines);
			} else if (WorldType.getByName("SKYLANDS") != null && s.contains("skylands")) {
				
				lines = CheeseMod.setProperty2("general","itemSet","2",chp,lines);
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","worldType","skylands",chp,lines);
				lines = CheeseMod.setProperty2("world","nether","off",chp,lines);
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","on",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","on",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","8",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","on",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","guest",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","on",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","2",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","2",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","off",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","on",chp,lines);
				
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","voidSafety","1",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","off",chp,lines);
			} else if (s.contains("kaplunk")) {
				lines = CheeseMod.setProperty2("general","itemSet","0",chp,lines);
				if (s.contains("_nether")) {
				lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
					lines = CheeseMod.setProperty2("world","nether","on",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
					lines = CheeseMod.setProperty2("world","nether","off",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
					lines = CheeseMod.setProperty2("world","nether","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				lines = CheeseMod.setProperty2("world","worldType","",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","off",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","on",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","off",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","1",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","off",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","0",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","off",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","off",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","off",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","0",chp,lines);
				lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
				lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","3",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","0",chp,lines);
				lines = CheeseMod.setProperty2("mob","witherGrief","on",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","off",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","on",chp,lines);
			} else if (s.contains("skyland")) {
				lines = CheeseMod.setProperty2("general","itemSet","0",chp,lines);
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
					lines = CheeseMod.setProperty2("world","nether","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","skyland",chp,lines);
					lines = CheeseMod.setProperty2("world","nether","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				lines = CheeseMod.setProperty2("world","worldType","",chp,lines);

				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","off",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","1",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","off",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","0",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","on",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","guest",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","off",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","1",chp,lines);
				lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","3",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","2",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","on",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","off",chp,lines);
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","off",chp,lines);
			} else {
				if (s.contains("_nether")) {
					lines = CheeseMod.setProperty2("world","environment","nether",chp,lines);
				} else if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","environment","end",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","environment","normal",chp,lines);
				}
				lines = CheeseMod.setProperty2("world","defaultMode","survival",chp,lines);
				lines = CheeseMod.setProperty2("world","forceMode","off",chp,lines);
				lines = CheeseMod.setProperty2("world","nether","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","survival","off",chp,lines);
				lines = CheeseMod.setProperty2("general","creative","off",chp,lines);
				lines = CheeseMod.setProperty2("general","instabreak","off",chp,lines);
				lines = CheeseMod.setProperty2("general","itemSet","0",chp,lines);
				lines = CheeseMod.setProperty2("general","griefLog","on",chp,lines);
				
				lines = CheeseMod.setProperty2("general","healAmount","1",chp,lines);
				lines = CheeseMod.setProperty2("general","hardToDie","off",chp,lines);
				lines = CheeseMod.setProperty2("general","maxDamage","0",chp,lines);
				lines = CheeseMod.setProperty2("general","tp","on",chp,lines);
				lines = CheeseMod.setProperty2("general","tpGroup","guest",chp,lines);
				lines = CheeseMod.setProperty2("general","keepItemsOnDeath","off",chp,lines);
				lines = CheeseMod.setProperty2("general","cmdKit","1",chp,lines);
				lines = CheeseMod.setProperty2("general","timeChange","on",chp,lines);
				lines = CheeseMod.setProperty2("world","fireSpread","1",chp,lines);
				lines = CheeseMod.setProperty2("general","allowFlight","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","slimeDark","off",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperPower","3",chp,lines);
				lines = CheeseMod.setProperty2("mob","creeperDamage","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","ghastGrief","on",chp,lines);
				lines = CheeseMod.setProperty2("mob","extraFall","1",chp,lines);
				lines = CheeseMod.setProperty2("general","hunger","on",chp,lines);
				lines = CheeseMod.setProperty2("general","craftCommand","off",chp,lines);
				
				if (s.contains("_the_end")) {
					lines = CheeseMod.setProperty2("world","voidSafety","0",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","on",chp,lines);
				} else {
					lines = CheeseMod.setProperty2("world","voidSafety","1",chp,lines);
					lines = CheeseMod.setProperty2("mob","enderDragonDanger","off",chp,lines);
				}
				lines = CheeseMod.setProperty2("mob","witherGrief","off",chp,lines);
			}
			// Keys shared by every profile, written after the branch so they are the same for all
			// new worlds.
			lines = CheeseMod.setProperty2("general","invincible","off",chp,lines);
			lines = CheeseMod.setProperty2("general","editGroup","noob",chp,lines);
			lines = CheeseMod.setProperty2("general","visitGroup","guest",chp,lines);
			lines = CheeseMod.setProperty2("general","activateGroup","guest",chp,lines);
			lines = CheeseMod.setProperty2("general","pvp","on",chp,lines);
			lines = CheeseMod.setProperty2("general","entryMessage","",chp,lines);
			lines = CheeseMod.setProperty2("general","bannedBlocks","",chp,lines);
			lines = CheeseMod.setProperty2("general","difficulty","default",chp,lines);
			lines = CheeseMod.setProperty2("general","whitelist","off",chp,lines);
			lines = CheeseMod.setProperty2("general","useDat","off",chp,lines);
			// Nether and end worlds get list off, spawnRadius 0 and spawnEditGroup guest. All
			// other worlds get list on, spawnRadius 20 and spawnEditGroup mod.
			if (s.contains("_nether") || s.contains("_the_end")) {
				lines = CheeseMod.setProperty2("general","list","off",chp,lines);
				lines = CheeseMod.setProperty2("general","spawnRadius","0",chp,lines);
				lines = CheeseMod.setProperty2("general","spawnEditGroup","guest",chp,lines);
			} else {
				lines = CheeseMod.setProperty2("general","list","on",chp,lines);
				lines = CheeseMod.setProperty2("general","spawnRadius","20",chp,lines);
				lines = CheeseMod.setProperty2("general","spawnEditGroup","mod",chp,lines);
			}
			lines = CheeseMod.setProperty2("general","tpack","default",chp,lines);
			lines = CheeseMod.setProperty2("general","playerHead","0",chp,lines);
			lines = CheeseMod.setProperty2("general","naturalRegeneration","on",chp,lines);
			lines = CheeseMod.setProperty2("world","structures","on",chp,lines);
			lines = CheeseMod.setProperty2("world","preciseRespawn","on",chp,lines);
			lines = CheeseMod.setProperty2("world","autoSave","on",chp,lines);
			lines = CheeseMod.setProperty2("world","keepSpawnInMemory","on",chp,lines);
			lines = CheeseMod.setProperty2("world","lightningFire","off",chp,lines);
			lines = CheeseMod.setProperty2("world","iceBreakWater","on",chp,lines);
			lines = CheeseMod.setProperty2("world","powerNetherrack","on",chp,lines);
			lines = CheeseMod.setProperty2("world","coldMelt","on",chp,lines);
			lines = CheeseMod.setProperty2("world","wildMelons","off",chp,lines);
			lines = CheeseMod.setProperty2("world","weather","normal",chp,lines);
			lines = CheeseMod.setProperty2("world","spreadChance","100",chp,lines);
			lines = CheeseMod.setProperty2("world","timeFreeze","",chp,lines);
			lines = CheeseMod.setProperty2("world","snowHeat","on",chp,lines);
			lines = CheeseMod.setProperty2("world","snowGolemSnow","on",chp,lines);
			// Only end worlds get sizeLim on with sizeX and sizeZ of 2000. centerX and centerZ
			// always start as off, which parses to null.
			if (s.contains("_the_end")) {
				lines = CheeseMod.setProperty2("world","sizeLim","on",chp,lines);
				lines = CheeseMod.setProperty2("world","sizeX","2000",chp,lines);
				lines = CheeseMod.setProperty2("world","sizeZ","2000",chp,lines);
			} else {
				lines = CheeseMod.setProperty2("world","sizeLim","off",chp,lines);
				lines = CheeseMod.setProperty2("world","sizeX","0",chp,lines);
				lines = CheeseMod.setProperty2("world","sizeZ","0",chp,lines);
			}
			lines = CheeseMod.setProperty2("world","centerX","off",chp,lines);
			lines = CheeseMod.setProperty2("world","centerZ","off",chp,lines);
			lines = CheeseMod.setProperty2("world","unloadTime","600",chp,lines);
			lines = CheeseMod.setProperty2("mob","mobSpawnChanges","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","mobDropChanges","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnPig","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSheep","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnCow","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnChicken","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSquid","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnWolf","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnOcelot","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnZombie","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSkeleton","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSpider","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnCreeper","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnMonster","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnPigZombie","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnPigSkel","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnGhast","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSlime","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnGiant","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnMagmaCube","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnBlaze","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnCaveSpider","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnEnderman","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnMooshroom","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnHorse","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSilverfish","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnSnowGolem","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnIronGolem","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnBat","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnWitch","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnWitherSkeleton","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","spawnWither","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","aggressiveMobs","on",chp,lines);
			lines = CheeseMod.setProperty2("mob","silverfishBlocks","",chp,lines);
			lines = CheeseMod.setProperty2("mob","endermanBlocks","",chp,lines);
			lines = CheeseMod.setProperty2("mob","mobDeathMessage","off",chp,lines);
			// The word default goes through stringInt when loaded. Any result below 1 is replaced
			// by the clamps further down, giving 1 for monsters and 400 for animals.
			lines = CheeseMod.setProperty2("mob","monsterSpawnRate","default",chp,lines);
			lines = CheeseMod.setProperty2("mob","animalSpawnRate","default",chp,lines);
			// Writes the accumulated array as the file's full contents.
			CheeseMod.arrayToFile(chp, lines);
		}
		// These are two separate ifs, not an else-if. Only end and nether change env, so normal or
		// any unrecognised text leaves env as it was.
		if (CheeseMod.getProperty("environment",chp).equalsIgnoreCase("end")) {
			env = World.Environment.THE_END;
		} if (CheeseMod.getProperty("environment",chp).equalsIgnoreCase("nether")) {
			env = World.Environment.NETHER;
		}
		// Unlike env, defaultMode is always reassigned. Anything other than creative or adventure
		// gives SURVIVAL.
		if (CheeseMod.getProperty("defaultMode",chp).equalsIgnoreCase("creative")) {
			defaultMode = GameMode.CREATIVE;
		} else if (CheeseMod.getProperty("defaultMode",chp).equalsIgnoreCase("adventure")) {
			defaultMode = GameMode.ADVENTURE;
		} else {
			defaultMode = GameMode.SURVIVAL;
		}
		if (CheeseMod.getProperty("forceMode",chp).equalsIgnoreCase("on")) {
			forceMode = true;
		} else {
			forceMode = false;
		}
		// Matched case-insensitively, so both rewrite's SKYLANDS and the defaults' skylands parse.
		// The SKYLANDS case is only tried when Bukkit knows that type.
		if (CheeseMod.getProperty("worldType",chp).equalsIgnoreCase("normal")) {
			worldType = WorldType.NORMAL;
		}
		if (CheeseMod.getProperty("worldType",chp).equalsIgnoreCase("flat")) {
			worldType = WorldType.FLAT;
		}
		if (CheeseMod.getProperty("worldType",chp).equalsIgnoreCase("largeBiomes")) {
			worldType = WorldType.LARGE_BIOMES;
		}
		if (WorldType.getByName("SKYLANDS") != null && CheeseMod.getProperty("worldType",chp).equalsIgnoreCase("skylands")) {
			worldType = WorldType.getByName("SKYLANDS");
		}
		// Fallback when no known type was named. A world about to be created gets FLAT only for
		// the exact name flat, otherwise NORMAL, and a bound world reports its own type. worldType
		// is not cleared before parsing, so a type set by an earlier load stays.
		if (worldType == null) {
			if(w == null) {
				if(s.equalsIgnoreCase("flat")) {
					worldType = WorldType.FLAT;
				} else {
					worldType = WorldType.NORMAL;
				}
			} else {
				worldType = w.getWorldType();
			}
		}
		// nether=on gives true in any environment and nether=off gives false. A blank or other
		// value gives true only when env is NORMAL.
		if (CheeseMod.getProperty("nether",chp).equalsIgnoreCase("on") || (!CheeseMod.getProperty("nether",chp).equalsIgnoreCase("off") && env == World.Environment.NORMAL)) {
			nether = true;
		} else {
			nether = false;
		}
		// Flags compared against on are false for any other or missing text, while flags compared
		// against off are true unless the key says off. So a missing key turns survival, creative
		// and instabreak off but leaves griefLog and tp on.
		if (CheeseMod.getProperty("survival",chp).equalsIgnoreCase("on")) {
			survival = true;
		} else {
			survival = false;
		}
		if (CheeseMod.getProperty("creative",chp).equalsIgnoreCase("on")) {
			creative = true;
		} else {
			creative = false;
		}
		if (CheeseMod.getProperty("instabreak",chp).equalsIgnoreCase("on")) {
			instabreak = true;
		} else {
			instabreak = false;
		}
		// The category label comes from the one-argument getProperty, which takes no file.
		itemSet = CheeseMod.stringShort(CheeseMod.getProperty("itemSet",chp));
		category = CheeseMod.getProperty("itemSet"+itemSet);
		if (category.trim().length() == 0) {
			category = "Category "+itemSet;
		}
		if (CheeseMod.getProperty("griefLog",chp).equalsIgnoreCase("off")) {
			griefLog = false;
		} else {
			griefLog = true;
		}
		// healAmount and maxDamage are parsed with stringByte on every load, with no blank check.
		healAmount = CheeseMod.stringByte(CheeseMod.getProperty("healAmount",chp));
		if (CheeseMod.getProperty("hardToDie",chp).equalsIgnoreCase("on")) {
			hardToDie = true;
		} else {
			hardToDie = false;
		}
		maxDamage = CheeseMod.stringByte(CheeseMod.getProperty("maxDamage",chp));
		if (CheeseMod.getProperty("tp",chp).equalsIgnoreCase("off")) {
			tp = false;
		} else {
			tp = true;
		}
		// A blank tpGroup keeps its previous value. After parsing, a rank of 0 is raised to 100
		// when the text is off, or when the text is blank and tp is off. Other text that maps to 0
		// stays 0.
		if (!CheeseMod.getProperty("tpGroup",chp).equalsIgnoreCase("")) {
			tpGroup = CheeseMod.rankNum(CheeseMod.getProperty("tpGroup",chp));
		}
		if (tpGroup == 0) {
			if (CheeseMod.getProperty("tpGroup",chp).equalsIgnoreCase("off")) {
				tpGroup = 100;
			} else if (CheeseMod.getProperty("tpGroup",chp).equalsIgnoreCase("") && !tp) {
				tpGroup = 100;
			}
		}
		if (CheeseMod.getProperty("invincible",chp).equalsIgnoreCase("on")) {
			invincible = true;
		} else {
			invincible = false;
		}
		// Blank values keep the previous rank, so a fresh object keeps 1, 0 and 0.
		if (!CheeseMod.getProperty("editGroup",chp).equalsIgnoreCase("")) {
			editGroup = CheeseMod.rankNum(CheeseMod.getProperty("editGroup",chp));
		}
		if (!CheeseMod.getProperty("visitGroup",chp).equalsIgnoreCase("")) {
			visitGroup = CheeseMod.rankNum(CheeseMod.getProperty("visitGroup",chp));
		}	
		if (!CheeseMod.getProperty("activateGroup",chp).equalsIgnoreCase("")) {
			activateGroup = CheeseMod.rankNum(CheeseMod.getProperty("activateGroup",chp));
		}			
		if (CheeseMod.getProperty("keepItemsOnDeath",chp).equalsIgnoreCase("on")) {
			keepItemsOnDeath = true;
		} else {
			keepItemsOnDeath = false;
		}
		if (CheeseMod.getProperty("timeChange",chp).equalsIgnoreCase("off")) {
			timeChange = false;
		} else {
			timeChange = true;
		}
		if (CheeseMod.getProperty("aggressiveMobs",chp).equalsIgnoreCase("off")) {
			aggressiveMobs = false;
		} else {
			aggressiveMobs = true;
		}
		if (CheeseMod.getProperty("mobSpawnChanges",chp).equalsIgnoreCase("off")) {
			mobSpawnChanges = false;
		} else {
			mobSpawnChanges = true;
		}
		if (CheeseMod.getProperty("mobDropChanges",chp).equalsIgnoreCase("off")) {
			mobDropChanges = false;
		} else {
			mobDropChanges = true;
		}
		if (CheeseMod.getProperty("cmdMobs",chp).equalsIgnoreCase("off")) {
			cmdMobs = false;
		} else {
			cmdMobs = true;
		}
		// Each spawn flag is true unless its key is exactly off, in any letter case, so a missing
		// key leaves that mob enabled.
		if (CheeseMod.getProperty("spawnPig",chp).equalsIgnoreCase("off")) {
			spawnPig = false;
		} else {
			spawnPig = true;
		}
		if (CheeseMod.getProperty("spawnSheep",chp).equalsIgnoreCase("off")) {
			spawnSheep = false;
		} else {
			spawnSheep = true;
		}
		if (CheeseMod.getProperty("spawnCow",chp).equalsIgnoreCase("off")) {
			spawnCow = false;
		} else {
			spawnCow = true;
		}
		if (CheeseMod.getProperty("spawnChicken",chp).equalsIgnoreCase("off")) {
			spawnChicken = false;
		} else {
			spawnChicken = true;
		}
		if (CheeseMod.getProperty("spawnSquid",chp).equalsIgnoreCase("off")) {
			spawnSquid = false;
		} else {
			spawnSquid = true;
		}
		if (CheeseMod.getProperty("spawnWolf",chp).equalsIgnoreCase("off")) {
			spawnWolf = false;
		} else {
			spawnWolf = true;
		}
		if (CheeseMod.getProperty("spawnZombie",chp).equalsIgnoreCase("off")) {
			spawnZombie = false;
		} else {
			spawnZombie = true;
		}
		if (CheeseMod.getProperty("spawnSkeleton",chp).equalsIgnoreCase("off")) {
			spawnSkeleton = false;
		} else {
			spawnSkeleton = true;
		}
		if (CheeseMod.getProperty("spawnSpider",chp).equalsIgnoreCase("off")) {
			spawnSpider = false;
		} else {
			spawnSpider = true;
		}
		if (CheeseMod.getProperty("spawnCreeper",chp).equalsIgnoreCase("off")) {
			spawnCreeper = false;
		} else {
			spawnCreeper = true;
		}
		if (CheeseMod.getProperty("spawnMonster",chp).equalsIgnoreCase("off")) {
			spawnMonster = false;
		} else {
			spawnMonster = true;
		}
		if (CheeseMod.getProperty("spawnPigZombie",chp).equalsIgnoreCase("off")) {
			spawnPigZombie = false;
		} else {
			spawnPigZombie = true;
		}
		if (CheeseMod.getProperty("spawnPigSkel",chp).equalsIgnoreCase("off")) {
			spawnPigSkel = false;
		} else {
			spawnPigSkel = true;
		}
		if (CheeseMod.getProperty("spawnGhast",chp).equalsIgnoreCase("off")) {
			spawnGhast = false;
		} else {
			spawnGhast = true;
		}
		if (CheeseMod.getProperty("spawnSlime",chp).equalsIgnoreCase("off")) {
			spawnSlime = false;
		} else {
			spawnSlime = true;
		}
		if (CheeseMod.getProperty("spawnGiant",chp).equalsIgnoreCase("off")) {
			spawnGiant = false;
		} else {
			spawnGiant = true;
		}
		if (CheeseMod.getProperty("spawnCaveSpider",chp).equalsIgnoreCase("off")) {
			spawnCaveSpider = false;
		} else {
			spawnCaveSpider = true;
		}
		if (CheeseMod.getProperty("spawnSilverfish",chp).equalsIgnoreCase("off")) {
			spawnSilverfish = false;
		} else {
			spawnSilverfish = true;
		}
		if (CheeseMod.getProperty("spawnEnderman",chp).equalsIgnoreCase("off")) {
			spawnEnderman = false;
		} else {
			spawnEnderman = true;
		}
		if (CheeseMod.getProperty("spawnMooshroom",chp).equalsIgnoreCase("off")) {
			spawnMooshroom = false;
		} else {
			spawnMooshroom = true;
		}
		if (CheeseMod.getProperty("spawnHorse",chp).equalsIgnoreCase("off")) {
			spawnHorse = false;
		} else {
			spawnHorse = true;
		}
		if (CheeseMod.getProperty("spawnMagmaCube",chp).equalsIgnoreCase("off")) {
			spawnMagmaCube = false;
		} else {
			spawnMagmaCube = true;
		}
		if (CheeseMod.getProperty("spawnBlaze",chp).equalsIgnoreCase("off")) {
			spawnBlaze = false;
		} else {
			spawnBlaze = true;
		}
		if (CheeseMod.getProperty("spawnBat",chp).equalsIgnoreCase("off")) {
			spawnBat = false;
		} else {
			spawnBat = true;
		}
		if (CheeseMod.getProperty("spawnWitch",chp).equalsIgnoreCase("off")) {
			spawnWitch = false;
		} else {
			spawnWitch = true;
		}
		if (CheeseMod.getProperty("spawnWitherSkeleton",chp).equalsIgnoreCase("off")) {
			spawnWitherSkeleton = false;
		} else {
			spawnWitherSkeleton = true;
		}
		if (CheeseMod.getProperty("spawnWither",chp).equalsIgnoreCase("off")) {
			spawnWither = false;
		} else {
			spawnWither = true;
		}
		if (CheeseMod.getProperty("spawnOcelot",chp).equalsIgnoreCase("off")) {
			spawnOcelot = false;
		} else {
			spawnOcelot = true;
		}
		if (CheeseMod.getProperty("spawnSnowGolem",chp).equalsIgnoreCase("off")) {
			spawnSnowGolem = false;
		} else {
			spawnSnowGolem = true;
		}
		if (CheeseMod.getProperty("spawnIronGolem",chp).equalsIgnoreCase("off")) {
			spawnIronGolem = false;
		} else {
			spawnIronGolem = true;
		}
		if (CheeseMod.getProperty("structures",chp).equalsIgnoreCase("off")) {
			structures = false;
		} else {
			structures = true;
		}
		if (CheeseMod.getProperty("list",chp).equalsIgnoreCase("off")) {
			list = false;
		} else {
			list = true;
		}
		if (CheeseMod.getProperty("preciseRespawn",chp).equalsIgnoreCase("off")) {
			preciseRespawn = false;
		} else {
			preciseRespawn = true;
		}
		if (CheeseMod.getProperty("autoSave",chp).equalsIgnoreCase("off")) {
			autoSave = false;
		} else {
			autoSave = true;
		}
		if (CheeseMod.getProperty("lightningFire",chp).equalsIgnoreCase("on")) {
			lightningFire = true;
		} else {
			lightningFire = false;
		}
		if (CheeseMod.getProperty("iceBreakWater",chp).equalsIgnoreCase("off")) {
			iceBreakWater = false;
		} else {
			iceBreakWater = true;
		}
		if (CheeseMod.getProperty("powerNetherrack",chp).equalsIgnoreCase("on")) {
			powerNetherrack = true;
		} else {
			powerNetherrack = false;
		}
		if (CheeseMod.getProperty("snowHeat",chp).equalsIgnoreCase("off")) {
			snowHeat = false;
		} else {
			snowHeat = true;
		}
		if (CheeseMod.getProperty("snowSpread",chp).equalsIgnoreCase("off")) {
			snowSpread = false;
		} else {
			snowSpread = true;
		}
		if (CheeseMod.getProperty("snowGolemSnow",chp).equalsIgnoreCase("off")) {
			snowGolemSnow = false;
		} else {
			snowGolemSnow = true;
		}
		if (CheeseMod.getProperty("sizeLim",chp).equalsIgnoreCase("on")) {
			sizeLim = true;
		} else {
			sizeLim = false;
		}
		// Blank sizes keep their previous values, and non-blank text goes through stringInt.
		if (!CheeseMod.getProperty("sizeX",chp).equalsIgnoreCase("")) {
			sizeX = CheeseMod.stringInt(CheeseMod.getProperty("sizeX",chp));
		}
		if (!CheeseMod.getProperty("sizeZ",chp).equalsIgnoreCase("")) {
			sizeZ = CheeseMod.stringInt(CheeseMod.getProperty("sizeZ",chp));
		}
		// There are three cases: blank keeps the previous center, off clears it to null, and
		// anything else is parsed as an int.
		if (!CheeseMod.getProperty("centerX",chp).equalsIgnoreCase("")) {
			if (CheeseMod.getProperty("centerX",chp).equalsIgnoreCase("off")) {
				centerX = null;
			} else {
				centerX = CheeseMod.stringInt(CheeseMod.getProperty("centerX",chp));
			}
		}
		if (!CheeseMod.getProperty("centerZ",chp).equalsIgnoreCase("")) {
			if (CheeseMod.getProperty("centerZ",chp).equalsIgnoreCase("off")) {
				centerZ = null;
			} else {
				centerZ = CheeseMod.stringInt(CheeseMod.getProperty("centerZ",chp));
			}
		}
		if (CheeseMod.getProperty("coldMelt",chp).equalsIgnoreCase("off")) {
			coldMelt = false;
		} else {
			coldMelt = true;
		}
		if (CheeseMod.getProperty("wildMelons",chp).equalsIgnoreCase("on")) {
			wildMelons = true;
		} else {
			wildMelons = false;
		}
		if (CheeseMod.getProperty("enderDragonDanger",chp).equalsIgnoreCase("off")) {
			enderDragonDanger = false;
		} else {
			enderDragonDanger = true;
		}
		if (CheeseMod.getProperty("witherGrief",chp).equalsIgnoreCase("off")) {
			witherGrief = false;
		} else {
			witherGrief = true;
		}
		if (CheeseMod.getProperty("allowFlight",chp).equalsIgnoreCase("on")) {
			allowFlight = true;
		} else {
			allowFlight = false;
		}
		if (CheeseMod.getProperty("slimeDark",chp).equalsIgnoreCase("on")) {
			slimeDark = true;
		} else {
			slimeDark = false;
		}
		if (CheeseMod.getProperty("mobDeathMessage",chp).equalsIgnoreCase("on")) {
			mobDeathMessage = true;
		} else {
			mobDeathMessage = false;
		}
		if (CheeseMod.getProperty("weather",chp).equalsIgnoreCase("never")) {
			weather = 1;
		} else if (CheeseMod.getProperty("weather",chp).equalsIgnoreCase("always")) {
			weather = 2;
		} else {
			weather = 0;
		}
		// visit maps to 2 and edit to 1. canVisit and canEdit read these numbers.
		if (CheeseMod.getProperty("whitelist",chp).equalsIgnoreCase("visit")) {
			whitelist = 2;
		} else if (CheeseMod.getProperty("whitelist",chp).equalsIgnoreCase("edit")) {
			whitelist = 1;
		} else {
			whitelist = 0;
		}
		if (CheeseMod.getProperty("useDat",chp).equalsIgnoreCase("on")) {
			useDat = true;
		} else {
			useDat = false;
		}
		// Entries are comma-separated and trimmed, and empty pieces are skipped. For example, " 1,
		// 2,,3 " yields 1, 2 and 3. The lists are emptied first so a reload does not double them.
		silverfishBlocks.clear();canPlace.clear();cantPlace.clear();canBreak.clear();cantBreak.clear();endermanBlocks.clear();
		for (String sb : CheeseMod.getProperty("silverfishBlocks",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				silverfishBlocks.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		for (String sb : CheeseMod.getProperty("canPlace",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				canPlace.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		for (String sb : CheeseMod.getProperty("cantPlace",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				cantPlace.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		for (String sb : CheeseMod.getProperty("canBreak",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				canBreak.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		for (String sb : CheeseMod.getProperty("cantBreak",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				cantBreak.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		for (String sb : CheeseMod.getProperty("endermanBlocks",chp).trim().split(",")) {
			if (sb.trim().length() > 0) {
				endermanBlocks.add(CheeseMod.stringInt(sb.trim()));
			}
		}
		// The message is stored after CheeseMod.bbcode, and rewrite writes this stored form back
		// to the file.
		entryMessage = CheeseMod.bbcode(CheeseMod.getProperty("entryMessage",chp));
		// cmdKit, creeperDoom and fireSpread are reassigned on every load with no blank check.
		cmdKit = CheeseMod.stringInt(CheeseMod.getProperty("cmdKit",chp));
		creeperDoom = CheeseMod.stringShort(CheeseMod.getProperty("creeperDoom",chp));
		fireSpread = CheeseMod.stringByte(CheeseMod.getProperty("fireSpread",chp));
		// creeperPower and extraFall keep their previous values when blank, while walkSpeed and
		// flySpeed fall back to 0.1 and 0.047.
		if (!CheeseMod.getProperty("creeperPower",chp).equalsIgnoreCase("")) {
			creeperPower = CheeseMod.stringFloat(CheeseMod.getProperty("creeperPower",chp));
		}
		if (!CheeseMod.getProperty("walkSpeed",chp).equalsIgnoreCase("")) {
			walkSpeed = CheeseMod.stringFloat(CheeseMod.getProperty("walkSpeed",chp));
		} else {
			walkSpeed = 0.1f;
		}if (!CheeseMod.getProperty("flySpeed",chp).equalsIgnoreCase("")) {
			flySpeed = CheeseMod.stringFloat(CheeseMod.getProperty("flySpeed",chp));
		} else {
			flySpeed = 0.047f;
		}
		tpack = CheeseMod.getProperty("tpack",chp).trim();
		playerHead = CheeseMod.stringShort(CheeseMod.getProperty("playerHead",chp));
		if (CheeseMod.getProperty("naturalRegeneration",chp).equalsIgnoreCase("off")) {
			naturalRegeneration = false;
		} else {
			naturalRegeneration = true;
		}if (CheeseMod.getProperty("creeperDamage",chp).equalsIgnoreCase("off")) {
			creeperDamage = false;
		} else {
			creeperDamage = true;
		}if (CheeseMod.getProperty("ghastGrief",chp).equalsIgnoreCase("off")) {
			ghastGrief = false;
		} else {
			ghastGrief = true;
		}if (CheeseMod.getProperty("hunger",chp).equalsIgnoreCase("off")) {
			hunger = false;
		} else {
			hunger = true;
		}
		if (CheeseMod.getProperty("craftCommand",chp).equalsIgnoreCase("on")) {
			craftCommand = true;
		} else {
			craftCommand = false;
		}
		if (!CheeseMod.getProperty("extraFall",chp).equalsIgnoreCase("")) {
			extraFall = CheeseMod.stringInt(CheeseMod.getProperty("extraFall",chp));
		}
		voidSafety = CheeseMod.stringByte(CheeseMod.getProperty("voidSafety",chp));
		alchemyWorld = CheeseMod.getProperty("alchemyWorld",chp).trim();
		// Keeps the trimmed worldType text so world creation can test for void and rewrite can
		// echo it back.
		worldType2 = CheeseMod.getProperty("worldType", chp).trim();
		
		monsterSpawnRate = CheeseMod.stringInt(CheeseMod.getProperty("monsterSpawnRate",chp));
		animalSpawnRate = CheeseMod.stringInt(CheeseMod.getProperty("animalSpawnRate",chp));
		spawnRadius = CheeseMod.stringInt(CheeseMod.getProperty("spawnRadius",chp));
		spawnEditGroup = CheeseMod.rankNum(CheeseMod.getProperty("spawnEditGroup",chp));
		unloadTime = CheeseMod.stringInt(CheeseMod.getProperty("unloadTime",chp));
		
		// Cleared before loadLines so a reload replaces the names instead of adding to them.
		whitelistList.clear();
		CheeseMod.loadLines(s+"/whitelist.txt", whitelistList, true);
		
		// A rate of 0 or -5 becomes 1 for monsters and 400 for animals, the same values rewrite
		// writes as default.
		if (monsterSpawnRate < 1) {
			monsterSpawnRate = 1;
		}
		if (animalSpawnRate < 1) {
			animalSpawnRate = 400;
		}
		// A blank timeFreeze leaves the field as it was.
		if (CheeseMod.getProperty("timeFreeze",chp).trim().length() > 0) {
			if (CheeseMod.getProperty("timeFreeze",chp).trim().equalsIgnoreCase("day")) {
				timeFreeze = 1000l;
			} else if (CheeseMod.getProperty("timeFreeze",chp).trim().equalsIgnoreCase("night")) {
				timeFreeze = 12700l;
			} else if (CheeseMod.getProperty("timeFreeze",chp).trim().equalsIgnoreCase("midnight")) {
				timeFreeze = 18000l;
			} else {
				// Any other text is parsed by stringLong as a raw tick count.
				timeFreeze = CheeseMod.stringLong(CheeseMod.getProperty("timeFreeze",chp));
			}
		}
		
		// An empty name becomes null so addPopulators and rewrite only need a null test.
		if (alchemyWorld.length() == 0) {
			alchemyWorld = null;
		}
		// The permission check comes after all fields are parsed and before any world is created.
		// A refused player therefore never causes world generation, but the fields still reflect
		// the file.
		if (p != null && !CheeseMod.rankPriv(p, CheeseMod.rankName(activateGroup))) {
			return false;
		}
		// A world is only created when none is bound. The builder uses the parsed env, worldType
		// and structures flag, plus the void generator when the worldType text is void.
		if (w == null) {
			WorldCreator wc = new WorldCreator(s);
			wc.environment(env);
			wc.type(worldType);
			wc.generateStructures(structures);
			if (worldType2.equalsIgnoreCase("void")) {
				wc.generator(new CheeseVoidChunkGen());
			}
			// createWorld may return null. Populators are attached only to a real world, and the
			// next check turns a null into false.
			w = wc.createWorld();
			if (w != null) {
				addPopulators();
			}
		}
		if (w == null) {
			return false;
		}
		// PvP is only ever switched off here. on or any other value leaves the world's current
		// setting.
		if (CheeseMod.getProperty("pvp",chp).equalsIgnoreCase("off")) {
			w.setPVP(false);
		}
		// Only the four named difficulties are applied. default or any other text leaves the
		// world's difficulty unchanged.
		if (CheeseMod.getProperty("difficulty",chp).equalsIgnoreCase("peaceful")) {
			w.setDifficulty(Difficulty.PEACEFUL);
		} else if (CheeseMod.getProperty("difficulty",chp).equalsIgnoreCase("easy")) {
			w.setDifficulty(Difficulty.EASY);
		} else if (CheeseMod.getProperty("difficulty",chp).equalsIgnoreCase("normal")) {
			w.setDifficulty(Difficulty.NORMAL);
		} else if (CheeseMod.getProperty("difficulty",chp).equalsIgnoreCase("hard")) {
			w.setDifficulty(Difficulty.HARD);
		}
		// keepSpawnInMemory is only turned off here, never back on.
		if (CheeseMod.getProperty("keepSpawnInMemory",chp).equalsIgnoreCase("off")) {
			w.setKeepSpawnInMemory(false);
		}
		// With preciseRespawn on, the spawn is set again at its own block coordinates and both
		// spawn rates are pushed to the world. With it off, neither step happens.
		if (CheeseMod.getProperty("preciseRespawn",chp).equalsIgnoreCase("on")) {
			if (w.getSpawnLocation() != null) {
				w.setSpawnLocation(w.getSpawnLocation().getBlockX(), w.getSpawnLocation().getBlockY(), w.getSpawnLocation().getBlockZ());
			}
			w.setTicksPerAnimalSpawns(animalSpawnRate);
			w.setTicksPerMonsterSpawns(monsterSpawnRate);
		}
		// The keepInventory and naturalRegeneration game rules are set as the strings true and
		// false.
		if (keepItemsOnDeath) {
			w.setGameRuleValue("keepInventory","true");
		} else {
			w.setGameRuleValue("keepInventory","false");
		}
		if (naturalRegeneration) {
			w.setGameRuleValue("naturalRegeneration","true");
		} else {
			w.setGameRuleValue("naturalRegeneration","false");
		}
		// A frozen time sets the clock to timeFreeze and stops the daylight cycle. A null value
		// turns the cycle back on.
		if (timeFreeze == null) {
			w.setGameRuleValue("doDaylightCycle","true");
		} else {
			w.setTime(timeFreeze);
			w.setGameRuleValue("doDaylightCycle","false");
		}
		if (autoSave) {
			w.setAutoSave(true);
		} else {
			w.setAutoSave(false);
		}
		return true;
	}
	
	/**
	 * Inverse of the on/off flag parsing, used when rewrite writes flags back.
	 */
	public String onOff(boolean on) {
		if (on) {
			return "on";
		}
		return "off";
	}
	
	/**
	 * Reloads the settings, then deletes and rewrites the file from the fields when its first line
	 * is empty or has no '['. w must be bound, since paths are built from w.getName().
	 */
	public void rewrite() {
		String line = "";
		try {
			// Opening in rw mode creates an empty file if none exists, and an empty file reads as
			// a null first line. A read failure is printed and leaves line as "", which also leads
			// to a rewrite.
			RandomAccessFile inFile = new RandomAccessFile(new File(w.getName()+"/world.properties"),"rw");
			line = inFile.readLine();
			inFile.close();
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
		}
		// Reloading before the delete puts the file's current values into the fields, which are
		// the only source for what gets written. A false result skips the rewrite.
		if (!loadProperties(w.getName(),null)) {
			return;
		}
		if (line == null || !line.contains("[")) {
			CheeseMod.println("Updating the properties file for world: "+w.getName(),true);
			// From here the four-argument setProperty2 is used with no shared array, and each key
			// targets chp directly.
			new File(w.getName()+"/world.properties").delete();
			String templist = "";
			// The environment is taken from the live world, not from env.
			if (w.getEnvironment() == World.Environment.NETHER) {
				CheeseMod.setProperty2("world","environment","nether",chp);
			} else if (w.getEnvironment() == World.Environment.THE_END) {
				CheeseMod.setProperty2("world","environment","end",chp);
			} else {
				CheeseMod.setProperty2("world","environment","normal",chp);
			}
			// A mode outside these three writes no defaultMode key.
			if (defaultMode == GameMode.SURVIVAL) {
				CheeseMod.setProperty2("world","defaultMode","survival",chp);
			} else if (defaultMode == GameMode.CREATIVE) {
				CheeseMod.setProperty2("world","defaultMode","creative",chp);
			} else if (defaultMode == GameMode.ADVENTURE) {
				CheeseMod.setProperty2("world","defaultMode","adventure",chp);
			}
			CheeseMod.setProperty2("world","forceMode",onOff(forceMode),chp);
			// worldType2 void is written as is. An empty or one-character value falls through to
			// the enum checks, so a NORMAL world ends up with an empty worldType.
			if (worldType2.trim().length() > 1) {
				CheeseMod.setProperty2("world","worldType",worldType2,chp);
			} else if (worldType == WorldType.FLAT) {
				CheeseMod.setProperty2("world","worldType","flat",chp);
			} else if (worldType == WorldType.LARGE_BIOMES) {
				CheeseMod.setProperty2("world","worldType","largeBiomes",chp);
			} else if (WorldType.getByName("SKYLANDS") != null) {
				if (worldType == WorldType.getByName("SKYLANDS")) {
					CheeseMod.setProperty2("world","worldType","SKYLANDS",chp);
				} else {
					CheeseMod.setProperty2("world","worldType","",chp);
				}
			} else {
				CheeseMod.setProperty2("world","worldType","",chp);
			}
			CheeseMod.setProperty2("world","nether",onOff(nether),chp);
			
			CheeseMod.setProperty2("general","survival",onOff(survival),chp);
			CheeseMod.setProperty2("general","creative",onOff(creative),chp);
			CheeseMod.setProperty2("general","instabreak",onOff(instabreak),chp);
			CheeseMod.setProperty2("general","itemSet",itemSet+"",chp);
			CheeseMod.setProperty2("general","griefLog",onOff(griefLog),chp);
			
			CheeseMod.setProperty2("general","healAmount",healAmount+"",chp);
			CheeseMod.setProperty2("general","hardToDie",onOff(hardToDie),chp);
			CheeseMod.setProperty2("general","maxDamage",maxDamage+"",chp);
			CheeseMod.setProperty2("general","tp",onOff(tp),chp);
			// Groups are written as rank names via rankName, so loadProperties can turn them back
			// into numbers with rankNum.
			CheeseMod.setProperty2("general","tpGroup",CheeseMod.rankName(tpGroup),chp);
			CheeseMod.setProperty2("general","keepItemsOnDeath",onOff(keepItemsOnDeath),chp);
			CheeseMod.setProperty2("general","cmdKit",cmdKit+"",chp);
			CheeseMod.setProperty2("general","timeChange",onOff(timeChange),chp);
			CheeseMod.setProperty2("general","extraFall",extraFall+"",chp);
			CheeseMod.setProperty2("world","fireSpread",fireSpread+"",chp);
			CheeseMod.setProperty2("mob","creeperPower",creeperPower+"",chp);
			CheeseMod.setProperty2("mob","creeperDamage",onOff(creeperDamage),chp);
			CheeseMod.setProperty2("mob","ghastGrief",onOff(ghastGrief),chp);
			CheeseMod.setProperty2("general","allowFlight",onOff(allowFlight),chp);
			CheeseMod.setProperty2("mob","slimeDark",onOff(slimeDark),chp);
			CheeseMod.setProperty2("world","voidSafety",voidSafety+"",chp);
			CheeseMod.setProperty2("mob","enderDragonDanger",onOff(enderDragonDanger),chp);
			CheeseMod.setProperty2("mob","witherGrief",onOff(witherGrief),chp);
			
			CheeseMod.setProperty2("general","invincible",onOff(invincible),chp);
			CheeseMod.setProperty2("general","editGroup",CheeseMod.rankName(editGroup),chp);
			CheeseMod.setProperty2("general","visitGroup",CheeseMod.rankName(visitGroup),chp);
			CheeseMod.setProperty2("general","activateGroup",CheeseMod.rankName(activateGroup),chp);
			CheeseMod.setProperty2("general","spawnRadius",spawnRadius+"",chp);
			CheeseMod.setProperty2("general","spawnEditGroup",CheeseMod.rankName(spawnEditGroup),chp);
			// pvp, difficulty and keepSpawnInMemory are read back from the world itself rather
			// than from fields.
			CheeseMod.setProperty2("general","pvp",onOff(w.getPVP()),chp);
			CheeseMod.setProperty2("general","entryMessage",entryMessage,chp);
			CheeseMod.setProperty2("general","walkSpeed",walkSpeed+"",chp);
			CheeseMod.setProperty2("general","flySpeed",flySpeed+"",chp);
			CheeseMod.setProperty2("general","tpack",tpack,chp);
			CheeseMod.setProperty2("general","naturalRegeneration",onOff(naturalRegeneration),chp);
			// whitelist is written back as edit, visit or off, the words loadProperties maps to 1,
			// 2 and 0.
			if (whitelist == 1) {
				CheeseMod.setProperty2("general","whitelist","edit",chp);
			} else if (whitelist == 2) {
				CheeseMod.setProperty2("general","whitelist","visit",chp);
			} else {
				CheeseMod.setProperty2("general","whitelist","off",chp);
			}
			CheeseMod.setProperty2("general","useDat",onOff(useDat),chp);
			
			// Each block list is joined with commas and no spaces, so an empty list writes an
			// empty value.
			templist = "";
			for (int temp : canPlace) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("general","canPlace",templist,chp);
			templist = "";
			for (int temp : cantPlace) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("general","cantPlace",templist,chp);
			templist = "";
			for (int temp : canBreak) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("general","canBreak",templist,chp);
			templist = "";
			for (int temp : cantBreak) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("general","cantBreak",templist,chp);
			CheeseMod.setProperty2("general","playerHead",playerHead+"",chp);
			CheeseMod.setProperty2("mob","cmdMobs",onOff(cmdMobs),chp);
			CheeseMod.setProperty2("mob","spawnMonster",onOff(spawnMonster),chp);
			// A difficulty outside these four cases writes no difficulty key.
			if (w.getDifficulty() == Difficulty.PEACEFUL) {
				CheeseMod.setProperty2("general","difficulty","peaceful",chp);
			} else if (w.getDifficulty() == Difficulty.EASY) {
				CheeseMod.setProperty2("general","difficulty","easy",chp);
			} else if (w.getDifficulty() == Difficulty.NORMAL) {
				CheeseMod.setProperty2("general","difficulty","normal",chp);
			} else if (w.getDifficulty() == Difficulty.HARD) {
				CheeseMod.setProperty2("general","difficulty","hard",chp);
			}
			
			CheeseMod.setProperty2("general","hunger",onOff(hunger),chp);
			CheeseMod.setProperty2("general","craftCommand",onOff(craftCommand),chp);
			CheeseMod.setProperty2("general","list",onOff(list),chp);
			
			CheeseMod.setProperty2("world","structures",onOff(structures),chp);
			CheeseMod.setProperty2("world","preciseRespawn",onOff(preciseRespawn),chp);
			CheeseMod.setProperty2("world","autoSave",onOff(autoSave),chp);
			CheeseMod.setProperty2("world","keepSpawnInMemory",onOff(w.getKeepSpawnInMemory()),chp);
			CheeseMod.setProperty2("world","lightningFire",onOff(lightningFire),chp);
			CheeseMod.setProperty2("world","iceBreakWater",onOff(iceBreakWater),chp);
			CheeseMod.setProperty2("world","powerNetherrack",onOff(powerNetherrack),chp);
			CheeseMod.setProperty2("world","coldMelt",onOff(coldMelt),chp);
			CheeseMod.setProperty2("world","wildMelons",onOff(wildMelons),chp);
			if (weather == 1) {
				CheeseMod.setProperty2("world","weather","never",chp);
			} else if (weather == 2) {
				CheeseMod.setProperty2("world","weather","always",chp);
			} else {
				CheeseMod.setProperty2("world","weather","normal",chp);
			}
			// A null freeze is written as an empty value.
			if (timeFreeze == null) {
				CheeseMod.setProperty2("world","timeFreeze","",chp);
			} else {
				CheeseMod.setProperty2("world","timeFreeze",timeFreeze+"",chp);
			}
			CheeseMod.setProperty2("world","snowHeat",onOff(snowHeat),chp);
			
			CheeseMod.setProperty2("world","sizeLim",onOff(sizeLim),chp);
			CheeseMod.setProperty2("world","sizeX",sizeX+"",chp);
			CheeseMod.setProperty2("world","sizeZ",sizeZ+"",chp);
			// nullOff writes off for a null center, which loadProperties turns back into null.
			CheeseMod.setProperty2("world","centerX",nullOff(centerX),chp);
			CheeseMod.setProperty2("world","centerZ",nullOff(centerZ),chp);
			CheeseMod.setProperty2("world","unloadTime",unloadTime+"",chp);
			
			CheeseMod.setProperty2("mob","snowSpread",onOff(snowSpread),chp);
			CheeseMod.setProperty2("mob","snowGolemSnow",onOff(snowGolemSnow),chp);
			CheeseMod.setProperty2("mob","mobSpawnChanges",onOff(mobSpawnChanges),chp);
			CheeseMod.setProperty2("mob","mobDropChanges",onOff(mobDropChanges),chp);
			CheeseMod.setProperty2("mob","spawnPig",onOff(spawnPig),chp);
			CheeseMod.setProperty2("mob","spawnSheep",onOff(spawnSheep),chp);
			CheeseMod.setProperty2("mob","spawnCow",onOff(spawnCow),chp);
			CheeseMod.setProperty2("mob","spawnChicken",onOff(spawnChicken),chp);
			CheeseMod.setProperty2("mob","spawnSquid",onOff(spawnSquid),chp);
			CheeseMod.setProperty2("mob","spawnWolf",onOff(spawnWolf),chp);
			CheeseMod.setProperty2("mob","spawnOcelot",onOff(spawnOcelot),chp);
			CheeseMod.setProperty2("mob","spawnZombie",onOff(spawnZombie),chp);
			CheeseMod.setProperty2("mob","spawnSkeleton",onOff(spawnSkeleton),chp);
			CheeseMod.setProperty2("mob","spawnSpider",onOff(spawnSpider),chp);
			CheeseMod.setProperty2("mob","spawnCreeper",onOff(spawnCreeper),chp);
			CheeseMod.setProperty2("mob","spawnPigZombie",onOff(spawnPigZombie),chp);
			CheeseMod.setProperty2("mob","spawnPigSkel",onOff(spawnPigSkel),chp);
			CheeseMod.setProperty2("mob","spawnGhast",onOff(spawnGhast),chp);
			CheeseMod.setProperty2("mob","spawnSlime",onOff(spawnSlime),chp);
			CheeseMod.setProperty2("mob","spawnGiant",onOff(spawnGiant),chp);
			CheeseMod.setProperty2("mob","spawnMagmaCube",onOff(spawnMagmaCube),chp);
			CheeseMod.setProperty2("mob","spawnBlaze",onOff(spawnBlaze),chp);
			CheeseMod.setProperty2("mob","spawnCaveSpider",onOff(spawnCaveSpider),chp);
			CheeseMod.setProperty2("mob","spawnEnderman",onOff(spawnEnderman),chp);
			CheeseMod.setProperty2("mob","spawnMooshroom",onOff(spawnMooshroom),chp);
			CheeseMod.setProperty2("mob","spawnHorse",onOff(spawnHorse),chp);
			CheeseMod.setProperty2("mob","spawnSilverfish",onOff(spawnSilverfish),chp);
			CheeseMod.setProperty2("mob","spawnSnowGolem",onOff(spawnSnowGolem),chp);
			CheeseMod.setProperty2("mob","spawnIronGolem",onOff(spawnIronGolem),chp);
			CheeseMod.setProperty2("mob","spawnBat",onOff(spawnBat),chp);
			CheeseMod.setProperty2("mob","spawnWitch",onOff(spawnWitch),chp);
			CheeseMod.setProperty2("mob","spawnWitherSkeleton",onOff(spawnWitherSkeleton),chp);
			CheeseMod.setProperty2("mob","spawnWither",onOff(spawnWither),chp);
			CheeseMod.setProperty2("mob","aggressiveMobs",onOff(aggressiveMobs),chp);
			templist = "";
			for (int temp : silverfishBlocks) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("mob","silverfishBlocks",templist,chp);
			templist = "";
			for (int temp : endermanBlocks) {
				if (templist.length() > 0) {
					templist += ",";
				}
				templist += temp;
			}
			CheeseMod.setProperty2("mob","endermanBlocks",templist,chp);
			CheeseMod.setProperty2("mob","mobDeathMessage",onOff(mobDeathMessage),chp);
			// Spawn rates equal to their fallbacks are written as default, and other rates as
			// numbers.
			if (monsterSpawnRate == 1) {
				CheeseMod.setProperty2("mob","monsterSpawnRate","default",chp);
			} else {
				CheeseMod.setProperty2("mob","monsterSpawnRate",monsterSpawnRate+"",chp);
			}
			if (animalSpawnRate == 400) {
				CheeseMod.setProperty2("mob","animalSpawnRate","default",chp);
			} else {
				CheeseMod.setProperty2("mob","animalSpawnRate",animalSpawnRate+"",chp);
			}
			// alchemyWorld and creeperDoom are only written when set, so an unset value leaves no
			// key.
			if (alchemyWorld != null) {
				CheeseMod.setProperty2("world","alchemyWorld",alchemyWorld,chp);
			}
			if (creeperDoom > 0) {
				CheeseMod.setProperty2("world","creeperDoom",creeperDoom+"",chp);
			}
		}
	}
	
	/**
	 * Visiting needs the visitGroup rank, and the whitelist only matters in mode 2 (visit). With
	 * whitelist 1, a player of the right rank may visit without being listed.
	 */
	public boolean canVisit(Player p) {
		if ((whitelist == 0 || whitelist == 1 || checkWhitelist(p.getName())) && CheeseMod.rankPriv(p, CheeseMod.rankName(visitGroup))) {
			return true;
		}
		return false;
	}
	/**
	 * Editing needs the editGroup rank, and in whitelist modes 1 and 2 also a listed name. So mode
	 * 2 restricts both visiting and editing, while mode 1 restricts only editing.
	 */
	public boolean canEdit(Player p) {
		if ((whitelist == 0 || checkWhitelist(p.getName())) && CheeseMod.rankPriv(p, CheeseMod.rankName(editGroup))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Lower-cases the query and looks it up exactly, so a stored name only matches if it is lower
	 * case. addWhitelist stores names that way.
	 */
	public boolean checkWhitelist(String p) {
		if (whitelistList.contains(p.toLowerCase())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Renders a nullable Integer as off or as its decimal text, the format loadProperties expects
	 * for centerX and centerZ.
	 */
	public String nullOff(Integer f) {
		if (f == null) {
			return "off";
		}
		return f+"";
	}
	
	/**
	 * Adds the lower-cased name unless it is already present, so this path adds no duplicates. It
	 * changes only the in-memory list, as nothing in this class writes whitelist.txt.
	 */
	public void addWhitelist(String p) {
		if (!checkWhitelist(p)) {
			whitelistList.add(p.toLowerCase());
		}
	}
	/**
	 * Removes one lower-cased occurrence and has no effect if the name is absent.
	 */
	public void removeWhitelist(String p) {
		whitelistList.remove(p.toLowerCase());
	}
}
