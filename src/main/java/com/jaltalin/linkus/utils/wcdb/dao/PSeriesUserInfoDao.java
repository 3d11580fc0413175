/*
 * Room access to pseriesuserinfo, adding a lookup of one row by id, which gives null if the id is
 * absent.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.PSeriesUserInfo;

@Dao
public interface PSeriesUserInfoDao extends BaseDao<PSeriesUserInfo> {

    @Query("select * from pseriesuserinfo where  id=:id_ limit 1")
    PSeriesUserInfo findById(int id_);
}
