/*
 * Stand-in for the game's SavedDataType in the example host: where a SavedData is stored, how a
 * fresh one is made and the codec it is saved with.
 */
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, DataFixTypes dataFixType) {
}
