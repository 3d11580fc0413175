/*
 * Maps numeric phone-number types to string resource ids and turns a contact object into the
 * SortModel row for one matching number. Codes 1000 and 1001 mark an extension and an extension's
 * mobile. Other types pick an entry of typeLabels. buildListItem handles ExtensionModel,
 * MobileContactModel and ContactsModel objects. It returns null when the object is null, of
 * another class, or holds no number equal to the one given.
 */
package com.jaltalin.linkus.dialer;

import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.MobileContactModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ContactItemBuilder {
    /**
     * The index order matters, since both label methods index this array directly and use index 0
     * as the fallback.
     */
    private static int[] typeLabels = {
            R.string.public_other,            // 自定义类型
            R.string.contacts_home,           // 单位类型(家庭固话)
            R.string.me_mobile,               // 单位类型(移动电话)
            R.string.contacts_work,           // 单位类型(单位固话)
            R.string.contacts_work_fax,       // 单位类型(单位传真)
            R.string.contacts_home_fax        // 单位类型(家庭传真)
    };

    /**
     * 根据类型获取对应的标签资源ID
     *
     * @param number_type 号码对应的type
     */
    public static int getNumberLabelRes(int number_type) {
        // The special codes are checked before the modulo below. Otherwise 1002 % 10 = 2 would
        // return the mobile label.
        if (number_type == 1000) {
            return R.string.public_list_ext;
        }
        if (number_type == 1001) {
            return R.string.cdr_mobile;
        }
        if (number_type == 1002) {
            return R.string.feedback_email;
        }

        // Zero and negative types map to the "other" label.
        if (number_type <= 0) {
            // 自定义类型
            return typeLabels[0];
        }

        // Only the last decimal digit picks the label. For example, 12 gives 2, the mobile label,
        // and 7 falls back to "other" because 7 is not below 6.
        int type = number_type % 10;
        if (type < 6) {
            return typeLabels[type];
        }

        return typeLabels[0];
    }

    /**
     * 根据类型获取对应的所属分组的标签资源ID
     *
     * @param model_type 号码所属的类型
     */
    public static int getContactLabelRes(int model_type) {
        // Unlike getNumberLabelRes, there is no modulo here. Only 0–5 index the array, and values
        // such as 12 or -3 get "other". 1002 is not special here and also gets "other".
        if (model_type < 1000) {
            if (-1 < model_type && model_type < 6) {
                return typeLabels[model_type];
            }
            return typeLabels[0];
        }

        if (model_type == 1000) {
            return R.string.contacts_ext;
        }

        if (model_type == 1001) {
            return R.string.cdr_mobile;
        }

        return typeLabels[0];
    }

    public static boolean isExtensionType(int type) {
        return type == 1000;
    }

    public static SortModel buildListItem(Object object, final String number, final boolean showAll) {
        if (null == object) {
            return null;
        }

        if (object instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) object;

            SortModel sortModel = null;
            // The extension is matched before the mobile number. If both equal the number and the
            // extension row is filtered out, null is returned without trying the mobile. The
            // extension row is built only when showAll is set, the login is not P-series, or
            // callerIdChange() is false.
            if (Objects.equals(extensionModel.getExtension(), number)) {
                // 分机
                if (showAll
                        || !LoginManager.isPSeriesLogin()
                        || !extensionModel.callerIdChange()) {
                    sortModel = new SortModel();
                    sortModel.setName(extensionModel.getName());
                    sortModel.setPinyinModel(extensionModel.getPinyinModel());
                    sortModel.setSortLetters(extensionModel.getSortLetters());
                    sortModel.setNumber(extensionModel.getExtension());
                    sortModel.setType(1000);
                    sortModel.setObject(extensionModel);
                }
            } else if (Objects.equals(extensionModel.getMobile(), number)) {
                // 分机的移动电话
                sortModel = new SortModel();
                sortModel.setName(extensionModel.getName());
                sortModel.setPinyinModel(extensionModel.getPinyinModel());
                sortModel.setSortLetters(extensionModel.getSortLetters());
                sortModel.setNumber(extensionModel.getMobile());
                sortModel.setType(1001);
                sortModel.setObject(extensionModel);
            }

            return sortModel;
        }

        if (object instanceof MobileContactModel) {
            // 本地联系人
            MobileContactModel mobileContact = (MobileContactModel) object;

            Map<Integer, String> numberMap = mobileContact.getNumberArray();
            // A contact with a null or empty number map yields null.
            if (!CollectionUtils.isNotEmpty(numberMap)) {
                return null;
            }

            // The first entry whose value equals the number wins, so map iteration order decides
            // between types that share a number. The key is stored as the row type, for
            // getNumberLabelRes.
            for (Iterator<Map.Entry<Integer, String>> iterator = numberMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, String> entry = iterator.next();
                String number2 = entry.getValue();
                int type = entry.getKey();
                if (!TextUtils.isEmpty(number2) && number2.equals(number)) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(mobileContact.getName());
                    sortModel.setPinyinModel(mobileContact.getPinyinModel());
                    sortModel.setSortLetters(mobileContact.getSortLetters());
                    sortModel.setNumber(number2);
                    sortModel.setType(type);
                    sortModel.setObject(mobileContact);
                    return sortModel;
                }
            }
        } else if (object instanceof ContactsModel) {
            // 自定义联系人
            ContactsModel contactsModel = (ContactsModel) object;
            // Rows come from ContactsManager, and the first one whose number equals the given
            // number is returned as built.
            List<SortModel> list = ContactsManager.getInstance().buildContactItems(contactsModel, false);
            for (SortModel numberSortModel : list) {
                if (numberSortModel.getNumber().equals(number)) {
                    return numberSortModel;
                }
            }
        }

        return null;
    }
}
