// Stand-in for Google Play Games' GamesClient: it shows no popups, it records and prints their view.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    /** The view the Play Games popups now attach to, as the device would show it. */
    public static View viewForPopups;

    public void setViewForPopups(View view) {
        viewForPopups = view;
        System.out.println("[Play Games] popups attach to " + view);
    }
}
