package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

/**
 * The writes every DAO offers. insert replaces a row with the same key and returns the row id;
 * update rewrites the row with the entity's key. Each DAO adds the other writes it needs.
 */
public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(T entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(T entity);
}
