/*
 * Glide data fetcher that parses the JSON model once, at construction, and hands the loading to
 * the AvatarDataFetcher singleton, which answers through the callback from a background task.
 */
package com.jaltalin.linkus.avatar.glide;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.jaltalin.linkus.avatar.AvatarDataFetcher;
import com.jaltalin.linkus.model.PhotoModel;

import java.io.InputStream;

public class AvatarStreamFetcher implements DataFetcher<InputStream> {

    private PhotoModel model;

    AvatarStreamFetcher(String phonePhoto) {
        this.model = JSON.parseObject(phonePhoto, PhotoModel.class);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // A model that parsed to null gets no callback at all.
        if (model != null) {
            AvatarDataFetcher.getInstance().loadData(model, callback);
        }
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        // Reports every result as local data, including images that were downloaded from the
        // server.
        return DataSource.LOCAL;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

}
