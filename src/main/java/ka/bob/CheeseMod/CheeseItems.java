/*
 * Turns typed item names into Bukkit ItemStacks, turns stacks back into display names, and screens
 * items against a ban list. declareNames fills three shared static tables: name to numeric id,
 * name to data value, and id to display names indexed by data value. declareBadItems fills the ban
 * list, and every lookup finds nothing until both have run, since all four collections start
 * empty. itemData first asks itemString for an id and a data value. Only when that gives no
 * positive id does it parse the special forms: an enchant suffix, player heads, dyed leather
 * armour, random fireworks, mob eggs and custom potions. fancyItemName reads the display table,
 * and isAllowed applies the ban list to senders without the mod rank.
 */
package ka.bob.CheeseMod;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Has no instance members; every field and method is static, so the tables are shared by every
 * caller in the JVM.
 */
public class CheeseItems {
	/**
	 * Each entry is either {id}, which bans every data value of that id, or {id, data}, which bans
	 * one data value. Matching uses exact array equality, so {144} never matches {144, 1} and the
	 * reverse.
	 */
	public static ArrayList<int[]> badItems = new ArrayList<int[]>();
	/**
	 * Maps a numeric id to display names indexed by the stack's data value. A one-element array
	 * names that id whatever its data value (see fancyItemName).
	 */
	static HashMap<Integer, String[]> fancyNames = new HashMap<Integer, String[]>();
	/**
	 * Lower-case name to numeric id. Many aliases share one id, and no key holds a dash, since
	 * itemString treats a dash as an id-data separator.
	 */
	static HashMap<String, Integer> items = new HashMap<String, Integer>();
	/**
	 * Name to data value for the same keys as items. A name with no entry here reads as data 0
	 * through itemString's fallback.
	 */
	static HashMap<String, Short> items2 = new HashMap<String, Short>();
	
