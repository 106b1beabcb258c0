package cn.welravia.wisdom.lorritor.module.frame.browser.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件：从 key_init_file_dir 目录起浏览，只列出扩展名在 key_fileextend_allow(以|分隔)中的文件，
 * 可多选，确定后以 key_result_selected_filelist 返回所选文件的路径。
 */
public class PictureChooseForm extends Activity {

    public static final String KEY_FILEEXTEND_ALLOW = "key_fileextend_allow";
    public static final String KEY_INIT_FILE_DIR = "key_init_file_dir";
    public static final String KEY_RESULT_SELECTED_FILELIST = "key_result_selected_filelist";

    private static final String PARENT_DIR = "..";

    private TextView pathView;
    private ListView listView;
    private List<String> allowExtends = new ArrayList<String>();
    private File currentDir;
    private final List<File> entries = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_choose_form);

        Bundle extras = getIntent().getExtras();
        String allow = extras == null ? null : extras.getString(KEY_FILEEXTEND_ALLOW);
        if (allow != null && allow.length() > 0) {
            for (String ext : allow.split("\\|")) {
                allowExtends.add(ext.toLowerCase());
            }
        }
        String initDir = extras == null ? null : extras.getString(KEY_INIT_FILE_DIR);
        File dir = initDir == null || initDir.length() == 0
                ? Environment.getExternalStorageDirectory() : new File(initDir);

        pathView = (TextView) findViewById(R.id.choose_path);
        listView = (ListView) findViewById(R.id.choose_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file == null) {
                    showDir(currentDir.getParentFile());
                } else if (file.isDirectory()) {
                    showDir(file);
                }
            }
        });
        Button confirm = (Button) findViewById(R.id.choose_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelected();
            }
        });
        showDir(dir);
    }

    private void showDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        List<String> names = new ArrayList<String>();
        if (dir.getParentFile() != null) {
            entries.add(null);
            names.add(PARENT_DIR);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                if (file.isDirectory() || isAllowed(file)) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
    }

    private boolean isAllowed(File file) {
        if (allowExtends.isEmpty()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && allowExtends.contains(name.substring(dot + 1).toLowerCase());
    }

    private void returnSelected() {
        ArrayList<String> selected = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < entries.size(); i++) {
            File file = entries.get(i);
            if (checked != null && checked.get(i) && file != null && file.isFile()) {
                selected.add(file.getAbsolutePath());
            }
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_RESULT_SELECTED_FILELIST, selected);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
