/*
 * Room access to pb_contacts_ref_version, adding a read of at most one row and a delete of every
 * row to BaseDao.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.PBCRefVersionModel;

@Dao
public interface PBCRefVersionDao extends BaseDao<PBCRefVersionModel> {

    @Query("select * from pb_contacts_ref_version limit 1")
    PBCRefVersionModel findFirst();

    @Query("delete from pb_contacts_ref_version")
    void deleteAll();
}