	/**
	 * Only puts into the maps, so calling it again changes nothing. A name put twice keeps its
	 * last value, so wooddoor and woodendoor end up at 324 rather than 64.
	 */
	public static void declareNames() {
		// air maps to 0, which itemData's greater-than-zero test treats as not found, so the name
		// air never builds a stack through the table path.
		items.put("air", 0);
		items.put("stone", 1);
		items.put("grass", 2);
		items.put("dirt", 3);
		items.put("cobble", 4);items.put("cobblestone", 4);
		items.put("wood", 5);
		items.put("planks", 5);items.put("birchwood", 5);
		items.put("birchplanks", 5);items.put("pinewood", 5);
		items.put("pineplanks", 5);items.put("sprucewood", 5);items.put("spruceplanks", 5);items.put("junglewood", 5);items.put("jungleplanks", 5);
		items.put("sapling", 6);
		items.put("pinesapling", 6);items.put("sprucesapling", 6);items.put("birchsapling", 6);items.put("junglesapling", 6);
		items.put("bedrock", 7);
		items.put("water", 8);items.put("stillwater", 9);items.put("lava", 10);items.put("stilllava", 11);
		items.put("sand", 12);items.put("gravel", 13);items.put("gold", 14);items.put("goldore", 14);items.put("iron", 15);items.put("ironore", 15);items.put("coalore", 16);
		items.put("log", 17);items.put("birchlog", 17);items.put("pinelog", 17);items.put("sprucelog", 17);items.put("junglelog", 17);
		items.put("leaves", 18);items.put("birchleaves", 18);items.put("pineleaves", 18);items.put("spruceleaves", 18);items.put("jungleleaves", 18);
		items.put("sponge", 19);items.put("glass", 20);items.put("lapisore", 21);items.put("lapislazuliore", 21);items.put("lapisblock", 22);items.put("lapislazuliblock", 22);items.put("dispenser", 23);
		items.put("sandstone", 24);
		items.put("decorativesandstone", 24);items.put("smoothsandstone", 24);items.put("noteblock", 25);items.put("bedblock", 26);items.put("poweredrail", 27);items.put("detectorrail", 28);items.put("stickypiston", 29);items.put("web", 30);
		items.put("tallgrass", 31);
		items.put("deadshrub", 32);items.put("piston", 33);items.put("pistonhead", 34);
		// Every coloured wool name shares id 35; the colour comes from items2 as the data value,
		// so redwool yields id 35 with data 14.
		items.put("wool", 35);
		items.put("whitewool", 35);items.put("orangewool", 35);items.put("magentawool", 35);items.put("lightbluewool", 35);items.put("yellowwool", 35);
		items.put("lightgreenwool", 35);items.put("greenwool", 35);items.put("limewool", 35);items.put("pinkwool", 35);items.put("graywool", 35);items.put("lightgraywool", 35);
		items.put("cyanwool", 35);items.put("purplewool", 35);items.put("bluewool", 35);items.put("brownwool", 35);items.put("darkgreenwool", 35);items.put("redwool", 35);items.put("blackwool", 35);
		items.put("dandelion", 37);items.put("yellowflower", 37);items.put("rose", 38);items.put("redflower", 38);items.put("brownmushroom", 39);items.put("redmushroom", 40);items.put("goldblock", 41);items.put("ironblock", 42);
		items.put("doubleslab", 43);
		items.put("sandstonedoubleslab", 43);items.put("wooddoubleslab", 43);items.put("cobbledoubleslab", 43);items.put("brickdoubleslab", 43);
		items.put("stonebrickdoubleslab", 43);items.put("netherbrickdoubleslab", 43);items.put("slab", 44);items.put("sandstoneslab", 44);items.put("woodslab", 44);items.put("cobbleslab", 44);
		items.put("brickslab", 44);
		items.put("stonebrickslab", 44);items.put("netherbrickslab", 44);items.put("brickblock", 45);items.put("tnt", 46);items.put("bookshelf", 47);
		items.put("mossycobble", 48);
		items.put("mossstone", 48);items.put("obsidian", 49);items.put("torch", 50);items.put("fire", 51);items.put("mobspawner", 52);items.put("monsterspawner", 52);items.put("woodstairs", 53);items.put("woodenstairs", 53);
		items.put("chest", 54);items.put("redstonewire", 55);items.put("diamondore", 56);items.put("diamondblock", 57);items.put("craftingtable", 58);
		items.put("seedblock", 59);
		items.put("farmland", 60);items.put("furnace", 61);items.put("litfurnace", 62);items.put("signpost", 63);items.put("woodendoor", 64);items.put("wooddoor", 64);
		items.put("ladder", 65);
		items.put("rails", 66);items.put("cobblestairs", 67);items.put("cobblestonestairs", 67);
		items.put("wallsign", 68);items.put("lever", 69);items.put("stonepressureplate", 70);
		items.put("irondoorblock", 71);
		items.put("woodpressureplate", 72);items.put("redstoneore", 73);items.put("glowingredstoneore", 74);items.put("redstonetorchoff", 75);items.put("redstonetorch", 76);items.put("redstonetorchon", 76);items.put("button", 77);items.put("stonebutton", 77);items.put("snowcover", 78);items.put("ice", 79);items.put("snowblock", 80);items.put("cactus", 81);items.put("clayblock", 82);items.put("sugarcaneblock", 83);items.put("jukebox", 84);items.put("fence", 85);items.put("pumpkin", 86);items.put("netherrack", 87);items.put("soulsand", 88);items.put("glowstone", 89);items.put("portalblock", 90);items.put("jackolantern", 91);items.put("cakeblock", 92);items.put("repeaterblockoff", 93);items.put("repeaterblockon", 94);items.put("trapdoor", 96);items.put("silverfishblock", 97);items.put("stonebrick", 98);items.put("mossystonebrick", 98);items.put("crackedstonebrick", 98);items.put("circlestonebrick", 98);items.put("hugeredmushroom", 99);items.put("hugebrownmushroom", 100);items.put("ironbars", 101);items.put("glasspane", 102);items.put("melon", 103);items.put("pumpkinstem", 104);items.put("melonstem", 105);
		items.put("vine", 106);items.put("vines", 106);items.put("fencegate", 107);items.put("gate", 107);items.put("brickstairs", 108);items.put("stonebrickstairs", 109);items.put("mycelium", 110);items.put("lilypad", 111);items.put("netherbrickblock", 112);items.put("netherbrickfence", 113);items.put("netherbrickstairs", 114);items.put("netherwartblock", 115);items.put("enchantmenttable", 116);items.put("brewingstandblock", 117);items.put("cauldronblock", 118);items.put("endportal", 119);items.put("endportalframe", 120);
		items.put("endstone", 121);items.put("enderstone", 121);items.put("dragonegg", 122);items.put("enderdragonegg", 122);items.put("redstonelamp", 123);items.put("redstonelampon", 124);items.put("woodendoubleslab", 125);
		items.put("woodenslab", 126);items.put("cocoaplant", 127);items.put("sandstonestairs", 128);items.put("emeraldore", 129);items.put("enderchest", 130);items.put("tripwirehook", 131);items.put("tripwire", 132);items.put("blockofemerald", 133);
		items.put("emeraldblock", 133);
		items.put("sprucestairs", 134);items.put("sprucewoodstairs", 134);items.put("pinestairs", 134);items.put("pinewoodstairs", 134);items.put("sprucestairs", 134);items.put("sprucewoodstairs", 134);
		items.put("birchstairs", 135);items.put("birchwoodstairs", 135);items.put("junglestairs", 136);items.put("junglewoodstairs", 136);items.put("commandblock", 137);items.put("beacon", 138);items.put("cobblestonewall", 139);items.put("cobblewall", 139);items.put("cobblefence", 139);
		items.put("flowerpotblock", 140);items.put("carrotblock", 141);items.put("potatoblock", 142);items.put("woodenbutton", 143);items.put("woodbutton", 143);
		items.put("headblock", 144);items.put("skeletonheadblock", 144);items.put("witherskeletonheadblock", 144);items.put("zombieheadblock", 144);items.put("humanheadblock", 144);
		items.put("playerheadblock", 144);items.put("creeperheadblock", 144);items.put("skullblock", 144);items.put("anvil", 145);items.put("trappedchest", 146);items.put("goldpressureplate", 147);items.put("ironpressureplate", 148);
		items.put("daylightsensor", 151);items.put("lightsensor", 151);items.put("blockofredstone", 152);items.put("redstoneblock", 152);items.put("netherquartzore", 153);items.put("quartzore", 153);items.put("hopper", 154);
		items.put("blockofquartz", 155);
		items.put("quartzblock", 155);items.put("chiseledquartz", 155);items.put("chiseledquartzblock", 155);items.put("pillarquartz", 155);items.put("pillarquartzblock", 155);items.put("quartzpillar", 155);
		items.put("quartzstairs", 156);
		items.put("activatorrail", 157);items.put("dropper", 158);items.put("stainedclay", 159);items.put("dyedclay", 159);items.put("hay", 170);items.put("hayblock", 170);
		items.put("carpet", 171);
		items.put("whitecarpet", 171);items.put("orangecarpet", 171);items.put("magentacarpet", 171);items.put("lightbluecarpet", 171);items.put("yellowcarpet", 171);
		items.put("lightgreencarpet", 171);items.put("greencarpet", 171);items.put("limecarpet", 171);items.put("pinkcarpet", 171);items.put("graycarpet", 171);items.put("lightgraycarpet", 171);
		items.put("cyancarpet", 171);items.put("purplecarpet", 171);items.put("bluecarpet", 171);items.put("browncarpet", 171);items.put("darkgreencarpet", 171);items.put("redcarpet", 171);items.put("blackcarpet", 171);
		items.put("hardenedclay", 172);items.put("blockofcoal", 173);items.put("coalblock", 173);items.put("ironshovel", 256);items.put("ironpickaxe", 257);items.put("ironaxe", 258);items.put("flintandsteel", 259);items.put("apple", 260);items.put("redapple", 260);items.put("bow", 261);items.put("arrow", 262);
		items.put("coal", 263);items.put("charcoal", 263);items.put("diamond", 264);items.put("ironingot", 265);items.put("goldingot", 266);items.put("ironsword", 267);items.put("woodensword", 268);items.put("woodsword", 268);items.put("woodenshovel", 269);items.put("woodshovel", 269);items.put("woodenpickaxe", 270);items.put("woodpickaxe", 270);items.put("woodenaxe", 271);items.put("woodaxe", 271);items.put("stonesword", 272);items.put("stoneshovel", 273);items.put("stonepickaxe", 274);items.put("stoneaxe", 275);items.put("diamondsword", 276);items.put("diamondshovel", 277);items.put("diamondpickaxe", 278);items.put("diamondaxe", 279);items.put("stick", 280);items.put("bowl", 281);items.put("mushroomsoup", 282);items.put("goldsword", 283);items.put("goldshovel", 284);items.put("goldpickaxe", 285);items.put("goldaxe", 286);items.put("string", 287);items.put("feather", 288);items.put("gunpowder", 289);items.put("woodenhoe", 290);items.put("woodhoe", 290);items.put("stonehoe", 291);items.put("ironhoe", 292);items.put("diamondhoe", 293);items.put("goldhoe", 294);items.put("seeds", 295);items.put("wheat", 296);items.put("bread", 297);items.put("leathercap", 298);items.put("leatherhat", 298);items.put("leathertunic", 299);
		items.put("leatherbody", 299);items.put("leatherpants", 300);items.put("leatherlegs", 300);items.put("leatherboots", 301);items.put("leathershoes", 301);
		items.put("chainhelm", 302);
		items.put("chainhelmet", 302);items.put("chainmailhelm", 302);items.put("chainmailhelmet", 302);items.put("chainbody", 303);items.put("chainmailbody", 303);items.put("chainlegs", 304);items.put("chainmaillegs", 304);items.put("chainboots", 305);items.put("chainmailboots", 305);items.put("ironhelm", 306);items.put("ironhelmet", 306);items.put("ironbody", 307);items.put("ironlegs", 308);items.put("ironboots", 309);items.put("diamondhelm", 310);items.put("diamondhelmet", 310);items.put("diamondbody", 311);items.put("diamondlegs", 312);items.put("diamondboots", 313);items.put("goldhelmet", 314);items.put("goldhelm", 314);items.put("goldbody", 315);items.put("goldlegs", 316);items.put("goldboots", 317);items.put("flint", 318);items.put("rawporkchop", 319);items.put("porkchop", 320);items.put("cookedporkchop", 320);items.put("painting", 321);items.put("goldapple", 322);items.put("goldenapple", 322);items.put("enchantedgoldapple", 322);items.put("enchantedgoldenapple", 322);items.put("sign", 323);items.put("wooddoor", 324);items.put("woodendoor", 324);items.put("bucket", 325);items.put("waterbucket", 326);items.put("lavabucket", 327);items.put("minecart", 328);items.put("saddle", 329);items.put("irondoor", 330);items.put("redstone", 331);items.put("snowball", 332);items.put("boat", 333);items.put("leather", 334);
		items.put("milk", 335);
		// Every potion name shares id 373, and items2 supplies the data value that tells them
		// apart.
		items.put("milkbucket", 335);items.put("brick", 336);items.put("claybrick", 336);items.put("clay", 337);items.put("sugarcane", 338);items.put("paper", 339);items.put("book", 340);items.put("slimeball", 341);items.put("chestminecart", 342);items.put("storageminecart", 342);items.put("furnaceminecart", 343);items.put("poweredminecart", 343);items.put("egg", 344);items.put("compass", 345);items.put("fishingrod", 346);items.put("clock", 347);items.put("watch", 347);items.put("glowstonedust", 348);items.put("rawfish", 349);items.put("fish", 350);items.put("cookedfish", 350);items.put("dye", 351);items.put("inksac", 351);items.put("blackdye", 351);items.put("rosered", 351);items.put("reddye", 351);items.put("cactusgreen", 351);items.put("greendye", 351);items.put("cocoabeans", 351);items.put("browndye", 351);items.put("lapislazuli", 351);items.put("bluedye", 351);items.put("purpledye", 351);items.put("cyandye", 351);items.put("lightgraydye", 351);items.put("graydye", 351);items.put("pinkdye", 351);items.put("limedye", 351);items.put("dandelionyellow", 351);items.put("yellowdye", 351);items.put("lightbluedye", 351);items.put("magentadye", 351);items.put("orangedye", 351);items.put("bonemeal", 351);items.put("whitedye", 351);items.put("bone", 352);items.put("sugar", 353);items.put("cake", 354);items.put("bed", 355);items.put("diode", 356);items.put("repeater", 356);items.put("redstonerepeater", 356);items.put("cookie", 357);items.put("shears", 359);items.put("melonslice", 360);items.put("pumpkinseed", 361);items.put("pumpkinseeds", 361);items.put("melonseed", 362);items.put("melonseeds", 362);items.put("rawbeef", 363);items.put("beef", 364);items.put("steak", 364);items.put("rawchicken", 365);items.put("chicken", 366);items.put("cookedchicken", 366);items.put("rottenflesh", 367);items.put("enderpearl", 368);items.put("blazerod", 369);items.put("ghasttear", 370);items.put("goldnugget", 371);items.put("netherwart", 372);items.put("potion", 373);items.put("mundanepotion", 373);items.put("splashmundanepotion", 373);items.put("thickpotion", 373);items.put("awkwardpotion", 373);items.put("potionofregeneration", 373);items.put("splashpotionofregeneration", 373);items.put("potionofswiftness", 373);items.put("splashpotionofswiftness", 373);items.put("potionoffireresistance", 373);items.put("splashpotionoffireresistance", 373);items.put("potionofpoison", 373);items.put("splashpotionofpoison", 373);items.put("potionofhealing", 373);items.put("splashpotionofhealing", 373);items.put("potionofnightvision", 373);items.put("splashpotionofnightvision", 373);items.put("potionofweakness", 373);items.put("splashpotionofweakness", 373);items.put("potionofstrength", 373);items.put("splashpotionofstrength", 373);items.put("potionofslowness", 373);items.put("splashpotionofslowness", 373);items.put("potionofharming", 373);items.put("splashpotionofharming", 373);items.put("potionofinvisibility", 373);items.put("splashpotionofinvisibility", 373);items.put("glassbottle", 374);items.put("spidereye", 375);items.put("fermentedspidereye", 376);items.put("blazepowder", 377);items.put("magmacream", 378);items.put("brewingstand", 379);items.put("cauldron", 380);items.put("eyeofender", 381);
		items.put("glisteringmelon", 382);
		items.put("bottleoenchanting", 384);items.put("firecharge", 385);items.put("bookandquill", 386);items.put("writtenbook", 387);items.put("emerald", 388);items.put("itemframe", 389);items.put("flowerpot", 390);items.put("carrot", 391);items.put("potato", 392);items.put("bakedpotato", 393);items.put("poisonouspotato", 394);items.put("poisonpotato", 394);items.put("map", 395);items.put("goldencarrot", 396);items.put("goldcarrot", 396);items.put("head", 397);
		items.put("skeletonhead", 397);items.put("witherskeletonhead", 397);items.put("zombiehead", 397);items.put("humanhead", 397);items.put("playerhead", 397);items.put("creeperhead", 397);
		items.put("skeletonskull", 397);items.put("witherskeletonskull", 397);items.put("zombieskull", 397);items.put("humanskull", 397);items.put("playerskull", 397);items.put("creeperskull", 397);items.put("skull", 397);
		// The disc names map to ids far above the other items; fancyNames carries a display name
		// for each of them.
		items.put("carrotonastick", 398);items.put("netherstar", 399);items.put("pumpkinpie", 400);items.put("fireworkrocket", 401);items.put("firework", 401);items.put("fireworkstar", 402);items.put("enchantedbook", 403);items.put("redstonecomparator", 404);items.put("comparator", 404);items.put("netherbrick", 405);items.put("netherquartz", 406);items.put("quartz", 406);items.put("tntminecart", 407);items.put("hopperminecart", 408);items.put("ironhorsearmor", 417);items.put("goldhorsearmor", 418);items.put("diamondhorsearmor", 419);items.put("lead", 420);items.put("leash", 420);items.put("nametag", 421);items.put("13disc", 2256);items.put("catdisc", 2257);items.put("blocksdisc", 2258);items.put("chirpdisc", 2259);items.put("fardisc", 2260);items.put("malldisc", 2261);items.put("mellohidisc", 2262);items.put("staldisc", 2263);items.put("straddisc", 2264);items.put("warddisc", 2265);items.put("11disc", 2266);items.put("waitdisc", 2267);
		// This key holds only the data value; the id still comes from items under the same key.
		// Paired names such as lightgreenwool and limewool, or greenwool and darkgreenwool, share
		// one value.
		items2.put("whitewool", (short) 0);items2.put("orangewool", (short) 1);items2.put("magentawool", (short) 2);items2.put("lightbluewool", (short) 3);items2.put("yellowwool", (short) 4);items2.put("lightgreenwool", (short) 5);items2.put("limewool", (short) 5);items2.put("pinkwool", (short) 6);items2.put("graywool", (short) 7);items2.put("lightgraywool", (short) 8);items2.put("cyanwool", (short) 9);items2.put("purplewool", (short) 10);items2.put("bluewool", (short) 11);items2.put("brownwool", (short) 12);items2.put("darkgreenwool", (short) 13);items2.put("greenwool", (short) 13);items2.put("redwool", (short) 14);items2.put("blackwool", (short) 15);
		items2.put("oaksapling", (short) 0);items2.put("pinesapling", (short) 1);items2.put("sprucesapling", (short) 1);items2.put("birchsapling", (short) 2);items2.put("junglesapling", (short) 3);
		items2.put("oaklog", (short) 0);items2.put("oakwood", (short) 0);items2.put("oakplanks", (short) 0);items2.put("pinelog", (short) 1);items2.put("sprucelog", (short) 1);items2.put("pinewood", (short) 1);items2.put("sprucewood", (short) 1);items2.put("pineplanks", (short) 1);items2.put("spruceplanks", (short) 1);items2.put("birchlog", (short) 2);items2.put("birchwood", (short) 2);items2.put("birchplanks", (short) 2);items2.put("junglelog", (short) 3);items2.put("junglewood", (short) 3);items2.put("jungleplanks", (short) 3);
		items2.put("oakleaves", (short) 0);items2.put("pineleaves", (short) 1);items2.put("spruceleaves", (short) 1);items2.put("birchleaves", (short) 2);items2.put("jungleleaves", (short) 3);
		items2.put("stonedoubleslab", (short) 0);items2.put("sandstonedoubleslab", (short) 1);items2.put("wooddoubleslab", (short) 2);items2.put("cobbledoubleslab", (short) 3);items2.put("brickdoubleslab", (short) 4);items2.put("stonebrickdoubleslab", (short) 5);items2.put("netherbrickdoubleslab", (short) 6);items2.put("stoneslab", (short) 0);items2.put("sandstoneslab", (short) 1);items2.put("woodslab", (short) 2);items2.put("cobbleslab", (short) 3);items2.put("brickslab", (short) 4);items2.put("stonebrickslab", (short) 5);items2.put("netherbrickslab", (short) 6);
		items2.put("plainstonebrick", (short) 0);items2.put("mossystonebrick", (short) 1);items2.put("crackedstonebrick", (short) 2);items2.put("circlestonebrick", (short) 3);
		items2.put("plainsandstone", (short) 0);items2.put("decorativesandstone", (short) 1);items2.put("smoothsandstone", (short) 2);
		items2.put("chiseledquartz", (short) 1);items2.put("chiseledquartzblock", (short) 1);items2.put("pillarquartz", (short) 2);items2.put("pillarquartzblock", (short) 2);items2.put("quartzpillar", (short) 2);
		items2.put("whitecarpet", (short) 0);items2.put("orangecarpet", (short) 1);items2.put("magentacarpet", (short) 2);items2.put("lightbluecarpet", (short) 3);items2.put("yellowcarpet", (short) 4);items2.put("lightgreencarpet", (short) 5);items2.put("limecarpet", (short) 5);items2.put("pinkcarpet", (short) 6);items2.put("graycarpet", (short) 7);items2.put("lightgraycarpet", (short) 8);items2.put("cyancarpet", (short) 9);items2.put("purplecarpet", (short) 10);items2.put("bluecarpet", (short) 11);items2.put("browncarpet", (short) 12);items2.put("darkgreencarpet", (short) 13);items2.put("greencarpet", (short) 13);items2.put("redcarpet", (short) 14);items2.put("blackcarpet", (short) 15);
		items2.put("charcoal", (short) 1);
		items2.put("inksac", (short) 0);items2.put("blackdye", (short) 0);items2.put("rosered", (short) 1);items2.put("reddye", (short) 1);items2.put("cactusgreen", (short) 2);items2.put("greendye", (short) 2);items2.put("cocoabeans", (short) 3);items2.put("browndye", (short) 3);items2.put("lapislazuli", (short) 4);items2.put("bluedye", (short) 4);items2.put("purpledye", (short) 5);items2.put("cyandye", (short) 6);items2.put("lightgraydye", (short) 7);items2.put("graydye", (short) 8);items2.put("pinkdye", (short) 9);items2.put("limedye", (short) 10);items2.put("dandelionyellow", (short) 11);items2.put("yellowdye", (short) 11);items2.put("lightbluedye", (short) 12);items2.put("magentadye", (short) 13);items2.put("orangedye", (short) 14);items2.put("bonemeal", (short) 15);items2.put("whitedye", (short) 15);
		items2.put("enchantedgoldapple", (short) 1);items2.put("enchantedgoldenapple", (short) 1);
		// Each potionof name sits at 8192 plus an offset, and its splash twin sits at 16384 plus
		// the same offset, e.g. regeneration at 8193 and 16385. The potion( form in itemData
		// starts from these two base values.
		items2.put("thickpotion", (short) 32);items2.put("mundanepotion", (short) 8192);items2.put("splashmundanepotion", (short) 16384);items2.put("awkwardpotion", (short) 16);items2.put("potionofregeneration", (short) 8193);items2.put("splashpotionofregeneration", (short) 16385);items2.put("potionofswiftness", (short) 8194);items2.put("splashpotionofswiftness", (short) 16386);items2.put("potionoffireresistance", (short) 8227);items2.put("splashpotionoffireresistance", (short) 16419);items2.put("potionofpoison", (short) 8196);items2.put("splashpotionofpoison", (short) 16388);items2.put("potionofhealing", (short) 8261);items2.put("splashpotionofhealing", (short) 16453);items2.put("potionofnightvision", (short) 8230);items2.put("splashpotionofnightvision", (short) 16422);items2.put("potionofweakness", (short) 8232);items2.put("splashpotionofweakness", (short) 16424);items2.put("potionofstrength", (short) 8201);items2.put("splashpotionofstrength", (short) 16393);items2.put("potionofslowness", (short) 8234);items2.put("splashpotionofslowness", (short) 16426);items2.put("potionofharming", (short) 8268);items2.put("splashpotionofharming", (short) 16460);items2.put("potionofinvisibility", (short) 8238);items2.put("splashpotionofinvisibility", (short) 16430);
		// Skull kinds differ only by data value; skeleton names have no entry and so read as data
		// 0.
		items2.put("witherskeletonhead", (short) 1);items2.put("zombiehead", (short) 2);items2.put("humanhead", (short) 3);items2.put("playerhead", (short) 3);items2.put("creeperhead", (short) 4);
		items2.put("witherskeletonskull", (short) 1);items2.put("zombieskull", (short) 2);items2.put("humanskull", (short) 3);items2.put("playerskull", (short) 3);items2.put("creeperskull", (short) 4);
		items2.put("witherskeletonheadblock", (short) 1);items2.put("zombieheadblock", (short) 2);items2.put("humanheadblock", (short) 3);items2.put("playerheadblock", (short) 3);items2.put("creeperheadblock", (short) 4);
		// The array index is the data value, so wood with data 2 is named Birch Wood.
		fancyNames.put(5, new String[]{"Wood", "Spruce Wood", "Birch Wood", "Jungle Wood"});
		// Twelve entries repeat the four names, so data values 4 to 11 give the same name as the
		// value less 4 or 8; data 5 gives Spruce Sapling.
		fancyNames.put(6, new String[]{"Sapling", "Spruce Sapling", "Birch Sapling", "Jungle Sapling", "Sapling", "Spruce Sapling", "Birch Sapling", "Jungle Sapling", "Sapling", "Spruce Sapling", "Birch Sapling", "Jungle Sapling"});
		fancyNames.put(17, new String[]{"Log", "Spruce Log", "Birch Log", "Jungle Log", "Log", "Spruce Log", "Birch Log", "Jungle Log", "Log", "Spruce Log", "Birch Log", "Jungle Log"});
		fancyNames.put(18, new String[]{"Leaves", "Spruce Leaves", "Birch Leaves", "Jungle Leaves", "Leaves", "Spruce Leaves", "Birch Leaves", "Jungle Leaves", "Leaves", "Spruce Leaves", "Birch Leaves", "Jungle Leaves"});
		fancyNames.put(24, new String[]{"Sandstone", "Chiseled Sandstone", "Smooth Sandstone"});
		// One-element arrays name their id for any data value, because fancyItemName falls back to
		// the single entry when the index is out of range.
		fancyNames.put(29, new String[]{"Sticky Piston"});
		fancyNames.put(31, new String[]{"Dead Shrub", "Tall Grass", "Fern"});
		fancyNames.put(33, new String[]{"Piston"});
		// The order matches the items2 wool values, so data 14 gives Red Wool and data 5 gives
		// Lime Wool.
		fancyNames.put(35, new String[]{"Wool", "Orange Wool", "Magenta Wool", "Light Blue Wool", "Yellow Wool", "Lime Wool", "Pink Wool", "Gray Wool", "Light Gray Wool", "Cyan Wool", "Purple Wool", "Blue Wool", "Brown Wool", "Green Wool", "Red Wool", "Black Wool"});
		fancyNames.put(98, new String[]{"Stone Bricks", "Mossy Stone Bricks", "Cracked Stone Bricks", "Chiseled Stone Bricks"});
		fancyNames.put(102, new String[]{"Glass Pane"});
		fancyNames.put(112, new String[]{"Nether Brick Block"});
		fancyNames.put(123, new String[]{"Redstone Lamp"});
		fancyNames.put(124, new String[]{"Redstone Lamp"});
		fancyNames.put(137, new String[]{"Command Block"});
		fancyNames.put(139, new String[]{"Cobblestone Wall", "Mossy Cobblestone Wall"});
		fancyNames.put(145, new String[]{"Anvil", "Slightly Damaged Anvil", "Very Damaged Anvil"});
		fancyNames.put(155, new String[]{"Quartz Block", "Chiseled Quartz Block", "Quartz Pillar"});
		fancyNames.put(263, new String[]{"Coal", "Charcoal"});
		fancyNames.put(351, new String[]{"Ink Sac", "Rose Red", "Cactus Green", "Cocoa Beans", "Lapis Lazuli", "Purple Dye", "Cyan Dye", "Light Gray Dye", "Gray Dye", "Pink Dye", "Lime Dye", "Dandelion Yellow", "Light Blue Dye", "Magenta Dye", "Orange Dye", "Bone Meal"});
		fancyNames.put(356, new String[]{"Redstone Repeater"});
		fancyNames.put(372, new String[]{"Nether Wart"});
		fancyNames.put(380, new String[]{"Cauldron"});
		fancyNames.put(382, new String[]{"Glistering Melon"});
		fancyNames.put(384, new String[]{"Bottle o' Enchanting"});
		fancyNames.put(391, new String[]{"Carrot"});
		fancyNames.put(392, new String[]{"Potato"});
		// Indexes 0 to 4 line up with the skull data values in items2, e.g. data 4 gives Creeper
		// Head.
		fancyNames.put(397, new String[]{"Skeleton Skull", "Wither Skeleton Skull", "Zombie Head", "Human Head", "Creeper Head"});
		fancyNames.put(405, new String[]{"Nether Brick"});
		fancyNames.put(407, new String[]{"TNT Minecart"});
		// music discs
		fancyNames.put(2256, new String[]{"13 Disc"});
		fancyNames.put(2257, new String[]{"Cat Disc"});
		fancyNames.put(2258, new String[]{"blocks Disc"});
		fancyNames.put(2259, new String[]{"chirp Disc"});
		fancyNames.put(2260, new String[]{"far Disc"});
		fancyNames.put(2261, new String[]{"mall Disc"});
		fancyNames.put(2262, new String[]{"mellohi Disc"});
		fancyNames.put(2263, new String[]{"stal Disc"});
		fancyNames.put(2264, new String[]{"strad Disc"});
		fancyNames.put(2265, new String[]{"ward Disc"});
		fancyNames.put(2266, new String[]{"11 Disc"});
		fancyNames.put(2267, new String[]{"wait Disc"});
	}
	/**
	 * Uses add, so a second call duplicates every entry; badItemsContains still gives the same
	 * answers, because one match is enough.
	 */
	public static void declareBadItems() {
		badItems.add(new int[]{7}); // bedrock
		badItems.add(new int[]{8}); // water
		badItems.add(new int[]{9}); // water
		badItems.add(new int[]{10}); // lava
		badItems.add(new int[]{11}); // lava
		badItems.add(new int[]{36}); // piston extension
		badItems.add(new int[]{46}); // tnt
		badItems.add(new int[]{51}); // fire
		badItems.add(new int[]{52}); // mob spawner
		badItems.add(new int[]{119}); // end portal
		badItems.add(new int[]{120}); // end portal frame
		badItems.add(new int[]{137}); // command block
		// Bans only data 1 of id 144; that id with any other data value stays allowed.
		badItems.add(new int[]{144,1}); // wither skeleton skull block
		badItems.add(new int[]{289}); // gunpowder
		badItems.add(new int[]{326}); // water bucket
		badItems.add(new int[]{327}); // lava bucket
		badItems.add(new int[]{383}); // spawn egg
		badItems.add(new int[]{385}); // fire charge
		badItems.add(new int[]{397,1}); // wither skeleton skull
		badItems.add(new int[]{407}); // tnt cart
	}
	/**
	 * With n false, an unrecognised name gives an AIR stack, never null.
	 */
	public static ItemStack itemData(String s, CommandSender send) {
		return itemData(s, send, false);
	}
	/**
	 * Returns a one-item stack for s, or null when nothing matched and n is set. With n unset, the
	 * result is AIR instead, so callers that pass n can tell "not found" from a real stack.
	 */
	public static ItemStack itemData(String s, CommandSender send, boolean n) {
		ItemStack item = null;
		// Lower-casing makes every table lookup and prefix test below ignore case. The trim
		// applies to name only; s keeps any surrounding spaces.
		String name = s.toLowerCase().trim();
		// This is the table path: a name such as redwool is looked up in items (35) and items2
		// (14). A name with no items2 entry, such as quartzblock, gets data 0, because itemString
		// with sp set then returns 0.
		if (itemString(name, false) > 0) {
			item = new ItemStack(itemString(name, false), 1, (short) itemString(name, true));
		} else {
			// The flag survives the branches below, so the enchant step at the end applies to
			// whichever stack they leave.
			boolean enchant = false;
			// The suffix is cut and the table is tried again, so diamondswordenchant becomes id
			// 276 with data 0. The special forms below still test the shortened name and may
			// replace this stack.
			if (name.endsWith("enchant")) {
				name = name.replaceFirst("enchant$", "");
				if (itemString(name, false) > 0) {
					item = new ItemStack(itemString(name, false), 1, (short) itemString(name, true));
				}
				enchant = true;
			}
			// Reached only for names the table rejects, such as playerheadabc. A plain playerhead
			// is in items and takes the table path with data 3 and no owner.
			if (name.startsWith("playerhead")) {
				if (name.startsWith("playerheadblock")) {
					// playerheadblock gives the placed-block form SKULL instead of SKULL_ITEM;
					// both use data 3.
					item = new ItemStack(Material.SKULL, 1, (short) 3);
				} else {
					item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
				}
				// The owner is cut from the original s, not name, so the player name keeps its
				// case. The longer prefix goes first so no "block" is left over, and the prefix
				// must be typed in lower case to be removed. An enchant suffix is cut as well.
				String s2 = s.replaceFirst("playerheadblock", "").replaceFirst("playerhead", "").replaceFirst("(?i)enchant$", "");
				SkullMeta m = (SkullMeta) item.getItemMeta();
				// The owner is set only for 1 to 16 characters, so playerheadAbc gets owner Abc,
				// and an empty or longer remainder leaves the head without one.
				if (s2.length() > 0 && s2.length() <= 16) {
					m.setOwner(s2);
				}
				item.setItemMeta(m);
			} else if (name.startsWith("leather")) {
				if (name.startsWith("leathercap") || name.startsWith("leatherhat")) {
					item = new ItemStack(Material.LEATHER_HELMET, 1);
				} else if (name.startsWith("leathertunic") || name.startsWith("leatherbody")) {
					item = new ItemStack(Material.LEATHER_CHESTPLATE, 1);
				} else if (name.startsWith("leatherpants") || name.startsWith("leatherlegs")) {
					item = new ItemStack(Material.LEATHER_LEGGINGS, 1);
				} else if (name.startsWith("leatherboots") || name.startsWith("leathershoes")) {
					item = new ItemStack(Material.LEATHER_BOOTS, 1);
				}
				if (item != null) {
					LeatherArmorMeta m = (LeatherArmorMeta) item.getItemMeta();
					// The text left after the armour prefix, taken from name (so without an enchant
					// suffix), is the colour.
					String s2 = name.replaceFirst("leathercap", "").replaceFirst("leatherhat", "").replaceFirst("leathertunic", "").replaceFirst("leatherbody", "").replaceFirst("leatherpants", "").replaceFirst("leatherlegs", "").replaceFirst("leatherboots", "").replaceFirst("leathershoes", "");
					// Color.decode needs the leading #, so leathercapff8000 becomes #ff8000, which
					// is red 255, green 128, blue 0. A remainder that is not a number makes decode
					// throw NumberFormatException out of this method.
					if (!s2.startsWith("#")) {
						s2 = "#" + s2;
					}
					Color c = Color.decode(s2);
					// java.awt.Color and org.bukkit.Color are separate types, so the three
					// components are copied across one by one.
					m.setColor(org.bukkit.Color.fromRGB(c.getRed(), c.getGreen(), c.getBlue()));
					item.setItemMeta(m);
				}
			} else if (name.startsWith("firework")) {
				// A firework star gets no meta from the rest of the name.
				if (name.startsWith("fireworkstar")) {
					item = new ItemStack(Material.FIREWORK_CHARGE, 1);
					name.replaceFirst("fireworkstar", "");
				} else {
					item = new ItemStack(Material.FIREWORK, 1);
					// The longer prefix is cut first, then the rest is split once on a dash, so
					// fireworkrandom-3 gives random and 3. Plain firework and fireworkrocket are
					// in items and never get here.
					String[] s2 = name.replaceFirst("fireworkrocket", "").replaceFirst("firework", "").split("-", 2);
					// Only the word random adds meta; any other remainder gives a rocket with no
					// effects set here.
					if (s2[0].equalsIgnoreCase("random")) {
						FireworkMeta m = (FireworkMeta) item.getItemMeta();
						Random r = new Random();
						// nextInt(5) gives a flight power from 0 to 4.
						m.setPower(r.nextInt(5));
						// The draw gives 0 to 10 effects, and a drawn 0 becomes 1 half the time.
						// So 0 comes up with chance 1/22 and 1 with chance 1/11 plus 1/22, which
						// is 3/22.
						int amount = r.nextInt(11);
						if (amount == 0 && r.nextBoolean()) {
							amount = 1;
						}
						// A count given after the dash replaces the drawn one, and a count read
						// outside 0 to 10 becomes 0, so fireworkrandom-20 gives a rocket with no
						// effects.
						if (s2.length > 1) {
							amount = CheeseMod.stringInt(s2[1]);
							if (amount < 0 || amount > 10) {
								amount = 0;
							}
						}
						for (int i = 0; i < amount; i++) {
							FireworkEffect.Builder b = FireworkEffect.builder();
							// temp picks one of four equal cases: 0 plain, 1 flicker, 2 trail, 3
							// both.
							int temp = r.nextInt(4);
							if (temp == 1 || temp == 3) {
								b.flicker(true);
							}
							if (temp == 2 || temp == 3) {
								b.trail(true);
							}
							// The shape is drawn evenly from every FireworkEffect.Type the running
							// server defines.
							b.with(FireworkEffect.Type.values()[r.nextInt(FireworkEffect.Type.values().length)]);
							// Half the time the effect gets 1 to 10 colours, each a random dye
							// colour that may repeat; otherwise it gets a single one. Every effect
							// gets at least one colour either way.
							if (!r.nextBoolean()) {
								ArrayList<org.bukkit.Color> colors = new ArrayList<org.bukkit.Color>();
								int ca = r.nextInt(10) + 1;
								while (ca > 0) {
									ca--;
									colors.add(DyeColor.values()[r.nextInt(DyeColor.values().length)].getFireworkColor());
								}
								b.withColor(colors);
							} else {
								b.withColor(DyeColor.values()[r.nextInt(DyeColor.values().length)].getFireworkColor());
							}
							// Fade colours are added only half the time, chosen by the same
							// list-or-single rule as the main colours.
							if (r.nextBoolean()) {
								if (!r.nextBoolean()) {
									ArrayList<org.bukkit.Color> colors = new ArrayList<org.bukkit.Color>();
									int ca = r.nextInt(10) + 1;
									while (ca > 0) {
										ca--;
										colors.add(DyeColor.values()[r.nextInt(DyeColor.values().length)].getFireworkColor());
									}
									b.withFade(colors);
								} else {
									b.withFade(DyeColor.values()[r.nextInt(DyeColor.values().length)].getFireworkColor());
								}
							}
							// Each pass builds and adds one effect, so the rocket ends with
							// exactly amount effects before the meta is stored.
							m.addEffect(b.build());
						}
						item.setItemMeta(m);
					}
				}
			} else if (name.endsWith("egg") && !name.equalsIgnoreCase("egg")) {
				// spawnegg gives a spawn egg with the default data 0 and no mob permission check.
				if (name.equalsIgnoreCase("spawnegg")) {
					item = new ItemStack(Material.MONSTER_EGG);
				} else {
					// Removes the first egg anywhere in the name, so creeperegg leaves creeper.
					String mob = name.replaceFirst("egg", "");
					// mobPerm must give a positive value for this sender, and mobType must know
					// the name; otherwise item stays null.
					if (CheeseCommand.mobPerm(send, mob) > 0) {
						EntityType et = CheeseCommand.mobType(mob);
						if (et != null) {
							// Each listed entity type maps to one fixed data value. A type not
							// listed here leaves item null, which the caller sees as AIR unless n
							// is set.
							if (et == EntityType.BLAZE) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 61);
							} else if (et == EntityType.CAVE_SPIDER) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 59);
							} else if (et == EntityType.CREEPER) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 50);
							} else if (et == EntityType.ENDERMAN) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 58);
							} else if (et == EntityType.GHAST) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 56);
							} else if (et == EntityType.MAGMA_CUBE) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 62);
							} else if (et == EntityType.SILVERFISH) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 60);
							} else if (et == EntityType.SKELETON) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 51);
							} else if (et == EntityType.SLIME) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 55);
							} else if (et == EntityType.SPIDER) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 52);
							} else if (et == EntityType.WITCH) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 66);
							} else if (et == EntityType.ZOMBIE) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 54);
							} else if (et == EntityType.PIG_ZOMBIE) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 57);
							} else if (et == EntityType.BAT) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 65);
							} else if (et == EntityType.CHICKEN) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 93);
							} else if (et == EntityType.COW) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 92);
							} else if (et == EntityType.MUSHROOM_COW) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 96);
							} else if (et == EntityType.OCELOT) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 98);
							} else if (et == EntityType.PIG) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 90);
							} else if (et == EntityType.SHEEP) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 91);
							} else if (et == EntityType.SQUID) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 94);
							} else if (et == EntityType.WOLF) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 95);
							} else if (et == EntityType.VILLAGER) {
								item = new ItemStack(Material.MONSTER_EGG, 1, (short) 120);
							}
						}
					}
				}
			} else if (name.startsWith("splashpotion(") || name.startsWith("potion(")) {
				// The form needs the closing bracket and, unless the sender is null, the mod rank.
				// A null sender passes here, unlike isAllowed, where null counts as unranked.
				if (name.endsWith(")") && (send == null || CheeseMod.rankPriv(send, "mod"))) {
					// The base data is 8192, or 16384 for splash, the same values items2 gives
					// mundanepotion and splashmundanepotion.
					item = new ItemStack(Material.POTION, 1, (short) 8192);
					if (name.startsWith("splash")) {
						item.setDurability((short) 16384);
					}
					PotionMeta pm = (PotionMeta) item.getItemMeta();
					// Strips the opening word and the first closing bracket, leaving only the
					// comma-separated effect list.
					String clean = name.replaceFirst("splashpotion\\(", "").replaceFirst("potion\\(", "").replaceFirst("\\)", "");
					for (String split : clean.split(",")) {
						// A part must split into exactly three pieces. The first misshapen part or
						// unknown type ends the loop and keeps the effects already added. A
						// negative number cannot be written, since its dash adds a piece:
						// speed--5-1 splits into four.
						String[] split2 = split.split("-");
						if (split2.length == 3) {
							if (PotionEffectType.getByName(split2[0]) != null) {
								// Duration and amplifier are read by stringInt. Passing true lets
								// a later part of the same type replace an earlier one.
								pm.addCustomEffect(new PotionEffect(PotionEffectType.getByName(split2[0]), CheeseMod.stringInt(split2[1]), CheeseMod.stringInt(split2[2])), true);
							} else {
								break;
							}
						} else {
							break;
						}
					}
					item.setItemMeta(pm);
				}
			}
			// Runs after all branches, so it covers table stacks and special forms alike. Each
			// enchantment the stack accepts is added at its maximum level.
			if (enchant && item != null) {
				for (Enchantment ench : Enchantment.values()) {
					if (ench.canEnchantItem(item)) {
						item.addEnchantment(ench, ench.getMaxLevel());
					}
				}
			}
		}
		// item is null here only when nothing matched; n decides whether that null reaches the
		// caller.
		if (n || item != null) {
			return item;
		} else {
			return new ItemStack(Material.AIR);
		}
	}
	/**
	 * The int overload unboxes the result and passes nul false, so a failed lookup comes back as
	 * 0.
	 */
	public static int itemString(String s, boolean sp) {
		return itemString(s, sp, false);
	}
	/**
	 * Returns the id when sp is false, or the data value when sp is true. On failure it returns
	 * null if nul is set and 0 if not.
	 */
	public static Integer itemString(String s, boolean sp, boolean nul) {
		// The whole string is first read as a number; the dash and name handling below may replace
		// that reading.
		Integer item = CheeseMod.stringInt(s);
		Integer special = null;
		boolean valid = true;
		// For wool-14, the part before the dash is resolved on its own, by number or name, as the
		// id, and the part after is read as the data value. Pieces after a second dash are
		// ignored. A lone dash splits into no parts, so the whole-string reading is kept.
		if (s.contains("-")) {
			String[] parts = s.split("-");
			if (parts.length > 0) {
				item = itemString(parts[0], false, nul);
			}
			if (parts.length > 1) {
				special = CheeseMod.stringInt(parts[1]);
			}
		}
		// The name tables are searched only when the numeric reading is 0 (or null, for an unknown
		// id before a dash with nul set), and with the whole string, dash included.
		if (item == null || item == 0) {
			// With sp false, only the id is looked up; with sp true, only the data value is, and
			// item is left as read.
			if (!sp && items.get(s.toLowerCase()) != null) {
				item = items.get(s.toLowerCase());
			}
			if (sp && items2.get(s.toLowerCase()) != null) {
				special = (int) items2.get(s.toLowerCase());
			}
		} else {
			// A nonzero id is kept only if some Material has that exact id. Any other number
			// fails, giving 0, or null with nul.
			valid = false;
			for (Material it : Material.values()) {
				if (it.getId() == item) {
					valid = true;
				}
			}
		}
		// valid gates only the id result. A data request returns special whenever one was read,
		// even when the id failed the Material check, so wool-14 with sp set gives 14.
		if (valid && !sp) {
			return item;
		} else if (sp && special != null) {
			return special;
		} else if (nul) {
			return null;
		} else {
			return 0;
		}
	}
	/**
	 * Compares whole arrays, so the caller must build {id} to test a full-id ban and {id, data} to
	 * test a single-value ban.
	 */
	public static boolean badItemsContains(int[] item) {
		for (int[] bi : badItems) {
			if (Arrays.equals(bi, item)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Wool with data 14 gives Red Wool, and glass pane (102) with any data gives Glass Pane
	 * through the one-element rule. Ids missing from the table, or an empty entry, fall back to
	 * CheeseCommand.fancyName of the Material name.
	 */
	public static String fancyItemName(ItemStack item) {
		String[] names = fancyNames.get(item.getTypeId());
		if (names != null) {
			// The data value indexes the array directly; for a value past the end, only a
			// one-element array still yields a name.
			if (item.getData().getData() < names.length) {
				String name = names[item.getData().getData()];
				if (name != null && name.length() > 0) {
					return name;
				}
			} else if (names.length == 1) {
				return names[0];
			}
		}
		return CheeseCommand.fancyName(item.getType().toString());
	}
	/**
	 * A sender with the mod rank may have any item. Everyone else, and a null sender, is refused
	 * when the id is banned outright or the exact id and data pair is listed. For such a sender,
	 * 397 with data 1 is refused, while 397 with data 0 is allowed.
	 */
	public static boolean isAllowed(int item, int data, CommandSender p) {
		if (p == null || !CheeseMod.rankPriv(p, "mod")) {
			if (badItemsContains(new int[]{item})) {
				return false;
			}
			if (badItemsContains(new int[]{item, data})) {
				return false;
			}
		}
		return true;
	}
}
