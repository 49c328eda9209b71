/*
 * Shows one level of a folder tree as a three-column grid. Full-width folder rows and a back row
 * come first, then one-column document tiles, all loaded asynchronously from FolderRepository and
 * PhotoItemRepository into the shared displayItems list. Opening a folder pushes it on folderStack
 * and reloads with the new currentFolderId. A long press enters a select mode whose checked
 * documents drive delete, rename and move, and HomeActivity is told the count. Capture, folder
 * picking and moves return through onActivityResult, and every write ends by reloading the list. A
 * header ad slot and an interstitial, shown on every adTapInterval-th item click, share
 * lastAdLoadTime for refresh timing.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.NetworkConfig;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.bean.ListItem;
import com.fennemex.struggle.photo.scanner.base.BaseFragment;
import com.fennemex.struggle.photo.scanner.base.WeakHandler;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.FolderRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.ui.activity.CameraActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.HomeActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PDFViewerActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoDetailActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.SelectFolderActivity;
import com.fennemex.struggle.photo.scanner.ui.adapter.PhotoListAdapter;
import com.fennemex.struggle.photo.scanner.ui.widget.BasePopup;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.DialogUtils;
import com.fennemex.struggle.photo.scanner.util.PrefsHelper;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.DensityUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by HomeActivity, since selection changes cast getActivity() to it. It implements
 * the WeakHandler listener only so the handler can post delayed ad retries; no messages are
 * handled.
 */
public class DocManagerFragment extends BaseFragment implements WeakHandler.MessageListener {


    @BindView(R.id.rvDocTeam)
    RecyclerView rvDocTeam;
    @BindView(R.id.fabCapturePhoto)
    FloatingActionButton fabCapturePhoto;
    @BindView(R.id.includeLoading)
    ViewGroup includeLoading;
    @BindView(R.id.includeSelectModeFooter)
    ViewGroup includeSelectModeFooter;

    /**
     * Documents of the current folder from the last query. This is null until the first query
     * returns, and refreshItems uses that to decide whether it must also fetch documents.
     */
    private List<EditRecord> documents;
    /**
     * Subfolders of the current folder. loadDocuments iterates this list, so a folder query must
     * have completed before any document reload.
     */
    private List<FolderEntity> folders;
    /**
     * Path of opened folders, deepest last. Its top is the folder being shown, so its size is the
     * nesting depth below the root.
     */
    private List<FolderEntity> folderStack = new ArrayList<>();
    private PhotoListAdapter photoAdapter;
    /**
     * Row index of the item whose menu button was last pressed. The folder popup actions and the
     * folder move result read displayItems at this index.
     */
    private int selectedPosition;
    /**
     * Flat list behind the adapter, rebuilt in place with clear and add so the adapter, which
     * holds this same list, sees changes on notifyDataSetChanged. Order is optional back row,
     * folders, then documents; in a subfolder with 2 folders and 3 documents it is back, f1, f2,
     * d1, d2, d3.
     */
    private List<ListItem> displayItems = new ArrayList<>();
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Both codes differ from the camera's 106, so onActivityResult can tell the three results
     * apart.
     */
    private static int REQUEST_MOVE_FOLDER = 2; // 文件夹移动请求码
    private static int REQUEST_MOVE_DOCUMENTS = 1; // 文件移动请求码

    /**
     * Folder actions menu built once in initPopupMenu and reused for every row.
     */
    BasePopup functionPopup;
    BasePopup.PopupGravity popupConfig;
    public String folderName;
    /**
     * Set when setupAdapter first inflates the header. Until then it is null, and both ad refresh
     * checks skip loading.
     */
    private ViewGroup headerAdContainer;
    IAdWorker newsfeedAdWorker;
    IAdWorker interstitialAdWorker;
    /**
     * Time of the last ad load from either worker. Starting at 0 makes the first staleness check
     * pass.
     */
    private long lastAdLoadTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doc_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // Three columns: documents take one span each and full-width rows take all three, as set
        // by the span lookup in setupAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvDocTeam.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) rvDocTeam.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts the folder-then-documents load chain that ends in setupAdapter.
        loadFolders();

