/*
 * Builds the multi-type list used for conference contact search results: the constructor registers
 * four item providers, each given the same conference id and hide-select flag, and getItemType
 * routes every SortModel to the provider whose type matches the model's own item type. setData
 * replaces the whole list through setList, and LoadMoreModule lets the adapter show a load-more
 * footer.
 */
package com.jaltalin.linkus.business.main.conference;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CContactSearchAdapter extends BaseProviderMultiAdapter<SortModel> implements LoadMoreModule {
    public CContactSearchAdapter(boolean hideSelect, int conferenceId) {
        // The constructor takes hideSelect first, but every provider takes the conference id
        // first, so the two arguments are swapped on purpose when passed on.
        ConferenceExtensionAdapter conferenceExtensionAdapter = new ConferenceExtensionAdapter(conferenceId,hideSelect);
        ConferenceMobileProvider conferenceMobileProvider = new ConferenceMobileProvider(conferenceId,hideSelect);
        ConferenceMobileAdapter conferenceMobileAdapter = new ConferenceMobileAdapter(conferenceId,hideSelect);
        ConferenceExternalAdapter conferenceExternalAdapter = new ConferenceExternalAdapter(conferenceId,hideSelect);
        addItemProvider((BaseItemProvider) conferenceExtensionAdapter);
        addItemProvider((BaseItemProvider) conferenceMobileProvider);
        addItemProvider((BaseItemProvider) conferenceMobileAdapter);
        addItemProvider((BaseItemProvider) conferenceExternalAdapter);
    }
    @Override
    protected int getItemType(@NotNull List<? extends SortModel> data, int position) {
        // The dispatch key is the type stored on each model, so each model's type has to equal the
        // type one of the four registered providers handles.
        return data.get(position).getItemType();
    }

    public void setData(@NonNull List<SortModel> mData) {
        super.setList(mData);
    }
}
