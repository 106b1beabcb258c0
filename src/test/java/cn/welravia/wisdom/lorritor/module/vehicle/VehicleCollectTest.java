package cn.welravia.wisdom.lorritor.module.vehicle;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 车辆违章 from the start: refused without the plate and the address; the photo taken with the system camera
 * (the host's {@code file} step writes it where the camera was told), uploaded, and the violation submitted with it.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleCollectTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("server.url", StubServer.shared().baseUrl());
    }

    @Test
    public void photoFromTheCameraIsUploadedAndSubmitted() throws Exception {
        File photo = File.createTempFile("violation", ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 6, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        int before = StubServer.shared().store().all("root.vehicleviolation").size();
        AppHost host = new AppHost(System.out).start().loginToHome();
        for (String s : ("click top_left|click 业务功能|click 车辆违章|wait 1000|"
                + "click list_footer_right|type vehicleNo A12345|click list_footer_right|click list_footer_left|"
                + "file " + photo.getPath() + "|wait 500|click sc|wait 2000").split("\\|")) {
            host.step(s);
        }
        assertEquals(before, StubServer.shared().store().all("root.vehicleviolation").size());
        host.step("type 违章地址 青阳街道8号");
        host.step("click list_footer_right");
        host.step("wait 2000");

        List<Map<String, Object>> saved = StubServer.shared().store().all("root.vehicleviolation");
        assertEquals(before + 1, saved.size());
        Map<String, Object> v = saved.get(saved.size() - 1);
        assertEquals("闽BA12345", v.get("vehicleNo"));
        assertEquals("8", v.get("imgWidths")); // the photo written behind the camera's Uri
        assertEquals("6", v.get("imgHeights"));
    }
}
