// Stand-in for Minecraft's command packet: the command a player sent, without its slash.
package net.minecraft;

public record class_7472(String comp_808) {
}
