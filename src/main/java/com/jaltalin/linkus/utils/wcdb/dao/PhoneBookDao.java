/*
 * Room DAO for the phonebook table, adding a bulk replace-insert, a full wipe and a set of
 * filtered reads to the shared BaseDao operations. The filters combine permission (equal to 2, or
 * any value above 0) with member_select equal to 'sel_all', and the list queries that order by
 * sortOrder do so ascending.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaltalin.linkus.model.PhoneBookModel;

import java.util.List;

/**
 * Most queries leave out rows with id<=0, but getAll, getByPermission, countPermittedSelectAll
 * and countAllWithFullPermission do not filter on id.
 */
@Dao
public interface PhoneBookDao extends BaseDao<PhoneBookModel> {

    /**
     * REPLACE deletes a row whose key conflicts and inserts the new one, and the returned row ids
     * follow the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAndReturnIdsList(List<PhoneBookModel> models);

    @Query("delete from phonebook")
    void deleteAll();

    @Query("select * from phonebook")
    List<PhoneBookModel> getAll();

    @Query("select * from phonebook where permission=:permission")
    List<PhoneBookModel> getByPermission(int permission);

    /**
     * Room returns null when no row matches.
     */
    @Query("select * from phonebook where id=:id")
    PhoneBookModel findById(int id);

    /**
     * If several rows share a name, only the first row the cursor yields is returned, and null is
     * returned when none match.
     */
    @Query("select * from phonebook where name=:name")
    PhoneBookModel findByName(String name);

    @Query("select * from phonebook where permission=2 and id>0 order by sortOrder")
    List<PhoneBookModel> findFullPermissionOrdered();

    @Query("select * from phonebook where permission>0 and id>0 order by sortOrder")
    List<PhoneBookModel> findPermittedOrdered();

    /**
     * This counts the same rows as countEnabledFullPermission.
     */
    @Query("select count(*) from phonebook where permission=2 and id>0")
    int countFullPermissionWithId();

    @Query("select count(*) from phonebook where member_select='sel_all' and permission>0")
    int countPermittedSelectAll();

    @Query("select * from phonebook where permission=2 and member_select!='sel_all' and id>0 order by sortOrder")
    List<PhoneBookModel> findFullPermissionExcludingSelectAll();

    @Query("select count(*) from phonebook where id>0 and permission=2 ")
    int countEnabledFullPermission();

    @Query("select count(*) from phonebook where member_select='sel_all' and permission=2")
    int countAllWithFullPermission();

    @Query("select * from phonebook where member_select='sel_all' and permission=2 and id>0")
    List<PhoneBookModel> findAllWithFullPermission();

    @Query("select * from phonebook where member_select='sel_all' and permission>0 and id>0")
    List<PhoneBookModel> findAllWithPermission();

    /**
     * The left join has no ON clause, so the WHERE clause does the matching and DISTINCT removes
     * the repeated rows this produces; rows marked 'sel_all' are returned whatever cid is and
     * without the id>0 test.
     */
    @Query("select DISTINCT t1.* from phonebook t1 left join phonebook_contacts_ref t2 where (t2.cid=:cid and t1.id=t2.pid and t1.id>0) or t1.member_select='sel_all' order by sortOrder")
    List<PhoneBookModel> findVisibleByCid(int cid);

    /**
     * A row is included if either condition holds, so a 'sel_all' row needs no particular
     * permission.
     */
    @Query("select * from phonebook where (permission=2 or member_select='sel_all') and id>0 order by sortOrder")
    List<PhoneBookModel> findVisibleOrdered();
}
