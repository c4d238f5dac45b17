/*
 * Stand-in for the game's DataFixTypes in the example host; the host upgrades no old saves.
 */
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
