package com.jaltalin.linkus.avatar.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers the avatar loader with Glide, named in the manifest: a model that is the JSON of a
 * PhotoModel is loaded through AvatarModelLoader.
 */
@SuppressWarnings("deprecation")
public class AvatarGlideModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(String.class, InputStream.class, new AvatarModelLoaderFactory());
    }
}
