// Stand-in for the Godot 3.x engine's org.godotengine.godot.plugin.SignalInfo.
package org.godotengine.godot.plugin;

import java.util.List;

/**
 * Accepts an empty name, which Godot's rejects.
 */
public final class SignalInfo {

    public final String name;
    public final List<Class<?>> paramTypes;

    public SignalInfo(String name, Class<?>... paramTypes) {
        this.name = name;
        this.paramTypes = List.of(paramTypes);
    }
}
