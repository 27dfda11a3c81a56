/*
 * Pairs a copied local file with the name it was picked under, falling back to the file's own name
 * when that is missing.
 */
package com.dormeren.app.ui.upload;

import java.io.File;

public class UploadItem {
    public final File file;
    public final String originalName;

    public UploadItem(File file, String originalName) {
        this.file = file;
        this.originalName = originalName;
    }

    public String getName() {
        return originalName == null || originalName.isEmpty() ? file.getName() : originalName;
    }
}
