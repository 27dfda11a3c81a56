/*
 * Room data-access interface for the models table: replace-on-conflict writes, pages ordered by
 * created_at newest first, lookups by id, a text search and a row count. LiveData queries re-emit
 * whenever the table changes, while the Sync lookup returns the row directly, or null when no row
 * has that id.
 */
package com.dormeren.app.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormeren.app.data.model.Model3D;

import java.util.List;

@Dao
public interface ModelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Model3D model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Model3D> models);

    @Update
    void update(Model3D model);

    @Delete
    void delete(Model3D model);

    @Query("SELECT * FROM models ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Model3D>> getModels(int limit, int offset);

    @Query("SELECT * FROM models WHERE category_id = :categoryId ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Model3D>> getModelsByCategory(int categoryId, int limit, int offset);

    @Query("SELECT * FROM models")
    LiveData<List<Model3D>> getAllModels();

    @Query("SELECT * FROM models WHERE id = :id")
    LiveData<Model3D> getModelById(int id);

    @Query("SELECT * FROM models WHERE id = :id")
    Model3D getModelByIdSync(int id);

    /**
     * Substring match on title or description; any % or _ inside query acts as a LIKE wildcard,
     * and a null query makes both tests NULL, so no row matches.
     */
    @Query("SELECT * FROM models WHERE title LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%' ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Model3D>> searchModels(String query, int limit, int offset);

    @Query("DELETE FROM models")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM models")
    LiveData<Integer> getModelCount();
}
