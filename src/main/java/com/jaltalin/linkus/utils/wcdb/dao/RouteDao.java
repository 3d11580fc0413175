package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.RouteModel;

import java.util.List;

/**
 * DAO for the route table of dial prefixes. custom is "0" for routes synced from the PBX and "1"
 * for routes the user added.
 */
@Dao
public interface RouteDao extends BaseDao<RouteModel> {

    @Query("select * from route")
    List<RouteModel> queryAll();

    @Query("select * from route where custom=:custom")
    List<RouteModel> queryByCustom(String custom);

    /**
     * Returns the first route with this prefix, or null.
     */
    @Query("select * from route where prefix=:prefix limit 1")
    RouteModel queryByPrefix(String prefix);

    @Query("select count(*) from route where custom=:custom and prefix=:prefix")
    int countByCustomAndPrefix(String custom, String prefix);

    @Query("select count(*) from route where custom=:custom and name=:name")
    int countByCustomAndName(String custom, String name);

    @Query("delete from route where _id=:id")
    void deleteById(Long id);

    @Query("delete from route where custom=:custom")
    void deleteByCustom(String custom);

    @Query("delete from route")
    void deleteAll();
}
