/*
 * Room access to pseriespresence: a bulk insert that returns one row id per model, a bulk update
 * that replaces on conflict, a read of all rows and a lookup by status.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jaltalin.linkus.model.PSeriesPresenceModel;

import java.util.List;

@Dao
public interface PSeriesPresenceDao extends BaseDao<PSeriesPresenceModel> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAndReturnIdsList(List<PSeriesPresenceModel> models);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateAll(List<PSeriesPresenceModel> models);

    @Query("select * from pseriespresence")
    List<PSeriesPresenceModel> getAll();

    /**
     * Gives a single model: if several rows share the status, only one is returned, and if none
     * match, the result is null.
     */
    @Query("select * from pseriespresence where status = :status")
    PSeriesPresenceModel findByStatus(String status);
}
