// Stand-in for the SG analytics agent: it only logs.
package com.ixderia.analytics;

import android.content.Context;
import android.util.Log;

public class SGAgent {
    public static void init(Context context, String gameId, boolean debug) {
        Log.i("SGAgent", "init game " + gameId + " debug " + debug);
    }
}
