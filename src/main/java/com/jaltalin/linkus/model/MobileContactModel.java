/*
 * Keeps phone numbers in a map keyed by an int, plus photo paths and an id, on top of the
 * sort-list base class whose name and pinyin data toString prints. appendToNumberArray fills the
 * map, shifting a repeated key out of the way with a counter shared across all keys. The lookup
 * and array methods then read that same map and return null when it is missing or empty. The photo
 * getters fill in a default path on first use and store it, so later reads see the stored value.
 */
package com.jaltalin.linkus.model;

import android.text.TextUtils;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.widget.alphalistview.SortItem;

import java.util.HashMap;
import java.util.Map;

public class MobileContactModel extends SortItem {
    private static final long serialVersionUID = -8754927901491220273L;
    private Long id = -1L;
    protected HashMap<Integer, String> numberArray = null;
    protected String photoUri = null;
    private String photoHDUri = null;
    /**
     * Shared shift counter: starts at 1 and only grows, one step per duplicate of any key.
     */
    private int count = 1;

    public void appendToNumberArray(int key, String number) {
        if (numberArray == null) {
            numberArray = new HashMap<>();
        }
        // keys 1000 and 1001 are always overwritten, other duplicate keys get a shifted key
        if (key == 1000 || key == 1001) {
            numberArray.put(key, number);
            return;
        }
        if (!numberArray.containsKey(key)) {
            numberArray.put(key, number);
        } else {
            // Example: with count at 1, a second number for key 2 goes to 2 + 2*2000 = 4002; a
            // further duplicate of key 2 or key 3 raises count to 3 and lands at 6002 or 6003.
            count++;
            numberArray.put(key + count * 2000, number);
        }
    }

    /**
     * Matches the whole stored string exactly; substring search is what getMobile does.
     */
    public boolean containsNumber(String number) {
        if (numberArray != null) {
            if (numberArray.containsValue(number)) {
                return true;
            }
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    /****
     * 查找包含指定内容的号码
     *
     * @param value 号码片段
     * @return null 联系人无号码
     * "" 联系人有号码，但没有包含 value 的号码
     * String 对应的电话号码
     */
    public String getMobile(String value) {
        if (numberArray == null || numberArray.size() == 0) {
            return null;
        }

        // Keys are copied first and walked in HashMap order, so when several numbers contain
        // value, insertion order does not decide which one comes back.
        int[] phonekeyArray = new int[numberArray.size()];
        int j = 0;
        for (Map.Entry<Integer, String> entry : numberArray.entrySet()) {
            phonekeyArray[j] = entry.getKey();
            j++;
        }
        for (int simpleId : phonekeyArray) {
            if (numberArray.containsKey(simpleId)) {
                String number = numberArray.get(simpleId);
                if (number != null) {
                    if (number.contains(value)) {
                        return numberArray.get(simpleId);
                    }
                }
            }
        }

        return "";
    }


    public String getPhotoHDUri() {
        // Computed once and cached: a later setPhotoUri does not change an HD path that is already
        // filled.
        if (photoHDUri == null) {
            if (photoUri != null) {
                photoHDUri = photoUri;
            } else {
                photoHDUri = StoragePaths.getPhotoFilePath("uploadphoto2.jpg");
            }
        }
        return photoHDUri;
    }

    public String getPhotoUri() {
        if (TextUtils.isEmpty(photoUri)) {
            photoUri = StoragePaths.getPhotoFilePath("uploadphoto2.jpg");
        }
        return photoUri;
    }

    /**
     * Returns the live map, not a copy, so changes made through it also alter the stored numbers.
     */
    public HashMap<Integer, String> getNumberArray() {
        return numberArray;
    }

    /**
     * For an unchanged map, this method and getNumberKeyArray walk the same HashMap order, so
     * index i of both arrays belongs to one entry.
     */
    public String[] getNumberStrArray() {
        if (numberArray == null || numberArray.size() == 0) {
            return null;
        }
        String[] array = new String[numberArray.size()];
        int index = 0;
        for (Map.Entry<Integer, String> m : numberArray.entrySet()) {
            array[index] = m.getValue();
            index++;
        }
        return array;
    }

    public int[] getNumberKeyArray() {
        if (numberArray == null || numberArray.size() == 0) {
            return null;
        }
        int[] array = new int[numberArray.size()];
        int index = 0;
        for (Map.Entry<Integer, String> m : numberArray.entrySet()) {
            array[index] = m.getKey();
            index++;
        }
        return array;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPhotoHDUri(String photoHDUri) {
        this.photoHDUri = photoHDUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    @Override
    public String toString() {
        return "MobileContactModel{" +
                ", numberArray=" + numberArray +
                ", photoUri='" + photoUri + '\'' +
                ", photoHDUri='" + photoHDUri + '\'' +
                ", name='" + name + '\'' +
                ", pinyinModel=" + getPinyinModel() +
                '}';
    }
}
