// Stand-in for the Godot 3.x engine's Android host: it holds the game activity, its render view
// and, as the engine side, the signals that plugins emit.
package org.godotengine.godot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Godot {

    private static Intent currentIntent;
    private final Activity activity;
    private final View view;
    /** Each signal emitted to the engine: its name, then its arguments. */
    public final List<List<Object>> emittedSignals = new ArrayList<>();

    public Godot(Activity activity) {
        this.activity = activity;
        view = activity == null ? null : new View(activity);
        if (activity != null) {
            currentIntent = activity.getIntent();
        }
    }

    public static Intent getCurrentIntent() {
        return currentIntent;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
