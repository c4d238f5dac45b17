/*
 * Stand-in for the game's registries in the example host: values under ids in registration order,
 * each with a Holder.Reference. A registry with a default value (the item registry's air) returns it
 * for an unknown id.
 */
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    // By identity: variants such as swiftness and long_swiftness may be equal values.
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @SafeVarargs
    public final <V extends T> V register(Identifier id, V value, TagKey<T>... tags) {
        Holder.Reference<T> reference = new Holder.Reference<>(ResourceKey.create(key, id), value, Set.of(tags));
        byId.put(id, reference);
        byValue.put(value, reference);
        return value;
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().identifier();
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> reference = byId.get(id);
        if (reference == null && defaultId != null) {
            reference = byId.get(defaultId);
        }
        return reference == null ? null : reference.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> resourceKey) {
        return get(resourceKey.identifier());
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return byValue.get(value);
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    public Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }
}
