// Plain stand-in for Minecraft's GuiGraphics: it records each text and its colour.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.*;

public class GuiGraphics {
    public final Map<String, Integer> drawn = new LinkedHashMap<>();

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawn.put(text.getString(), color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int lineWidth, int color) {
        drawn.put(text.getString(), color);
    }
}
