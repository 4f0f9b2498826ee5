package com.zalvemex.cms_app.player.dlna.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The one list, for the whole app, of the DLNA renderers that DLNAService has found, by name.
 */
public class DLNAContainer {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DLNAContainer INSTANCE = new DLNAContainer();
    private final List<String> devices = new ArrayList<>();

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        devices.clear();
    }
}
