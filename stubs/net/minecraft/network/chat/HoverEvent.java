// Stand-in for Minecraft's chat hover action; the console shows no hover text.
package net.minecraft.network.chat;

public class HoverEvent {
    public enum Action { SHOW_TEXT }

    private final Action action;
    private final Component value;

    public HoverEvent(Action action, Component value) {
        this.action = action;
        this.value = value;
    }
}
