/*
 * Narrows the shared contact search presenter to a member list supplied by the caller.
 */
package com.jaltalin.linkus.im.business.team.memberinfo;

import com.jaltalin.linkus.business.main.contact.ContactSearchPresenter;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberSearchPresent extends ContactSearchPresenter {

    @Override
    public void initData() {
        // Only clears filterContactsModel; the rows come from setData.
        filterContactsModel = false;
    }

    /**
     * Clears the current rows, then replaces them with a copy of the list. Null or empty input
     * leaves them empty, and later changes to the caller's list are not seen here.
     */
    public void setData(List<SortModel> list) {
        allSortModels.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            allSortModels = new ArrayList<>(list);
        }
    }

}
