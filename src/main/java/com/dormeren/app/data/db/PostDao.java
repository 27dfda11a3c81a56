/*
 * Room data-access interface for the posts table, shaped like the models interface:
 * replace-on-conflict writes, newest-first pages over all posts or one section, id lookups in
 * observable and Sync form, search and a count.
 */
package com.dormeren.app.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dormeren.app.data.model.Post;

import java.util.List;

@Dao
public interface PostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Post post);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Post> posts);

    @Update
    void update(Post post);

    @Delete
    void delete(Post post);

    /**
     * limit and offset page the list: with limit 10, offset 0 gives the newest ten posts and
     * offset 10 the next ten.
     */
    @Query("SELECT * FROM posts ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Post>> getPosts(int limit, int offset);

    @Query("SELECT * FROM posts WHERE section_id = :sectionId ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Post>> getPostsBySection(int sectionId, int limit, int offset);

    @Query("SELECT * FROM posts")
    LiveData<List<Post>> getAllPosts();

    @Query("SELECT * FROM posts WHERE id = :id")
    LiveData<Post> getPostById(int id);

    @Query("SELECT * FROM posts WHERE id = :id")
    Post getPostByIdSync(int id);

    /**
     * Under SQLite's default LIKE the match ignores ASCII case; a post matches if query occurs
     * anywhere in its title or its content.
     */
    @Query("SELECT * FROM posts WHERE title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%' ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    LiveData<List<Post>> searchPosts(String query, int limit, int offset);

    @Query("DELETE FROM posts")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM posts")
    LiveData<Integer> getPostCount();
}
