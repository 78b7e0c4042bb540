// Stand-in for the Secneo shell that installs the MM billing plug-in: it only logs.
package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

public class Helper {
    public static void install(Application app) {
        Log.i("Helper", "mm plug-in installed for " + app.getPackageName());
    }
}
