package cn.welravia.common_business.ui.file_upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import cn.welravia.common_business.R;
import cn.welravia.common_business.widgets.view.ExpandImageStyleUpload.UploadImage;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attachment screen: a picture chosen is listed, uploaded to the server stand-in and handed back
 * with the address the server gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadListActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty("server.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void pictureChosenIsUploadedAndHandedBackWithItsServerAddress() throws Exception {
        final Object[] reported = new Object[1];
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                reported[0] = arg;
            }
        };
        FileUploadListActivity.resultObservable.addObserver(observer);
        try {
            Intent start = new Intent().putExtra("eventSeq", "E100").putExtra("module", "event");
            FileUploadListActivity activity = Robolectric.buildActivity(FileUploadListActivity.class, start)
                    .setup().get();

            // the gallery button opens the picture picker, which hands back the picture chosen
            activity.findViewById(R.id.wj).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PictureSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
            File photo = new File(activity.getCacheDir(), "street.jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            FileOutputStream out = new FileOutputStream(photo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            ArrayList<LocalMedia> chosen = new ArrayList<LocalMedia>();
            chosen.add(new LocalMedia(photo.getPath()));
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen));

            ListView list = (ListView) activity.findViewById(R.id.list_view);
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

            activity.findViewById(R.id.sc).performClick();
            AppHost.until(activity::isFinishing);

            assertTrue("the screen closes once the upload is answered", activity.isFinishing());
            assertNotNull(reported[0]);
            @SuppressWarnings("unchecked")
            List<UploadImage> uploaded = (List<UploadImage>) ((Map<String, Object>) reported[0]).get("upImage");
            assertEquals(1, uploaded.size());
            assertTrue(uploaded.get(0).uploadedUrl, uploaded.get(0).uploadedUrl.contains("/files/"));
            assertEquals("E100", uploaded.get(0).fileId);
        } finally {
            FileUploadListActivity.resultObservable.deleteObserver(observer);
        }
    }

    @Test
    public void uploadWithNothingChosenIsRefused() {
        FileUploadListActivity activity = Robolectric.buildActivity(FileUploadListActivity.class, new Intent())
                .setup().get();
        activity.findViewById(R.id.sc).performClick();
        assertTrue(!activity.isFinishing());
        assertEquals("请先设置待上传图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
