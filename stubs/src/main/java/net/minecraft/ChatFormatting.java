/*
 * Stand-in for the game's ChatFormatting in the example host: the styles the mod names. The host
 * prints plain text, so a style changes nothing that is printed.
 */
package net.minecraft;

public enum ChatFormatting {
    GOLD, GREEN, YELLOW, RED, GRAY, BOLD
}
