/*
 * ImageView that loads an avatar from a string source into itself through Glide, showing the
 * default contact avatar while loading, with an optional circular crop.
 */
package com.jaltalin.linkus.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.estech.emobile.R;
import com.jaltalin.linkus.avatar.glide.AvatarKey;

public class AvatarImageView extends AppCompatImageView {

    public AvatarImageView(@NonNull Context context) {
        super(context);
    }

    public AvatarImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadCircleAvatar(String avatar) {
        // This matches loadAvatar except for the extra circleCrop() call and a second
        // default_contact_avatar setting.
        Glide.with(this).load(avatar).apply(new RequestOptions().circleCrop().signature(new AvatarKey(avatar)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_contact_avatar).error(R.drawable.default_contact_avatar)).into(this);
    }

    /**
     * The AvatarKey signature makes the cache key depend on the avatar string, and
     * DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
     */
    public void loadAvatar(String avatar) {
        Glide.with(this).load(avatar).apply(new RequestOptions().signature(new AvatarKey(avatar)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_contact_avatar)).into(this);
    }

}
