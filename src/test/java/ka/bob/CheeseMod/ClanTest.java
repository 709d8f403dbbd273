/*
 * Exercises the /clan command family end to end: creation, joining under open, req and closed
 * status, ranks, bans, renames, clan chat, paging of the list, and loading of clans saved on disk
 * when the plug-in is enabled. Each clan is held in CheeseMod.clans under its lower-case name and
 * in a set of cl_<lower-case name> files in DIR, so the tests check both the replies and the
 * files. Every test clan name starts with t7, so leave can remove them all after each test,
 * whatever state a failed test left.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import ka.bob.CheeseMod.Command.CheeseCommClan;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * /clan and /chat clan, with clans named t7* in plugins/cheesemod/clan/. Gus is a guest.
 */
class ClanTest {
	static final String DIR = "plugins/cheesemod/clan/";

	/** Stands in for the CheeseClans plug-in; its command is the stand-in ChClanCommClan. */
	public static class Clans extends JavaPlugin {
	}

	@AfterEach
	void leave() {
		// The keys are copied first because each delete removes an entry from CheeseMod.clans
		// while the loop runs.
		for (String c : new ArrayList<String>(CheeseMod.clans.keySet())) {
			if (c.startsWith("t7")) {
				Host.run("/clan delete " + c);
			}
		}
		Host.quitAll();
	}

	static String run(String... lines) {
		return Host.run(lines);
	}

	@Test
	void createJoinInfoListOfficialLeaveDelete() {
		run("join Ned", "join Vic", "join Ada");
		assertTrue(run("Ned: /clan create t7Red").contains("[to Ned] Clan 't7Red' created and joined as clan admin!"));
		for (String f : new String[] {".properties", ".txt", ".bans.txt", ".rank.txt", ".req.txt"}) {
			// Every clan gets five files named from its lower-case name. The second argument names
			// the missing one in a failure.
			assertTrue(new File(DIR + "cl_t7red" + f).isFile(), f);
		}
		// The rank file maps lower-case player names to ranks, and the creator is stored as admin.
		assertEquals("admin", CheeseMod.getProperty("ned", new File(DIR + "cl_t7red.rank.txt")));
		// Joining matches the clan name in any case, while info shows the name as it was created.
		assertTrue(run("Vic: /clan join T7RED").contains("[to Vic] You have joined the clan!"));
		assertTrue(run("Vic: /clan info t7red").contains("[to Vic] Clan: t7Red Size: 2 Status: Open\n"));
		assertTrue(run("Ada: /clan create t7Gov official").contains("[to Ada] Official Clan 't7Gov' created!"));
		// Creating an official clan does not place its creator in it.
		assertNull(CheeseCommClan.checkClan("Ada"));
		// A single page is printed as "Clans:" with no page count. "list 1 GOV" keeps only t7Gov,
		// so the filter ignores case.
		String out = run("Ada: /clan list", "Ada: /clan list 1 GOV");
		assertTrue(out.contains("[to Ada] Clans: t7Red | t7Gov\n"), out);
		assertTrue(out.contains("[to Ada] Clans: t7Gov\n"), out);
		out = run("Ada: /clan official t7red", "Vic: /clan info t7red", "Ada: /clan unofficial t7red");
		// official and unofficial echo the name as typed, not as stored.
		assertTrue(out.contains("[to Ada] Clan 't7red' is now official."), out);
		assertTrue(out.contains("[to Vic] Official Clan: t7Red Size: 2"), out);
		assertTrue(out.contains("[to Ada] Clan 't7red' is now unofficial."), out);
		assertTrue(run("Vic: /clan leave").contains("[to Vic] You have left the clan"));
		// Leaving removes the member from the .txt file, so the lookup gives an empty string.
		assertEquals("", CheeseMod.getProperty("vic", new File(DIR + "cl_t7red.txt")));
		assertTrue(run("Ned: /clan delete").contains("[to Ned] Clan 't7red' deleted."));
		assertFalse(new File(DIR + "cl_t7red.properties").exists());
		assertFalse(CheeseMod.clans.containsKey("t7red"));
		assertTrue(run("Vic: /clan info t7red").contains("[to Vic] Error: clan not found."));
	}

