/*
 * Lets the user pick document files and returns their absolute paths to the caller. On start, a
 * background thread queries the external media store for documents whose MIME type matches the
 * extensions in the "fileType" extra. It turns each row into a map and posts the maps to the
 * handler, which appends them to the list the adapter shares and closes the loading dialog.
 * Tapping a file toggles it in selectedItems, up to the "count" limit; tapping a directory refills
 * the list with that folder's entries. The title's right button checks each selection against the
 * "fileSize" extra and returns the joined paths as "files"; selectedItems holds the same map
 * objects as fileItems, so check flags are shared.
 */
package cn.welravia.common_business.ui.file_select;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.DialogUtils2;
import app.ui.ToastUtil;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.DateUtil;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.common_ui.widgets.view.CommonTitleView;

import java.io.File;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Description: 选择文件界面
 */
public class FileSelectActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Keys of each row map. The adapter reads the same names as literal strings ("src", "name",
     * "file", "isCheck"), so these values must stay in step with it.
     */
    private static final String KEY_SRC = "src";
    private static final String KEY_NAME = "name";
    private static final String KEY_FILE = "file";
    private static final String KEY_IS_BAK = "isBak";
    private static final String KEY_IS_CHECK = "isCheck";
    /**
     * loadDirectory leaves out the ".." row only when showing this folder, so that row never leads
     * above it.
     */
    private static final File externalRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();

    /**
     * The list the adapter was built with; loadDirectory clears and refills it in place, and the
     * handler appends to it, so the adapter keeps seeing current rows.
     */
    private List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
    ListView listView;
    /**
     * Selected rows, which are the same map objects taken from fileItems. The list outlives folder
     * changes, so refreshCheckedState matches its entries back to the shown rows by absolute path.
     */
    List<Map<String, Object>> selectedItems = new ArrayList<>();
    FileSelectAdapter adapter;
    TextView clearButton;
    /**
     * Extensions split from the comma-separated "fileType" extra, e.g. ".doc,.pdf" gives [".doc",
     * ".pdf"]. Used both to build the media query and to filter folder listings.
     */
    String[] fileTypes;
    TextView selectedCountText;
    /**
     * Byte limit kept as text from the "fileSize" extra and parsed with Double.parseDouble on each
     * confirm.
     */
    String maxFileSize;
    /**
     * -1 means no limit on how many files may be selected; otherwise it is read from the "count"
     * extra.
     */
    int maxCount = -1;

    /**
     * Any message, whatever its what, refreshes the list and closes the loading dialog opened in
     * initFileListView. Rows it carries are added to the list here, on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> items = (List<Map<String, Object>>) msg.obj;
                fileItems.addAll(items);
            }
            adapter.notifyDataSetChanged();
            DialogUtils2.dismissDialog(context);
        }
    };
    List<File> fileList = new ArrayList<>();
    private CommonTitleView titleView;


    @Override
    protected int getLayoutId() {
        return R.layout.v0_activity_file_select;
    }

    @Override
    protected void initView() {
        // Runs first so the adapter exists and the query thread has started before any click or
        // handler message needs the adapter.
        initFileListView();
        maxCount = getIntent().getIntExtra("count", -1);
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        clearButton = (TextView) findViewById(R.id.file_clear);
        selectedCountText = (TextView) findViewById(R.id.file_number);
        titleView.setTitleText("请选择文件");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.v6_hc_btn_shangb);
        titleView.setRightButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming is allowed with no limit or when the selection does not exceed
                // maxCount; onItemClick already stops selection from going past the limit.
                if (maxCount == -1 || (maxCount >= selectedItems.size())) {
                    String path = "";
                    for (int i = 0; i < selectedItems.size(); i++) {
                        File file = (File) selectedItems.get(i).get(KEY_FILE);
                        // A single file over the byte limit aborts the whole confirmation with a
                        // warning, and no result is set.
                        if (file.length() > Double.parseDouble(maxFileSize)) {
                            ToastUtil.showWarning(context,
                                    "文件" + file.getName() + "过大，请重新选择!");
                            return;
                        } else {
                            // Each path is followed by the six-character separator "ffcs@;".
                            path = path + file.getAbsolutePath() + "ffcs@;";
                        }
                    }
                    if (path.length() > 0) {
                        // Drops the trailing separator: "/a.pdfffcs@;/b.docffcs@;" becomes
                        // "/a.pdfffcs@;/b.doc". With nothing selected the string stays empty and
                        // RESULT_OK is still returned.
                        path = path.substring(0, path.length() - 6);
                    }
                    // The launching intent is reused as the result, so its original extras go back
                    // together with "files".
                    Intent intent = getIntent();
                    intent.putExtra("files", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showMessage(context, "最多选择" + maxCount + "个文件");
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecks every row currently shown and empties the selection, then redraws
                // through refreshCheckedState.
                selectedItems.clear();
                for (int i = 0; i < fileItems.size(); i++) {
                    fileItems.get(i).put(KEY_IS_CHECK, false);
                }
                refreshCheckedState();
            }
        });
    }

    /**
     * Only ever sets flags to true, never clears one, so callers that unselect set the flag to
     * false first. Rows are matched by absolute path, so a File from the media query and one from
     * listFiles for the same path count as the same file; each selected entry is compared with
     * every shown row.
     */
    public void refreshCheckedState() {
        // 考虑到文件夹切换，重用adapter，根据selectedItems判断选中
        for (int i = 0; i < selectedItems.size(); i++) {
            File selectedFile = (File) selectedItems.get(i).get(KEY_FILE);
            for (int j = 0; j < fileItems.size(); j++) {
                File file = (File) fileItems.get(j).get(KEY_FILE);
                if (selectedFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                    fileItems.get(j).put(KEY_IS_CHECK, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initFileListView() {
        // The "fileType" extra is read and split here before anything else uses fileTypes.
        fileTypes = getIntent().getStringExtra("fileType").split(",");
        listView = (ListView) findViewById(R.id.file_list);
        // 显示文件列表
        DialogUtils2.showCancelableProgressDialog(context, "正在加载...", false);
        adapter = new FileSelectAdapter(context, fileItems);
        maxFileSize = FileSelectActivity.this.getIntent().getStringExtra("fileSize");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The media query runs off the main thread. Its rows are handed to the handler, which adds
        // them to the list the adapter holds and redraws it.
        new Thread() {
            public void run() {
                List<FileInfo> files = queryFiles();
                final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (FileInfo info : files) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The icon is chosen by extension. Rows built here carry no "isCheck" key,
                    // which the adapter reads as unchecked.
                    map.put(KEY_SRC, FileSelectActivity.getFileIconRes(info.getPath()));
                    map.put(KEY_NAME, info.getName());
                    map.put("size", info.getSize());
                    map.put("time", info.getTime());
                    map.put(KEY_FILE, new File(info.getPath()));
                    items.add(map);
                }
                // The list is fully built before it is handed off, so the main thread never sees
                // it half-filled.
                handler.obtainMessage(0, items).sendToTarget();
            }
        }.start();
    }

    /**
     * 加载文件夹并显示
     */
    private void loadDirectory(final File parentFile) {
        // listFiles gives null for a folder that cannot be listed; the ".." row is still added
        // below so the user can step back.
        final File[] files = parentFile.listFiles();
        if (fileItems == null) {
            fileItems = new ArrayList<Map<String, Object>>();
        } else {
            fileItems.clear();
        }
        // The ".." row points to the parent File and carries the isBak flag, which the comparator
        // uses to keep it first.
        if (!externalRoot.equals(parentFile)) {
            Map<String, Object> topFile = new HashMap<String, Object>();
            topFile.put(KEY_SRC, R.drawable.v0_folder);
            topFile.put(KEY_NAME, "..");
            topFile.put(KEY_FILE, parentFile.getParentFile());
            topFile.put(KEY_IS_BAK, true);
            topFile.put(KEY_IS_CHECK, false);
            fileItems.add(topFile);
        }
        if (files == null) {
            // 可能是受保护的文件夹，直接返回父文件夹
            return;
        }

        for (final File file : files) {
            boolean contain = false;
            // Case-insensitive suffix test; empty entries, e.g. from a trailing comma, are
            // skipped. With [".pdf"], "Report.PDF" is kept, "notes.txt" is dropped, and
            // directories are always kept.
            for (String fileType : fileTypes) {
                if (!TextUtils.isEmpty(fileType)
                        && file.getName().toLowerCase().endsWith(fileType.toLowerCase()))
                    contain = true;
            }
            // 过滤文件
            if (!file.isDirectory() && !contain) {
                continue;
            }
            Map<String, Object> item;
            item = new HashMap<String, Object>();
            item.put(KEY_SRC,
                    file.isDirectory() ? R.drawable.v0_folder
                            : R.drawable.v0_file);
            item.put(KEY_NAME, file.getName());
            item.put(KEY_FILE, file);
            fileItems.add(item);
        }

        // 按名称排序
        Collections.sort(fileItems, new Comparator<Object>() {

            @SuppressWarnings("unchecked")
            @Override
            public int compare(Object lhs, Object rhs) {
                Map<String, Object> lmap = (Map<String, Object>) lhs;
                Map<String, Object> rmap = (Map<String, Object>) rhs;
                // 返回上级目录第一
                if (lmap.get(KEY_IS_BAK) != null) {
                    return -1;
                }
                if (rmap.get(KEY_IS_BAK) != null) {
                    return 1;
                }
                File larg0 = (File) lmap.get(KEY_FILE);
                File larg1 = (File) rmap.get(KEY_FILE);
                if (larg0.isDirectory() && larg1.isFile()) {
                    return -1;
                }
                if (larg0.isFile() && larg1.isDirectory()) {
                    return 1;
                }
                return Collator.getInstance(Locale.getDefault()).compare(
                        lmap.get(KEY_NAME), rmap.get(KEY_NAME));
            }

        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fileItems directly, which is the same list the adapter draws, so the
        // two always agree.
        File file = (File) fileItems.get(position).get(KEY_FILE);
        // 加载选中的文件或文件夹
        if (file.isDirectory()) {
            // The rows are replaced; refreshCheckedState below re-marks any of the new rows that
            // are already selected.
            loadDirectory(file);
        } else {
            File selectedFile = (File) fileItems.get(position).get(KEY_FILE);
            // Searches by absolute path rather than by map identity, because after a folder change
            // the same file may be held by a different map.
            int index = -1;
            for (int i = 0; i < selectedItems.size(); i++) {
                File file2 = (File) selectedItems.get(i).get(KEY_FILE);
                if (file2.getAbsolutePath().equals(
                        selectedFile.getAbsolutePath())) {
                    index = i;
                }
            }
            if (index != -1) {
                selectedItems.remove(index);
                fileItems.get(position).put(KEY_IS_CHECK, false);
            } else {
                // A strict comparison here keeps the size at or below maxCount after adding; e.g.
                // with maxCount 2 and 2 selected, the toast shows and the method returns without a
                // redraw.
                if (maxCount == -1 || (maxCount > selectedItems.size())) {
                    fileItems.get(position).put(KEY_IS_CHECK, true);
                    selectedItems.add(fileItems.get(position));
                } else {
                    ToastUtil.showMessage(context, "最多选择" + maxCount + "个文件");
                    return;
                }
            }
            selectedCountText.setText("已选中" + selectedItems.size() + "个文件");
        }
        refreshCheckedState();
    }


    /**
     * 从媒体库查询文档类型文件
     */
    public List<FileInfo> queryFiles() {
        // Any exception is caught and printed, and the caller gets whatever rows were collected so
        // far, possibly none. The cursor is closed in finally on every path.
        List<FileInfo> resultFiles = new ArrayList<FileInfo>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            String where = buildQuerySelection();
            // The selection text comes from buildQuerySelection with no selection arguments and no
            // sort order, so rows arrive in the provider's order.
            cursor = resolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DATE_MODIFIED,
                            MediaStore.Files.FileColumns.TITLE,
                            MediaStore.Files.FileColumns.SIZE},
                    where,
                    null, null);
            if (cursor != null) {
                // 获取列的索引
                int data = cursor
                        .getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()) {
                    // 获取此文件的路径名、大小、修改日期、名称
                    String path = cursor.getString(data);
                    int category = getFileCategory(path);
                    // 过滤不科学的文件路径名
                    if (category == 1 && new File(path).exists()) {
                        FileInfo file = new FileInfo(path);
                        // The ".00" pattern gives two decimal places to the size text built by
                        // FileUtil.
                        DecimalFormat decimalformat = new DecimalFormat(".00");
                        file.setSize(FileUtil.formatFileSizeLong(cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Files.FileColumns.SIZE)), decimalformat));
                        // The date comes from the file's own lastModified time, not from the
                        // DATE_MODIFIED column.
                        file.setTime(DateUtil.formatMillisWithPattern(new File(path).lastModified(), "yyyy年MM月dd日"));
                        // 获取文件名称
                        file.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));
                        resultFiles.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultFiles;
    }

    /**
     * 获取文件类别
     *
     * @param filename
     */
    public static int getFileCategory(String filename) {
        // Case-insensitive extension test: 1 for doc, docx, xls, xlsx, ppt, pptx and pdf, 2 for
        // apk, 3 for zip, rar, tar and gz, -1 for anything else. queryFiles acts only on 1.
        String name = filename.toLowerCase();
        if (name.endsWith(".doc") || name.endsWith(".docx")
                || name.endsWith(".xls") || name.endsWith(".xlsx")
                || name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return 1;
        } else if (name.endsWith(".pdf")) {
            return 1;
        } else if (name.endsWith(".apk")) {
            return 2;
        } else if (name.endsWith(".zip") || name.endsWith(".rar")
                || name.endsWith(".tar") || name.endsWith(".gz")) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * 根据文件扩展名获取图标资源
     */
    public static int getFileIconRes(String filename) {
        // Any other extension, including ones buildQuerySelection accepts such as .zip, gets the
        // generic file icon.
        String name = filename.toLowerCase();
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.drawable.v0_atta_word;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.drawable.v0_atta_excel;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.drawable.v0_atta_ppt;
        } else if (name.endsWith(".pdf")) {
            return R.drawable.v0_atta_pdf;
        } else {
            return R.drawable.v0_file;
        }
    }

    /**
     * 根据文件类型构建媒体库查询条件
     */
    public String buildQuerySelection() {
        // Builds a SQL WHERE fragment of MIME_TYPE equality tests joined by " or ".
        String select = "";
        // With no "fileType" extra the filter covers seven office and PDF MIME types.
        if (TextUtils.isEmpty(getIntent().getStringExtra("fileType"))) {
            select += MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/msword"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/vnd.ms-excel"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/vnd.ms-powerpoint"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/pdf"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    + "' or "
                    + MediaStore.Files.FileColumns.MIME_TYPE + "='"
                    + "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    + "'";
            return select;
        }
        List<String> list = new ArrayList<>();
        for (String string : fileTypes) {
            // Exact, case-sensitive match on the extension string; an unknown extension adds
            // nothing. For ".pdf,.docx" the result is the pdf test, then " or ", then the
            // wordprocessingml test.
            if (string.equals(".pdf")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/pdf" + "'");
            } else if (string.equals(".doc")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/msword" + "'");
            } else if (string.equals(".docx")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE
                        + " = '"
                        + "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        + "'");
            } else if (string.equals(".xls")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/vnd.ms-excel" + "'");
            } else if (string.equals(".xlsx")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE
                        + " = '"
                        + "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        + "'");
            } else if (string.equals(".ppt")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/vnd.ms-powerpoint" + "'");
            } else if (string.equals(".pptx")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE
                        + " = '"
                        + "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        + "'");
            } else if (string.equals(".pps")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/vnd.ms-powerpoint" + "'");
            } else if (string.equals(".ppsx")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE
                        + " = '"
                        + "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
                        + "'");
            } else if (string.equals(".swf")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/x-shockwave-flash" + "'");
            } else if (string.equals(".chm")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/octet-stream" + "'");
            } else if (string.equals(".rar")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/octet-stream" + "'");
            } else if (string.equals(".zip")) {
                list.add(MediaStore.Files.FileColumns.MIME_TYPE + " = '"
                        + "application/x-zip-compressed" + "'");
            }
        }
        // Joins the tests with " or " between entries, so one entry gives a single test with no
        // connector.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    select += " or ";
                }
                select += list.get(i);
            }
        }
        return select;
    }

    /**
     * Holds one media row. queryFiles fills path, size, time and name, and leaves category at 0.
     */
    public class FileInfo {
        public String name;
        public String path;
        public int category;
        public String size;
        public String time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * The path is the only constructor argument; the other fields are set through the setters.
         */
        public FileInfo(String path) {
            super();
            this.path = path;
        }

    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }
}
