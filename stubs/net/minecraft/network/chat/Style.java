// Stand-in for Minecraft's chat style: only the click and hover actions.
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style(null, null);
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(clickEvent, hoverEvent);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
