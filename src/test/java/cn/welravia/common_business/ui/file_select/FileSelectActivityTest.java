package cn.welravia.common_business.ui.file_select;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import cn.welravia.common_business.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 选择文件: the documents the media store lists show in the list. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    /** The media store, holding one document: it answers once asked to go, done once its rows have been read. */
    public static class Documents extends ContentProvider {
        static String path;
        static final CountDownLatch go = new CountDownLatch(1), done = new CountDownLatch(1);

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            try { go.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { return null; }
            MatrixCursor rows = new MatrixCursor(p) {
                @Override public void close() { super.close(); done.countDown(); }
            };
            rows.addRow(new Object[]{1, path, 0, "合同", 9});
            return rows;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The query runs on its own thread; its rows reach the list only on the main thread, then they show. */
    @Test
    public void documentsQueriedShowOnlyThroughTheMainThread() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "合同.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Documents.path = pdf.getPath();
        Robolectric.setupContentProvider(Documents.class, MediaStore.AUTHORITY);
        Intent start = new Intent().putExtra("fileType", ".pdf").putExtra("fileSize", "1048576");
        FileSelectActivity screen = Robolectric.buildActivity(FileSelectActivity.class, start).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.file_list);
        Documents.go.countDown();
        assertTrue(Documents.done.await(5, TimeUnit.SECONDS));
        Thread.sleep(200); // the thread builds its rows, the main thread not run meanwhile
        assertEquals(0, AppHost.rows(list).getCount());
        AppHost.idle(100);
        assertEquals(1, AppHost.rows(list).getCount());
        assertEquals("合同", ((Map<?, ?>) AppHost.rows(list).getItem(0)).get("name"));
    }
}
