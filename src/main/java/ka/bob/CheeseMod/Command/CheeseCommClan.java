/*
 * Implements the /clan command and the helpers it relies on, keeping two stores in step: the
 * shared map CheeseMod.clans from lowercase clan name to lowercase member names, and flat files
 * under plugins/cheesemod/clan. A clan's files are cl_<name>.properties (display name, official,
 * status, desc), a member list, and .bans, .rank and .req files, while clans.txt lists the clan
 * names. The static helpers read and write these stores. command dispatches on args[0] to
 * subcommands that check server privileges through CheeseMod.rankPriv and clan ranks, call the
 * helpers and reply to the sender, handing unknown subcommands to the CheeseClans plugin when it
 * is enabled.
 */
package ka.bob.CheeseMod.Command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import ka.bob.CheeseClans.Command.ChClanCommClan;
import ka.bob.CheeseMod.CheeseCommand;
import ka.bob.CheeseMod.CheeseMod;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The constructor ignores its argument and the class has no fields; the work is done by the static
 * methods.
 */
public class CheeseCommClan {
    public CheeseCommClan(CheeseMod instance) {

        
    }
    /**
     * Scans the map entries and returns the first key whose member list holds the lowercased name,
     * so the result is a lowercase clan key, or null when the player is in no clan.
     */
    public static String checkClan(String p) {
       p=p.toLowerCase();
       Iterator itr = CheeseMod.clans.entrySet().iterator(); 
        Map.Entry<String, ArrayList<String>> entry;
  while (itr.hasNext()) 
  { 
      entry = (Map.Entry) itr.next();
      if (entry.getValue().contains(p)) return entry.getKey();//Find player's current clan
  }
  return null;
    }
    /**
     * Adds player p to existing clan c and returns true; if c is not a map key it logs an error
     * and returns false without touching any file. Keys are lowercase, so c is lowercased before
     * each lookup.
     */
    public static boolean addToClan(String c, String p) {
       
        if (CheeseMod.clans.get(c.toLowerCase()) != null) {
            // The member file records p as given, while the map receives the lowercased name that
            // checkClan searches for.
            CheeseCommand.saveLine(p, "plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".txt", false);
            // For a closed clan the .req file doubles as the invite list, so joining also uses up
            // the invite.
            removeReq(c, p);//Remove request to join because they joined
        CheeseMod.clans.get(c.toLowerCase()).add(p.toLowerCase()); //Add to clan
        return true;
        } else {
                CheeseMod.println("Error: Clan '" + c + "' does not exist!?!", true);
        }
        return false;
    }
    /**
     * Returns the lowercase map key when the clan exists, else null; it does not return the
     * display name, which lives under name in the properties file. Many subcommands treat null
     * here as clan not found.
     */
    public static String clanName(String c) {
        if (CheeseMod.clans.get(c.toLowerCase()) != null) {
            return c.toLowerCase();
        }
        return null;
    }
    /**
     * True only when the official property, trimmed, equals on ignoring case; official clans
     * survive losing their last member in removeFromClan.
     */
    public static boolean clanOfficial(String c) {
        if (CheeseMod.getProperty("official", new File("plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".properties")).trim().equalsIgnoreCase("on")) {
            return true;
        }
        return false;
    }
    /**
     * Maps the status property to a code: closed gives 2 (invite only), req gives 1 (apply to
     * join), and any other value, open included, gives 0 (open). join and set compare against
     * these codes.
     */
    public static byte clanStatus(String c) {
        String st=CheeseMod.getProperty("status", new File("plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".properties")).trim();
        if (st.equalsIgnoreCase("closed")) return 2;
        if (st.equalsIgnoreCase("req")) return 1;
        return 0;
    }
    /**
     * Returns the trimmed desc property; info treats an empty result as no description.
     */
    public static String clanDesc(String c) {
        return CheeseMod.getProperty("desc", new File("plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".properties")).trim();
    }
    /**
     * Stores rank r for the lowercased player in the clan's .rank.txt via setProperty2; the
     * permission checks in command look only for the value admin. Logs an error and writes nothing
     * if the clan is unknown.
     */
    public static void rankInClan(String c,String p,String r) {
        if (CheeseMod.clans.get(c.toLowerCase()) != null) {
        CheeseMod.setProperty2("general", p.toLowerCase(), r, new File("plugins/cheesemod/clan/cl_"+c.toLowerCase()+".rank.txt"));
        return;
        } else {
             CheeseMod.println("Error: Clan '" + c + "' does not exist!?!", true);
        }
        
    }
    /**
     * Counts members from the in-memory list and gives 0 for an unknown clan, so an empty clan and
     * a missing one look alike.
     */
    public static int clanSize(String c) {
         if (CheeseMod.clans.get(c.toLowerCase()) != null) {
        return CheeseMod.clans.get(c.toLowerCase()).size();
         }
         return 0;
    }
    /**
     * Reads the player's trimmed rank from .rank.txt; command compares it with admin, and the
     * player subcommand treats an empty result as no rank.
     */
    public static String checkClanRank(String c,String p){
        return CheeseMod.getProperty(p.toLowerCase(), new File("plugins/cheesemod/clan/cl_"+c.toLowerCase()+".rank.txt")).trim();
    }
    /**
     * Removes p from clan c and deletes the clan when that leaves an unofficial clan empty. The
     * paths below use c as passed; callers in this class pass keys from checkClan or clanName,
     * which are already lowercase.
     */
    public static void removeFromClan(String c,String p){

        // The steps below run only when removeLineFromFile returns true for the member file;
        // otherwise rank, request and map entries are left as they are.
        if(
        CheeseCommand.removeLineFromFile(p.toLowerCase(), "plugins/cheesemod/clan/cl_"+c+".txt", false, "=") ){
        CheeseCommand.removeLineFromFile(p.toLowerCase(), "plugins/cheesemod/clan/cl_"+c+".rank.txt", false, "=");
        CheeseCommand.removeLineFromFile(p.toLowerCase(), "plugins/cheesemod/clan/cl_"+c+".req.txt", false, "=");//If they were removed, remove the ranks
        // The map removal has to precede the size check below, because clanSize reads the
        // in-memory list.
        CheeseMod.clans.get(c.toLowerCase()).remove(p.toLowerCase()); 
         // Example: the last member of unofficial clan foo leaves, clanSize is 0 and official is
         // not on, so the five cl_foo files, the clans.txt line and the map key are removed; an
         // official clan with 0 members is kept.
         if (clanSize(c) < 1 && !clanOfficial(c)) {//We lost the last player from a non-official clan, so lets kill the clan
        CheeseCommand.removeLineFromFile(c.toLowerCase(), "plugins/cheesemod/clan/clans.txt", false, "=");
        
        // Delete results are not checked; the map key is removed afterwards whether or not each
        // file existed.
        new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".properties").delete();
        new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".txt").delete();
        new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".bans.txt").delete();
        new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".rank.txt").delete();
        new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".req.txt").delete();
          CheeseMod.clans.remove(c.toLowerCase());
          CheeseMod.println("Clan '" + c + "' deleted due to lack of members.", true);
         }

        }
        
        
       
    }
    /**
     * Bans p from existing clan c by appending them to .bans.txt, then expels them through
     * removeFromClan if they are in no clan or in c itself; membership in another clan is left
     * alone. sender must be non-null when the clan exists, since that branch messages it directly.
     */
    public static void clanBan(String c,String p,CommandSender sender) {
        if (CheeseMod.clans.get(c.toLowerCase()) != null) {
            CheeseCommand.saveLine(p, "plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".bans.txt", false);
            // For a player in no clan removeFromClan still runs, but it only acts if the member
            // file yields a line to remove.
            if (checkClan(p) == null || checkClan(p).equalsIgnoreCase(c)) {
                removeFromClan(c, p);
            }
            sender.sendMessage(ChatColor.YELLOW + "Player '" + p + "' is now banned from '" + c + "'");
        } else {
            if (sender != null) {
sender.sendMessage(ChatColor.RED + "Error: Clan '" + c + "' does not exist!?!");
            }
        }
        
    }
    /**
     * Returns whether a ban line for the lowercased player was removed, which unban uses to tell
     * banned from not banned.
     */
    public static boolean clanUnban(String c,String p) {
      return CheeseCommand.removeLineFromFile(p.toLowerCase(), "plugins/cheesemod/clan/cl_"+c+".bans.txt", false, "=");
      
    }
    /**
     * c must name an existing clan because clanName's result is dereferenced; join and ban confirm
     * the clan before calling this.
     */
    public static boolean clanIsBanned(String c,String p) {
        return CheeseCommand.findLine(p.toLowerCase(),"plugins/cheesemod/clan/cl_"+clanName(c).toLowerCase()+".bans.txt");
    }
    /**
     * Appends p to .req.txt when the clan exists and reports whether it did; the same file is the
     * request list for req clans and the list closed clans check in join.
     */
    public static boolean addReq(String c,String p){
        if (CheeseMod.clans.get(c.toLowerCase()) != null) {
            CheeseCommand.saveLine(p, "plugins/cheesemod/clan/cl_" + c.toLowerCase() + ".req.txt", false);
            return true;
        } else {
            return false;
        }   
    }
    /**
     * Same precondition as clanIsBanned: the clan must exist. True when the lowercased player has
     * a line in .req.txt.
     */
    public static boolean isReq(String c,String p) {
         return CheeseCommand.findLine(p.toLowerCase(),"plugins/cheesemod/clan/cl_"+clanName(c).toLowerCase()+".req.txt");
    }
    /**
     * Removes the player's request or invite line and returns whether one was removed; c is used
     * as passed in the path.
     */
    public static boolean removeReq(String c,String p) {
      return CheeseCommand.removeLineFromFile(p.toLowerCase(), "plugins/cheesemod/clan/cl_"+c+".req.txt", false, "=");
      
    }
     /**
      * Handles /clan with args[0] as the subcommand and returns true on every path, so Bukkit
      * prints no usage text of its own. Where argCheck sits inside an else-if condition, a failed
      * count check lets the chain continue, ending at the CheeseClans delegate or the
      * invalid-argument message.
      */
     public static boolean command(CommandSender sender,String[] args) {
        if (args.length == 0) return true;
         // Looked up on each call, though only the final fallback branch uses it.
         Plugin cheeseclans = Bukkit.getPluginManager().getPlugin("CheeseClans");//Grab CheeseClans plugin
            if (args[0].equalsIgnoreCase("create")) {//Create Clan
                // Accepts /clan create <name>, or /clan create <name> official when the sender
                // holds the admin privilege; the third word is matched ignoring case.
                if (CheeseCommand.argCheck(args.length == 2 || (args.length == 3 && args[2].equalsIgnoreCase("official") && CheeseMod.rankPriv(sender,"admin")), "clan create", sender)) {
                // Beyond the argument check the sender needs the normal privilege; otherwise the
                // method ends here with no message of its own.
                if (!CheeseMod.rankPriv(sender,"normal")) return true;
               
                // Non-player senders skip the existing-membership check.
                if (sender instanceof Player && checkClan(sender.getName()) != null) {
                    sender.sendMessage(ChatColor.RED + "Error: You are already in a clan.");
                    return true;
                }
                // Existence is judged by the properties file, whose name uses the lowercased clan
                // name, so Foo and foo count as the same clan.
                File f = new File("plugins/cheesemod/clan/cl_" + args[1].toLowerCase()+".properties");
                // Strips each character that is not a Unicode letter, digit or underscore and
                // rejects the name if anything was removed; for example My-Clan becomes MyClan,
                // which differs, so it is refused.
                if (!args[1].replaceAll("[^\\p{L}\\p{N}_]", "").equalsIgnoreCase(args[1])) {
                    sender.sendMessage(ChatColor.RED + "Error: The clan name '" + args[1] + "' contains invalid characters.  Please use only numbers, letters and underscores.");
                    return true;
                } else if (args[1].length() < 2 || args[1].length() > 15) {
                    sender.sendMessage(ChatColor.RED + "Error: Your clan name must be 2-15 characters long.");
                    return true;
                } else if (f.exists()) {
                    sender.sendMessage(ChatColor.RED + "Error: A clan with that name already exists.");
                    return true;
                } else {
                    try {
                        // mkdirs makes sure the clan folder exists before the five files are
                        // created inside it.
                        new File("plugins/cheesemod/clan").mkdirs();
                        f.createNewFile();
                        File f2 = new File("plugins/cheesemod/clan/cl_" + args[1].toLowerCase()+".txt");
                        f2.createNewFile();
                        File f3 = new File("plugins/cheesemod/clan/cl_" + args[1].toLowerCase()+".bans.txt");
                        f3.createNewFile();
                        File f4 = new File("plugins/cheesemod/clan/cl_" + args[1].toLowerCase()+".rank.txt");
                        f4.createNewFile();
                        File f5 = new File("plugins/cheesemod/clan/cl_" + args[1].toLowerCase()+".req.txt");
                        f5.createNewFile();
                        // The display name keeps the typed case in the properties file, while
                        // clans.txt, file names and the map key use lowercase; Foo_1 is stored as
                        // name=Foo_1 in cl_foo_1.properties.
                        CheeseMod.setProperty2("general", "name", args[1],f);
                        CheeseCommand.saveLine(args[1].toLowerCase(), "plugins/cheesemod/clan/clans.txt", false);
                        // The map entry starts with an empty member list, so clanSize is 0 until
                        // someone joins.
                        CheeseMod.clans.put(args[1].toLowerCase(), new ArrayList<String>());// Add to clan list
                        // A player creating a normal clan joins it and becomes clan admin; the
                        // console, or anyone using the official form, gets an official clan with
                        // no members, which removeFromClan will not delete while empty.
                        if (sender instanceof Player && args.length==2) {
                        addToClan(args[1], sender.getName());
                        rankInClan(args[1], sender.getName(), "admin");
                        sender.sendMessage(ChatColor.YELLOW + "Clan '" + args[1] + "' created and joined as clan admin!");
                        } else {
                         CheeseMod.setProperty2("general", "official", "on",f);
                         sender.sendMessage(ChatColor.YELLOW + "Official Clan '" + args[1] + "' created!");
                        }

                    } catch (IOException e) {
                        // An I/O error reports Failure; files created before the error stay in
                        // place.
                        sender.sendMessage("Failure");
                    }
                }
                }
            } else if (args[0].equalsIgnoreCase("delete")) {//Delete command
                // /clan delete [clan]: without a name the sender's own clan is used.
                if (CheeseCommand.argCheck(args.length < 3, "clan delete", sender)) {
                String clan = null;
                if (args.length == 1) {
                    clan = checkClan(sender.getName());//Use current clan
                } else {
                    clan = clanName(args[1]);//Check clan they specified
                }
                if (clan != null) {
                    // Allowed for the server admin privilege or clan rank admin. Unlike
                    // removeFromClan, this deletes official clans and clans that still have
                    // members, whose names go with the map entry.
                    if (CheeseMod.rankPriv(sender, "admin") || checkClanRank(clan, sender.getName()).equalsIgnoreCase("admin")) {
                        CheeseCommand.removeLineFromFile(clan.toLowerCase(), "plugins/cheesemod/clan/clans.txt", false, "=");
                        new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties").delete();
                        new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".txt").delete();
                        new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".bans.txt").delete();
                        new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".rank.txt").delete();
                        new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".req.txt").delete();
                        CheeseMod.clans.remove(clan.toLowerCase());
                        sender.sendMessage(ChatColor.YELLOW + "Clan '" + clan + "' deleted.");
                    } else {
                        sender.sendMessage(ChatColor.RED + "Error: You do not have permission to delete that clan.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Error: clan not found.");
                }
                }
            } else if (args[0].equalsIgnoreCase("official")) {
                // /clan official [clan] marks a clan official so it survives becoming empty; only
                // the server admin privilege may do this, not clan admins.
                if (CheeseCommand.argCheck(args.length < 3, "clan official", sender)) {
                String clan = null;
                if (args.length == 1) {
                    clan = checkClan(sender.getName());
                } else {
                    clan = clanName(args[1]);
                }
                if (clan != null) {
                    if (CheeseMod.rankPriv(sender, "admin")) {
                        if (!clanOfficial(clan)) {
                            CheeseMod.setProperty2("general", "official", "on", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties"));
                            sender.sendMessage(ChatColor.YELLOW + "Clan '" + clan + "' is now official.");
                        } else {
                            sender.sendMessage(ChatColor.RED + "Error: That clan is already official");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Error: You do not have permission to change official status.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Error: clan not found.");
                }
                }
            } else if (args[0].equalsIgnoreCase("unofficial")) {
                if (CheeseCommand.argCheck(args.length < 3, "clan unofficial", sender)) {
                String clan = null;
                if (args.length == 1) {
                    clan = checkClan(sender.getName());
                } else {
                    clan = clanName(args[1]);
                }
                if (clan != null) {
                    if (CheeseMod.rankPriv(sender, "admin")) {
                        if (clanOfficial(clan)) {
                            // Refuses when the clan has no members and points the sender to /clan
                            // delete instead; a nonempty clan just gets official=off and is later
                            // deleted by removeFromClan when its last member leaves.
                            if (clanSize(clan)>0) {
                            CheeseMod.setProperty2("general", "official", "off", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties"));
                            sender.sendMessage(ChatColor.YELLOW + "Clan '" + clan + "' is now unofficial.");
                            }else {
                                sender.sendMessage(ChatColor.RED + "Warning: Clan '" + clan + "' is currently empty, so making it unofficial will delete it.  Use /clan delete "+ clan+" to confirm.");
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "Error: That clan is already unofficial");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Error: You do not have permission to change official status.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Error: clan not found.");
                }
                }
            }else if (args[0].equalsIgnoreCase("join")) {//Join a clan
                // /clan join <clan>, players only. Checks run in order: clan exists, not banned,
                // not already in a clan, then the status code picks the route.
                if (CheeseCommand.argCheck(args.length == 2, "clan join", sender)) {
                String clan = clanName(args[1]);
                if (sender instanceof Player) {
                    if (clan != null) {
                        if (!clanIsBanned(clan, sender.getName())) {
                            if (checkClan(sender.getName()) == null) {
                                // Status 0 joins at once; status 1 records a request in .req.txt
                                // and leaves membership unchanged; status 2 joins only when a
                                // .req.txt entry for the player already exists, which addToClan
                                // then removes.
                                if (clanStatus(clan)==0) {
                                    //Clan is Open
                                    if (addToClan(clan, sender.getName())) {
                                        sender.sendMessage(ChatColor.YELLOW + "You have joined the clan!");
                                    } else {
                                        sender.sendMessage(ChatColor.RED + "Error: Clan does not exist");
                                    }
                                } else if(clanStatus(clan)==1) {
                                    //Allow Requests
                                    addReq(clan, sender.getName());
                                    sender.sendMessage(ChatColor.YELLOW + "You have requested to join the clan.");
                                } else {
                                    //Invite Only
                                    if (isReq(clan, sender.getName())) {
                                        //Invited
                                        if (addToClan(clan, sender.getName())) {
                                            sender.sendMessage(ChatColor.YELLOW + "You have joined the clan!");
                                        } else {
                                            sender.sendMessage(ChatColor.RED + "Error: Error joining the clan.");
                                        }
                                    } else {
                                        sender.sendMessage(ChatColor.RED + "Error: You must be invited to join that clan.");
                                    }
                                }
                            } else {
                                sender.sendMessage(ChatColor.RED + "Error: You are already in a clan.");
                            }
                        } else {
                            sender.sendMessage(ChatColor.RED + "Sorry, you are banned from that clan.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Error: clan not found.");
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Error: Only players can join a clan.");
                }
                }
            } else if (args[0].equalsIgnoreCase("leave")) {//Leave a clan
                if (CheeseCommand.argCheck(args.length == 1, "clan leave", sender)) {
                // Leaving uses the sender's current clan and may delete an unofficial clan that
                // becomes empty.
                String clan = checkClan(sender.getName());
                if (clan != null) {
                    removeFromClan(clan, sender.getName());
                    sender.sendMessage(ChatColor.YELLOW + "You have left the clan");
                } else {
                    sender.sendMessage(ChatColor.RED + "Error: you are not in a clan.");
                }
                }
            } else if (args[0].equalsIgnoreCase("info")) {//Display Clan Status
                 // /clan info <clan> builds one line: an Official prefix, the display name, the
                 // in-memory member count, the text for status codes 0, 1 and 2, and the
                 // description only when it is not empty.
                 if (CheeseCommand.argCheck(args.length == 2, "clan info", sender)) {
                String clan = clanName(args[1]);
                 if (clan != null) {
                     String desc=clanDesc(clan);
                     if (!desc.equalsIgnoreCase("")) desc=" Description: "+desc; 
                     String off= "";
                     if (clanOfficial(clan)) off="Official ";
                    String stat="Open";
                    if (clanStatus(clan)==2) {stat="Invite Only";}
                       else if (clanStatus(clan)==1) {
                       stat="Apply to Join";
                   }
                    // clan is the lowercase key here, so the display name is read back from the
                    // name property.
                    sender.sendMessage(ChatColor.YELLOW +off+ "Clan: "+CheeseMod.getProperty("name", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties")).trim()+" Size: "+clanSize(clan)+" Status: "+stat+desc);
                 } else {
             sender.sendMessage(ChatColor.RED+"Error: clan not found.");
                 }
                 }
            } else if (args[0].equalsIgnoreCase("set")) {//Clan Adminz only
                // set works on the sender's clan; the console may name a clan right after set, and
                // i shifts each later index by one. Example: console /clan set foo closed gives
                // clan foo and args[1 + i] = closed, while a player's /clan set closed gives
                // args[1] = closed.
                String clan = null;
                byte i = 0;
                // A bare /clan set does nothing and sends no message.
                if (args.length != 1) {
                    if (sender instanceof ConsoleCommandSender && args.length > 2) {
                        //If console uses it, they can define the clan
                        clan = clanName(args[1]);
                        i = 1; //Move arguments ahead by 1 for console
                    } else {
                        clan = checkClan(sender.getName());
                    }
                    if (clan != null) {
                        // Changes need the server admin privilege or clan rank admin.
                        if (!CheeseMod.rankPriv(sender, "admin") && !checkClanRank(clan, sender.getName()).equalsIgnoreCase("admin")) {
                            sender.sendMessage(ChatColor.RED + "Error: You do not have permission to change the clans settings.");
                        } else if (args[1 + i].equalsIgnoreCase("open")) {//Set Open
                            if (clanStatus(clan)==0) {
                                sender.sendMessage(ChatColor.RED + "Clan status is already open.");
                            } else {
                                 CheeseMod.setProperty2("general", "status", "open", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties"));
                                 sender.sendMessage(ChatColor.YELLOW + "Clan status changed to open.");
                            }
                            
                        } else if (args[1 + i].equalsIgnoreCase("req")) {//Set Req
                            if (clanStatus(clan)==1) {
                                sender.sendMessage(ChatColor.RED + "Clan status is already req.");
                            } else {
                                 CheeseMod.setProperty2("general", "status", "req", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties"));
                                  sender.sendMessage(ChatColor.YELLOW + "Clan status changed to req.");
                            }
                        } else if (args[1 + i].equalsIgnoreCase("closed")) {//Set close
                    if (clanStatus(clan)==2) {
                                sender.sendMessage(ChatColor.RED + "Clan status is already closed.");
                            } else {
                                 CheeseMod.setProperty2("general", "status", "closed", new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".properties"));
                                  sender.sendMessage(ChatColor.YELLOW + "Clan status changed to closed.");
                            }
                        } else if (args[1 + i].equalsIgnoreCase("name") && CheeseCommand.argCheck(args.length > 2 + i, "clan set name", sender)) {
                            // clanName returns the lowercase key, so this exact comparison only
                            // matches a lowercase new name; renaming foo to Foo passes it, then
                            // meets the existence check below because cl_foo.properties is the
                            // clan's own file.
                            if (clanName(clan).equals(args[2 + i])) { //Name not changing
                                 sender.sendMessage(ChatColor.RED + "Clan name is already that.");
                            } else {
                        File f = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+ ".properties");//Current properties file
                        if (!args[2 + i].replaceAll("[^\\p{L}\\p{N}_]", "").equalsIgnoreCase(args[2 + i])) {
                            sender.sendMessage(ChatColor.RED + "Error: The clan name '" + args[2 + i] + "' contains invalid characters.  Please use only numbers,  letters and underscores.");
                        } else if (args[2 + i].length() < 2 || args[2 + i].length() > 15) {//Check name length
                            sender.sendMessage(ChatColor.RED + "Error: Your clan name must be 2-15 characters long.");
                        } else if (new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".properties").exists()) {//Check if clan name is taken
                            sender.sendMessage(ChatColor.RED + "Error: A clan with that name already exists.");
                        }else {
                              
                             // The member list moves to the new key unchanged; rank and ban
                             // entries are keyed by player, so renaming the files is enough for
                             // them.
                             ArrayList<String> r=CheeseMod.clans.get(clan.toLowerCase()); //Get current players in the clan
                            CheeseMod.clans.remove(clan.toLowerCase());//Remove old clan
                                CheeseMod.clans.put(args[2 + i].toLowerCase(), r);//Add old clan w/ new name
                                // The new display name goes into the old properties file before
                                // the rename, because f still points at the old path.
                                CheeseMod.setProperty2("general", "name", args[2 + i], f); //Store new name in properties file
                                CheeseCommand.removeLineFromFile(clan.toLowerCase(), "plugins/cheesemod/clan/clans.txt", false, "="); //Remove old clan entry
                                CheeseCommand.saveLine(args[2 + i].toLowerCase(), "plugins/cheesemod/clan/clans.txt", false);  //Add new clan entry
                                // Each file moves from the old lowercase name to the new lowercase
                                // name.
                                f.renameTo(new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".properties")); //New properties file name
                                File f2 = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".txt");
                                f2.renameTo(new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".txt")); //Rename member list
                                File f3 = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".bans.txt");
                                f3.renameTo(new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".bans.txt")); //Rename bans config
                                File f4 = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".rank.txt");
                                f4.renameTo(new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".rank.txt")); //Rename ranks config
                                File f5 = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+".req.txt");
                                f5.renameTo(new File("plugins/cheesemod/clan/cl_" + args[2 + i].toLowerCase()+".req.txt"));//Rename reqs config
                                sender.sendMessage(ChatColor.YELLOW + "Clan name changed to '" + args[2 + i]+"'");
                              
                        }
                        


                     }
                        } else if (args[1 + i].equalsIgnoreCase("desc")) {//Change Description
                            
                                   
                            // Joins each word after desc with single spaces and trims the trailing
                            // one, so /clan set desc We build stuff stores We build stuff.
                            String msg="";
                             for (short ii = (short) (2 + i); ii < args.length; ii++) {
                            msg+=args[ii]+" ";
                        } 
                             msg=msg.trim();
                             // Returns before the checks below when the text equals the stored
                             // description exactly.
                             if (clanDesc(clan).equals(msg)) {
                                 sender.sendMessage(ChatColor.RED + "Clan desc is already that.");
                                 return true;
                             }
                        File f = new File("plugins/cheesemod/clan/cl_" + clan.toLowerCase()+ ".properties");//Find properties file
                        // Rejects the text if the pattern removes any character, meaning something
                        // falls outside the pattern's character class; lengths above 200 are
                        // refused next.
                        if (!msg.replaceAll("[^\\p{L}\\p{N} -_!@#$%^&*()~,:;'\"?.]", "").equalsIgnoreCase(msg)) {
                            sender.sendMessage(ChatColor.RED + "Error: The clan description '" + msg + "' contains invalid characters.");
                            return true;
                        } else if (msg.length() > 200) {//Check desc length
                            sender.sendMessage(ChatColor.RED + "Error: Your clan description must be less than 200 characters long.");
                            return true;
                        } else {
                              
                                CheeseMod.setProperty2("general", "desc", msg, f); //Change Description
                                  sender.sendMessage(ChatColor.YELLOW + "Clan description changed to '" + msg+"'");
                              
                        }
                            




                        } else if (args[1 + i].equalsIgnoreCase("rank") && CheeseCommand.argCheck(args.length > 2 + i, "clan set rank", sender)) {//Change rank
                            // /clan set rank <player> <rank> stores any rank word; omitting the
                            // rank or giving none deletes the player's line from .rank.txt. The
                            // player need not be a member.
                            if (args.length > 3 + i && !args[3 + i].equalsIgnoreCase("none")) {
                                rankInClan(clan, args[2 + i], args[3 + i]);
                                sender.sendMessage(ChatColor.YELLOW + args[2 + i] + " rank set to " + args[3 + i]);
                            } else {
                                //Remove Rank
                                CheeseCommand.removeLineFromFile(args[2 + i].toLowerCase(), "plugins/cheesemod/clan/cl_"+clan.toLowerCase()+".rank.txt", false, "=");
                                sender.sendMessage(ChatColor.YELLOW + args[2 + i] + " rank removed");
                            }
                        }


                    } else {
                        sender.sendMessage(ChatColor.RED + "Error: clan not found.");
                    }
                }
            }else if (args[0].equalsIgnoreCase("chat")) {
                // Arrays.asList writes through to args, so blanking element 0 drops the word chat
                // before the remaining words are joined and sent on as chat clan.
                List<String> c = Arrays.asList(args);//Force clan chat
                c.set(0, "");
                sender.getServer().dispatchCommand(sender, "chat clan" + CheeseMod.implode(c.toArray(new String[0]), " "));
            } else if (args[0].equalsIgnoreCase("list") && CheeseCommand.argCheck(args.length<4, "clan list", sender)) {//List clans
                String str = "";
                int limit = 20; //Max entries per page
                int page = 1;
                if (args.length > 1) {
                    // args[1] selects the page; values below 1 are clamped to 1.
                    page = Math.max(CheeseMod.stringInt(args[1]), 1);//Determine starting page
                }
                try {
                    Scanner scanner = new Scanner(new FileReader("plugins/cheesemod/clan/clans.txt"));
                    try {
                        int i = 0;
                        int found = 0;
                        while (scanner.hasNextLine()) {
                            String l = scanner.nextLine();
                            // An optional args[2] filters clan names by case-insensitive
                            // substring; i counts each matching line and found counts those shown.
                            if (args.length < 3 || l.toLowerCase().contains(args[2].toLowerCase())) {//Allow clan searching
                                // With limit 20, page 2 shows matches with index 20 to 39; found
                                // stops the list after 20 entries while i keeps counting so the
                                // total is known.
                                if (i >= ((page - 1) * limit) && found != limit) {
                                    if (str.length() > 0) {
                                        // Each shown entry is the display name read from that
                                        // clan's properties file.
                                        str = str + " | " + CheeseMod.getProperty("name", new File("plugins/cheesemod/clan/cl_" + l.toLowerCase()+".properties")).trim();
                                    } else {
                                        str += CheeseMod.getProperty("name", new File("plugins/cheesemod/clan/cl_" + l.toLowerCase()+".properties")).trim();
                                    }
                                    found++;
                                }
                                i++;
                            }
                        }
                        // Integer division happens before Math.ceil, so the page count is (i - 1)
                        // / 20 + 1: 45 matches give 3 pages, 40 give 2. With 20 or fewer matches
                        // no page header is shown.
                        if (i > limit) {
                            sender.sendMessage(ChatColor.RED + "Clans " + page + "/" + ((int) Math.ceil((i - 1) / limit) + 1) + ": " + str);
                        } else {
                            sender.sendMessage(ChatColor.RED + "Clans: " + str);
                        }
                    } catch (Exception e) {
                        // Read errors are logged with a Warp: prefix and a stack trace; the
                        // scanner is closed in finally either way.
                        CheeseMod.println("Warp:" + e.getMessage(), false);
                        e.printStackTrace();
                    } finally {
                        scanner.close();
                    }
                } catch (FileNotFoundException e) {
                    // A missing clans.txt is reported as no clans.
                    sender.sendMessage(ChatColor.RED + "Error: No clans found");
                }

            } else if (args[0].equalsIgnoreCase("uninvite") && CheeseCommand.argCheck(args.length > 1 && args.length < 4, "clan uninvite", sender)) {
               // /clan uninvite <player> [clan]: the clan defaults to the sender's own and args[2]
               // overrides it.
               String c = checkClan(sender.getName());
               if (args.length > 2) {
               c = clanName(args[2]);   
               }
               if (c != null) {
               // Clan admins and server admins may remove a pending request or invite from
               // .req.txt.
               if (CheeseMod.rankPriv(sender, "admin") || checkClanRank(c, sender.getName()).equalsIgnoreCase("admin")) {
                   if (isReq(c, args[1])) {//Request found
                       removeReq(c,args[1]);
                       sender.sendMessage(ChatColor.YELLOW + "Player '" + args[1] + "' removed from the list.");
                   } else {
                       sender.sendMessage(ChatColor.RED + "Error: Player '" + args[1] + "' is not on the list.");
                   }
               }else {
                   sender.sendMessage(ChatColor.RED + "Error: You do not have permission to uninvite players for that clan.");
               }
               }else {
                   // With no clan found, the reply depends on whether a clan name was given.
                   if (args.length < 3) {
                   sender.sendMessage(ChatColor.RED+"Error: You must define a clan");  
                   }else {
                      sender.sendMessage(ChatColor.RED+"Error: Clan does not exist");
                   }
                   
               }
            }else if (args[0].equalsIgnoreCase("ban") && CheeseCommand.argCheck(args.length > 1 && args.length < 4, "clan ban", sender)) {
               // /clan ban <player> [clan] uses the same clan and permission rules as uninvite; an
               // existing ban is reported instead of a second line being appended.
               String c = checkClan(sender.getName());
               if (args.length > 2) {
               c = clanName(args[2]);   
               }
               if (c != null) {
               if (CheeseMod.rankPriv(sender, "admin") || checkClanRank(c, sender.getName()).equalsIgnoreCase("admin")) {
                   if (!clanIsBanned(c, args[1])) {//Not banned yet
                       clanBan(c,args[1],sender);
                   } else {
                       sender.sendMessage(ChatColor.RED + "Error: That player is already banned in that clan.");
                   }
               }else {
                   sender.sendMessage(ChatColor.RED + "Error: You do not have permission to ban players in that clan.");
               }
               }else {
                   if (args.length < 3) {
                   sender.sendMessage(ChatColor.RED+"Error: You must define a clan");  
                   }else {
                      sender.sendMessage(ChatColor.RED+"Error: Clan does not exist");
                   }
                   
               }
            }else if (args[0].equalsIgnoreCase("unban") && CheeseCommand.argCheck(args.length > 1 && args.length < 4, "clan unban", sender)) {
               String c = checkClan(sender.getName());
               if (args.length > 2) {
               c = clanName(args[2]);   
               }
               if (c != null) {
               if (CheeseMod.rankPriv(sender, "admin") || checkClanRank(c, sender.getName()).equalsIgnoreCase("admin")){
                   // Relies on clanUnban's result to tell whether the player was banned.
                   if (clanUnban(c,args[1])) {//Ban was found and removed
                      
                       sender.sendMessage(ChatColor.YELLOW + "Player '" + args[1] + "' is now unbanned in '"+c+"'");
                   } else {
                       sender.sendMessage(ChatColor.RED + "Error: Player '" + args[1] + "' is not currently banned in '"+c+"'");
                   }
               }else {
                   sender.sendMessage(ChatColor.RED + "Error: You do not have permission to ban players in that clan.");
               }
               }else {
                   if (args.length < 3) {
                   sender.sendMessage(ChatColor.RED+"Error: You must define a clan");  
                   }else {
                      sender.sendMessage(ChatColor.RED+"Error: Clan does not exist");
                   }
                   
               }
            }else if (args[0].equalsIgnoreCase("banlist") && CheeseCommand.argCheck(args.length < 5, "clan banlist", sender)) {
               // /clan banlist [page] [clan] [filter]: page in args[1], clan in args[2] or the
               // sender's own, player filter in args[3]; paging works as in list, over lines of
               // .bans.txt.
               String clan = checkClan(sender.getName());
               if (args.length > 2) {
               clan = clanName(args[2]);   
               }
               if (clan != null) {
                    String str = "";
                int limit = 20; //Max entries per page
                int page = 1;
                if (args.length > 1) {
                    page = Math.max(CheeseMod.stringInt(args[1]), 1);//Determine starting page
                }
                try {
                    Scanner scanner = new Scanner(new FileReader("plugins/cheesemod/clan/cl_"+clan.toLowerCase()+".bans.txt"));
                    try {
                        int i = 0;
                        int found = 0;
                        while (scanner.hasNextLine()) {
                            String l = scanner.nextLine();
                            if (args.length < 4 || l.toLowerCase().contains(args[3].toLowerCase())) {//Allow player searching
                                if (i >= ((page - 1) * limit) && found != limit) {
                                    if (str.length() > 0) {
                                        str = str + " | " + l.trim();
                                    } else {
                                        str += l;
                                    }
                                    found++;
                                }
                                i++;
                            }
                        }
                        if (i > limit) {
                            // Same page formula as list: 21 bans give (20 / 20) + 1 = 2 pages.
                            sender.sendMessage(ChatColor.RED + "Banned " + page + "/" + ((int) Math.ceil((i - 1) / limit) + 1) + ": " + str);
                        } else {
                            sender.sendMessage(ChatColor.RED + "Banned: " + str);
                        }
                    } catch (Exception e) {
                        CheeseMod.println("Warp:" + e.getMessage(), false);
                        e.printStackTrace();
                    } finally {
                        scanner.close();
                    }
                } catch (FileNotFoundException e) {
                    sender.sendMessage(ChatColor.RED + "Error: No banned players found");
                }
               }else {
                   if (args.length < 3) {
                   sender.sendMessage(ChatColor.RED+"Error: You must define a clan");  
                   }
                   
               }
            } else if (args[0].equalsIgnoreCase("player") && CheeseCommand.argCheck(args.length == 2, "clan player", sender)) {
              // /clan player <name> shows the player's clan by display name, or none, and their
              // rank in it.
              String c = checkClan(args[1]); 
              if (c==null || c.equals("")) {
                  c = "none";
              }else {
                c = CheeseMod.getProperty("name", new File("plugins/cheesemod/clan/cl_" + c.toLowerCase()+".properties")).trim();
              }
              
               // checkClanRank lowercases c, so the display name maps back to the clan's rank
               // file.
               String r = checkClanRank(c, args[1]); 
               if (r.equalsIgnoreCase("")) r="none";
                
                sender.sendMessage(ChatColor.YELLOW+"Player: "+CheeseMod.playerColor(args[1])+args[1]+ChatColor.YELLOW+" Clan: "+c+" Rank: "+r);
            } else if (cheeseclans != null && cheeseclans.isEnabled()) {
                ChClanCommClan.command(sender, args);
            } else {
                sender.sendMessage(ChatColor.RED + "/Clan: Invalid argument \"" + args[0] + "\"");
            }
        return true;
    }
}
