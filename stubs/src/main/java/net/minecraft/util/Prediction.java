/*
 * Stand-in for the game's Prediction in the example host: who predicts a dropped item.
 */
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
