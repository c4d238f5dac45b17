/*
 * Stand-in for the game's RegistryFriendlyByteBuf in the example host: a growing heap buffer that
 * packets are written into and read back from.
 */
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {

    public RegistryFriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }
}
