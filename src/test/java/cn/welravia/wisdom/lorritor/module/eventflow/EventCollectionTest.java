package cn.welravia.wisdom.lorritor.module.eventflow;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppConstants;

import app.api.EventTypeCache;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.common.widget.ComDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ComEditText;
import cn.welravia.wisdom.lorritor.common.widget.ComLocalTextDegree;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.module.eventflow.activity.EventCollectionActivity;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import java.util.List;
import java.util.Map;

import host.AppHost;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 事件采集 (home menu entry): saving with no category is refused as the form refuses it; a filled
 * form is saved on the server with the category, grid, title, time, place and description typed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", server.baseUrl());
        }
    }

    @Test
    public void missingCategoryIsRefusedAndAFilledEventIsSaved() throws Exception {
        server.reset();
        DataMgr.getInstance().setRefreshList(false);
        EventCollectionActivity form = Robolectric.buildActivity(EventCollectionActivity.class).setup().get();
        AppHost.idle(300);

        form.findViewById(R.id.stepSave).performClick();
        AppHost.idle(0);
        assertEquals("事件分类不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().all("root.task").size());

        // as the category dialog and the grid tree hand back their choice
        ComClickForText category = (ComClickForText) form.findViewById(R.id.category);
        category.setText("治安类");
        category.setValue("0101");
        ExpandGridSpinner grid = (ExpandGridSpinner) form.findViewById(R.id.gridId);
        grid.setText("东风社区第一网格");
        grid.setGridId("5");
        grid.setGridCode("350102001001001");
        ((ComEditText) form.findViewById(R.id.eventName)).setValue("东风路井盖缺失");
        ((ComDateTimePicker) form.findViewById(R.id.happenTimeStr)).setValue("2019-03-15 10:30");
        ((ComLocalTextDegree) form.findViewById(R.id.occurred)).setValue("东风路12号");
        ((ComEditText) form.findViewById(R.id.content)).setValue("东风路12号门口井盖缺失，夜间行人易跌落，需尽快处理。");
        form.findViewById(R.id.stepSave).performClick();

        AppHost.until(() -> !server.store().all("root.task").isEmpty());
        AppHost.idle(200);
        List<Map<String, Object>> saved = server.store().all("root.task");
        assertEquals(1, saved.size());
        Map<String, Object> event = saved.get(0);
        assertEquals("0101", event.get("type"));
        assertEquals("5", event.get("gridId"));
        assertEquals("东风路井盖缺失", event.get("eventName"));
        assertEquals("东风路12号", event.get("occurred"));
        assertTrue(String.valueOf(event.get("happenTimeStr")).startsWith("2019-03-15 10:30:"));
        assertEquals("东风路12号门口井盖缺失，夜间行人易跌落，需尽快处理。", event.get("content"));
        assertTrue(DataMgr.getInstance().isRefreshList());
    }

    /** A second video added while the first is still uploading: each item shows its own upload's result. */
    @Test
    public void twoVideosUploadingAtOnceEachShowTheirOwnResult() throws Exception {
        server.reset();
        EventCollectionActivity form = Robolectric.buildActivity(EventCollectionActivity.class).setup().get();
        AppHost.idle(300);
        new File(AppConstants.videoRecordDir).mkdirs();
        ViewGroup videos = (ViewGroup) form.findViewById(R.id.videoLayout);
        for (String name : new String[]{"VID_20190315_103000_a.mp4", "VID_20190315_103500_b.mp4"}) {
            File video = new File(AppConstants.videoRecordDir, name);
            Files.write(video.toPath(), name.getBytes("UTF-8"));
            form.addAttachmentItem(video.getPath());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the item starts its upload 200 ms later
        }
        TextView first = (TextView) videos.getChildAt(0).findViewById(R.id.tv_result);
        TextView second = (TextView) videos.getChildAt(1).findViewById(R.id.tv_result);
        AppHost.until(() -> "上传成功".equals(first.getText().toString()) && "上传成功".equals(second.getText().toString()));
        assertEquals("上传成功", first.getText().toString());
        assertEquals("上传成功", second.getText().toString());
        assertFalse(((TextView) videos.getChildAt(0).findViewById(R.id.fileId)).getText().toString()
                .equals(((TextView) videos.getChildAt(1).findViewById(R.id.fileId)).getText().toString()));
    }

    @Test
    public void categoryDialogHandsBackTheChosenSubCategory() throws Exception {
        EventCollectionActivity form = Robolectric.buildActivity(EventCollectionActivity.class).setup().get();
        ComClickForText category = (ComClickForText) form.findViewById(R.id.category);
        AppHost.until(() -> !EventTypeCache.getInstance().getEventTypes().isEmpty()); // the form's configuration answer builds the category tree
        form.findViewById(R.id.searchView).performClick();
        AppHost.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup firstLevel = (ViewGroup) dialog.findViewById(R.id.categoryLayout);
        firstLevel.getChildAt(1).findViewById(R.id.categoryBtn).performClick(); // 矛盾纠纷
        ListView second = (ListView) dialog.findViewById(R.id.categoryList);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.secLayout).getVisibility());
        assertEquals(2, second.getAdapter().getCount());
        second.performItemClick(null, 0, 0); // 邻里纠纷, a leaf: handed back after the highlight's 250 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(dialog.isShowing());
        assertEquals("邻里纠纷", category.getText());
        assertEquals("0201", category.getValue());
    }

    /** A second-level type that has types under it (the dictionary's third level) opens them; one is handed back. */
    @Test
    public void categoryDialogOpensTheThirdLevel() throws Exception {
        EventCollectionActivity form = Robolectric.buildActivity(EventCollectionActivity.class).setup().get();
        ComClickForText category = (ComClickForText) form.findViewById(R.id.category);
        AppHost.until(() -> !EventTypeCache.getInstance().getEventTypes().isEmpty());
        form.findViewById(R.id.searchView).performClick();
        AppHost.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.categoryLayout)).getChildAt(3).findViewById(R.id.categoryBtn).performClick(); // 公共安全
        ListView second = (ListView) dialog.findViewById(R.id.categoryList);
        assertEquals(2, second.getAdapter().getCount());
        second.performItemClick(null, 0, 0); // 消防安全
        ListView third = (ListView) dialog.findViewById(R.id.thirdList);
        assertEquals(2, third.getAdapter().getCount());
        third.performItemClick(null, 1, 1); // 电动车违规充电
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(dialog.isShowing());
        assertEquals("电动车违规充电", category.getText());
        assertEquals("040102", category.getValue());
    }
}
