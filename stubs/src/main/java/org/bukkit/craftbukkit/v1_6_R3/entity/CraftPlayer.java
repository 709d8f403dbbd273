// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.entity;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_6_R3.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.craftbukkit.v1_6_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// An online player: name, display and list names (kept on the EntityPlayer handle), inventories,
// game mode and flight, food and experience. Messages to it are printed as "[to <name>] <text>".
public class CraftPlayer extends CraftLivingEntity implements Player {
	private final CraftServer server;
	private final String name;
	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer(this);
	private final CraftInventory enderChest = new CraftInventory(this, InventoryType.ENDER_CHEST, 27);
	private final EntityEquipment equipment = new EntityEquipment() {
		public ItemStack getItemInHand() {
			return inventory.getItemInHand();
		}

		public void setItemInHand(ItemStack stack) {
			inventory.setItemInHand(stack);
		}
	};
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private int foodLevel = 20;
	private float saturation = 5;
	private float exhaustion;
	private int totalExperience;
	private int level;
	private float exp;
	private Location bedSpawn;
	private String texturePack;
	// What tests can read: every message sent to the player, and the inventory window last opened.
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	public String openInventoryName;

	public CraftPlayer(CraftServer server, String name, Location loc) {
		this.server = server;
		this.name = name;
		init(EntityType.PLAYER, loc);
		setCanPickupItems(true);
		setRemoveWhenFarAway(false);
	}

	@Override
	public EntityPlayer getHandle() {
		return (EntityPlayer) super.getHandle();
	}

	@Override
	protected EntityPlayer makeHandle() {
		EntityPlayer handle = new EntityPlayer(((CraftWorld) getWorld()).getHandle(), this);
		if (handle.displayName == null) {
			handle.displayName = name;
		}
		if (handle.listName == null) {
			handle.listName = name;
		}
		return handle;
	}

	public String getName() {
		return name;
	}

	@Override
	public CraftServer getServer() {
		return server;
	}

