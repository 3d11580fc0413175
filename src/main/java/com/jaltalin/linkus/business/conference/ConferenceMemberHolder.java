/*
 * Fills one conference member cell. bindViews caches the child views, setViews attaches one click
 * handler to the avatar container, and handleData fills the views from a ConferenceMemberModel and
 * stores that model. The click handler reads the stored model, so handleData must run before any
 * click; a NORMAL member is passed to onMemberClick and an ADD placeholder triggers onAddClick.
 */
package com.jaltalin.linkus.business.conference;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import kale.adapter.item.AdapterItem;

public class ConferenceMemberHolder implements AdapterItem<ConferenceMemberModel> {

    /**
     * These view references are set by bindViews and used by setViews and handleData, so bindViews
     * has to run first.
     */
    private View avatarContainer = null;
    private AvatarImageView avatarView = null;
    private TextView nameText = null;
    private TextView numberText = null;
    private ImageView callStatusView = null;
    private View coverLayout;
    private ImageView avatarCover;

    /**
     * Holds the model most recently passed to handleData, so a recycled cell reports whatever it
     * was last bound to.
     */
    private ConferenceMemberModel member;
    /**
     * May be null, in which case clicks do nothing.
     */
    private OnMemberClickListener listener;

    public interface OnMemberClickListener {
        void onMemberClick(ConferenceMemberModel conferenceMemberModel);

        void onAddClick();
    }

    ConferenceMemberHolder(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViews(@NonNull View root) {
        avatarContainer = root.findViewById(R.id.avatar_container);
        avatarView = root.findViewById(R.id.avatar_civ);
        nameText = root.findViewById(R.id.name_tv);
        callStatusView = root.findViewById(R.id.call_status);
        numberText = root.findViewById(R.id.number_tv);
        coverLayout = root.findViewById(R.id.rl_cover);
        avatarCover = root.findViewById(R.id.avatar_cover);
    }

    @Override
    public void setViews() {
        // A tag that is neither NORMAL nor ADD matches no branch, so the click is ignored.
        avatarContainer.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            if (member.getTag() == ConferenceMemberModel.MemberTag.NORMAL) {
                listener.onMemberClick(member);
            } else if (member.getTag() == ConferenceMemberModel.MemberTag.ADD) {
                listener.onAddClick();
            }
        });
    }

    @Override
    public void handleData(ConferenceMemberModel model, int i) {
        if (model.getTag() == ConferenceMemberModel.MemberTag.NORMAL) {
            avatarContainer.setBackgroundResource(R.drawable.colorful_ring);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.loadCircleAvatar(model.getPhotoUri());
            nameText.setText(model.getName());
            // The mute icon and the status ring share avatarCover, so status 0 below replaces this
            // image and shows the cover again.
            if (model.isMute()) {
                avatarCover.setImageResource(R.drawable.conference_item_mute);
                coverLayout.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
            }

            int resId;
            // Status picks the badge: 0 uses conference_status_incall and starts the ring
            // animation, 1 uses succ, 5 uses err and 6 uses offline; any other value falls back to
            // succ.
            if (model.getStatus() == 0) {
                avatarCover.setImageDrawable(App.getInstance()
                        .getApplicationContext().getResources().getDrawable(R.drawable.animlist_ring));
                ((Animatable) avatarCover.getDrawable()).start();
                resId = R.drawable.conference_status_incall;
                coverLayout.setVisibility(View.VISIBLE);
            } else if (model.getStatus() == 1) {
                resId = R.drawable.conference_status_succ;
            } else if (model.getStatus() == 5) {
                resId = R.drawable.conference_status_err;
            } else if (model.getStatus() == 6) {
                resId = R.drawable.conference_status_offline;
            } else {
                resId = R.drawable.conference_status_succ;
            }
            callStatusView.setBackgroundResource(resId);
            callStatusView.setVisibility(View.VISIBLE);
            numberText.setText(model.getOriginalNumber());
            numberText.setVisibility(View.VISIBLE);

        } else if (model.getTag() == ConferenceMemberModel.MemberTag.ADD) {
            avatarContainer.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            // The label is formatted with 8 minus the cell position, so at position 3 the string
            // receives 5.
            nameText.setText(App.getInstance().getAppContext().getString(R.string.conference_add, 8 - i));
            callStatusView.setVisibility(View.GONE);
            numberText.setVisibility(View.INVISIBLE);
            avatarContainer.setBackgroundResource(R.drawable.selector_in_call_add_member);
            coverLayout.setVisibility(View.GONE);
        }
        member = model;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_conference_incall;
    }
}
