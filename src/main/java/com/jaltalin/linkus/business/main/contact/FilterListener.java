package com.jaltalin.linkus.business.main.contact;

/**
 * Callback that receives the result once a contact filter finishes.
 */
public interface FilterListener {
    public void filterComplete(ContactFilterResult sortModels);
}
