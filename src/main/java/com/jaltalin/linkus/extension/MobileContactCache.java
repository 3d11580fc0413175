/*
 * Reads the device's phone contacts, merges the per-number rows into one model per contact,
 * assigns sort letters and keeps the sorted result in a static list. getContacts loads that list
 * lazily under the instance lock and returns null when READ_CONTACTS is not granted. After each
 * load it asks CallLogManager to resolve call log names. getSectionedContacts turns the cached
 * list into letter groups for an alphabet list view. clearCache only nulls the list, so the next
 * getContacts call queries the contacts provider again.
 */
package com.jaltalin.linkus.extension;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.CollectionUtils.NamedThreadFactory;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinComparator;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.SortItemComparator;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MobileContactCache {
    private static volatile MobileContactCache instance = null;
    /**
     * Null means not loaded; loadContacts sets it and clearCache resets it.
     */
    private static volatile ArrayList<MobileContactModel> contacts = null;

    private ArrayList<MobileContactModel> loadContacts(Context context) {
        if (null == context) return null;
        // The field is assigned before sorting, so the cached list and the returned list are one
        // object; with a null context the field keeps its old value and null is returned.
        contacts = queryMobileContacts(context);
        //获取联系人列表后，先进行排序
        if (null != contacts) {
            SortItemComparator paComparator = new SortItemComparator();
            Collections.sort(contacts, paComparator);
        }
        // The call is made while getContacts still holds the instance lock, after the new list is
        // stored and sorted.
        CallLogManager.getInstance().resolveCallLogNames();
        return contacts;
    }

    public static MobileContactCache getInstance() {
        if (instance == null) {
            synchronized (MobileContactCache.class) {
                if (instance == null) {
                    instance = new MobileContactCache();
                }
            }
        }
        return instance;
    }

    /**
     * @return 以集合格式返回联系人列表
     */
    public synchronized List<MobileContactModel> getContacts() {
        // Below Android 6.0 hasContactPermission is true; otherwise a missing grant returns null
        // even when a list is already cached.
        if (hasContactPermission()) {
            if (contacts == null) {
                return loadContacts(App.getInstance().getAppContext());
            }
            return contacts;
        }
        return null;
    }

    public List<RootNode> getSectionedContacts() {
        List<MobileContactModel> contacts = getContacts();
        if (contacts == null) {
            return null;
        }
        List<MobileContactModel> clone = new ArrayList<>(contacts);
        List<RootNode> groups = new ArrayList<>();

        String currentSortLetters = null;
        List<BaseNode> list = null;
        for (MobileContactModel contact : clone) {
            SortModel sortModel = new SortModel();
            sortModel.setName(contact.getName());
            sortModel.setItemType(1);
            sortModel.setPinyinModel(contact.getPinyinModel());
            sortModel.setSortLetters(contact.getSortLetters());
            sortModel.setObject(contact);

            // A new letter starts a new group
            if (!Objects.equals(currentSortLetters, contact.getSortLetters())) {
                // Called with the groups built so far, before the new group is appended, so the
                // previous letter's group is still last.
                AppHelper.selectLastItem(groups);
                currentSortLetters = contact.getSortLetters();
                list = new LinkedList<>();
                RootNode group = new RootNode(list, currentSortLetters);
                groups.add(group);
            }
            list.add(sortModel);
        }
        if (CollectionUtils.isNotEmpty(groups)) {
            // The groups are reordered by PinyinComparator after grouping.
            Collections.sort(groups, new PinyinComparator());
        }
        return groups;
    }

    public boolean hasContactPermission(){
        // Runtime permissions start at Android 6.0 (API 23); earlier versions grant READ_CONTACTS
        // at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int read = ContextCompat.checkSelfPermission(App.getInstance().getAppContext(), Manifest.permission.READ_CONTACTS);
        return read == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 返回以arraylist格式的联系人列表
     */
    private ArrayList<MobileContactModel> queryMobileContacts(Context context) {
        long sTime = System.currentTimeMillis();
        Logger.info("MobileContact start query");
        ArrayList<MobileContactModel> result = new ArrayList<>();
        try {
            String[] columns = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
            };
            Cursor cursor;
            // Maps CONTACT_ID to the index of that contact's model in result, so later rows for
            // the same contact append to it.
            Map<Long, Integer> contactsIdOfIndexMap = new HashMap<>();
            // 获取手机联系人 Uri
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // The Phone data table has one row per phone number, so a contact with several numbers
            // appears in several rows that share CONTACT_ID.
            cursor = resolver.query(uri, columns, null, null, null);
            if (cursor != null) {
                int displayNameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int cIdIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                int photoUriIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                int hdPhotoUriIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
                int typeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                while (cursor.moveToNext()) {
                    MobileContactModel model = new MobileContactModel();
                    long id = cursor.getLong(cIdIdx);
                    String name = cursor.getString(displayNameIdx);
                    String photoUri = cursor.getString(photoUriIdx);
                    String hdUri = cursor.getString(hdPhotoUriIdx);
                    String number = cursor.getString(numberIdx);
                    int type = cursor.getInt(typeIdx);
                    model.setId(id);
                    model.setPhotoUri(photoUri);
                    model.setPhotoHDUri(hdUri);
                    // Rows (7, "Ann", "123") and (7, "Ann", "456") yield one model with both
                    // numbers, since the second row finds id 7 at index 0. Name and photo URIs
                    // come from the first row; the model built for a repeated row is discarded.
                    if (contactsIdOfIndexMap.containsKey(id)) {
                        // This is another phone number for the contact which is already in the result
                        Integer index = contactsIdOfIndexMap.get(id);
                        // Values are put into the map as boxed ints and are never null, so the
                        // fallback to index 0 is not taken.
                        int idx = null != index ? index : 0;
                        String phoneNumber = TextHelper.stripSeparators(number, false);
                        result.get(idx).appendToNumberArray(type, phoneNumber);
                    } else {
                        model.setName(name);
                        String phoneNumber = TextHelper.stripSeparators(number, false);
                        model.appendToNumberArray(type, phoneNumber);
                        result.add(model);
                        contactsIdOfIndexMap.put(id, result.size() - 1);
                    }
                }
                Logger.info("MobileContact query end  size==" + result.size());
                cursor.close();
            }
            if (CollectionUtils.isNotEmpty(result)) {
                int size = result.size();
                // Under 300 contacts the sort letters are computed on the calling thread; from 300
                // up, each contact gets its own task on a pool created for this query.
                if (size < 300){
                    for (MobileContactModel contact : result) {
                        contact.initSortLetters();
                    }
                }else {
                    // The queue is unbounded, so every submitted task is queued rather than
                    // rejected; idle threads above the core size end after 60 ms.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            ThreadPoolManager.getCorePoolSize(),
                            ThreadPoolManager.getMaximumPoolSize(),
                            60L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(),
                            new NamedThreadFactory("MobileContactTask"));
                    //创建CompletionService并共享间接Executor
                    ExecutorCompletionService<Void> completionService = new ExecutorCompletionService<>(executor);
                    for (int i = 0; i < size; i++) {
                        final int id = i;
                        completionService.submit(() -> {
                            result.get(id).initSortLetters();
                            return null;
                        });
                    }
                    int count = 0;
                    // Each take() blocks until one more task finishes, so calling it size times
                    // waits for all of them. The futures are not read, so an exception thrown
                    // inside initSortLetters does not propagate to this method.
                    for (int i = 0; i < size; i++) {
                        completionService.take();
                        count ++;
                    }
                    Logger.debug(count + " task done !");
                    // Runs only after every task has finished, letting the pool's threads end.
                    executor.shutdown();
                }
            }
            long eTime = System.currentTimeMillis();
            Logger.info("获取所有手机联系人耗时: %d，手机联系人总数：%d", eTime - sTime, result.size());
        } catch (Exception e) {
            StoragePaths.reportCrash(e, "getMobileContact");
        }
        return result;
    }

    /**
     * Shares the instance lock with getContacts, so a clear cannot interleave with a load.
     */
    public synchronized void clearCache() {
        Logger.info("MobileContactCache clearCache");
        contacts = null;
    }
}
