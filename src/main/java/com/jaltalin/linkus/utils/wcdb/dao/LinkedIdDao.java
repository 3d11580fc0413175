/*
 * Room DAO for the `linkedid` table. On top of BaseDao's members it adds a single-row delete,
 * lookups by `linked_id` alone or together with `startTimestamp`, a listing sorted by `linked_id`,
 * and an in-place update of `state`.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;

import com.jaltalin.linkus.model.LinkedIdModel;

import java.util.List;

@Dao
public interface LinkedIdDao extends BaseDao<LinkedIdModel> {

    @Delete
    void delete(LinkedIdModel model);

    @Query("select * from linkedid order by linked_id")
    List<LinkedIdModel> getAllOrderedByLinkedId();

    /**
     * Returns null when no row matches.
     */
    @Query("select * from linkedid where linked_id=:linkedId")
    LinkedIdModel findByLinkedId(String linkedId);

    @Query("select * from linkedid where linked_id=:linkedId and startTimestamp=:startTimestamp")
    LinkedIdModel findByLinkedIdAndStartTimestamp(String linkedId,long startTimestamp);

    @Query("update linkedid set state=:state where linked_id=:linkedId and startTimestamp=:startTimestamp")
    void updateStateByLinkedIdAndStartTimestamp(String linkedId,long startTimestamp,int state);
}
