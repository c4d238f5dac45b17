/*
 * Stand-in for Fabric API's KeyMappingHelper in the example host: a registered mapping hears the
 * host's key presses.
 */
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
        return mapping;
    }
}
