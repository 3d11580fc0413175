/*
 * Contact loader for search mode.
 */
package com.jaltalin.linkus.business.main.contact;

// 搜索联系人
public class SearchContactsLoader extends ContactSearchPresenter {
    @Override
    public void initData() {
        // Set before super.initData() so the parent's loading runs with this type.
        searchFunctionType = 1;
        super.initData();
    }
}
