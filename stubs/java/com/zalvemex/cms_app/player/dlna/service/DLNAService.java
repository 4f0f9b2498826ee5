// Stand-in for the search for DLNA renderers, which needs a DLNA stack and devices this host lacks.
package com.zalvemex.cms_app.player.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the search for DLNA renderers (TVs and boxes to cast the video to) on the local
 * network: there is no DLNA stack or device here, so this started service searches nothing and
 * DLNAContainer stays empty.
 */
public class DLNAService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
