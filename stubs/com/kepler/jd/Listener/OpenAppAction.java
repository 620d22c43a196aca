// Stand-in for the com.kepler.jd library (the JD Kepler SDK, not served by any registry): see README.md.
package com.kepler.jd.Listener;

/**
 * Told how an attempt to open a JD page went: a status code and a message.
 */
public interface OpenAppAction {
    void onStatus(int status, String message);
}
