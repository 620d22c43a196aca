package com.almetor.soubaobao.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates the GlideApp entry point from it.
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * All configuration is in this module, so Glide does not look for modules in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
