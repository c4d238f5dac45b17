/*
 * Stand-in for Fabric Loader's ClientModInitializer in the example host: the "client" entrypoint.
 */
package net.fabricmc.api;

public interface ClientModInitializer {

    void onInitializeClient();
}
