/*
 * Room accessor for settingconf, treated as single-row: reads its first row, or clears all rows.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.SettingConfModel;

@Dao
public interface SettingConfDao extends BaseDao<SettingConfModel> {

    @Query("select * from settingconf limit 1")
    SettingConfModel getSettingConf();

    @Query("delete from settingconf")
    void deleteSettingConf();

}
