// Stand-in for the PictureSelector library's PictureConfig (com.luck.picture.lib.config): the request
// code the app uses for a pick, and the selection modes.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Extra of the result intent holding the chosen LocalMedia list. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
