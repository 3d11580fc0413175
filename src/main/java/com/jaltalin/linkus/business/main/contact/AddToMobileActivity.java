/*
 * Lets the user pick a phone contact to receive a given number, with a search shortcut that
 * carries the same number. The number comes from the "number" extra set by start, and a
 * MobileContactFragment fills the container. A row tap passes the contact id and the number to
 * DeviceUtils, then closes the screen. The screen also listens on the default EventBus, finishes
 * when the save action string arrives, and unregisters in onDestroy.
 */
package com.jaltalin.linkus.business.main.contact;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : AddToMobileActivity 添加到手机
 */
public class AddToMobileActivity extends ToolBarActivity {
    private MobileContactFragment mobileFragment;
    private String number;

    public AddToMobileActivity() {
        super(R.layout.activity_add_to_mobile, R.string.cdr_contact_add);
    }

    public static void start(Context context, String number) {
        Intent intent = new Intent(context, AddToMobileActivity.class);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        if (intent != null) {
            number = intent.getStringExtra("number");
        }
        mobileFragment = new MobileContactFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.rlContainer, mobileFragment);
        ft.commitAllowingStateLoss();
        setListener();
        // The guard prevents a second registration if findView runs again, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAction(String action) {
        // Only the save action closes this screen; unlike the company-contact picker, the delete
        // action string is ignored here.
        if ("保存Contacts成功".equals(action)) {
            Logger.info("AddToMobileActivity接收到通知结束页面:" + action);
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setListener() {
        setRightIv(R.drawable.ic_toolbar_search, view -> MobileSearchActivity.start(AddToMobileActivity.this, number));
        mobileFragment.setOnItemClickListener((adapter, view, position) -> {
            Object data = mobileFragment.getItem(position);
            // Rows that are not SortModel items are ignored.
            if (!(data instanceof SortModel)) {
                return;
            }
            SortModel sortModel = (SortModel) data;
            MobileContactModel dataModel = (MobileContactModel) sortModel.getObject();
            DeviceUtils.addNumberToContact(activity, dataModel.getId(), number);
            // The screen finishes right after the add call, whatever that call does.
            finish();
        });
    }
}
