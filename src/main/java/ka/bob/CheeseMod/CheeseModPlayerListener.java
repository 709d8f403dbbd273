/*
 * Handles Bukkit player events: pre-login, login, join, quit, kick, chat, movement, respawn,
 * portals, fishing, buckets, and clicks on blocks and entities. It enforces per-world settings
 * from CheeseMod.getCheeseWorld and rank checks from CheeseMod. Handlers share state through
 * player metadata such as "afk", "last_m" and "shape_sel1", through CheeseCommand's static
 * chatGroup and tpTo maps, and through pl/<name>.log files that mark returning players and hold a
 * world line read before login. A ridden minecart or boat is saved to the "vehicle" property on
 * quit and respawned by loadVehicle one tick after the next join. Chat passes a spam filter, is
 * rebroadcast, then goes to chatBot.
 */
package ka.bob.CheeseMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.Scanner;

import ka.bob.CheeseMod.Command.CheeseCommGiveaway;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.EntityEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.TravelAgent;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftPlayer;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Vehicle;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Bukkit calls onAsyncPlayerPreLogin and onPlayerChat off the main server thread, and both hand
 * part of their work to the main thread through the scheduler. The other handlers run on the main
 * thread.
 */
public class CheeseModPlayerListener implements Listener {

	/**
	 * The owning plugin. It owns the metadata values this listener sets and is used to schedule
	 * delayed tasks.
	 */
	private final CheeseMod plugin;
	/**
	 * Counts online players while the join-time player list is built. It is reset to 0 before each
	 * build and holds the total afterwards.
	 */
	private short listed;
	/**
	 * Shared by the fishing handler and the static chatBot. It is assigned in the constructor, so
	 * a listener must be constructed before chatBot can draw from it.
	 */
	private static Random rng;
	/**
	 * Text of the join-time player list, rebuilt from empty on each join.
	 */
	private String plist = "";

	public CheeseModPlayerListener(CheeseMod instance) {
		plugin = instance;
		rng = new Random();
	}

