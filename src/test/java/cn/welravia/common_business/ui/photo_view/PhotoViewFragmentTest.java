package cn.welravia.common_business.ui.photo_view;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.welravia.common_business.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/** 图片查看: the picture a viewer fragment was made for shows, also once the screen is remade (rotation). */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewFragmentTest {

    @Test
    public void pictureShowsAgainWhenTheScreenIsRemade() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        File picture = new File(screen.get().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PhotoViewFragment("file://" + picture.getPath()), "photo").commitNow();
        screen.recreate();
        Fragment remade = screen.get().getSupportFragmentManager().findFragmentByTag("photo");
        ImageView photo = (ImageView) remade.getView().findViewById(R.id.photoIm);
        assertTrue(AppHost.until(() -> photo.getDrawable() != null));
    }
}
