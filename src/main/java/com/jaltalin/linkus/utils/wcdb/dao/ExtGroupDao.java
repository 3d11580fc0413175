/*
 * Declares Room queries on the extgroup table for bulk insert and delete, reads, and setting the
 * expanded flag by name or on all rows.
 */
package com.jaltalin.linkus.utils.wcdb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaltalin.linkus.model.ExtGroupModel;

import java.util.List;

/**
 * DAO for extgroup. insert and update come from BaseDao.
 */
@Dao
public interface ExtGroupDao extends BaseDao<ExtGroupModel> {

  /**
   * Conflicting rows are replaced; the returned ids follow input order.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  List<Long> insertAndReturnIdsList(List<ExtGroupModel> groups);

  @Delete
  void deleteList(List<ExtGroupModel> groups);

  @Query("update extgroup set expanded=:expand where name=:name")
  void setExpandedByName(int expand, String name);

  @Query("select * from extgroup where id=:id")
  List<ExtGroupModel> getById(int id);

  @Query("select * from extgroup")
  List<ExtGroupModel> getAll();

  @Query("update extgroup set expanded=:expand")
  void setAllExpanded(int expand);

  /**
   * Matches expanded = 1 only, so other non-zero values are not returned.
   */
  @Query("select * from extgroup where expanded=1")
  List<ExtGroupModel> getExpanded();
}
