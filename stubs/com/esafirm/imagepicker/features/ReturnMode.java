// Stand-in for esafirm image picker's ReturnMode (no registry serves it usably): when the picker returns.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    /**
     * Only this constant exists here; the library also has NONE, ALL and CAMERA_ONLY.
     */
    GALLERY_ONLY
}
