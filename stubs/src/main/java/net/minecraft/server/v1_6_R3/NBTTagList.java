// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

	final List<NBTBase> list = new ArrayList<NBTBase>();

	public void add(NBTBase tag) {
		list.add(tag);
	}

	public NBTBase get(int i) {
		return list.get(i);
	}

	public int size() {
		return list.size();
	}
}
