// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

	final Map<String, NBTBase> map = new LinkedHashMap<String, NBTBase>();

	public void set(String key, NBTBase tag) {
		// The server also names the tag after its key; tags in this stub have no name.
		map.put(key, tag);
	}

	public void setByte(String key, byte value) {
		map.put(key, new NBTTagByte(value));
	}

	public void setShort(String key, short value) {
		map.put(key, new NBTTagShort(value));
	}

	public void setInt(String key, int value) {
		map.put(key, new NBTTagInt(value));
	}

	public void setFloat(String key, float value) {
		map.put(key, new NBTTagFloat(value));
	}

	public void setString(String key, String value) {
		map.put(key, new NBTTagString(value));
	}

	public void setCompound(String key, NBTTagCompound value) {
		map.put(key, value);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public boolean hasKey(String key) {
		return map.containsKey(key);
	}

	public NBTBase get(String key) {
		return map.get(key);
	}

	public byte getByte(String key) {
		return number(key).byteValue();
	}

	public short getShort(String key) {
		return number(key).shortValue();
	}

	public int getInt(String key) {
		return number(key).intValue();
	}

	public float getFloat(String key) {
		return number(key).floatValue();
	}

	public String getString(String key) {
		NBTBase tag = map.get(key);
		// A tag of another type gives "" here, where the server fails.
		return tag instanceof NBTTagString ? ((NBTTagString) tag).data : "";
	}

	public NBTTagCompound getCompound(String key) {
		NBTBase tag = map.get(key);
		return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
	}

	public NBTTagList getList(String key) {
		NBTBase tag = map.get(key);
		return tag instanceof NBTTagList ? (NBTTagList) tag : new NBTTagList();
	}

	// Missing keys read as 0; a number stored with another width is converted.
	private Number number(String key) {
		NBTBase tag = map.get(key);
		if (tag instanceof NBTTagByte) {
			// The server fails on any tag but the exact type, while this converts, so a long
			// 4294967297 read by getInt gives 1.
			return ((NBTTagByte) tag).data;
		} else if (tag instanceof NBTTagShort) {
			return ((NBTTagShort) tag).data;
		} else if (tag instanceof NBTTagInt) {
			return ((NBTTagInt) tag).data;
		} else if (tag instanceof NBTTagLong) {
			return ((NBTTagLong) tag).data;
		} else if (tag instanceof NBTTagFloat) {
			return ((NBTTagFloat) tag).data;
		} else if (tag instanceof NBTTagDouble) {
			return ((NBTTagDouble) tag).data;
		}
		return 0;
	}
}
