/*
 * Stand-in for the game's MouseButtonEvent in the example host: where a click fell, which button
 * (0 left, 1 right, 2 middle) and whether shift was held.
 */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, boolean hasShiftDown) {
}
