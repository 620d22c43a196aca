// Stand-in for the com.qihoo360.replugin library (a plug-in host, not served by any registry): see README.md.
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Plug-in host. No plug-in can be installed here, so installing gives null and starting a
 * plug-in's activity gives false.
 */
public final class RePlugin {

    private RePlugin() {
    }

    /** An intent for activityClassName inside the named plug-in. */
    public static Intent createIntent(String pluginName, String activityClassName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, activityClassName));
        return intent;
    }

    /** Starts the plug-in activity the intent names; false because no plug-in is installed. */
    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    /** Installs the plug-in APK at path; null because this host installs none. */
    public static PluginInfo install(String path) {
        return null;
    }
}
