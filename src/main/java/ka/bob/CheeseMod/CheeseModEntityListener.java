/*
 * Applies per-world gameplay rules to entity events: taming, block changes, explosions, targeting,
 * damage, portals, deaths and creature spawns. Each handler reads the settings of the world the
 * event happens in through CheeseMod.getCheeseWorld(worldName), then cancels the event, edits it
 * or adds to it. One shared Random drives every chance roll, and delayed effects are queued on the
 * Bukkit scheduler. The shared extra field is appended to each announcement, and the mount and
 * rider fields are written by the spawn handler. The static helper entityName builds the readable
 * mob names used in death and kill messages.
 */
package ka.bob.CheeseMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TravelAgent;
import org.bukkit.World.Environment;
import org.bukkit.WorldType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.ComplexLivingEntity;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Monster;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityTameEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;

public class CheeseModEntityListener implements Listener {
	/**
	 * Owning plugin, passed to the scheduler as the task owner for the delayed tasks in
	 * onEntityDamage, keepItems and onCreatureSpawn.
	 */
	private final CheeseMod plugin;
	/**
	 * A single generator shared by every handler. It is created in the constructor, so rolls made
	 * through it must wait until the listener has been constructed.
	 */
	private Random rng = null;

	public CheeseModEntityListener(final CheeseMod instance) {
		this.plugin = instance;
		rng = new Random();
	}

	/**
	 * Suffix added to the end of every death and kill announcement in onEntityDeath. That method
	 * sets it back to the empty string at the start of each player death.
	 */
	String extra = "";


	@EventHandler
	public void onEntityTame(EntityTameEvent event) {
		// A freshly tamed animal is marked so the server does not despawn it when no player is
		// near.
		event.getEntity().setRemoveWhenFarAway(false);
	}

