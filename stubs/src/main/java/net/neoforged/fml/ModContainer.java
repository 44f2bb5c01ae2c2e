// Plain stand-in for NeoForge's ModContainer.
package net.neoforged.fml;

import java.util.*;

public abstract class ModContainer {
    protected final String modId;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    protected ModContainer(String modId) { this.modId = modId; }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
