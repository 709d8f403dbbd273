// Stand-in for the host: in-memory CraftBukkit 1.6.4 server part, not the real server.
package org.bukkit.craftbukkit.v1_6_R3.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.craftbukkit.v1_6_R3.CraftServer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

// Loads plug-ins from a jar or a classes folder holding plugin.yml, enables and disables them,
// and delivers events to @EventHandler methods through the handler list the event's class owns.
public class CraftPluginManager implements PluginManager {
	private final CraftServer server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<HandlerList, List<RegisteredHandler>> handlers = new HashMap<HandlerList, List<RegisteredHandler>>();

	private static final class RegisteredHandler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final Class<?> eventType;

		RegisteredHandler(Plugin plugin, Listener listener, Method method, Class<?> eventType) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.eventType = eventType;
		}
	}

	public CraftPluginManager(CraftServer server) {
		this.server = server;
	}

	// Reads plugin.yml, creates the main class with a class loader whose parent is the host's, and calls onLoad.
	public synchronized JavaPlugin loadPlugin(File file) {
		try {
			PluginDescriptionFile description;
			if (file.isDirectory()) {
				try (InputStream in = new FileInputStream(new File(file, "plugin.yml"))) {
					description = new PluginDescriptionFile(in);
				}
			} else {
				try (JarFile jar = new JarFile(file)) {
					JarEntry entry = jar.getJarEntry("plugin.yml");
					if (entry == null) {
						throw new IllegalArgumentException(file + " holds no plugin.yml");
					}
					try (InputStream in = jar.getInputStream(entry)) {
						description = new PluginDescriptionFile(in);
					}
				}
			}
			if (plugins.containsKey(description.getName())) {
				throw new IllegalArgumentException("A plugin named " + description.getName() + " is already loaded");
			}
			ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, CraftPluginManager.class.getClassLoader());
			Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
			JavaPlugin plugin = main.getDeclaredConstructor().newInstance();
			// The data folder is plugins/<name> under the working directory, wherever the file
			// lies; Bukkit puts it beside the plugin file instead.
			plugin.init(server, description, new File("plugins", description.getName()));
			plugins.put(description.getName(), plugin);
			// onLoad runs inside loadPlugin here, whereas Bukkit's plugin manager leaves that call
			// to the server, which makes it after loading.
			plugin.onLoad();
			return plugin;
		} catch (IOException | ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("Could not load plugin " + file, e);
		}
	}

	public void enablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			return;
		}
		server.getCommandMap().registerAll(plugin);
		try {
			plugin.setEnabled(true);
		} catch (Throwable e) {
			System.err.println("Error occurred while enabling " + plugin);
			e.printStackTrace();
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			try {
				plugin.setEnabled(false);
			} catch (Throwable e) {
				System.err.println("Error occurred while disabling " + plugin);
				e.printStackTrace();
			}
		}
		server.getScheduler().cancelTasks(plugin);
		synchronized (this) {
			for (List<RegisteredHandler> list : handlers.values()) {
				list.removeIf(h -> h.plugin == plugin);
			}
		}
	}

	public void disablePlugins() {
		List<JavaPlugin> list;
		synchronized (this) {
			list = new ArrayList<JavaPlugin>(plugins.values());
		}
		Collections.reverse(list);
		for (JavaPlugin plugin : list) {
			disablePlugin(plugin);
		}
	}

	public synchronized Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public synchronized Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		Method[] methods = listener.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::toString));
		for (Method method : methods) {
			if (method.getAnnotation(EventHandler.class) == null || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
				System.err.println(plugin.getName() + " attempted to register an invalid EventHandler method signature " + method);
				continue;
			}
			HandlerList list = handlerListOf(params[0]);
			method.setAccessible(true);
			synchronized (this) {
				List<RegisteredHandler> registered = handlers.get(list);
				if (registered == null) {
					registered = new ArrayList<RegisteredHandler>();
					handlers.put(list, registered);
				}
				// Handlers live only in this manager's map and are never registered into the
				// HandlerList, so its registered listeners stay empty, unlike Bukkit.
				registered.add(new RegisteredHandler(plugin, listener, method, params[0]));
			}
		}
	}

	// A handler for type P gets the event when P is a supertype of the event's class and both share the nearest
	// class that declares getHandlerList(): subclasses without their own list go through their parent's.
	public void callEvent(Event event) {
		HandlerList list = handlerListOf(event.getClass());
		List<RegisteredHandler> snapshot;
		synchronized (this) {
			List<RegisteredHandler> registered = handlers.get(list);
			if (registered == null) {
				return;
			}
			snapshot = new ArrayList<RegisteredHandler>(registered);
		}
		// Handlers run in registration order, one listener's methods sorted by signature text. The
		// @EventHandler priority and ignoreCancelled settings are never read, unlike Bukkit, which
		// orders handlers by priority and skips cancelled events for ignoreCancelled handlers.
		for (RegisteredHandler h : snapshot) {
			if (!h.plugin.isEnabled() || !h.eventType.isInstance(event)) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin);
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin);
				e.printStackTrace();
			}
		}
	}

	private static HandlerList handlerListOf(Class<?> type) {
		for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
			try {
				Method getter = c.getDeclaredMethod("getHandlerList");
				if (Modifier.isStatic(getter.getModifiers()) && getter.getParameterTypes().length == 0) {
					getter.setAccessible(true);
					return (HandlerList) getter.invoke(null);
				}
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Could not read the handler list of " + c.getName(), e);
			}
		}
		throw new IllegalArgumentException("Unable to find handler list for event " + type.getName());
	}
}
