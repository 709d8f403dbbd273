/*
 * Runs per-item-set giveaways: an admin stores the contents of a chest as the giveaway for an item
 * set, and each player may claim it once from a world using that set. Two static maps keyed by
 * item set hold the state: the item lists and the lowercased names of players who have claimed.
 * They mirror files in plugins/cheesemod/giveaway, with <set>.dat holding the items and <set>.txt
 * the names. loadGiveaways rebuilds both maps from that folder, so create writes its file first
 * and then reloads. command dispatches to claim, create, delete and check, and treats no arguments
 * as claim.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseItems;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.nbt.BlockStorage;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CheeseCommGiveaway {
	/**
	 * A present but empty list still counts as a giveaway for claim, though check reports it as
	 * missing.
	 */
	public static HashMap<Integer,ArrayList<ItemStack>> giveaways = new HashMap<Integer,ArrayList<ItemStack>>(); // Keeps track of giveaways for each itemset
	/**
	 * Names are stored lowercased, so lookups ignore the case of a player's name.
	 */
	public static HashMap<Integer,ArrayList<String>> entries = new HashMap<Integer,ArrayList<String>>(); // Keeps track of who claimed a giveaway already

	public CheeseCommGiveaway(CheeseMod instance) {

	}

	public static boolean command(CommandSender sender, String[] args) {

		if (args.length==0) {
			claim(sender);


		}
		else if (args[0].equalsIgnoreCase("claim")) {
			// A command block claims on behalf of the single player matched by args[1]; zero or
			// several matches do nothing.
			if (sender instanceof BlockCommandSender) {
				if (args.length==2) {
					List<Player> lp = CheeseMod.matchPlayer(args[1]);
					if (lp.size()==1) {
						claim(lp.get(0));
					}
				}

			}
			else
				claim(sender);


		}
		else if (args[0].equalsIgnoreCase("create")) {
			create(sender,args);
		}
		else if (args[0].equalsIgnoreCase("delete")) {
			delete(sender,args);
		}
		else if (args[0].equalsIgnoreCase("check")) {
			check(sender,args);
		}

		return true;

	}

	/**
	 * Lowercases the name to match how claim records it. An item set with no list yet means not
	 * claimed.
	 */
	public static boolean hasClaimed(String name,Integer itemSet) {
		if (entries.get(itemSet)!=null) {
			return entries.get(itemSet).contains(name.toLowerCase());
		}
		return false;
	}

	public static boolean hasGiveaway(Integer itemSet) {
		if (giveaways.get(itemSet)!=null) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Claims from the item set of the player's current world. The name is written to <set>.txt and
	 * to the in-memory list before the items are handed out.
	 */
	public static void claim(CommandSender sender) {
		if (sender instanceof Player) {
			Integer itemSet = (int)CheeseMod.getCheeseWorld(((Player)sender).getWorld().getName()).itemSet; // The itemSet of the world the player is in
			if (giveaways.get(itemSet)!=null) { // Is a giveaway going on in that itemSet?
				Player p = (Player)sender;  // The player entity of the sender
				if (entries.get(itemSet)==null)
					entries.put(itemSet, new ArrayList<String>());

				if (!entries.get(itemSet).contains(p.getName().toLowerCase())) { // Has this player claimed it yet?
					// The space check counts stacks, not items. With 30 filled slots, a 5-stack
					// giveaway and 36 slots, 35 <= 36 passes. Each giveaway stack needs a free
					// slot even if it could merge into an existing stack.
					int amount = 0;
					
					// Counts how many slots the player has filled
					for (ItemStack item : p.getInventory().getContents()) {
						if (item!=null) {
							if (item.getTypeId()!=0) {
								amount++;
							}
						}							
					}
					// Can the player hold this amount of items?
					if ((amount+giveaways.get(itemSet).size())<=p.getInventory().getSize()) { 
						CheeseCommand.saveLine(p.getName().toLowerCase(),"plugins/cheesemod/giveaway/"+itemSet+".txt",false);
						entries.get(itemSet).add(p.getName().toLowerCase());

						for (ItemStack item : giveaways.get(itemSet)) {
							p.getInventory().addItem(item);
						}

						sender.sendMessage(ChatColor.YELLOW+"Giveaway claimed!");
					}
					else {
						sender.sendMessage(ChatColor.RED+"Error: Your inventory does not have enough space.  The giveaway contains "+giveaways.get(itemSet).size()+" item(s)");
					}
				}
				else {
					sender.sendMessage(ChatColor.RED+"Error: You have already claimed this giveaway.");
				}
			}
			else {
				sender.sendMessage(ChatColor.RED+"Error: There is no giveaway for the world you are in.");
			}
		}
		else 
			sender.sendMessage(ChatColor.RED+"Error: Only players can claim giveaway items.");


	}

	/**
	 * Only an admin player can create a giveaway. The item set is the one for the current world
	 * unless args[1] gives one, which is read through stringShort. The chest is found by looking
	 * up to 50 blocks along the player's line of sight.
	 */
	public static void create(CommandSender sender,String[] args) {
		if (sender instanceof Player) {
			if (CheeseMod.rankPriv(sender, "admin")) {
				Integer itemSet=null;

				// Console will not be able to create giveaways
			
				itemSet = (int)CheeseMod.getCheeseWorld(((Player)sender).getWorld().getName()).itemSet; // The itemSet of the world the player is in

				// An itemSet is defined
				if (args.length>1)
					itemSet = (int) CheeseMod.stringShort(args[1]);

				if (itemSet!=null) {
					// No giveaway occuring in this itemset
					if (giveaways.get(itemSet)==null) {
						Player p = (Player)sender; // The player entity of the sender

						// The block the player is looking at
						Block b = p.getTargetBlock(null, 50);

						// Sanity checker
						if (b!=null && b.getType()==Material.CHEST) {

							// Is this a chest we can access?
							if (b.getState() instanceof Chest) {
								Inventory inv = ((Chest) b.getState()).getBlockInventory(); // Inventory of the chest

								if (inv!=null) {
									// The list keeps every slot, with empty ones as null, and is
									// stored in that form.
									List<ItemStack> list = Arrays.asList(inv.getContents());
									
									int amount = 0; // Items in the chest
									// Counts the non-null slots; a chest with no items is
									// rejected.
									for (int i=0; i<list.size();i++) {
										amount++;
										if (list.get(i)==null) {
											amount--;
										}
									}

									// Are there items in the chest?
									if (amount>0) {

										// We can create the giveaway
										BlockStorage.storeItemList(new File("plugins/cheesemod/giveaway/"+itemSet+".dat"), list);

										// Log it
										CheeseMod.println("Giveaway created in item set "+itemSet+" by "+sender.getName(),true);
										if (!CheeseMod.isWatching(p.getName()))
											sender.sendMessage(ChatColor.YELLOW+"Giveaway created in item set "+itemSet);

										// The reload also clears the claim lists and rereads them
										// from the .txt files, so saved claims are kept.
										loadGiveaways(); // Refresh
									}
									else
										sender.sendMessage(ChatColor.RED+"Error: No chest contents found.");
								}
								else
									sender.sendMessage(ChatColor.RED+"Error: No chest contents found.");
							}
							else
								sender.sendMessage(ChatColor.RED+"Error: Weird chest!?!");

						}
						else
							sender.sendMessage(ChatColor.RED+"Error: You must be looking directly at a nearby chest.");
					}
					else
						sender.sendMessage(ChatColor.RED+"Error: A giveaway currently exists for item set "+itemSet);
				}
				else
					sender.sendMessage(ChatColor.RED+"Error: You must define an item set to check the giveaway of");
			}
			else
				sender.sendMessage(ChatColor.RED+"Error: You do not have permission to create giveaways");
		}
		else 
			sender.sendMessage(ChatColor.RED+"Error: Only players can create giveaways");

	}

	/**
	 * Reports either a summary (stack count and number of claimers) or, when the word items is
	 * given, a list of items. Players default to their world's item set; the console has none, so
	 * it must name one.
	 */
	public static void check(CommandSender sender,String[] args) {
		Integer itemSet=null;
		boolean basic = true;

		// Console wont call up their itemset unless specified
		if (sender instanceof Player) { 
			itemSet = (int)CheeseMod.getCheeseWorld(((Player)sender).getWorld().getName()).itemSet; // The itemSet of the world the player is in
		}


		// An itemSet is defined

		if (args.length>1 && (args[1].equalsIgnoreCase("items") || (args.length>2 && args[2].equalsIgnoreCase("items")))) {
			// Reached for "check items", which uses the default set, or "check <set> items", which
			// uses args[1].
			basic = false;
			if (args.length>2)
				itemSet = (int) CheeseMod.stringShort(args[1]);
			if (itemSet!=null) {

				ArrayList<ItemStack> l1 = giveaways.get(itemSet);
				if (l1!=null && l1.size()>0) {
					String list=null;

					ArrayList<ItemStack> items = giveaways.get(itemSet); // Items in the giveaway

					// Amounts are summed per display name, so stacks of 64 and 32 with the same
					// name show as "96 <name>". HashMap order leaves the order of the list
					// unspecified.
					HashMap<String,Integer> map = new HashMap<String,Integer>();
					for (ItemStack i : items) {
						if (!map.containsKey(CheeseItems.fancyItemName(i)))
							map.put(CheeseItems.fancyItemName(i), i.getAmount());
						else
							map.put(CheeseItems.fancyItemName(i), map.get(CheeseItems.fancyItemName(i))+i.getAmount());
					}
					for (Map.Entry<String, Integer> entry : map.entrySet()) {
						if (list==null)
							list=entry.getValue()+" "+entry.getKey();
						else
							list+=", "+entry.getValue()+" "+entry.getKey();
					}



					sender.sendMessage(ChatColor.YELLOW+"Items in Giveaway "+itemSet+": "+list);

				}
				else
					sender.sendMessage(ChatColor.RED+"Error: No giveaway for item set "+itemSet);
			}
			else
				sender.sendMessage(ChatColor.RED+"Error: You must define an item set to check the giveaway of");

		}
		else if (args.length>1) {
			// "check <set>" picks the set for the summary below.
			itemSet = (int) CheeseMod.stringShort(args[1]);
		}


		if (basic) {

			if (itemSet!=null) {
				ArrayList<ItemStack> l1 = giveaways.get(itemSet);
				ArrayList<String> l2 = entries.get(itemSet);

				// A giveaway with an empty item list is reported as missing here.
				if (l1!=null && l1.size()>0) {
					int amount=0;

					if (l2!=null)
						amount = l2.size();

					sender.sendMessage(ChatColor.YELLOW+"The current giveaway for item set "+itemSet+" contains "+l1.size()+" item(s) and "+amount+" people have claimed it so far.");

				}
				else
					sender.sendMessage(ChatColor.RED+"Error: No giveaway for item set "+itemSet);
			}
			else
				sender.sendMessage(ChatColor.RED+"Error: You must define an item set to check the giveaway of");
		}

	}

	/**
	 * Admins remove a giveaway by deleting both files and dropping both map entries, so the record
	 * of claims goes with it. Here args[1] is read through stringInt.
	 */
	public static void delete(CommandSender sender,String[] args) {

		if (CheeseMod.rankPriv(sender, "admin")) {
			Integer itemSet=null;

			// Console has no default item set
			if (sender instanceof Player) {
				itemSet = (int)CheeseMod.getCheeseWorld(((Player)sender).getWorld().getName()).itemSet; // The itemSet of the world the player is in

			}
			// An itemSet is defined
			if (args.length>1)
				itemSet = CheeseMod.stringInt(args[1]);

			if (itemSet!=null) {

				// We destroy
				new File("plugins/cheesemod/giveaway/"+itemSet+".dat").delete();
				new File("plugins/cheesemod/giveaway/"+itemSet+".txt").delete();

				giveaways.remove(itemSet);
				entries.remove(itemSet);

				// Log it
				CheeseMod.println("Giveaway deleted for item set "+itemSet+" by "+sender.getName(),true);
				if (!CheeseMod.isWatching(sender.getName()))
					sender.sendMessage(ChatColor.YELLOW+"Giveaway deleted for item set "+itemSet);

			}
			else
				sender.sendMessage(ChatColor.RED+"Error: You must define an item set to delete the giveaway from");

		}
		else
			sender.sendMessage(ChatColor.RED+"Error: You do not have permission to delete giveaways");
	}

	/**
	 * Rebuilds both maps from the giveaway folder. Only names with exactly one dot and a dat or
	 * txt extension are used.
	 */
	public static void loadGiveaways() {
		giveaways.clear();
		entries.clear();

		File f = new File("plugins/cheesemod/giveaway/");
		if (f.exists()) {
			for (File f2 : f.listFiles()) {
				String[] name = f2.getName().split("\\.");
				if (name.length==2) { // Sanity
					
					// Is the ID actually a number?
					Integer number = CheeseMod.stringInt(name[0]);
					
					
					if (name[1].equalsIgnoreCase("dat")) {
						// The parsed number must print back as exactly the base name, so names
						// that don't round-trip to a plain integer are skipped.
						if((""+number).equals(name[0])) {
							giveaways.put(number, new ArrayList<ItemStack>());
							giveaways.get(number).addAll(BlockStorage.loadItemList(f2));
						}
					}
					else if (name[1].equalsIgnoreCase("txt")) {
						if((""+number).equals(name[0])) {
							entries.put(number, new ArrayList<String>());
							CheeseMod.loadLines(f2.getAbsolutePath(), entries.get(number),true);
						}
					}

				}
			}
		}
	}



}
