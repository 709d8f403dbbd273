/*
 * Declares a subclass of the server's WorldGenBase with an empty body and no members of its own.
 */
package ka.bob.CheeseMod.ChunkGen.Populators;

import net.minecraft.server.v1_6_R3.WorldGenBase;

public class CheeseCaveWorldCaves extends WorldGenBase {

	

}
