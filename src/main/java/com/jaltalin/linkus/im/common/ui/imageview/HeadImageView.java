package com.jaltalin.linkus.im.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.widget.AvatarImageView;

/**
 * Round avatar of an IM account or team.
 */
public class HeadImageView extends AvatarImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The photo of the account's extension, or the default photo with its name. */
    public void loadBuddyAvatar(String account) {
        loadCircleAvatar(ImCache.getAvatarByImId(account));
    }

    /** Every team shows the group avatar. */
    public void loadTeamIconByTeam(Team team) {
        setImageResource(R.drawable.nim_avatar_group);
    }

    /** Clears the picture of a reused row. */
    public void resetImageView() {
        setImageBitmap(null);
    }
}
