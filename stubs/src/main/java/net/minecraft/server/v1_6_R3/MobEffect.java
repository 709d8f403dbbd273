// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

public class MobEffect {

	private final int id;
	private final int duration;
	private final int amplifier;

	public MobEffect(int id, int duration, int amplifier) {
		this.id = id;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public int getEffectId() {
		return id;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public static MobEffect b(NBTTagCompound tag) {
		return new MobEffect(tag.getByte("Id"), tag.getInt("Duration"), tag.getByte("Amplifier"));
	}
}
