package com.zalvemex.cms_app.ui.home;

/**
 * Implemented by the activity that hosts the home tab: ItemHeaderHomeFragment hands it the link
 * codes that the activity itself handles ("superSearch", "mms").
 */
public interface OnGetBottomPositionListener {
    /**
     * position is one of the link codes, such as "superSearch" or "mms".
     */
    void onGetBottomPosition(String position);
}
