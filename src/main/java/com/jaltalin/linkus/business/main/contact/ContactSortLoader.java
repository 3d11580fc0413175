/*
 * Builds the searchable list from the device contacts cached by MobileContactCache, filling fields
 * inherited from the parent presenter.
 */
package com.jaltalin.linkus.business.main.contact;

import android.text.TextUtils;

import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 手机联系人，每个非空号码生成一个排序项
class ContactSortLoader extends ContactSearchPresenter {
    @Override
    public void initData() {
        filterContactsModel = false;
        // A fresh list is made on each call, so reloading does not append duplicates to earlier
        // results.
        allSortModels = new ArrayList<>();
        List<MobileContactModel> contacts = MobileContactCache.getInstance().getContacts();
        if (CollectionUtils.isNotEmpty(contacts)) {
            for (MobileContactModel model : contacts) {
                // A contact with several numbers yields one entry per number, each copying the
                // contact's name, pinyin and sort letters. Entries follow the map's iteration
                // order.
                Map<Integer, String> numberArray = model.getNumberArray();
                if (CollectionUtils.isNotEmpty(numberArray)) {
                    for (Map.Entry<Integer, String> numerItem : numberArray.entrySet()) {
                        String number = numerItem.getValue();
                        // The map key is kept as the entry's number type.
                        int type = numerItem.getKey();
                        if (!TextUtils.isEmpty(number)) {
                            SortModel sortModel = new SortModel();
                            sortModel.setName(model.getName());
                            sortModel.setPinyinModel(model.getPinyinModel());
                            sortModel.setSortLetters(model.getSortLetters());
                            sortModel.setNumber(number);
                            sortModel.setType(type);
                            sortModel.setItemType(1);
                            // The source contact is attached so that a chosen entry can lead back
                            // to the whole contact.
                            sortModel.setObject(model);
                            allSortModels.add(sortModel);
                        }
                    }
                }

            }
        }
    }
}
