/*
 * Declares the Room operations on the extension table: list insert and updates that replace a row
 * on a key clash, deletion of given rows or of the whole table, and a read of every row.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jaltalin.linkus.model.ExtensionModel;

import java.util.List;

/**
 * DAO for the extension table, which holds the PBX's extension list.
 */
@Dao
public interface ExtensionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertExtensions(List<ExtensionModel> models);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateExtension(ExtensionModel model);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateExtensions(List<ExtensionModel> models);

    @Delete
    void deleteExtensions(List<ExtensionModel> models);

    /**
     * Removes every row with one statement, whatever models the caller holds.
     */
    @Query("delete from extension")
    void deleteAll();

    @Query("select * from extension")
    List<ExtensionModel> getAll();
}
