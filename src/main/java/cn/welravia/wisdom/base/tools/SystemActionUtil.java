/*
 * An Activity that launches an intent holding only the crop action, either plainly or for a result
 * under requestCode 1001. onActivityResult switches on that field rather than its parameter, and
 * its only case is an empty default.
 */
package cn.welravia.wisdom.base.tools;

import android.app.Activity;
import android.content.Intent;

public class SystemActionUtil extends Activity {
    private Intent cropIntent;
    public String cropAction = "com.android.camera.action.CROP";
    public int requestCode=1001;
    public void startCrop(boolean hasResult){
        cropIntent= new Intent(cropAction);

        if(!hasResult){
            startActivity(cropIntent);
        }else{
            startActivityForResult(cropIntent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
                switch (this.requestCode) {

                    default:
                        break;
                }

        }
    }
}
