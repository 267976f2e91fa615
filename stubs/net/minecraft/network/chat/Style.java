// Stand-in for Minecraft's chat style: only the click action; the console shows no hover text.
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style(null);
    private final ClickEvent clickEvent;

    private Style(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(clickEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return this;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
