// Stand-in for the com.kepler.jd library (the JD Kepler SDK, not served by any registry): see README.md.
package com.kepler.jd.sdk.bean;

/**
 * Extra parameters attached to a JD page that is opened.
 */
public class KeplerAttachParameter {

    public KeplerAttachParameter() {
    }
}
