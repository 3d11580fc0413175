/*
 * Room access to the clientversion table, adding to BaseDao a batch delete matched by primary key,
 * a read of every row, and a delete-all.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import com.jaltalin.linkus.model.VersionModel;

import java.util.List;

@Dao
public interface VersionDao extends BaseDao<VersionModel> {

    @Delete
    void deleteList(List<VersionModel> models);

    @Query("select * from clientversion")
    List<VersionModel> getAllVersions();

    @Query("delete from clientversion")
    void deleteAll();
}
