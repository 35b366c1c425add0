// Stand-in for AndroidAutoSize's ExternalAdaptManager, not served here: it only keeps the
// activities excluded from adaptation.
package me.jessyan.autosize;

import java.util.ArrayList;
import java.util.List;

public final class ExternalAdaptManager {

    private final List<Class<?>> cancelAdaptActivities = new ArrayList<>();

    ExternalAdaptManager() {
    }

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> targetClass) {
        cancelAdaptActivities.add(targetClass);
        return this;
    }
}
