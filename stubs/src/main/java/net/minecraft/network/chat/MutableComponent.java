// Plain stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        // A bad placeholder throws here, while Minecraft falls back to showing the raw text.
        StringBuilder result = new StringBuilder(args == null ? text : String.format(Language.getOrDefault(text), args));
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public String toString() { return getString(); }
}
