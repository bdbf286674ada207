// Stand-in for esafirm image picker's model.Image (no registry serves it usably): one picked image.
package com.esafirm.imagepicker.model;

import android.content.ContentResolver;
import android.net.Uri;

public class Image {
    private final Uri uri;

    public Image(Uri uri) {
        this.uri = uri;
    }

    // A file path for a file Uri, else the Uri string (e.g. content://...).
    public String getPath() {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
