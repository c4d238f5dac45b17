/*
 * Stand-in for Fabric Loader's ModInitializer in the example host: the "main" entrypoint.
 */
package net.fabricmc.api;

public interface ModInitializer {

    void onInitialize();
}
