/*
 * folderStack is the path from the root to the folder being shown, and currentFolderId reads its
 * top, or 0 when it is empty. Every change to the stack, by a tap or by back, is followed by
 * loadFolders, which redraws the breadcrumb and asks FolderRepository for that folder's children,
 * refilling the adapter's list when the answer arrives.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.FolderRepository;
import com.fennemex.struggle.photo.scanner.ui.adapter.FolderListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user walk the folder tree from the root (id 0): a tap opens a folder, back goes up a
 * level, and the select button returns the folder being shown as the long "folderId" extra with
 * RESULT_OK. Back at the root cancels.
 */
public class SelectFolderActivity extends WithTitleBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private TextView tv_folder_path;
    /**
     * Backing list of the adapter; cleared and refilled only in the query callback, so it holds
     * the children of the last folder answered.
     */
    private final List<FolderEntity> folders = new ArrayList<>();
    /**
     * Opened folders, root first; a folder's time field holds its parent's id.
     */
    private final List<FolderEntity> folderStack = new ArrayList<>();
    private FolderListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_folder;
    }

    @Override
    protected String getTitleText() {
        return "选择文件夹";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_folder_path = findViewById(R.id.tv_folder_path);
        RecyclerView rv_folders = findViewById(R.id.rv_folders);
        rv_folders.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FolderListAdapter(R.layout.item_select_folder, folders);
        adapter.setOnItemClickListener(this);
        rv_folders.setAdapter(adapter);
        findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root the result is 0L, the root id itself.
                setResult(Activity.RESULT_OK, new Intent().putExtra("folderId", currentFolderId()));
                finish();
            }
        });
        loadFolders();
    }

    private long currentFolderId() {
        return folderStack.isEmpty() ? 0L : folderStack.get(folderStack.size() - 1).getId();
    }

    private void loadFolders() {
        // With folders A then B opened, the text is the root label followed by / A / B.
        StringBuilder path = new StringBuilder("根目录");
        for (FolderEntity folder : folderStack) {
            path.append(" / ").append(folder.getName());
        }
        tv_folder_path.setText(path);
        // The query is asynchronous, so the list keeps showing the previous level until the
        // callback replaces it.
        FolderRepository.getInstance().queryBySuperId(currentFolderId(), new AsyncRepository.ResultCallback<List<FolderEntity>>() {
            @Override
            public void onResult(List<FolderEntity> data) {
                folders.clear();
                folders.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // position indexes the list as currently shown, and the tapped folder's id becomes the
        // next query's parent id.
        folderStack.add(folders.get(position));
        loadFolders();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only at the root; deeper, it drops the top folder and shows its
        // parent's level.
        if (folderStack.isEmpty()) {
            super.onBackPressed();
        } else {
            folderStack.remove(folderStack.size() - 1);
            loadFolders();
        }
    }
}
