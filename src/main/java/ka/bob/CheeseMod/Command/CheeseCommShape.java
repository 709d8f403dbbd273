/*
 * Implements the /shape command for players. command reads a subcommand, a source filter and a
 * target block, then hands off to generators that collect matching blocks in a cube, cylinder,
 * sphere, pyramid, line, surface path, chunk or two-point selection. Each generator tests blocks
 * with match, writes their prior state to an undo file through saveUndo and changes them with
 * placeBlocks; genCube, genPyramid and genPredefined split large jobs into per-tick batches and
 * keep the pending task under the shape_stop metadata so /shape stop can cancel it. Undo, redo,
 * paste and history all work on files under undo/<daystamp>/[world/]<player>/, whose names carry
 * the id, action, position and command words. genIdList fills the two static lists that match and
 * placeBlocks read, so it must run for the current source and target before those calls.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseItems;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;
import ka.bob.CheeseMod.nbt.BlockStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.block.Hopper;
import org.bukkit.block.Jukebox;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitTask;

/**
 * All fields are static, so idList, idList2 and rng are shared by every /shape call on the server,
 * including the continuations scheduled on later ticks.
 */
public class CheeseCommShape
{
	/**
	 * Target list from genIdList(to, false): each row is {type, data}, and placeBlocks picks one
	 * row at random per block. A row with a null type, written for a "#" entry or a non-block
	 * item, leaves that block unchanged.
	 */
	private static Integer idList[][] = null;
	/**
	 * Source list from genIdList(from, true), read by match in modes 8 and 9; a row whose data is
	 * null matches a block of that type with any data value.
	 */
	private static Integer idList2[][] = null;

	/**
	 * Picks the idList row for each block when the target is a list.
	 */
	private static Random rng = new Random();

	/**
	 * Batch size for long jobs: placeBlocks changes at most this many blocks per call, genCube's
	 * scan yields after this many positions, and genPyramid defers its saving and placing once it
	 * has found breakSpot - 1 blocks.
	 */
	private static int breakSpot = 10000;

	/**
	 * Number of days of undo folders kept: the cleanup at the end of command deletes older day
	 * folders, and latestUndo, historyList and historyCount look no further back than today minus
	 * this.
	 */
	private static int saveDays = 3;

	public CheeseCommShape(CheeseMod instance)
	{

	}

