/*
 * Lists recorded sound files ten per page, with pull-to-refresh and load-more, swipe menus for
 * delete and rename, and links to detail and conversion screens. The page field is shared: the
 * refresh listeners set it before calling loadSoundFiles, and the soundFiles observer reads it to
 * replace the list on page 1 or append on later pages. A swipe menu tap stores selectedFileId,
 * which the dialog confirm listeners and the rename observer read afterwards. Child screens report
 * back through request codes 100 and 101.
 */
package com.torsazo.companion.recorder.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.adapter.RecordListAdapter;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsazo.companion.recorder.ui.main.redeem.RedeemCodeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torsazo.companion.recorder.widget.SwipeMenuCallback;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseToolbarActivity;
import app.core.DeleteDialog;
import app.core.DataObserver;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.core.RenameDialog;
import app.core.SoundViewModel;

public class AudioListActivity extends BaseToolbarActivity implements
        View.OnClickListener {
  public SmartRefreshLayout refreshLayout;
  public RecyclerView recordList;
  public ImageView redeemIcon;
  public SoundViewModel viewModel;
  public DeleteDialog deleteDialog;
  public RenameDialog renameDialog;
  public RecordListAdapter recordAdapter;
  public SwipeMenuCallback swipeMenu;
  /**
   * One-based page last requested; refresh resets it and load-more increments it before each
   * request.
   */
  public int page = 1;
  /**
   * Id of the row whose swipe menu item was tapped last.
   */
  public String selectedFileId;
  public String selectedFileName;

  @Override
  public int getLayoutId() {
    return R.layout.activity_audio_list;
  }

  public final void initViews() {
    renameDialog = new RenameDialog(this);
    deleteDialog = new DeleteDialog(this);

    // The new name is kept in selectedFileName before the request; the row itself is refreshed
    // later by the fileRenamed observer.
    renameDialog.setOnConfirmListener(new RenameDialog.OnConfirmListener() {
      @Override
      public void onConfirm(String name) {
        selectedFileName = name;
        viewModel.renameFile(selectedFileId, name);
        renameDialog.dismiss();
      }
    });

    // Only the delete request is sent here; the row disappears when fileDeleted delivers its id.
    deleteDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewModel.deleteFile(selectedFileId);
        deleteDialog.dismiss();
      }
    });

    deleteDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteDialog.dismiss();
      }
    });

    refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // After pages 1 to 3 have been loaded, a refresh sets page back to 1, so the observer
        // builds a new adapter instead of appending.
        page = 1;
        viewModel.loadSoundFiles(page, 10);
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before the request, so 1 becomes 2 and the observer appends the result.
        page++;
        viewModel.loadSoundFiles(page, 10);
      }
    });

    recordList = (RecyclerView) findViewById(R.id.rv_record_list);
    redeemIcon = (ImageView) findViewById(R.id.iv_redeem_code);
    // With that package name the icon is always hidden; with no intent in another package, its
    // visibility stays as the layout defines it.
    if (getPackageName().equals("com.torsazo.companion.aw")) {
      redeemIcon.setVisibility(View.GONE);
    } else if (getIntent() != null) {
      if (getIntent().getBooleanExtra("isFromWatch", false)) {
        // Opened from the watch: the icon is hidden too.
        redeemIcon.setVisibility(View.GONE);
      } else {
        redeemIcon.setVisibility(View.VISIBLE);
      }
    }
    redeemIcon.setOnClickListener(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recordList.setLayoutManager(layoutManager);
    DividerItemDecoration decoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
    decoration.setDrawable(getResources().getDrawable(R.drawable.line_list_item));
    recordList.addItemDecoration(decoration);
    // Menu items appear in the order they are added to menuItems: delete first, then rename.
    swipeMenu = new SwipeMenuCallback(this) {
      @Override
      public void onCreateMenu(RecyclerView.ViewHolder viewHolder,
              List<SwipeMenuItem> menuItems) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getString(R.string.record_item_delete),
                getResources().getColor(R.color.record_delete_color),
                new OnSwipeMenuClickListener() {
                  @Override
                  public void onMenuItemClick(int position) {
                    // The swiped position is turned into a file id through the adapter; a dialog
                    // is shown only if it exists.
                    selectedFileId = recordAdapter.getItem(position).getFileId();
                    if (deleteDialog != null) {
                      deleteDialog.show();
                    }
                  }
                });
        menuItems.add(deleteItem);
        SwipeMenuItem renameItem = new SwipeMenuItem(getString(R.string.record_item_edit),
                getResources().getColor(R.color.record_edit_color),
                new OnSwipeMenuClickListener() {
                  @Override
                  public void onMenuItemClick(int position) {
                    selectedFileId = recordAdapter.getItem(position).getFileId();
                    if (renameDialog != null) {
                      renameDialog.show();
                    }
                  }
                });
        menuItems.add(renameItem);
      }
    };
    swipeMenu.attachToRecyclerView(recordList);

  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_redeem_code) {
      Intent intent = new Intent(this, RedeemCodeActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Any result without a data intent, such as a plain back press, is ignored.
    if (intent == null) {
      return;
    }

    // Code 100 comes from ConvertDetailActivity; result 200 reloads the conversion state for the
    // returned file.
    if (requestCode == 100 &&
        resultCode == 200) {
      viewModel.loadConvertResult(intent.getStringExtra("fileId"));
      return;
    }

    // Code 101 comes from AudioDetailActivity; result 201 drops the row locally without another
    // request.
    if (requestCode == 101 &&
        resultCode == 201) {
      recordAdapter.removeItem(intent.getStringExtra("fileId"));
      return;
    }

    // Result 202 applies the edited name and flags to the row and reloads its conversion state.
    if (requestCode == 101 &&
        resultCode == 202) {
      ArrayList<Integer> flags = intent.getIntegerArrayListExtra("flags");
      this.viewModel.loadConvertResult(intent.getStringExtra("fileId"));
      selectedFileName = intent.getStringExtra("fileName");
      recordAdapter.updateFileInfo(intent.getStringExtra("fileId"),
              selectedFileName, flags);
      return;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.record_title);
    viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
    // initViews must run before observeViewModel, because the observers use recordList,
    // refreshLayout and the dialogs it creates.
    initViews();
    observeViewModel();
    viewModel.loadSoundFiles(page, 10);
  }

  public final void observeViewModel() {
    viewModel.soundFiles.observe(this, new DataObserver<List<SoundProto.SoundFile>>() {
      @Override
      public void onChanged(List<SoundProto.SoundFile> soundFiles) {
        // For example, with page 2 the delivered files are appended to the existing adapter as a
        // copy; with page 1 a fresh adapter replaces the old list.
        if (page > 1) {
          if (recordAdapter != null) {
            recordAdapter.addData(new ArrayList<SoundProto.SoundFile>(soundFiles));
          }
        } else {
          // A new adapter needs its click listener set again, because the listener belongs to the
          // adapter instance.
          recordAdapter = new RecordListAdapter(R.layout.item_record_list,
                  new ArrayList<SoundProto.SoundFile>(soundFiles));
          recordList.setAdapter(recordAdapter);
          recordAdapter.setListener(new RecordListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile file) {
              Intent intent = new Intent(AudioListActivity.this, AudioDetailActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("file", file);
              intent.putExtras(bundle);
              // The detail screen answers with result 201 or 202 under code 101.
              startActivityForResult(intent, 101);
            }

            @Override
            public void onConvertClick(SoundProto.SoundFile file) {
              Intent intent = new Intent(AudioListActivity.this, ConvertDetailActivity.class);
              intent.putExtra("audioName", file.getFileName());
              intent.putExtra("duration", file.getDuration());
              intent.putExtra("fileId", file.getFileId());
              // The conversion screen answers with result 200 under code 100.
              startActivityForResult(intent, 100);
            }
          });
        }
        // Both indicators are stopped because the same observer serves refresh and load-more.
        if (refreshLayout != null) {
          refreshLayout.finishRefresh();
          refreshLayout.finishLoadMore();
        }
      }
    });

    viewModel.convertResultData.observe(this, new DataObserver<SoundProto.SoundConvertResultResp>() {
      @Override
      public void onChanged(SoundProto.SoundConvertResultResp resultResp) {
        // Below 100 percent only the progress is shown, with empty text; at 100 the text of the
        // first entry in the data list is displayed.
        if (resultResp.getPercentage() < 100) {
          recordAdapter.updateConvertProgress(resultResp.getFileId(),
                  resultResp.getPercentage(), "");
        } else {
          recordAdapter.updateConvertProgress(resultResp.getFileId(),
                  resultResp.getPercentage(), resultResp.getDataList().get(0).getText());
        }
      }
    });

    viewModel.fileDeleted.observe(this, new DataObserver<String>() {
      @Override
      public void onChanged(String fileId) {
        // The row removed is the delivered id, so a selection made while the request runs does
        // not matter.
        recordAdapter.removeItem(fileId);
      }
    });

    viewModel.fileRenamed.observe(this, new DataObserver<String>() {
      @Override
      public void onChanged(String fileId) {
        // The row refreshed is the one in selectedFileId.
        recordAdapter.refreshItem(selectedFileId);
      }
    });
  }
}
