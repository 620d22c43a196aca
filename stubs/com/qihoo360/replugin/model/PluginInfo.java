// Stand-in for the com.qihoo360.replugin library (a plug-in host, not served by any registry): see README.md.
package com.qihoo360.replugin.model;

/**
 * An installed plug-in.
 */
public class PluginInfo {

    private final String mName;

    public PluginInfo(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
