/*
 * Implements a command, run by a player or a command block, that applies one action named by the
 * first argument to the entities in a box around the caller. command() strips trailing "#" flags,
 * finds the caller's location and world settings, and passes rank and world gates. It then turns
 * the second argument into horizontal and vertical ranges and either acts on the caller alone
 * (wheeself, boomself, lightningself) or collects nearby entities and runs a long if/else chain on
 * each one. Most branches filter entities by player, name and pet rules through isTame and
 * isOwner, and count hits in amount, which drives the closing summary. Lightning and explosion
 * branches schedule their strikes through the Bukkit scheduler.
 */
package ka.bob.CheeseMod.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;
import ka.bob.CheeseMod.CheeseWorld;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_6_R3.entity.CraftEntity;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.ComplexLivingEntity;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Wolf;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Holds only static members, so callers use command(), isTame() and isOwner() without an instance.
 */
public class CheeseCommMobs {
	/**
	 * Shared random source for the randomized velocities in whee2 and itemwhee2, the upward spread
	 * in whee, and random sheep colors.
	 */
	static Random rng = new Random();

	/**
	 * Constructing an instance only replaces the shared static Random; the plugin argument is not
	 * used.
	 */
	public CheeseCommMobs(CheeseMod instance) {
		rng = new Random();
	}

