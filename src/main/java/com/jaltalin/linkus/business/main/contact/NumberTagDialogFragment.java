package com.jaltalin.linkus.business.main.contact;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaltalin.linkus.manager.contacts.ContactsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the label of one number row of the contact editor. The labels held by the other rows are
 * left out; the row's own label is checked.
 */
public class NumberTagDialogFragment extends DialogFragment {

    /**
     * Told which label was picked for the row at a position.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(int position, int tag);
    }

    private OnTagSelectedListener listener;

    /**
     * @param tags the label of every row in order, or empty for a single row
     */
    public static NumberTagDialogFragment newInstance(int position, ArrayList<Integer> tags) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putIntegerArrayList("tags", tags);
        NumberTagDialogFragment fragment = new NumberTagDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int position = requireArguments().getInt("position", -1);
        List<Integer> tags = requireArguments().getIntegerArrayList("tags");
        Integer current = tags != null && position >= 0 && position < tags.size() ? tags.get(position) : null;

        List<Integer> labels = new ArrayList<>();
        for (int label : ContactsManager.phoneTypeLabels) {
            if ((current != null && label == current) || tags == null || !tags.contains(label)) {
                labels.add(label);
            }
        }
        String[] names = new String[labels.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(labels.get(i));
            if (current != null && labels.get(i).intValue() == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTagSelected(position, labels.get(which));
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
