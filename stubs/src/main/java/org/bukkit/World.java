// Stand-in for the host: Bukkit 1.6.4 API type, only the members this plug-in calls.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.messaging.PluginMessageRecipient;

public interface World extends PluginMessageRecipient, Metadatable {
	enum Environment {
		NORMAL(0),
		NETHER(-1),
		THE_END(1);

		private final int id;

		private Environment(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	String getName();

	UUID getUID();

	File getWorldFolder();

	Environment getEnvironment();

	WorldType getWorldType();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	int getBlockTypeIdAt(int x, int y, int z);

	int getHighestBlockYAt(Location location);

	Block getHighestBlockAt(int x, int z);

	Block getHighestBlockAt(Location location);

	int getMaxHeight();

	int getSeaLevel();

	double getTemperature(int x, int z);

	double getHumidity(int x, int z);

	Chunk getChunkAt(Location location);

	boolean isChunkLoaded(int x, int z);

	void loadChunk(int x, int z);

	boolean loadChunk(int x, int z, boolean generate);

	boolean unloadChunk(int x, int z);

	boolean regenerateChunk(int x, int z);

	boolean refreshChunk(int x, int z);

	Location getSpawnLocation();

	boolean setSpawnLocation(int x, int y, int z);

	boolean getKeepSpawnInMemory();

	void setKeepSpawnInMemory(boolean keepLoaded);

	void setAutoSave(boolean value);

	List<Entity> getEntities();

	Entity spawnEntity(Location location, EntityType type);

	<T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;

	Item dropItem(Location location, ItemStack item);

	Item dropItemNaturally(Location location, ItemStack item);

	LightningStrike strikeLightning(Location location);

	LightningStrike strikeLightningEffect(Location location);

	boolean createExplosion(double x, double y, double z, float power);

	boolean createExplosion(Location location, float power);

	boolean generateTree(Location location, TreeType type);

	void playEffect(Location location, Effect effect, int data);

	long getTime();

	void setTime(long time);

	long getFullTime();

	boolean hasStorm();

	void setStorm(boolean hasStorm);

	int getWeatherDuration();

	void setWeatherDuration(int duration);

	boolean isThundering();

	void setThundering(boolean thundering);

	void setThunderDuration(int duration);

	Difficulty getDifficulty();

	void setDifficulty(Difficulty difficulty);

	boolean getPVP();

	void setPVP(boolean pvp);

	void setTicksPerAnimalSpawns(int ticksPerAnimalSpawns);

	void setTicksPerMonsterSpawns(int ticksPerMonsterSpawns);

	boolean setGameRuleValue(String rule, String value);

	List<BlockPopulator> getPopulators();

	ChunkGenerator getGenerator();
}
