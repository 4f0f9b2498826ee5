// Stand-in for BannerConfig of the youth banner library (no registry here serves its 1.x API):
// only the constant that the app uses.
package com.youth.banner;

/** Values of the banner's settings. */
public class BannerConfig {
    /** Indicator gravity: centred. The app also passes the literal 6 for it. */
    public static final int CENTER = 6;
}
