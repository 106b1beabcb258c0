// Stand-in for the PictureSelector library's PictureSelectionModel (com.luck.picture.lib): the
// settings of one pick; forResult starts PictureSelectorActivity with them.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    static final String EXTRA_MAX = "picture_max_select_num";
    static final String EXTRA_MODE = "picture_selection_mode";
    static final String EXTRA_CAMERA = "picture_is_camera";

    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean camera = true;
    private String outputCameraPath;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    /** Folder for camera shots; kept only, the system picker chooses where its shots go. */
    public PictureSelectionModel setOutputCameraPath(String path) {
        this.outputCameraPath = path;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.getActivity(), PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum);
        intent.putExtra(EXTRA_MODE, selectionMode);
        intent.putExtra(EXTRA_CAMERA, camera);
        selector.start(intent, requestCode);
    }
}