	@Test
	void settingsRanksBansAndInvites() {
		run("join Ned", "join Vic", "join Nia");
		run("Ned: /clan create t7Blue");
		// Under req, Nia's join is kept as a request. Under closed, Vic, who never asked, is
		// refused.
		String out = run("Ned: /clan set req", "Nia: /clan join t7blue", "Ned: /clan set closed", "Vic: /clan join t7blue", "Nia: /clan join t7blue");
		assertTrue(out.contains("[to Ned] Clan status changed to req."), out);
		assertTrue(out.contains("[to Nia] You have requested to join the clan."), out);
		assertTrue(out.contains("[to Ned] Clan status changed to closed."), out);
		assertTrue(out.contains("[to Vic] Error: You must be invited to join that clan."), out);
		// The request stands as the invite of a closed clan.
		assertTrue(out.contains("[to Nia] You have joined the clan!"), out);
		out = run("Ned: /clan set desc Blue is best!", "Ned: /clan set rank Nia officer", "Vic: /clan player Nia", "Ned: /clan set rank Nia none", "Vic: /clan player Nia");
		assertTrue(out.contains("[to Ned] Clan description changed to 'Blue is best!'"), out);
		assertTrue(out.contains("[to Ned] Nia rank set to officer"), out);
		assertTrue(out.contains("[to Vic] Player: Nia Clan: t7Blue Rank: officer"), out);
		assertTrue(out.contains("[to Ned] Nia rank removed"), out);
		assertTrue(out.contains("[to Vic] Player: Nia Clan: t7Blue Rank: none"), out);
		// Both set subcommands need a value and give the wrong-arguments error without one.
		out = run("Ned: /clan set name", "Ned: /clan set rank");
		assertTrue(out.contains("[to Ned] Error: Wrong arguments for /clan set name.") && out.contains("[to Ned] Error: Wrong arguments for /clan set rank."), out);
		out = run("Ned: /clan set name t7Navy", "Vic: /clan info t7navy");
		assertTrue(out.contains("[to Ned] Clan name changed to 't7Navy'"), out);
		// Status closed is shown as "Invite Only". The rename keeps the members, description and
		// status.
		assertTrue(out.contains("[to Vic] Clan: t7Navy Size: 2 Status: Invite Only Description: Blue is best!"), out);
		// Renaming moves the files to the new lower-case name and removes the old ones.
		assertFalse(new File(DIR + "cl_t7blue.txt").exists());
		assertEquals("admin", CheeseMod.getProperty("ned", new File(DIR + "cl_t7navy.rank.txt")));
		out = run("Ned: /clan ban Nia", "Ned: /clan banlist", "Nia: /clan join t7navy", "Ned: /clan unban Nia", "Ned: /clan unban Nia");
		assertTrue(out.contains("[to Ned] Player 'Nia' is now banned from 't7navy'"), out);
		// Banning a member also takes them out of the clan.
		assertNull(CheeseCommClan.checkClan("Nia"));
		assertTrue(out.contains("[to Ned] Banned: Nia\n"), out);
		assertTrue(out.contains("[to Nia] Sorry, you are banned from that clan."), out);
		assertTrue(out.contains("[to Ned] Player 'Nia' is now unbanned in 't7navy'"), out);
		assertTrue(out.contains("[to Ned] Error: Player 'Nia' is not currently banned in 't7navy'"), out);
		// uninvite removes Vic's pending request, so the second uninvite finds nothing.
		out = run("Ned: /clan set req", "Vic: /clan join t7navy", "Ned: /clan uninvite Vic", "Ned: /clan uninvite Vic", "/clan set t7navy open");
		assertTrue(out.contains("[to Ned] Player 'Vic' removed from the list."), out);
		assertTrue(out.contains("[to Ned] Error: Player 'Vic' is not on the list."), out);
		// Only the console names the clan.
		assertTrue(out.contains("Clan status changed to open."), out);
		assertTrue(run("Vic: /clan join t7navy").contains("[to Vic] You have joined the clan!"));
	}

	@Test
	void clanChatReachesTheOnlineMembersOnly() {
		run("join Ned", "join Vic", "join Nia", "join Ada");
		run("Ned: /clan create t7Chat", "Vic: /clan join t7chat");
		// Clan chat goes to each online member, the speaker included, tagged with the clan name as
		// created.
		String out = run("Vic: /clan chat hello team");
		assertTrue(out.contains("[to Ned] [t7Chat] Vic: hello team"), out);
		assertTrue(out.contains("[to Vic] [t7Chat] Vic: hello team"), out);
		assertFalse(out.contains("[to Nia]") || out.contains("[to Ada]"), out);
		assertTrue(run("Nia: /clan chat hi").contains("[to Nia] Error: You are not in a clan."));
		// An empty message gives the error text for /chat.
		assertTrue(run("Vic: /clan chat").contains("[to Vic] Error: Wrong arguments for /chat."));
	}

