/*
 * Lists saved conferences loaded from ConferenceManager, opens the detail screen on a tap and
 * offers deletion on a long press. The conferences field and the adapter are replaced together on
 * each reload, in onResume and after a delete, so row positions in the click handlers match what
 * is shown. When the list is empty, the state view's empty page gains a button that starts
 * creating a new conference.
 */
package com.jaltalin.linkus.business.main.conference;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.conference.detail.ConferenceDetailActivity;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.ConferenceModel;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

public class ConferenceFragment extends BaseFragment {

    private ListView listView = null;
    private CommonAdapter conferenceAdapter;
    /**
     * The click handlers index into this list, so it must stay the same list the adapter shows.
     */
    private List<ConferenceModel> conferences = new ArrayList<>();

    public ConferenceFragment() {
        super(R.layout.fragment_conference);
    }

    @Override
    public void findView(View view) {
        listView = view.findViewById(R.id.conference_list);

        conferences = ConferenceManager.getInstance().loadConferences(activity);
        // Every row uses the same item type, ConferenceItem.
        conferenceAdapter = new CommonAdapter<ConferenceModel>(conferences, 1) {
            @Override
            @NonNull
            public AdapterItem createItem(Object o) {
                return new ConferenceItem();
            }
        };
        listView.setAdapter(conferenceAdapter);
        setListener();

        setStateViewResId(R.drawable.default_page_conference, R.string.conference_defaultpage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in the detail screen after returning from
        // it.
        refreshConferences();
    }

    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConferenceModel conference = conferences.get(position);
                Intent intent = new Intent(activity, ConferenceDetailActivity.class);
                intent.putExtra("conference", conference);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                return true;
            }
        });
    }

    /**
     * position is fixed when the dialog opens and is read again when Delete is chosen.
     */
    private void confirmDelete(final int position) {
        String[] items = {getString(R.string.public_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String conferenceId = conferences.get(position).getConferenceId();
                // A conference with an empty id is left in place and the dialog simply closes.
                if (TextUtils.isEmpty(conferenceId)) {
                    return;
                }

                ConferenceManager.getInstance().removeConference(conferenceId);
                // Reloads from the manager rather than removing the row locally, so the list
                // matches what is stored.
                conferences = ConferenceManager.getInstance().loadConferences(activity);
                conferenceAdapter.setData(conferences);
                conferenceAdapter.notifyDataSetChanged();

                updateEmptyState();
            }
        });
        builder.show();
    }

    private void updateEmptyState() {
        if (CollectionUtils.isNotEmpty(conferences)) {
            showDataView();
        } else {
            // Takes child index 3 of the empty view as a TextView and makes it a create button;
            // this depends on the empty layout's child order. The click opens
            // ConferenceDetailActivity with no conference passed.
            TextView viewById = (TextView) ((ViewGroup) stateView.showEmpty()).getChildAt(3);
            viewById.setText(R.string.conference_defaultpage_create);
            viewById.setBackgroundResource(R.drawable.selector_button_blue);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConferenceDetailActivity.start(activity);
                }
            });
        }
    }

    private void refreshConferences() {
        conferences = ConferenceManager.getInstance().loadConferences(activity);

        // The adapter always takes the loaded list, so an empty load leaves no stale rows to tap.
        conferenceAdapter.setData(conferences);
        conferenceAdapter.notifyDataSetChanged();
        updateEmptyState();
    }
}
