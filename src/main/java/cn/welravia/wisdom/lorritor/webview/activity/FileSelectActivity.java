/*
 * Lets the user pick documents and returns their absolute paths to the caller as one joined
 * string. On start, a background thread queries the media store for office and PDF documents. The
 * handler then appends them to fileItems on the main thread. Tapping a directory row instead
 * replaces that list with a filtered folder listing. fileItems backs the adapter and carries a
 * check flag for each row. selectedItems holds the chosen rows across list changes, so
 * markSelected re-applies the flags by absolute path after each change. The title bar's right
 * button checks count and size and then finishes with the result.
 */
package cn.welravia.wisdom.lorritor.webview.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import ui.filechooser.FileListAdapter;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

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

public class FileSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Keys of each row map: KEY_SRC holds an icon drawable id, KEY_FILE the File, KEY_IS_BAK marks
     * the '..' row and KEY_IS_CHECK the selection flag; rows from the media store also use plain
     * "size" and "time" keys.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_SRC = "src";
    private static final String KEY_FILE = "file";
    private static final String KEY_IS_BAK = "isBak";
    private static final String KEY_IS_CHECK = "isCheck";
    /**
     * Listing root: loadDirectory adds a '..' row for every directory except this one.
     */
    private static final File ROOT_DIR = Environment.getExternalStorageDirectory().getAbsoluteFile();
    private BaseTitleView titleView;
    FileListAdapter adapter;
    /**
     * The adapter is given this very list, so updates go through addAll and clear and are followed
     * by notifyDataSetChanged.
     */
    private List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
    ListView listView;
    TextView numberText;
    TextView clearButton;
    /**
     * Holds the row maps of chosen files; they can outlive the rows of fileItems after a folder
     * change, so matching is done by absolute path, not by map identity.
     */
    List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
    int maxCount = -1;//不限制
    /**
     * Suffixes from the 'fileType' extra, read only by the filter in loadDirectory.
     */
    String[] fileTypes;
    /**
     * Maximum size from the 'fileSize' extra, parsed as a double and compared with File.length()
     * when the selection is submitted.
     */
    String fileSize;

    /**
     * Created while the activity is constructed on the main thread, so the list update and adapter
     * refresh below run there even though the documents are queried by a background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> items = (List<Map<String, Object>>) msg.obj;
                // msg.obj is the row list built by the thread in initViews; rows are appended, so
                // anything already in fileItems stays.
                fileItems.addAll(items);
            }
            adapter.notifyDataSetChanged();
            // Closes the loading dialog opened in initViews, also when the query found nothing,
            // since the thread posts its message even for an empty list.
            DialogHelper.dismissLoading(context);
        }
    };

    List<File> fileList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_select;
    }

    @Override
    protected void initViews() {
        // Split on commas, e.g. 'pdf,DOC' gives ['pdf','DOC']; loadDirectory matches them as
        // case-insensitive name suffixes and skips empty tokens.
        fileTypes = getIntent().getStringExtra("fileType").split(",");
        listView = findViewById(R.id.file_list);
        DialogHelper.showLoading(context, "正在加载...");
        // The adapter must exist before the thread below starts, because handleMessage calls
        // notifyDataSetChanged on it.
        adapter = new FileListAdapter(context, fileItems);
        fileSize = getIntent().getStringExtra("fileSize");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new Thread() {
            @Override
            public void run() {
                // Runs the media-store query off the main thread and turns each FileItem into a
                // row map; these rows carry no KEY_IS_CHECK until a click or markSelected sets it.
                List<FileItem> data = queryDocuments();
                final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (FileItem item : data) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(KEY_SRC, getIconRes(item.path));
                    map.put(KEY_NAME, item.name);
                    map.put("size", item.sizeText);
                    map.put("time", item.dateText);
                    map.put(KEY_FILE, new File(item.path));
                    items.add(map);
                }
                // Hands the rows to the main thread, where the handler appends them and refreshes
                // the list.
                handler.obtainMessage(0, items).sendToTarget();
            }
        }.start();
		maxCount = getIntent().getIntExtra("count",-1);
        titleView = findViewById(R.id.titleView);
        clearButton = findViewById(R.id.file_clear);
        numberText = findViewById(R.id.file_number);

        titleView.setTitletText("请选择文件");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonImage(R.drawable.hc_btn_shangb);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count limit is checked again at submit time; -1 means no limit.
                if (maxCount != -1 && maxCount < selectedItems.size()) {
                    TipsToast.showShortError(context, "最多选择" + maxCount + "个文件");
                    return;
                }
                String files = "";
                for (int i = 0; i < selectedItems.size(); i++) {
                    File file = (File) selectedItems.get(i).get(KEY_FILE);
                    // fileSize is in bytes because it is compared with File.length(); one
                    // oversized file stops the whole submit with a toast, and no result is set.
                    double size = Double.parseDouble(fileSize);
                    if (file.length() > size) {
                        TipsToast.showShortSmile(context, "文件" + file.getName() + "过大，请重新选择!");
                        return;
                    }
                    // Paths are joined with a six-character separator, e.g. '/a.pdf' and '/b.doc'
                    // end up as '/a.pdf', separator, '/b.doc' once the trailing separator is cut
                    // below.
                    files = files + file.getAbsolutePath() + "ffcs@;";
                }

                if (files.length() > 0) {
                    // Drops the separator after the last path; skipped when nothing is selected,
                    // so an empty string is returned.
                    files = files.substring(0, files.length() - 6);
                }

                // Reuses the launching intent, so its original extras travel back along with
                // 'files'.
                Intent intent = getIntent();
                intent.putExtra("files", files);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection and every row's flag; markSelected then only refreshes the
                // adapter, since nothing is left to mark.
                selectedItems.clear();
                for (int i = 0; i < fileItems.size(); i++) {
                    fileItems.get(i).put(KEY_IS_CHECK, false);
                }
                numberText.setText("已选中" + selectedItems.size() + "个文件");
                markSelected();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Sets the check flag on each row whose path equals a selected file's path, then refreshes the
     * view; it never clears flags, so callers reset them first where needed.
     */
    public void markSelected() {
        for (int i = 0; i < selectedItems.size(); i++) {
            File file = (File) selectedItems.get(i).get(KEY_FILE);

            for (int j = 0; j < fileItems.size(); j++) {
                File file2 = (File) fileItems.get(j).get(KEY_FILE);
                if (file.getAbsolutePath().equals(file2.getAbsolutePath())) {
                    fileItems.get(j).put(KEY_IS_CHECK, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the folder's contents. It adds a '..' row pointing to the parent
     * unless dir is ROOT_DIR. Then come every subdirectory and each file whose name ends with one
     * of fileTypes, followed by sorting.
     */
    private void loadDirectory(File dir) {
        // listFiles returns null for an unreadable path or a non-directory; the method then leaves
        // only the '..' row, or nothing at the root.
        File[] files = dir.listFiles();
        if (fileItems == null) {
            fileItems = new ArrayList<Map<String, Object>>();
        } else {
            fileItems.clear();
        }
        //非根目录  .. 返回上一层
        if ( !ROOT_DIR.equals(dir) ) {
            Map<String,Object> upItem = new HashMap<String,Object>();
            upItem.put(KEY_SRC, R.drawable.folder);
            upItem.put(KEY_NAME, "..");
            upItem.put(KEY_FILE, dir.getParentFile());
            upItem.put(KEY_IS_BAK, true);
            upItem.put(KEY_IS_CHECK, false);
            fileItems.add(upItem);
        }
        if ( null == files ) {
            return;
        }
        for ( File file : files ) {

            boolean hasFile = false;
            for (String type : fileTypes) {
                if (!TextUtils.isEmpty(type) && file.getName().toLowerCase().endsWith(type.toLowerCase())) {
                    hasFile = true;
                }
            }
            // Directories are always listed so the user can descend; new rows get no KEY_IS_CHECK,
            // and markSelected in onItemClick sets it for files already chosen.
            if (file.isDirectory() || hasFile) {
                Map<String,Object> item = new HashMap<String,Object>();
                item.put(KEY_SRC, file.isDirectory() ? R.drawable.folder : R.drawable.file);
                item.put(KEY_NAME, file.getName());
                item.put(KEY_FILE, file);
                fileItems.add(item);
            }
        }

        //排序 .. 排到最前面, 文件夹次之, 文件最后且各按字母序排序
        Collections.sort(fileItems, new Comparator<Object>() {
            // Returns -1 whenever map1 is the '..' row and 1 when only map2 is, which puts '..'
            // first. Otherwise a directory ranks before a file, and rows of the same kind fall
            // through to the name comparison.
            public int compare(Object obj1, Object obj2) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map1 = (Map<String, Object>) obj1;
                @SuppressWarnings("unchecked")
                Map<String, Object> map2 = (Map<String, Object>) obj2;
                if (null == map1.get(KEY_IS_BAK)) {
                    if (null != map2.get(KEY_IS_BAK)) {
                        return 1;
                    }
                    File file1 = (File) map1.get(KEY_FILE);
                    File file2 = (File) map2.get(KEY_FILE);
                    if (file1.isDirectory() && file2.isFile()) {
                        return -1;
                    } else if (file1.isFile() && file2.isDirectory()) {
                        return 1;
                    }
                    // Locale-aware comparison, so in an English locale 'apple' sorts before
                    // 'Banana', unlike String.compareTo.
                    Collator collator = Collator.getInstance(Locale
                            .getDefault());
                    return collator.compare(map1.get(KEY_NAME), map2
                            .get(KEY_NAME));
                }
                return -1;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> filetListView, View view, int id,
                            long arg3) {

        // id is the list position and indexes fileItems directly, so the adapter must show rows in
        // fileItems order.
        File file = (File) fileItems.get(id).get(KEY_FILE);

        if (file.isDirectory()) {
            // Entering a folder or '..' rebuilds fileItems; markSelected after the branch
            // re-checks files that are still selected.
            loadDirectory(file);
        } else {
            File file2 = (File) fileItems.get(id).get(KEY_FILE);
            int RemoveIndex = -1;

            // Looks up the tapped file in the selection by absolute path; a match means this tap
            // deselects it.
            for (int i = 0; i < selectedItems.size(); i++) {
                File file3 = (File) selectedItems.get(i).get(KEY_FILE);
                if (file3.getAbsolutePath().equals(file2.getAbsolutePath())) {
                    RemoveIndex = i;
                }
            }

            //去除重复文件
            if (RemoveIndex != -1) {
                selectedItems.remove(RemoveIndex);
                fileItems.get(id).put(KEY_IS_CHECK, false);
            } else {
                // Uses <= because one more file is about to be added, e.g. maxCount 3 with 3
                // selected blocks the fourth.
                if (maxCount != -1 && maxCount <= selectedItems.size()) {
                    TipsToast.showShortError(context, "最多选择" + maxCount + "个文件");
                    return;
                }
                fileItems.get(id).put(KEY_IS_CHECK, true);
                // Stores the row map itself, so its File is still available after the folder
                // listing changes.
                selectedItems.add(fileItems.get(id));
            }

            numberText.setText("已选中" + selectedItems.size() + "个文件");
        }
        markSelected();
    }

    /**
     * Queries external media-store files whose MIME type is Word, Excel, PowerPoint or PDF, in
     * both old and Open XML forms. It keeps rows whose path also has a category-1 extension and
     * still exists on disk. Each kept row becomes a FileItem with formatted size, modified date
     * and title. Any exception is printed and the rows collected so far are returned; the cursor
     * is closed in finally.
     */
    public List<FileItem> queryDocuments() {
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        String pathStr = "";

        int fileType = 0;
        Cursor cursor = null;
        try {
            Uri localUri = MediaStore.Files.getContentUri("external");
            ContentResolver cr = getContentResolver();
            String[] columns = new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_MODIFIED,
                    MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.SIZE};
            //个别选中类型类型
            String selection = MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/msword'" + " or "//doc
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/vnd.ms-excel'" + " or "//execl
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/vnd.ms-powerpoint'" + " or "//ppt
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/pdf'" + " or "//pdf
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/vnd.openxmlformats-officedocument.presentationml.presentation'" + " or "//ppt
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" + " or "//word
                    + MediaStore.Files.FileColumns.MIME_TYPE + "="
                    + "'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'";//excel
            //查找选中类型
            cursor = cr.query(localUri, columns, selection, null, null);
            // Column indexes are looked up once before iterating; DATE_MODIFIED is requested, but
            // the date below comes from the file itself.
            int dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int datetitle = cursor
                    .getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int datesize = cursor
                    .getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                pathStr = cursor.getString(dataindex);
                fileType = getFileCategory(pathStr);
                // Media-store rows can point at deleted files, so existence is checked on disk;
                // the extension check also drops MIME matches with other names.
                if (fileType == 1 && new File(pathStr).exists()) {//判断文档是否存在
                    FileItem item = new FileItem(pathStr);
                    int fsize = cursor.getInt(datesize);
                    // The size comes from the media store's SIZE column; the date uses
                    // File.lastModified in milliseconds, formatted as year, month and day.
                    item.setSizeText(FileUtils.formatFileSize(fsize, new DecimalFormat(".00")));
                    item.setDateText(DateUtils.formatTimestampWithPattern(new File(pathStr).lastModified(), "yyyy年MM月dd日"));
                    item.setName(cursor.getString(datetitle));
                    fileList.add(item);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return fileList;
    }

    /**
     * Classifies by lower-cased extension: 1 for office documents and PDF, 2 for .apk, 3 for .zip,
     * .rar, .tar and .gz, -1 otherwise; e.g. 'Report.DOCX' becomes 'report.docx' and yields 1. A
     * null path throws NullPointerException.
     */
    public static int getFileCategory(String filepath) {
        String lowerfname = filepath.toLowerCase();
        if (lowerfname.endsWith(".doc") || lowerfname.endsWith(".docx")
                || lowerfname.endsWith(".xls") || lowerfname.endsWith(".xlsx")
                || lowerfname.endsWith(".ppt") || lowerfname.endsWith(".pptx")
                || lowerfname.endsWith(".pdf")) {

            return 1;
        } else if (lowerfname.endsWith(".apk")) {
            return 2;
        } else if (lowerfname.endsWith(".zip") || lowerfname.endsWith(".rar") || lowerfname.endsWith(".tar")
                || lowerfname.endsWith(".gz")) {
            return 3;
        } else
            return -1;
    }

    /**
     * Maps the lower-cased extension to an icon drawable, e.g. 'x.PPTX' gives atta_ppt; anything
     * not Word, Excel, PowerPoint or PDF gets the generic file icon.
     */
    public static int getIconRes(String filepath) {
        String filelowname = filepath.toLowerCase();
        if (filelowname.endsWith(".doc") || filelowname.endsWith(".docx")) {
            return R.drawable.atta_word;
        } else if (filelowname.endsWith(".xls") || filelowname.endsWith(".xlsx")) {
            return R.drawable.atta_excel;
        } else if (filelowname.endsWith(".ppt") || filelowname.endsWith(".pptx")) {
            return R.drawable.atta_ppt;
        } else if (filelowname.endsWith(".pdf")) {
            return R.drawable.atta_pdf;
        } else {
            return R.drawable.file;
        }
    }

    /**
     * Holds one media-store document for the list; the constructor sets only path, and
     * queryDocuments fills name, sizeText and dateText through setters.
     */
    public class FileItem {
        public String name;
        public String path;
        public int fileType;
        public String sizeText;
        public String dateText;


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

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public String getSizeText() {
            return sizeText;
        }

        public void setSizeText(String sizeText) {
            this.sizeText = sizeText;
        }

        public String getDateText() {
            return dateText;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public FileItem(String path) {
            this.path = path;
        }

    }
}
