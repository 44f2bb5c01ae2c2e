// Plain stand-in for Minecraft's TicketType.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    /**
     * The name and comparator are ignored, unlike Minecraft, which keeps both.
     */
    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(); }
}
