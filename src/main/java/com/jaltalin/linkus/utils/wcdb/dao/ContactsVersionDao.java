/*
 * Room access to contacts_version: getVersion reads at most one row, deleteAll empties the table,
 * and other operations come from BaseDao.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.ContactsVersionModel;

@Dao
public interface ContactsVersionDao extends BaseDao<ContactsVersionModel> {

    @Query("select * from contacts_version limit 1")
    ContactsVersionModel getVersion();

    @Query("delete from contacts_version")
    void deleteAll();
}
