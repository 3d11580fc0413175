package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.ConferenceModel;

import java.util.List;

/**
 * DAO for the conference table, which holds the conference rooms the user took part in.
 */
@Dao
public interface ConferenceDao extends BaseDao<ConferenceModel> {

    @Query("select * from conference")
    List<ConferenceModel> queryAll();

    /**
     * Returns the first row with this conference id, or null.
     */
    @Query("select * from conference where conference_id=:conferenceId limit 1")
    ConferenceModel queryById(String conferenceId);

    @Query("delete from conference where conference_id=:conferenceId")
    void deleteById(String conferenceId);

    @Query("delete from conference")
    void deleteAll();
}
