/*
 * Runs the in-game /item command: the first argument picks claim, name, lore, clear, enchant or
 * give, and any other word is treated as an item to hand out, with repair and copy as special
 * words in that last branch. Each branch looks up the CheeseWorld of the sender or target and
 * checks its useDat, survival, creative or itemSet flags, plus rank checks from CheeseMod, before
 * changing any inventory. Claim restores a player .dat file through PlayerStorage. Item spawning
 * resolves and permits items through CheeseItems, clamps the amount and reports the grant to
 * staff.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseItems;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;
import ka.bob.CheeseMod.nbt.PlayerStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CheeseCommItem {
	/**
	 * Keeps nothing from the plugin instance; all the work is done in the static command method.
	 */
	public CheeseCommItem(CheeseMod instance)
	{
	}
	
	/**
	 * Returns false only when the fallback branch cannot settle on one target player; every other
	 * path, including a failed argCheck, ends with true.
	 */
	public static boolean command(CommandSender sender,String[] args)
	{
		if(CheeseCommand.argCheck(args.length > 0,"item",sender))
		{
			// A sender that is not a Player fails each player-only test here and below, and so
			// reaches the final branch, where args[0] is read as an item name.
			if(args[0].equalsIgnoreCase("claim")&&sender instanceof Player)
			{
				Player player = (Player)sender;
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				// Claiming works only in worlds with useDat set that are not the first world in
				// the server's world list.
				if(cw.useDat&&cw.w!=Bukkit.getServer().getWorlds().get(0))
				{
					// The save is looked up as players/<name>.dat inside the world's own folder;
					// the same path is rebuilt for each read and for the delete.
					File file = new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat");
					if(file.exists())
					{
						// doit stays true only if every main-inventory slot, armor slot and ender
						// chest slot is null or AIR, so loading never overwrites items the player
						// still holds.
						boolean doit = true;
						for(ItemStack temp:player.getInventory().getContents())
						{
							if(temp!=null&&temp.getType()!=Material.AIR)
							{
								doit = false;
							}
						}
						for(ItemStack temp:player.getInventory().getArmorContents())
						{
							if(temp!=null&&temp.getType()!=Material.AIR)
							{
								doit = false;
							}
						}
						for(ItemStack temp:player.getEnderChest().getContents())
						{
							if(temp!=null&&temp.getType()!=Material.AIR)
							{
								doit = false;
							}
						}
						if(doit)
						{
							try {
								// Inventory, armor, ender chest and experience are read and
								// applied in turn. An IOException on any read leaves the file in
								// place, and parts already applied stay applied.
								player.getInventory().setContents(new PlayerStorage().getInventory(new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
								player.getInventory().setArmorContents(new PlayerStorage().getArmorInventory(new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
								player.getEnderChest().setContents(new PlayerStorage().getEnderchest(new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat")));
								// hand out the stored experience in chunks of at most 15
								for(int xp = new PlayerStorage().getExperience(new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat"));xp>0;xp-=15)
								{
									// For example, 40 stored experience is given as 15, 15 and
									// then 10.
									player.giveExp(Math.min(15, xp));
								}
								// Deleting the file after loading means a second claim finds no
								// file and gets the no-items message.
								new File(cw.w.getWorldFolder().getAbsolutePath()+"/players/"+player.getName()+".dat").delete();
								player.teleport(cw.w.getSpawnLocation());
								player.sendMessage(ChatColor.RED + "Save file loaded");
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								return true;
							}
						}
						else
						{
							player.sendMessage(ChatColor.RED+"You have a non-cheesemod save file for this world, please empty your inventory (armor and enderchest too) and do '/item claim' to retrieve your items");
							return true;
						}
					}
					// Reached only when the save file does not exist; the method then falls
					// through to return true.
					player.sendMessage(ChatColor.RED+"You don't have any items to claim in this world.");
				}
				else
				{
					player.sendMessage(ChatColor.RED+"You cannot use /item claim in this world.");
				}
			}
			else if(args[0].equalsIgnoreCase("name")&&sender instanceof Player)
			{
				Player player = (Player)sender;
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				// Renaming needs a staff member, a world that is not survival and a held item
				// other than AIR.
				if(CheeseMod.isStaff(player.getName())&&CheeseCommand.worldCheck(!cw.survival,"item",player)&&player.getItemInHand() != null&&player.getItemInHand().getType() != Material.AIR)
				{
					ItemMeta m = player.getItemInHand().getItemMeta();
					String msg = "";
					// Joins args[1] onward with single spaces, so "/item name Big Sword" gives
					// "Big Sword"; with no words after "name" the name is removed.
					for(short i=1;i<args.length;++i)
					{
						msg += args[i];
						if(i+1 < args.length)
						{
							msg += " ";
						}
					}
					msg = CheeseMod.bbcode(msg);
					if(!msg.equalsIgnoreCase(""))
					{
						player.sendMessage(ChatColor.YELLOW + "Name set to "+msg);
						m.setDisplayName(msg);
					}
					else
					{
						player.sendMessage(ChatColor.YELLOW + "Name removed");
						m.setDisplayName(null);
					}
					// The edited meta must be written back with setItemMeta, or the held item
					// keeps its old name.
					player.getItemInHand().setItemMeta(m);
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("lore")&&args.length>1&&sender instanceof Player)
			{
				Player player = (Player)sender;
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				if(CheeseMod.isStaff(player.getName())&&CheeseCommand.worldCheck(!cw.survival,"item",player)&&player.getItemInHand() != null&&player.getItemInHand().getType() != Material.AIR)
				{
					ItemMeta m = player.getItemInHand().getItemMeta();
					String msg = "";
					// Lore text starts at args[2] because args[1] holds the set, add or remove
					// keyword.
					for(short i=2;i<args.length;++i)
					{
						msg += args[i];
						if(i+1 < args.length)
						{
							msg += " ";
						}
					}
					msg = CheeseMod.bbcode(msg);
					if(args[1].equalsIgnoreCase("set")&&args.length > 2)
					{
						// Set splits on a literal pipe, so "Line one|Line two" becomes two lore
						// lines. A bare "/item lore set" with no text fails this test and gets the
						// error message below.
						m.setLore(Arrays.asList(msg.split("\\|")));
						player.sendMessage(ChatColor.YELLOW + "Lore set");
					}
					else if(args[1].equalsIgnoreCase("add"))
					{
						List<String> li = m.getLore();
						if(li == null)
						{
							li = new ArrayList<String>();
						}
						// Add appends the whole text as one line without splitting on pipes, and
						// creates the list when the item has no lore yet.
						li.add(msg);
						m.setLore(li);
						player.sendMessage(ChatColor.YELLOW + "Lore added");
					}
					else if(args[1].equalsIgnoreCase("remove"))
					{
						m.setLore(null);
						player.sendMessage(ChatColor.YELLOW + "Lore removed");
					}
					else
					{
						player.sendMessage(ChatColor.RED + "Error: Must do /item lore set, /item lore add or /item lore remove.");
					}
					// The meta is written back on the error path too, where it is unchanged.
					player.getItemInHand().setItemMeta(m);
					return true;
				}				
			}
			else if (args[0].equalsIgnoreCase("clear")&&sender instanceof Player)
			{
				Player player = (Player) sender;
				if(args.length>1)
				{
					// With an argument, removes every stack of the material that
					// CheeseItems.itemData resolves from args[1]; without one, clears the whole
					// inventory. Neither path returns early, so both end at the final return true.
					player.getInventory().remove(CheeseItems.itemData(args[1],null,false).getType());
				}
				else
				{
					player.getInventory().clear();
				}
			}
			else if(args[0].equalsIgnoreCase("enchant")&&CheeseMod.rankPriv(sender, "mod")&&sender instanceof Player)
			{
				Player player = (Player)sender;
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				if(args.length==1&&player.getInventory().getItemInHand() != null&&CheeseCommand.worldCheck(!cw.survival,"item",sender))
				{
					// Only a bare "/item enchant" acts: it adds each enchantment that
					// canEnchantItem accepts, at that enchantment's maximum level.
					for(Enchantment ench:Enchantment.values())
					{
						if(ench.canEnchantItem(player.getInventory().getItemInHand()))
						{
							player.getInventory().getItemInHand().addEnchantment(ench, ench.getMaxLevel());
						}
					}
					return true;
				}
			}
			else if(args[0].equalsIgnoreCase("give")&&sender instanceof Player)
			{
				Player player = (Player)sender;
				CheeseWorld cw = CheeseMod.getCheeseWorld(player.getWorld().getName());
				if(!cw.survival)
				{
					Player target = null;
					if(player.getItemInHand() != null&&player.getItemInHand().getType()!=Material.AIR)
					{
						if(args.length>1)
						{
							// The name must match exactly one player; zero or several matches
							// leave target null and give the invalid-target error.
							List<Player> targets = CheeseMod.matchPlayer(args[1]);
							if(targets.size() == 1)
							{
								target = targets.get(0);
							}
							if(target != null)
							{
								// Giving is allowed only when both players' worlds have the same
								// itemSet value.
								if(CheeseMod.getCheeseWorld(target.getWorld().getName()).itemSet == cw.itemSet)
								{
									if(args.length>2)
									{
										player.sendMessage(ChatColor.RED+"Error: this feature isn't added yet.");
									}
									else
									{
										// addItem gets a clone, so the held stack is not changed
										// by the call. The returned map holds what did not fit,
										// keyed by argument index, so key 0 is the single leftover
										// stack.
										HashMap<Integer,ItemStack> overflow = target.getInventory().addItem(player.getItemInHand().clone());
										ItemStack leftover = null;
										if(overflow.size() > 0)
										{
											leftover = overflow.get(0);
										}
										// With 64 held, a leftover of 64 means nothing moved and
										// the sender gets the no-room message; a leftover of 20
										// means 44 were sent, a partial send.
										if(leftover == null || player.getItemInHand().getAmount() != leftover.getAmount())
										{
											if(leftover == null)
											{
												player.sendMessage(ChatColor.YELLOW+"Item sent to "+target.getDisplayName());
											}
											else
											{
												player.sendMessage(ChatColor.YELLOW+"Item partially sent to "+target.getDisplayName()+ChatColor.YELLOW+", inventory was too full to completely send.");
											}
											target.sendMessage(ChatColor.YELLOW+player.getDisplayName()+ChatColor.YELLOW+" has sent you an item.");
										}
										else
										{
											player.sendMessage(ChatColor.YELLOW+"Sorry, "+target.getDisplayName()+ChatColor.YELLOW+" does not have any room in their inventory");
										}
										// The hand is set to the leftover, which is null, and so
										// empty, when everything was sent.
										player.setItemInHand(leftover);
									}
								}
								else
								{
									sender.sendMessage(ChatColor.RED+"Error: You must be in the same world group to send items.");
								}
							}
							else
							{
								sender.sendMessage(ChatColor.RED+"Error: Invalid target player '"+args[1]+"'");
							}
						}
						else
						{
							sender.sendMessage(ChatColor.RED+"Error: Must include target player.");
						}
					}
					else
					{
						sender.sendMessage(ChatColor.RED+"Error: You don't have an item in your hand.");
					}
				}
				else
				{
					sender.sendMessage(ChatColor.RED+"Error: /item give can't be used in survival worlds");
				}
			}
			else
			{
				Player target = null;
				// args[2] names the target. Without it the sender is the target, and a console
				// sender with no target reaches the must-define-a-player error.
				if(args.length>2)
				{
					List<Player> targets = CheeseMod.matchPlayer(args[2]);
					if(targets.size() == 1)
					{
						target = targets.get(0);
					}
					else if(targets.size()>1)
					{
						sender.sendMessage(ChatColor.RED + "Too many players found for '"+args[2]+"'.");
						return false;
					}
					else
					{
						sender.sendMessage(ChatColor.RED + "Player '"+args[2]+"' not found.");
						return false;
					}
				}
				else if(sender instanceof Player)
				{
					target = (Player)sender;
				}
				if(target != null)
				{
					CheeseWorld cw = CheeseMod.getCheeseWorld(target.getWorld().getName());
					// Allowed when the target's world is not survival and the sender is a mod, or
					// the sender is not a noob or guest and either the world is creative or the
					// sender is a veteran. The && binds tighter than the ||.
					if(CheeseCommand.worldCheck(!cw.survival&&(CheeseMod.rankPriv(sender, "mod")||(cw.creative||CheeseMod.rankPriv(sender, "veteran"))&&!CheeseMod.isNoob(sender.getName())&&!CheeseMod.isGuest(sender.getName())),"item",sender))
					{
						// Repair acts only when the sender is also the target.
						if(args[0].equalsIgnoreCase("repair")&&sender instanceof Player&&target.getName().equals(sender.getName()))
						{
							if(args.length > 1&&args[1].equalsIgnoreCase("armor"))
							{
								// Only items with a maximum durability above zero are reset;
								// durability 0 means undamaged.
								if(target.getInventory().getBoots() != null&&target.getInventory().getBoots().getType().getMaxDurability() > 0)
								{
									target.getInventory().getBoots().setDurability((short)0);
								}
								if(target.getInventory().getLeggings() != null&&target.getInventory().getLeggings().getType().getMaxDurability() > 0)
								{
									target.getInventory().getLeggings().setDurability((short)0);
								}
								if(target.getInventory().getChestplate() != null&&target.getInventory().getChestplate().getType().getMaxDurability() > 0)
								{
									target.getInventory().getChestplate().setDurability((short)0);
								}
								if(target.getInventory().getHelmet() != null&&target.getInventory().getHelmet().getType().getMaxDurability() > 0)
								{
									target.getInventory().getHelmet().setDurability((short)0);
								}
								target.sendMessage(ChatColor.YELLOW+"Magical fairies appear and repair your armor");
							}
							else {
								if(target.getInventory().getItem(target.getInventory().getHeldItemSlot()) != null&&target.getInventory().getItem(target.getInventory().getHeldItemSlot()).getType().getMaxDurability() > 0)
								{
									target.getInventory().getItem(target.getInventory().getHeldItemSlot()).setDurability((short)0);
								}
								
							}
							// The held-item message is sent whenever that slot is not null,
							// including after an armor repair.
							if(target.getInventory().getItem(target.getInventory().getHeldItemSlot()) != null)
								target.sendMessage(ChatColor.YELLOW+"You spend hours repairing the damage to your "+CheeseItems.fancyItemName(target.getInventory().getItem(target.getInventory().getHeldItemSlot())));
						}
						else
						{
							String extra = "";
							short amount = 1;
							ItemStack item = null;
							if(args[0].equalsIgnoreCase("copy")&&sender instanceof Player)
							{
								// Copy clones the held stack. With no amount argument the clone's
								// own stack size is used, and extra names the item in the staff
								// log.
								item = ((Player)sender).getItemInHand().clone();
								if(item != null&&item.getType()!=Material.AIR)
								{
									if(args.length==1)
									{
										amount = (short)item.getAmount();
									}
									extra = " on a "+CheeseItems.fancyItemName(item);
								}
								else
								{
									sender.sendMessage(ChatColor.RED+"Error: You must have an item in your hand.");
								}
							}
							// For any word other than copy, args[0] is resolved to an item by
							// CheeseItems.itemData.
							if(item==null)
							{
								item = CheeseItems.itemData(args[0],sender);
							}
							// Permission is checked against the item's type id and durability
							// (data value) for this sender.
							boolean valid = CheeseItems.isAllowed(item.getTypeId(), item.getDurability(),sender);
							if(args.length > 1)
							{
								amount = CheeseMod.stringShort(args[1]);
							}	
							// Caps apply in order: 36 times the stack size, at least 1, at most 18
							// stacks of 64, and 8 stacks of 64 for non-mods. For example, a
							// non-mod asking for 5000 dirt is cut to 2304, then 1152, then 512; a
							// sword is capped at 36.
							if(amount > item.getType().getMaxStackSize()*36)
							{
								amount = (short)(item.getType().getMaxStackSize()*36);
							}							
							if(amount<1)
							{
								amount = 1;
							}
							else if(amount > 18*64)
							{
								amount = 18*64;
							}
							if(!CheeseMod.rankPriv(sender, "mod") && amount > 8*64)
							{
								amount = 8*64;
							}
							if(item.getType() != Material.AIR&&valid)
							{
								if(!CheeseMod.getCheeseWorld(target.getWorld().getName()).survival)
								{
									// The staff log shows the amount after clamping, not the
									// amount that was typed.
									CheeseCommand.staffMessage(sender.getName()+" used \"/item "+args[0]+" "+amount+" "+target.getName()+"\""+extra);
									// Staff targets and senders giving to themselves get no
									// notice.
									if(!CheeseMod.isStaff(target)&&!target.getName().equalsIgnoreCase(sender.getName()))
									{
										target.sendMessage(ChatColor.GOLD + "You were given an item.");
									}
			
									// hand out full stacks, dropping whatever doesn't fit at the target's feet
									while(amount > 0)
									{
										// One ItemStack is reused with a new amount each pass, so
										// 150 dirt goes out as 64, 64 and 22, and anything addItem
										// cannot store is dropped at the target's location.
										if(amount > item.getType().getMaxStackSize())
										{
											item.setAmount(item.getType().getMaxStackSize());
											HashMap<Integer,ItemStack> overflow = target.getInventory().addItem(item);
											Iterator<Map.Entry<Integer,ItemStack>> iter = overflow.entrySet().iterator();
											while(iter.hasNext())
											{
												target.getWorld().dropItem(target.getLocation(),iter.next().getValue());
											}
											amount -= item.getType().getMaxStackSize();
										}
										else
										{
											item.setAmount(amount);
											HashMap<Integer,ItemStack> overflow = target.getInventory().addItem(item);
											Iterator<Map.Entry<Integer,ItemStack>> iter = overflow.entrySet().iterator();
											while(iter.hasNext())
											{
												target.getWorld().dropItem(target.getLocation(),iter.next().getValue());
											}
											amount = 0;
										}
									}
								}
								else
								{
									sender.sendMessage(ChatColor.RED+"Error: The target is in survival.");
								}
							}
							// These errors are checked apart from the survival test above, so an
							// invalid item reports its error even when the target is in survival.
							if(!valid)
							{
								sender.sendMessage(ChatColor.RED+"Error: Either the item id or player name is invalid.");
							}
							else if(item.getType() == Material.AIR)
							{
								sender.sendMessage(ChatColor.RED+"Error: The item id is invalid.");
							}
						}
					}
				}
				else
				{
					sender.sendMessage(ChatColor.RED+"Error: You must define a player");
					return false;
				}
			}
		}
		return true;
	}
}
