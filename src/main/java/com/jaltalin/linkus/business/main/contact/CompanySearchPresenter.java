/*
 * Runs the contact search in mode 2 while starting from an empty local source list.
 */
package com.jaltalin.linkus.business.main.contact;

import java.util.ArrayList;

class CompanySearchPresenter extends ContactSearchPresenter {

    @Override
    public void initData() {
        searchFunctionType = 2;
        allSortModels = new ArrayList<>();
    }

}
