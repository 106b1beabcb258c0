/*
 * One route path for a live video screen, in "/SimpleName/qualified.Name" form.
 */
package app.route;

public final class VideoRoutes {

    public final static String videoLiveActivity = "/VideoLiveActivity/cn.welravia.m4.video.ui.video_live.VideoLiveActivity";

}
