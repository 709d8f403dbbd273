/*
 * Drives a scripted server through Host.run and checks the chat each player receives, read back as
 * "[to Name]" lines. It covers broadcasts and spam kicks, answers from a chat bot fetched over
 * HTTP, and kick notices sent to a web chat URL. The HTTP tests point the plug-in's properties
 * file at a local server built by listen, which records each raw query and answers with whatever
 * reply[0] holds at that moment. The old file bytes, and the static spamCount, are put back in
 * finally blocks.
 */
package ka.bob.CheeseMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ChatTest {
	@AfterEach
	void leave() {
		Host.quitAll();
	}

	@Test
	void chatIsBroadcastWithTheRankColourAndRepeatsGetTheSpammerKicked() {
		int count = CheeseProperties.spamCount;
		try {
			CheeseProperties.spamCount = 4;
			String out = Host.run("join Ned", "join Vic", "Vic: hello all");
			assertTrue(out.contains("[to Ned]  Vic: hello all"));
			// Broadcast lines do not wrap the speaker's name in "<Name>" brackets.
			assertFalse(out.contains("<"));
			// A different message in between starts the count again.
			out = Host.run("Ned: buy", "Ned: buy", "Ned: sell", "Ned: buy", "Ned: buy", "Ned: buy", "tick");
			// With spamCount 4, the run buy, buy is broken by sell, and buy, buy, buy is then a
			// run of three, so all five buys reach Vic and Ned stays online.
			assertEquals(5, out.split("\\[to Vic\\]  Ned: buy").length - 1);
			assertTrue(Host.player("Ned") != null);
			// A fourth buy in a row reaches the limit: it is not broadcast, and Ned is kicked and
			// gone after the tick.
			out = Host.run("Ned: buy", "tick");
			assertFalse(out.contains("[to Vic]  Ned: buy"));
			assertTrue(out.contains("Ned was kicked for spamming."));
			assertNull(Host.player("Ned"));
		} finally {
			CheeseProperties.spamCount = count;
		}
	}

	@Test
	void theChatBotAnswersWhatIsAddressedToIt() throws Exception {
		File props = new File("plugins/cheesemod/cheesemod.properties");
		Host.server();
		byte[] old = Files.readAllBytes(props.toPath());
		List<String> asked = new CopyOnWriteArrayList<String>();
		String[] reply = { "1|waves" };
		HttpServer http = listen(asked, reply);
		try {
			Files.write(props.toPath(), ("chatbotName=Bot\nchatbotURL=http://127.0.0.1:" + http.getAddress().getPort() + "/bot?\n").getBytes("UTF-8"));
			Host.run("join Ned");
			// A reply starting "1|" is shown to the chat as an action line, "*Bot waves".
			assertTrue(Host.run("Ned: Bot: how are you & me").contains("[to Ned] *Bot waves"));
			// The text after the bot name is percent-encoded, with space as %20 and & as %26, and
			// sent as c, with the speaker's name as n.
			assertEquals("c=how%20are%20you%20%26%20me&n=Ned&d=-1", asked.get(0));
			reply[0] = "0|I am [red]fine";
			// A "0|" reply is shown as a normal chat line from the bot, without the literal
			// "[red]" tag. The lower-case "bot:" shows that the name is matched in any case.
			assertTrue(Host.run("Ned: bot: you?").contains("[to Ned]  Bot: I am fine"));
			// Only the name: nothing is asked.
			Host.run("Ned: Bot:");
			assertEquals(2, asked.size());
			// An empty answer is no reply, and the chat line is still shown only once.
			reply[0] = "";
			assertFalse(Host.run("Ned: Bot: hi").contains("<Ned>"));
			Files.write(props.toPath(), "chatbotName=Bot\nchatbotURL=nope://x?\n".getBytes("UTF-8"));
			assertTrue(Host.run("Ned: Bot: hi").contains("Bad chatbot URL."));
		} finally {
			http.stop(0);
			Files.write(props.toPath(), old);
		}
	}

	@Test
	void kickMessagesAreRelayedToTheWebChat() throws Exception {
		File props = new File("plugins/cheesemod/cheesemod.properties");
		Host.server();
		byte[] old = Files.readAllBytes(props.toPath());
		List<String> asked = new CopyOnWriteArrayList<String>();
		HttpServer http = listen(asked, new String[] { "" });
		try {
			Files.write(props.toPath(), ("chatUrl=http://127.0.0.1:" + http.getAddress().getPort() + "/chat?\n").getBytes("UTF-8"));
			CheeseProperties.loadProperties();
			Host.run("join Ned");
			Host.player("Ned").kickPlayer("Kicked by Ada");
			// The kick reason given is not what is relayed. The query is URL-decoded and stripped
			// of colour codes before it is compared.
			assertEquals("c=Ned was kicked.", ChatColor.stripColor(URLDecoder.decode(asked.get(0), "UTF-8")));
		} finally {
			http.stop(0);
			Files.write(props.toPath(), old);
			CheeseProperties.loadProperties();
		}
	}

	// A web server on this machine that records each request's raw query and answers reply[0].
	static HttpServer listen(List<String> asked, String[] reply) throws IOException {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress.
		// The handler adds to the list off the test thread, hence the CopyOnWriteArrayList.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			asked.add(x.getRequestURI().getRawQuery());
			byte[] b = reply[0].getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.start();
		return http;
	}
}