	public boolean isOnline() {
		for (Player p : server.getOnlinePlayers()) {
			if (p == this) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValid() {
		return super.isValid() && isOnline();
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + name + "}";
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	/**
	 * Op status lives only in this field in the stub; CraftBukkit reads and writes the server's op
	 * list instead.
	 */
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}

	public String getDisplayName() {
		return getHandle().displayName;
	}

	public void setDisplayName(String name) {
		getHandle().displayName = name == null ? this.name : name;
	}

	public String getPlayerListName() {
		return getHandle().listName;
	}

	// At most 16 characters and, unless empty, not used by another online player.
	public void setPlayerListName(String name) {
		if (name == null) {
			name = this.name;
		}
		if (name.length() > 16) {
			throw new IllegalArgumentException("Player list names can only be a maximum of 16 characters long");
		}
		for (Player p : server.getOnlinePlayers()) {
			if (p != this && !name.isEmpty() && name.equals(p.getPlayerListName())) {
				throw new IllegalArgumentException(name + " is already assigned as a player list name for someone");
			}
		}
		getHandle().listName = name;
	}

	/**
	 * Always the fixed loopback address and port, unlike CraftBukkit, which gives the address of
	 * the player's connection.
	 */
	public InetSocketAddress getAddress() {
		return new InetSocketAddress("127.0.0.1", 25565);
	}

	public void kickPlayer(String message) {
		server.kickPlayer(this, message);
	}

	public void chat(String message) {
		server.chat(this, message);
	}

	public boolean performCommand(String line) {
		return server.dispatchCommand(this, line);
	}

	// Writes the vanilla player file <container>/<main world>/players/<name>.dat.
	public void saveData() {
		getHandle().saveTo(new File(Bukkit.getWorldContainer(), Bukkit.getServer().getWorlds().get(0).getName() + "/players/" + name + ".dat"));
	}

	/**
	 * Does nothing here; in CraftBukkit it resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public String getTexturePack() {
		return texturePack;
	}

	public void setTexturePack(String url) {
		texturePack = url;
	}

	// Teleports fire PlayerTeleportEvent first (its destination may be changed or the move cancelled),
	// and PlayerChangedWorldEvent after a move to another world.
	@Override
	public boolean teleport(Location location) {
		return teleport(location, TeleportCause.PLUGIN);
	}

	public boolean teleport(Location location, TeleportCause cause) {
		if (location == null || isDead() || getPassenger() != null) {
			return false;
		}
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), cause);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || event.getTo() == null) {
			return false;
		}
		leaveVehicle();
		moveTo(event.getTo());
		return true;
	}

	private void moveTo(Location to) {
		World from = getWorld();
		setPosition(to);
		if (getWorld() != from) {
			Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
		}
	}

	// Players cannot be leashed.
	@Override
	public boolean setLeashHolder(org.bukkit.entity.Entity holder) {
		return false;
	}

	@Override
	protected boolean isInvulnerable() {
		return gameMode == GameMode.CREATIVE;
	}

	// PlayerDeathEvent with "<name> died"; inventory and armour are dropped (as the listeners leave the
	// drop list) and cleared, experience is lost, the death message goes to the console and all players.
	// The player stays dead in the world until respawn().
	@Override
	protected void die() {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack s : inventory.getContents()) {
			if (s != null && s.getType() != Material.AIR) {
				drops.add(s);
			}
		}
		for (ItemStack s : inventory.getArmorContents()) {
			if (s != null && s.getType() != Material.AIR) {
				drops.add(s);
			}
		}
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), name + " died");
		Bukkit.getPluginManager().callEvent(event);
		inventory.clear();
		inventory.setArmorContents(null);
		level = 0;
		exp = 0;
		totalExperience = 0;
		leaveVehicle();
		eject();
		drop(event.getDrops(), event.getDroppedExp());
		String message = event.getDeathMessage();
		if (message != null && !message.isEmpty()) {
			System.out.println(message);
			for (Player p : server.getOnlinePlayers()) {
				p.sendMessage(message);
			}
		}
	}

	// Not Bukkit API: what the client's respawn button does. Fires PlayerRespawnEvent (bed spawn if set,
	// else the main world's spawn), restores health, food and air, and moves the player there.
	public void respawn() {
		boolean bed = bedSpawn != null;
		Location spawn = bed ? bedSpawn.clone() : server.getWorlds().get(0).getSpawnLocation();
		PlayerRespawnEvent event = new PlayerRespawnEvent(this, spawn, bed);
		Bukkit.getPluginManager().callEvent(event);
		setMaxHealth(20);
		setHealth(20);
		foodLevel = 20;
		saturation = 5;
		exhaustion = 0;
		setFireTicks(0);
		setFallDistance(0);
		setRemainingAir(getMaximumAir());
		clearPotionEffects();
		getHandle().dead = false;
		moveTo(event.getRespawnLocation());
	}

	@Override
	public EntityEquipment getEquipment() {
		return equipment;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Inventory getEnderChest() {
		return enderChest;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/**
	 * Opens nothing and ignores both arguments: it only records the window name for tests and
	 * gives back an empty view, while CraftBukkit opens a crafting table window for the player.
	 */
	public InventoryView openWorkbench(Location location, boolean force) {
		openInventoryName = "container.crafting";
		return new InventoryView() {
		};
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	// Creative may fly; leaving creative stops flight.
	public void setGameMode(GameMode mode) {
		if (mode == null) {
			throw new IllegalArgumentException("Mode cannot be null");
		}
		if (mode == gameMode) {
			return;
		}
		// No PlayerGameModeChangeEvent is fired here, unlike CraftBukkit, where a listener can
		// cancel the change.
		gameMode = mode;
		allowFlight = mode == GameMode.CREATIVE;
		if (!allowFlight) {
			flying = false;
		}
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) {
			flying = false;
		}
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		flying = value;
	}

	public Location getBedSpawnLocation() {
		return bedSpawn == null ? null : bedSpawn.clone();
	}

	public void setBedSpawnLocation(Location location) {
		bedSpawn = location == null ? null : location.clone();
	}

	// Experience: points needed for the next level as in 1.6.
	private int expToLevel() {
		return level >= 30 ? 62 + (level - 30) * 7 : level >= 15 ? 17 + (level - 15) * 3 : 17;
	}

	public void giveExp(int amount) {
		totalExperience += amount;
		float points = exp * expToLevel() + amount;
		while (points >= expToLevel()) {
			points -= expToLevel();
			level++;
		}
		exp = Math.max(0, points / expToLevel());
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getTotalExperience() {
		return totalExperience;
	}

	public void setTotalExperience(int exp) {
		totalExperience = exp;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float value) {
		saturation = value;
	}

	public float getExhaustion() {
		return exhaustion;
	}

	public void setExhaustion(float value) {
		exhaustion = value;
	}
}