	/**
	 * Returns true on every path. Each branch joins a name test and a rank check with &&, so when
	 * rankPriv returns false the chain goes on to the later branches and, with no other match,
	 * ends at the invalid-argument message. After the dispatch, old undo day folders are pruned
	 * whatever the sender or the outcome.
	 */
	public static boolean command(CommandSender sender, String args[])
	{
		// Only players reach the subcommands; a console sender gets a plain message, yet the undo
		// cleanup below still runs.
		if (sender instanceof Player)
		{
			// The sender's world settings supply the survival flag for worldCheck, the World used
			// by undo, redo, paste and history lookups, and the tp flag that decides whether undo
			// and redo teleport the player.
			CheeseWorld cw = CheeseMod.getCheeseWorld(((Player) sender).getWorld().getName());
			// With no arguments nothing is sent; worldCheck gets the negated survival flag and the
			// name "shape" and gates every subcommand.
			if (args.length > 0 && CheeseCommand.worldCheck(!cw.survival, "shape", sender))
			{
				// Takes one radius; the player's location is the centre.
				if (args[0].equalsIgnoreCase("ext") && CheeseMod.rankPriv(sender, "veteran", "use /shape ext"))
				{
					if (args.length == 2)
						extinguish((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[1]), args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape ext");
				}
				else if (args[0].equalsIgnoreCase("cube") && CheeseMod.rankPriv(sender, "mod", "use /shape cube"))
				{
					// Arguments are name, source, target and size; one size serves as all three
					// half-extents, so "/shape cube all 1 3" sends size 3 on x, y and z with
					// source "all" and target "1".
					if (args.length == 4)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[3]), CheeseMod
								.stringInt(args[3]), false, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape cube");
				}
				else if (args[0].equalsIgnoreCase("hcube") && CheeseMod.rankPriv(sender, "mod", "use /shape hcube"))
				{
					// Same layout as cube with the hollow flag set, so genCube keeps only blocks
					// on the six faces.
					if (args.length == 4)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[3]), CheeseMod
								.stringInt(args[3]), true, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape hcube");
				}
				else if (args[0].equalsIgnoreCase("rectangle") && CheeseMod.rankPriv(sender, "mod", "use /shape rectangle"))
				{
					// With five arguments the x and z half-extents share args[3] and args[4] is
					// the vertical one; with six, args[3], args[4] and args[5] are x, y and z.
					if (args.length == 5)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]), CheeseMod
								.stringInt(args[3]), false, args[1], args[2], args);
					else if (args.length == 6)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]), CheeseMod
								.stringInt(args[5]), false, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape rectangle");
				}
				else if (args[0].equalsIgnoreCase("hrectangle") && CheeseMod.rankPriv(sender, "mod", "use /shape hrectangle"))
				{
					if (args.length == 5)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]), CheeseMod
								.stringInt(args[3]), true, args[1], args[2], args);
					else if (args.length == 6)
						genCube((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]), CheeseMod
								.stringInt(args[5]), true, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape hrectangle");
				}
				else if (args[0].equalsIgnoreCase("chunk") && CheeseMod.rankPriv(sender, "mod", "use /shape chunk"))
				{
					// selectChunk gathers the blocks in the player's chunk that match args[1], and
					// genPredefined then turns them into args[2].
					if (args.length == 3)
						genPredefined((Player) sender, args[1], args[2], 0, selectChunk(((Player) sender).getLocation(), args[1]), null, args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape chunk");
				}
				else if (args[0].equalsIgnoreCase("sel") && CheeseMod.rankPriv(sender, "mod", "use /shape sel"))
				{
					// Three arguments apply source args[1] and target args[2] to the box between
					// the two stored points; "/shape sel" alone reports the points.
					if (args.length == 3)
						genPredefined((Player) sender, args[1], args[2], 0, selection((Player) sender, args[1]), null, args);
					else if (args.length == 1)
						describeSelection(sender);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape sel");
				}
				else if ((args[0].equalsIgnoreCase("cut") || args[0].equalsIgnoreCase("copy"))
						&& CheeseMod.rankPriv(sender, "mod", "use /shape " + args[0].toLowerCase()))
				{
					// The subcommand word itself is passed as the target, which genPredefined
					// reads as copy or cut; with no filter every block in the selection is taken.
					if (args.length == 1)
						genPredefined((Player) sender, "all", args[0], 0, selection((Player) sender, "all"), null, args);
					else if (args.length == 2)
						genPredefined((Player) sender, args[1], args[0], 0, selection((Player) sender, args[1]), null, args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape " + args[0].toLowerCase());
				}
				else if (args[0].equalsIgnoreCase("set") && CheeseMod.rankPriv(sender, "mod", "use /shape "+args[0].toLowerCase()))
				{
					// Every block of the selection becomes args[1], because the source is fixed to
					// "all".
					if (args.length == 2)
						genPredefined((Player) sender, "all", args[1], 0, selection((Player) sender, "all"), null, args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape set");
				}
				else if ((args[0].equalsIgnoreCase("cylinder") || args[0].equalsIgnoreCase("xcylinder")
						|| args[0].equalsIgnoreCase("zcylinder"))
						&& CheeseMod.rankPriv(sender, "admin", "use /shape " + args[0].toLowerCase()))
				{
					// rot chooses the extrusion axis in genCylinder: 0 extrudes along y, 2
					// (xcylinder) along x and 1 (zcylinder) along z.
					int rot = 0;
					if (args[0].equalsIgnoreCase("xcylinder"))
						rot = 2;
					else if (args[0].equalsIgnoreCase("zcylinder"))
						rot = 1;
					// Six arguments: name, source, target, then three sizes sent to genCylinder as
					// size, size2 and size3; which of them are radii and which is the length
					// depends on rot.
					if (args.length == 6)
						genCylinder((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]),
								CheeseMod.stringInt(args[5]), rot, false, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape " + args[0].toLowerCase());
				}
				else if ((args[0].equalsIgnoreCase("hcylinder") || args[0].equalsIgnoreCase("xhcylinder")
						|| args[0].equalsIgnoreCase("zhcylinder"))
						&& CheeseMod.rankPriv(sender, "admin", "use /shape " + args[0].toLowerCase()))
				{
					// The hollow variants pick rot the same way and pass hollow true.
					int rot = 0;
					if (args[0].equalsIgnoreCase("xhcylinder"))
						rot = 2;
					else if (args[0].equalsIgnoreCase("zhcylinder"))
						rot = 1;
					if (args.length == 6)
						genCylinder((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]),
								CheeseMod.stringInt(args[5]), rot, true, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape " + args[0].toLowerCase());
				}
				else if (args[0].equalsIgnoreCase("path") && CheeseMod.rankPriv(sender, "mod", "use /shape path"))
				{
					// A path has no source filter: args[1] is the target and args[2] the length.
					if (args.length == 3)
						genPath((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[2]), args[1], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape path");
				}
				else if (args[0].equalsIgnoreCase("line") && CheeseMod.rankPriv(sender, "mod", "use /shape line"))
				{
					// Arguments are source, target and length; the direction comes from the
					// player's yaw and pitch inside genLine.
					if (args.length == 4)
						genLine((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape line");
				}
				else if (args[0].equalsIgnoreCase("pyramid") && CheeseMod.rankPriv(sender, "mod", "use /shape pyramid"))
				{
					// The trailing zeros and nulls start a fresh scan with no saved cursor or
					// block list.
					if (args.length == 4)
						genPyramid((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), false, args[1], args[2],
								0, null, null, 0, 0, args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape pyramid");
				}
				else if (args[0].equalsIgnoreCase("hpyramid") && CheeseMod.rankPriv(sender, "admin", "use /shape hpyramid"))
				{
					if (args.length == 4)
						genPyramid((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), true, args[1], args[2],
								0, null, null, 0, 0, args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape hpyramid");
				}
				else if (args[0].equalsIgnoreCase("sphere") && CheeseMod.rankPriv(sender, "admin", "use /shape sphere"))
				{
					// One size gives a sphere; three give an ellipsoid with separate x, y and z
					// radii.
					if (args.length == 4)
						genSphere((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[3]),
								CheeseMod.stringInt(args[3]), false, args[1], args[2], args);
					else if (args.length == 6)
						genSphere((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]),
								CheeseMod.stringInt(args[5]), false, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape sphere");
				}
				else if (args[0].equalsIgnoreCase("hsphere") && CheeseMod.rankPriv(sender, "admin", "use /shape hsphere"))
				{
					if (args.length == 4)
						genSphere((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[3]),
								CheeseMod.stringInt(args[3]), true, args[1], args[2], args);
					else if (args.length == 6)
						genSphere((Player) sender, ((Player) sender).getLocation(), CheeseMod.stringInt(args[3]), CheeseMod.stringInt(args[4]),
								CheeseMod.stringInt(args[5]), true, args[1], args[2], args);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape hsphere");
				}
				else if (args[0].equalsIgnoreCase("shift"))
				{
					// args[2] is the distance and an optional args[3] picks what moves: 0 both
					// points, 1 or 2 one point; anything after args[3] is ignored.
					if (args.length > 3)
						shiftSel((Player) sender, args[1], CheeseMod.stringInt(args[2]), CheeseMod.stringInt(args[3]));
					else if (args.length == 3)
						shiftSel((Player) sender, args[1], CheeseMod.stringInt(args[2]), 0);
					else
						sender.sendMessage(ChatColor.RED + "Wrong number of arguments for /shape shift");
				}
				else if (args[0].equalsIgnoreCase("history") || args[0].equalsIgnoreCase("hist"))
				{
					// Null means both undo and redo entries are listed.
					Boolean redoFilter = null;
					String itemFilter = null;
					String actionLabel = "";
					String itemLabel = "";
					int page = 0;
					if (args.length > 1)
					{
						// The page argument counts from 1; it is made 0-based here and clamped so
						// anything below 1 shows the first page.
						page = CheeseMod.stringInt(args[1]) - 1;
					}
					if (page < 0)
						page = 0;
					if (args.length > 2)
					{
						// Any third word other than redo or undo leaves redoFilter null and so
						// shows both actions.
						if (args[2].equalsIgnoreCase("redo"))
						{
							redoFilter = true;
							actionLabel = "Redo ";
						}
						else if (args[2].equalsIgnoreCase("undo"))
						{
							redoFilter = false;
							actionLabel = "Undo ";
						}
					}
					if (args.length > 3)
					{
						// The filter is compared with the first command word stored in each file
						// name, which is the subcommand name such as cube.
						itemFilter = args[3].trim();
						itemLabel = CheeseCommand.fancyName(itemFilter) + " ";
					}

					// Held as a float so max / 10 is not integer division; 23 entries give
					// ceil(2.3) = 3 pages.
					float max = historyCount(cw.w, sender.getName(), redoFilter, itemFilter);
					ArrayList<String> ar = historyList(cw.w, sender.getName(), redoFilter, itemFilter, page);
					sender.sendMessage(ChatColor.YELLOW + "Shape " + actionLabel + itemLabel + "History: " + (page + 1) + "/"
							+ (int) Math.ceil(max / 10));
					if (ar.size() != 0)
					{
						for (String line : ar)
						{
							// historyList entries look like
							// "B_4_undo_10_64_-3_90_0_cube_all_1_3.dat": day letter, id, action,
							// x, y, z, yaw, pitch, then the command words. Blanking the first
							// eight fields and trimming the join leaves "cube all 1 3", shown as
							// "B4: Undo /shape cube all 1 3 at (10,64,-3)".
							String sss[] = line.replace(".dat", "").split("_");
							String sloc = "(" + sss[3] + "," + sss[4] + "," + sss[5] + ")";
							String idn = sss[0] + sss[1];
							String actionWord = "Undo";
							if (sss[2].equalsIgnoreCase("redo"))
								actionWord = "Redo";
							sss[0] = "";
							sss[1] = "";
							sss[2] = "";
							sss[3] = "";
							sss[4] = "";
							sss[5] = "";
							sss[6] = "";
							sss[7] = "";
							sender.sendMessage(ChatColor.YELLOW + idn + ": " + actionWord + ChatColor.RED + " /shape "
									+ CheeseMod.implode(sss, " ").trim() + ChatColor.YELLOW + " at " + ChatColor.RED + sloc);
						}
					} else
						sender.sendMessage(ChatColor.RED + "No results found.");
				}
				else if (args[0].equalsIgnoreCase("undo"))
				{
					// An id is a day letter plus the number, as "B4"; a leading '-' marks a copy
					// or cut file, which is stored without a world folder.
					boolean specific = false;
					if (args.length == 2)
					{
						boolean copy = false;
						if (args[1].startsWith("-"))
						{
							args[1] = args[1].substring(1);
							copy = true;
						}
						// idRest is the number after the day letter; a bare letter leaves it empty
						// and falls through to the error below.
						String idRest = args[1].substring(1);
						if (idRest.length() > 0)
						{
							// either is true, so a file with that id is found whether it is
							// currently an undo or a redo; its path becomes the pending
							// shape_undo.
							String foundPath = locateDo(args[1].charAt(0) + "", idRest, cw.w, sender.getName(), false, true, copy);
							if (foundPath != null)
							{
								((Player) sender).setMetadata("shape_undo", new FixedMetadataValue(CheeseMod.plugin, foundPath));
								specific = true;
							}
						}
						if (!specific)
						{
							sender.sendMessage(ChatColor.RED + "Error: Undo '" + args[1] + "' does not exist.");
						}
					}
					if (args.length == 1 || specific)
					{
						// Without a pending path, latestUndo(false) loads the newest undo of today
						// or yesterday into shape_undo.
						if (!((Player) sender).hasMetadata("shape_undo"))
						{
							latestUndo(((Player) sender), false);
						}

						if (((Player) sender).hasMetadata("shape_undo"))
						{
							String path = ((Player) sender).getMetadata("shape_undo").get(0).asString();
							if (path.length() > 5)
							{
								File file = new File(path);
								String ss[] = path.split("/");
								if (file.exists())
								{
									try
									{
										boolean noWorld = false;
										// A four-part path gets an empty world slot so ss[1] stays
										// the day and ss[4] the file name in both layouts.
										if (ss.length == 4)
										{
											noWorld = true;
											String newss[] = new String[5];
											newss[0] = ss[0];
											newss[1] = ss[1];
											newss[2] = "";
											newss[3] = ss[2];
											newss[4] = ss[3];
											ss = newss;
										}
										// File name fields: [0] id, [1] action, [2..4] x, y, z,
										// [5] yaw, [6] pitch, then the command words; a copy or
										// cut file ends with the world name.
										String nss[] = ss[4].replace(".dat", "").split("_");
										if (noWorld)
										{
											// saveUndo wrote the world name with '_' turned into
											// '-', so the reverse here restores it, as "my-world"
											// back to "my_world"; the field is then blanked so it
											// is not printed as a command word.
											ss[2] = nss[nss.length - 1].replace("-", "_");
											nss[nss.length - 1] = "";
										}
										// The file restores blocks of the world it was made in, so
										// the player must stand in that world.
										if (ss[2].equalsIgnoreCase(((Player) sender).getWorld().getName()))
										{
											((Player) sender).setMetadata(
													"shape_redo",
													new FixedMetadataValue(((Player) sender).getMetadata("shape_undo").get(0)
															.getOwningPlugin(), path.replace("_undo_", "_redo_")));
											((Player) sender).removeMetadata("shape_undo",
													((Player) sender).getMetadata("shape_undo").get(0).getOwningPlugin());
											// Built in the "(world,x,y,z,yaw,pitch)" form that
											// locLoad reads, from the position saved with the
											// command.
											String sloc = "(" + ss[2] + "," + nss[2] + "," + nss[3] + "," + nss[4] + "," + nss[5] + ","
													+ nss[6] + ")";
											// The day letter comes from the day folder in ss[1],
											// so the printed id matches what history shows.
											String idn = idLetter(CheeseMod.stringInt(ss[1])) + nss[0];
											// Blanking the first seven fields leaves only the
											// command words for the log line.
											nss[0] = "";
											nss[1] = "";
											nss[2] = "";
											nss[3] = "";
											nss[4] = "";
											nss[5] = "";
											nss[6] = "";
											CheeseMod.println(sender.getName() + " undid /shape " + CheeseMod.implode(nss, " ").trim() + " (id: "
													+ idn + ") at " + sloc, true);
											// Nothing else in this branch writes blocks, so the
											// restore happens inside this read with flag false;
											// paste and redo call read with true and use the
											// returned block list.
											BlockStorage bs = new BlockStorage();
											bs.read(CheeseMod.getCheeseWorld(ss[2]).w, file, false);
											Location l = CheeseMod.locLoad(sloc);
											// Teleports back to where the command was run, only
											// when the world allows it and the location parsed.
											if (l != null && cw.tp)
												((Player) sender).teleport(l);
											// Renaming to _redo_ turns this file into the redo
											// record that shape_redo now points at, and history
											// lists it as a Redo.
											file.renameTo(new File(path.replace("_undo_", "_redo_")));
										}
										else
										{
											sender.sendMessage(ChatColor.RED + "Error: You must be in world " + ss[2] + " to undo that command.");
										}
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
						else if (latestUndo(((Player) sender), true))
						{
							sender.sendMessage(ChatColor.RED + "You have run out of recent /shape commands to undo.  For older commands, use the id from /shape history.");
						} else
						{
							sender.sendMessage(ChatColor.RED + "Error: You don't have any /shape commands to undo.");
						}
					}
				}
				else if (args[0].equalsIgnoreCase("paste"))
				{
					// Places a stored copy or cut, offset so the copy's saved origin lands on the
					// player's block.
					boolean specific = false;
					String pasteId = null;
					String pastePath = null;
					if (args.length == 1 || args.length == 2)
					{
						if (args.length == 2)
						{
							boolean copy = false;
							if (args[1].startsWith("-"))
							{
								args[1] = args[1].substring(1);
								copy = true;
							}
							pasteId = args[1].toUpperCase();
							// Copy files live without a world folder, so the '-' decides noWorld;
							// either is true so the action field does not matter.
							pastePath = locateDo(args[1].charAt(0) + "", args[1].substring(1), cw.w, sender.getName(), false, true, copy);
							// The undo file name keeps the '-' so a redo finds the same copy.
							if (copy)
								args[1] = "-" + args[1];
							if (pastePath != null)
							{
								specific = true;
							}
						} else if (((Player) sender).hasMetadata("shape_paste"))
						{
							// With no id, the last copy or cut id from shape_paste is used. The
							// arguments are rebuilt as "paste -ID" so the undo file name records
							// the copy id with its '-' and redo can find the same copy.
							pasteId = ((Player) sender).getMetadata("shape_paste").get(0).asString();
							args = new String[2];
							if (!pasteId.startsWith("-"))
								pasteId = "-" + pasteId;
							args[0] = "paste";
							args[1] = pasteId;
							// The '-' is removed for the lookup, which is then done without a
							// world folder.
							pasteId = pasteId.substring(1);
							if (pasteId.length() > 0)
							{
								pastePath = locateDo(pasteId.charAt(0) + "", pasteId.substring(1), cw.w, sender.getName(), false, true, true);
								if (pastePath != null)
								{
									specific = true;
								}
							}
						}
						if (!specific)
						{
							if (args.length == 1)
								sender.sendMessage(ChatColor.RED + "Error: You do not have anything to paste.");
							else
								sender.sendMessage(ChatColor.RED + "Error: '" + args[1] + "' is not valid.");
						}
						else
						{
							if (pastePath.length() > 5)
							{
								File file = new File(pastePath);
								String ss[] = pastePath.split("/");
								if (file.exists())
								{
									try
									{
										// nss[2..4] is the position where the copy was made, used
										// as the copy's origin.
										String nss[] = ss[3].replace(".dat", "").split("_");
										// The player's current world is used so locLoad yields a
										// Location in the world where the paste happens.
										String sloc = "(" + ((Player) sender).getWorld().getName() + "," + nss[2] + "," + nss[3] + "," + nss[4]
												+ "," + nss[5] + "," + nss[6] + ")";
										nss[0] = "";
										nss[1] = "";
										nss[2] = "";
										nss[3] = "";
										nss[4] = "";
										nss[5] = "";
										nss[6] = "";
										BlockStorage bs = new BlockStorage();
										Location l = CheeseMod.locLoad(sloc);
										// l is turned from the copy origin into the offset to the
										// player's block: copied at (10,64,5) and pasted while
										// standing at (30,70,5) gives (20,6,0).
										l.setX(((Player) sender).getLocation().getBlockX() - l.getBlockX());
										l.setY(((Player) sender).getLocation().getBlockY() - l.getBlockY());
										l.setZ(((Player) sender).getLocation().getBlockZ() - l.getBlockZ());
										// The copy's block positions are moved by the offset with
										// relBlocks and their current state is saved as a normal
										// world undo before anything is overwritten, so the paste
										// itself can be undone; the returned id is logged.
										String fid = saveUndo(((Player) sender), relBlocks(bs.read(l.getWorld(), file, true), l),
												((Player) sender).getLocation(), CheeseMod.implode(args, "_"), true, false);
										// bs.paste writes the stored blocks at the same offset.
										bs.paste(l.getWorld(), file, l);
										CheeseMod.println(sender.getName() + " pasted blocks (copy id: " + args[1].toUpperCase() + ", undo id: "
												+ fid + ") at " + sloc, true);
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				else if (args[0].equalsIgnoreCase("redo"))
				{
					// Looks up an id or uses shape_redo, replays the stored command on the stored
					// blocks, and renames the file back to _undo_.
					boolean specific = false;
					if (args.length == 2)
					{
						boolean copy = false;
						if (args[1].startsWith("-"))
						{
							args[1] = args[1].substring(1);
							copy = true;
						}
						String idRest = args[1].substring(1);
						if (idRest.length() > 0)
						{
							// Same lookup as undo but with redo true; either is still true, so the
							// action field does not narrow the match.
							String foundPath = locateDo(args[1].charAt(0) + "", idRest, cw.w, sender.getName(), true, true, copy);
							if (foundPath != null)
							{
								((Player) sender).setMetadata("shape_redo", new FixedMetadataValue(CheeseMod.plugin, foundPath));
								specific = true;
							}
						}
						if (!specific)
						{
							sender.sendMessage(ChatColor.RED + "Error: Redo '" + args[1] + "' does not exist.");
						}
					}
					if (args.length == 1 || specific)
					{
						// Unlike undo there is no fallback search; only a pending shape_redo can
						// be redone without an id.
						if (((Player) sender).hasMetadata("shape_redo"))
						{
							// Metadata is swapped before the file is replayed: shape_undo gets the
							// name the file will have after the rename at the end.
							String path = ((Player) sender).getMetadata("shape_redo").get(0).asString();
							((Player) sender).setMetadata(
									"shape_undo",
									new FixedMetadataValue(((Player) sender).getMetadata("shape_redo").get(0).getOwningPlugin(),
											path.replace("_redo_", "_undo_")));
							((Player) sender).removeMetadata("shape_redo",
									((Player) sender).getMetadata("shape_redo").get(0).getOwningPlugin());

							if (path.length() > 5)
							{
								File file = new File(path);
								String ss[] = path.split("/");
								if (file.exists())
								{
									try
									{
										// Copies and cuts have no world folder; their paths are read as undo reads them.
										boolean noWorld = ss.length == 4;
										if (noWorld)
											ss = new String[] { ss[0], ss[1], "", ss[2], ss[3] };
										String nss[] = ss[4].replace(".dat", "").split("_");
										if (noWorld)
										{
											ss[2] = nss[nss.length - 1].replace("-", "_");
											nss[nss.length - 1] = "";
										}
										String sloc = "(" + ss[2] + "," + nss[2] + "," + nss[3] + "," + nss[4] + "," + nss[5] + "," + nss[6]
												+ ")";
										String idn = idLetter(CheeseMod.stringInt(ss[1])) + nss[0];
										nss[0] = "";
										nss[1] = "";
										nss[2] = "";
										nss[3] = "";
										nss[4] = "";
										nss[5] = "";
										nss[6] = "";
										CheeseMod.println(sender.getName() + " redid /shape " + CheeseMod.implode(nss, " ").trim() + " (id: " + idn
												+ ") at " + sloc, true);
										BlockStorage bs = new BlockStorage();
										// "all" makes every stored block count, since the list
										// read from the file holds the blocks saved for that
										// command.
										String from = "all";
										String to = "";
										// Picks the target block from the stored command words. A
										// path is stored as path, target, length and a set as set,
										// target, so their target is nss[8]. A cut or copy is its
										// own target. The other shapes store name, source, target,
										// so theirs is nss[9]. A paste stores the copy id in nss[8].
										if (nss[7].equalsIgnoreCase("path") || nss[7].equalsIgnoreCase("set"))
										{
											to = nss[8];
										} else if (nss[7].equalsIgnoreCase("cut") || nss[7].equalsIgnoreCase("copy") || nss[7].equalsIgnoreCase("paste"))
										{
											to = nss[7];
										} else
										{
											to = nss[9];
										}
										Location l = CheeseMod.locLoad(sloc);

										if (to.equalsIgnoreCase("paste"))
										{
											// The copy is placed again shifted as paste shifted it: the
											// player's block position then minus the copy origin.
											String pasteId = nss[8].replace("-", "");
											String pastePath = locateDo(pasteId.charAt(0) + "", pasteId.substring(1), cw.w, sender.getName(), false, true,
													nss[8].startsWith("-"));
											if (pastePath != null)
											{
												// Copy file name fields [2..4] are the copy's
												// origin; subtracting them from the stored paste
												// position gives the offset paste used, so a paste
												// at (30,70,5) of a copy from (10,64,5) again uses
												// (20,6,0).
												String pss[] = new File(pastePath).getName().split("_");
												bs.paste(l.getWorld(), new File(pastePath), new Location(l.getWorld(), l.getBlockX() - CheeseMod.stringInt(pss[2]),
														l.getBlockY() - CheeseMod.stringInt(pss[3]), l.getBlockZ() - CheeseMod.stringInt(pss[4])));
											}
										}
										else
										{
											// read with true returns the stored block positions;
											// genPredefined sees args[0] "redo" and skips saving a
											// new undo file and the log line.
											ArrayList<Block> blist = bs.read(CheeseMod.getCheeseWorld(ss[2]).w, file, true);
											genPredefined((Player) sender, from, to, 0, blist, null, args);
										}
										
										if (l != null && cw.tp)
											((Player) sender).teleport(l);
										
										// Renaming back to _undo_ makes the file count as an undo
										// again for latestUndo and history.
										file.renameTo(new File(path.replace("_redo_", "_undo_")));
									} catch (IOException e)
									{
										e.printStackTrace();
									}
								}
							}
						} else
						{
							sender.sendMessage(ChatColor.RED + "Error: You don't have any /shape commands to undo.");
						}
					}
				}
				else if (args[0].equalsIgnoreCase("block"))
				{
					// Stores the player's current location as point 1 or 2 of the selection; other
					// values are ignored without a message.
					if (args.length > 1)
					{
						if (args[1].equalsIgnoreCase("1"))
						{
							((Player) sender).setMetadata("shape_sel1",
									new FixedMetadataValue(CheeseMod.plugin, CheeseMod.locShort2(((Player) sender).getLocation())));
							sender.sendMessage(ChatColor.RED + "Block 1: " + CheeseMod.locShort(((Player) sender).getLocation()));
						}
						else if (args[1].equalsIgnoreCase("2"))
						{
							((Player) sender).setMetadata("shape_sel2",
									new FixedMetadataValue(CheeseMod.plugin, CheeseMod.locShort2(((Player) sender).getLocation())));
							sender.sendMessage(ChatColor.RED + "Block 2: " + CheeseMod.locShort(((Player) sender).getLocation()));
						}
					}
				}
				else if (args[0].equalsIgnoreCase("stop"))
				{
					// Cancels the scheduled continuation held in shape_stop, so no further scan or
					// placement batch runs; blocks already placed keep their new type.
					if (((Player) sender).hasMetadata("shape_stop"))
					{
						((BukkitTask) ((Player) sender).getMetadata("shape_stop").get(0).value()).cancel();
						((Player) sender).removeMetadata("shape_stop", CheeseMod.plugin);
						
						sender.sendMessage(ChatColor.RED + "/Shape command stopped.");
						CheeseMod.println(sender.getName() + " cancelled their /shape command.", true);
					}
				}
				else
					sender.sendMessage(ChatColor.RED + "Error: Invalid argument '" + args[0] + "' for /shape");
			}
		}
		else
			sender.sendMessage("Only players can use the shape command.");

		// Prunes day folders: a name counts only when it reads back unchanged through stringInt,
		// and it is removed when older than today minus saveDays. With today 1000 and saveDays 3,
		// folders up to 996 are deleted and 997 to 1000 kept.
		if (new File("undo/").exists())
		{
			for (File f : new File("undo/").listFiles())
			{
				// Try to delete any undo folder beyond preset amount of days
				if (!f.isFile())
				{
					if ((CheeseMod.stringInt(f.getName()) + "").equalsIgnoreCase(f.getName()))
					{
						if (CheeseMod.stringInt(f.getName()) < CheeseCommand.daystamp() - saveDays)
						{
							deleteDir(f);
						}
					}
				}
			}
		}

		return true;
	}

	// Deletes all files and subdirectories under directory
	// If any deletion fails, whole process fails
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
					return false;
			}
		}
		return dir.delete();
	}

	/**
	 * Maps a source spec to the mode match switches on: 1 all, 2 block (any non-zero id), 3 solid,
	 * 4 water, 5 lava, 6 and 7 the two structure sets, 8 and 9 an id list without or with a
	 * leading '!', 10 a single negated id, 0 a single id. Keywords are tested first, so "all"
	 * gives 1 whatever isList is.
	 */
	public static byte conversionType(String m, boolean isList)
	{
		if (m.equalsIgnoreCase("all"))
			return 1;
		else if (m.equalsIgnoreCase("block"))
			return 2;
		else if (m.equalsIgnoreCase("solid"))
			return 3;
		else if (m.equalsIgnoreCase("water"))
			return 4;
		else if (m.equalsIgnoreCase("lava"))
			return 5;
		else if (m.equalsIgnoreCase("structure"))
			return 6;
		else if (m.equalsIgnoreCase("structure2"))
			return 7;
		else if (isList)
		{
			if (!m.startsWith("!"))
				return 8;
			else
				return 9;
		} else if (m.startsWith("!"))
			return 10;
		else
			return 0;
	}

	/**
	 * Turns a comma list such as "1,4-2,5" into rows of {type, data} and stores them in idList2
	 * when from is true, else in idList. It returns false and leaves the stored list as it was for
	 * a single entry or an empty one. The rainbow names expand to sixteen entries of one id with
	 * data 0 to 15.
	 */
	public static boolean genIdList(String s, boolean from)
	{
		// For sources only the leading '!' is stripped, so "!1,4" lists 1 and 4 and the negation
		// survives as conversionType's mode 9.
		if (from && s.startsWith("!"))
			s = s.substring(1);
		if (s.equalsIgnoreCase("rainbow"))
			s = "35,35-1,35-2,35-3,35-4,35-5,35-6,35-7,35-8,35-9,35-10,35-11,35-12,35-13,35-14,35-15";
		else if (s.equalsIgnoreCase("rainbow2"))
			s = "159,159-1,159-2,159-3,159-4,159-5,159-6,159-7,159-8,159-9,159-10,159-11,159-12,159-13,159-14,159-15";
		String ss[] = s.split(",");
		Integer iList[][] = new Integer[ss.length][2];
		Integer type = 0;
		Integer data = 0;
		int i = 0;
		// A lone entry is not a list; callers then use their single type and data instead.
		if (ss.length < 2)
			return false;
		for (String entry : ss)
		{
			// An empty entry, as in "1,,4", drops the whole list.
			if (entry.length() == 0)
				return false;
			data = 0;
			String to[] = entry.split("-");
			// In a target list "#" becomes a null type, so placeBlocks skips that block; "1,#"
			// leaves roughly half the blocks as they were.
			if (to[0].equals("#") && !from)
			{
				type = null;
			} else
			{
				// itemString with false gives the type id, with true the data value for that name.
				type = CheeseItems.itemString(to[0], false);
				// Non-block items are kept as -1 in source lists and as a null type in target
				// lists, so they are skipped when placing.
				if (type == null || Material.getMaterial(type).isBlock())
				{
					if (to.length > 1)
						data = (int) CheeseMod.stringByte(to[1]);
					else if (to[0].equalsIgnoreCase(type + ""))
					{
						if (from)
							data = null;
					} else
						data = CheeseItems.itemString(to[0], true);
				} else
				{
					if (from)
						type = -1;
					else
						type = null;
				}
			}

			iList[i][0] = type;
			iList[i][1] = data;
			i++;
		}

		if (from)
			idList2 = iList;
		else
			idList = iList;

		return true;
	}

	// Builds a path from a location in the direction the player is facing
	public static int genPath(Player p, Location l, int length, String to, String[] args)
	{
		int amount = 0;
		// The target is "type-data" or a name; data comes from the part after '-' or from
		// itemString.
		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		byte data = 0;
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);

		ArrayList<Block> blocks = new ArrayList<Block>();
		int x = 0;
		int z = 0;
		// Must run before placeBlocks so a list target is drawn from this command's idList.
		boolean toIsList = genIdList(to, false);

		// Yaw is rounded and brought into 0..360, then split into eight sectors: about 50 degrees
		// around each axis and about 40 for each diagonal. Yaw 100 gives x -1, z 0; yaw 45 gives x
		// -1, z 1.
		int d = Math.round(p.getLocation().getYaw());
		while (d < 0)
			d += 360;
		while (d > 360)
			d -= 360;

		if (d < 360 - 335 || d > 360 - 25)
			z = 1;
		if (d >= 90 - 65 && d <= 90 - 25)
		{
			x = -1;
			z = 1;
		}
		if (d > 90 - 25 && d < 90 + 25)
			x = -1;
		if (d >= 90 + 25 && d <= 90 + 65)
		{
			x = -1;
			z = -1;
		}
		if (d > 90 + 65 && d < 180 + 25)
			z = -1;
		if (d >= 180 + 25 && d <= 180 + 65)
		{
			x = 1;
			z = -1;
		}
		if (d > 180 + 65 && d < 270 + 25)
			x = 1;
		if (d >= 270 + 25 && d <= 270 + 65)
		{
			x = 1;
			z = 1;
		}

		// Limit from the alchemyMax property: above 150 it is reset to 10, it is multiplied by 4
		// for a path, and below 1 it becomes 10; alchemyMax 20 allows 80 blocks. A length over the
		// limit becomes 0, so nothing is placed.
		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		maxd *= 4;
		if (maxd < 1)
			maxd = 10;
		if (length > maxd)
		{
			length = 0;
			p.sendMessage(ChatColor.RED + "Length argument exceeds server limitation (" + maxd + ")");
		}

		while (amount < length)
		{
			// getRelative(0, -1, 0) steps one below the block getHighestBlockAt returns, so each
			// step changes the surface block of its column.
			blocks.add(l.getWorld().getHighestBlockAt(l.getBlockX() + x * amount, l.getBlockZ() + z * amount).getRelative(0, -1, 0));
			amount++;
		}
		// The undo is saved before placeBlocks so it holds the blocks as they were.
		if (amount > 0)
			saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), true, false);
		// breakPoint 0 places the whole list in one call, with no batching.
		placeBlocks(blocks, type, data, toIsList, 0);

		if (amount > 0)
			CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()), true, true, 2);
		else
			p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		blocks.clear();
		return amount;
	}

	// Builds a cube around a location
	public static int genCube(Player p, Location l, int size, int size2, int size3, boolean hollow, String sfrom, String to, String args[])
	{
		// Starts a fresh run: breakI 0 and no saved list or cursor.
		return genCube(p, l, size, size2, size3, hollow, sfrom, to, 0, null, null, 0, 0, args);
	}

	// Builds a cube around a location, resuming from a break point when one is given
	public static int genCube(Player p, Location l, int size, int size2, int size3, boolean hollow, String sfrom, String to, int breakI,
			ArrayList<Block> breakBlocks, Integer cxb, int cyb, int czb, String args[])
	{
		int amount = 0;
		Byte fromdata = null;
		String sfrom2[] = sfrom.split("-");
		// The '!' is dropped only for the name lookup; conversionType still sees the full sfrom
		// and picks the negated mode.
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		Integer from = CheeseItems.itemString(sfrom2[0], false);
		// Source data comes from "-data" when given, otherwise from itemString's data for the
		// name, and stays null (any data) when neither exists.
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();

		Byte data = 0;
		boolean copy = false;
		// copy only records blocks and places nothing; cut records them without a world folder and
		// still places the target.
		if (to.equalsIgnoreCase("copy"))
			copy = true;
		boolean cut = false;
		if (to.equalsIgnoreCase("cut"))
			cut = true;

		// Both calls overwrite the shared static lists, and each resumed call runs them again with
		// the same strings.
		boolean toIsList = genIdList(to, false);
		boolean fromIsList = genIdList(sfrom, true);

		String to2[] = to.split("-");
		Integer type = CheeseItems.itemString(to2[0], false);
		if (type != null && !Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		// With a list target, type and data go null: match then never skips a block as already
		// equal, and placeBlocks draws type and data from idList per block.
		if (toIsList)
		{
			type = null;
			data = null;
		} else
		{
			if (to2.length > 1)
				data = CheeseMod.stringByte(to2[1]);
			else
				data = (byte) CheeseItems.itemString(to2[0], true);
		}

		int worldheight = l.getWorld().getMaxHeight();

		World w = l.getWorld();
		int lx = l.getBlockX();
		int ly = l.getBlockY();
		int lz = l.getBlockZ();

		byte m = conversionType(sfrom, fromIsList);

		ArrayList<Block> blocks = new ArrayList<Block>();

		// Limit from alchemyMax: above 150 it becomes 10, below 1 it becomes 15.
		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		if (maxd < 1)
			maxd = 15;

		// A side above maxd is still allowed when the box volume stays within maxd cubed and no
		// side exceeds 4 times maxd. With maxd 10, sizes 30,1,1 pass (30 ≤ 1000, 30 ≤ 40) but
		// 45,1,1 do not; a rejected run has all sizes set to 0 and finds no blocks.
		if (size > maxd || size2 > maxd || size3 > maxd)
		{
			if (size * size2 * size3 > maxd * maxd * maxd || size > maxd * 4 || size2 > maxd * 4 || size3 > maxd * 4)
			{
				size = 0;
				size2 = 0;
				size3 = 0;
				p.sendMessage(ChatColor.RED + "Size argument exceeds server limitation (" + maxd + ")");
			}
		}

		// The box is half-open: x runs from lx - size to lx + size - 1, so size 3 at lx 10 covers
		// 7 to 12, six blocks.
		int cx = lx - size;
		int cy = ly - size2;
		int cz = lz - size3;
		// A scan resume restores the cursor and keeps adding to the list found so far.
		if (cxb != null)
		{
			cx = cxb;
			cy = cyb;
			cz = czb;
			blocks = breakBlocks;
		}
		Block b;
		int breakCounter = 0;
		// The scan runs for a fresh call and for a scan resume; a placement resume goes straight
		// to placing.
		if ((breakBlocks == null) || (cxb != null))
		{
			while (cx < lx + size)
			{
				// On a scan resume the first column continues at the saved cz and cy; cxb is then
				// set to null so later columns start from their low ends.
				if (cxb == null)
					cz = lz - size3;
				while (cz < lz + size3)
				{
					if (cxb == null)
						cy = Math.max(ly - size2, 0);
					else
						cxb = null;
					while (cy < ly + size2)
					{
						// A position at or above the world height ends that column by moving cy to
						// its end.
						if (cy < worldheight)
						{
							b = w.getBlockAt(cx, cy, cz);
							if (hollow)
							{
								// Hollow keeps blocks on a face: cx equal to lx - size or lx +
								// size - 1, and the same for y and z. With size 3 at lx 10 that is
								// x 7 or x 12.
								if (size == lx - cx || -size == lx - cx - 1 || size2 == ly - cy || -size2 == ly - cy - 1 || size3 == lz - cz
										|| -size3 == lz - cz - 1)
								{
									if (match(m, b, from, fromdata, type, data, false))
									{
										blocks.add(b);
										amount++;
									}
								}
							} else
							{
								// For copy and cut same is true, so blocks already equal to the
								// target are still taken.
								if (match(m, b, from, fromdata, type, data, (copy || cut)))
								{
									blocks.add(b);
									amount++;
								}
							}
						} else
							cy = ly + size2;

						cy++;

						// After breakSpot positions, counting ones above the world height, the
						// scan saves its cursor and list, schedules itself for the next tick and
						// returns 0. The task goes into shape_stop so /shape stop can cancel it;
						// the waiting message is sent only on the first yield.
						if (breakCounter >= breakSpot - 1)
						{
							final Player fP = p;
							final Location fL = l;
							final int fSize = size;
							final int fSize2 = size2;
							final int fSize3 = size3;
							final boolean fHollow = hollow;
							final String fSfrom = sfrom;
							final String fTo = to;
							final ArrayList<Block> fBreakBlocks = blocks;
							if (breakBlocks == null)
								p.sendMessage(ChatColor.RED + "Locating blocks, this may take a while.");
							final int bx = cx;
							final int by = cy;
							final int bz = cz;
							final String[] bargs = args;
							
							p.setMetadata(
									"shape_stop",
									new FixedMetadataValue(
											CheeseMod.plugin,
											Bukkit.getServer().getScheduler()
													.runTaskLater(CheeseMod.plugin, new Runnable()
													{
														public void run()
														{
															genCube(fP, fL, fSize, fSize2, fSize3, fHollow, fSfrom, fTo, 0, fBreakBlocks, bx, by, bz, bargs);
														}
													}, 1L)));
							return 0;
						}
						breakCounter++;
					}
					cz++;
				}
				cx++;
			}
			
			// Reached only when the scan finished in this call. The whole list is saved as one
			// undo: copies do not replace shape_undo, and copies and cuts are filed without a
			// world folder.
			if (amount > 0 || blocks.size() > 0)
			{
				String fid = saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), !copy, (copy || cut));
				if (!copy)
				{
					CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at "
							+ CheeseMod.locShort(p.getLocation()) + ", " + blocks.size() + " blocks selected. Id: " + fid, true, true, 2);
				} else
				{
					p.sendMessage(ChatColor.RED + "Copy complete (" + fid + ") " + blocks.size() + " blocks.");
				}
				// shape_paste keeps the id so /shape paste without an id uses this copy.
				if (copy || cut)
				{
					p.setMetadata("shape_paste", new FixedMetadataValue(CheeseMod.plugin, fid));
				}
			} else
				p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		}
		else
			blocks = breakBlocks;
			
		// placeBlocks handles list indices breakI × breakSpot up to (breakI + 1) × breakSpot - 1
		// and returns non-zero when it reaches the end of that batch. With breakSpot 10000, batch
		// 0 places indices 0 to 9999 and batch 1 is scheduled for the next tick. A copy places
		// nothing.
		if (!copy && placeBlocks(blocks, type, data, toIsList, (breakI + 1) * breakSpot) != 0)
		{
			final Player fP = p;
			final Location fL = l;
			final int fSize = size;
			final int fSize2 = size2;
			final int fSize3 = size3;
			final boolean fHollow = hollow;
			final String fSfrom = sfrom;
			final String fTo = to;
			final int fBreakI = breakI + 1;
			final ArrayList<Block> fBreakBlocks = blocks;
			final String[] fArgs = args;
			// The next batch runs with a null cxb, so the scan is skipped and only placement
			// continues.
			p.setMetadata(
					"shape_stop",
					new FixedMetadataValue(
							CheeseMod.plugin,
							Bukkit.getServer().getScheduler()
									.runTaskLater(CheeseMod.plugin, new Runnable()
									{
										public void run()
										{
											genCube(fP, fL, fSize, fSize2, fSize3, fHollow, fSfrom, fTo, fBreakI, fBreakBlocks, null, 0, 0, fArgs);
										}
									}, 1L)));
		} else
		{
			// Last batch done: the list is cleared and shape_stop removed so /shape stop has
			// nothing left to cancel.
			blocks.clear();
			p.removeMetadata("shape_stop", CheeseMod.plugin);
			
		}

		return amount;
	}

	/**
	 * Removes every block with type id 51 within a half-open box around the player, like
	 * genCube's, and counts them; no undo file is written.
	 */
	public static int extinguish(Player p, Location l, int size, String args[])
	{
		int amount = 0;

		int worldheight = l.getWorld().getMaxHeight();

		World w = l.getWorld();
		int lx = l.getBlockX();
		int ly = l.getBlockY();
		int lz = l.getBlockZ();

		// Limit from alchemyMax: above 150 or below 1 it becomes 20, and players without mod rank
		// get half, rounded down by the integer division, so 15 gives 7.
		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 20;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 20.");
		}
		if (maxd < 1)
			maxd = 20;

		if (!CheeseMod.rankPriv(p, "mod"))
			maxd = (short) Math.round(maxd / 2);

		// An over-limit size becomes 0, so the loops run no times.
		if (size > maxd)
		{
			size = 0;
			p.sendMessage(ChatColor.RED + "Size argument exceeds server limitation (" + maxd + ")");
		}

		int cx = lx - size;
		int cy = ly - size;
		int cz = lz - size;
		while (cx < lx + size)
		{
			cz = lz - size;
			while (cz < lz + size)
			{
				cy = Math.max(ly - size, 0);
				while (cy < ly + size)
				{
					if (cy < worldheight)
					{
						if (w.getBlockTypeIdAt(cx, cy, cz) == 51)
						{
							// setTypeId(0, false) clears the block without applying physics.
							w.getBlockAt(cx, cy, cz).setTypeId(0,false);
							amount++;
						}
					} else
						cy = ly + size;
					cy++;
				}
				cz++;
			}
			cx++;
		}

		if (amount > 0)
			CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()) + ", " + amount
					+ " blocks selected.", true, true, 2);
		else
			p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));

		return amount;
	}

	// Applies a shape to an already selected list of blocks
	public static int genPredefined(Player p, String sfrom, String to, int breakI, ArrayList<Block> breakBlocks, Location rel, String args[])
	{
		// The block list is built by the caller. The undo is saved only on the first batch of a
		// call with a player, and not for a redo, whose file already exists; placement then runs
		// in batches of breakSpot, one per tick.
		int amount = 0;
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);

		// A redo replays a stored file, so saving a new undo would duplicate it; args[0] "redo"
		// turns the save and the log line off.
		boolean dontUndo = false;
		if (args.length > 0)
		{
			if (args[0].equalsIgnoreCase("redo"))
			{
				dontUndo = true;
			}
		}
		byte data = 0;
		boolean copy = false;
		if (to.equalsIgnoreCase("copy"))
			copy = true;
		boolean cut = false;
		if (to.equalsIgnoreCase("cut"))
			cut = true;
		// Fills idList for a list target before placeBlocks reads it.
		boolean toIsList = genIdList(to, false);
		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);

		ArrayList<Block> blocks = breakBlocks;

		// breakI 0 is the first batch; later batches reuse the same list and must not save it
		// again.
		if (breakI == 0 && p != null)
		{
			if (!dontUndo)
			{
				if (blocks.size() > 0)
				{
					String fid = saveUndo(p, blocks, p.getLocation(), CheeseMod.implode(args, "_"), !copy, (copy || cut));
					if (!copy)
					{
						CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at "
								+ CheeseMod.locShort(p.getLocation()) + ", " + blocks.size() + " blocks selected. Id: " + fid, true, true, 2);
					} else
					{
						p.sendMessage(ChatColor.RED + "Copy complete (" + fid + ") " + blocks.size() + " blocks.");
					}
					if (copy || cut)
						p.setMetadata("shape_paste", new FixedMetadataValue(CheeseMod.plugin, fid));
				} else
				{
					p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
				}
			}
		}

		// copy only records; every other target is placed in batches of breakSpot, each later one
		// scheduled a tick after the last.
		if (!copy && placeBlocks(blocks, type, data, toIsList, (breakI + 1) * breakSpot) != 0)
		{
			final Player fP = p;
			final String fSfrom = sfrom;
			final String fTo = to;
			final Location fRel = rel;
			final int fBreakI = breakI + 1;
			final ArrayList<Block> fBreakBlocks = blocks;
			final String[] fArgs = args;
			// With a null player the continuation is scheduled without shape_stop, so /shape stop
			// cannot reach it.
			if (p != null)
			{
				p.setMetadata(
						"shape_stop",
						new FixedMetadataValue(
								CheeseMod.plugin,
								Bukkit.getServer().getScheduler()
										.runTaskLater(CheeseMod.plugin, new Runnable()
										{
											public void run()
											{
												genPredefined(fP, fSfrom, fTo, fBreakI, fBreakBlocks, fRel, fArgs);
											}
										}, 1L)));
			}
			else
			{
				Bukkit.getServer().getScheduler()
				.runTaskLater(CheeseMod.plugin, new Runnable()
				{
					public void run()
					{
						genPredefined(fP, fSfrom, fTo, fBreakI, fBreakBlocks, fRel, fArgs);
					}
				}, 1L);
			}
		} else
		{
			// The list is cleared once placed, so a caller cannot reuse it afterwards.
			blocks.clear();
			if (p != null)
				p.removeMetadata("shape_stop", CheeseMod.plugin);
		}

		return amount;
	}
	
	/**
	 * Builds a disk of matching positions in the plane across the axis and repeats it along the
	 * axis; blocks are matched and placed in one call with no batching.
	 */
	public static int genCylinder(Player p, Location l, int size, int size2, int size3, int rot, boolean hollow, String sfrom, String to, String[] args)
	{
		int amount = 0;
		Byte fromdata = null;
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		Byte data = 0;
		boolean toIsList = genIdList(to, false);
		boolean fromIsList = genIdList(sfrom, true);

		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);
		// A target list is drawn per block in placeBlocks; a null data also turns off the
		// already-equal check in match.
		if (toIsList)
			data = null;

		int worldheight = l.getWorld().getMaxHeight();

		World w = l.getWorld();
		int lx = l.getBlockX();
		int ly = l.getBlockY();
		int lz = l.getBlockZ();

		byte m = conversionType(sfrom, fromIsList);

		ArrayList<Block> blocks = new ArrayList<Block>();
		// For rot 0 the disk lies in x and z with radii size and size3 and the length is size2.
		// rot 1 works in (y, x) with radii size2 and size and length size3 along z; rot 2 works in
		// (z, y) with radii size3 and size2 and length size along x.
		int cx = size;
		int cz = size3;
		if (rot == 1)
		{
			lx = l.getBlockY();
			ly = l.getBlockZ();
			lz = l.getBlockX();
			
			cx = size2;
			cz = size;
			size2 = size3;
		}
		else if (rot == 2)
		{
			lx = l.getBlockZ();
			ly = l.getBlockX();
			lz = l.getBlockY();
			
			cx = size3;
			cz = size2;
			size2 = size;
		}
		
		// Radii are normalised with an extra half block so blocks just past the radius are kept.
		// With radius 2 the factor is 0.4: offsets 0, 1, 2 give 0, 0.4, 0.8, and offset 3 gives
		// 1.2, outside.
		double invSizeX = 1 / (cx + 0.5);
		double invSizeZ = 1 / (cz + 0.5);
		
		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		if (maxd < 1)
			maxd = 10;

		// The radii were already copied into cx and cz and are checked there. An over-limit shape
		// ends here, before the disk is computed from its radii.
		if (size > maxd || size2 > maxd || size3 > maxd || cx > maxd || cz > maxd)
		{
			p.sendMessage(ChatColor.RED + "Size argument exceeds server limitation (" + maxd + ")");
			return 0;
		}
		
		ArrayList<int[]> firstRow = new ArrayList<int[]>();
		
		double nextXn = 0;
		// One quarter of the disk is scanned; a z row stops at its first point outside the circle,
		// and when even z = 0 is outside, every larger x is too, so the whole scan stops.
		forX: for (int x = 0; x <= cx; ++x)
		{
			final double xn = nextXn;
			nextXn = (x + 1) * invSizeX;
			
		    double nextZn = 0;
		    forZ: for (int z = 0; z <= cz; ++z)
		    {
		    	final double zn = nextZn;
		    	nextZn = (z + 1) * invSizeZ;
		    	
		    	double distanceSq = lengthSq(xn, zn);
				if (distanceSq > 1)
				{
					if (z == 0)
					{
						break forX;
					}
					break forZ;
				}
		    	
		    	// A hollow disk drops a point whose next outward neighbours on both axes are still
		    	// inside, keeping only the rim.
		    	if (hollow && lengthSq(nextXn, zn) <= 1 && lengthSq(xn, nextZn) <= 1)
				{
					continue;
				}
		    	// Each point is mirrored into the four quadrants; on an axis (x or z equal to 0)
		    	// the copies coincide, so those columns are listed more than once.
		    	firstRow.add(new int[] {lx + x, lz + z});
		    	firstRow.add(new int[] {lx + x, lz - z});
		    	firstRow.add(new int[] {lx - x, lz + z});
		    	firstRow.add(new int[] {lx - x, lz - z});
		    }
		}
		
		// The real centre is restored, since lx, ly and lz were swapped for the disk plane above.
		lx = l.getBlockX();
		ly = l.getBlockY();
		lz = l.getBlockZ();
		
		ArrayList<int[]> firstRow2 = new ArrayList<int[]>();
		// Disk points go back to world x, y, z; the coordinate along the axis is the centre's.
		for (int[] temp : firstRow)
		{
			if (rot == 0)
			{
				firstRow2.add(new int[] {temp[0], ly, temp[1]});
			}
			else if (rot == 1)
			{
				firstRow2.add(new int[] {temp[1], temp[0], lz});
			}
			else if (rot == 2)
			{
				firstRow2.add(new int[] {lx, temp[1], temp[0]});
			}
		}
		
		firstRow.clear();
		
		int dx = 0, dy = 0, dz = 0;
		if (rot == 0)
		{
			dy = 1;
		}
		else if (rot == 1)
		{
			dz = 1;
		}
		else if (rot == 2)
		{
			dx = 1;
		}
		
		Block b;
		// The disk is repeated size2 times along the axis starting at the centre: rot 0 with size2
		// 5 at y 64 covers y 64 to 68. Only y is checked against the world, and y 0 itself is
		// skipped.
		for (int i = 0; i < size2; ++i)
		{
			for (int[] temp : firstRow2)
			{
				if (temp[1] + dy * i < worldheight && temp[1] + dy * i > 0)
				{
					b = w.getBlockAt(temp[0] + dx * i, temp[1] + dy * i, temp[2] + dz * i);
					if (match(m, b, from, fromdata, type, data, false))
					{
						blocks.add(b);
						amount++;
					}
				}
			}
		}
		
		// The undo is written only when something matched.
		if (amount > 0)
		{
			String fid = saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), true, false);
			CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()) + ", " + blocks.size() + " blocks selected. Id: " + fid, true, true, 2);
		} else
		{
			p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		}
		
		// breakPoint 0 places the whole list at once.
		placeBlocks(blocks, type, data, toIsList, 0);
		
		blocks.clear();
		
		return amount;
	}

	/**
	 * Next free id: one more than the highest leading number among today's files in the player's
	 * folder, with or without the world level. A missing or empty folder gives 1, so ids restart
	 * each day and run separately with and without a world folder.
	 */
	public static int latestId(Player p, boolean noWorld)
	{
		String worldPath = p.getWorld().getName().toLowerCase() + "/";
		if (noWorld)
		{
			worldPath = "";
		}
		File di = new File("undo/" + CheeseCommand.daystamp() + "/" + worldPath + (p.getName()).toLowerCase());
		int id = 0;
		if (di.exists())
		{
			for (File f : di.listFiles())
			{
				String s[] = f.getName().split("_");
				if (CheeseMod.stringInt(s[0]) > id)
					id = CheeseMod.stringInt(s[0]);
			}
		}
		return id + 1;
	}

	/**
	 * Moves every block by rel's block coordinates and drops results outside 0 to max height - 1:
	 * block (10,64,5) with rel (20,6,0) gives (30,70,5). The list must not be empty, since its
	 * first block fixes the world.
	 */
	public static ArrayList<Block> relBlocks(ArrayList<Block> blocks, Location rel)
	{
		ArrayList<Block> blocks2 = new ArrayList<Block>();
		World w = blocks.get(0).getWorld();
		int maxHeight = w.getMaxHeight();
		Location loc = rel.clone();
		for (Block bl : blocks)
		{
			// getLocation(loc) fills the one reused Location rather than building a new one per
			// block.
			bl.getLocation(loc);
			int y = loc.getBlockY() + rel.getBlockY();
			if (!(y < 0 || y >= maxHeight))
			{
				blocks2.add(w.getBlockAt(loc.getBlockX() + rel.getBlockX(), y, loc.getBlockZ() + rel.getBlockZ()));
			}
		}
		return blocks2;
	}

	/**
	 * Writes the blocks' current state to
	 * undo/<day>/[<world>/]<player>/<id>_undo_<x>_<y>_<z>_<yaw>_<pitch>_<command words>.dat and
	 * returns the id that history, undo, redo and paste use, or null if writing fails.
	 */
	public static String saveUndo(Player p, ArrayList<Block> blocks, Location l, String s, boolean setMeta, boolean noWorld)
	{
		int lid = latestId(p, noWorld);
		String worldPath = p.getWorld().getName().toLowerCase() + "/";
		String end = "";
		if (noWorld)
		{
			// Without a world folder the world name is appended as the last field, with '_' turned
			// into '-' so splitting the name on '_' still yields one field for it.
			end = "_" + p.getWorld().getName().toLowerCase().replace("_", "-");
			worldPath = "";
		}

		String folder = "undo/" + CheeseCommand.daystamp() + "/" + worldPath + (p.getName()).toLowerCase();
		try
		{
			File di = new File("undo/" + CheeseCommand.daystamp() + "/" + worldPath + (p.getName()).toLowerCase());
			if (!di.exists())
				di.mkdirs();
			// For example id 7 for "/shape cube all 1 3" at (10,64,-3) with yaw 90 and pitch 0
			// gives 7_undo_10_64_-3_90_0_cube_all_1_3.dat.
			String fn = folder + "/" + lid + "_undo_" + l.getBlockX() + "_" + l.getBlockY() + "_" + l.getBlockZ() + "_" + Math.round(l.getYaw())
					+ "_" + Math.round(l.getPitch()) + "_" + s + end + ".dat";
			BlockStorage bs = new BlockStorage();
			bs.write(blocks, new File(fn));
			// setMeta makes this file the next plain undo.
			if (setMeta)
				p.setMetadata("shape_undo", new FixedMetadataValue(CheeseMod.plugin, fn));
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		// The id is the day letter and number, as "A7" on day 1000; files without a world folder
		// get a leading '-', as "-A7".
		if (noWorld)
			return "-" + idLetter(CheeseCommand.daystamp()) + lid;
		else
			return idLetter(CheeseCommand.daystamp()) + lid;
	}

	// Handles placing blocks
	// Stops after each batch of breakSpot blocks and returns the position so the caller can schedule the rest
	public static int placeBlocks(ArrayList<Block> blocks, Integer type, Byte data, boolean toIsList, int breakPoint)
	{
		// Only indices from breakPoint - breakSpot on are changed. breakPoint 0 turns batching
		// off: the start is then negative and the stop test needs breakPoint above 0. Returns the
		// stopping index, or 0 once the list is done; with breakPoint 20000 and breakSpot 10000 it
		// changes indices 10000 to 19999 and returns 19999.
		int chose = 0;
		int i = 0;
		for (Block bl : blocks)
		{
			if (i >= breakPoint - breakSpot)
			{
				// A list target draws a random idList row for each block, so "1,4" gives each
				// block an even chance of either.
				if (toIsList)
				{
					chose = rng.nextInt(idList.length);
					type = idList[chose][0];
					data = (byte) idList[chose][1].intValue();
				}
				// A null type, from a "#" row or a non-block target, leaves the block as it is.
				if (type != null)
				{
					BlockState bs = bl.getState();
					if (bs != null)
					{
						// Container inventories are emptied and a jukebox stopped before the block
						// type changes.
						if (bs instanceof Chest)
							((Chest) bs).getInventory().clear();
						else if (bs instanceof Dispenser)
							((Dispenser) bs).getInventory().clear();
						else if (bs instanceof Dropper)
							((Dropper) bs).getInventory().clear();
						else if (bs instanceof Hopper)
							((Hopper) bs).getInventory().clear();
						else if (bs instanceof Furnace)
							((Furnace) bs).getInventory().clear();
						else if (bs instanceof BrewingStand)
							((BrewingStand) bs).getInventory().clear();
						else if (bs instanceof Jukebox)
							((Jukebox) bs).setPlaying(null);
					}
					bl.setTypeId(type);
					// Data 0 is not written; setData(data, false) applies it without physics.
					if (data != 0)
						bl.setData(data,false);
				}
			}
			if (breakPoint > 0 && i >= breakPoint - 1)
			{
				return i;
			}
			i++;
		}
		return 0;
	}
	
	/**
	 * Squared length of a normalised offset; 1 or less means the point is inside the shape.
	 */
	private static double lengthSq(double x, double y, double z)
	{
		return (x * x) + (y * y) + (z * z);
	}

	private static double lengthSq(double x, double z)
	{
		return (x * x) + (z * z);
	}
	
	// Builds a sphere around a location
	public static int genSphere(Player p, Location l, int size, int size2, int size3, boolean hollow, String sfrom, String to, String args[])
	{
		int amount = 0;
		Byte fromdata = null;
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		Byte data = 0;
		boolean toIsList = genIdList(to, false);
		boolean fromIsList = genIdList(sfrom, true);

		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);
		// A target list is drawn per block in placeBlocks; a null data also turns off the
		// already-equal check in match.
		if (toIsList)
			data = null;

		int worldheight = l.getWorld().getMaxHeight();

		World w = l.getWorld();
		int lx = l.getBlockX();
		int ly = l.getBlockY();
		int lz = l.getBlockZ();

		byte m = conversionType(sfrom, fromIsList);

		ArrayList<Block> blocks = new ArrayList<Block>();

		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		if (maxd < 1)
			maxd = 10;

		// Every radius is held to the limit, with no volume allowance as in genCube.
		if (size > maxd || size2 > maxd || size3 > maxd)
		{
			p.sendMessage(ChatColor.RED + "Size argument exceeds server limitation (" + maxd + ")");
			return 0;
		}

		// Radii are normalised with half a block added. Radius 1 gives 1/1.5 ≈ 0.667: offset
		// (1,1,0) has squared length 0.889 and is kept, (1,1,1) has 1.333 and is not, so a
		// radius-1 sphere has edges but no corners.
		double invRadiusX = 1 / (size + 0.5);
		double invRadiusY = 1 / (size2 + 0.5);
		double invRadiusZ = 1 / (size3 + 0.5);

		int ceilRadiusX = size + 1;
		int ceilRadiusY = size2 + 1;
		int ceilRadiusZ = size3 + 1;

		double nextXn = 0;
		// One octant is scanned; the break rules end a row, a plane or the whole scan at the first
		// point outside, since points further out on those axes are outside too.
		forX: for (int x = 0; x <= ceilRadiusX; ++x)
		{
			final double xn = nextXn;
			nextXn = (x + 1) * invRadiusX;

			double nextYn = 0;
			forY: for (int y = 0; y <= ceilRadiusY; ++y)
			{
				final double yn = nextYn;
				nextYn = (y + 1) * invRadiusY;

				double nextZn = 0;
				forZ: for (int z = 0; z <= ceilRadiusZ; ++z)
				{
					final double zn = nextZn;
					nextZn = (z + 1) * invRadiusZ;

					double distanceSq = lengthSq(xn, yn, zn);
					if (distanceSq > 1)
					{
						if (z == 0)
						{
							if (y == 0)
							{
								break forX;
							}
							break forY;
						}
						break forZ;
					}

					// Hollow keeps a point only if one step outward on some axis leaves the
					// ellipsoid.
					if (hollow && lengthSq(nextXn, yn, zn) <= 1 && lengthSq(xn, nextYn, zn) <= 1 && lengthSq(xn, yn, nextZn) <= 1)
					{
						continue;
					}

					// The upper half is mirrored into four quadrants at ly + y and the lower half
					// at ly - y; rows at y 0 or at the world height are skipped, and at offset 0
					// the mirrored copies coincide, so those blocks can be listed more than once.
					if ((ly + y) < worldheight && (ly + y) > 0)
					{
						Block b = w.getBlockAt(lx + x, ly + y, lz + z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx - x, ly + y, lz + z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx + x, ly + y, lz - z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx - x, ly + y, lz - z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
					}

					if ((ly - y) < worldheight && (ly - y) > 0)
					{
						Block b = w.getBlockAt(lx + x, ly - y, lz + z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx - x, ly - y, lz + z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx + x, ly - y, lz - z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
						b = w.getBlockAt(lx - x, ly - y, lz - z);
						if (match(m, b, from, fromdata, type, data, false))
						{
							blocks.add(b);
							amount++;
						}
					}
				}
			}
		}
		

		
		// The undo is written only when something matched; the list is then placed in one call.
		if (amount > 0)
		{
			String fid = saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), true, false);
			CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()) + ", " + blocks.size() + " blocks selected. Id: " + fid, true, true, 2);
		} else
		{
			p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		}
		placeBlocks(blocks, type, data, toIsList, 0);
		blocks.clear();
		return amount;
	}

	// Draws a line in the direction the player is facing
	public static int genLine(Player p, Location l, int size, String sfrom, String to, String[] args)
	{
		int amount = 0;
		Byte fromdata = null;
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		Byte data = 0;
		boolean toIsList = genIdList(to, false);
		boolean fromIsList = genIdList(sfrom, true);

		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);
		// A target list is drawn per block in placeBlocks; a null data also turns off the
		// already-equal check in match.
		if (toIsList)
			data = null;

		int worldheight = l.getWorld().getMaxHeight();

		byte m = conversionType(sfrom, fromIsList);

		ArrayList<Block> blocks = new ArrayList<Block>();

		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		// The length limit is four times alchemyMax, as in genPath.
		maxd *= 4;
		if (maxd < 1)
			maxd = 10;
		if (size > maxd)
		{
			size = 0;
			p.sendMessage(ChatColor.RED + "Length argument exceeds server limitation (" + maxd + ")");
		}

		int x = 0;
		int y = 0;
		int z = 0;

		// Pitch below -15 steps up and above 15 steps down; the horizontal step is used only while
		// pitch is between -75 and 75, so a steep look gives a straight vertical line. Pitch -30
		// at yaw 0 gives steps (0, 1, 1).
		int d = Math.round(p.getLocation().getYaw());
		int pitch = Math.round(p.getLocation().getPitch());
		if (pitch < -15)
			y = 1;
		else if (pitch > 15)
			y = -1;

		if (pitch > -75 && pitch < 75)
		{
			while (d < 0)
				d += 360;
			while (d > 360)
				d -= 360;

			if (d < 360 - 335 || d > 360 - 25)
				z = 1;
			if (d >= 90 - 65 && d <= 90 - 25)
			{
				x = -1;
				z = 1;
			}
			if (d > 90 - 25 && d < 90 + 25)
				x = -1;
			if (d >= 90 + 25 && d <= 90 + 65)
			{
				x = -1;
				z = -1;
			}
			if (d > 90 + 65 && d < 180 + 25)
				z = -1;
			if (d >= 180 + 25 && d <= 180 + 65)
			{
				x = 1;
				z = -1;
			}
			if (d > 180 + 65 && d < 270 + 25)
				x = 1;
			if (d >= 270 + 25 && d <= 270 + 65)
			{
				x = 1;
				z = 1;
			}
		}

		Block b;
		int amount2 = 0;
		// The walk stops at the length or when y leaves the world; amount counts steps walked and
		// amount2 the blocks matched, and the method returns amount.
		while (amount < size && l.getBlockY() + y * amount < worldheight && l.getBlockY() + y * amount >= 0)
		{
			b = l.getWorld().getBlockAt(l.getBlockX() + x * amount, l.getBlockY() + y * amount, l.getBlockZ() + z * amount);
			if (match(m, b, from, fromdata, type, data, false))
			{
				blocks.add(b);
				amount2++;
			}
			amount++;
		}
		if (amount2 > 0)
		{
			String fid = saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), true, false);
			CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()) + ", " + blocks.size() + " blocks selected. Id: " + fid, true, true, 2);
		} else
		{
			p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		}
		placeBlocks(blocks, type, data, toIsList, 0);
		blocks.clear();

		return amount;
	}

	// Builds a pyramid from a location (if negative height amount, builds
	// upside-down pyramid)
	public static int genPyramid(Player p, Location l, int height, boolean hollow, String sfrom, String to, int breakI, ArrayList<Block> breakBlocks,
			Integer cxb, int cyb, int czb, String[] args)
	{
		Byte fromdata = null;
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		Byte data = 0;
		boolean toIsList = genIdList(to, false);
		boolean fromIsList = genIdList(sfrom, true);
		boolean copy = false;
		if (to.equalsIgnoreCase("copy"))
			copy = true;
		boolean cut = false;
		if (to.equalsIgnoreCase("cut"))
			cut = true;

		String to2[] = to.split("-");
		int type = CheeseItems.itemString(to2[0], false);
		if (!Material.getMaterial(type).isBlock())
		{
			p.sendMessage(ChatColor.RED + "Error: Invalid item (must be a block)");
			return 0;
		}
		if (to2.length > 1)
			data = CheeseMod.stringByte(to2[1]);
		else
			data = (byte) CheeseItems.itemString(to2[0], true);
		// A target list is drawn per block in placeBlocks; a null data also turns off the
		// already-equal check in match.
		if (toIsList)
			data = null;

		int amount = 0;
		// size is the half-width of the next layer and sizedif its change per layer. For height 3
		// the layers at y 0, 1, 2 have half-widths 2, 1, 0, giving 5×5, 3×3 and 1×1, and layer 3
		// adds nothing. For -3 the half-widths grow 0, 1, 2, 3 from y 0 to y 3.
		int size = height;
		int worldheight = l.getWorld().getMaxHeight();

		World w = l.getWorld();
		int lx = l.getBlockX();
		int ly = l.getBlockY();
		int lz = l.getBlockZ();

		byte m = conversionType(sfrom, fromIsList);

		ArrayList<Block> blocks = new ArrayList<Block>();

		byte sizedif = -1;

		short maxd = CheeseMod.stringShort(CheeseMod.getProperty("alchemyMax"));
		if (maxd > 150)
		{
			maxd = 10;
			p.sendMessage(ChatColor.RED + "Max radius property set too high (>150) defaulting to 10.");
		}
		if (maxd < 1)
			maxd = 10;

		// The limit is checked on the absolute height, before the sign picks the direction.
		if (Math.abs(height) > maxd)
		{
			height = 0;
			p.sendMessage(ChatColor.RED + "Height argument exceeds server limitation (" + maxd + ")");
		}

		if (height < 0)
		{
			sizedif = 1;
			size = -1;
			height *= -1;
		}

		int cx = 0;
		int cy = 0;
		int cz = 0;
		if (cxb != null)
		{
			cx = cxb;
			cy = cyb;
			cz = czb;
			blocks = breakBlocks;
		}
		// A placement resume (list, no cursor) skips the scan; so does a height of 0, where
		// nothing is found or placed.
		if ((breakBlocks != null && cxb == null) || height == 0)
		{
			if (height != 0)
				blocks = breakBlocks;
		}
		else
		{
			Block b;
			for (int y = cy; y <= height && y < worldheight; y++)
			{
				size += sizedif;
				// x and z cover one quarter and each position is mirrored four ways; positions
				// with x or z of 0 are listed more than once.
				for (int x = cx; x <= size; x++)
				{
					for (int z = cz; z <= size; z++)
					{
						// Hollow keeps only the ring x == size or z == size of each layer.
						if ((!hollow && x <= size && z <= size) || x == size || z == size)
						{
							b = w.getBlockAt(lx + x, ly + y, lz + z);
							if (match(m, b, from, fromdata, type, data, (copy || cut)))
							{
								blocks.add(b);
								amount++;
							}
							b = w.getBlockAt(lx - x, ly + y, lz + z);
							if (match(m, b, from, fromdata, type, data, (copy || cut)))
							{
								blocks.add(b);
								amount++;
							}
							b = w.getBlockAt(lx + x, ly + y, lz - z);
							if (match(m, b, from, fromdata, type, data, (copy || cut)))
							{
								blocks.add(b);
								amount++;
							}
							b = w.getBlockAt(lx - x, ly + y, lz - z);
							if (match(m, b, from, fromdata, type, data, (copy || cut)))
							{
								blocks.add(b);
								amount++;
							}
						}
					}
				}
			}

			// Once breakSpot - 1 blocks are found, saving and placing move to a call on the next
			// tick, tracked in shape_stop.
			if (amount >= breakSpot - 1)
			{
				final Player fP = p;
				final Location fL = l;
				final int fSize = size;
				final boolean fHollow = hollow;
				final String fSfrom = sfrom;
				final String fTo = to;
				final ArrayList<Block> fBreakBlocks = blocks;
				if (breakBlocks == null)
					p.sendMessage(ChatColor.RED + "Locating blocks, this may take a while.");

				// The scan above is complete, so the resumed call starts past the top layer and only
				// saves and places the blocks found.
				final int bx = cx;
				final int by = height + 1;
				final int bz = cz;

				final String[] bargs = args;
				p.setMetadata("shape_stop",
					new FixedMetadataValue(CheeseMod.plugin, Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable()
					{
						public void run()
						{
							genPyramid(fP, fL, fSize, fHollow, fSfrom, fTo, 0, fBreakBlocks, bx, by, bz, bargs);
						}
					}, 1L)));

				return 0;
			}

			// The undo always goes to the world folder and always replaces shape_undo, copies
			// included.
			if (amount > 0 || blocks.size() > 0)
			{
				String fid = saveUndo(p, blocks, l, CheeseMod.implode(args, "_"), true, false);
				if (!copy)
				{
					CheeseMod.logActivity("log_other", p.getName() + " did /shape " + CheeseMod.implode(args, " ") + " at " + CheeseMod.locShort(p.getLocation()) + ", " + blocks.size()
							+ " blocks selected. Id: " + fid, true, true, 2);
				} else
				{
					p.sendMessage(ChatColor.RED + "Copy complete (" + fid + ") " + blocks.size() + " blocks.");
				}
				if (copy || cut)
				{
					p.setMetadata("shape_paste", new FixedMetadataValue(CheeseMod.plugin, fid));
				}
			} else
				p.sendMessage(ChatColor.RED + "No blocks located for /shape " + CheeseMod.implode(args, " "));
		}
		
		// Batched placing as in genCube; a resumed batch skips the scan because cxb is null.
		if (!copy && placeBlocks(blocks, type, data, toIsList, (breakI + 1) * breakSpot) != 0)
		{
			final Player fP = p;
			final Location fL = l;
			final int fSize = size;
			final boolean fHollow = hollow;
			final String fSfrom = sfrom;
			final String fTo = to;
			final int fBreakI = breakI + 1;
			final ArrayList<Block> fBreakBlocks = blocks;
			final String[] fArgs = args;
			p.setMetadata(
					"shape_stop",
					new FixedMetadataValue(
							CheeseMod.plugin,
							Bukkit.getServer().getScheduler()
									.runTaskLater(CheeseMod.plugin, new Runnable()
									{
										public void run()
										{
											genPyramid(fP, fL, fSize, fHollow, fSfrom, fTo, fBreakI, fBreakBlocks, null, 0, 0, fArgs);
										}
									}, 1L)));
		} else
		{
			blocks.clear();
			p.removeMetadata("shape_stop", CheeseMod.plugin);
		}

		return amount;
	}

	/**
	 * Collects the matching blocks of the chunk holding l, over every height. Chunk coordinates
	 * shifted left by 4 give the first block: chunk x -2 starts at block -32 and covers -32 to
	 * -17.
	 */
	public static ArrayList<Block> selectChunk(Location l, String sfrom)
	{
		ArrayList<Block> blocks = new ArrayList<Block>();
		Chunk c = l.getChunk();
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		Byte fromdata = null;
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		boolean fromIsList = genIdList(sfrom, true);

		byte m = conversionType(sfrom, fromIsList);

		int bx = c.getX() << 4;
		int bz = c.getZ() << 4;
		World world = c.getWorld();
		Block b;
		for (int xx = bx; xx < bx + 16; xx++)
		{
			for (int zz = bz; zz < bz + 16; zz++)
			{
				for (int yy = 0; yy < world.getMaxHeight(); yy++)
				{
					b = world.getBlockAt(xx, yy, zz);
					// Null type and data turn off match's already-equal test, so only the source
					// spec decides.
					if (match(m, b, from, fromdata, null, null, false))
					{
						blocks.add(b);
					}
				}
			}
		}
		return blocks;
	}
	/**
	 * Reads points 1 and 2 from metadata and returns the matching blocks between them; a missing
	 * point or points in different worlds give an empty list.
	 */
	public static ArrayList<Block> selection(Player p, String sfrom)
	{
		Location l1 = null;
		Location l2 = null;
		if (p.hasMetadata("shape_sel1"))
		{
			l1 = CheeseMod.locLoad(p.getMetadata("shape_sel1").get(0).asString());
		}
		if (p.hasMetadata("shape_sel2"))
		{
			l2 = CheeseMod.locLoad(p.getMetadata("shape_sel2").get(0).asString());
		}
		if (l1 != null && l2 != null && !l1.getWorld().getName().equalsIgnoreCase(l2.getWorld().getName()))
		{
			l1 = null;
			p.sendMessage(ChatColor.RED + "Error: Selections must be in the same world.");
		}
		if (l1 != null && l2 != null)
		{
			return selection(p, l1, l2, sfrom);
		}
		else
		{
			return new ArrayList<Block>();
		}
	}
	/**
	 * Inclusive box between the two points, with y kept within 0 to max height - 1. A side whose
	 * end coordinates differ by more than 150 is refused with an empty list, so a side can span up
	 * to 151 blocks.
	 */
	public static ArrayList<Block> selection(Player p, Location l, Location l2, String sfrom)
	{
		ArrayList<Block> blocks = new ArrayList<Block>();
		Chunk c = l.getChunk();
		String sfrom2[] = sfrom.split("-");
		if (sfrom2[0].startsWith("!"))
			sfrom2[0] = sfrom2[0].substring(1);
		Byte fromdata = null;
		int from = CheeseItems.itemString(sfrom2[0], false);
		if (sfrom2.length > 1)
			fromdata = CheeseMod.stringByte(sfrom2[1]);
		else if (CheeseItems.itemString(sfrom2[0], true, true) != null)
			fromdata = CheeseItems.itemString(sfrom2[0], true, true).byteValue();
		boolean fromIsList = genIdList(sfrom, true);

		byte m = conversionType(sfrom, fromIsList);

		int start1 = Math.min(l.getBlockX(), l2.getBlockX());
		int start2 = Math.max(Math.min(l.getBlockY(), l2.getBlockY()),0);
		int start3 = Math.min(l.getBlockZ(), l2.getBlockZ());
		int end1 = Math.max(l.getBlockX(), l2.getBlockX());
		int end2 = Math.min(Math.max(Math.max(l.getBlockY(), l2.getBlockY()),0),l.getWorld().getMaxHeight()-1);
		int end3 = Math.max(l.getBlockZ(), l2.getBlockZ());
		
		int maxd = 150;
		
		if (Math.abs(start1 - end1) > maxd || Math.abs(start2 - end2) > maxd || Math.abs(start3 - end3) > maxd)
		{
			p.sendMessage(ChatColor.RED + "Error: Selection area too large.");
			return blocks;
		}
		
		World world = c.getWorld();
		Block b;
		for (int xx = start1; xx <= end1; xx++)
		{
			for (int zz = start3; zz <= end3; zz++)
			{
				for (int yy = start2; yy <= end2; yy++)
				{
					b = world.getBlockAt(xx, yy, zz);
					if (match(m, b, from, fromdata, null, null, false))
					{
						blocks.add(b);
					}
				}
			}
		}
		return blocks;
	}

	/**
	 * Checks a block against a source mode from conversionType. Unless same is set, a block that
	 * already has the target type and data fails first, so replacing never touches blocks that
	 * would not change.
	 */
	public static boolean match(byte m, Block b, int from, Byte fromdata, Integer type, Byte data, boolean same)
	{
		if (!same && type != null && data != null && b.getTypeId() == type && b.getData() == data)
			return false;
		// Mode 0: the block's id must equal from, and its data must equal fromdata unless fromdata
		// is null.
		if (m == 0)
		{
			if (from == b.getTypeId())
			{
				if (fromdata == null || fromdata == b.getData())
				{
					return true;
				}
			}
		} else if (m == 1)
		{
			return true;
		} else if (m == 2)
		{
			if (b.getTypeId() != 0)
			{
				return true;
			}
		} else if (m == 3)
		{
			if (b.getTypeId() != 0 && !b.isLiquid())
				return true;
		} else if (m == 4)
		{
			if (b.getTypeId() == 8 || b.getTypeId() == 9)
				return true;
		} else if (m == 5)
		{
			if (b.getTypeId() == 10 || b.getTypeId() == 11)
				return true;
		} else if (m == 6)
		{
			// Modes 6 and 7 match blocks whose id is not in the respective structure set.
			if (!CheeseCommand.structureAlchemy.contains(b.getTypeId()))
			{
				return true;
			}
		} else if (m == 7)
		{
			if (!CheeseCommand.structureAlchemy2.contains(b.getTypeId()))
			{
				return true;
			}
		} else if (m == 8)
		{
			// Modes 8 and 9 read idList2, so genIdList(from, true) must have run for this source
			// first.
			for (Integer entry[] : idList2)
			{
				if (entry[0] == b.getTypeId())
				{
					if (entry[1] == null || entry[1] == b.getData())
					{
						return true;
					}
				}
			}
			return false;
		} else if (m == 9)
		{
			for (Integer entry[] : idList2)
			{
				if (entry[0] == b.getTypeId())
				{
					if (entry[1] == null || entry[1] == b.getData())
					{
						return false;
					}
				}
			}
			return true;
		} else if (m == 10)
		{
			// The negation of mode 0: "!1-2" matches id 1 with data 0 and any other id, but not id
			// 1 with data 2.
			if (from != b.getTypeId() || fromdata != null && fromdata != b.getData())
				return true;
		}
		return false;
	}

	/**
	 * Letter for a day number, cycling through 25 letters with no O: day 1000 gives A and day 1001
	 * gives B. The same letter comes back every 25 days.
	 */
	public static String idLetter(int id)
	{
		return ("ABCDEFGHIJKLMNPQRSTUVWXYZ".charAt(id % 25)) + "";
	}

	public static String locationDir(String d, boolean y)
	{
		return locationDir(d, y, null);
	}

	/**
	 * Normalises a direction name to axis words such as "x,-z". "me" uses the player's yaw and
	 * pitch and "me2" ignores pitch; both need a player. Vertical names are accepted only when y
	 * is true, and unknown names give null.
	 */
	public static String locationDir(String d, boolean y, Player p)
	{
		if ((d.equalsIgnoreCase("me") || d.equalsIgnoreCase("me2")) && p != null)
		{
			String dx = null;
			String dy = null;
			String dz = null;

			String s = "";

			int degrees = Math.round(p.getLocation().getYaw());
			int pitch = Math.round(p.getLocation().getPitch());
			if (d.equalsIgnoreCase("me2"))
				pitch = 0;
			if (pitch < -15)
				dy = "y";
			else if (pitch > 15)
				dy = "-y";

			// At steep pitch only the vertical part remains, as in genLine.
			if (pitch > -75 && pitch < 75)
			{
				while (degrees < 0)
					degrees += 360;
				while (degrees > 360)
					degrees -= 360;

				if (degrees < 360 - 335 || degrees > 360 - 25)
					dz = "z";
				if (degrees >= 90 - 65 && degrees <= 90 - 25)
				{
					dx = "-x";
					dz = "z";
				}
				if (degrees > 90 - 25 && degrees < 90 + 25)
					dx = "-x";
				if (degrees >= 90 + 25 && degrees <= 90 + 65)
				{
					dx = "-x";
					dz = "-z";
				}
				if (degrees > 90 + 65 && degrees < 180 + 25)
					dz = "-z";
				if (degrees >= 180 + 25 && degrees <= 180 + 65)
				{
					dx = "x";
					dz = "-z";
				}
				if (degrees > 180 + 65 && degrees < 270 + 25)
					dx = "x";
				if (degrees >= 270 + 25 && degrees <= 270 + 65)
				{
					dx = "x";
					dz = "z";
				}
			}

			String div = "";
			if (dx != null)
			{
				s += div + dx;
				div = ",";
			}
			if (dy != null)
			{
				s += div + dy;
				div = ",";
			}
			if (dz != null)
			{
				s += div + dz;
				div = ",";
			}

			if (s.length() == 0)
				return null;
			else
				return s;
		} else
		{
			// Horizontal names are always accepted, and so are the up-north ones tested with them,
			// even when y is false.
			if (d.equalsIgnoreCase("n") || d.equalsIgnoreCase("north") || d.equalsIgnoreCase("-z"))
				return "-z";
			else if (d.equalsIgnoreCase("e") || d.equalsIgnoreCase("east") || d.equalsIgnoreCase("x"))
				return "x";
			else if (d.equalsIgnoreCase("s") || d.equalsIgnoreCase("south") || d.equalsIgnoreCase("z"))
				return "z";
			else if (d.equalsIgnoreCase("w") || d.equalsIgnoreCase("west") || d.equalsIgnoreCase("-x"))
				return "-x";

			else if (d.equalsIgnoreCase("nu") || d.equalsIgnoreCase("un") || d.equalsIgnoreCase("upnorth") || d.equalsIgnoreCase("y,-z")
					|| d.equalsIgnoreCase("-z,y"))
				return "y,-z";
			else if (d.equalsIgnoreCase("ne") || d.equalsIgnoreCase("northeast") || d.equalsIgnoreCase("-z,x") || d.equalsIgnoreCase("x,-z"))
				return "x,-z";
			else if (d.equalsIgnoreCase("nw") || d.equalsIgnoreCase("northwest") || d.equalsIgnoreCase("-z,-x") || d.equalsIgnoreCase("-x,-z"))
				return "-x,-z";
			else if (d.equalsIgnoreCase("se") || d.equalsIgnoreCase("southeast") || d.equalsIgnoreCase("z,x") || d.equalsIgnoreCase("x,z"))
				return "x,z";
			else if (d.equalsIgnoreCase("sw") || d.equalsIgnoreCase("southwest") || d.equalsIgnoreCase("z,-x") || d.equalsIgnoreCase("-x,z"))
				return "-x,z";
			if (y)
			{
				// Up/down and combined vertical/horizontal names
				if (d.equalsIgnoreCase("u") || d.equalsIgnoreCase("up") || d.equalsIgnoreCase("y"))
					return "y";
				else if (d.equalsIgnoreCase("d") || d.equalsIgnoreCase("down") || d.equalsIgnoreCase("-y"))
					return "-y";
				else if (d.equalsIgnoreCase("eu") || d.equalsIgnoreCase("ue") || d.equalsIgnoreCase("upeast") || d.equalsIgnoreCase("x,y")
						|| d.equalsIgnoreCase("y,x"))
					return "x,y";
				else if (d.equalsIgnoreCase("su") || d.equalsIgnoreCase("us") || d.equalsIgnoreCase("upsouth") || d.equalsIgnoreCase("y,z")
						|| d.equalsIgnoreCase("z,y"))
					return "y,z";
				else if (d.equalsIgnoreCase("wu") || d.equalsIgnoreCase("uw") || d.equalsIgnoreCase("upwest") || d.equalsIgnoreCase("-x,y")
						|| d.equalsIgnoreCase("y,-x"))
					return "-x,y";
				else if (d.equalsIgnoreCase("nd") || d.equalsIgnoreCase("dn") || d.equalsIgnoreCase("downnorth") || d.equalsIgnoreCase("-y,-z")
						|| d.equalsIgnoreCase("-z,-y"))
					return "-y,-z";
				else if (d.equalsIgnoreCase("ed") || d.equalsIgnoreCase("de") || d.equalsIgnoreCase("downeast") || d.equalsIgnoreCase("x,-y")
						|| d.equalsIgnoreCase("-y,x"))
					return "x,-y";
				else if (d.equalsIgnoreCase("sd") || d.equalsIgnoreCase("ds") || d.equalsIgnoreCase("downsouth") || d.equalsIgnoreCase("-y,z")
						|| d.equalsIgnoreCase("z,-y"))
					return "-y,z";
				else if (d.equalsIgnoreCase("wd") || d.equalsIgnoreCase("dw") || d.equalsIgnoreCase("downwest") || d.equalsIgnoreCase("-x,-y")
						|| d.equalsIgnoreCase("-y,-x"))
					return "-x,-y";
				// x,y,z Directional names
				else if (d.equalsIgnoreCase("une") || d.equalsIgnoreCase("upnortheast") || d.equalsIgnoreCase("-z,y,x")
						|| d.equalsIgnoreCase("x,y,-z"))
					return "x,y,-z";
				else if (d.equalsIgnoreCase("unw") || d.equalsIgnoreCase("upnorthwest") || d.equalsIgnoreCase("-z,y,-x")
						|| d.equalsIgnoreCase("-x,y,-z"))
					return "-x,y,-z";
				else if (d.equalsIgnoreCase("use") || d.equalsIgnoreCase("upsoutheast") || d.equalsIgnoreCase("z,y,x") || d.equalsIgnoreCase("x,y,z"))
					return "x,y,z";
				else if (d.equalsIgnoreCase("usw") || d.equalsIgnoreCase("upsouthwest") || d.equalsIgnoreCase("z,y,-x") || d.equalsIgnoreCase("-x,y,z"))
					return "-x,y,z";
				else if (d.equalsIgnoreCase("dne") || d.equalsIgnoreCase("downnortheast") || d.equalsIgnoreCase("-z,-y,x") || d.equalsIgnoreCase("x,-y,-z"))
					return "x,-y,-z";
				else if (d.equalsIgnoreCase("dnw") || d.equalsIgnoreCase("downnorthwest") || d.equalsIgnoreCase("-z,-y,-x") || d.equalsIgnoreCase("-x,-y,-z"))
					return "-x,-y,-z";
				else if (d.equalsIgnoreCase("dse") || d.equalsIgnoreCase("downsoutheast") || d.equalsIgnoreCase("z,-y,x") || d.equalsIgnoreCase("x,-y,z"))
					return "x,-y,z";
				else if (d.equalsIgnoreCase("dsw") || d.equalsIgnoreCase("downsouthwest") || d.equalsIgnoreCase("z,-y,-x") || d.equalsIgnoreCase("-x,-y,z"))
					return "-x,-y,z";

			}
		}
		return null;
	}

	/**
	 * Finds the file for an id such as B4: it goes back up to 20 days for the first day whose
	 * letter is B, looks only in that day's folder, and returns the relative path of a file whose
	 * id field equals fileId and whose action matches, or any action when either is set; null if
	 * none.
	 */
	public static String locateDo(String letter, String fileId, World w, String player, boolean redo, boolean either, boolean noWorld)
	{
		int today = CheeseCommand.daystamp();
		int daysBack = 0;
		String ac = "undo";
		if (redo)
			ac = "redo";
		
		String worldPath = w.getName().toLowerCase()+"/";
		if (noWorld)
		{
			worldPath = "";
		}
		
		while (daysBack < 20)
		{
			if (idLetter((today - daysBack)).equalsIgnoreCase(letter))
			{
				// Matching day folder
				File di = new File("undo/" + (today - daysBack) + "/"+worldPath+player.toLowerCase());
				if (di.exists())
				{
					for (File f : di.listFiles())
					{
						String ss[] = f.getName().split("_");
						if (ss.length > 1)
						{
							if (ss[0].equalsIgnoreCase(fileId) && (either || ss[1].equalsIgnoreCase(ac)))
							{
								return "undo/" + (today - daysBack) + "/"+worldPath+player.toLowerCase() + "/" + f.getName();
							}
						}
					}
				}
				// Only the nearest day with that letter is searched; setting daysBack to 20 ends
				// the loop.
				daysBack = 20;
			}
			daysBack++;
		}
		return null;
	}

	// Locates or locates and loads most recent undo command into player's
	// metadata
	public static boolean latestUndo(Player p, boolean all)
	{
		// Searches today's folder for the highest-numbered undo file. If none, it steps back: with
		// all false only to yesterday, with all true down to today minus saveDays. shape_undo is
		// set only for a file from today or yesterday, but true is returned for any file found,
		// which command reads as only older undos being left.
		int day = CheeseCommand.daystamp();
		String latestName = null;
		File di = new File("undo/" + day + "/" + p.getWorld().getName().toLowerCase() +"/"+ (p.getName()).toLowerCase());
		int id = 0;
		if (di.exists())
		{
			for (File f : di.listFiles())
			{
				String s[] = f.getName().split("_");
				if (CheeseMod.stringInt(s[0]) > id && s[1].equalsIgnoreCase("undo"))
				{
					id = CheeseMod.stringInt(s[0]);
					latestName = f.getName();
				}
			}
		}
		while (latestName == null && (all || day == CheeseCommand.daystamp()) && day > CheeseCommand.daystamp() - saveDays)
		{
			day--;
			di = new File("undo/" + day + "/" + p.getWorld().getName().toLowerCase() +"/"+ (p.getName()).toLowerCase());
			if (di.exists())
			{
				for (File f : di.listFiles())
				{
					String s[] = f.getName().split("_");
					if (CheeseMod.stringInt(s[0]) > id && s[1].equalsIgnoreCase("undo"))
					{
						id = CheeseMod.stringInt(s[0]);
						latestName = f.getName();
					}
				}
			}
		}
		if (latestName != null)
		{
			if (day >= CheeseCommand.daystamp() - 1)
			{
				p.setMetadata("shape_undo",
						new FixedMetadataValue(CheeseMod.plugin, "undo/" + day + "/" + p.getWorld().getName().toLowerCase() +"/"+ (p.getName()).toLowerCase() + "/" + latestName));
			}
			return true;
		} else
			return false;
	}

	public static ArrayList<String> historyList(World w, String p, Boolean redoFilter, String itemFilter, int page)
	{
		// Newest first: days from today back to today minus saveDays, and within a day files by id
		// descending. Filters on the command name (s[7]) and the action, skips page × 10 matches
		// and returns up to 10 names, each prefixed with its day letter and '_'. Only world
		// folders are read, so copies and cuts do not appear.
		ArrayList<String> ar = new ArrayList<String>();
		int day = CheeseCommand.daystamp();
		String actionName = "undo";
		if (redoFilter != null)
			if (redoFilter)
				actionName = "redo";
		int skip = page * 10;
		while (day >= CheeseCommand.daystamp() - saveDays && ar.size() < 10)
		{
			File di = new File("undo/" + day + "/" + w.getName().toLowerCase() +"/"+p.toLowerCase());
			if (di.exists())
			{
				
				File[] folderEntries = di.listFiles();
				
				// Sort files by id in reverse order to get the most recent added files first
				Arrays.sort(folderEntries, (a, b) -> CheeseMod.stringInt(b.getName().split("_")[0]) - CheeseMod.stringInt(a.getName().split("_")[0]));
				for (File f : folderEntries)
				{
					String fn = f.getName();
					String s[] = fn.split("_");
				if (ar.size() < 10)
					if (itemFilter == null || s[7].equalsIgnoreCase(itemFilter))
						if (redoFilter == null || s[1].equalsIgnoreCase(actionName))
							if (skip <= 0)
								ar.add(idLetter(day) + "_" + fn);
							else
								skip--;
					}
			}
			day--;
		}
		return ar;
	}

	// Move a currently selected area
	public static void shiftSel(Player p, String dir, int distance, int which)
	{
		// The direction goes through locationDir with vertical names allowed and "me" using the
		// player's facing. A distance over 10000, an invalid which or direction, or a distance of
		// 0 ends without moving anything.
		dir = locationDir(dir, true, p);
		double x = 0;
		double y = 0;
		double z = 0;
		if (distance > 10000)
		{
			distance = 0;
			p.sendMessage(ChatColor.RED + "Error: Move distance too large.");
		}
		else if (which < 0 || which > 2)
		{
			distance = 0;
			p.sendMessage(ChatColor.RED + "Error: Invalid choice.");
		}
		else if (dir == null)
		{
			distance = 0;
			p.sendMessage(ChatColor.RED + "Error: Invalid direction.");
		}
		if (distance != 0)
		{
			// Each axis in the direction moves by the full distance, so "x,-z" with 5 moves +5 on
			// x and -5 on z.
			for (String d : dir.split(","))
			{
				if (d.equals("x"))
					x = distance;
				if (d.equals("-x"))
					x = -distance;
				if (d.equals("y"))
					y = distance;
				if (d.equals("-y"))
					y = -distance;
				if (d.equals("z"))
					z = distance;
				if (d.equals("-z"))
					z = -distance;
			}
		}
		if (distance != 0)
		{
			String out = "";
			if (which == 0)
				out = "Selection";
			else
				out = "Block " + which;
			out = out + " moved " + distance + " " + dir + ".";
			boolean moved = false;
			if (which == 0 || which == 1)
			{
				if (p.hasMetadata("shape_sel1"))
				{
					moved = true;
					Location l = CheeseMod.locLoad(p.getMetadata("shape_sel1").get(0).asString());
					l.add(x, y, z);
					p.setMetadata("shape_sel1", new FixedMetadataValue(CheeseMod.plugin, CheeseMod.locShort2(l)));
					if (which == 0)
						out = out + " Block 1:";
					out += " Type: " + l.getBlock().getTypeId() + " " + CheeseMod.locShortest(l);
				}
			}
			if (which == 0 || which == 2)
			{
				if (p.hasMetadata("shape_sel2"))
				{
					moved = true;
					Location l = CheeseMod.locLoad(p.getMetadata("shape_sel2").get(0).asString());
					l.add(x, y, z);
					p.setMetadata("shape_sel2", new FixedMetadataValue(CheeseMod.plugin, CheeseMod.locShort2(l)));
					if (which == 0)
						out = out + " Block 2:";
					out += " Type: " + l.getBlock().getTypeId() + " " + CheeseMod.locShortest(l);
				}
			}
			// Moving one point also reports the new box size, counted inclusively as in
			// describeSelection.
			if (which != 0)
			{
				if (p.hasMetadata("shape_sel1"))
				{
					if (p.hasMetadata("shape_sel2"))
					{
						Location l1 = CheeseMod.locLoad(p.getMetadata("shape_sel1").get(0).asString());
						Location l2 = CheeseMod.locLoad(p.getMetadata("shape_sel2").get(0).asString());

						int start1 = Math.min(l1.getBlockX(), l2.getBlockX());
						int start2 = Math.max(Math.min(l1.getBlockY(), l2.getBlockY()),0);
						int start3 = Math.min(l1.getBlockZ(), l2.getBlockZ());
						int end1 = Math.max(l1.getBlockX(), l2.getBlockX());
						int end2 = Math.min(Math.max(Math.max(l1.getBlockY(), l2.getBlockY()),0),l1.getWorld().getMaxHeight()-1);
						int end3 = Math.max(l1.getBlockZ(), l2.getBlockZ());

						int wx = Math.abs(start1 - end1) + 1;
						int wy = Math.abs(start2 - end2) + 1;
						int wz = Math.abs(start3 - end3) + 1;

						out += " " + wx + "x" + wy + "x" + wz + ". Blocks: " + (wx * wy * wz);
					}
				}
			}
			if (moved)
				p.sendMessage(ChatColor.RED + out);
			else
				p.sendMessage(ChatColor.RED + "Error: Selection not found");
		}
	}
	/**
	 * Counts the same files historyList would list over all pages, for the page total.
	 */
	public static int historyCount(World w, String p, Boolean redoFilter, String itemFilter)
	{
		int day = CheeseCommand.daystamp();
		String actionName = "undo";
		if (redoFilter != null)
			if (redoFilter)
				actionName = "redo";
		int amount = 0;
		while (day >= CheeseCommand.daystamp() - saveDays)
		{
			File di = new File("undo/" + day + "/" + w.getName().toLowerCase() +"/"+p.toLowerCase());
			if (di.exists())
			{
				for (File f : di.listFiles())
				{
					String s[] = f.getName().split("_");
					if (itemFilter == null || s[7].equalsIgnoreCase(itemFilter))
						if (redoFilter == null || s[1].equalsIgnoreCase(actionName))
							amount++;
				}
			}
			day--;
		}
		return amount;
	}

	// Reports coordinates of currently saved points
	public static void describeSelection(CommandSender sender)
	{
		if (sender instanceof Player)
		{
			Player player = (Player) sender;
			String msg = "";
			Location l1 = null;
			Location l2 = null;
			if (player.hasMetadata("shape_sel1"))
			{
				l1 = CheeseMod.locLoad(player.getMetadata("shape_sel1").get(0).asString());
				msg = "Block 1: Type: " + l1.getBlock().getTypeId() + " " + CheeseMod.locShort(l1) + " ";
			}
			if (player.hasMetadata("shape_sel2"))
			{
				l2 = CheeseMod.locLoad(player.getMetadata("shape_sel2").get(0).asString());
				msg += "Block 2: Type: " + l2.getBlock().getTypeId() + " " + CheeseMod.locShort(l2) + " ";
			}
			if (l1 != null && l2 != null)
			{
				// Sizes are inclusive, with y clamped as in selection: points (0,64,0) and
				// (2,66,4) give 3x3x5, 45 blocks.
				int start1 = Math.min(l1.getBlockX(), l2.getBlockX());
				int start2 = Math.max(Math.min(l1.getBlockY(), l2.getBlockY()),0);
				int start3 = Math.min(l1.getBlockZ(), l2.getBlockZ());
				int end1 = Math.max(l1.getBlockX(), l2.getBlockX());
				int end2 = Math.min(Math.max(Math.max(l1.getBlockY(), l2.getBlockY()),0),l1.getWorld().getMaxHeight()-1);
				int end3 = Math.max(l1.getBlockZ(), l2.getBlockZ());
				
				int wx = Math.abs(start1 - end1) + 1;
				int wy = Math.abs(start2 - end2) + 1;
				int wz = Math.abs(start3 - end3) + 1;
				
				player.sendMessage(ChatColor.RED + msg + wx + "x" + wy + "x" + wz + ". Blocks: " + (wx * wy * wz));
			}
			else if (msg.length() > 0)
				player.sendMessage(ChatColor.RED + msg);
			else
				player.sendMessage(ChatColor.RED + "No points selected.");
		}
	}
	
	/**
	 * For the listed ids with data 2 to 5, adds dir and wraps within 2..5: data 5 with dir 1 gives
	 * 2, data 4 with dir -3 gives 5. Other ids or data values come back unchanged.
	 */
	public byte rotateBlock(int id, byte data, byte dir, byte dir2)
	{
		if ((id == 23 || id == 54 || id == 61 || id == 62 || id == 65 || id == 68 || id == 130) && (data >= 2 && data <= 5))
		{
			data += dir;
			if (data > 5)
				data -= 4;
			else if (data < 2)
				data += 4;
		}
		return data;
	}
}
