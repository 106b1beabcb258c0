// Stand-in for the PictureSelector library's picking screen (com.luck.picture.lib). It hands the
// choice on to the system picker (see outside.picker.SystemPicker) and returns the chosen pictures
// as a LocalMedia list (read with PictureSelector.obtainMultipleResult), at most the maximum asked
// for, or RESULT_CANCELED when nothing was chosen.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import outside.picker.SystemPicker;

public class PictureSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX, 9);
        if (savedInstanceState == null) {
            startActivityForResult(SystemPicker.pickImages(maxCount > 1), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<LocalMedia> media = new ArrayList<LocalMedia>();
        if (resultCode == RESULT_OK) {
            for (String path : SystemPicker.paths(this, data, maxCount)) {
                media.add(new LocalMedia(path));
            }
        }
        if (media.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, media);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
