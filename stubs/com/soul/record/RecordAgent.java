// Stand-in for the Soul record (audit) agent: gives an audit id derived from the package name and the time.
package com.soul.record;

import android.app.Activity;

public class RecordAgent {
    public static String getAuit(Activity activity) {
        return Integer.toHexString(activity.getPackageName().hashCode())
                + Long.toHexString(System.currentTimeMillis());
    }
}
