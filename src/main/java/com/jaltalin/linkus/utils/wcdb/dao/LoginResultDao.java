/*
 * Room access to login_result, adding a read of at most one row to BaseDao's operations.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jaltalin.linkus.model.LoginResultModel;

@Dao
public interface LoginResultDao extends BaseDao<LoginResultModel>{

    @Query("select * from login_result limit 1")
    LoginResultModel findFirst();

}
