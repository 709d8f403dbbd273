/*
 * Checks how the plug-in reads its settings files on the shared server from Host: global
 * properties, group names with colour prefixes, and per-group permission files chained by their
 * default entry. Each test writes files through Host, reloads them or has a join load them, then
 * asserts on the static fields of CheeseProperties and CheeseGroups or on a world's permission
 * groups. The server and those statics last for the whole run, so every test restores its files or
 * maps in a finally block and all players leave after it.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GroupsTest {
	@AfterEach
	void leave() {
		// Players stay online across tests on the one server, so leaving here keeps the player
		// counts of the next test from including these.
		Host.quitAll();
	}

	@Test
	void globalSettingsAreReadAndUsed() throws Exception {
		Host.server();
		// commandBlockLoc=yes still reads as false in the assertion below, so yes is not taken as
		// a true value; afkLimit and commandBlockName are left blank on purpose.
		Host.write("plugins/cheesemod/cheesemod.properties",
				"guestMode=off\nplayerListLimit=1\nspamCount=4\nafkLimit=\ncommandBlockName=\ncommandBlockLoc=yes\n");
		try {
			CheeseProperties.loadProperties();
			assertFalse(CheeseProperties.guestMode || CheeseProperties.commandBlockLoc);
			assertEquals(1, CheeseProperties.playerListLimit);
			assertEquals(4, CheeseProperties.spamCount);
			// Blank values keep what was there.
			assertEquals(3600, CheeseProperties.afkLimit);
			assertEquals("@", CheeseProperties.commandBlockName);
			// The raw text is also kept in propList under the lower-cased key, so guestMode is
			// found as guestmode.
			assertEquals("off", CheeseProperties.propList.get("guestmode"));
			// Without guest mode a new player with no rank is turned away.
			assertTrue(Host.run("join W11zed").contains("W11zed lost connection: You are not whitelisted."));
			// With playerListLimit=1 one name is shown and the rest are counted: three online
			// gives Ada and 2 more.
			assertTrue(Host.run("join Ada", "join Moe", "join Vic").contains("[to Vic] Players (3) - Ada and 2 more."));
		} finally {
			// Blank numbers keep their value, so the defaults are loaded before the file is emptied.
			Host.write("plugins/cheesemod/cheesemod.properties", "playerListLimit=20\nspamCount=8\n");
			CheeseProperties.loadProperties();
			Host.write("plugins/cheesemod/cheesemod.properties", "");
		}
		// guestMode is true again although the restoring file never names it.
		assertTrue(CheeseProperties.guestMode);
		assertEquals(20, CheeseProperties.playerListLimit);
	}

	@Test
	void groupsFileAddsGroupsAndRenamesBadNames() throws Exception {
		Host.server();
		String defaults = Host.read("plugins/cheesemod/groups.properties");
		// The file the plug-in writes on first start opens with a [groups] section of
		// id=name,number,[colour] lines for ids 0 to 2; the test appends ids 7 to 9 to that text.
		assertTrue(defaults.startsWith("[groups]\n0=Guest,0,[gray]\n1=Normal,20,[green]\n2=Noob,10,[lightpurple]\n"), defaults);
		Host.write("plugins/cheesemod/groups.properties",
				defaults + "7=Builder!,25,[blue]\n8=Mason,25,[darkred]\n09=Zero,1\n9=123\n");
		try {
			CheeseGroups.loadGroups();
			assertEquals("Default0", CheeseGroups.getName(7));
			assertEquals(ChatColor.BLUE.toString(), CheeseGroups.getPrefix(7));
			assertEquals("Mason", CheeseGroups.getName(8));
			assertEquals("Default1", CheeseGroups.getName(9));
			// A group absent from this file still resolves, as id 5 gives Admin.
			assertEquals("Admin", CheeseGroups.getName(5));
			// A group that is not named after a rank gives no rank.
			CheeseGroups.players.put("w11mason", (short) 8);
			assertEquals(-1, CheeseMod.rank("W11mason"));
			assertTrue(Host.run("join W11mason", "W11mason: /who").contains("Players (1) - W11mason"));
			// The group's [darkred] prefix reaches the display name on join even though the group
			// gives no rank.
			assertEquals(ChatColor.DARK_RED + "W11mason", Host.player("W11mason").getDisplayName());
		} finally {
			Host.write("plugins/cheesemod/groups.properties", defaults);
			CheeseGroups.players.remove("w11mason");
			// Rewriting the file does not undo the load, since the static maps already hold ids 7
			// to 9, so they are removed by hand.
			for (int i = 7; i <= 9; i++) {
				CheeseGroups.groups.remove(i);
				CheeseGroups.prefix.remove(i);
			}
		}
	}

	@Test
	void permissionFilesFollowTheirDefaultChain() throws Exception {
		Host.server();
		// Each group reads the file of its own name; the last fallback names the middle one again.
		Host.write("plugins/cheesemod/perm_Normal.properties", "default=w11base\n");
		Host.write("plugins/cheesemod/perm_Guest.properties", "tp=off\n");
		Host.write("plugins/cheesemod/perm_w11base.properties", "tp=on\ndefault=w11top\n");
		// w11top points back to w11base, so a key found in neither would go round the chain; the
		// timeout below fails the test if that lookup never ends.
		Host.write("plugins/cheesemod/perm_w11top.properties", "tp=off\nkit=off\ndefault=w11base\n");
		// This file makes w11_perm the world W11perm joins into, and the world must also be in
		// worldsList.
		Host.write("pl/w11perm.log", "world:w11_perm\n");
		CheeseProperties.worldsList.add("w11_perm");
		try {
			// The world a player logs into is loaded first, with its permission groups.
			assertTrue(Host.run("join W11perm").contains("is currently loading"));
			// Two ticks let the world load finish before its permission groups are read.
			Host.run("tick 2");
			final CheesePermGroup g = CheeseMod.getCheeseWorld("w11_perm").perm.getGroup(1);
			// Group 1 is Normal, so it reads perm_Normal and takes w11base as its fallback.
			assertEquals("w11base", g.fallback);
			assertEquals("off", CheeseMod.getCheeseWorld("w11_perm").perm.getGroup(0).loadProperty("tp"));
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				// tp comes from w11base, kit only from w11top, and home is in no file of the
				// chain, so it gives an empty string.
				assertEquals("on", g.loadProperty("tp"));
				assertEquals("off", g.loadProperty("kit"));
				assertEquals("", g.loadProperty("home"));
			});
		} finally {
			for (String n : new String[] {"Normal", "Guest", "w11base", "w11top"}) {
				new File("plugins/cheesemod/perm_" + n + ".properties").delete();
			}
		}
	}
}
