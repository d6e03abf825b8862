package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.exception.MSException;
import ms.imfusion.model.BaseGridModel;

/**
 * The apps of the launcher grid, by screen, as the apps table reads them.
 */
public class GridData {

    /** The navigation entries kept from the user while off the office location. */
    public static final ArrayList<String> restrictedNavigation = new ArrayList<>();

    private static final HashMap<Integer, Vector<BaseGridModel>> screens = new HashMap<>();

    /** Empties the grid before the apps table is read again. */
    public static void init() {
        screens.clear();
    }

    /** Puts an app on its screen at the position given (clamped to the screen's list). */
    public static void addGridItem(BaseGridModel model, int position) throws MSException {
        Vector<BaseGridModel> apps = screens.get(model.screenNumber);
        if (apps == null) {
            apps = new Vector<>();
            screens.put(model.screenNumber, apps);
        }
        apps.add(Math.max(0, Math.min(position, apps.size())), model);
    }

    /**
     * A copy of the apps of a screen (the module lookups drop entries from the list they get); the
     * app type does not change the grid.
     */
    public static Vector<BaseGridModel> getApps(int appType, int screen) {
        Vector<BaseGridModel> apps = screens.get(screen);
        return apps == null ? new Vector<>() : new Vector<>(apps);
    }
}
