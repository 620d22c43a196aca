// Stand-in for the com.kepler.jd library (the JD Kepler SDK, not served by any registry): see README.md.
package com.kepler.jd.Listener;

/**
 * Told on the main thread whether the SDK's start-up authorisation succeeded.
 */
public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
