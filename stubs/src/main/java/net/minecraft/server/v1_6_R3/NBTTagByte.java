// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

public class NBTTagByte extends NBTBase {

	public byte data;

	public NBTTagByte(byte data) {
		this.data = data;
	}
}