        initPopupMenu();
        // Registers for ProgressHolder events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initInterstitialAd();
    }

    /**
     * Queries the subfolders of currentFolderId, stores them, then chains loadDocuments, so
     * folders is set before the list is built.
     */
    private void loadFolders() {
        showLoading();
        // 1. 查询文件夹
        FolderRepository.getInstance()
                .queryBySuperId(currentFolderId, new AsyncRepository.ResultCallback<List<FolderEntity>>() {
                    @Override
                    public void onResult(List<FolderEntity> data) {
                        folders = data;
                        loadDocuments();
                    }
                });
    }

    /**
     * Re-reads only the folders and rebuilds the list with the cached documents. It is used after
     * a folder insert, rename, move or delete, where documents are unchanged. If no document list
     * has been loaded yet, it falls through to loadDocuments.
     */
    public void refreshItems() {
        showLoading();
        FolderRepository.getInstance()
                .queryBySuperId(currentFolderId, new AsyncRepository.ResultCallback<List<FolderEntity>>() {
                    @Override
                    public void onResult(List<FolderEntity> data) {
                        folders = data;
                        if (documents != null) {
                            // 全局刷新
                            displayItems.clear();
                            // Folder id 0 is the root, which gets no back row.
                            if (currentFolderId != 0) {
                                // 添加一个返回列表项
                                displayItems.add(new ListItem(3));
                            }
                            for (FolderEntity item : folders) {
                                displayItems.add(new ListItem(1, item));
                            }
                            for (EditRecord item : documents) {
                                displayItems.add(new ListItem(2, item));
                            }
                            setupAdapter();
                        } else {
                            loadDocuments();
                        }
                    }
                });
    }

    /**
     * Queries the records of currentFolderId and rebuilds displayItems as back row, folders,
     * documents, then hands off to setupAdapter. It uses the folders from the last folder query,
     * so after a document-only change the folder rows are not re-read.
     */
    private void loadDocuments() {
        PhotoItemRepository.getInstance()
                .queryByFolderId(currentFolderId, new AsyncRepository.ResultCallback<List<EditRecord>>() {
                    @Override
                    public void onResult(List<EditRecord> data) {
                        documents = data;
                        displayItems.clear();
                        if (currentFolderId != 0) {
                            // 添加一个返回列表项
                            displayItems.add(new ListItem(3));
                        }
                        for (FolderEntity item : folders) {
                            displayItems.add(new ListItem(1, item));
                        }
                        for (EditRecord item : documents) {
                            displayItems.add(new ListItem(2, item));
                        }
                        setupAdapter();
                    }
                });
    }

    @OnClick({R.id.fabCapturePhoto, R.id.llMenuDelete, R.id.llMenuMove, R.id.llMenuRename})
    public void bindClickEvent(View view) {
        switch (view.getId()) {
            case R.id.fabCapturePhoto:
                // Two fresh paths, one for the photo and one for its edited copy, are passed to
                // the camera. The result returns the paths under different extra keys, read in
                // onActivityResult under request code 106.
                String outputFilePath = StoragePaths.newPhotoFilePath(getActivity());
                String outputFilePathEdit = StoragePaths.editedPhotoFilePath(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("outputFilePath", outputFilePath);
                intent.putExtra("outputFilePathEdit", outputFilePathEdit);
                startActivityForResult(intent, 106);
                break;
            case R.id.llMenuDelete:
                MobclickAgent.onEvent(AppApplication.getContext(), "photo_click_click");
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), getString(R.string
                                .delete_select_message),
                        getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Loading stays shown until loadDocuments ends in setupAdapter.
                                showLoading();
                                // The checked documents are gathered when the user confirms, not
                                // when the dialog opened.
                                List<EditRecord> selectedDocuments = getSelectedDocuments();
                                PhotoItemRepository.getInstance()
                                        .deleteByKeys(selectedDocuments,
                                                new AsyncRepository.ResultCallback<Boolean>() {
                                            @Override
                                            public void onResult(Boolean data) {
                                                // setSelectMode resets the footer and HomeActivity
                                                // even if choose mode has already ended, and
                                                // exitSelectMode then turns the adapter's choose
                                                // mode off. The reload rebuilds displayItems from
                                                // new ListItem objects.
                                                setSelectMode(false, false, 0);
                                                exitSelectMode();
                                                loadDocuments();
                                            }
                                        });

                            }
                        }).show();

                break;
            case R.id.llMenuMove:
                MobclickAgent.onEvent(AppApplication.getContext(), "photo_move_click");
                // 选择要移动到的文件夹
                if (getActivity() != null) {
                    // The chosen folder id comes back in onActivityResult under
                    // REQUEST_MOVE_DOCUMENTS, where the selection is read again.
                    Intent intent1 = new Intent(getContext(), SelectFolderActivity.class);
                    startActivityForResult(intent1, REQUEST_MOVE_DOCUMENTS);
                }
                break;
            case R.id.llMenuRename:
                // 重命名
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a subfolder of the folder on screen from a non-empty name; empty input does nothing.
     * Only folders change, so refreshItems is enough.
     */
    public void showAddFolderDialog() {
        if (getActivity() == null) {
            return;
        }

        DialogUtils.showInputDialog(getActivity(), getString(R.string.menu_item_add_folder), null,
                new DialogUtils.InputCallback<String>() {
                    @Override
                    public void onInput(String input) {
                        if (!TextUtils.isEmpty(input)) {
                            // currentFolderId becomes the new folder's parent, so the folder
                            // appears among this level's folder rows.
                            FolderEntity newTag = RecordFactory.createTagRecord(input, currentFolderId);
                            FolderRepository.getInstance()
                                    .insert(newTag, new AsyncRepository.ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean data) {
                                            refreshItems();
                                        }
                                    });
                        }
                    }
                }).show();
    }

    /**
     * Gives every checked document the same trimmed label, with the dialog prefilled from the
     * first selected document's label. It returns without a dialog when nothing is checked or the
     * fragment is detached.
     */
    public void showRenameDialog() {
        final List<EditRecord> selected = getSelectedDocuments();
        if (getActivity() == null || selected.isEmpty()) {
            return;
        }
        DialogUtils.showInputDialog(getActivity(), getString(R.string.rename), selected.get(0).getLabel(),
                new DialogUtils.InputCallback<String>() {
                    @Override
                    public void onInput(String input) {
                        if (!TextUtils.isEmpty(input)) {
                            for (EditRecord record : selected) {
                                // The selected records are changed in place before the update, so
                                // the objects in displayItems already carry the new label.
                                record.setLabel(input.trim());
                            }
                            PhotoItemRepository.getInstance().updateAll(selected, new AsyncRepository.ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean data) {
                                    exitSelectMode();
                                    loadDocuments();
                                }
                            });
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 106) {
            String filePath = data.getStringExtra("filePath");
            String filePathEdit = data.getStringExtra("fileEditPath");
            // The record is stored in the folder now on screen, so the reload shows it.
            EditRecord document = RecordFactory.createSignRecord(filePath, filePathEdit, currentFolderId);
            AsyncRepository.ResultCallback<Boolean> resultCallback = new AsyncRepository.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    ToastUtils.doNothing("添加：" + data);
                    loadDocuments();
                }
            };
            // loadDocuments runs only once the insert callback returns, so the new record is part
            // of the query.
            PhotoItemRepository.getInstance().insert(document, resultCallback);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MOVE_FOLDER) {
            // 移动到一个文件夹
            long targetFolderId = data.getLongExtra("folderId", 0);
            // Uses the row recorded when the menu opened. The folder's parent id becomes the
            // destination id, which is the same field goBack reads when returning.
            FolderEntity movingFolder = displayItems.get(selectedPosition).getDocumentEntity();
            movingFolder.setSuperId(targetFolderId);
            // Only the folder list changes, so refreshItems is enough here.
            FolderRepository.getInstance().update(movingFolder, new AsyncRepository.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    refreshItems();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MOVE_DOCUMENTS) {
            // 移动多个文件
            // 1. 找到所有选中文件
            long targetFolderId = data.getLongExtra("folderId", 0);
            // The selection still holds because choose mode is only left after the update returns.
            List<EditRecord> movingBeans = getSelectedDocuments();
            // 2. 移动
            for (int i = 0; i < movingBeans.size(); i++) {
                // The folder id field is written with the destination folder id, and loadDocuments
                // then filters on it.
                movingBeans.get(i).setFolderId(targetFolderId);
            }
            PhotoItemRepository.getInstance().updateAll(movingBeans, new AsyncRepository.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    // Same reset as after delete, in the other order; both end with choose mode
                    // off and the footer hidden.
                    exitSelectMode();
                    setSelectMode(false, false, 0);
                    loadDocuments();
                }
            });
        }
    }

    /**
     * 数据适配
     */
    private void setupAdapter() {
        // A result that arrives after this page's views are gone shows nothing; a recreated page
        // loads its own list.
        if (includeLoading == null) {
            return;
        }
        hideLoading();
        // After the first call the adapter already holds displayItems, so a refresh only needs
        // notifyDataSetChanged. The header, listeners and empty view below are set up once.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
            return;
        }
        // The adapter keeps a reference to displayItems, which is why the loaders refill that list
        // instead of replacing it.
        photoAdapter = new PhotoListAdapter(displayItems);
        // 添加header
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_doc_team_header_ad, null);
        headerAdContainer = headerView.findViewById(R.id.id_container);
        photoAdapter.addHeaderView(headerView);
        // Keeps the header shown together with the empty view when the folder is empty.
        photoAdapter.setHeaderAndEmpty(true);
        photoAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The index is shifted by the header count before the type is read, so the type
                // matches the adapter row being laid out.
                int type = photoAdapter.getItemViewType(i+ photoAdapter.getHeaderLayoutCount());
                // Folders and the back row span all three columns, and documents take one. Any
                // other type, such as the header, is full width too.
                switch (type) {
                    case 1: // 文件夹
                        return 3;
                    case 2: // 文件
                        return 1;
                    case 3: // 返回项
                        return 3;
                }
                return 3;
            }
        });
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click counter is persisted in preferences, so the interval counts across
                // sessions. With an interval of 5, clicks 5, 10 and 15 show the ad and the others
                // act on the item.
                int pos = PrefsHelper.getInt(getActivity(), "item_click_count", 0);
                PrefsHelper.putInt(getActivity(), "item_click_count", ++pos);
                // On every adTapInterval-th click the interstitial is shown instead of the item
                // action, and that click does nothing else. adTapInterval must not be 0, or the
                // modulo throws.
                if(pos %NetworkConfig.adTapInterval ==0){
                    showInterstitialAd();
                }else {
                    // The adapter position is used directly as a displayItems index.
                    handleItemClick(position);
                }

            }
        });
        photoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a long press outside choose mode starts it. The pressed item becomes the
                // first selection, and a count of 1 goes to HomeActivity.
                if (!photoAdapter.isChooseMode()) {
                    photoAdapter.setChooseModeWithSelection(true, position);
                    updateSelectedCount();
                    setSelectMode(true, false, 1); // 选择一个文件
                }
                // The long press is consumed, so the lift that ends it is not also taken as a
                // click that would toggle the pressed item off again.
                return true;
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored before the menu opens; the popup actions read it later, after the menu is
                // dismissed.
                selectedPosition = position; // 记录下当前位置
                switch (view.getId()) {
                    case R.id.ivTeamOperate:
                        // 显示菜单
                        showItemMenu(view);
                        break;
                    default:
                        break;
                }
            }
        });
        // 设置空界面
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.bg_main_empty_doc);
        photoAdapter.setEmptyView(imageView);
        // The cast relies on the adapter having placed the image inside a FrameLayout in
        // setEmptyView. The image is then sized 250 dp square and centred.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getActivity(), 250);
        layoutParams.height = DensityUtils.dp2px(getActivity(), 250);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        rvDocTeam.setAdapter(photoAdapter);

        // The first ad load happens here, once the header slot exists.
        loadNewsfeedAd();
    }

    /**
     * In choose mode a click toggles only document rows; folders and the back row ignore it.
     * Otherwise folders open, documents open a viewer, and the back row goes up one level.
     */
    private void handleItemClick(int position) {
        if (photoAdapter.isChooseMode()) {
            if (displayItems.get(position).getItemType() == 2) {
                displayItems.get(position).setChecked(!displayItems.get(position).isChecked());
                photoAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        } else {
            if (displayItems.get(position).getItemType() == 1) {
                openFolder(displayItems.get(position).getDocumentEntity());
            } else if (displayItems.get(position).getItemType() == 2) {
                if (getActivity() != null) {
                    // Level 4 records open in the PDF viewer, with the record's file path and the
                    // label as the title.
                    if(displayItems.get(position).getImageEntity().getLevel() ==4){
                        Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
                        intent.putExtra("filePath",displayItems.get(position).getImageEntity().getFilePath());
                        intent.putExtra("title",displayItems.get(position).getImageEntity().getLabel());
                        startActivity(intent);
                    }else {
                        // The record is handed to PhotoDetailActivity through DataCache under this
                        // key, not as an intent extra.
                        DataCache.getInstance().put("dh_current_doc_team", displayItems.get(position).getImageEntity());
                        Intent toDetail = new Intent(getActivity(), PhotoDetailActivity.class);
                        startActivity(toDetail);
                    }
                }
            } else if (displayItems.get(position).getItemType() == 3) {
                goBack();
            }
        }

    }

    /**
     * Counts checked rows across displayItems and sends the total to HomeActivity.
     */
    private void updateSelectedCount() {
        int selectedCount = 0;
        for (ListItem bean : displayItems) {
            if (bean.isChecked()) {
                selectedCount++;
            }
        }
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).updateCheckCount(selectedCount);
        }
    }

    /**
     * The header ad is refreshed first if stale. The folder is pushed before switching, so the
     * stack's top is the folder on screen and goBack can pop it. folderName takes the name of the
     * folder being opened.
     */
    private void openFolder(@NonNull FolderEntity documentEntity) {
        refreshAdIfStale();
        folderStack.add(documentEntity);
        currentFolderId = documentEntity.getId();
        folderName = documentEntity.getName();
        loadFolders();
    }

    public void goBack() {
        refreshAdIfStale();
        if (folderStack.size() > 0) {
            // Pops the folder being left and returns to its parent folder id. At the root
            // the stack is empty and nothing happens.
            currentFolderId = folderStack.remove(folderStack.size() - 1).getSuperId();
            loadFolders();
        }
    }

    /**
     * Opens the shared folder menu next to the row's menu button, offset by 30 dp and -30 dp.
     */
    private void showItemMenu(View anchor) {
        functionPopup.showAtAnchor(anchor, popupConfig, DensityUtils.dp2px(getActivity(), 30),
                -DensityUtils.dp2px(getActivity(), 30));
    }


    /**
     * Id of the folder on screen. At the root, 0, no back row is added and goBack has nothing to
     * pop.
     */
    public long currentFolderId = 0;

    private void showLoading() {
        // The visibility checks skip redundant setVisibility calls when loading starts again
        // before the view has been hidden. A late result's refresh finds no view once the page is
        // gone.
        if (includeLoading != null && includeLoading.getVisibility() != View.VISIBLE) {
            includeLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only from setupAdapter, after that method's check that the loading view still exists.
     */
    private void hideLoading() {
        if (includeLoading.getVisibility() != View.GONE) {
            includeLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Required by WeakHandler.MessageListener; the handler here only runs posted Runnables.
     */
    @Override
    public void onMessageReceived(Message msg) {

    }

    /**
     * 初始化popup工具
     */
    private void initPopupMenu() {
        // The menu is 180 dp wide, with its height wrapping its content.
        functionPopup = new BasePopup(getActivity(), R.layout.window_function_list, DensityUtils.dp2px
                (getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {

            }

            @Override
            protected void configurePopup() {
                super.configurePopup();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            protected void initEvents() {
                // Each action reads the row recorded in selectedPosition when the menu opened.
                View view = getContentView();
                view.findViewById(R.id.llFunctionRename).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the dialog opens.
                        functionPopup.getPopupWindow().dismiss();
                        MobclickAgent.onEvent(AppApplication.getContext(), "folder_rename_click");

                        // A row without a folder entity skips the dialog.
                        final FolderEntity documentEntity = displayItems.get(selectedPosition).getDocumentEntity();
                        if (documentEntity != null) {
                            DialogUtils.showInputDialog(getActivity(), getString(R.string.rename),
                                    documentEntity.getName(), new DialogUtils.InputCallback<String>() {

                                        @Override
                                        public void onInput(String input) {
                                            if (!TextUtils.isEmpty(input)) {
                                                // The entity in displayItems is renamed in place and
                                                // then stored; refreshItems re-reads the folders.
                                                documentEntity.setName(input.trim());
                                                FolderRepository.getInstance().update(documentEntity,
                                                        new AsyncRepository.ResultCallback<Boolean>() {

                                                            @Override
                                                            public void onResult(Boolean data) {
                                                                refreshItems();
                                                            }
                                                        });
                                            }
                                        }
                                    }).show();
                        }

                    }
                });
                view.findViewById(R.id.llFunctionDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        functionPopup.getPopupWindow().dismiss();
                        MobclickAgent.onEvent(AppApplication.getContext(), "folder_delete_click");
                        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), getString(R
                                        .string.delete_all),
                                getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The row is read again at confirm time. The folder is
                                        // deleted by id, and only the folder rows are re-read.
                                        if (displayItems.get(selectedPosition).getDocumentEntity() != null) {
                                            FolderRepository.getInstance().deleteById(displayItems.get
                                                            (selectedPosition).getDocumentEntity().getId(),
                                                    new AsyncRepository.ResultCallback<Boolean>() {
                                                        @Override
                                                        public void onResult(Boolean data) {
                                                            refreshItems();
                                                        }
                                                    });

                                        }
                                    }
                                }).show();

                    }
                });
                view.findViewById(R.id.llFunctionMove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(AppApplication.getContext(), "folder_move_click");
                        functionPopup.getPopupWindow().dismiss();

                        if (getActivity() != null) {
                            Intent intent = new Intent(getContext(), SelectFolderActivity.class);
                            // The target comes back in onActivityResult, which moves the folder at
                            // selectedPosition.
                            startActivityForResult(intent, REQUEST_MOVE_FOLDER);
                        }
                    }
                });
            }
        };
        popupConfig = new BasePopup.PopupGravity(144);
        // The popup opens and closes with the scale animation style.
        functionPopup.getPopupWindow().setAnimationStyle(R.style.WindowScaleAnimStyle);
    }

    /**
     * Select all documents
     */
    public void selectAll() {
        // Acts only in choose mode. It checks every document row and clears the folder and back
        // rows. HomeActivity gets documents.size() as the count, which equals the number of
        // document rows checked.
        if (photoAdapter != null && photoAdapter.isChooseMode()) {
            setSelectMode(true, true, documents.size());
            for (int i = 0; i < displayItems.size(); i++) {
                displayItems.get(i).setChecked(displayItems.get(i).getItemType() == 2);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deselect all documents
     */
    public void deselectAll() {
        // Clears every row and reports 0 while staying in choose mode.
        if (photoAdapter != null && photoAdapter.isChooseMode()) {
            setSelectMode(true, false, 0);
            for (int i = 0; i < displayItems.size(); i++) {
                displayItems.get(i).setChecked(false);
            }
            photoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Cancel selection mode
     */
    public void exitSelectMode() {
        // Does nothing outside choose mode. It does not clear the rows' checked flags.
        if (photoAdapter != null && photoAdapter.isChooseMode()) {
            photoAdapter.setChooseMode(false);
            setSelectMode(false, false, 0);
        }
    }

    /**
     * Update the selection mode UI
     *
     * @param inSelectMode   用于更新界面显示
     * @param isAllSelect    用于更新按钮名称
     * @param checkedNubmber 用于应用导航栏中的文案显示
     */
    @SuppressLint("RestrictedApi")
    private void setSelectMode(boolean inSelectMode, boolean isAllSelect, int checkedNubmber) {
        // The footer and capture button swap visibility: in select mode the footer shows and the
        // button hides, and the reverse outside it. This is skipped once the views are unbound.
        if (includeSelectModeFooter != null) {
            includeSelectModeFooter.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
            fabCapturePhoto.setVisibility(inSelectMode ? View.GONE : View.VISIBLE);
        }

        // HomeActivity gets all three values whatever the view state.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).updateSelectMode(inSelectMode, isAllSelect, checkedNubmber);
        }
    }

    /**
     * Collects checked document rows, in display order, into a new list; the list is empty when
     * none is checked.
     */
    private List<EditRecord> getSelectedDocuments() {
        List<EditRecord> selectedDocuments = new ArrayList<>();
        for (ListItem listBean : displayItems) {
            if (listBean.isChecked() && listBean.getItemType() == 2) {
                selectedDocuments.add(listBean.getImageEntity());
            }
        }
        return selectedDocuments;
    }

    /**
     * Delivered on the main thread. A value of 1 reloads the current folder's documents, and other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressHolder holder) {
        if (holder.getValue() == 1) {
            loadDocuments();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending interstitial retries stop with the page.
        handler.removeCallbacksAndMessages(null);

        // isRegistered guards against unregistering a subscriber that is not registered.
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        // Both ad workers are released. The feed worker is null until an ad load has started, and
        // the catch absorbs that as well as any SDK error.
        try {
            interstitialAdWorker.recycle();
            newsfeedAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header ad when it is older than adReloadMillis. The interstitial's onAdLoaded
        // also sets lastAdLoadTime, which pushes this refresh back as well.
        if (headerAdContainer != null && System.currentTimeMillis() - lastAdLoadTime > NetworkConfig.adReloadMillis) {
            loadNewsfeedAd();
        }
    }

    /**
     * Shows the interstitial only if one is loaded; otherwise the click does nothing. The catch
     * also covers a worker that was never created.
     */
    private void showInterstitialAd(){
        try {
            if (interstitialAdWorker.isReady()) {
                interstitialAdWorker.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the interstitial worker over the activity's decor view and starts the first load.
     * Dismissal recycles the worker and loads the next ad, failure retries after a second, and a
     * successful load marks lastAdLoadTime.
     */
    private void initInterstitialAd(){
        if (getActivity() == null) {
            return;
        }
        try {
            interstitialAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(),
                    (ViewGroup) getActivity().getWindow().getDecorView(), new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            System.out.println("home_ad_cha =  " + "onAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            System.out.println("home_ad_cha =  " + "onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            System.out.println("home_ad_cha =  " + "onAdDismissed");
                            try {
                                // The shown ad is released before the next one loads, so one is
                                // ready for the next interval click.
                                interstitialAdWorker.recycle();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailed(String msg) {
                            System.out.println("home_ad_cha =  " + "onAdFailed  " + msg);
                            // Retries 1000 ms after each failure with no limit, until the page is
                            // destroyed.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadInterstitialAd();
                                }
                            }, 1000);
                        }

                        @Override
                        public void onAdLoaded(int size) {
                            System.out.println("home_ad_cha =  " + "onAdLoaded");
                            try {
                                lastAdLoadTime = System.currentTimeMillis();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStimulateSuccess() {
                            System.out.println("home_ad_cha =  " + "onStimulateSuccess");
                        }
                    }, AdType.AD_INTERSTITIAL);
            // First load, right after the worker is created.
            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the Mimo SDK is not ready. No retry is scheduled in that case, unlike after a
     * failed load.
     */
    private void loadInterstitialAd(){
        if (!MimoSdk.isSdkReady()) {
            return;
        }
        try {
            interstitialAdWorker.load("YOUR_INTERSTITIAL_AD_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same staleness test as onResume, run on folder navigation.
     */
    private void refreshAdIfStale() {
        if (headerAdContainer != null && System.currentTimeMillis() - lastAdLoadTime > NetworkConfig.adReloadMillis) {
            loadNewsfeedAd();
        }
    }

    /**
     * Creates the newsfeed worker once, bound to headerAdContainer, then recycles and loads on
     * every call, so each call requests a fresh ad.
     */
    private void loadNewsfeedAd() {
        if (!MimoSdk.isSdkReady()) {
            return;
        }
        try {
            if (newsfeedAdWorker == null) {
                newsfeedAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(),
                        headerAdContainer, new MimoAdListener() {
                            @Override
                            public void onAdPresent() {
                                System.out.println("home_ad =  " + "onAdPresent");
                            }

                            @Override
                            public void onAdClick() {
                                System.out.println("home_ad =  " + "onAdClick");
                            }

                            @Override
                            public void onAdDismissed() {
                                System.out.println("home_ad =  " + "onAdDismissed");
                                try {
                                    newsfeedAdWorker.recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailed(String msg) {
                                System.out.println("home_ad =  " + "onAdFailed  " + msg);
                            }

                            @Override
                            public void onAdLoaded(int size) {
                                System.out.println("home_ad =  " + "onAdLoaded");
                                try {
                                    // The loaded view is added to the header slot and the load
                                    // time recorded, which delays the next staleness refresh.
                                    headerAdContainer.addView(newsfeedAdWorker.updateAdView(null, 0));
                                    lastAdLoadTime = System.currentTimeMillis();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onStimulateSuccess() {
                                System.out.println("home_ad =  " + "onStimulateSuccess");
                            }
                        }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Recycling first drops the previous ad before the next one is requested.
            newsfeedAdWorker.recycle();
            newsfeedAdWorker.load("YOUR_NEWSFEED_AD_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
