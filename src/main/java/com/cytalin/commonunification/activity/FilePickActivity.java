/*
 * Lets the user browse from the external storage root and pick one file. Each call to show(dir)
 * rebuilds the adapter, putting the parent folder first when there is one, then the folders and
 * then the files, each sorted by name. Tapping a folder calls show() again. Tapping a file returns
 * its path. The back key walks up through current until root is reached, and only then leaves the
 * screen. The adapter labels the parent row by comparing it with current, so current must be
 * updated before the adapter redraws.
 */
package com.cytalin.commonunification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalin.commonunification.R;
import com.cytalin.instantmessage.base.base.BaseActivity;
import com.cytalin.instantmessage.base.base.MyBaseAdapter;
import com.cytalin.instantmessage.base.utils.FileUtils;
import com.cytalin.instantmessage.base.utils.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件：从存储根目录起浏览，文件夹在前；点文件夹进入，点文件以 RESULT_OK 返回，结果 "data" 为文件路径
 */
public class FilePickActivity extends BaseActivity {

    /**
     * The top folder: neither the back key nor the parent row goes above it.
     */
    private File root;
    /**
     * The folder now listed, read by onBackPressed and by the adapter to spot the parent row.
     */
    private File current;
    private TextView tv_file_path;
    private FileListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_pick_layout);
        setImmergeState(R.id.linear_bar);
        setActionBarTitle("选择文件", R.id.title);
        setActionbarIcon(R.drawable.back, R.id.left_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_file_path = (TextView) findViewById(R.id.tv_file_path);
        ListView listview_files = (ListView) findViewById(R.id.listview_files);
        adapter = new FileListAdapter();
        listview_files.setAdapter(adapter);
        listview_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                // The parent row is a folder too, so tapping it goes up through this same branch.
                if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent data = new Intent();
                    data.putExtra("data", file.getPath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Browsing starts at the external storage directory.
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File dir) {
        current = dir;
        tv_file_path.setText(dir.getPath());
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, which leaves an empty list
        // instead of a crash.
        File[] children = dir.listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files. Otherwise names compare case-insensitively, so
                // "b.txt" comes before "C.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.clear();
        // The parent row is added only below root, and always before the sorted entries, so it
        // sits at position 0.
        if (!dir.equals(root) && dir.getParentFile() != null) {
            adapter.addData(dir.getParentFile());
        }
        adapter.addData(files);
    }

    @Override
    public void onBackPressed() {
        // Same stop rule as the parent row: at root, or with no parent, the back key closes the
        // screen.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    private class FileListAdapter extends MyBaseAdapter<File> {

        FileListAdapter() {
            super(FilePickActivity.this);
        }

        @Override
        public View convertToView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.file_pick_item, parent, false);
            }
            File file = getItem(position);
            TextView tv_file_name = ViewHolder.get(convertView, R.id.tv_file_name);
            TextView tv_file_info = ViewHolder.get(convertView, R.id.tv_file_info);
            // A row counts as the parent row when its file equals current's parent; it is then
            // labelled as "up" instead of by name.
            boolean up = current != null && file.equals(current.getParentFile());
            tv_file_name.setText(up ? "上一级" : file.getName());
            // Folders show a fixed label, and files show their length formatted by
            // FileUtils.convertFileSize.
            tv_file_info.setText(file.isDirectory() ? "文件夹" : FileUtils.convertFileSize(file.length()));
            return convertView;
        }
    }
}
