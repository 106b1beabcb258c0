package cn.welravia.common_ui.widgets.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表：滚动公告条显示的各条公告（标题与打开用的 infoOpenId）。
 */
public class NoticeList implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Notice> itemList = new ArrayList<Notice>();

    public static class Notice implements Serializable {

        private static final long serialVersionUID = 1L;

        public String infoOpenId;
        public String title;
    }
}
