// Stand-in for esafirm image picker's ImagePicker (no registry serves it usably): the builder opens the
// system image chooser (ACTION_GET_CONTENT) for a result instead of the library's own gallery.
package com.esafirm.imagepicker.features;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

public class ImagePicker {
    private final Fragment fragment;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    @Nullable
    public static Image getFirstImageOrNull(@Nullable Intent data) {
        // Reads the chooser's result Uri, not the library's picked-image list; a null intent or a
        // result without a Uri gives null.
        if (data == null || data.getData() == null) {
            return null;
        }
        return new Image(data.getData());
    }

    // The chooser picks one image, returns straight to the caller and has no folders, toolbar, camera
    // or video, so these options are accepted and have no effect.
    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker limit(int count) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }
}