	@EventHandler
	public void onEntityChangeBlock(EntityChangeBlockEvent event) {
		if (event.getEntity() instanceof Sheep) {
			// A sheep eating long grass is cancelled, so the grass block stays. The sheep still
			// gets its wool back because setSheared(false) runs anyway.
			if (event.getBlock().getType() == Material.LONG_GRASS) {
				event.setCancelled(true);
				((Sheep) event.getEntity()).setSheared(false);
			}
			// This heal roll runs on every block change a sheep causes, not just grass. There is a
			// 50% chance of +1 health, and only while health is below maximum. Example: a sheep at
			// 6 of 8 health goes to 7 on a true roll.
			if (rng.nextBoolean()
					&& ((Sheep) event.getEntity()).getHealth() < ((Sheep) event.getEntity())
							.getMaxHealth()) {
				((Sheep) event.getEntity()).setHealth(((Sheep) event.getEntity())
						.getHealth() + 1);
			}
		}
		else if (event.getEntity() instanceof Enderman) {
			// endermanBlocks holds numeric block type IDs. An enderman is stopped from picking up
			// or placing any block whose ID is in that world's list.
			if (CheeseMod.getCheeseWorld(
					event.getBlock().getLocation().getWorld().getName()).endermanBlocks.contains(event.getBlock()
					.getTypeId())) {
				event.setCancelled(true);
			}
		}
		else if (event.getEntity().getType() == EntityType.WITHER) {
			// Wither block changes are cancelled unless the world's witherGrief flag is set. The
			// same flag controls wither explosions in onEntityExplode.
			if (!CheeseMod.getCheeseWorld(
					event.getBlock().getLocation().getWorld().getName()).witherGrief) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onEntityExplode(EntityExplodeEvent event) {
		// Explosions with no source entity skip the per-entity rules and go straight to the sign
		// protection below.
		if (event.getEntity() != null) {
			if (event.getEntity() instanceof Creeper) {
				CheeseWorld cw = CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName());
				// A creeper explosion is blocked when the creeper carries "defused" metadata or
				// stands inside the spawn protection radius. The creeper is removed, a power-0
				// explosion plays at the spot and the event is cancelled.
				if (event.getEntity().hasMetadata("defused")
						|| CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getLocation().getBlockX(),
								-1, event.getLocation().getBlockZ(), cw.spawnRadius)) {
					event.getEntity().remove();
					event.getLocation().getWorld().createExplosion(event.getLocation(), 0.0f);
					event.setCancelled(true);
				}
				// Only reached when the explosion was not cancelled above and would break at least
				// one block.
				if (event.blockList().size() > 0
						&& event.isCancelled() == false) {
					// With creeperDamage off, the block list is emptied. The explosion still
					// happens, but it breaks nothing.
					if (cw.creeperDamage == false) {
						event.blockList().clear();
					} else {
						if (cw.griefLog) {
							// Builds the grief log line from the creeper's position and the number
							// of blocks it would destroy. Player names and positions are then
							// appended to it.
							String msg = "Creeper exploded at "
									+ CheeseMod.locShort(event.getEntity()
											.getLocation()) + " destroying "
									+ event.blockList().size()
									+ " blocks. Nearby players: ";
							@SuppressWarnings("rawtypes")
							List l = event.getEntity().getNearbyEntities(15, 15, 15);
							String div = "";
							for (Object e : l) {
								if (e instanceof Player) {
									msg += div + ((Player) e).getName() + " "
											+ CheeseMod
													.locShortest(((Player) e)
															.getLocation());
									// Entries after the first are joined with "|". Example: two
									// nearby players give "name1 pos1|name2 pos2" after the
									// "Nearby players: " prefix.
									div = "|";
								}
							}


							CheeseMod.logActivity("log_creeper", msg,
									true, true, 2);
						}
					}
				}
			} else if (event.getEntity() instanceof EnderDragon) {
				// Dragon explosions still go off, but break no blocks unless enderDragonDanger is
				// set for the world.
				if (!CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).enderDragonDanger) {
					event.blockList().clear();
				}
			} else if (event.getEntity() instanceof Wither
					|| event.getEntity() instanceof WitherSkull) {
				// A Wither and its skulls share the witherGrief flag. With the flag off they keep
				// their blast but break no blocks.
				if (!CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).witherGrief) {
					event.blockList().clear();
				}
			} else if (event.getEntity() instanceof Ghast
					|| (event.getEntity() instanceof Projectile
							&& ((Projectile) event.getEntity()).getShooter() != null && (((Projectile) event.getEntity()).getShooter() instanceof Ghast))) {
				// Covers the ghast itself and any projectile a ghast shot, such as its fireball.
				// The shooter is null-checked first, so projectiles with no shooter skip this
				// branch.
				if (!CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).ghastGrief) {
					event.blockList().clear();
				}
			} else if (event.getEntity().getType() == EntityType.MINECART_TNT) {
				// TNT minecarts get the spawn protection that creepers get, but nothing else.
				// There is no defused check and no block-damage flag for them.
				CheeseWorld cw = CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName());
				if (CheeseModBlockListener.protectRadius(cw.w.getSpawnLocation(), event.getLocation().getBlockX(), -1,
						event.getLocation().getBlockZ(), cw.spawnRadius)) {
					event.getEntity().remove();
					event.getLocation().getWorld().createExplosion(event.getLocation(), 0.0f);
					event.setCancelled(true);
				}

			}
		}
		// Runs for every explosion that is still allowed, whatever its source. A sign whose second
		// line (index 1) reads "[Safe]", in any case, keeps itself and the block directly above it
		// out of the explosion.
		if (!event.isCancelled()) {
			List<Block> bb = new ArrayList<Block>();
			for (Block b : event.blockList()) {
				if (b != null) {
					// Both standing signs and wall signs are checked. Casting the block state to
					// Sign relies on the type test just above.
					if ((b.getType() == Material.WALL_SIGN || b.getType() == Material.SIGN_POST)) {
						if (((Sign) b.getState()).getLine(1).equalsIgnoreCase("[Safe]")) {
							bb.add(b);
							// The block one step up in Y is kept as well, together with the sign.
							bb.add(b.getWorld().getBlockAt(new Location(b.getWorld(), b.getX(), b.getY() + 1, b.getZ())));
						}
					}
				}
			}
			// Removals are collected in bb first and applied here. Changing blockList() while the
			// loop above is still iterating over it would throw ConcurrentModificationException.
			for (Block b : bb) {
				event.blockList().remove(b);
			}
		}
	}

	@EventHandler
	public void onExplosionPrime(ExplosionPrimeEvent event) {


		// Sets the blast radius of a priming creeper. A defused creeper gets radius 0. Any other
		// creeper uses the world's creeperPower, doubled when the creeper is charged. Example:
		// creeperPower 3 gives 3, or 6 when charged.
		if (event.getEntity() instanceof Creeper) {
			if (event.getEntity().hasMetadata("defused")) {
				event.setRadius(0.0f);
			} else {
				CheeseWorld cw = CheeseMod.getCheeseWorld(
						event.getEntity().getWorld().getName());
				if (((Creeper) event.getEntity()).isPowered()) {
					event.setRadius(cw.creeperPower * 2);
				} else {
					event.setRadius(cw.creeperPower);
				}
			}
		}
	}
	
	/**
	 * Pulls e1 toward e2 at up to speed blocks per tick, then queues itself to run again 5 ticks
	 * later. It keeps repeating until either entity is no longer valid or the two are in different
	 * worlds. It uses CheeseCommand.plugin as the task owner.
	 */
	public static void follow(Entity e1, Entity e2, final double speed) {
		// Looks both entities up again by UUID in e1's current world. A handle held across
		// scheduler runs can go stale, and this picks up the live instance if one exists.
		for (Entity e : e1.getLocation().getWorld().getEntities()) {
			if (e.getUniqueId().equals(e1.getUniqueId())) {
				e1 = e;
			}
			else if (e.getUniqueId().equals(e2.getUniqueId())) {
				e2 = e;
			}
		}

		if (e1.isValid()
			&& e2.isValid()
			&& e1.getWorld().getUID().equals(e2.getWorld().getUID())) {

			Vector v = null;
			// When a non-living entity (for example a dropped item) follows a living one, it aims
			// at the target's eye height instead of its feet.
			if (e2 instanceof LivingEntity && !(e1 instanceof LivingEntity)) {
				v = new Vector(e2.getLocation().getX() - e1.getLocation().getX(),
						e2.getLocation().getY() + ((LivingEntity) e2).getEyeHeight()
							- e1.getLocation().getY(),
				e2.getLocation().getZ() - e1.getLocation().getZ());
			} else {
				v =
					new Vector(e2.getLocation().getX() - e1.getLocation().getX(),
						e2.getLocation().getY() - e1.getLocation().getY(),
						e2.getLocation().getZ() - e1.getLocation().getZ());
			}

			// The direction is normalised, then scaled to the smaller of speed and the distance,
			// so it does not overshoot. Example: 10 blocks apart with speed 0.5 gives a velocity
			// length of 0.5. At 0.3 blocks apart it gives 0.3.
			e1.setVelocity(v.clone().normalize().multiply(Math.min(speed, v.length())));

			final Entity fe1 = e1;
			final Entity fe2 = e2;
			
			// Each run queues the next one. The final effectively-copies exist because the
			// anonymous Runnable can only capture final locals.
			Bukkit.getServer().getScheduler().runTaskLater(CheeseCommand.plugin, new Runnable() {
				public void run() {
					follow(fe1, fe2, speed);
				}
			}, 5L);
		}
	}

	/**
	 * Decides whether a mob may pick a target. The checks run in order: defused creepers first,
	 * then the world-wide aggressiveMobs switch, then per-player exemptions that only apply to
	 * creepers, endermen and ghasts.
	 */
	@EventHandler
	public void onEntityTarget(EntityTargetEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(
				event.getEntity().getWorld().getName());

		// The branch is empty on purpose: a defused creeper skips every cancel below, including
		// the aggressiveMobs switch, so it always keeps its target.
		if (event.getEntityType() == EntityType.CREEPER
				&& event.getEntity().hasMetadata("defused")) {

		} else if (cw.aggressiveMobs == false) {
			// With aggressiveMobs off, every targeting event in that world is cancelled, whatever
			// the mob and whatever the target.
			event.setCancelled(true);
	
		} else {
			if (event.getEntity() instanceof Creeper
					|| event.getEntity() instanceof Enderman
					|| event.getEntity() instanceof Ghast) {
				if (event.getTarget() instanceof Player) {

					if (CheeseMod.isNoob(((Player) event.getTarget())
							.getName())) {
						// Players flagged by CheeseMod.isNoob are ignored by creepers and ghasts,
						// but endermen can still target them.
						if (!(event.getEntity() instanceof Enderman)) {
							event.setCancelled(true);
						}
					} else if (cw.creative
							&& event.getReason() != EntityTargetEvent.TargetReason.TARGET_ATTACKED_ENTITY
							&& !(event.getEntity() instanceof Enderman)) {
						// In creative worlds, creepers and ghasts may only target a player who
						// attacked them (TARGET_ATTACKED_ENTITY). Endermen are left out of this
						// rule.
						event.setCancelled(true);
					} else if (((Player) event.getTarget()).getInventory()
							.getHelmet() != null
							&& (((Player) event.getTarget()).getInventory()
									.getHelmet().getType() == Material.BEDROCK || ((Player) event
									.getTarget()).getInventory().getHelmet()
									.getType() == Material.OBSIDIAN)) {
						// A bedrock or obsidian helmet hides the player from all three mob types,
						// including endermen. onEntityDamage gives the same helmets full damage
						// immunity.
						event.setCancelled(true);
					} else {
						// If pet creeper then don't target
						if (event.getEntity() instanceof Creeper) {
							// A creeper carrying "tame" metadata never targets players. Its drops
							// are also cleared in onEntityDeath.
							if (event.getEntity().hasMetadata("tame")) {
								event.setCancelled(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adjusts or cancels damage. Order matters: metadata immunities come first, then living-entity
	 * rules (riding falls, the "cheese" launch, protected names), then player-only rules, which
	 * run only if nothing earlier cancelled the event. Paintings are handled last.
	 */
	@EventHandler
	public void onEntityDamage(final EntityDamageEvent event) {

		// An entity with "invincible" metadata takes no damage at all. "fire" metadata only blocks
		// the three fire and lava causes.
		if (event.getEntity().hasMetadata("invincible")) {
			event.setCancelled(true);
		} else if (event.getEntity().hasMetadata("fire")) {
			if (event.getCause() == DamageCause.FIRE_TICK
					|| event.getCause() == DamageCause.LAVA
					|| event.getCause() == DamageCause.FIRE) {
				event.setCancelled(true);
			}
		}

		if (event.getEntity() instanceof LivingEntity) {
			// Falls taken while riding a minecart or a boat do no damage to the rider.
			if (event.getCause() == DamageCause.FALL) {
				if (event.getEntity().getVehicle() instanceof Minecart) {
					event.setCancelled(true);
				} else if (event.getEntity().getVehicle() instanceof Boat) {
					event.setCancelled(true);
				}
			}

			// A "cheese"-tagged entity is immune to fire and lava, and its fire is put out. Any
			// other hit launches it into the air instead of hurting it normally.
			if (event.getEntity().hasMetadata("cheese")) {
				if (event.getCause() == DamageCause.LAVA
						|| event.getCause() == DamageCause.FIRE
						|| event.getCause() == DamageCause.FIRE_TICK) {

					event.getEntity().setFireTicks(0);
					event.setCancelled(true);
				} else {
					// The new velocity keeps the current one, adds 6 to 6.4 upward and adds less
					// than ±0.005 sideways. Example: standing still, it ends up about (0.002, 6.2,
					// -0.003).
					Vector nV = new Vector();
					nV.setX(event.getEntity().getVelocity().getX()
							+ rng.nextFloat() * 0.01 - 0.005);
					nV.setY(event.getEntity().getVelocity().getY()
							+ 6 + rng.nextDouble() * 0.4);
					nV.setZ(event.getEntity().getVelocity().getZ()
							+ rng.nextFloat() * 0.01 - 0.005);
					final Vector nV2 = nV;
					final Entity e = event.getEntity();
					// The velocity is applied one tick later, after the server has finished
					// processing this hit, so the launch is not replaced during the event. nV2 and
					// e are final copies for the Runnable.
					Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
						public void run() {
							e.setVelocity(nV2);
						}
					}, 1L);

					// Sets the hit's damage to -1 instead of cancelling the event.
					event.setDamage(-1.0);
				}
			}
			// Name protection for mobs. A custom name in square brackets, such as "[abc]", means
			// only player abc may hurt it, or a tamed pet owned by abc. The name match ignores
			// case. Staff bypass this.
			if (event instanceof EntityDamageByEntityEvent) {
				EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) event;
				Entity attacker = damager.getDamager();
				String name = null;
				if (attacker != null) {
					if (attacker instanceof Player) {
						name = ((Player) attacker).getName();
					} else {
						// Damage from a tamed pet counts as coming from its owner. Damage from
						// untamed mobs and other non-player entities leaves name null, so
						// protection is not applied to them.
						if (attacker instanceof Tameable) {
							if (((Tameable) attacker).isTamed()) {
								name = ((Tameable) attacker)
										.getOwner().getName();
							}
						}
					} 
					
					if (name != null) {					
						if (((LivingEntity) event.getEntity()).getCustomName() != null) {
							if (((LivingEntity) event.getEntity()).getCustomName()
									.startsWith("[")
									&& ((LivingEntity) event.getEntity())
											.getCustomName().endsWith("]")) {
								if (!((LivingEntity) event.getEntity()).getCustomName()
										.equalsIgnoreCase("[" + name + "]")) {
									// Only players are told why the hit failed. A blocked pet hit
									// is cancelled without any message.
									if (!CheeseMod.isStaff(name)) {
										if (attacker instanceof Player) {
											((Player) attacker)
													.sendMessage(ChatColor.RED
															+ "This is a protected mob, please don't kill it.");
										}
										event.setCancelled(true);
									}
								}
							}
						}
					}
				}
			}
		}
		// Player rules only run if nothing above cancelled the event. A later step can still
		// cancel it, so checks further down re-test isCancelled.
		if (event.getEntity() instanceof Player) {
			if (!event.isCancelled()) {
				CheeseWorld cw = CheeseMod.getCheeseWorld(
						event.getEntity().getWorld().getName());
				// In an invincible world the event is cancelled here, but the helmet and other
				// steps below still run and may change its damage.
				if (cw.invincible == true) {
					event.setCancelled(true);
				}
				// Helmet effects: bedrock or obsidian blocks all damage and fire. A sponge blocks
				// fire and lava, and turns any other damage into -1.
				if (((Player) event.getEntity()).getInventory().getHelmet() != null) {
					if (((Player) event.getEntity()).getInventory().getHelmet()
							.getType() == Material.BEDROCK
							|| ((Player) event.getEntity()).getInventory()
									.getHelmet().getType() == Material.OBSIDIAN) {
						event.getEntity().setFireTicks(0);
						event.setCancelled(true);
					} else if (((Player) event.getEntity()).getInventory()
							.getHelmet().getType() == Material.SPONGE) {
						if (event.getCause() == DamageCause.LAVA
								|| event.getCause() == DamageCause.FIRE
								|| event.getCause() == DamageCause.FIRE_TICK) {

							event.getEntity().setFireTicks(0);
							event.setCancelled(true);
						} else {
							event.setDamage(-1.0);
						}
					}
				}

				// A living passenger riding on a player cannot hurt that player. The check
				// compares entity IDs of the attacker and the passenger.
				if (event.getEntity().getPassenger() instanceof LivingEntity) {
					Entity attacker = null;
					if (event instanceof EntityDamageByEntityEvent) {
						EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) event;
						attacker = damager.getDamager();
					}
					if (attacker != null) {
						if (attacker.getEntityId() == event
								.getEntity().getPassenger().getEntityId()) {
							event.setCancelled(true);
						}
					}
				}

				// Fall damage is reduced by extraFall, never going below zero. Example: 5 damage
				// with extraFall 3 gives 2. With extraFall 8 it gives 0.
				if (event.getCause() == DamageCause.FALL) {
					if (event.getDamage() > 0) {
						if (cw.extraFall > 0) {
							event.setDamage(Math.max(event.getDamage()
									- cw.extraFall, 0));
						}
					}
				} else if (event.getCause() == DamageCause.ENTITY_ATTACK
						|| event.getCause() == DamageCause.THORNS) {
					// PvP rules apply to melee and thorns hits from another player. Hitting
					// yourself is allowed. Attacks are blocked when the attacker is a noob or a
					// guest, and in the world named "kaplunk" (any case) every such hit is
					// blocked.
					if (event instanceof EntityDamageByEntityEvent) {
						EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) event;
						if (damager != null) {
							Entity attacker = damager.getDamager();
							if (attacker instanceof Player) {

								if (!((Player) attacker).getName()
										.equals(((Player) event.getEntity())
												.getName())) {

									if (CheeseMod.isNoob(((Player) damager
											.getDamager()).getName())) {
										event.setCancelled(true);
									} else if (CheeseMod
											.isGuest(((Player) damager
													.getDamager())
													.getName())) {
										event.setCancelled(true);
									} else if (event.getEntity().getWorld()
											.getName()
											.equalsIgnoreCase("kaplunk")) {
										event.setCancelled(true);
									}
								}
							}

						} else {
							CheeseMod.println(
									"Error: For some reason, damager is null for "
											+ event.getEntity().getType()
													.getName() + ".",
									false);
						}
					}
				}
				if (!event.isCancelled()) {
					// hardToDie turns a lethal hit into one that leaves 1 health. Example: 6
					// health and 10 damage becomes 5 damage. At 1 health nothing changes, so the
					// hit can still kill.
					if (cw.hardToDie) {

						if (event.getDamage() >= ((LivingEntity) event.getEntity())
								.getHealth()
								&& ((LivingEntity) event.getEntity()).getHealth() > 1) {
							event.setDamage(((LivingEntity) event.getEntity())
									.getHealth() - 1);
						}
					}
					// Caps a single hit at maxDamage, but only when the setting is above zero.
					// This runs after the hardToDie step. Example: maxDamage 8 turns 12 damage
					// into 8.
					if (cw.maxDamage > 0) {
						if (event.getDamage() > CheeseMod.getCheeseWorld(
								event.getEntity().getWorld().getName()).maxDamage) {
							event.setDamage(CheeseMod.getCheeseWorld(
									event.getEntity().getWorld().getName()).maxDamage);
						}
					}
					// Void damage: voidSafety 1 cancels it. With voidSafety 2, a lethal hit sets
					// the player's last damage to 50000, gives 20 ticks of no-damage time and
					// teleports them to the world spawn. The event itself is not cancelled.
					if (event.getCause() == DamageCause.VOID) {
						if (cw.voidSafety == 1) {
							event.setCancelled(true);
						} else if (cw.voidSafety == 2) {
							if (event.getDamage() >= ((LivingEntity) event
									.getEntity()).getHealth()) {
								((Player) event.getEntity())
										.setLastDamage(50000.0);
								((Player) event.getEntity())
										.setNoDamageTicks(20);
								event.getEntity().teleport(cw.w
										.getSpawnLocation());
							}
						}
					}
				}
			}
		} else if (event.getEntity() instanceof Painting) {
			// Lightning does not break paintings.
			if (event.getCause() == DamageCause.LIGHTNING) {
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Gives a player back a list of items once they are online and alive. While the player is
	 * offline, it tries again later, up to 500 attempts. It returns true only on the attempt that
	 * added the items. An attempt that only queues a retry returns false.
	 */
	public boolean keepItems(final String name, final List<ItemStack> inv, int count) {
		System.out.println(count);
		// count is the attempt number. Delays grow by one tick per attempt, up to 40. Example:
		// attempt 0 waits 1 tick, attempt 39 waits 40, and every later attempt also waits 40.
		if (count < 500) {
			Player p = Bukkit.getServer().getPlayer(name);
			if (p != null) {
				// If the player is online but dead, the items are dropped and false is returned,
				// with no retry.
				if (p.getHealth() > 0 && !p.isDead()) {
					System.out.println("!");
					for (ItemStack i : inv) {
						Bukkit.getServer().getPlayer(name).getInventory().addItem(i);
					}
					return true;
				} else {
					return false;
				}
			} else {
				Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
					public void run() {
						keepItems(name, inv, count + 1);
					}
				}, Math.min(count + 1, 40));
			}
		}
		return false;
	}
	
	/**
	 * Redirects portal travel for non-player entities between a world and its partner world, named
	 * by adding "_nether" or "_the_end" to it. In worlds where the nether setting is off, portal
	 * use is cancelled.
	 */
	@EventHandler
	public void onEntityPortal(EntityPortalEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(
				event.getFrom().getWorld().getName());

		// Handling needs the nether flag. An entity leaving the End must also already have a
		// destination. Every other case falls to the cancel at the bottom.
		if (cw.nether == true
				&& (event.getFrom().getWorld().getEnvironment() != Environment.THE_END || event.getTo() != null)) {
			// A missing destination is replaced by the origin and the event is cancelled. The code
			// below then runs with that origin as getTo().
			if (event.getTo() == null) {
				event.setTo(event.getFrom());
				event.setCancelled(true);
			}
			if (event.getFrom().getWorld().getEnvironment() != Environment.THE_END
					&& event.getTo().getWorld().getEnvironment() != Environment.THE_END) {
				TravelAgent ta = event.getPortalTravelAgent();

				CheeseWorld cw2 = null;
				Location l;


			

				// A world whose name contains "_nether" maps to the same name without it. The
				// partner CheeseWorld is created by name when none is registered yet.
				if (cw.w.getName().contains("_nether")) {
					cw2 = (CheeseMod.getCheeseWorld(cw.w.getName().replace(
							"_nether", "")));
					if (cw2 == null) {
						cw2 = new CheeseWorld(cw.w.getName().replace(
							"_nether", ""));
					}
					ta.setSearchRadius(80);
					// Going out of the nether multiplies X and Z by 8 and keeps Y. Example: (100,
					// 64, -50) in the nether becomes (800, 64, -400) in the overworld.
					l = new Location(cw2.w, event.getFrom()
							.getX() * 8, event.getFrom().getY(), event.getFrom()
							.getZ() * 8);
				} else {
					cw2 = (CheeseMod.getCheeseWorld(cw.w.getName()
							+ "_nether"));
					if (cw2 == null) {
						cw2 = new CheeseWorld(cw.w.getName()
								+ "_nether");
					}
							ta.setSearchRadius(24);
					// Going into the nether divides X and Z by 8. Example: (800, 64, -400) becomes
					// (100, 64, -50). The portal search radius is 24 here and 80 for the other
					// direction.
					l = new Location(cw2.w, event.getFrom()
							.getX() / 8, event.getFrom().getY(), event.getFrom()
							.getZ() / 8);
				}
				// Asks the travel agent to find a portal near l, or build one there, before the
				// agent is put back on the event.
				ta.findOrCreate(l);

				event.setPortalTravelAgent(ta);

				// An existing destination keeps its coordinates but is moved into the partner
				// world. Only when there was no destination is the scaled point l used.
				if (event.getTo() != null) {
					event.setTo(new Location(cw2.w, event.getTo()
							.getX(), event.getTo().getY(), event.getTo()
							.getZ()));
				} else {
					event.setTo(l);
				}
			} else {
				TravelAgent ta = event.getPortalTravelAgent();

				CheeseWorld cw2 = null;
				Location l;
				// End travel always lands at the partner world's spawn. A portal is found or
				// created only when heading into the End.
				if (cw.w.getName().contains("_the_end")) {
					cw2 = (CheeseMod.getCheeseWorld(cw.w.getName().replace(
							"_the_end", "")));
					if (cw2 == null) {
						cw2 = new CheeseWorld(cw.w.getName().replace(
								"_the_end", ""));
					}
					l = cw2.w.getSpawnLocation();
				} else {
					cw2 = (CheeseMod.getCheeseWorld(cw.w.getName()
							+ "_the_end"));
					if (cw2 == null) {
						cw2 = new CheeseWorld(cw.w.getName()
								+ "_the_end");
					}
					l = cw2.w.getSpawnLocation();
					ta.findOrCreate(l);
				}

				event.setPortalTravelAgent(ta);

				if (event.getTo() != null) {
					event.setTo(cw2.w.getSpawnLocation()
							);
				} else {
					event.setTo(l);
				}
			}

		} else {
			event.setCancelled(true);
		}
		// If the destination is in a world whose name ends with "_the_end", the travel agent is
		// turned off, so no portal search happens there.
		if (event.getTo() != null && event.getTo().getWorld().getName().endsWith("_the_end")) {
			event.useTravelAgent(false);
		}

	}
	
	/**
	 * Player deaths get a custom broadcast chosen by the last damage cause, and may drop a head.
	 * Other deaths may announce who killed the mob. The world's drop changes are applied
	 * afterwards.
	 */
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(
				event.getEntity().getWorld().getName());

		// The default death message is cleared. The cast holds because the server fires
		// PlayerDeathEvent for player deaths.
		if (event.getEntity() instanceof Player) {
			((PlayerDeathEvent)event).setDeathMessage("");
			Player player = (Player) event.getEntity();
			extra = "";
			// Records one death under a key made from "deaths_" and the world name, for example
			// "deaths_world".
			CheeseMod.playerActivity(player, player.getName(), 1, "deaths_" + player.getWorld().getName(), "1");
			
			if (event.getEntity().getLastDamageCause() != null) {
				// playerHead is a chance per thousand. Example: playerHead 25 drops the named head
				// on 2.5% of deaths, that is, when nextInt(1000) is between 0 and 24.
				if (cw.playerHead > 0) {
					if (rng.nextInt(1000) < cw.playerHead) {
						ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
				        SkullMeta m = (SkullMeta) head.getItemMeta();
				        m.setOwner(((Player) event.getEntity()).getName());
				        head.setItemMeta(m);
				        
						event.getDrops().add(head);

					}
				}
			
				if(player.getLastDamageCause() != null){
					System.out.println(player.getName() + " died at "
							+ CheeseMod.locShort(player.getLocation()));
					if (player.getLastDamageCause().getCause() == DamageCause.DROWNING) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " drowned." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.FALL) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " fell to death." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.VOID) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " fell off the world." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.SUFFOCATION) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " suffocated." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.LAVA) {
						CheeseCommand
								.publicMessage(
										player.getDisplayName()
												+ ChatColor.YELLOW
												+ " got too friendly with lava."
												+ extra, (byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.BLOCK_EXPLOSION) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " died in an explosion." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.SUICIDE) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " suicided." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.STARVATION) {
						CheeseCommand
								.publicMessage(
										player.getDisplayName()
												+ ChatColor.YELLOW
												+ " starved to death." + extra,
										(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.LIGHTNING) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was struck down by lightning." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.FIRE
							|| player.getLastDamageCause().getCause() == DamageCause.FIRE_TICK) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " burnt to death." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.ENTITY_EXPLOSION) {
						// This branch needs the last damage event to be an
						// EntityDamageByEntityEvent. Any other subtype would make this cast throw
						// ClassCastException.
						EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) player
								.getLastDamageCause();
						Entity attacker = damager.getDamager();

						// Picks the article by the name's first letter: a leading space is added
						// so startsWith(" A") tests that letter. Only uppercase vowels count.
						// Example: "Enderman" gives "an Enderman" and "Creeper" gives "a Creeper".
						String name = " " + entityName(attacker);
						if (name.startsWith(" A") || name.startsWith(" E")
								|| name.startsWith(" I") || name.startsWith(" O")
								|| name.startsWith(" U")) {
							name = "an" + name;
						} else {
							name = "a" + name;
						}

						// Creepers, ghasts, TNT minecarts and ender crystals get their own
						// wording. Any other explosion source just "exploded".
						if (attacker instanceof Creeper) {
							CheeseCommand.publicMessage(
									player.getDisplayName() + ChatColor.YELLOW
											+ " was hugged by " + name + "."
											+ extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof Ghast
								|| attacker instanceof ExplosiveMinecart) {
							CheeseCommand.publicMessage(
									player.getDisplayName() + ChatColor.YELLOW
											+ " was exploded by " + name + "."
											+ extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof EnderCrystal) {
							CheeseCommand.publicMessage(
									player.getDisplayName()
											+ ChatColor.YELLOW
											+ " got too reckless with an Ender Crystal."
											+ extra, (byte) 1, cw, true, null);
						} else {
							CheeseCommand.publicMessage(
									player.getDisplayName() + ChatColor.YELLOW
											+ " exploded." + extra, (byte) 1,
									cw, true, null);
						}
					} else if (player.getLastDamageCause().getCause() == DamageCause.POISON) {
						CheeseCommand.publicMessage(
								player.getDisplayName()
										+ ChatColor.YELLOW
										+ " succumbed to poison." + extra,
								(byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.MAGIC) {
						// Magic deaths are credited to whoever shot the projectile, such as a
						// thrown potion. Magic damage that did not come from an entity is reported
						// as a bad choice of potion.
						Entity attacker = null;
						if (player.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
							EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) player
									.getLastDamageCause();
							if (damager.getDamager() instanceof Projectile) {
								attacker = ((Projectile) damager.getDamager())
										.getShooter();
							}
							if (attacker != null) {
								String name = " " + entityName(attacker);
								if (name.startsWith(" A") || name.startsWith(" E")
										|| name.startsWith(" I") || name.startsWith(" O")
										|| name.startsWith(" U")) {
									name = "an" + name;
								} else {
									name = "a" + name;
								}
								if (attacker instanceof Player) {
									CheeseCommand.publicMessage(player.getDisplayName()
											+ ChatColor.YELLOW
											+ " was magicked to death by "
											+ ((Player) attacker).getDisplayName()
											+ "." + extra, (byte) 1, cw, true, null);
								} else {
									CheeseCommand.publicMessage(player.getDisplayName()
											+ ChatColor.YELLOW
											+ " was magicked to death by " + name
											+ "." + extra, (byte) 1, cw, true, null);
								}
							} else {
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was magicked to death." + extra,
										(byte) 1, cw, true, null);
							}
						} else {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " has poor choice in potions." + extra,
									(byte) 1, cw, true, null);
						}
					} else if (player.getLastDamageCause().getCause() == DamageCause.ENTITY_ATTACK
							|| player.getLastDamageCause().getCause() == DamageCause.PROJECTILE
							|| player.getLastDamageCause().getCause() == DamageCause.FALLING_BLOCK
							|| player.getLastDamageCause().getCause() == DamageCause.THORNS) {
						EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) player
								.getLastDamageCause();
						Entity attacker = null;
	
						// For projectiles, the shooter is credited. When there is no shooter, the
						// projectile itself is. That is the only way the Arrow branch further down
						// can be reached.
						if (damager.getDamager() instanceof Projectile) {
							attacker = ((Projectile) damager.getDamager())
									.getShooter();
						}
    
						if (attacker == null) {
							attacker = damager.getDamager();
						}
	
						String name = " " + entityName(attacker);
						if (name.startsWith(" A") || name.startsWith(" E")
								|| name.startsWith(" I") || name.startsWith(" O")
								|| name.startsWith(" U")) {
							name = "an" + name;
						} else {
							name = "a" + name;
						}
	
						if (attacker instanceof Player) {
							// A player killed by their own hit or projectile is reported as a
							// suicide.
							if (((Player) attacker).getName().equals(player.getName())) {
								CheeseCommand.publicMessage(
										player.getDisplayName() + ChatColor.YELLOW
												+ " suicided." + extra, (byte) 1,
										cw, true, null);
							} else if (damager.getDamager() instanceof Arrow) {
								CheeseCommand.publicMessage(
										player.getDisplayName() + ChatColor.YELLOW
												+ " was shot to death by "
												+ ((Player) attacker)
														.getDisplayName() + "."
												+ extra, (byte) 1, cw, true, null);
							} else if (((Player) attacker).getItemInHand() != null
									&& ((Player) attacker).getItemInHand()
											.getTypeId() != 0) {
								// Items use the same first-letter rule as names, but only add the
								// "n" after the fixed " with a". Example: " Iron Sword" becomes "
								// with an Iron Sword".
								String it = " "
										+ CheeseItems
												.fancyItemName(((Player) attacker)
														.getItemInHand());
								if (it.startsWith(" A") || it.startsWith(" E")
										|| it.startsWith(" I") || it.startsWith(" O")
										|| it.startsWith(" U")) {
									it = "n" + it;
								}
	
								CheeseCommand.publicMessage(
										player.getDisplayName() + ChatColor.YELLOW
												+ " was murdered by "
												+ ((Player) attacker)
														.getDisplayName()
												+ ChatColor.YELLOW + " with a"
												+ it + "." + extra, (byte) 1, cw,
										true, null);
							} else {
	
								CheeseCommand.publicMessage(
										player.getDisplayName() + ChatColor.YELLOW
												+ " was murdered by "
												+ ((Player) attacker)
														.getDisplayName() + "."
												+ extra, (byte) 1, cw, true, null);
							}
						} else if (attacker instanceof Giant) {
							CheeseCommand.publicMessage(
									player.getDisplayName() + ChatColor.YELLOW
											+ " was squashed by " + name + "."
											+ extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof PigZombie) {
							// A pig zombie holding the gold sword it normally spawns with is
							// "sworded". Any other held item is named in the message.
							if (((PigZombie) attacker).getEquipment()
									.getItemInHand() != null
									&& ((PigZombie) attacker).getEquipment()
											.getItemInHand().getTypeId() != 0) {
								if (((PigZombie) attacker).getEquipment()
										.getItemInHand().getType() == Material.GOLD_SWORD) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was sworded by "
											+ name
											+ "."
											+ extra, (byte) 1, cw, true, null);
								} else {
									String it = " "
											+ CheeseItems.fancyItemName(((PigZombie) attacker)
													.getEquipment().getItemInHand());
									if (it.startsWith(" A") || it.startsWith(" E")
											|| it.startsWith(" I") || it.startsWith(" O")
											|| it.startsWith(" U")) {
										it = "n" + it;
									}
	
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was killed by "
											+ name
											+ " with a"
											+ it
											+ "."
											+ extra, (byte) 1, cw, true, null);
								}
							} else {
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was killed by " + name + "." + extra,
										(byte) 1, cw, true, null);
							}
						} else if (attacker instanceof Skeleton && ((Skeleton) attacker)
								.getSkeletonType() == Skeleton.SkeletonType.WITHER) {
							// Wither skeletons are tested before plain skeletons, because the
							// general Skeleton branch below would also match them.
							if (((Skeleton) attacker).getEquipment()
									.getItemInHand() != null
									&& ((Skeleton) attacker).getEquipment()
											.getItemInHand().getTypeId() != 0) {
								if (((Skeleton) attacker).getEquipment()
										.getItemInHand().getType() == Material.STONE_SWORD) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was sworded by "
											+ name
											+ "."
											+ extra, (byte) 1, cw, true, null);
								} else {
									String it = " "
											+ CheeseItems.fancyItemName(((Skeleton) attacker)
													.getEquipment().getItemInHand());
									if (it.startsWith(" A") || it.startsWith(" E")
											|| it.startsWith(" I") || it.startsWith(" O")
											|| it.startsWith(" U")) {
										it = "n" + it;
									}
	
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was killed by "
											+ name
											+ " with a"
											+ it
											+ "."
											+ extra, (byte) 1, cw, true, null);
								}
							} else {
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was killed by " + name + "." + extra,
										(byte) 1, cw, true, null);
							}
						} else if (attacker instanceof Skeleton) {
							// A skeleton holding a bow "arrowed" the player. An empty hand falls
							// back to the plain "killed by" message.
							if (((Skeleton) attacker).getEquipment()
									.getItemInHand() != null
									&& ((Skeleton) attacker).getEquipment()
											.getItemInHand().getTypeId() != 0) {
								if (((Skeleton) attacker).getEquipment()
										.getItemInHand().getType() == Material.BOW) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW + " was arrowed by "
											+ name + "." + extra, (byte) 1, cw,
											true, null);
								} else {
									String it = " "
											+ CheeseItems.fancyItemName(((Skeleton) attacker)
													.getEquipment().getItemInHand());
									if (it.startsWith(" A") || it.startsWith(" E")
											|| it.startsWith(" I") || it.startsWith(" O")
											|| it.startsWith(" U")) {
										it = "n" + it;
									}
	
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was killed by "
											+ name
											+ " with a"
											+ it + "." + extra, (byte) 1, cw, true,
											null);
								}
							} else {
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was killed by " + name + "." + extra,
										(byte) 1, cw, true, null);
							}
						} else if (attacker instanceof Zombie) {
							// Zombies holding an item name it. Bare-handed zombies get the brains
							// message. PigZombie is matched earlier, so this branch only sees
							// other zombies.
							if (((Zombie) attacker).getEquipment().getItemInHand() != null
									&& ((Zombie) attacker).getEquipment()
											.getItemInHand().getTypeId() != 0) {
								String it = " "
										+ CheeseItems.fancyItemName(((Zombie) attacker).getEquipment()
												.getItemInHand());
								if (it.startsWith(" A") || it.startsWith(" E")
										|| it.startsWith(" I") || it.startsWith(" O")
										|| it.startsWith(" U")) {
									it = "n" + it;
								}
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " was eaten by "
										+ name + " with a" + it + "." + extra,
										(byte) 1, cw, true, null);
							} else {
								CheeseCommand.publicMessage(player.getDisplayName()
										+ ChatColor.YELLOW
										+ " had their brains eaten by " + name + "."
										+ extra, (byte) 1, cw, true, null);
							}
						} else if (attacker instanceof Wolf) {
							// Tamed wolves are named after their owner. Babies get "puppy", or
							// "Awwwwww!" when untamed.
							if (((Wolf) attacker).isTamed()) {
								if (((Wolf) attacker).isAdult()) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was eaten by "
											+ ((Wolf) attacker).getOwner()
													.getName() + "'s wolf." + extra,
											(byte) 1, cw, true, null);
								} else {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was eaten by "
											+ ((Wolf) attacker).getOwner()
													.getName()
											+ "'s puppy. So cute!" + extra, (byte) 1,
											cw, true, null);
								}
							} else {
								if (((Wolf) attacker).isAdult()) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW + " was eaten by "
											+ name + "." + extra, (byte) 1, cw, true,
											null);
								} else {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW + " was eaten by "
											+ name + ". Awwwwww!" + extra, (byte) 1,
											cw, true, null);
								}
							}
						} else if (attacker instanceof Ocelot) {
							if (((Ocelot) attacker).isTamed()) {
								if (((Ocelot) attacker).isAdult()) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was eaten by "
											+ ((Ocelot) attacker).getOwner()
													.getName() + "'s ocelot." + extra,
											(byte) 1, cw, true, null);
								} else {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW
											+ " was eaten by "
											+ ((Ocelot) attacker).getOwner()
													.getName()
											+ "'s kitten. So cute!" + extra,
											(byte) 1, cw, true, null);
								}
							} else {
								if (((Ocelot) attacker).isAdult()) {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW + " was eaten by "
											+ name + "." + extra, (byte) 1, cw, true,
											null);
								} else {
									CheeseCommand.publicMessage(player
											.getDisplayName()
											+ ChatColor.YELLOW + " was eaten by "
											+ name + ". Awwwwww!" + extra, (byte) 1,
											cw, true, null);
								}
							}
						} else if (attacker instanceof Spider) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was eaten by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Slime
								&& !(attacker instanceof MagmaCube)) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was absorbed by " + name + "" + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Creeper) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was hugged by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Ghast) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was killed by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Enderman) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was eaten by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Silverfish) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was eaten by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Blaze) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was fried by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof MagmaCube) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was engulfed by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof EnderDragon) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was pwnd by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof IronGolem) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was bludgeoned by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Bat) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was vanquished by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Witch) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was vaporised by " + name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Wither
								|| attacker instanceof WitherSkull) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was withered." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Monster) {
							// Catch-all for hostile mobs with no wording of their own. It sits
							// after every specific monster branch, so it only gets what they left.
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was killed by a mob." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Pig) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was pwnd by " + name + "!" + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Sheep) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " became Sheep food!" + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Squid) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " died in a Squid attack." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof MushroomCow) {
							// MushroomCow is tested before Cow, so mooshrooms are named as such
							// rather than being handled by the Cow branch.
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " is being digested by "
									+ name + "." + extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof Cow) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " is being digested by "
									+ name + "." + extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof Chicken) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was pecked to death by "
									+ name + "." + extra,
									(byte) 1, cw, true, null);
						} else if (attacker instanceof Villager) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was murdered by " + name
									+ "." + extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof Snowman) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was murdered by " + name
									+ "." + extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof Arrow) {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW + " was arrowed to death."
									+ extra, (byte) 1, cw, true, null);
						} else if (attacker instanceof FallingBlock) {
							// Turns the falling block's material into title case, one word per
							// part. Example: DRAGON_EGG gives " Dragon Egg", which reads "squished
							// by a falling Dragon Egg".
							String it = "";
	
							for (String st : ((FallingBlock) attacker)
									.getMaterial().toString().replace("_", " ")
									.toLowerCase().split(" ")) {
								it += " " + st.substring(0, 1).toUpperCase()
										+ st.substring(1).toLowerCase();
							}
	
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " was squished by a falling" + it + "."
									+ extra, (byte) 1, cw, true, null);
						} else {
							CheeseCommand.publicMessage(player.getDisplayName()
									+ ChatColor.YELLOW
									+ " died." + extra, (byte) 1, cw, true, null);
						}
					} else if (player.getLastDamageCause().getCause() == DamageCause.CONTACT) {
						CheeseCommand.publicMessage(player.getDisplayName()
								+ ChatColor.YELLOW
								+ " hugged a cactus." + extra, (byte) 1, cw, true, null);
					} else if (player.getLastDamageCause().getCause() == DamageCause.MELTING) {
						CheeseCommand.publicMessage(player.getDisplayName()
								+ ChatColor.YELLOW
								+ " melted." + extra, (byte) 1, cw, true, null);
					} else {
	
						CheeseCommand.publicMessage(player.getDisplayName()
								+ ChatColor.YELLOW
								+ " died." + extra, (byte) 1, cw, true, null);
					}
				}
			}
		} else {

			// Non-player deaths are announced when mobDeathMessage is on. In survival worlds,
			// tamed pets are announced even when it is off.
			if ((event.getEntity() instanceof LivingEntity || !(event
					.getEntity() instanceof ComplexLivingEntity)) && (cw.mobDeathMessage ||
							(cw.survival && event.getEntity() instanceof Tameable && ((Tameable)event.getEntity()).isTamed() )))  {

				if (event.getEntity().getLastDamageCause() != null) {
					if (event.getEntity().getLastDamageCause().getCause() == DamageCause.ENTITY_ATTACK
							|| event.getEntity().getLastDamageCause().getCause() == DamageCause.PROJECTILE
							|| event.getEntity().getLastDamageCause().getCause() == DamageCause.THORNS) {
						EntityDamageByEntityEvent damager = (EntityDamageByEntityEvent) event
								.getEntity().getLastDamageCause();
						Entity attacker = null;

						// Here the article letter is joined after a fixed "A" or "a". Example: "
						// Enderman" becomes "n Enderman", which prints as "An Enderman" or "killed
						// an Enderman".
						String name = " " + entityName(event.getEntity());
						if (name.startsWith(" A") || name.startsWith(" E")
								|| name.startsWith(" I") || name.startsWith(" O")
								|| name.startsWith(" U")) {
							name = "n" + name;
						}

						if (damager.getDamager() instanceof Projectile) {
							attacker = ((Projectile) damager.getDamager())
									.getShooter();
						}
						if (attacker == null) {
							attacker = damager.getDamager();
						}

						// A tamed victim's name gains " owned by" plus the owner's name, coloured
						// by CheeseMod.playerColor.
						if (event.getEntity() instanceof Tameable && ((Tameable)event.getEntity()).isTamed()) {
							name = name + " owned by " +
								CheeseMod.playerColor(((Tameable)event.getEntity()).getOwner().getName()) + ((Tameable)event.getEntity()).getOwner().getName();
						}

						// Kills are credited to players (by arrow, held item or bare hand) and to
						// tamed wolves and ocelots. Kills by any other attacker are not announced.
						if (attacker instanceof Player) {
							if (damager.getDamager() instanceof Arrow) {
								CheeseCommand.publicMessage(ChatColor.YELLOW
										+ "A" + name + ChatColor.YELLOW
										+ " was shot to death by "
										+ ((Player) attacker).getDisplayName()
										+ "." + extra, (byte) 2, cw, true, null);
							} else if (((Player) attacker).getItemInHand() != null
									&& ((Player) attacker).getItemInHand()
											.getType() != Material.AIR) {
								String it = " "
										+ CheeseItems
												.fancyItemName(((Player) attacker)
														.getItemInHand());



								if (it.startsWith(" A") || it.startsWith(" E")
										|| it.startsWith(" I") || it.startsWith(" O")
										|| it.startsWith(" U")) {
									it = "n" + it;
								}

								CheeseCommand.publicMessage(((Player) attacker)
										.getDisplayName()
										+ ChatColor.YELLOW
										+ " killed a"
										+ name
										+ ChatColor.YELLOW
										+ " with a"
										+ it
										+ "."
										+ extra, (byte) 2, cw, true, null);
							} else {

								CheeseCommand.publicMessage(((Player) attacker)
										.getDisplayName()
										+ ChatColor.YELLOW
										+ " killed a"
										+ name
										+ ChatColor.YELLOW
										+ "."
										+ extra, (byte) 2, cw, true, null);
							}
						} else if (attacker instanceof Wolf) {
							// Kills by wolves and ocelots are announced only when the animal is
							// tamed, with the owner's display name, or an offline owner's name.
							if (((Wolf) attacker).isTamed()) {

								CheeseCommand.publicMessage((((Wolf) attacker).getOwner() instanceof Player ? ((Player) (((Wolf) attacker)
										.getOwner())).getDisplayName() : ((Wolf) attacker).getOwner().getName())
										+ "'s"
										+ ChatColor.YELLOW
										+ " wolf killed a"
										+ name
										+ "."
										+ extra, (byte) 2, cw, true, null);
							}
						} else if (attacker instanceof Ocelot) {
							if (((Ocelot) attacker).isTamed()) {

								CheeseCommand.publicMessage((((Ocelot) attacker).getOwner() instanceof Player ? ((Player) (((Ocelot) attacker)
										.getOwner())).getDisplayName() : ((Ocelot) attacker).getOwner().getName())
										+ "'s"
										+ ChatColor.YELLOW
										+ " cat killed a"
										+ name
										+ "."
										+ extra, (byte) 2, cw, true, null);
							}
						}
					}
				}
			}
			
			// With mobDropChanges on, extra drops are added to some mob types' normal drops.
			// Creepers are the exception: tame or defused ones lose all their drops.
			if (cw.mobDropChanges == true) {
				if (event.getEntityType() == EntityType.ZOMBIE) {
					// Only one of these filler drops can happen, since each is tried only when the
					// one before fails. Approximate chances: sand 33.3%, brown mushroom 6.7%, red
					// mushroom 5.5%, gravel 6.8%, clay 9.5%.
					if (rng.nextInt(3) < 1) {
						event.getDrops().add(
								new ItemStack(Material.SAND, rng.nextInt(2) + 1));
					} else if (rng.nextInt(10) < 1) {
						event.getDrops().add(
								new ItemStack(Material.BROWN_MUSHROOM, rng
										.nextInt(2) + 1));
					} else if (rng.nextInt(11) < 1) {
						event.getDrops().add(
								new ItemStack(Material.RED_MUSHROOM, rng
										.nextInt(2) + 1));
					} else if (rng.nextInt(8) < 1) {
						event.getDrops().add(new ItemStack(Material.GRAVEL, 1));
					} else if (rng.nextInt(5) < 1) {
						event.getDrops().add(new ItemStack(Material.CLAY, 1));
					}

					// Each chainmail piece is rolled on its own: boots and helmet 1 in 125,
					// leggings 1 in 175, chestplate 1 in 225.
					if (rng.nextInt(125) < 1) {
						event.getDrops().add(
								new ItemStack(Material.CHAINMAIL_BOOTS, 1));
					}
					if (rng.nextInt(125) < 1) {
						event.getDrops().add(
								new ItemStack(Material.CHAINMAIL_HELMET, 1));
					}
					if (rng.nextInt(175) < 1) {
						event.getDrops().add(
								new ItemStack(Material.CHAINMAIL_LEGGINGS, 1));
					}
					if (rng.nextInt(225) < 1) {
						event.getDrops().add(
								new ItemStack(Material.CHAINMAIL_CHESTPLATE, 1));
					}

				} else if (event.getEntityType() == EntityType.PIG_ZOMBIE) {
					// A 1-in-5 gate comes first. Inside it: quartz 1 in 20 (1% overall), then
					// netherrack on a coin flip, added only when there are fewer than 2 drops,
					// then soul sand with 2 in 3, otherwise glowstone dust.
					if (rng.nextInt(5) == 0) {
						if (rng.nextInt(20) == 0) {
							event.getDrops()
									.add(new ItemStack(Material.QUARTZ, 1));
						} else if (rng.nextInt(2) == 0) {
							if (event.getDrops().size() < 2) {
								event.getDrops().add(
										new ItemStack(Material.NETHERRACK, 1));
							}
						} else if (rng.nextInt(3) != 0) {
							event.getDrops()
									.add(new ItemStack(Material.SOUL_SAND, 1));
						} else {
							event.getDrops().add(
									new ItemStack(Material.GLOWSTONE_DUST, 1));
						}
					}
				} else if (event.getEntityType() == EntityType.SPIDER
						|| event.getEntityType() == EntityType.CAVE_SPIDER) {
					if (rng.nextInt(25) == 0) {
						event.getDrops().add(new ItemStack(Material.WEB, 1));
					}
				} else if (event.getEntityType() == EntityType.GIANT) {
					// A giant always gives at least 10 experience and 2 to 63 arrows. Every later
					// item is an independent roll.
					if (event.getDroppedExp() < 10) {
						event.setDroppedExp(10);
					}
					event.getDrops().add(
							new ItemStack(Material.ARROW, 2 + rng.nextInt(62)));
					if (rng.nextInt(3) == 0) {
						event.getDrops().add(
								new ItemStack(Material.COOKIE, 1 + rng
										.nextInt(5)));
					}
					if (rng.nextInt(10) == 0) {
						event.getDrops().add(
								new ItemStack(Material.BONE, 5 + rng.nextInt(10)));
					}
					if (rng.nextInt(20) == 0) {
						event.getDrops().add(
								new ItemStack(Material.WOOL, 5 + rng
										.nextInt(15)));
					}
					if (rng.nextInt(25) == 0) {
						event.getDrops().add(
								new ItemStack(Material.IRON_INGOT, 1 + rng
										.nextInt(10)));
					}
					if (rng.nextInt(25) == 0) {
						event.getDrops().add(
								new ItemStack(Material.MELON, 1 + rng
										.nextInt(4)));
					}
					if (rng.nextInt(50) == 0) {
						event.getDrops().add(
								new ItemStack(Material.GOLD_INGOT, 1 + rng
										.nextInt(9)));
					}
					// nextInt(1) is always 0, so an emerald drop is always exactly one.
					if (rng.nextInt(50) == 0) {
						event.getDrops().add(
								new ItemStack(Material.EMERALD, 1 + rng
										.nextInt(1)));
					}
					if (rng.nextInt(199) == 0) {
						event.getDrops().add(
								new ItemStack(Material.SADDLE, 1));
					}
				} else if (event.getEntityType() == EntityType.BAT) {
					// A bat that gave no experience gets 1, unless it died from CUSTOM damage or
					// has no recorded cause.
					if (event.getDroppedExp() < 1 && event.getEntity().getLastDamageCause() != null 
							&& event.getEntity().getLastDamageCause().getCause() != DamageCause.CUSTOM) {
						event.setDroppedExp(1);
					}
				} else if (event.getEntityType() == EntityType.SILVERFISH) {
					if (rng.nextInt(5) < 1) {
						event.getDrops().add(new ItemStack(Material.SAND, 1));
					}
				} else if (event.getEntityType() == EntityType.MAGMA_CUBE) {
					if (rng.nextInt(400) == 0) {
						event.getDrops().add(new ItemStack(Material.OBSIDIAN, 1));
					}
				} else if (event.getEntityType() == EntityType.CREEPER) {
					if (event.getEntity().hasMetadata("tame") || event.getEntity().hasMetadata("defused")) {
						event.getDrops().clear();
					}
				}
			}
		}
	}

	/**
	 * Applies spawn rules. The baby roll for animals comes first. Then each entity type is checked
	 * against its world flag, which mostly blocks NATURAL spawns only. Creepers may instead be
	 * replaced by other mobs. Types with no branch are logged.
	 */
	@EventHandler
	public void onCreatureSpawn(CreatureSpawnEvent event) {
		CheeseWorld cw = CheeseMod.getCheeseWorld(
				event.getLocation().getWorld().getName());
		if (event.getSpawnReason() == SpawnReason.NATURAL 
				|| event.getSpawnReason() == SpawnReason.SPAWNER) {
			if (event.getEntity() instanceof Animals) {
				// nextInt(99) gives 0 to 98, and "<= 1" lets 0 and 1 through, so about 2.02% of
				// natural or spawner animals start as babies.
				if (rng.nextInt(99) <= 1) {
					((Animals) event.getEntity()).setBaby();
				}
			}
		}

		// A disabled creeper only cancels natural spawns. The replacement rolls below still run
		// even if that cancel happened.
		if (event.getEntityType() == EntityType.CREEPER) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnCreeper) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}

			// A quarter of natural creeper spawns are replaced. Giants need a 1-in-50 roll, a
			// position at or above sea level (or a flat world) and spawnGiant, which makes about
			// 0.5% of natural creepers.
			if (rng.nextInt(4) == 0) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {

					if (rng.nextInt(50) == 0
							&& (event.getEntity().getLocation().getBlockY() >= event
									.getLocation().getWorld().getSeaLevel()
									|| event.getLocation().getWorld()
											.getWorldType() == WorldType.FLAT)
							&& CheeseMod.getCheeseWorld(
									event.getLocation().getWorld().getName()).spawnGiant) {
						event.getEntity()
								.getWorld()
								.spawnEntity(event.getLocation(),
										EntityType.GIANT);
						event.setCancelled(true);
					} else {
						// If no giant spawned, 1 in 5 of these spawns try a mounted skeleton (2 in
						// 3 of that branch). The other 4 in 5 become a pig zombie group if
						// spawnPigZombie is set.
						if (rng.nextInt(5) == 0) {
							if (rng.nextInt(3) != 0) {
								if (CheeseMod
										.getCheeseWorld(
												event.getLocation().getWorld()
														.getName())
										.spawnPigSkel) {

									if (event.getLocation().getY() >= event
											.getLocation().getWorld()
											.getSeaLevel()
											|| event.getLocation().getWorld()
													.getWorldType() == WorldType.FLAT) {
										// The mount is a cow 1 time in 4, otherwise a pig. It may
										// despawn when no player is near, and it carries a
										// skeleton holding a bow.
										if (rng.nextInt(4) == 0) {
											mount = event
													.getEntity()
													.getWorld()
													.spawnEntity(
															event.getLocation(),
															EntityType.COW);
										} else {
											mount = event
													.getEntity()
													.getWorld()
													.spawnEntity(
															event.getLocation(),
															EntityType.PIG);
										}
										((LivingEntity) (mount))
												.setRemoveWhenFarAway(true);

										// The mount and rider fields keep the most recent pair and
										// are replaced each time this runs.
										rider = event
												.getEntity()
												.getWorld()
												.spawnEntity(
														event.getLocation(),
														EntityType.SKELETON);
										((LivingEntity) rider)
												.getEquipment()
												.setItemInHand(
														new ItemStack(
																Material.BOW, 1));
										mount.setPassenger(rider);
										event.setCancelled(true);
									}
								}
							}
						} else {
							if (CheeseMod
									.getCheeseWorld(
											event.getLocation().getWorld()
													.getName()).spawnPigZombie) {
								Entity temp = event
										.getEntity()
										.getWorld()
										.spawnEntity(event.getLocation(),
												EntityType.PIG_ZOMBIE);
								((PigZombie) temp).getEquipment()
										.setItemInHand(
												new ItemStack(
														Material.GOLD_SWORD, 1));

								// Every pig zombie in the group holds a gold sword. nextInt(100)
								// == 5 makes each one a baby with a 1% chance.
								if (rng.nextInt(100) == 5) {
									((PigZombie) temp).setBaby(true);
								}

								// 0 to 3 extra pig zombies join the first, so a group has 1 to 4
								// members.
								int random = rng.nextInt(4);
								for (short i = 0; i < random; i++) {
									temp = event
											.getEntity()
											.getWorld()
											.spawnEntity(event.getLocation(),
													EntityType.PIG_ZOMBIE);
									((PigZombie) temp)
											.getEquipment()
											.setItemInHand(
													new ItemStack(
															Material.GOLD_SWORD, 1));
									if (rng.nextInt(100) == 5) {
										((PigZombie) temp).setBaby(true);
									}
								}
								event.setCancelled(true);
							}
						}
					}
				}
			}
			// creeperDoom is a delay in ticks. A creeper whose spawn went through explodes at
			// power 3 after that delay and is removed, unless it has already died.
			if (event.isCancelled() == false) {
				if (cw.creeperDoom > 0) {
					final Entity e = event.getEntity();
					Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() {
						public void run() {
							if (e.isDead())
								return;
							e.getWorld().createExplosion(e.getLocation(), 3);
							e.remove();
						}
					}, cw.creeperDoom);
				}
			}
		} else if (event.getEntityType() == EntityType.PIG_ZOMBIE) {
			if (event.getSpawnReason() == SpawnReason.NATURAL) {
				if (!CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).spawnPigZombie) {
					event.setCancelled(true);
				}

				// In worlds whose name contains "_nether" and which have mobSpawnChanges, 1 in 20
				// natural pig zombies become a skeleton holding a gold sword.
				if (event.getLocation().getWorld().getName()
						.contains("_nether") && cw.mobSpawnChanges == true) {
					if (rng.nextInt(20) == 0) {
						Entity temp = event
								.getEntity()
								.getWorld()
								.spawnEntity(event.getLocation(),
										EntityType.SKELETON);
						((LivingEntity) temp).getEquipment().setItemInHand(
								new ItemStack(Material.GOLD_SWORD, 1));

						event.setCancelled(true);
					}
				}
			}
		} else if (event.getEntityType() == EntityType.CHICKEN) {
			if (event.getSpawnReason() == SpawnReason.NATURAL) {
				if (CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).spawnChicken == false) {
					event.setCancelled(true);
				} else if (rng.nextInt(25) == 0
						&& event.getLocation().getBlock().getBiome() == Biome.PLAINS) {
					event
							.getEntity()
							.getWorld()
							.spawnEntity(event.getLocation(),
									EntityType.COW);
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.COW) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnCow) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		}
		else if (event.getEntityType() == EntityType.MUSHROOM_COW) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnMooshroom) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		}
		
		else if (event.getEntityType() == EntityType.HORSE) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnHorse) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		}
		else if (event.getEntityType() == EntityType.GHAST) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnGhast) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.GIANT) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnGiant) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.PIG) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnPig) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SHEEP) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSheep) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SKELETON) {
			boolean spawnWitherSkeleton = CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnWitherSkeleton;
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSkeleton) {
				// Disabled skeletons also block JOCKEY spawns. The wither skeleton rule below is
				// separate and only blocks natural wither-type skeletons.
				if (event.getSpawnReason() == SpawnReason.NATURAL || event.getSpawnReason() == SpawnReason.JOCKEY) {
					event.setCancelled(true);
				}
			}
			if (!spawnWitherSkeleton && event.getSpawnReason() == SpawnReason.NATURAL
					&& ((Skeleton) event.getEntity()).getSkeletonType() == Skeleton.SkeletonType.WITHER) {
				event.setCancelled(true);
			}
	
		} else if (event.getEntityType() == EntityType.SLIME) {
			if (event.getSpawnReason() == SpawnReason.NATURAL) {
				// With slimeDark on, natural slimes are blocked where the light level is above 7.
				// spawnSlime is only checked when that first test passes.
				if (CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).slimeDark == true
						&& event.getLocation().getBlock().getLightLevel() > 7) {
					event.setCancelled(true);
				} else if (!CheeseMod.getCheeseWorld(
						event.getLocation().getWorld().getName()).spawnSlime) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SPIDER) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSpider) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SQUID) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSquid) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.WOLF) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnWolf) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.ZOMBIE) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnZombie) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.ENDERMAN) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnEnderman) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SILVERFISH) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSilverfish) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.CAVE_SPIDER) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnCaveSpider) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.MAGMA_CUBE) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnMagmaCube) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.BLAZE) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnBlaze) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.OCELOT) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnOcelot) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.IRON_GOLEM) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnIronGolem) {
				// A disabled iron golem also blocks golems that players build and golems spawned
				// to defend villages.
				if (event.getSpawnReason() == SpawnReason.NATURAL || event.getSpawnReason() == SpawnReason.BUILD_IRONGOLEM
						|| event.getSpawnReason() == SpawnReason.VILLAGE_DEFENSE) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.SNOWMAN) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnSnowGolem) {
				if (event.getSpawnReason() == SpawnReason.NATURAL || event.getSpawnReason() == SpawnReason.BUILD_SNOWMAN) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.BAT) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnBat) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.WITCH) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnWitch) {
				if (event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.WITHER) {
			if (!CheeseMod.getCheeseWorld(
					event.getLocation().getWorld().getName()).spawnWither) {
				if (event.getSpawnReason() == SpawnReason.BUILD_WITHER || event.getSpawnReason() == SpawnReason.NATURAL) {
					event.setCancelled(true);
				}
			}
		} else if (event.getEntityType() == EntityType.VILLAGER) {
			// No spawn check for villagers.
		} else if (event.getEntityType() == EntityType.ENDER_DRAGON) {
			// No spawn check for ender dragons.
		} else {
			// Any entity type without a branch is logged on every spawn and is never cancelled
			// here.
			CheeseMod.println(ChatColor.RED
					+ "Uh oh! Missing spawn check code for: "
					+ event.getEntityType(), true);
		}
	}
	
	/**
	 * Written by onCreatureSpawn when it builds a mounted skeleton. The listener holds them as
	 * instance state.
	 */
	Entity mount = null;
	Entity rider = null;
	
	/**
	 * Builds the readable mob name used in announcements. Checks run in order and later ones
	 * override earlier ones. Then the "Baby", "Charged" and custom-name parts are added.
	 */
	public static String entityName(Entity e) {
		// The base name comes from toString(): the first "Craft" is removed and everything from
		// the first "{" on is dropped. Example: a value such as "CraftCow" gives "Cow".
		String name = e.toString().replaceFirst("Craft", "").split("\\{")[0];
		
		if (e instanceof Skeleton) {
			if (((Skeleton)e).getSkeletonType() == Skeleton.SkeletonType.WITHER) {
				name = "Wither Skeleton";
			}
		}
		
		// Zombie naming is settled by three checks in a row. Example: a baby villager zombie is
		// "Baby Zombie", then "Zombie Villager", and ends as "Baby Zombie Villager".
		if (e.getType() == EntityType.ZOMBIE) {
			if (((Zombie) e).isBaby()) {
				name = "Baby Zombie";
			}
		}
		// Horses always start from "Horse", whatever toString gave, and each non-horse variant
		// replaces it. The Ageable step below can still add "Baby ".
		if (e.getType() == EntityType.HORSE) {
			name =  "Horse";
			if (((Horse) e).getVariant() == Horse.Variant.DONKEY) {
				name = "Donkey";
			}
			if (((Horse) e).getVariant() == Horse.Variant.MULE) {
				name = "Mule";
			}
			if (((Horse) e).getVariant() == Horse.Variant.SKELETON_HORSE) {
				name = "Skeleton Horse";
			}
			if (((Horse) e).getVariant() == Horse.Variant.UNDEAD_HORSE) {
				name = "Undead Horse";
			}
		}
		if (e.getType() == EntityType.PIG_ZOMBIE) {
			if (((PigZombie) e).isBaby()) {
				name = "Baby Pig Zombie";
			} else {
				name = "Pig Zombie";
			}


		}
		if (e.getType() == EntityType.ZOMBIE) {
			if (((Zombie) e).isVillager()) {
				name = "Zombie Villager";
			}
		} 
		if (e.getType() == EntityType.ZOMBIE) {
			if (((Zombie) e).isBaby()) {
				if (((Zombie) e).isVillager()) {
					name = "Baby Zombie Villager";
				}
			}
		}
		// Tamed cat types get a colour word plus "Cat" or "Kitten". Wild ocelots skip this and go
		// to the Ageable branch, where a young one becomes "Baby Ocelot".
		if (e instanceof Ocelot 
				&& ((Ocelot) e).getCatType() != Ocelot.Type.WILD_OCELOT) {

			if (((Ocelot) e).getCatType() == Ocelot.Type.BLACK_CAT) {
				name = "Black ";
			} else if (((Ocelot) e).getCatType() == Ocelot.Type.RED_CAT) {
				name = "Tabby ";
			} else if (((Ocelot) e).getCatType() == Ocelot.Type.SIAMESE_CAT) {
				name = "Siamese ";
			}


			if (((Ocelot) e).isAdult()) {
				name += "Cat";
			} else {
				name += "Kitten";
			}

		} else if (e instanceof Ageable) {
			if (!((Ageable) e).isAdult()) {
				name = "Baby " + name;
			}
		}
		if (e.getType() == EntityType.IRON_GOLEM) {
			name = "Iron Golem";
		}
		if (e.getType() == EntityType.SNOWMAN) {
			name = "Snow Golem";
		}
		if (e.getType() == EntityType.ENDER_DRAGON) {
			name = "Ender Dragon";
		}
		if (e.getType() == EntityType.CAVE_SPIDER) {
			name = "Cave Spider";
		}
		if (e.getType() == EntityType.MAGMA_CUBE) {
			name = "Magma Cube";
		}
		if (e.getType() == EntityType.MUSHROOM_COW) {
			name = "Mooshroom";
		}
		if (e.getType() == EntityType.MINECART_TNT) {
			name = "TNT Minecart";
		}
		// A charged creeper gets "Charged " in front of whatever name it has at this point.
		if (e.getType() == EntityType.CREEPER) {
			if (((Creeper) e).isPowered()) {
				name = "Charged " + name;
			}
		}
		// A skeleton riding a spider becomes "Spider Jockey", even when it is a wither skeleton.
		// The spider carrying it is named "Spider Jockey Spider".
		if (e.getType() == EntityType.SKELETON) {
			if (e.getVehicle() != null) {
				if (e.getVehicle().getType() == EntityType.SPIDER) {
					name = "Spider Jockey";
				}
			}
		}
		if (e.getType() == EntityType.SPIDER) {
			if (e.getPassenger() != null) {
				if (e.getPassenger().getType() == EntityType.SKELETON) {
					name = "Spider Jockey Spider";
				}
			}
		}
		// Slime size 1 is "Tiny", above 12 is "Giant", and 5 to 12 is "Large". Sizes 2 to 4 keep
		// the base name. Example: size 8 gives "Large Slime". Magma cubes use the same size bands.
		if (e.getType() == EntityType.SLIME) {
			if (((Slime)e).getSize() == 1) {
				name = "Tiny Slime";
			}
			if (((Slime)e).getSize() > 12) {
				name = "Giant Slime";
			} else if (((Slime)e).getSize() > 4) {
				name = "Large Slime";
			}
		}
		if (e.getType() == EntityType.MAGMA_CUBE) {
			if (((MagmaCube)e).getSize() == 1) {
				name = "Tiny Magma Cube";
			}
			if (((MagmaCube)e).getSize() > 12) {
				name = "Giant Magma Cube";
			} else if (((MagmaCube)e).getSize() > 4) {
				name = "Large Magma Cube";
			}
		}
		// A custom name is added last, as " named <name>". Example: "Cow named Bessie".
		if (e instanceof LivingEntity) {
			if (((LivingEntity)e).getCustomName() != null) {
				name += " named " + ((LivingEntity)e).getCustomName();
			}
		}
		
		
		return name;
	}

}
