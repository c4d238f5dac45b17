/*
 * J1: booting through fabric.mod.json runs both entrypoints, which leave the command, the payload
 * types and the shop key registered.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.gui.ClientShopCache;
import com.eltavia.network.EltaViaPayloads;
import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void bootRegistersCommandPayloadsAndKey() {
        ExampleHost host = TestHost.start();

        // The main entrypoint registered the command tree.
        assertEquals(List.of("[feedback] Set Steve's balance to 123 credits", "[feedback] MC Express Balance: 123 credits"),
                TestHost.run(host, "eltavia credits set Steve 123", "/eltavia credits"));

        // Every serverbound type crosses without "not registered"; the open-shop request is
        // answered with a clientbound sync that the client entrypoint's receiver puts in the cache.
        ClientPlayNetworking.send(new EltaViaPayloads.OpenShopPayload());
        ClientPlayNetworking.send(new EltaViaPayloads.SellItemPayload(0, 1));
        ClientPlayNetworking.send(new EltaViaPayloads.BuyWeeklyOfferPayload(UUID.randomUUID(), 1));
        ClientPlayNetworking.send(new EltaViaPayloads.PlaceSpecialOrderPayload(Identifier.withDefaultNamespace("sponge"), "", 1));
        ClientPlayNetworking.send(new EltaViaPayloads.ClaimOrderPayload(UUID.randomUUID()));
        host.handle("");
        assertEquals(123, ClientShopCache.getCredits());
        assertFalse(ClientShopCache.getCatalog().isEmpty());

        // The client entrypoint registered the shop key on M (GLFW 77).
        KeyMapping key = KeyMapping.ALL.stream().filter(k -> k.getName().equals("key.eltavia.open")).findFirst().orElseThrow();
        KeyMapping.click(77);
        assertTrue(key.consumeClick());
    }
}
