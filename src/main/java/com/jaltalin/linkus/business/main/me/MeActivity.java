/*
 * Hosts MeFragment in the ll_content container of a screen built from activity_me and the
 * public_me string, and marks the update notice as seen during setup. start launches it from any
 * context.
 */
package com.jaltalin.linkus.business.main.me;

import android.content.Context;
import android.content.Intent;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.update.UpdateChecker;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

public class MeActivity extends ToolBarActivity {

    public MeActivity() {
        super(R.layout.activity_me, R.string.public_me);
    }

    @Override
    public void findView() {
        BaseFragment fragment = new MeFragment();
        fragment.setContainerId(R.id.ll_content);
        this.switchContent(fragment);

        UpdateChecker.markUpdateSeen(activity);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeActivity.class));
    }
}
