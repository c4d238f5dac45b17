/*
 * Holds one player's timed special order: the item and quantity, what it cost, and the tick it
 * becomes ready. CODEC stores it with the saved economy state, and STREAM_CODEC writes the same
 * fields in a fixed order for network packets. isReady and remainingTicks measure progress against
 * readyAtTick using whatever current tick the caller passes in.
 */
package com.eltavia.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record SpecialOrder(
        UUID orderId,
        Identifier itemId,
        String enchantmentSpec,
        int quantity,
        long totalPrice,
        long shippingFee,
        long orderedAtTick,
        long readyAtTick
) {
    /**
     * Only enchantment_spec may be missing on load, and it then decodes as an empty string. Every
     * other field is required.
     */
    public static final Codec<SpecialOrder> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("order_id").forGetter(SpecialOrder::orderId),
            Identifier.CODEC.fieldOf("item_id").forGetter(SpecialOrder::itemId),
            Codec.STRING.optionalFieldOf("enchantment_spec", "").forGetter(SpecialOrder::enchantmentSpec),
            Codec.INT.fieldOf("quantity").forGetter(SpecialOrder::quantity),
            Codec.LONG.fieldOf("total_price").forGetter(SpecialOrder::totalPrice),
            Codec.LONG.fieldOf("shipping_fee").forGetter(SpecialOrder::shippingFee),
            Codec.LONG.fieldOf("ordered_at_tick").forGetter(SpecialOrder::orderedAtTick),
            Codec.LONG.fieldOf("ready_at_tick").forGetter(SpecialOrder::readyAtTick)
    ).apply(instance, SpecialOrder::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SpecialOrder> STREAM_CODEC = StreamCodec.of(
            (buf, order) -> {
                // Decoding reads fields positionally, so this write order must match the
                // constructor argument order in the reader below exactly.
                UUIDUtil.STREAM_CODEC.encode(buf, order.orderId);
                Identifier.STREAM_CODEC.encode(buf, order.itemId);
                ByteBufCodecs.STRING_UTF8.encode(buf, order.enchantmentSpec);
                // Numbers use variable-length encoding, so small quantities and tick values take
                // fewer bytes.
                ByteBufCodecs.VAR_INT.encode(buf, order.quantity);
                ByteBufCodecs.VAR_LONG.encode(buf, order.totalPrice);
                ByteBufCodecs.VAR_LONG.encode(buf, order.shippingFee);
                ByteBufCodecs.VAR_LONG.encode(buf, order.orderedAtTick);
                ByteBufCodecs.VAR_LONG.encode(buf, order.readyAtTick);
            },
            buf -> new SpecialOrder(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    Identifier.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf)
            )
    );

    public boolean isReady(long currentTick) {
        // Ready from readyAtTick onward, inclusive.
        return currentTick >= readyAtTick;
    }

    public long remainingTicks(long currentTick) {
        // Clamped at zero: ready at 1200, current tick 1000 gives 200, and tick 1500 gives 0
        // instead of -300.
        return Math.max(0L, readyAtTick - currentTick);
    }
}
