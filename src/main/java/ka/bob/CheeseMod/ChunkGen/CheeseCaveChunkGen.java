/*
 * Declares a chunk generator subclass with an empty body, so it only has what ChunkGenerator
 * provides.
 */
package ka.bob.CheeseMod.ChunkGen;

import org.bukkit.generator.ChunkGenerator;

public class CheeseCaveChunkGen extends ChunkGenerator {

}
