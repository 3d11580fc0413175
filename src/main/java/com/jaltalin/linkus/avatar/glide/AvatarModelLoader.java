/*
 * Glide model loader for avatar requests written as JSON strings: it claims only strings that
 * parse to a JSON object, and for each it pairs an AvatarKey with an AvatarStreamFetcher.
 */
package com.jaltalin.linkus.avatar.glide;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.InputStream;

public class AvatarModelLoader implements ModelLoader<String, InputStream> {

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(String phonePhoto, int width, int height, Options options) {
        // Requested width and height are not used by the key or the fetcher.
        return new ModelLoader.LoadData(new AvatarKey(phonePhoto), new AvatarStreamFetcher(phonePhoto));
    }

    // Only JSON objects describing a photo model are handled
    @Override
    public boolean handles(String s) {
        try {
            // Plain paths or URLs either fail to parse or parse to a non-object, so this returns
            // false and Glide can try its other loaders.
            return JSON.parse(s) instanceof JSONObject;
        } catch (Exception e) {
            Logger.e(e, "AvatarModelLoader");
            return false;
        }
    }

}
