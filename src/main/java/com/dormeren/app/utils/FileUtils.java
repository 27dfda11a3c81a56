/*
 * Resolves a content Uri to a file path by reading the MediaStore DATA column through the app-wide
 * context, returning an empty string when the Uri is null or no row is found.
 */
package com.dormeren.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dormeren.app.DormeRenApp;

public class FileUtils {

    /**
     * 根据 Uri 获取真实路径
     */
    public static String getPathFromUri(Uri uri) {
        String realPath = "";
        Context context = DormeRenApp.getInstance();
        if (uri == null) return "";

       String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor; a query that throws is logged and also yields the
        // empty string.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realPath;
    }
}