	/**
	 * Turns some caught raw fish into junk. One catch in 20 is changed. Of those, a third become
	 * leather boots, one in ten of the rest become a fishing rod, and the remainder become clay.
	 * Per raw fish, that is boots 1/60, rod 1/300 and clay 3/100. Both tools get damage value 20.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerFish(PlayerFishEvent event) {
		// Only item catches are changed. Caught entities and empty casts pass untouched.
		if (event.getCaught() instanceof Item) {
			ItemStack stack = ((Item) event.getCaught()).getItemStack();

			if (stack.getType() == Material.RAW_FISH) {
				if (rng.nextInt(20) == 0) {
					if (rng.nextInt(3) == 0) {
						stack.setType(Material.LEATHER_BOOTS);
						stack.setDurability((short) 20);
					} else if (rng.nextInt(10) == 0) {
						stack.setType(Material.FISHING_ROD);
						stack.setDurability((short) 20);
					} else
						stack.setType(Material.CLAY_BALL);
				}
			}

		}
	}

	/**
	 * Starts the idle clock. The "afk" metadata holds the last activity timestamp; it is set here
	 * at login and refreshed by every chat message.
	 */
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
		event.getPlayer().setMetadata("afk", new FixedMetadataValue(plugin, CheeseCommand.timestamp()));
	}

	/**
	 * Runs off the main thread before the player is admitted. It reads the world entry from
	 * pl/<lowercase name>.log. If that world is listed in CheeseProperties.worldsList but not
	 * loaded, loading is scheduled for the next tick and this login is refused, so the player can
	 * reconnect once the world exists.
	 */
	@EventHandler
	public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
		String w = null;

		// World the player was last in, read from the player log
		if (new File("pl/" + event.getName().toLowerCase() + ".log").exists()) {
			try {
				Scanner scanner = new Scanner(new FileReader("pl/" + event.getName().toLowerCase() + ".log"));
				try {
					while (scanner.hasNextLine()) {
						String[] elements = scanner.nextLine().split(":");

						// Only lines with exactly one ':' are read, and a later match overrides an
						// earlier one, so the last world entry wins. Example: "world: survival"
						// gives w = "survival" after trimming.
						if (elements.length == 2) {
							if (elements[0].equalsIgnoreCase("world")) {
								w = elements[1].trim();
							}
						}
					}
				} catch (Exception e) {
					System.out.println("Log:" + e.getMessage());
					e.printStackTrace();
				} finally {
					scanner.close();
				}
			} catch (FileNotFoundException e) {
				System.out.println("Log" + e.getMessage());
			}
		}

		if (w != null) {
			// A world that is already loaded, or one not in worldsList, lets the login go ahead
			// unchanged.
			if (Bukkit.getServer().getWorld(w) == null && CheeseProperties.worldsList.contains(w)) {
				final String fw = w;
				// The CheeseWorld is created inside a scheduled task because this handler is
				// asynchronous; the task runs on the main thread one tick later.
				Bukkit.getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {

					@Override
					public void run() {
						new CheeseWorld(fw);
					}
				}, 1);
				// The refusal uses KICK_OTHER with a message telling the player to retry, since
				// the world is only being loaded by the task above.
				event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "The world you are logging into is currently loading, you may attempt to log in again immediately.");
			}
		}
	}

	/**
	 * Re-applies the destination world's settings on each world change: flight permission, texture
	 * pack, forced game mode and a giveaway notice.
	 */
	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		CheeseWorld cwold = CheeseMod.getCheeseWorld(event.getFrom().getName());
		if (cw.allowFlight) {
			event.getPlayer().setAllowFlight(true);
		} else {
			event.getPlayer().setAllowFlight(false);
		}
		// A pack of "default" or an empty pack means nothing is sent to the player.
		if (!cw.tpack.equalsIgnoreCase("default") && !cw.tpack.equals("")) {
			event.getPlayer().setTexturePack(cw.tpack);
		}
		if (cw.forceMode && cw.defaultMode != event.getPlayer().getGameMode()) {
			event.getPlayer().setGameMode(cw.defaultMode);
		}
		// The notice needs an active, unclaimed giveaway, and it is only sent when the two worlds
		// use different item sets. Moving between worlds that share a giveaway therefore does not
		// repeat it.
		if (cw.itemSet != cwold.itemSet && CheeseCommGiveaway.hasGiveaway((int) cw.itemSet) && !CheeseCommGiveaway.hasClaimed(event.getPlayer().getName(), (int) cw.itemSet)) {
			event.getPlayer().sendMessage(ChatColor.YELLOW + "There is a giveaway available in your current world!  Type /giveaway to claim it.");
		}
	}

	/**
	 * Sets up a joining player in this order: delayed texture pack, login log with IP, whitelist
	 * check for first-timers, coloured names, join broadcast, first-visit welcome, game mode, air
	 * and flight, player list and MOTDs, chat group and teleport privacy, delayed vehicle restore,
	 * survival enforcement and giveaway notice. A first-timer who is not whitelisted is kicked
	 * partway through, and none of the later steps run for them.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		final Player player = event.getPlayer();
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		// The vanilla join line is suppressed; CheeseCommand.publicMessage sends the custom one
		// further down.
		event.setJoinMessage(null);

		if (!cw.tpack.equalsIgnoreCase("default") && !cw.tpack.equalsIgnoreCase("")) {

			final Player p = event.getPlayer();
			final String s = cw.tpack;
			// The pack is sent 10 ticks after the join event rather than during it.
			Bukkit.getServer().getScheduler().runTaskLater(CheeseCommand.plugin, new Runnable() {
				@Override
				public void run() {
					p.setTexturePack(s);
				}
			}, 10);
		}
		CheeseMod.logActivity("log_log", player.getName() + " logged in at " + CheeseMod.locShort(player.getLocation()) + ". IP: " + event.getPlayer().getAddress().getAddress().getHostAddress(), false, false, 2);

		// For a player whose name is "Player" in any case, the display name and list name fields
		// are set directly on the CraftBukkit server handle.
		if (player.getName().equalsIgnoreCase("Player"))
		{
			((CraftPlayer) player).getHandle().displayName = player.getName();
			((CraftPlayer) player).getHandle().listName = player.getName();
		}

		// Whether this log file exists separates returning players from first-timers.
		// onAsyncPlayerPreLogin reads the same file.
		final File file1 = new File("pl/" + event.getPlayer().getName().toLowerCase() + ".log"); // First time
																									// player join
																									// check.
		if (!file1.exists()) {
			// Ranked first-timers (staff, veterans and noobs) get their log file created now, so
			// the later first-visit block skips them.
			if (CheeseMod.isStaff(player) || CheeseMod.isVeteran(player.getName()) || CheeseMod.isNoob(player.getName())) {
				try {
					file1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (!CheeseProperties.guestMode) {
				// The empty list name makes onPlayerQuit skip its leave broadcast. The kick reason
				// ends in " not whitelisted.", which onPlayerKick turns into a plain leave
				// message.
				player.setPlayerListName("");
				CheeseMod.println(player.getName() + " kicked, not whitelisted.", false);
				player.kickPlayer("You are not whitelisted.");
				event.setJoinMessage("");
				return;
			}
			// Every first-timer who was not kicked above reaches this line, ranked or guest, and
			// is stored in lowercase.
			CheeseMod.guestList.add(player.getName().toLowerCase());
		}

		player.setDisplayName(CheeseMod.playerColor(player.getName()) + player.getName());

		// List names are capped at 16 characters. The coloured name with a trailing white code is
		// tried first, then the name without that code. If both are too long, the list name is
		// left unchanged. Example: with a two-character colour code, a 13-letter name is 17
		// characters with the trailing code and 15 without, so the second form is used.
		if ((CheeseMod.playerColor(player.getName()) + player.getName() + ChatColor.WHITE).length() <= 16)
			player.setPlayerListName(CheeseMod.playerColor(player.getName()) + player.getName() + ChatColor.WHITE);
		else if ((CheeseMod.playerColor(player.getName()) + player.getName()).length() <= 16)
			player.setPlayerListName(CheeseMod.playerColor(player.getName()) + player.getName());

		// Names in secretLog join silently. The entry is consumed, so only this one join is
		// hidden.
		if (CheeseMod.secretLog.contains(player.getName().toLowerCase()))
			CheeseMod.secretLog.remove(player.getName().toLowerCase());
		else
			CheeseCommand.publicMessage(player.getDisplayName() + ChatColor.YELLOW + " joined the game.", (byte) 1, player);

		// file1 is checked again after the block above may have created it, so the welcome, spawn
		// teleport and mode reset only reach first-time players who still have no log file, which
		// means those admitted through guest mode.
		if (!file1.exists()) {
			player.sendMessage(ChatColor.RED + "Welcome to CheeseMod!" + ChatColor.YELLOW + " Type " + ChatColor.RED + "/help" + ChatColor.YELLOW + " or visit " + ChatColor.GRAY + "server-info.example" + ChatColor.YELLOW + " for more information.");
			player.teleport(player.getWorld().getSpawnLocation());
			if (cw.defaultMode != player.getGameMode())
				player.setGameMode(cw.defaultMode);
		}

		// Runs after the welcome block, so a world with forceMode overrides whatever mode the
		// player kept.
		if (cw.forceMode && cw.defaultMode != player.getGameMode()) {
			player.setGameMode(cw.defaultMode);
		}

		// Maximum air is counted in ticks, so this sets how long the player can stay underwater
		// before drowning damage starts.
		player.setMaximumAir(350);

		// These are the same world settings as cw. Flight is switched on or off on every join.
		if (CheeseMod.getCheeseWorld(player.getWorld().getName()).allowFlight)
			player.setAllowFlight(true);
		else
			player.setAllowFlight(false);

		// Display player list
		if (CheeseProperties.playerListLimit > 0) {
			// Both fields are shared across joins, so they are reset before each build.
			plist = "";
			listed = 0;
			for (Player p : plugin.getServer().getOnlinePlayers()) {
				// Names are appended while fewer than the limit have been listed, or all of them
				// when the whole server fits. listed still counts every player. Example: a limit
				// of 3 with 5 online shows three names, " and 2 more." and the header "Players
				// (5)".
				if (listed < CheeseProperties.playerListLimit || plugin.getServer().getOnlinePlayers().length <= CheeseProperties.playerListLimit) {
					if (listed == 0) {
						plist = p.getDisplayName();
					} else {
						plist = plist + ChatColor.WHITE + ", " + p.getDisplayName();
					}
				}
				listed++;
			}
			if (listed > CheeseProperties.playerListLimit) {
				plist = plist + ChatColor.YELLOW + " and " + (listed - CheeseProperties.playerListLimit) + " more.";
			}
			player.sendMessage(ChatColor.YELLOW + "Players (" + listed + ") - " + ChatColor.WHITE + plist);
		}

		if (CheeseMod.getProperty("motd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("motd")));
		}

		// Send role specific messages
		boolean normal = true;
		// A player gets every role MOTD that matches, since one player can pass several of these
		// checks. normalMotd is sent only when none of them was sent.
		if (CheeseMod.isGuest(player.getName()) && CheeseMod.getProperty("guestMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("guestMotd")));
			normal = false;
		}
		if (CheeseMod.isNoob(player.getName()) && CheeseMod.getProperty("noobMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("noobMotd")));
			normal = false;
		}
		if (CheeseMod.isVeteran(player.getName()) && CheeseMod.getProperty("veteranMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("veteranMotd")));
			normal = false;
		}
		if (CheeseMod.isMod(player.getName()) && CheeseMod.getProperty("modMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("modMotd")));
			normal = false;
		}
		if (CheeseMod.isAdmin(player.getName()) && CheeseMod.getProperty("adminMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("adminMotd")));
			normal = false;
		}
		if (normal && CheeseMod.getProperty("normalMotd").trim().length() > 0) {
			player.sendMessage(CheeseMod.bbcode(CheeseMod.getProperty("normalMotd")));
		}

		// Remove tpTo / msgGroup info
		if (CheeseCommand.chatGroup != null) {
			// Entries left from an earlier session are dropped before the values are loaded again
			// below.
			CheeseCommand.chatGroup.remove(player.getName());
		}
		if (CheeseCommand.tpTo != null) {
			CheeseCommand.tpTo.remove(player.getName());
		}

		// Load msgGroup for player
		if (!CheeseMod.isGuest(player.getName())) {
			// Non-guests get their stored chat group as a byte; guests always get group 0. chatBot
			// only answers unprompted chat from players whose group is below 2.
			CheeseCommand.chatGroup.put(player.getName(), CheeseMod.stringByte(CheeseMod.getPlProperty(player.getName(), "chatGroup")));
		} else {
			CheeseCommand.chatGroup.put(player.getName(), (byte) 0);
		}

		// Load tpTo for player
		if (!CheeseMod.isGuest(player.getName())) {
			// A stored tpTo of "1" is rewritten to "mod"
			if (CheeseMod.getPlProperty(player.getName(), "tpTo") != null && CheeseMod.getPlProperty(player.getName(), "tpTo").equalsIgnoreCase("1")) {
				CheeseMod.playerActivity(player, player.getName(), 0, "tpTo", "mod");
			}

			// rankNum turns the stored rank name into a number. Any value above 0 means teleport
			// privacy is on, and rankName turns it back into a name for the notice.
			CheeseCommand.tpTo.put(player.getName(), CheeseMod.rankNum(CheeseMod.getPlProperty(player.getName(), "tpTo")));
			String notices = "";
			if (CheeseCommand.tpTo.get(player.getName()) > 0) {
				notices = notices + "Teleport privacy is turned on [" + CheeseMod.rankName(CheeseCommand.tpTo.get(player.getName())) + "]. ";
			}
			// When rLock metadata is present, the notice shows the command stored in rCommand.
			// That is the same command the stick action in onPlayerInteract dispatches.
			if (player.hasMetadata("rLock")) {
				notices = notices + "Repeat command locked on /" + player.getMetadata("rCommand").get(0).asString();
			}
			if (notices.length() > 0) {
				player.sendMessage(ChatColor.YELLOW + notices);
			}
		}

		// Load minecart / boat ent
		// The vehicle is restored one tick later, after the join has finished; guests never get
		// one.
		if (!CheeseMod.isGuest(player.getName())) {
			Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {

				@Override
				public void run() {
					// loadVehicle clears the stored vehicle after reading it, so a saved vehicle
					// comes back at most once.
					loadVehicle(player);
				}
			}, 1);
		}
		
		// If the player is in creative, change to survival if that is what the world expects
		if (player.getGameMode() == GameMode.CREATIVE && cw.survival) {
			player.setGameMode(GameMode.SURVIVAL);
		}

		// Check for giveaway
		if (CheeseCommGiveaway.hasGiveaway((int) cw.itemSet) && !CheeseCommGiveaway.hasClaimed(player.getName(), (int) cw.itemSet)) {
			player.sendMessage(ChatColor.YELLOW + "There is a giveaway available in your current world!  Type /giveaway to claim it.");
		}
	}

	/**
	 * Rebuilds a saved vehicle from the "vehicle" property written by onPlayerQuit. The value has
	 * six '|' fields: field 0 is the type, field 2 is a ',' separated location whose entries 1 to
	 * 5 are x, y, z, yaw and pitch, and fields 3 to 5 are the velocity. The vehicle is spawned in
	 * the player's current world, given its old velocity and mounted. The property is emptied
	 * afterwards whether or not the value parsed.
	 */
	public static void loadVehicle(Player player) {
		String vehicle = CheeseMod.getPlProperty(player.getName(), "vehicle");
		if (vehicle != null && vehicle.length() > 0) {
			String[] v = vehicle.split("\\|");
			// A value with any other field count spawns nothing but is still cleared below.
			if (v.length == 6) {
				// type|unused|location|vx|vy|vz
				String[] loc = v[2].split(",");
				Entity spawned = null;

				// Type names are compared ignoring case, so the upper-case EntityType name saved
				// on quit, such as MINECART, matches.
				if (v[0].equalsIgnoreCase("minecart")) {
					spawned = player.getWorld().spawn(new Location(player.getWorld(), CheeseMod.stringDouble(loc[1]), CheeseMod.stringDouble(loc[2]), CheeseMod.stringDouble(loc[3]), CheeseMod.stringFloat(loc[4]), CheeseMod.stringFloat(loc[5])), EntityType.MINECART.getEntityClass());

					spawned.setVelocity(new Vector(CheeseMod.stringDouble(v[3]), CheeseMod.stringDouble(v[4]), CheeseMod.stringDouble(v[5])));
				} else if (v[0].equalsIgnoreCase("boat")) {
					spawned = player.getWorld().spawn(new Location(player.getWorld(), CheeseMod.stringDouble(loc[1]), CheeseMod.stringDouble(loc[2]), CheeseMod.stringDouble(loc[3]), CheeseMod.stringFloat(loc[4]), CheeseMod.stringFloat(loc[5])), EntityType.BOAT.getEntityClass());

					spawned.setVelocity(new Vector(CheeseMod.stringDouble(v[3]), CheeseMod.stringDouble(v[4]), CheeseMod.stringDouble(v[5])));
				}

				// If we have a spawned entity
				if (spawned != null) {
					// Any other type leaves spawned null, and the player is not mounted.
					spawned.setPassenger(player);
				}
			}
			CheeseMod.playerActivity(player, player.getName(), 0, "vehicle", "");
		}
	}

	/**
	 * Cleans up a leaving player. Guests are stripped and moved to spawn, a ridden vehicle is
	 * saved and removed, and the leave is logged and broadcast unless it is hidden.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		final Player player = event.getPlayer();
		
		// Guests cannot be left to roam around.  Vehicles and items are removed.
		if (CheeseMod.isGuest(player.getName())) {
			// A guest's vehicle is removed and the guest ejected first, so the vehicle save below
			// only runs for non-guests.
			if (player.getVehicle() instanceof Vehicle)
				(player.getVehicle()).remove();
			player.eject();
			player.teleport(player.getWorld().getSpawnLocation());
			player.getInventory().clear();
		}

		// Save minecart / boat ent
		if (player.getVehicle() instanceof Vehicle) {
			// type|unused|location|vx|vy|vz
			CheeseMod.playerActivity(player, player.getName(), 0, "vehicle", player.getVehicle().getType() + "|0" + "|" + CheeseMod.locShort4(player.getVehicle().getLocation()) + "|" + player.getVehicle().getVelocity().getX() + "|" + player.getVehicle().getVelocity().getY() + "|" + player.getVehicle().getVelocity().getZ());

			// The vehicle is removed so it does not stay in the world; it is spawned again on the
			// next join. Field 1 of the saved value is always 0 and is never read back.
			player.getVehicle().remove();
		}

		// A hidden leave consumes its secretLog entry. Otherwise the logout is logged and
		// broadcast only when a quit message exists and the list name is non-empty. Players kicked
		// for inactivity, spam or not being whitelisted had their list name emptied, so this
		// broadcast is skipped for them.
		if (CheeseMod.secretLog.contains(player.getName().toLowerCase()))
			CheeseMod.secretLog.remove(player.getName().toLowerCase());
		else if ((event.getQuitMessage() != null) && (player.getPlayerListName().length() != 0)) {
			String ip = "";
			// The address can be missing by the time the player quits, so the IP is appended only
			// when present.
			if (event.getPlayer().getAddress() != null)
				ip = " IP: " + event.getPlayer().getAddress().getAddress().getHostAddress();
			CheeseMod.logActivity("log_log", player.getName() + " logged out at " + CheeseMod.locShort(player.getLocation()) + "." + ip, false, false, 2);
			CheeseCommand.publicMessage(player.getDisplayName() + ChatColor.YELLOW + " left the game.", (byte) 1, player);
		}
		// Clearing the quit message stops the server's own leave line, leaving only the broadcast
		// above.
		event.setQuitMessage(null);
	}

	/**
	 * A sponge worn as a helmet multiplies velocity changes by 150 unless the vector is already
	 * 1000 or longer. Vector.multiply scales the event's own vector in place. Example: a push of
	 * length 0.4 becomes 60.
	 */
	@EventHandler
	public void onPlayerVelocity(PlayerVelocityEvent event) {
		if (event.getPlayer().getInventory().getHelmet() != null && event.getPlayer().getInventory().getHelmet().getType() == Material.SPONGE) {
			Vector v = event.getVelocity();
			if (v.length() < 1000) {
				v.multiply(150);
			}
			event.getPlayer().setVelocity(v);
		}
	}

	/**
	 * Guests are reset as in onPlayerQuit, but without vehicle removal. The kick reason then picks
	 * the leave message. Staff, inactivity and spam kicks are logged with the IP, a whitelist kick
	 * reads as a normal leave, and any other reason gets no leave message.
	 */
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event) {
		Player player = event.getPlayer();
		if (CheeseMod.isGuest(player.getName())) {
			player.eject();
			player.teleport(player.getWorld().getSpawnLocation());
			player.getInventory().clear();
		}

		// The staff, inactivity and whitelist checks ignore case. The spam check needs the exact
		// text that onPlayerChat kicks with.
		if (event.getReason().toLowerCase().startsWith("kicked by ")) {
			CheeseMod.logActivity("log_log", player.getName() + " was kicked at " + CheeseMod.locShort(player.getLocation()) + ". IP: " + event.getPlayer().getAddress().getAddress().getHostAddress(), false, false, 2);
			event.setLeaveMessage(player.getDisplayName() + ChatColor.YELLOW + " was kicked.");
		} else if (event.getReason().toLowerCase().startsWith("you were inactive for ")) {
			CheeseMod.logActivity("log_log", player.getName() + " was kicked at " + CheeseMod.locShort(player.getLocation()) + ". IP: " + event.getPlayer().getAddress().getAddress().getHostAddress(), false, false, 2);
			event.setLeaveMessage(player.getDisplayName() + ChatColor.YELLOW + " was kicked for inactivity.");
			// Emptying the list name also makes onPlayerQuit skip its own leave broadcast for this
			// player.
			player.setPlayerListName(""); // removes player from tab list
		} else if (event.getReason().equals("Please don't spam")) {
			CheeseMod.logActivity("log_log", player.getName() + " was kicked at " + CheeseMod.locShort(player.getLocation()) + ". IP: " + event.getPlayer().getAddress().getAddress().getHostAddress(), false, false, 2);
			event.setLeaveMessage(player.getDisplayName() + ChatColor.YELLOW + " was kicked for spamming.");
			player.setPlayerListName("");
		} else if (event.getReason().toLowerCase().endsWith(" not whitelisted.")) {
			event.setLeaveMessage(player.getDisplayName() + ChatColor.YELLOW + " left the game.");
		} else {
			event.setLeaveMessage(null);
		}

		// Send to chat.
		if ((CheeseCommand.chatUrl.length() > 4) && (event.getLeaveMessage() != null)) {
			CheeseMod.webInput.sendMessage(event.getLeaveMessage().trim());
		}

		// Send to server log.
		CheeseMod.println(event.getLeaveMessage(), false);
	}

	/**
	 * Runs asynchronously for each chat message. It refreshes "afk" and applies the spam filter.
	 * It then rebroadcasts the message itself through CheeseCommand.publicMessage and cancels the
	 * event so the default chat line is not also sent.
	 */
	@EventHandler
	public void onPlayerChat(final AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		String message = event.getMessage();
		player.setMetadata("afk", new FixedMetadataValue(plugin, CheeseCommand.timestamp()));

		//
		// Spam filter
		//
		if (CheeseProperties.spamCount > 0) {
			// last_m holds the previous message that got through, last_m_t its send time, and
			// last_m_a how many identical repeats followed it. A different message clears the
			// repeat count.
			if (player.hasMetadata("last_m") && player.getMetadata("last_m").get(0).asString().equals(message)) {
				// Example with spamCount 4: the first message sets last_m, and the second and
				// third identical ones within the delay store repeats 1 and 2. The fourth reaches
				// 3, which equals spamCount - 1, so it is cancelled and the kick is scheduled.
				byte repeats = 1;

				// Time the last tracked message was sent
				int time = 0;
				if (player.hasMetadata("last_m_t")) {
					time = player.getMetadata("last_m_t").get(0).asInt();
				}
				// Only count repeats sent within the spam delay
				if (CheeseCommand.timestamp() - time <= CheeseProperties.spamDelay) {
					// The first repeat finds no last_m_a and counts as 1. A repeat sent outside
					// the delay leaves the stored count as it was. The delay is measured in the
					// units CheeseCommand.timestamp returns.
					if (player.hasMetadata("last_m_a"))
						repeats = (byte) (player.getMetadata("last_m_a").get(0).asByte() + 1);
					// Check to see if times sent meets or exceed defined
					if (repeats >= CheeseProperties.spamCount - 1) {
						player.removeMetadata("last_m_a", CheeseMod.plugin); // Reset metadata, the kick is scheduled
						event.setCancelled(true);
						final Player p = player;
						// runTask moves the kick onto the main server thread, because this handler
						// runs on a chat thread.
						Bukkit.getScheduler().runTask(CheeseMod.plugin, new Runnable() {
							public void run() {
								p.kickPlayer("Please don't spam");
							}
						});
					} else {
						player.setMetadata("last_m_a", new FixedMetadataValue(CheeseMod.plugin, repeats));
					}
				}
			} else {
				player.removeMetadata("last_m_a", CheeseMod.plugin);
			}
		}

		// A message cancelled as spam is not recorded, broadcast or passed to the chat bot.
		if (!event.isCancelled()) {

			// Only messages that get through update last_m and last_m_t, so the comparison above
			// always uses the last delivered message.
			player.setMetadata("last_m_t", new FixedMetadataValue(plugin, CheeseCommand.timestamp()));
			player.setMetadata("last_m", new FixedMetadataValue(plugin, message));
			CheeseMod.nameColor(player);
			CheeseCommand.publicMessage(" " + player.getDisplayName() + ":" + ChatColor.WHITE + " " + message, player);
			// chatBot is called on this asynchronous chat thread, so its HTTP request runs there
			// rather than on the main thread.
			CheeseModPlayerListener.chatBot(message, player, 0);
			// Cancelling after the broadcast stops the server from delivering the message a second
			// time.
			event.setCancelled(true);
		}
	}

	/**
	 * Keeps players inside a square around (centerX, centerZ), or around the world spawn when a
	 * centre is unset, with half-widths sizeX and sizeZ. A move past the edge is pulled back to
	 * the edge and the player is teleported there. Only one axis is corrected per event, X before
	 * Z. Example: centre 0, sizeX 100 and a move to x = 101.3 (block 101) sets x to exactly 100.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event)
	{
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getFrom().getWorld().getName());
		if (cw.sizeLim) {
			Location dest = event.getTo();
			boolean move = false;
			int sx;
			int sz;
			if (cw.centerX == null)
				sx = cw.w.getSpawnLocation().getBlockX();
			else
				sx = cw.centerX;
			if (cw.centerZ == null)
				sz = cw.w.getSpawnLocation().getBlockZ();
			else
				sz = cw.centerZ;
			
			if (dest.getBlockX() > sx + cw.sizeX) {
				dest.setX(sx + cw.sizeX);
			} else if (dest.getBlockX() < sx - cw.sizeX) {
				dest.setX(sx - cw.sizeX);
			} else if (dest.getBlockZ() > sz + cw.sizeZ) {
				dest.setZ(sz + cw.sizeZ);
			} else if (dest.getBlockZ() < sz - cw.sizeZ) {
				dest.setZ(sz - cw.sizeZ);
			} else
				move = true;
			
			if (!move) {
				event.setTo(dest);
				// Both the event target and an explicit teleport use the clamped location.
				event.getPlayer().teleport(dest);
			}
		}
	}
	
	/**
	 * A bed spawn is kept only when the bed is in the player's current world; otherwise respawn
	 * goes to that world's spawn, and spawnWorld then decides. "default" sends players in a
	 * "_nether" or "_the_end" world to the spawn of the loaded world with that suffix removed; for
	 * the nether this also needs the nether flag. "this" keeps the current world, and any other
	 * value names the world whose spawn is used.
	 */
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		if (!(event.isBedSpawn() && (event.getPlayer().getWorld() == event.getRespawnLocation().getWorld()))) {
			event.setRespawnLocation(event.getPlayer().getWorld().getSpawnLocation());
			if (cw.spawnWorld.equalsIgnoreCase("default")) {
				// The respawn location was just set to this world's spawn, so the nether flag read
				// here is the current world's own. Example: dying in "survival_nether" respawns at
				// the spawn of "survival".
				if (cw.w.getName().contains("_nether") && CheeseMod.getCheeseWorld(event.getRespawnLocation().getWorld().getName()).nether)
					if (Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName().replace("_nether", "")) != null)
						event.setRespawnLocation(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName().replace("_nether", "")).getSpawnLocation());

				if (event.getPlayer().getWorld().getName().contains("_the_end"))
					if (Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName().replace("_the_end", "")) != null)
						event.setRespawnLocation(Bukkit.getServer().getWorld(event.getPlayer().getWorld().getName().replace("_the_end", "")).getSpawnLocation());
			} else if (!cw.spawnWorld.equalsIgnoreCase("this")) {
				CheeseWorld cw2 = CheeseMod.getCheeseWorld(cw.spawnWorld);
				if (cw2 != null) {
					event.setRespawnLocation(cw2.w.getSpawnLocation());
				} else {
					// When spawnWorld names an unknown world, the respawn stays at the current
					// world's spawn set above.
					CheeseMod.println(ChatColor.RED + "Error: spawnWorld setting '" + cw.spawnWorld + "' references a nonexistent world.", true);
				}
			}
		}
	}

	/**
	 * Routes portal travel between a world and its "_nether" or "_the_end" partner, found by name
	 * suffix. Portals are blocked in worlds whose nether flag is off. When the server supplies no
	 * destination, one is computed first. The exit is then chosen again from the environments
	 * involved, and the trip is cancelled if the player may not visit the target world.
	 */
	@EventHandler
	public void onPlayerPortal(PlayerPortalEvent event)
	{
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getFrom().getWorld().getName());
		// Leaving an End-environment world through a portal with no destination is always refused.
		if ((!cw.nether) || (event.getFrom().getWorld().getEnvironment() == World.Environment.THE_END && event.getTo() == null)) {
			event.setCancelled(true);
		} else {
			if (event.getTo() == null) {
				if (event.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) {
					if (cw.w.getName().contains("_nether")) {
						CheeseWorld cwt = CheeseMod.getCheeseWorld(cw.w.getName().replace("_nether", ""));
						// A missing partner world is created on demand. The code relies on new
						// CheeseWorld(name) setting w, which is read right after.
						if (cwt == null)
							cwt = new CheeseWorld(cw.w.getName().replace("_nether", ""));

						// Nether coordinates are scaled by 8: multiplied when leaving the nether
						// and divided when entering it. Example: x = 800, z = -160 in "world" maps
						// to 100, -20 in "world_nether".
						event.setTo(new Location(cwt.w, event.getFrom().getX() * 8, event.getFrom().getY(), event.getFrom().getZ() * 8));
					} else {
						CheeseWorld cwt = CheeseMod.getCheeseWorld(cw.w.getName() + "_nether");
						if (cwt == null)
							cwt = new CheeseWorld(cw.w.getName() + "_nether");

						event.setTo(new Location(cwt.w, event.getFrom().getX() / 8, event.getFrom().getY(), event.getFrom().getZ() / 8));
					}
				} else if (event.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL) {
					CheeseWorld cwt;
					if (cw.w.getName().contains("_the_end")) {
						cwt = CheeseMod.getCheeseWorld(cw.w.getName().replace("_the_end", ""));
						if (cwt == null)
							cwt = new CheeseWorld(cw.w.getName().replace("_the_end", ""));
					} else {
						cwt = CheeseMod.getCheeseWorld(cw.w.getName() + "_the_end");
						if (cwt == null)
							cwt = new CheeseWorld(cw.w.getName() + "_the_end");
					}

					event.setTo(cwt.w.getSpawnLocation());
				} else {
					// Any other cause keeps the origin as the destination until the exit search
					// below replaces it.
					event.setTo(event.getFrom());
				}
			}

			// Create / find exit portal
			if (event.getFrom().getWorld().getEnvironment() != World.Environment.THE_END && event.getTo().getWorld().getEnvironment() != World.Environment.THE_END) {
				// Whatever destination was set above, this branch and the End branch below
				// recompute it. The branch is chosen by the environments of the origin and that
				// destination.
				TravelAgent ta = event.getPortalTravelAgent();
				CheeseWorld cw2 = null;
				Location dest;
				if (cw.w.getName().contains("_nether")) {
					cw2 = CheeseMod.getCheeseWorld(cw.w.getName().replace("_nether", ""));
					if (cw2 == null)
						cw2 = new CheeseWorld(cw.w.getName().replace("_nether", ""));
					// The travel agent looks for an existing portal within 80 blocks when leaving
					// the nether and within 24 when entering it. findOrCreate builds one at the
					// scaled point if none is found.
					ta.setSearchRadius(80);
					dest = new Location(cw2.w, event.getFrom().getX() * 8, event.getFrom().getY(), event.getFrom().getZ() * 8);
				} else {
					cw2 = CheeseMod.getCheeseWorld(cw.w.getName() + "_nether");
					if (cw2 == null)
						cw2 = new CheeseWorld(cw.w.getName() + "_nether");
					ta.setSearchRadius(24);
					dest = new Location(cw2.w, event.getFrom().getX() / 8, event.getFrom().getY(), event.getFrom().getZ() / 8);
				}
				
				event.setPortalTravelAgent(ta);

				event.setTo(ta.findOrCreate(dest));
			} else {
				// For End travel the target is the partner world's spawn. findOrCreate is only
				// called when going into the End, and its result is not used as the destination.
				TravelAgent ta = event.getPortalTravelAgent();
				CheeseWorld cw2 = null;
				Location dest;
				if (cw.w.getName().contains("_the_end")) {
					cw2 = CheeseMod.getCheeseWorld(cw.w.getName().replace("_the_end", ""));
					if (cw2 == null)
						cw2 = new CheeseWorld(cw.w.getName().replace("_the_end", ""));
					dest = cw2.w.getSpawnLocation();
				} else {
					cw2 = CheeseMod.getCheeseWorld(cw.w.getName() + "_the_end");
					if (cw2 == null)
						cw2 = new CheeseWorld(cw.w.getName() + "_the_end");
					dest = cw2.w.getSpawnLocation();
					ta.findOrCreate(dest);
				}
				event.setPortalTravelAgent(ta);

				event.setTo(dest);
			}

			// canVisit is checked last so the final destination decides; a refused visit cancels
			// the whole trip.
			if (event.getTo() != null) {
				if (!CheeseMod.getCheeseWorld(event.getTo().getWorld().getName()).canVisit(event.getPlayer())) {
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Handles right-clicks on entities by held item. A book inspects the entity, a saddle mounts
	 * it, a lead in creative mode toggles a leash, and a written book titled "[safe]" protects a
	 * mob.
	 */
	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		if (event.getPlayer().getItemInHand() != null) {
			if (event.getPlayer().getItemInHand().getType() == Material.BOOK) {
				event.setCancelled(true);

				// The inspect line is built as prefixes, then the name, then health. An owned baby
				// wolf reads roughly "<owner>'s Baby Wolf Health: current/max".
				String inspect = "";
				Entity ent = event.getRightClicked();

				// Owned entity
				if (ent instanceof Tameable) {
					if (((Tameable) ent).getOwner() != null) {
						// Both branches append the same owner name. An owner that is neither kind
						// adds nothing.
						if (((Tameable) ent).getOwner() instanceof Player) {
							inspect = inspect + (((Tameable) ent).getOwner().getName()) + "'s ";
						} else if (((Tameable) ent).getOwner() instanceof OfflinePlayer) {
							inspect = inspect + (((Tameable) ent).getOwner().getName()) + "'s ";
						}
					}
				}

				// Flaming
				if (ent.getFireTicks() > 0) {
					inspect = inspect + "Flaming ";
				}

				// Invulnerable
				if (ent.hasMetadata("invincible")) {
					// Invincible, fireproof and defused are metadata flags set elsewhere; only
					// their presence is checked here.
					inspect = inspect + "Invincible ";
				}

				// Fireproof
				if (ent.hasMetadata("fire")) {
					inspect = inspect + "Fireproof ";
				}

				// Defused
				if (ent.hasMetadata("defused")) {
					inspect = inspect + "Defused ";
				}

				// Baby
				if (ent instanceof Ageable) {
					if (!((Ageable) ent).isAdult()) {
						inspect = inspect + "Baby ";
					}
					// A mob with an age lock never grows up, and it is reported as "Immortal".
					if (((Ageable) ent).getAgeLock()) {
						inspect = inspect + "Immortal ";
					}
				}

				// Mega creeper
				if (ent instanceof Creeper) {
					if (((Creeper) ent).isPowered()) {
						inspect = inspect + "Mega ";
					}
				}

				// Mob settings
				if (!(ent instanceof Player) && ent instanceof LivingEntity) {
					// Persist
					if (!((LivingEntity) ent).getRemoveWhenFarAway()) {
						// Persist means the mob is not despawned when far away, and Loot means it
						// can pick up items. Players never get these two tags.
						inspect = inspect + "Persist ";
					}
					// Loot
					if (((LivingEntity) ent).getCanPickupItems()) {
						inspect = inspect + "Loot ";
					}
				}

				// Name
				if (ent instanceof Player) {
					// After a player's coloured display name, RESET followed by RED restores the
					// colour used for the rest of the line.
					inspect = inspect + ((Player) ent).getDisplayName() + ChatColor.RESET + ChatColor.RED;
				} else {
					inspect = inspect + ent.getType().getName();
				}

				// Health
				if (ent instanceof LivingEntity) {
					inspect = inspect + ChatColor.YELLOW + " Health: " + ChatColor.RED + ((LivingEntity) ent).getHealth() + "/" + ((LivingEntity) ent).getMaxHealth();
				}

				event.getPlayer().sendMessage(ChatColor.RED + inspect);
			} else if (event.getPlayer().getItemInHand().getType() == Material.SADDLE) {
				// Pigs, and adult horses that are not skeleton or undead variants, are only made
				// persistent. The event is not cancelled, so the saddle is used normally. Empty
				// item frames are left alone. Any other entity, another player included, is
				// mounted by the clicking player.
				if ((event.getRightClicked() instanceof Pig) || ((event.getRightClicked() instanceof Horse) && ((Horse) event.getRightClicked()).isAdult() && ((((Horse) event.getRightClicked()).getVariant() != Horse.Variant.SKELETON_HORSE) && ((Horse) event.getRightClicked()).getVariant() != Horse.Variant.UNDEAD_HORSE))) {

					((LivingEntity) event.getRightClicked()).setRemoveWhenFarAway(false);

				} else if ((event.getRightClicked() instanceof ItemFrame)
						&& ((((ItemFrame) event.getRightClicked()).getItem() == null || ((ItemFrame) event.getRightClicked()).getItem().getTypeId() == 0))) {
					// Empty item frames keep the default behaviour
				} else {
					event.setCancelled(true);
					event.getRightClicked().setPassenger((event.getPlayer()));
				}
			} else if (event.getPlayer().getItemInHand().getType() == Material.LEASH && event.getPlayer().getGameMode() == GameMode.CREATIVE) {
				if (event.getRightClicked() instanceof LivingEntity) {
					LivingEntity le = (LivingEntity) event.getRightClicked();
					// Only creatures, villagers, bats and slimes can be leashed. A click by the
					// current holder releases the lead, and a click on a mob held by someone else
					// changes nothing. The click is cancelled in every case.
					if ((le instanceof Creature || le instanceof Villager || le instanceof Bat || le instanceof Slime)) {
						if (!le.isLeashed())
							le.setLeashHolder(event.getPlayer());
						else if (le.getLeashHolder().getEntityId() == event.getPlayer().getEntityId())
							le.setLeashHolder(null);
						event.setCancelled(true);
					}
				}
			} else if (event.getPlayer().getItemInHand().getType() == Material.WRITTEN_BOOK) {

				// Protect an entity
				BookMeta bm = (BookMeta) event.getPlayer().getItemInHand().getItemMeta();
				// Only books titled "[safe]" in any case, with at most one page, act as
				// protection.
				if (bm.getTitle().equalsIgnoreCase("[safe]") && bm.getPageCount() < 2) {
					if (event.getRightClicked() instanceof LivingEntity) {
						// Mobs that already carry a custom name are refused, which also stops an
						// existing protection from being replaced.
						if (((LivingEntity) event.getRightClicked()).getCustomName() == null) {
							// A tamed pet can only be protected by its owner; untamed mobs can be
							// protected by anyone.
							if ((event.getRightClicked() instanceof Tameable) && (((Tameable) event.getRightClicked()).isTamed()) && !((Tameable) event.getRightClicked()).getOwner().getName().equalsIgnoreCase(event.getPlayer().getName())) {
								event.getPlayer().sendMessage(ChatColor.RED + "Error: You cannot protect other peoples pets.");
							} else {
								((LivingEntity) event.getRightClicked()).setCustomName("[" + event.getPlayer().getName() + "]");
								((LivingEntity) event.getRightClicked()).setRemoveWhenFarAway(false);
								((LivingEntity) event.getRightClicked()).setHealth(((LivingEntity) event.getRightClicked()).getMaxHealth());

								// Hearts animation
								event.getRightClicked().playEffect(EntityEffect.WOLF_HEARTS);

								// Consume 1 book
								if (event.getPlayer().getItemInHand().getAmount() < 2) {
									// The last book empties the hand; otherwise the held stack
									// shrinks by one.
									event.getPlayer().setItemInHand(null);
								} else {
									event.getPlayer().getItemInHand().setAmount(event.getPlayer().getItemInHand().getAmount() - 1);
								}

								event.setCancelled(true);
							}
						} else {
							event.getPlayer().sendMessage(ChatColor.RED + "Error: That mob already has a name.");
						}
					}
				}
			}
		}
	}

	/**
	 * Filling a bucket needs edit rights in the world. Inside the spawn radius it also needs the
	 * world's spawnEditGroup rank. protectRadius gets -1 for y here and in the other bucket and
	 * fire checks.
	 */
	@EventHandler
	public void onPlayerBucketFill(PlayerBucketFillEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))) {
			event.setCancelled(true);
		} else if (CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getBlockClicked().getX(), -1, event.getBlockClicked().getZ(), cw.spawnRadius) && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup))) {
			event.setCancelled(true);
		}
	}

	/**
	 * Lava is always refused to noobs. Others need edit rights and either a spot outside the spawn
	 * radius or the spawnEditGroup rank, and allowed pours are logged when griefLog is on. Water
	 * follows the same rules without the noob ban or logging. Other buckets are not checked.
	 */
	@EventHandler
	public void onPlayerBucketEmpty(PlayerBucketEmptyEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		if (event.getBucket() == Material.LAVA_BUCKET) {
			if (CheeseMod.isNoob(event.getPlayer().getName())) {
				event.setCancelled(true);
			} else if (CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer())) && (!CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getBlockClicked().getX(), -1, event.getBlockClicked().getZ(), cw.spawnRadius) || CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup)))) {
				if (cw.griefLog) {
					CheeseMod.logActivity("log_block", event.getPlayer().getName() + " used lava bucket at " + CheeseMod.locShort(event.getBlockClicked().getLocation()), true, true, 0);
				}
			} else {
				event.setCancelled(true);
			}
		}
		if (event.getBucket() == Material.WATER_BUCKET) {
			if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer())) || (CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getBlockClicked().getX(), -1, event.getBlockClicked().getZ(), cw.spawnRadius) && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup)))) {
				event.setCancelled(true);
			}
		}
	}

	/**
	 * Handles clicks in four parts. A blaze rod marks two selection corners. Staff wearing a
	 * helmet get the repeat-command stick, the watch and the compass. Right-clicks on blocks then
	 * go through container protection, fire and TNT cart checks, and sign actions for vehicles,
	 * lifts and warps.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		CheeseWorld cw = CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName());
		Player player = event.getPlayer();

		if (player.getItemInHand().getType() == Material.BLAZE_ROD) {
			Location point;
			// Clicking air uses the player's own position as the corner.
			if (event.getClickedBlock() == null) {
				point = event.getPlayer().getLocation();
			} else {
				point = event.getClickedBlock().getLocation();
			}

			String msg = null;
			if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				// Right-click sets corner 2 and left-click sets corner 1. Each is stored as text
				// by locShort2 and read back by locLoad.
				player.setMetadata("shape_sel2", new FixedMetadataValue(plugin, CheeseMod.locShort2(point)));
				msg = "Block 2: Type: " + point.getBlock().getTypeId() + " " + CheeseMod.locShortest(point);
				event.setCancelled(true);
			} else if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
				player.setMetadata("shape_sel1", new FixedMetadataValue(plugin, CheeseMod.locShort2(point)));
				msg = "Block 1: Type: " + point.getBlock().getTypeId() + " " + CheeseMod.locShortest(point);
				event.setCancelled(true);
			}

			// Physical actions such as pressure plates print nothing, and msg stays null unless a
			// corner was just set.
			if (event.getAction() != Action.PHYSICAL) {
				Location l1 = null;
				Location l2 = null;
				if (player.hasMetadata("shape_sel1")) {
					l1 = CheeseMod.locLoad(player.getMetadata("shape_sel1").get(0).asString());
				}
				if (player.hasMetadata("shape_sel2")) {
					l2 = CheeseMod.locLoad(player.getMetadata("shape_sel2").get(0).asString());
				}
				// The size is only reported when both corners exist and share a world, with Y
				// clamped to 0 through maxHeight - 1. Example: corners (0, 70, 0) and (9, -5, 4)
				// give 10x71x5, which is 3550 blocks.
				if (l1 != null && l2 != null && msg != null && l1.getWorld().getName().equalsIgnoreCase(l2.getWorld().getName())) {
					int start1 = Math.min(l1.getBlockX(), l2.getBlockX());
					int start2 = Math.max(Math.min(l1.getBlockY(), l2.getBlockY()), 0);
					int start3 = Math.min(l1.getBlockZ(), l2.getBlockZ());
					int end1 = Math.max(l1.getBlockX(), l2.getBlockX());
					int end2 = Math.min(Math.max(Math.max(l1.getBlockY(), l2.getBlockY()), 0), l1.getWorld().getMaxHeight() - 1);
					int end3 = Math.max(l1.getBlockZ(), l2.getBlockZ());

					int wx = Math.abs(start1 - end1) + 1;
					int wy = Math.abs(start2 - end2) + 1;
					int wz = Math.abs(start3 - end3) + 1;
					player.sendMessage(ChatColor.RED + msg + " " + wx + "x" + wy + "x" + wz + ". Blocks: " + (wx * wy * wz));
				} else if (msg != null) {
					player.sendMessage(ChatColor.RED + msg);
				}
			}
		}

		// These tools need a right-click, any helmet and staff rank. They give way when
		// CheeseMod.interactBlock reports the clicked block as interactive, so normal use of that
		// block wins.
		if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && player.getInventory().getHelmet() != null && CheeseMod.isStaff(event.getPlayer().getName())) {
			if (event.getClickedBlock() == null || !CheeseMod.interactBlock(event.getClickedBlock().getTypeId(), 1)) {
				// A redstone repeater worn as a helmet plus a held stick replays the command
				// stored in "rCommand" as if the player had typed it.
				if (event.getPlayer().getInventory().getHelmet().getType() == Material.DIODE && event.getPlayer().getItemInHand().getType() == Material.STICK && event.getPlayer().hasMetadata("rCommand")) {
					event.setCancelled(true);
					String s = event.getPlayer().getMetadata("rCommand").get(0).asString();
					if (s != null) {
						event.getPlayer().getServer().dispatchCommand(event.getPlayer(), s);
					}
				} else if (event.getPlayer().getItemInHand().getType() == Material.WATCH) {
					event.setCancelled(true);
					// World time runs 1000 ticks per hour, with tick 0 at 06:00. Minutes come from
					// the remainder, and the hour is the quotient plus 6, wrapped past 24.
					// Example: time 18500 gives minutes 30 and hour 24, shown as "12:30 AM"; time
					// 6000 gives "12:00 PM".
					short t1 = (short) ((player.getWorld().getTime() % 1000) * 60 / 1000);
					String t3;
					if (t1 < 10) {
						t3 = "0" + t1;
					} else {
						t3 = t1 + "";
					}
					int t2 = (short) Math.floor((player.getWorld().getTime() / 1000) + 6);
					if (t2 > 24)
						t2 = t2 - 24;

					if (t2 == 12)
						player.sendMessage(ChatColor.RED + " Current Time: 12:" + t3 + " PM (" + player.getWorld().getTime() + ")");
					else if (t2 > 12 && t2 < 24)
						player.sendMessage(ChatColor.RED + " Current Time: " + (t2 - 12) + ":" + t3 + " PM (" + player.getWorld().getTime() + ")");
					else if (t2 == 24)
						player.sendMessage(ChatColor.RED + " Current Time: 12:" + t3 + " AM (" + player.getWorld().getTime() + ")");
					else
						player.sendMessage(ChatColor.RED + " Current Time: " + t2 + ":" + t3 + " AM (" + player.getWorld().getTime() + ")");
				} else if (event.getPlayer().getItemInHand().getType() == Material.COMPASS) {
					event.setCancelled(true);

					// Yaw is rounded and brought into 0 to 360, then matched to eight compass
					// bands. Yaw 0 faces south (+Z) and yaw 90 faces west. Example: yaw -90
					// becomes 270, which is "East (+X)".
					int d = Math.round(event.getPlayer().getLocation().getYaw());
					while (d < 0)
						d += 360;
					String dd = "N/A";
					while (d > 360)
						d -= 360;
					if (d < 25 || d > 335)
						dd = "South (+Z)";
					if (d >= 25 && d <= 65)
						dd = "South West (-X,+Z)";
					if (d > 65 && d < 115)
						dd = "West (-X)";
					if (d >= 115 && d <= 155)
						dd = "North West (-X,-Z)";
					if (d > 155 && d < 205)
						dd = "North (-Z)";
					if (d >= 205 && d <= 245)
						dd = "North East (+X,-Z)";
					if (d > 245 && d < 295)
						dd = "East (+X)";
					if (d >= 295 && d <= 335)
						dd = "South East (+X,+Z)";

					player.sendMessage(ChatColor.RED + " Direction: " + dd + " (" + d + ")");
				}
			}
		}

		// The remaining checks only handle right-clicks on a block that nothing above has
		// cancelled, so getClickedBlock is set.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && !event.isCancelled()) {
			if (event.getClickedBlock().getType() == Material.CHEST || event.getClickedBlock().getType() == Material.TRAPPED_CHEST || event.getClickedBlock().getType() == Material.JUKEBOX || event.getClickedBlock().getType() == Material.FURNACE || event.getClickedBlock().getType() == Material.BURNING_FURNACE || event.getClickedBlock().getType() == Material.DISPENSER || event.getClickedBlock().getType() == Material.DROPPER || event.getClickedBlock().getType() == Material.HOPPER || event.getClickedBlock().getType() == Material.BREWING_STAND) {
				// Without edit rights in the world, the container can't be opened at all.
				if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))) {
					event.setCancelled(true);
				} else {

					// type names the container in messages. Only chests and trapped chests are
					// ever logged.
					String type = "chest";
					if (event.getClickedBlock().getType() == Material.JUKEBOX) {
						type = "jukebox";
					} else if (event.getClickedBlock().getType() == Material.FURNACE || event.getClickedBlock().getType() == Material.BURNING_FURNACE) {
						type = "furnace";
					} else if (event.getClickedBlock().getType() == Material.DISPENSER) {
						type = "dispenser";
					} else if (event.getClickedBlock().getType() == Material.BREWING_STAND) {
						type = "brewing stand";
					} else if (event.getClickedBlock().getType() == Material.TRAPPED_CHEST) {
						type = "trapped chest";
					} else if (event.getClickedBlock().getType() == Material.DROPPER) {
						type = "dropper";
					} else if (event.getClickedBlock().getType() == Material.HOPPER) {
						type = "hopper";
					}

					// A [Safe] sign below the container lists the players allowed to use it
					Block b = event.getPlayer().getWorld().getBlockAt(event.getClickedBlock().getX(), event.getClickedBlock().getY() - 1, event.getClickedBlock().getZ());
					if (b.getType() == Material.SIGN_POST || b.getType() == Material.WALL_SIGN) {
						Sign s = (Sign) b.getState();
						if (s.getLine(1).equalsIgnoreCase("[Safe]")) {
							if ((event.getPlayer().getName().length() > 15 && ((event.getPlayer().getName().startsWith(s.getLine(0)) && s.getLine(0).length() == 15) || (event.getPlayer().getName().startsWith(s.getLine(2)) && s.getLine(2).length() == 15) || (event.getPlayer().getName().startsWith(s.getLine(3)) && s.getLine(3).length() == 15)))
							|| (event.getPlayer().getName().length() <= 15 && ((s.getLine(0).equalsIgnoreCase(event.getPlayer().getName())) || (s.getLine(2).equalsIgnoreCase(event.getPlayer().getName())) || (s.getLine(3).equalsIgnoreCase(event.getPlayer().getName())))))
							{
								if (type.equalsIgnoreCase("chest") || type.equalsIgnoreCase("trapped chest"))
									CheeseMod.logActivity("log_chest", event.getPlayer().getName() + " clicked a " + type + " at " + CheeseMod.locShort(event.getClickedBlock().getLocation()), false, true, 2);

							} else if (CheeseMod.isStaff(event.getPlayer())) {
								event.getPlayer().sendMessage(ChatColor.RED + "You're accessing somebodies protected " + type + ".");
								if (type.equalsIgnoreCase("chest") || type.equalsIgnoreCase("trapped chest"))
									CheeseMod.logActivity("log_chest", event.getPlayer().getName() + " clicked a " + type + " at " + CheeseMod.locShort(event.getClickedBlock().getLocation()), true, true, 2);
							} else {
								event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to access this " + type + ".");
								event.setCancelled(true);
							}
						} else {
							// A sign below without the [Safe] tag gives no protection, only chest
							// logging unless chestLog is "off". Containers with no sign beneath
							// them reach none of these branches.
							if (type.equalsIgnoreCase("chest") || type.equalsIgnoreCase("trapped chest")) {
								if (!CheeseMod.getProperty("chestLog").equalsIgnoreCase("off") && !event.isCancelled())
									CheeseMod.logActivity("log_chest", event.getPlayer().getName() + " clicked a " + type + " at " + CheeseMod.locShort(event.getClickedBlock().getLocation()), true, true, 2);
							}
						}
					}
				}
			}

			if (event.getItem() != null) {
				// Flint and steel and fire charges follow the same edit-rights and spawn-radius
				// rules as buckets, and noobs can never use them.
				if (event.getItem().getType() == Material.FLINT_AND_STEEL) {
					if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))
							|| (CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getClickedBlock().getX(), -1, event.getClickedBlock().getZ(), cw.spawnRadius) && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup)))) {
						event.setCancelled(true);
					} else if (CheeseMod.isNoob(event.getPlayer().getName())) {
						event.setCancelled(true);
					}
				} else if (event.getItem().getType() == Material.FIREBALL) {
					if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))
							|| (CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getClickedBlock().getX(), -1, event.getClickedBlock().getZ(), cw.spawnRadius) && !CheeseMod.rankPriv(event.getPlayer(), CheeseMod.rankName(cw.spawnEditGroup)))) {
						event.setCancelled(true);
					} else if (CheeseMod.isNoob(event.getPlayer().getName())) {
						event.setCancelled(true);
					}
				} else if (event.getItem().getType() == Material.EXPLOSIVE_MINECART) {
					if (!CheeseMod.privCheck(event.getPlayer(), CheeseMod.getCheeseWorld(event.getPlayer().getWorld().getName()).canEdit(event.getPlayer()))) {
						event.setCancelled(true);
					} else {
						// Of the two blocks returned along the player's line of sight (up to 50
						// blocks), the first is used only as the location written to the log.
						Block b = event.getPlayer().getLastTwoTargetBlocks(null, 50).get(0);

						if (CheeseMod.isNoob(event.getPlayer().getName())) {
							event.setCancelled(true);
						} else if (cw.griefLog) {
							CheeseMod.logActivity("log_other", event.getPlayer().getName() + " placed a TNT Minecart at " + CheeseMod.locShort(b.getLocation()), true, true, 0);
						}
					}
				}
			}

			// Sign actions are keyed on the second line, index 1. Vehicle signs spawn the vehicle
			// centred on the sign's block and mount the player, but only when the player is not
			// already riding.
			if (event.getClickedBlock().getType() == Material.SIGN || event.getClickedBlock().getType() == Material.SIGN_POST || event.getClickedBlock().getType() == Material.WALL_SIGN) {
				Sign sign = (Sign) event.getClickedBlock().getState();
				if (sign.getLine(1).equalsIgnoreCase("[Minecart]")) {
					if (!player.isInsideVehicle()) {
						Minecart minecart = sign.getWorld().spawn(new Location(sign.getBlock().getWorld(), sign.getBlock().getLocation().getX() + 0.5, sign.getBlock().getLocation().getY(), sign.getBlock().getLocation().getZ() + 0.5), Minecart.class);

						minecart.setPassenger(player);
					}
				} else if (sign.getLine(1).equalsIgnoreCase("[Minecart2]")) {
					if (!player.isInsideVehicle()) {
						Minecart minecart = sign.getWorld().spawn(new Location(sign.getBlock().getWorld(), sign.getBlock().getLocation().getX() + 0.5, sign.getBlock().getLocation().getY(), sign.getBlock().getLocation().getZ() + 0.5), Minecart.class);

						minecart.setPassenger(player);
						minecart.setMaxSpeed(0.6);
					}
				} else if (sign.getLine(1).equalsIgnoreCase("[Boat]")) {
					if (!player.isInsideVehicle()) {
						Boat boat = sign.getWorld().spawn(new Location(sign.getBlock().getWorld(), sign.getBlock().getLocation().getX() + 0.5, sign.getBlock().getLocation().getY(), sign.getBlock().getLocation().getZ() + 0.5), Boat.class);

						boat.setPassenger(player);
					}
				}

				// [SpeedBoat] builds a boat that can also move on land, with the speed and
				// deceleration values set below.
				if (sign.getLine(1).equalsIgnoreCase("[SpeedBoat]")) {
					if (!player.isInsideVehicle()) {
						Boat boat = sign.getWorld().spawn(new Location(sign.getBlock().getWorld(), sign.getBlock().getLocation().getX() + 0.5, sign.getBlock().getLocation().getY(), sign.getBlock().getLocation().getZ() + 0.5), Boat.class);

						boat.setPassenger(player);
						boat.setUnoccupiedDeceleration(-5);
						boat.setOccupiedDeceleration(0.4);
						boat.setMaxSpeed(0.6);
						boat.setWorkOnLand(true);
					}
				}
				// Moves the player up by the height difference to the next lift sign in the same
				// column, keeping x, z and facing. The destination head block must pass
				// can_breath. The scan ends at the first lift sign found, whether or not the
				// player moved. Example: signs at y 64 and 72 with the player at y 64.0 gives a
				// teleport to y 72.0 if the block at y 73 is breathable.
				if (sign.getLine(1).equalsIgnoreCase("[Lift Up]")) {
					// Search upwards, starting above the clicked sign, for the next lift sign
					int i = event.getClickedBlock().getLocation().getBlockY();
					while (i <= event.getClickedBlock().getLocation().getWorld().getMaxHeight()) {
						i++;
						Block block = event.getClickedBlock().getWorld().getBlockAt(event.getClickedBlock().getLocation().getBlockX(), i, event.getClickedBlock().getLocation().getBlockZ());
						if (block.getType() == Material.SIGN || block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
							Sign sign2 = (Sign) block.getState();
							if (sign2.getLine(1).equalsIgnoreCase("[Lift Up]") || sign2.getLine(1).equalsIgnoreCase("[Lift Down]") || sign2.getLine(1).equalsIgnoreCase("[Lift]")) {
								if (can_breath(event.getClickedBlock().getWorld().getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY() + i + 1 - event.getClickedBlock().getLocation().getBlockY(), event.getPlayer().getLocation().getBlockZ()).getType())) {
									event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), event.getPlayer().getLocation().getX(), event.getPlayer().getLocation().getY() + i - event.getClickedBlock().getLocation().getBlockY(), event.getPlayer().getLocation().getZ(), event.getPlayer().getLocation().getYaw(), event.getPlayer().getLocation().getPitch()));
								} else {
									event.getPlayer().sendMessage(ChatColor.RED + "You would end up inside a block");
								}
								i = event.getClickedBlock().getLocation().getWorld().getMaxHeight();
							}
						}
					}
				}
				// Mirrors [Lift Up] going down. The player drops by the height difference if the
				// head block there is breathable and the target y stays above 1. Example: signs at
				// 72 and 64 with the player at 72.0 checks y 65 and lands at 64.0.
				if (sign.getLine(1).equalsIgnoreCase("[Lift Down]")) {
					// Search downwards, starting below the clicked sign, for the next lift sign
					int i = event.getClickedBlock().getLocation().getBlockY();
					while (i > 0) {
						i--;
						Block block = event.getClickedBlock().getWorld().getBlockAt(event.getClickedBlock().getLocation().getBlockX(), i, event.getClickedBlock().getLocation().getBlockZ());
						if (block.getType() == Material.SIGN || block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN) {
							Sign sign2 = (Sign) block.getState();
							if (sign2.getLine(1).equalsIgnoreCase("[Lift Up]") || sign2.getLine(1).equalsIgnoreCase("[Lift Down]") || sign2.getLine(1).equalsIgnoreCase("[Lift]")) {
								if (can_breath(event.getClickedBlock().getWorld().getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY() - (event.getClickedBlock().getLocation().getBlockY() - i) + 1, event.getPlayer().getLocation().getBlockZ()).getType())) {
									if(event.getPlayer().getLocation().getY() - (event.getClickedBlock().getLocation().getBlockY() - i) > 1) {
										event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), event.getPlayer().getLocation().getX(), event.getPlayer().getLocation().getY() - (event.getClickedBlock().getLocation().getBlockY() - i), event.getPlayer().getLocation().getZ(), event.getPlayer().getLocation().getYaw(), event.getPlayer().getLocation().getPitch()));
									} else {
										event.getPlayer().sendMessage(ChatColor.RED + "You would end up inside a block");
									}
								}
									i = 0;
							}
						}
					}
				}
				// Finds the highest standing spot in the player's column. It scans down from 127
				// when the world's toString text contains "nether", otherwise from 256. It takes
				// the first y above the player's feet + 1 whose block below fails can_breath and
				// whose block above passes it. Example: ground topping out at y 80 with air above
				// lands the player at y 81.
				if (sign.getLine(1).equalsIgnoreCase("[Lift Top]")) {
					short i;
					if (event.getClickedBlock().getWorld().toString().contains("nether")) {
						i = 127;
					} else {
						i = 256;
					}
					for (; i > 0; i--) {
						if (!(can_breath(event.getClickedBlock().getWorld().getBlockAt(event.getPlayer().getLocation().getBlockX(), i - 1, event.getPlayer().getLocation().getBlockZ()).getType())) && i > (event.getPlayer().getLocation().getBlockY() + 1) && (can_breath(event.getClickedBlock().getWorld().getBlockAt(event.getPlayer().getLocation().getBlockX(), i + 1, event.getPlayer().getLocation().getBlockZ()).getType()))) {

							event.getPlayer().teleport(new Location(event.getPlayer().getWorld(), event.getPlayer().getLocation().getX(), i, event.getPlayer().getLocation().getZ(), event.getPlayer().getLocation().getYaw(), event.getPlayer().getLocation().getPitch()));
							// -1 marks success, so only a scan that ran out at 0 reports failure.
							i = -1;
						}
					}
					if (i == 0) {
						event.getPlayer().sendMessage("Could not find a good spot.");
					}
					// Returning here skips the warp sign check below.
					return;

				}
				if (sign.getLine(1).equalsIgnoreCase("[Warp]")) {
					player.getServer().dispatchCommand(event.getPlayer(), "warp " + sign.getLine(2).trim() + " " + sign.getLine(3).trim());
				} else if (sign.getLine(1).equalsIgnoreCase("[Realm]")) {
				}
			}
		}
	}

	/**
	 * Removes the lines whose first ':' separated field matches a name
	 * 
	 * @param nameToRemove Name of the entry to remove
	 * @param file Path of the file
	 */
	public Boolean removeLineFromFile(String nameToRemove, String file) {
		// Returns true when at least one line was dropped. Example: with name "home", the line
		// "home: 1,2,3" is removed while "homes: 4" stays.
		Boolean changed = false;
		try {

			File inFile = new File(file);
			// A missing file is created empty, so nothing matches and false is returned.
			if (!inFile.exists()) {
				inFile.createNewFile();
			}

			// Paths that exist but are not regular files, such as directories, are refused.
			if (!inFile.isFile()) {
				CheeseMod.println("Parameter is not an existing file", false);
				return false;
			}

			// Construct the new file that will later be renamed to the original filename.
			File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

			BufferedReader br = new BufferedReader(new FileReader(file));
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile));

			String line = null;

			while ((line = br.readLine()) != null) {
				// A line without ':' is compared whole. Both sides are trimmed, and the comparison
				// is case-sensitive.
				String[] elements = line.split(":");
				if (!elements[0].trim().equals(nameToRemove.trim())) {
					pw.println(line);
					pw.flush();
				} else {
					changed = true;
				}
			}
			pw.close();
			br.close();

			// The original file is deleted and the .tmp file is renamed in its place. If the
			// rename fails, the filtered lines stay in the .tmp file and only a message is
			// printed.
			if (!inFile.delete()) {
				CheeseMod.println("Could not delete file", false);
				return false;
			}

			if (!tempFile.renameTo(inFile))
				CheeseMod.println("Could not rename file", false);
		} catch (FileNotFoundException ex) {
			CheeseMod.println("Warp:" + ex.getMessage(), false);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return changed;
	}

	public static Boolean removeLineFromFile2(String lineToRemove, String file) {
		// Works like removeLineFromFile, but compares whole trimmed lines. "  abc " is removed by
		// "abc", while "abc:1" is not. Returns true if any line was dropped.
		Boolean changed = false;
		try {

			File inFile = new File(file);
			if (!inFile.exists()) {
				inFile.createNewFile();
			}

			if (!inFile.isFile()) {
				CheeseMod.println("Parameter is not an existing file", false);
				return false;
			}

			// Construct the new file that will later be renamed to the original filename.
			File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

			BufferedReader br = new BufferedReader(new FileReader(file));
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile));

			String line = null;

			while ((line = br.readLine()) != null) {
				if (!line.trim().equals(lineToRemove.trim())) {
					pw.println(line);
					pw.flush();
				} else {
					changed = true;
				}
			}
			pw.close();
			br.close();

			if (!inFile.delete()) {
				CheeseMod.println("Could not delete file2", false);
				return false;
			}

			if (!tempFile.renameTo(inFile))
				CheeseMod.println("Could not rename file2", false);
		} catch (FileNotFoundException e) {
			CheeseMod.println("Error?", false);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return changed;
	}

	/**
	 * Lists the blocks the lift signs treat as open space: air, signs, glass, torches, water and
	 * snow. Every other material counts as solid.
	 */
	public boolean can_breath(Material m) {
		if (m == Material.AIR || m == Material.SIGN || m == Material.SIGN_POST || m == Material.WALL_SIGN || m == Material.GLASS || m == Material.TORCH || m == Material.WATER || m == Material.SNOW || m == Material.REDSTONE_TORCH_ON || m == Material.REDSTONE_TORCH_OFF) {
			return true;
		}
		return false;
	}

	/**
	 * Sends chat to an HTTP chat bot and broadcasts its answer under chatbotName. A message
	 * starting with "<chatbotName>:" is always sent, with the prefix stripped and d=-1. Other type
	 * 0 chat, from players in a chat group below 2, is sent with d=-2 about 6% of the time,
	 * otherwise one time in five if it names the bot. Rarely (one in 800, or one in 50 when the
	 * bot is named) a "[random]" request with d=-1 is sent instead.
	 */
	public static void chatBot(String message, Player player, int type) {
		if (((CheeseMod.getProperty("chatbotURL").length() > 4) && (CheeseCommand.chatGroup.get(player.getName()) < 2)) || message.toLowerCase().startsWith(CheeseMod.getProperty("chatbotName").toLowerCase() + ":")) {
			message = message.trim();
			// The random draws in this condition pick the branch. This branch handles ordinary
			// chat, the else-if handles messages addressed to the bot, and the final else handles
			// the rare random line.
			if ((type != 1) && !message.toLowerCase().startsWith(CheeseMod.getProperty("chatbotName").toLowerCase() + ":") && ((rng.nextInt(800) != 1) && ((rng.nextInt(50) != 1) || !(message.toLowerCase().contains(CheeseMod.getProperty("chatbotName").toLowerCase()))))) {

				// Occasionally reply to ordinary chat (type 0)
				if ((type == 0) && (((rng.nextInt(100) > 93)) || ((rng.nextInt(5) == 1) && (message.toLowerCase().contains(CheeseMod.getProperty("chatbotName").toLowerCase()))))) {
					// Only the text and the player's name go into the query. '&' becomes %26 and
					// spaces become %20, and nothing else is escaped.
					message = message.trim().replace("&", "%26");
					try {
						URL url = new URL(CheeseMod.getProperty("chatbotURL") + "c=" + message.replace(" ", "%20") + "&n=" + player.getName() + "&d=-2");
						URLConnection connection = url.openConnection();
						connection.connect();
						BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String reply;
						try {
							reply = in.readLine();
						} finally {
							in.close();
						}
						// Only the first line of the reply is used, split at the first '|'.
						// "1|text" is shown as an action, "*<name> text"; any other prefix is
						// shown as "<name>: text"; a reply with no '|' is dropped. Example: "0|Hi"
						// is broadcast as "<name>: Hi". In this branch bbcode is applied only to
						// the text part.
						if (reply != null && reply.trim().length() > 0) {
							String[] parts = reply.split("\\|", 2);
							if (parts.length > 1) {
								if (parts[0].equalsIgnoreCase("1")) {
									CheeseCommand.publicMessage("*" + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ChatColor.WHITE + " " + parts[1], player);
								} else {
									CheeseCommand.publicMessage(" " + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ":" + ChatColor.WHITE + " " + CheeseMod.bbcode(parts[1]), player);
								}
							}
						}
					} catch (MalformedURLException e) {
						CheeseMod.println("Bad chatbot URL.", false);
					} catch (IOException e) {
						CheeseMod.println("Can't connect to chatbot.", false);
					}
				}
			}
			// Message addressed to the chatbot
			else if (message.toLowerCase().startsWith(CheeseMod.getProperty("chatbotName").toLowerCase() + ":")) {
				// The "name:" prefix is dropped before sending, and a message that is only the
				// prefix gets no request.
				if (message.length() > CheeseMod.getProperty("chatbotName").length() + 1) {
					// The prefix is cut off by length. Example: with chatbotName "Bot", "Bot:
					// hello there" sends "hello there". A message that is only the prefix sends
					// nothing.
					message = message.substring(CheeseMod.getProperty("chatbotName").length() + 1).trim().replace("&", "%26");
					try {
						URL url = new URL(CheeseMod.getProperty("chatbotURL") + "c=" + message.replace(" ", "%20") + "&n=" + player.getName() + "&d=-1");
						URLConnection connection = url.openConnection();
						connection.connect();
						BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String reply;
						try {
							reply = in.readLine();
						} finally {
							in.close();
						}
						// Here bbcode is applied to the whole reply before the '|' split, unlike
						// the unprompted branch above.
						reply = reply == null ? "" : CheeseMod.bbcode(reply.trim());
						if (reply.length() > 0) {
							String[] parts = reply.split("\\|", 2);
							if (parts.length > 1) {
								if (parts[0].equalsIgnoreCase("1")) {
									CheeseCommand.publicMessage("*" + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ChatColor.WHITE + " " + parts[1], player);
								} else {
									CheeseCommand.publicMessage(" " + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ":" + ChatColor.WHITE + " " + parts[1], player);
								}
							}
						}
					} catch (MalformedURLException e) {
						CheeseMod.println("Bad chatbot URL.", false);
					} catch (IOException e) {
						CheeseMod.println("Can't connect to chatbot.", false);
					}
				}
			} else {
				// Random message (type 0)
				if (type == 0) {
					try {
						// The random request sends "[random]" in place of player text.
						URL url = new URL(CheeseMod.getProperty("chatbotURL") + "c=[random]&n=" + player.getName() + "&d=-1");
						URLConnection connection = url.openConnection();
						connection.connect();
						BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String reply;
						try {
							reply = in.readLine();
						} finally {
							in.close();
						}
						reply = reply == null ? "" : CheeseMod.bbcode(reply.trim());
						if (reply.length() > 0) {
							String[] parts = reply.split("\\|", 2);
							if (parts.length > 1) {
								if (parts[0].equalsIgnoreCase("1")) {
									CheeseCommand.publicMessage("*" + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ChatColor.WHITE + " " + parts[1], player);
								} else {
									CheeseCommand.publicMessage(" " + ChatColor.GRAY + CheeseMod.getProperty("chatbotName") + ":" + ChatColor.WHITE + " " + parts[1], player);
								}
							}
						}
					} catch (MalformedURLException e) {
						CheeseMod.println("Bad chatbot URL.", false);
					} catch (IOException e) {
						CheeseMod.println("Can't connect to chatbot.", false);
					}
				}
			}
		}
	}

	/**
	 * Keeps value in filen exactly once, at the end: matching lines are removed first, then the
	 * value is appended. Example: a file holding "a" then "b" holds "b" then "a" after
	 * saveValue("a", ...).
	 */
	public static void saveValue(String value, String filen) {
		try {
			removeLineFromFile2(value, filen);
			// The second argument turns on append mode when the file already exists, so the lines
			// kept by removeLineFromFile2 stay in front of the new one.
			FileOutputStream out = new FileOutputStream(filen, (new File(filen).exists()));
			PrintStream printer = new PrintStream(out);
			printer.println(value);
			printer.close();
		} catch (FileNotFoundException e) {
			CheeseMod.println("Errooooor", false);
		}
	}

	public static double distance(Location from, Location to) {
		return Math.sqrt(Math.pow(from.getX() - to.getX(), 2) + Math.pow(from.getY() - to.getY(), 2) + Math.pow(from.getZ() - to.getZ(), 2));
	}
}
