// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize), not served here: no screen
// adaptation is done, the call is only accepted.
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
    }
}
