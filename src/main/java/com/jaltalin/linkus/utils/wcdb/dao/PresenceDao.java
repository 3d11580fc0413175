/*
 * Room DAO for the presence table: bulk replace-insert and update, reads of every row or of one
 * row by presence_id, and a single current_id write applied to all rows.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jaltalin.linkus.model.PresenceModel;

import java.util.List;

@Dao
public interface PresenceDao extends BaseDao<PresenceModel> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAndReturnIdsList(List<PresenceModel> models);

    /**
     * Rows are matched to existing ones by primary key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateAll(List<PresenceModel> models);

    @Query("select * from presence")
    List<PresenceModel> findAll();

    /**
     * Returns null when no row has this presence_id.
     */
    @Query("select * from presence where presence_id=:presenceId limit 1")
    PresenceModel findByPresenceId(String presenceId);

    /**
     * With no WHERE clause, every row gets the same current_id.
     */
    @Query("update presence set current_id=:currentId")
    void updateCurrentId(String currentId);
}
