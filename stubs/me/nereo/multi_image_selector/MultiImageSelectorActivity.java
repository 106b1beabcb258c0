// Stand-in for the multi-image-selector library's MultiImageSelectorActivity
// (me.nereo.multi_image_selector). It hands the choice on to the system picker (see
// outside.picker.SystemPicker) and returns the chosen pictures' file paths in EXTRA_RESULT, at most
// EXTRA_SELECT_COUNT of them (one in MODE_SINGLE), or RESULT_CANCELED when nothing was chosen.
// EXTRA_SHOW_CAMERA is accepted; the system picker offers what the device offers.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import outside.picker.SystemPicker;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_PICK = 1;

    private int maxCount = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object count = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_SELECT_COUNT);
        if (count instanceof Number) {
            maxCount = ((Number) count).intValue();
        } else if (count instanceof String) {
            try {
                maxCount = Integer.parseInt(((String) count).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        if (getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE) {
            maxCount = 1;
        }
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
        ArrayList<String> paths = resultCode == RESULT_OK
                ? SystemPicker.paths(this, data, maxCount) : new ArrayList<String>();
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(EXTRA_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
