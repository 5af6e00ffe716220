// Stand-in for the Godot 3.x engine's org.godotengine.godot.plugin.GodotPlugin. emitSignal refuses,
// as the engine does, a signal not registered with the types of the given arguments.
package org.godotengine.godot.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.godotengine.godot.Godot;

public abstract class GodotPlugin {

    private final Godot godot;

    public GodotPlugin(Godot godot) {
        this.godot = godot;
    }

    protected Godot getGodot() {
        return godot;
    }

    public View onMainCreate(Activity activity) {
        return null;
    }

    public void onMainResume() {
    }

    public void onMainActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract String getPluginName();

    public abstract List<String> getPluginMethods();

    public abstract Set<SignalInfo> getPluginSignals();

    protected void emitSignal(String signalName, Object... signalArgs) {
        List<Class<?>> types = Arrays.stream(signalArgs).<Class<?>>map(Object::getClass).toList();
        // Types must match exactly here, where the real plugin also accepts an argument that is an
        // instance of a subclass of the registered type.
        if (getPluginSignals().stream().noneMatch(s -> s.name.equals(signalName) && s.paramTypes.equals(types))) {
            throw new IllegalArgumentException("Signal " + signalName + types + " is not registered");
        }
        List<Object> signal = new ArrayList<>(List.of(signalName));
        signal.addAll(Arrays.asList(signalArgs));
        godot.emittedSignals.add(signal);
        System.out.println("[Godot] " + getPluginName() + " emitted " + signal);
    }
}
