/*
 * Declares Room queries for the phonebook_contacts_ref table: a batch upsert returning row ids,
 * and deletes of all rows, of rows by pid, or of rows by pid plus a cid list.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaltalin.linkus.model.PhoneBookContactsRefModel;

import java.util.List;

@Dao
public interface PhoneBookContactsRefDao extends BaseDao<PhoneBookContactsRefModel> {
    /**
     * REPLACE overwrites conflicting rows, and the ids come back in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAndReturnIdsList(List<PhoneBookContactsRefModel> refs);

    @Query("delete from phonebook_contacts_ref")
    void deleteAll();

    /**
     * Room expands cids into one placeholder per element.
     */
    @Query("delete from phonebook_contacts_ref where pid=:pid and cid in(:cids)")
    void deleteByPidAndCids(int pid, List<Integer> cids);

    @Query("delete from phonebook_contacts_ref where pid=:pid")
    void deleteByPid(int pid);
}