	@Test
	void clansLoadAtEnableAndUnknownWordsGoToCheeseClansWhenEnabled() throws Exception {
		Host.server();
		// A clan left by an earlier run of the server.
		new File(DIR).mkdirs();
		// The files give the clan's name in a [general] section and list Vic as its one member.
		Files.write(new File(DIR + "cl_t7old.properties").toPath(), "[general]\nname=t7Old\n".getBytes("UTF-8"));
		Files.write(new File(DIR + "cl_t7old.txt").toPath(), "Vic\n".getBytes("UTF-8"));
		// Appending, with CREATE for a missing file, adds t7old to clans.txt without dropping the
		// names already listed.
		Files.write(new File(DIR + "clans.txt").toPath(), "t7old\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
		JavaPlugin mod = (JavaPlugin) Host.server().getPluginManager().getPlugin("CheeseMod");
		Host.server().getPluginManager().disablePlugin(mod);
		// Disabling and enabling the plug-in makes it read the saved clans again.
		Host.server().getPluginManager().enablePlugin(mod);
		run("join Vic", "join Ned");
		assertTrue(run("Ned: /clan player Vic").contains("[to Ned] Player: Vic Clan: t7Old Rank: none"));
		assertTrue(run("Ned: /clan info t7old").contains("Clan: t7Old Size: 1 Status: Open"));
		// Without CheeseClans, an unknown subcommand is refused by this plug-in.
		assertTrue(run("Ned: /clan invite Vic").contains("[to Ned] /Clan: Invalid argument \"invite\""));
		Plugin clans = Host.server().getPluginManager().getPlugin("CheeseClans");
		if (clans == null) {
			new File("cheeseclans").mkdirs();
			Files.write(new File("cheeseclans/plugin.yml").toPath(), "name: CheeseClans\nmain: ka.bob.CheeseMod.ClanTest$Clans\nversion: 1\n".getBytes("UTF-8"));
			clans = Host.server().loadPlugin(new File("cheeseclans"));
		} else {
			Host.server().getPluginManager().enablePlugin((JavaPlugin) clans);
		}
		try {
			assertTrue(run("Ned: /clan invite Vic").contains("[to Ned] CheeseClans: invite Vic"));
			// Known words stay with this plug-in.
			assertTrue(run("Ned: /clan info t7old").contains("Clan: t7Old Size: 1"));
		} finally {
			// Disabled again so that later tests see CheeseClans off.
			Host.server().getPluginManager().disablePlugin((JavaPlugin) clans);
		}
	}

	@Test
	void namesMembershipPermissionsAndPages() {
		run("join Ned", "join Vic", "join Nia", "join Gus");
		String out = run("Vic: /clan create x", "Vic: /clan create bad-name", "Vic: /clan create t7abcdefghijklmn", "Nia: /clan create t7Noob official");
		// "x" has 1 character and "t7abcdefghijklmn" has 16, both outside 2..15. The error
		// therefore occurs twice, and the split gives three parts.
		assertEquals(3, out.split("\\[to Vic\\] Error: Your clan name must be 2-15 characters long.").length, out);
		assertTrue(out.contains("[to Vic] Error: The clan name 'bad-name' contains invalid characters."), out);
		// Nia gets the wrong-arguments error for the official form of create.
		assertTrue(out.contains("[to Nia] Error: Wrong arguments for /clan create."), out);
		// Guests may not create a clan; nothing is said.
		assertFalse(run("Gus: /clan create t7Guest").contains("[to Gus]"));
		assertFalse(new File(DIR + "cl_t7guest.properties").exists());
		// Names clash regardless of case, a clan member can neither create nor join another clan,
		// and an unknown name gives clan not found.
		out = run("Ned: /clan create t7Green", "Vic: /clan create T7GREEN", "Nia: /clan join t7green", "Ned: /clan create t7More", "Nia: /clan join t7green", "Vic: /clan join t7none");
		assertTrue(out.contains("[to Vic] Error: A clan with that name already exists."), out);
		assertTrue(out.contains("[to Ned] Error: You are already in a clan."), out);
		assertTrue(out.contains("[to Nia] Error: You are already in a clan."), out);
		assertTrue(out.contains("[to Vic] Error: clan not found."), out);
		// Nia is a plain member of t7green and Ned is its admin. Clan admin rights do not cover
		// official status.
		out = run("Nia: /clan set open", "Nia: /clan delete t7green", "Ned: /clan official", "Nia: /clan ban Ned");
		assertTrue(out.contains("[to Nia] Error: You do not have permission to change the clans settings."), out);
		assertTrue(out.contains("[to Nia] Error: You do not have permission to delete that clan."), out);
		assertTrue(out.contains("[to Ned] Error: You do not have permission to change official status."), out);
		assertTrue(out.contains("[to Nia] Error: You do not have permission to ban players in that clan."), out);
		// The last member leaving an unofficial clan deletes it; an official one stays, empty.
		out = run("Nia: /clan leave", "Ned: /clan leave");
		assertTrue(out.contains("Clan 't7green' deleted due to lack of members."), out);
		assertFalse(new File(DIR + "cl_t7green.properties").exists());
		// The console creates the official clan, which is empty after Ned leaves. unofficial then
		// only warns: the clan is still listed afterwards.
		out = run("/clan create t7Keep official", "Ned: /clan join t7keep", "Ned: /clan leave", "/clan unofficial t7keep");
		assertTrue(CheeseMod.clans.containsKey("t7keep"));
		assertTrue(out.contains("Warning: Clan 't7keep' is currently empty, so making it unofficial will delete it."), out);
		// 20 clans a page: 22 matches give two pages.
		for (int i = 10; i < 31; i++) {
			run("/clan create t7p" + i + " official");
		}
		out = run("Ned: /clan list 2 t7", "Ned: /clan list 1 t7p2");
		assertTrue(out.contains("[to Ned] Clans 2/2: t7p29 | t7p30\n"), out);
		// t7p2 matches t7p20..t7p29, ten names, which fit on one page and so show no page count.
		assertTrue(out.contains("[to Ned] Clans: t7p20 | t7p21 | t7p22 | t7p23 | t7p24 | t7p25 | t7p26 | t7p27 | t7p28 | t7p29\n"), out);
	}
}
