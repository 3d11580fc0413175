/*
 * Converts between a contact's nine fixed phone fields and list forms used elsewhere. getNumbers
 * and toNumberItems read the fields in one fixed order (business, business 2, mobile, mobile 2,
 * home, home 2, business fax, home fax, other) and skip null or empty ones. toNumberItems tags
 * each number with the ContactsManager.phoneTypeLabels entry at the matching index 0 to 8.
 * applyNumberItems and applyNameFields clear the contact's fields, then write an edited item list
 * back, and nextFreeTag picks a label the list does not use yet. All of these methods share the
 * label array's index order, so reordering the array or the fields in one place breaks the round
 * trip.
 */
package com.jaltalin.linkus.business.main.contact;

import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.NumberItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactNumbers {
    /**
     * Returns the non-empty numbers as a plain array in field order. For example, a contact with
     * only mobile "100" and other "200" gives {"100", "200"}, and a contact with no numbers gives
     * a zero-length array, never null.
     */
    public static String[] getNumbers(ContactsModel contact) {
        List<String> numbers = new ArrayList<>();
        String value;
        // The assignment inside the condition keeps the fetched value for the add, and
        // TextUtils.isEmpty treats both null and "" as absent.
        if (!TextUtils.isEmpty(value = contact.getBusinessnum())) {
            numbers.add(value);
        }
        if (!TextUtils.isEmpty(value = contact.getBusinessnum2())) {
            numbers.add(value);
        }


        if (!TextUtils.isEmpty(value = contact.getMobile())) {
            numbers.add(value);
        }
        if (!TextUtils.isEmpty(value = contact.getMobile2())) {
            numbers.add(value);
        }

        if (!TextUtils.isEmpty(value = contact.getHomenum())) {
            numbers.add(value);
        }
        if (!TextUtils.isEmpty(value = contact.getHomenum2())) {
            numbers.add(value);
        }


        if (!TextUtils.isEmpty(value = contact.getBusinessfax())) {
            numbers.add(value);
        }

        if (!TextUtils.isEmpty(value = contact.getHomefax())) {
            numbers.add(value);
        }

        if (!TextUtils.isEmpty(value = contact.getOthernum())) {
            numbers.add(value);
        }

        String[] simpleArray;
        // Copies the list into an array of exactly its size; the else branch returns an empty
        // array when no field had a value.
        if (CollectionUtils.isNotEmpty(numbers)) {
            simpleArray = new String[numbers.size()];
            for (int i = 0; i < numbers.size(); i++) {
                simpleArray[i] = numbers.get(i);
            }
        } else {
            simpleArray = new String[]{};
        }
        return simpleArray;
    }

    /**
     * Builds editable items of item type 0, each tagged with the label whose index matches its
     * field, so applyNumberItems can map them back. Empty fields produce no item.
     */
    static List<NumberItemModel> toNumberItems(ContactsModel contact) {
        List<NumberItemModel> numbers = new ArrayList<>();
        String value;
        if (!TextUtils.isEmpty(value = contact.getBusinessnum())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[0], value, 0));
        }
        if (!TextUtils.isEmpty(value = contact.getBusinessnum2())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[1], value, 0));
        }


        if (!TextUtils.isEmpty(value = contact.getMobile())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[2], value, 0));
        }
        if (!TextUtils.isEmpty(value = contact.getMobile2())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[3], value, 0));
        }

        if (!TextUtils.isEmpty(value = contact.getHomenum())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[4], value, 0));
        }
        if (!TextUtils.isEmpty(value = contact.getHomenum2())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[5], value, 0));
        }


        if (!TextUtils.isEmpty(value = contact.getBusinessfax())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[6], value, 0));
        }

        if (!TextUtils.isEmpty(value = contact.getHomefax())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[7], value, 0));
        }

        if (!TextUtils.isEmpty(value = contact.getOthernum())) {
            numbers.add(new NumberItemModel(ContactsManager.phoneTypeLabels[8], value, 0));
        }

        return numbers;
    }

    /**
     * Writes an edited number list back onto the contact.
     */
    static void applyNumberItems(ContactsModel contact, List<NumberItemModel> items) {
        // Every phone field is cleared first, so a number whose item was removed from the list
        // ends up empty instead of keeping its old value.
        contact.setBusinessnum("");
        contact.setMobile("");
        contact.setHomenum("");
        contact.setBusinessnum2("");
        contact.setMobile2("");
        contact.setHomenum2("");
        contact.setOthernum("");
        contact.setBusinessfax("");
        contact.setHomefax("");
        for (NumberItemModel numberItem : items) {
            // Only type-0 items, the kind toNumberItems creates, are read as phone numbers; other
            // items are skipped. If two items carry the same label, the later one in the list
            // wins.
            if (numberItem.getItemType() == 0) {
                if (Objects.equals(ContactsManager.phoneTypeLabels[0], numberItem.getTag())) {
                    contact.setBusinessnum(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[1], numberItem.getTag())) {
                    contact.setBusinessnum2(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[2], numberItem.getTag())) {
                    contact.setMobile(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[3], numberItem.getTag())) {
                    contact.setMobile2(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[4], numberItem.getTag())) {
                    contact.setHomenum(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[5], numberItem.getTag())) {
                    contact.setHomenum2(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[6], numberItem.getTag())) {
                    contact.setBusinessfax(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[7], numberItem.getTag())) {
                    contact.setHomefax(numberItem.getNumber());
                }
                if (Objects.equals(ContactsManager.phoneTypeLabels[8], numberItem.getTag())) {
                    contact.setOthernum(numberItem.getNumber());
                }
            }
        }
    }


    /**
     * Sets first name, last name, company and email from items whose tag is the matching string
     * resource id. The four fields are cleared first, and items with any other tag, such as phone
     * labels, are ignored.
     */
    static void applyNameFields(ContactsModel contact, List<NumberItemModel> nameFields) {
        contact.setFirstname("");
        contact.setLastname("");
        contact.setCompany("");
        contact.setEmail("");
        for (NumberItemModel numberItem : nameFields) {
            int tag = numberItem.getTag();
            String number = numberItem.getNumber();
            switch (tag) {
                case R.string.feedback_email:
                    contact.setEmail(number);
                    break;
                case R.string.contacts_firstname:
                    contact.setFirstname(number);
                    break;
                case R.string.contacts_lastname:
                    contact.setLastname(number);
                    break;
                case R.string.contacts_company:
                    contact.setCompany(number);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the first phone label, in array order, that no item in the list uses yet. For
     * example, if the items use labels 0 and 1, label 2 is returned. When every label is already
     * used, tag stays 0 and the first label is returned.
     */
    static int nextFreeTag(List<NumberItemModel> numberItems) {
        List<Integer> numberTags = new ArrayList<>();
        for (NumberItemModel numberItem : numberItems) {
            numberTags.add(numberItem.getTag());
        }
        int tag = 0;
        for (int i = 0; i < ContactsManager.phoneTypeLabels.length; i++) {
            if (!numberTags.contains(ContactsManager.phoneTypeLabels[i])) {
                tag = i;
                break;
            }
        }
        return ContactsManager.phoneTypeLabels[tag];
    }
}
