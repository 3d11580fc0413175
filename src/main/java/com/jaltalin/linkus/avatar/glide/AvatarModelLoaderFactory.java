/*
 * Supplies AvatarModelLoader to Glide, building a new stateless loader on each build call;
 * teardown has nothing to release.
 */
package com.jaltalin.linkus.avatar.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class AvatarModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    @Override
    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new AvatarModelLoader();
    }

    @Override
    public void teardown() {
    }
}
