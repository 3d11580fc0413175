package com.jaltalin.linkus.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.o.h;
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

    /**
     * The avatar string serves both as the load source and as the AvatarKey argument.
     */
    public void loadCircleAvatar(String avatar) {
        // This matches loadAvatar except for the extra L() call and a second
        // default_contact_avatar setting.
        com.bumptech.glide.b_2.a(this).a(avatar).a(new h().L().a(new AvatarKey(avatar)).a(j.a).b(R.drawable.default_contact_avatar).a(R.drawable.default_contact_avatar)).a(this);
    }

    public void loadAvatar(String avatar) {
        com.bumptech.glide.b_2.a(this).a(avatar).a(new h().a(new AvatarKey(avatar)).a(j.a).b(R.drawable.default_contact_avatar)).a(this);
    }

}
