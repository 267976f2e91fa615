// Stand-in for Minecraft's chat hover action; the console shows no hover text.
package net.minecraft.network.chat;

public class HoverEvent {
    public enum Action { SHOW_TEXT }

    public HoverEvent(Action action, Component value) {
    }
}
