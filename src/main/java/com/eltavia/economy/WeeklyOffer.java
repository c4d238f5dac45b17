/*
 * Describes one discounted item in the weekly rotation: its normal and reduced price, the discount
 * percent, the stock left and a tier label. EltaViaState keeps a list of these, saving them
 * through CODEC. STREAM_CODEC writes the same fields in a fixed order for network transfer. The
 * record is immutable, so a stock change creates a new copy through withRemainingStock, which
 * updateWeeklyOfferStock then puts in place of the old entry.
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

public record WeeklyOffer(
        UUID offerId,
        Identifier itemId,
        long originalPrice,
        long discountedPrice,
        int discountPercent,
        int remainingStock,
        String tierName
) {
    /**
     * Unlike SpecialOrder, every field is required on load, including tier_name.
     */
    public static final Codec<WeeklyOffer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("offer_id").forGetter(WeeklyOffer::offerId),
            Identifier.CODEC.fieldOf("item_id").forGetter(WeeklyOffer::itemId),
            Codec.LONG.fieldOf("original_price").forGetter(WeeklyOffer::originalPrice),
            Codec.LONG.fieldOf("discounted_price").forGetter(WeeklyOffer::discountedPrice),
            Codec.INT.fieldOf("discount_percent").forGetter(WeeklyOffer::discountPercent),
            Codec.INT.fieldOf("remaining_stock").forGetter(WeeklyOffer::remainingStock),
            Codec.STRING.fieldOf("tier_name").forGetter(WeeklyOffer::tierName)
    ).apply(instance, WeeklyOffer::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, WeeklyOffer> STREAM_CODEC = StreamCodec.of(
            (buf, offer) -> {
                // Writer and reader are positional: the field order here must stay identical to
                // the constructor order in the decoder below.
                UUIDUtil.STREAM_CODEC.encode(buf, offer.offerId);
                Identifier.STREAM_CODEC.encode(buf, offer.itemId);
                ByteBufCodecs.VAR_LONG.encode(buf, offer.originalPrice);
                ByteBufCodecs.VAR_LONG.encode(buf, offer.discountedPrice);
                ByteBufCodecs.VAR_INT.encode(buf, offer.discountPercent);
                ByteBufCodecs.VAR_INT.encode(buf, offer.remainingStock);
                ByteBufCodecs.STRING_UTF8.encode(buf, offer.tierName);
            },
            buf -> new WeeklyOffer(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    Identifier.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf),
                    ByteBufCodecs.VAR_LONG.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf)
            )
    );

    /**
     * Copies every field except remainingStock; the id stays the same, so the copy still matches
     * lookups by offerId.
     */
    public WeeklyOffer withRemainingStock(int newStock) {
        return new WeeklyOffer(offerId, itemId, originalPrice, discountedPrice, discountPercent, newStock, tierName);
    }
}
