/*
 * Fills the inherited allSortModels list with searchable entries for the extensions of the group
 * that ImManager points at. initData starts a fresh list on each call, reads the group id and
 * fetches the matching extensions. It turns each extension into up to three SortModel entries, one
 * per non-empty extension number, mobile number and e-mail, all pointing back at the same
 * ExtensionModel.
 */
package com.jaltalin.linkus.im.business.contact;

import android.text.TextUtils;

import com.jaltalin.linkus.business.main.contact.ContactSearchPresenter;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension2.ExtGroupManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;

public class ImContactSearchPresent extends ContactSearchPresenter {

    @Override
    public void initData() {
        filterContactsModel = false;
        allSortModels = new ArrayList<>();
        List<ExtensionModel> sourceExtensions = new ArrayList<>();
        // A group id of -1 asks ExtensionManager for extensions with a null group; any other id is
        // looked up first, and an unknown id leaves the list empty.
        if (ImManager.getInstance().getExtGroupId() == -1) {
            sourceExtensions = ExtensionManager.getInstance().getExtensionsByGroup((ExtGroupModel) null);
        } else {
            ExtGroupModel groupById = ExtGroupManager.getInstance().getGroupById(ImManager.getInstance().getExtGroupId());
            if (groupById != null) {
                sourceExtensions = ExtensionManager.getInstance().getExtensionsByGroup(groupById);
            }
        }

        if (CollectionUtils.isNotEmpty(sourceExtensions)) {
            SortModel sortModel;
            // one searchable entry per extension number, mobile number and e-mail
            for (ExtensionModel model : sourceExtensions) {
                if (!TextUtils.isEmpty(model.getExtension())) {
                    sortModel = new SortModel();
                    sortModel.setName(model.getName());
                    sortModel.setPinyinModel(model.getPinyinModel());
                    sortModel.setSortLetters(model.getSortLetters());
                    sortModel.setNumber(model.getExtension());
                    sortModel.setObject(model);
                    allSortModels.add(sortModel);
                }

                if (!TextUtils.isEmpty(model.getMobile())) {
                    sortModel = new SortModel();
                    sortModel.setName(model.getName());
                    sortModel.setPinyinModel(model.getPinyinModel());
                    sortModel.setSortLetters(model.getSortLetters());
                    sortModel.setNumber(model.getMobile());
                    sortModel.setObject(model);
                    allSortModels.add(sortModel);
                }

                if (!TextUtils.isEmpty(model.getEmail())) {
                    sortModel = new SortModel();
                    sortModel.setName(model.getName());
                    sortModel.setPinyinModel(model.getPinyinModel());
                    sortModel.setSortLetters(model.getSortLetters());
                    sortModel.setNumber(model.getEmail());
                    sortModel.setObject(model);
                    // Only the e-mail entry gets type 1002; the number and mobile entries keep
                    // whatever type a new SortModel starts with.
                    sortModel.setType(1002);
                    allSortModels.add(sortModel);
                }
            }

        }
    }

}
