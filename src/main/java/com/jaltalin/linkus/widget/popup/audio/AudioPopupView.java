/*
 * Centered popup that lists audio route choices. The constructor turns three parallel inputs
 * (labels, icon ids and route codes) into AudioItems. An item is marked selected when its route
 * equals InCallManager's current route, and the final item is marked last. onCreate hands that
 * list to an AudioAdapter, and a tap dismisses the popup and then reports the tapped position to
 * the listener.
 */
package com.jaltalin.linkus.widget.popup.audio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.estech.emobile.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.widget.callback.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AudioPopupView extends CenterPopupView {

    private List<AudioItem> items;
    private ValueChangeListener listener;

    public AudioPopupView(@NonNull Context context, List<String> items, int[] imageRes, int[] routes, ValueChangeListener listener) {
        super(context);

        this.listener = listener;

        this.items = new ArrayList<>();

        // size comes from the label list, so imageRes and routes must hold at least that many
        // entries.
        int size = items.size();
        AudioItem audioItem;
        for (int i = 0; i < size; i++) {
            audioItem = new AudioItem(items.get(i), imageRes[i], routes[i] == InCallManager.getInstance().getAudioRoute(), i == size - 1, routes[i]);
            this.items.add(audioItem);
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        VerticalRecyclerView recyclerView = findViewById(R.id.rv_sound);
        BaseQuickAdapter adapter = new AudioAdapter(items);
        recyclerView.setAdapter(adapter);

        // The listener receives the list position i, not routes[i], and it runs from the
        // dismissWith callback only when a listener was given.
        adapter.setOnItemClickListener((adapter1, view, i) -> dismissWith(() -> {
            if (listener != null) {
                listener.onValueChanged(i);
            }
        }));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_sound;
    }
}
