// Stand-in for the host: Minecraft 1.6.4 server internals the plug-in touches, not the real server.
package net.minecraft.server.v1_6_R3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.flowpowered.nbt.ByteArrayTag;
import com.flowpowered.nbt.ByteTag;
import com.flowpowered.nbt.CompoundMap;
import com.flowpowered.nbt.CompoundTag;
import com.flowpowered.nbt.DoubleTag;
import com.flowpowered.nbt.EndTag;
import com.flowpowered.nbt.FloatTag;
import com.flowpowered.nbt.IntArrayTag;
import com.flowpowered.nbt.IntTag;
import com.flowpowered.nbt.ListTag;
import com.flowpowered.nbt.LongTag;
import com.flowpowered.nbt.ShortTag;
import com.flowpowered.nbt.StringTag;
import com.flowpowered.nbt.Tag;
import com.flowpowered.nbt.stream.NBTInputStream;
import com.flowpowered.nbt.stream.NBTOutputStream;

// The binary format (gzip) comes from flow-nbt; this class only converts between its tags and these.
public class NBTCompressedStreamTools {

	// Like the real one, both directions close the stream they are given.
	public static NBTTagCompound a(InputStream in) throws IOException {
		try {
			NBTBase root = fromFlow(new NBTInputStream(in, true).readTag());
			if (!(root instanceof NBTTagCompound)) {
				throw new IOException("Root tag must be a named compound tag");
			}
			return (NBTTagCompound) root;
		} finally {
			in.close();
		}
	}

	public static void a(NBTTagCompound root, OutputStream out) throws IOException {
		try {
			NBTOutputStream nbt = new NBTOutputStream(out, true);
			nbt.writeTag(toFlow("", root));
			nbt.close();
		} finally {
			out.close();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Tag<?> toFlow(String name, NBTBase tag) {
		if (tag instanceof NBTTagCompound) {
			CompoundMap map = new CompoundMap();
			for (Map.Entry<String, NBTBase> e : ((NBTTagCompound) tag).map.entrySet()) {
				map.put(toFlow(e.getKey(), e.getValue()));
			}
			return new CompoundTag(name, map);
		} else if (tag instanceof NBTTagList) {
			List<Tag<?>> list = new ArrayList<Tag<?>>();
			for (NBTBase element : ((NBTTagList) tag).list) {
				list.add(toFlow("", element));
			}
			// An empty list is written here with the end tag as its element type, where the server
			// writes the byte type.
			Class type = list.isEmpty() ? EndTag.class : list.get(0).getClass();
			return new ListTag(name, type, list);
		} else if (tag instanceof NBTTagByte) {
			return new ByteTag(name, ((NBTTagByte) tag).data);
		} else if (tag instanceof NBTTagShort) {
			return new ShortTag(name, ((NBTTagShort) tag).data);
		} else if (tag instanceof NBTTagInt) {
			return new IntTag(name, ((NBTTagInt) tag).data);
		} else if (tag instanceof NBTTagLong) {
			return new LongTag(name, ((NBTTagLong) tag).data);
		} else if (tag instanceof NBTTagFloat) {
			return new FloatTag(name, ((NBTTagFloat) tag).data);
		} else if (tag instanceof NBTTagDouble) {
			return new DoubleTag(name, ((NBTTagDouble) tag).data);
		} else if (tag instanceof NBTTagByteArray) {
			return new ByteArrayTag(name, ((NBTTagByteArray) tag).data);
		} else if (tag instanceof NBTTagIntArray) {
			return new IntArrayTag(name, ((NBTTagIntArray) tag).data);
		} else if (tag instanceof NBTTagString) {
			String s = ((NBTTagString) tag).data;
			// A null string is written as empty here, whereas the server's string tag rejects
			// null.
			return new StringTag(name, s == null ? "" : s);
		}
		throw new IllegalArgumentException("Unknown tag " + tag);
	}

	// Returns null for tags Minecraft 1.6.4 does not have (they are skipped).
	private static NBTBase fromFlow(Tag<?> tag) {
		Object v = tag.getValue();
		switch (tag.getType()) {
		case TAG_BYTE:
			return new NBTTagByte((Byte) v);
		case TAG_SHORT:
			return new NBTTagShort((Short) v);
		case TAG_INT:
			return new NBTTagInt((Integer) v);
		case TAG_LONG:
			return new NBTTagLong((Long) v);
		case TAG_FLOAT:
			return new NBTTagFloat((Float) v);
		case TAG_DOUBLE:
			return new NBTTagDouble((Double) v);
		case TAG_BYTE_ARRAY:
			return new NBTTagByteArray((byte[]) v);
		case TAG_INT_ARRAY:
			return new NBTTagIntArray((int[]) v);
		case TAG_STRING:
			return new NBTTagString((String) v);
		case TAG_LIST:
			NBTTagList list = new NBTTagList();
			for (Tag<?> element : ((ListTag<?>) tag).getValue()) {
				NBTBase b = fromFlow(element);
				if (b != null) {
					list.add(b);
				}
			}
			return list;
		case TAG_COMPOUND:
			NBTTagCompound compound = new NBTTagCompound();
			for (Tag<?> element : ((CompoundTag) tag).getValue().values()) {
				NBTBase b = fromFlow(element);
				if (b != null) {
					compound.set(element.getName(), b);
				}
			}
			return compound;
		default:
			return null;
		}
	}
}
