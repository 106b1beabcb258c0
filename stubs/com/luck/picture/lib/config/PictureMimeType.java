// Stand-in for the PictureSelector library's PictureMimeType (com.luck.picture.lib.config): which
// kind of media the picker offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
