/*
 * Stand-in for the game's Holder in the example host: a registered value with its key and tags.
 */
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {

    T value();

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags;

        Reference(ResourceKey<T> key, T value, Set<TagKey<T>> tags) {
            this.key = key;
            this.value = value;
            this.tags = tags;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public String toString() {
            // Only the id is printed, where the game's reference also shows the registry of its
            // key and the value.
            return key.identifier().toString();
        }
    }
}