	/**
	 * Returns false only for the no-argument or help case; every other path, including refusals
	 * and silent no-ops, returns true.
	 */
	public static boolean command(CommandSender sender, String[] args) {
		ArrayList<String> flags = new ArrayList<String>();
		// Keeps a reference to the array as typed, flags included, for echoing in the summary.
		// When no flag was stripped it is the same array as args, so the later rewrite of args[1]
		// to invalid_range shows up there too.
		String[] arg = args;
		// trailing "#..." arguments are flags and are stripped from args
		while(args.length > 0 && args[(args.length-1)].startsWith("#")) {
			// Flags are lowercased so the contains checks below match in any case; several flags
			// may be given, and each one peeled off shortens args by one.
			flags.add(args[(args.length - 1)].toLowerCase());
			String[] tempArgs = new String[(args.length - 1)];
			for(int i = 0; i < tempArgs.length; i++) { tempArgs[i] = args[i]; }
			args = tempArgs;
		}
		boolean players = false, named = false, tamed = false;
		// Privileged flags from a sender without the rank are ignored silently rather than
		// refused; #tamed needs no rank.
		if (flags.contains("#players") && CheeseMod.rankPriv(sender, "admin")) { players = true; }
		if (flags.contains("#named") && CheeseMod.rankPriv(sender, "mod")) { named = true; }
		if (flags.contains("#tamed")) { tamed = true; }
		
		if (sender instanceof Player || sender instanceof BlockCommandSender) {
			Location loc;
			// A command block acts from its own block position; a player acts from their feet.
			if (sender instanceof Player) { loc = ((Player) sender).getLocation(); } else { loc = ((BlockCommandSender) sender).getBlock().getLocation(); }
			// Starting at -1 marks the run as one that prints no summary, since the check at the
			// end skips printing when amount is -1.
			int amount = 0; if (args.length > 0 && args[0].toLowerCase().contains("self")) { amount = -1; }
			// Per-world settings give the survival flag for the world check, the cmdMobs switch,
			// and the world used to spawn a probe entity for command blocks.
			CheeseWorld cw = CheeseMod.getCheeseWorld(loc.getWorld().getName());
			
			if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
				help(args);
				// The server then prints the usage of /mobs from plugin.yml.
				return false;
			} else if (!CheeseMod.isNoob(sender.getName()) && CheeseCommand.worldCheck(!cw.survival, "mobs", sender) && CheeseCommand.argCheck(args.length > 0, "mobs", sender) && !(sender instanceof Player && CheeseMod.isGuest((Player) sender, "/mobs"))) {
				// When this world switch is off, the command does nothing and sends no message.
				if (cw.cmdMobs) {
					
					// size
					int s = 20, sx, sz; if (args[0].equalsIgnoreCase("boomself")) { s = 3; } else if (s < 1) { s = 1; } sx = s; sz = s;
					// The size argument takes three forms, each number clamped to 0..75: "n" sets
					// all three axes, "a-b" sets horizontal a and vertical b (for example "10-5"
					// gives sx=sz=10, s=5), and "a-b-c" sets x, y and z separately.
					if (args.length >= 2) {
						if (!args[1].contains("-")) {
							s = Math.max(Math.min(CheeseMod.stringShort(args[1]), 75), 0); sx = s; sz = s;
						} else {
							String[] size = args[1].split("-");
							if (size.length == 2) {
								s = Math.max(Math.min(CheeseMod.stringShort(size[1]), 75), 0);
								sx = Math.max(Math.min(CheeseMod.stringShort(size[0]), 75), 0); sz = sx;
							} else if (size.length == 3) {
								s = Math.max(Math.min(CheeseMod.stringShort(size[1]), 75), 0);
								sx = Math.max(Math.min(CheeseMod.stringShort(size[0]), 75), 0);
								sz = Math.max(Math.min(CheeseMod.stringShort(size[2]), 75), 0);
							} else {
								// Any other number of dash-separated parts zeroes every range, and
								// args[1] is rewritten so the summary echoes invalid_range.
								s = 0; sx = 0; sz = 0; args[1] = "invalid_range";
							}
						}
					}
					// Only admins keep reaches above 60, so a non-admin's "75" ends up as 60 on
					// every axis.
					if (!CheeseMod.rankPriv(sender, "admin")) {
						if (s > 60) { s = 60; } if (sx > 60) { sx = 60; } if (sz > 60) { sz = 60; }
					}
					// Exactly one match for the third argument is required; with zero or several
					// matches target stays null, and target or arrow2 then fall through to the
					// invalid-argument error.
					Player target = null;
					if ((args[0].equalsIgnoreCase("target")
							|| (args[0].equalsIgnoreCase("arrow2") && sender instanceof LivingEntity)) && args.length > 2) {
						List<Player> targets = CheeseMod.matchPlayer(args[2]);
						if (targets.size() == 1) { target = targets.get(0); }
					}
					
					if (args[0].equalsIgnoreCase("wheeself") && sender instanceof Entity) {
						// The boost is s/4 in integer arithmetic, so the default 20 adds 5 to
						// upward velocity and any size below 4 adds nothing.
						Vector nV = new Vector(); nV.setX(((Entity) sender).getVelocity().getX()); nV.setY(((Entity) sender).getVelocity().getY() + (s/4)); nV.setZ(((Entity) sender).getVelocity().getZ());
						((Entity) sender).setVelocity(nV);
					} else if (args[0].equalsIgnoreCase("boomself") && CheeseMod.rankPriv(sender, "mod")) {
						// Non-admin moderators are capped at power 15; the explosion is centred on
						// the caller's own location.
						if (!CheeseMod.isAdmin(sender.getName())) { s = Math.min(s, 15); }
						loc.getWorld().createExplosion(loc.getX(),loc.getY(),loc.getZ(),s);
						if (s > 0) {
							// After a nonzero blast, dropped items within s+1 blocks on each axis
							// are removed, so the explosion leaves no item drops behind.
							CheeseMod.logActivity("log_other", sender.getName() + " did /mobs boomself " + s + " at " + CheeseMod.locShort(loc),true,true,2);
							List<Entity> l = null;
							if (sender instanceof Entity) { l = ((Entity) sender).getNearbyEntities((s+1), (s+1), (s+1)); }
							else { Entity temp = cw.w.spawnEntity(loc.add(0.25, 0.25, 0.25), EntityType.SNOWBALL); l = temp.getNearbyEntities((s + 1), (s + 1), (s + 1)); temp.remove(); }
							for (Entity e : l) { if (e instanceof Item) { e.remove(); } }
						}
					} else {
						// Only a visual strike at the caller; the strike effect method draws
						// lightning without the damage a real strike would do, and no summary
						// follows.
						if (args[0].equalsIgnoreCase("lightningself")) {
							loc.getWorld().strikeLightningEffect(loc);
						} else {
							List<Entity> l = null;
							// The nearby-entity query does not include the querying entity, so the
							// sender is left out unless #self adds it below.
							if (sender instanceof Entity) { l = ((Entity) sender).getNearbyEntities(sx, s, sz); }
							else { Entity temp = cw.w.spawnEntity(loc.add(0.25, 0.25, 0.25), EntityType.SNOWBALL); l = temp.getNearbyEntities(sx, s, sz); temp.remove(); }
							// With #self on an entity sender, the caller joins the targets and the
							// centre strike for lightning or fakelightning is skipped.
							if (flags.contains("#self") && sender instanceof Entity) { l.add(((Entity) sender)); }
							else if (args[0].equalsIgnoreCase("fakelightning") || args[0].equalsIgnoreCase("lightning")) { loc.getWorld().strikeLightningEffect(loc); }
							// The first argument is checked anew for each entity. Across most
							// branches, players are hit only with #players, custom-named mobs only
							// with #named, and someone's pet only when #tamed is given and the
							// sender owns it.
							for (Entity e : l) {
								if (args[0].equalsIgnoreCase("fire")) {
									if (e instanceof LivingEntity && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& !isTame(e)) {
										// Fire ticks of Integer.MAX_VALUE keep the entity burning
										// until something puts it out; this branch never touches
										// tamed pets, even with #tamed.
										amount += 1; e.setFireTicks(Integer.MAX_VALUE);
									}
								} else if (args[0].equalsIgnoreCase("water")) {
									// Puts out any burning entity in range, living or not, with no
									// player, name or pet filter.
									if (e.getFireTicks() > 0) { amount += 1; e.setFireTicks(0); }
								} else if (args[0].equalsIgnoreCase("kill")) {
									if (!(e instanceof LivingEntity) || ((LivingEntity) e).getCustomName() == null || named) {
										// Complex living entities skip the player, villager and
										// pet checks and are hit whenever they are unnamed or
										// #named is set. Non-living entities pass the outer name
										// check but fail every inner test, so they are never
										// counted.
										if (e instanceof ComplexLivingEntity) {
											if (!e.isDead()) { amount += 1; ((ComplexLivingEntity) e).damage(100000); }
										} else if (!e.isDead() && e instanceof LivingEntity && (!(e instanceof Player) || players)
												&& !(e instanceof Villager) && (!isTame(e) || (tamed && isOwner(sender, e)))) {
											amount += 1; ((LivingEntity) e).damage(100000);
										}
									}
								} else if (args[0].equalsIgnoreCase("freepets")) {
									// Removes the sender's own pets outright; isOwner is false for
									// command blocks, so they free nothing.
									if (isOwner(sender, e)) { amount += 1; e.remove(); }
								} else if (args[0].equalsIgnoreCase("healpets") && CheeseMod.rankPriv(sender, "mod")) {
									if (isOwner(sender, e) && ((LivingEntity) e).getHealth() < ((LivingEntity) e).getMaxHealth()) {
										amount += 1; ((LivingEntity) e).setHealth(((LivingEntity) e).getMaxHealth());
									}
								} else if (args[0].equalsIgnoreCase("heal") && CheeseMod.rankPriv(sender, "mod")) {
									if (e instanceof LivingEntity) {
										// Heals living entities that are hurt or burning, and
										// counts a non-living entity only if it was on fire. The
										// fire reset below then runs on every entity in range.
										if (((LivingEntity) e).getHealth() < ((LivingEntity) e).getMaxHealth() || e.getFireTicks() > 0) {
											amount += 1; ((LivingEntity) e).setHealth(((LivingEntity) e).getMaxHealth());
										}
									} else { if (e.getFireTicks() > 0) { amount += 1; } }
									e.setFireTicks(0);
								} else if (args[0].equalsIgnoreCase("kill2")) {
									if (e instanceof LivingEntity && (!(e instanceof Player) || players) && !e.isDead()
											&& (((LivingEntity) e).getCustomName() == null || named)) {
										// Apart from complex entities, kill2 reaches only hostile
										// types (Monster, Slime, MagmaCube), and it has no pet or
										// villager check.
										if (e instanceof ComplexLivingEntity) { amount += 1; ((ComplexLivingEntity) e).damage(100000); }
										else if (e instanceof Monster || e instanceof Slime || e instanceof MagmaCube) {
											amount += 1; ((LivingEntity) e).damage(100000);
										}
									}
								} else if (args[0].equalsIgnoreCase("vanish")) {
									// With a type in the third argument, any entity of that type
									// is removed, living or not, players only with #players.
									// Without one, only non-player, non-villager living entities are.
									if (args.length > 2) {
										if ((!(e instanceof Player) || players) && (!(e instanceof LivingEntity) || ((LivingEntity) e).getCustomName() == null || named)
												&& e.getType() == CheeseCommand.mobType(args[2]) && (!isTame(e) || (tamed && isOwner(sender, e)))) {
											// Sets the dead flag on the entity's underlying server
											// handle instead of calling remove().
											amount += 1; ((CraftEntity) e).getHandle().dead = true;
										}
									} else if (e instanceof LivingEntity && !(e instanceof Player) && !(e instanceof Villager)
											&& (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										amount += 1; ((CraftEntity) e).getHandle().dead = true;
									}
								} else if (args[0].equalsIgnoreCase("doom")) {
									if (e instanceof LivingEntity && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& ((LivingEntity) e).getHealth() > 1
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										// Counts only entities above 1 health, so running doom
										// again on the same mobs reports 0.
										amount += 1; ((LivingEntity) e).setHealth(1);
									}
								} else if (args[0].equalsIgnoreCase("listid")) {
									if (!(e instanceof Player) || players) {
										// Sends one line per listed entity and sets amount to -1
										// so no count summary follows.
										amount = -1; sender.sendMessage(e + ": " + e.getEntityId());
									}
								} else if (args[0].equalsIgnoreCase("itemvanish")) {
									// Clears loose objects (items, arrows, primed TNT, experience
									// orbs) with no filters.
									if (e instanceof Item || e instanceof Arrow || e instanceof TNTPrimed || e instanceof ExperienceOrb) {
										amount += 1; e.remove();
									}
								} else if (args[0].equalsIgnoreCase("gooddog")) {
									// Calms wild angry wolves and the sender's own without needing
									// #tamed, unlike baddog, which needs #tamed before it angers
									// an owned pet.
									if ((e instanceof Wolf) && (!isTame(e) || (isOwner(sender, e))) && ((Wolf) e).isAngry()) {
										amount += 1; ((Wolf) e).setAngry(false);
									}
								} else if (args[0].equalsIgnoreCase("baddog")) {
									if ((e instanceof Wolf) && (!isTame(e) || (tamed && isOwner(sender, e)))
											&& !((Wolf) e).isAngry()) {
										amount += 1; ((Wolf) e).setAngry(true);
									}
								} else if (args[0].equalsIgnoreCase("angrypig")) {
									if ((e instanceof PigZombie) && !((PigZombie) e).isAngry()) {
										amount += 1; ((PigZombie) e).setAngry(true);
									}
								} else if (args[0].equalsIgnoreCase("nicepig")) {
									if ((e instanceof PigZombie) && ((PigZombie) e).isAngry()) {
										amount += 1; ((PigZombie) e).setAngry(false);
									}
								} else if (args[0].equalsIgnoreCase("target") && CheeseMod.isAdmin(sender.getName()) && target != null) {
									// Admin only; amount is set to -1 because this branch reports
									// no count. Wolves and ocelots are made to stand so they can
									// chase the chosen player.
									amount = -1;
									if (e instanceof Creature && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || isOwner(sender, e))) {
										if (e instanceof Wolf) { ((Wolf) e).setSitting(false); }
										else if (e instanceof Ocelot) { ((Ocelot) e).setSitting(false); }
										((Creature) e).setTarget(target);
									}
								} else if (args[0].equalsIgnoreCase("sitpet")) {
									// The empty branch skips other people's pets; wild wolves and
									// ocelots are sat down and counted as well.
									if (isTame(e) && !isOwner(sender, e)) { }
									else if (e instanceof Wolf) {
										if (!((Wolf) e).isSitting()) { amount += 1; ((Wolf) e).setSitting(true); }
									} else if (e instanceof Ocelot) {
										if (!((Ocelot) e).isSitting()) { amount += 1; ((Ocelot) e).setSitting(true); }
									}
								} else if (args[0].equalsIgnoreCase("immortal")) {
									if (e instanceof Ageable && (!isTame(e) || isOwner(sender, e))
											&& !((Ageable) e).getAgeLock()) {
										// Turns on age lock so the animal stays at its current
										// age; mortal turns it off and, unlike this branch, needs
										// #tamed for owned pets.
										amount += 1; ((Ageable) e).setAgeLock(true);
									}
								} else if (args[0].equalsIgnoreCase("mortal")) {
									if (e instanceof Ageable && (!isTame(e) || (tamed && isOwner(sender, e)))
											&& ((Ageable) e).getAgeLock()) {
										amount += 1; ((Ageable) e).setAgeLock(false);
									}
								} else if (args[0].equalsIgnoreCase("ow") && CheeseMod.rankPriv(sender, "mod")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)) {
										// Plays only the hurt animation; no damage is dealt.
										amount += 1; e.playEffect(EntityEffect.HURT);
									}
								} else if (args[0].equalsIgnoreCase("tame") && CheeseMod.rankPriv(sender, "mod")
										&& sender instanceof Player) {
									// Already tamed animals are skipped, so a moderator cannot
									// take over someone else's pet this way.
									if (e instanceof Tameable && !isTame(e)) {
										e.playEffect(EntityEffect.WOLF_HEARTS);
										amount += 1; ((Tameable) e).setOwner((Player) sender);
									}
								} else if (args[0].equalsIgnoreCase("untame") && sender instanceof Player) {
									if (isOwner(sender, e)) {
										e.playEffect(EntityEffect.WOLF_SMOKE);
										// isOwner has already proven e is a tamed Tameable owned
										// by this player, so the casts hold; both owner and tamed
										// flag are cleared.
										amount += 1; ((Tameable) e).setOwner(null); ((Tameable) e).setTamed(false);
									}
								} else if (args[0].equalsIgnoreCase("standpet") && sender instanceof Player) {
									if (isTame(e) && !isOwner(sender, e)) { }
									else if (e instanceof Wolf) {
										if (((Wolf) e).isSitting()) { amount += 1; ((Wolf) e).setSitting(false); }
									} else if (e instanceof Ocelot) {
										if (((Ocelot) e).isSitting()) { amount += 1; ((Ocelot) e).setSitting(false); }
									}
								} else if (args[0].equalsIgnoreCase("whee")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										amount += 1; Vector nV = new Vector(); nV.setX(e.getVelocity().getX());
										// The upward push is 4.8 plus up to 0.4, so each mob gets
										// between 4.8 and 5.2 on top of its current vertical
										// velocity.
										nV.setY((e.getVelocity().getY() + 4.8 + rng.nextDouble()*0.4)); nV.setZ(e.getVelocity().getZ());
										e.setVelocity(nV);
									}
								} else if (args[0].equalsIgnoreCase("whee2")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										// nextInt(100)-50 gives -50..49 on each horizontal axis,
										// and the vertical gain is 2 to 5, scattering mobs in
										// random directions.
										amount += 1; Vector nV = new Vector(); nV.setX(e.getVelocity().getX()+rng.nextInt(100)-50);
										nV.setY((e.getVelocity().getY() + 2.0 + rng.nextInt(4))); nV.setZ((e.getVelocity().getZ()+rng.nextInt(100)-50));
										e.setVelocity(nV);
									}
								} else if (args[0].equalsIgnoreCase("itemwhee")) {
									if (e instanceof Item) {
										amount += 1; Vector nV = new Vector(); nV.setX(e.getVelocity().getX());
										nV.setY((e.getVelocity().getY() + 5.0)); nV.setZ(e.getVelocity().getZ());
										e.setVelocity(nV);
									}
								} else if (args[0].equalsIgnoreCase("itemwhee2")) {
									if (e instanceof Item) {
										// Same idea for items with smaller spreads: -15..14
										// horizontally and a fixed +3 upward.
										amount += 1; Vector nV = new Vector(); nV.setX(e.getVelocity().getX()+rng.nextInt(30)-15);
										nV.setY((e.getVelocity().getY() + 3.0)); nV.setZ((e.getVelocity().getZ()+rng.nextInt(30)-15));
										e.setVelocity(nV);
									}
								} else if (args[0].equalsIgnoreCase("rainbow")) {
									if ((e instanceof Sheep)) {
										// c stays null without a third argument, and the sheep
										// then gets a color picked at random from all DyeColor
										// values.
										amount += 1; Byte c = null;
										if (args.length > 2) {
											c = CheeseMod.stringByte(args[2]);
											((Sheep) e).setColor(DyeColor.getByDyeData(c));
										}
										if (c == null) { ((Sheep) e).setColor(DyeColor.values()[rng.nextInt(DyeColor.values().length)]); }
									}
								} else if (args[0].equalsIgnoreCase("shear")) {
									if ((e instanceof Sheep) && !((Sheep) e).isSheared()) {
										amount += 1; ((Sheep) e).setSheared(true);
									}
								} else if (args[0].equalsIgnoreCase("hairy")) {
									if ((e instanceof Sheep) && ((Sheep) e).isSheared()) {
										amount += 1; ((Sheep) e).setSheared(false);
									}
								} else if (args[0].equalsIgnoreCase("arrow")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										// The mob fires the arrow from itself; it is not aimed at
										// the sender.
										amount += 1; ((LivingEntity) e).launchProjectile(Arrow.class);
									}
								} else if (args[0].equalsIgnoreCase("arrow2") && target != null) {
									if (e instanceof Creature && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										// The creature aims at the resolved player, gets 10 ticks
										// of damage immunity, and fires an arrow.
										amount += 1; ((Creature) e).setTarget(target); ((Creature) e).setNoDamageTicks(10);
										((Creature) e).launchProjectile(Arrow.class);
									}
								} else if (args[0].equalsIgnoreCase("snowball")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										// Snowball and egg skip the villager and name checks that
										// arrow applies.
										amount += 1; ((LivingEntity) e).launchProjectile(Snowball.class);
									}
								} else if (args[0].equalsIgnoreCase("egg")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										amount += 1; ((LivingEntity) e).launchProjectile(Egg.class);
									}
								} else if (args[0].equalsIgnoreCase("tphere")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)) {
										// Teleports to loc, which for a command-block sender has
										// already been shifted by 0.25 on each axis.
										amount += 1; e.teleport(loc);
									}
								} else if (args[0].equalsIgnoreCase("tphere2")) {
									if ((e instanceof LivingEntity) && (!(e instanceof Player) || players)
											&& !(e instanceof Creeper) && !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named)) {
										amount += 1; e.teleport(loc);
									}
								} else if (args[0].equalsIgnoreCase("lightning")) {
									if ((e instanceof LivingEntity) && !(e instanceof Villager)
											&& (((LivingEntity) e).getCustomName() == null || named)) { amount += 1; final Location fl = e.getLocation();
										if ((e instanceof Tameable)) {
											// Another owner's pet, or the sender's own pet without
											// #tamed, only sees the visual effect; untamed
											// Tameables get a real strike.
											if (((Tameable) e).isTamed() && (!tamed || !isOwner(sender, e))) {
												Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().strikeLightningEffect(fl); }}, amount);
											} else { Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().strikeLightning(fl); }}, amount); }
										} else if (!(e instanceof Player) || players) {
											Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().strikeLightning(fl); }}, amount);
										} else { Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().strikeLightningEffect(fl); }}, amount); }
									}
								} else if (args[0].equalsIgnoreCase("boom")) {
									if ((e instanceof LivingEntity)) { amount += 1; final Location fl = e.getLocation();
										if ((e instanceof Tameable)) {
											// A real blast needs an admin sender, a third argument
											// from 0 to 20, a non-villager that is unnamed or
											// #named, and a pet that is untamed or owned with
											// #tamed. Anything else gets a power-0 blast, and
											// every living entity counts either way.
											if ((!(((Tameable) e).isTamed() && (!tamed || !isOwner(sender, e))))
													&& (args.length > 2 && CheeseMod.isAdmin(sender.getName())
													&& CheeseMod.stringInt(args[2]) <= 20 && CheeseMod.stringInt(args[2]) >= 0
													&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named))) {
												// Scheduled with the same one-tick stagger as
												// lightning, using amount as the delay.
												final int power = CheeseMod.stringInt(args[2]);
												Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().createExplosion(fl, power); }}, amount);
											} else {
												Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().createExplosion(fl, 0F); }}, amount);
											}
										} else if ((!(e instanceof Player) || players)
												&& (args.length > 2 && CheeseMod.isAdmin(sender.getName())
												&& CheeseMod.stringInt(args[2]) <= 20 && CheeseMod.stringInt(args[2]) >= 0
												&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named))) {
											final int power = CheeseMod.stringInt(args[2]);
											Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().createExplosion(fl, power); }}, amount);
										} else {
											Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() { public void run() { fl.getWorld().createExplosion(fl, 0F); }}, amount);
										}
									}
								} else if (args[0].equalsIgnoreCase("boom2")) {
									if ((e instanceof LivingEntity)) { amount += 1; final Location fl = e.getLocation();
										if ((e instanceof Tameable)) {
											// boom2 uses the same power rules as boom and adds a
											// visual lightning strike to each blast.
											if ((!(((Tameable) e).isTamed() && (!tamed || !isOwner(sender, e))))
													&& (args.length > 2 && CheeseMod.isAdmin(sender.getName())
													&& CheeseMod.stringInt(args[2]) <= 20 && CheeseMod.stringInt(args[2]) >= 0
													&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named))) {
												final int power = CheeseMod.stringInt(args[2]);
												Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
														public void run() { fl.getWorld().createExplosion(fl, power); fl.getWorld().strikeLightningEffect(fl); }}, amount);
											} else {
												Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
														public void run() { fl.getWorld().createExplosion(fl, 0F); fl.getWorld().strikeLightningEffect(fl); }}, amount);
											}
										} else if ((!(e instanceof Player) || players)
												&& (args.length > 2 && CheeseMod.isAdmin(sender.getName())
												&& CheeseMod.stringInt(args[2]) <= 20 && CheeseMod.stringInt(args[2]) >= 0
												&& !(e instanceof Villager) && (((LivingEntity) e).getCustomName() == null || named))) {
											final int power = CheeseMod.stringInt(args[2]);
											Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
													public void run() { fl.getWorld().createExplosion(fl, power); fl.getWorld().strikeLightningEffect(fl); }}, amount);
										} else {
											Bukkit.getServer().getScheduler().runTaskLater(CheeseMod.plugin, new Runnable() {
													public void run() { fl.getWorld().createExplosion(fl, 0F); fl.getWorld().strikeLightningEffect(fl); }}, amount);
										}
									}
								} else if (args[0].equalsIgnoreCase("fakelightning")) {
									if ((e instanceof LivingEntity)) {
										// Strikes at once, with no stagger and no filters, on
										// every living entity in range.
										amount += 1; loc.getWorld().strikeLightningEffect(e.getLocation());
									}
								} else if ((args[0].toLowerCase().startsWith("effect(") && args[0].endsWith(")"))) {
									if ((e instanceof LivingEntity) && (((LivingEntity) e).getCustomName() == null || named)
											&& (!isTame(e) || (tamed && isOwner(sender, e)))) {
										amount += 1;
										// The prefix is stripped without regard to case, and only
										// the first ")" is removed.
										String clean = args[0].replaceFirst("(?i)effect\\(", ""); clean = clean.replaceFirst("\\)", "");
										for (String split : clean.split(",")) {
											String[] split2 = split.split("-");
											// A malformed or unknown entry subtracts the hit and
											// stops this entity's list, but effects already
											// applied from earlier entries stay; so an entity can
											// carry an effect and still count as 0.
											if (split2.length != 3) { amount -= 1; break; }
											else if (PotionEffectType.getByName(split2[0]) != null) {
												((LivingEntity) e).addPotionEffect((new PotionEffect(PotionEffectType.getByName(split2[0]), CheeseMod.stringInt(split2[1]), CheeseMod.stringInt(split2[2]))), true);
											} else { amount -= 1; break; }
										}
									}
								} else {
									// Reached by unknown actions and also by known ones whose
									// rank, sender-type or target condition failed; the error is
									// sent once and the loop stops at the first entity. With no
									// entities in range this never runs and "No mobs in range" is
									// shown instead.
									amount = -1;
									sender.sendMessage(ChatColor.RED + "Error: invalid argument '" + args[0] + "'"); break;
								}
							}
							
							// An empty list reports no mobs even for a valid action; otherwise the
							// count of entities changed is echoed along with the arguments as
							// typed.
							if (amount != -1) {
								if (l.size() == 0) { sender.sendMessage(ChatColor.YELLOW + "No mobs in range of /mobs " + CheeseMod.implode(arg, " ")); }
								else { sender.sendMessage(ChatColor.YELLOW + "" + amount + " mobs affected by /mobs " + CheeseMod.implode(arg, " ")); }
							}
						}
					}
				}
			}
		} else { sender.sendMessage("Only players and command blocks can use the mobs command"); }
		return true;
	}
	
	/**
	 * The body is empty, so nothing is sent from here on the help path.
	 */
	public static void help(String[] args) {
	}
	
	/**
	 * True only for a Tameable entity that currently has tamed set.
	 */
	public static boolean isTame(Entity e) { if (e instanceof Tameable) { if (((Tameable) e).isTamed()) { return true; } } return false; }
	
	/**
	 * The owner is matched by name, ignoring case, against the sender's name; a sender that is not
	 * a player, such as a command block, never counts as owner.
	 */
	public static boolean isOwner(CommandSender sender, Entity e) { if (sender instanceof Player && e instanceof Tameable) {
		if (((Tameable) e).isTamed() && ((Tameable) e).getOwner().getName().equalsIgnoreCase(sender.getName())) { return true; }
	} return false; }
}
