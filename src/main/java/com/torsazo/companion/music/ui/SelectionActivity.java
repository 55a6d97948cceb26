package com.torsazo.companion.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.torsazo.companion.R;
import com.torsazo.log.page.PageTracker;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.ConfirmDialog;
import app.core.Logger;
import app.core.MusicFileInfo;
import app.core.SelectableMusicAdapter;

/**
 * Lets the user pick music to delete from a JSON list passed in the launching intent and returns
 * the chosen paths. The "musics" extra holds MusicFileInfo items, and the optional "selected"
 * extra holds paths to preselect. The adapter's selection stream drives updateSelection, which
 * mirrors the selection into selectedPaths, the title, the delete button and the menu. Delete asks
 * for confirmation, then returns RESULT_OK with a "selected" string list and finishes.
 */
public class SelectionActivity extends BaseActivity {
  /**
   * Compared with the selection size to choose between the select-all and select-none menu titles.
   */
  public int musicCount;
  public Button deleteButton;
  public ConfirmDialog confirmDialog;
  public SelectableMusicAdapter musicAdapter;

  /**
   * Starts empty so onDestroy can unsubscribe even when onCreate finished early.
   */
  public Subscription adapterSubscription = Subscriptions.empty();
  /**
   * Holds the adapter's latest selection and is what the result intent returns.
   */
  public final ArrayList<String> selectedPaths = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_with_action_bar);
    setupToolbar(R.id.toolbar);

    // Without the list extra there is nothing to show, so the activity finishes before building
    // any views.
    if (getIntent() == null || !getIntent().hasExtra("musics")) {
      Logger.forTag("music.ui.act.select").warn("Invalid intent, can't select");
      finish();
      return;
    }

    String musicListJson = getIntent().getStringExtra("musics");
    String selectedJson = getIntent().getStringExtra("selected");
    List<MusicFileInfo> musicList = JSON.parseArray(musicListJson, MusicFileInfo.class);
    List<String> selectedList = JSON.parseArray(selectedJson, String.class);
    // An absent or empty music list ends the activity, so musicCount is at least 1 past this
    // point.
    if (musicList == null || musicList.isEmpty()) {
      Logger.forTag("music.ui.act.select").warn("Music is empty, can't select");
      finish();
      return;
    }

    musicCount = musicList.size();
    ViewGroup container = (ViewGroup) findViewById(R.id.container);
    musicAdapter = new SelectableMusicAdapter();
    musicAdapter.setItems(musicList);
    RecyclerView list =
        (RecyclerView)
            getLayoutInflater().inflate(R.layout.music_fragment_selection_list, container)
                .findViewById(android.R.id.list);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(musicAdapter);

    deleteButton = (Button) findViewById(R.id.btn_delete);
    // Stays disabled until updateSelection sees at least one selected path.
    deleteButton.setEnabled(false);
    deleteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(final View v) {
            showDeleteConfirm();
          }
        });

    adapterSubscription =
        musicAdapter
            .getSelectionObservable()
            .startWith(new ArrayList<String>())
            .subscribe(
                new Action1<List<String>>() {
                  @Override
                  public void call(final List<String> selected) {
                    updateSelection(selected);
                  }
                });

    // Preselection runs after subscribing, so any selection event it raises reaches
    // updateSelection.
    if (selectedList != null && !selectedList.isEmpty()) {
      musicAdapter.selectPaths(selectedList);
    }
  }

  @Override public PageTracker getPageTracker() {
    return Analytics.getInstance().pageTracker("music");
  }

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.music_menu_selection, menu);
    final MenuItem allAction = menu.findItem(R.id.action_select_all);
    // Example: with 5 musics and 5 selected the item reads select-none, and with 4 selected it
    // reads select-all.
    allAction.setTitle(
        selectedPaths.size() == musicCount
            ? R.string.music_btn_select_none
            : R.string.music_btn_select_all);
    return true;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.action_select_all) {
      // The current title is the toggle state: it was set in onCreateOptionsMenu from the
      // selection count.
      if (getString(R.string.music_btn_select_all).equals(item.getTitle())) {
        musicAdapter.selectAll();
      } else {
        musicAdapter.clearSelection();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
    adapterSubscription.unsubscribe();
  }

  public final void updateSelection(List<String> selected) {
    Logger.forTag("music.ui.act.select")
        .info("Selected %d musics", selected.size());
    // The title shows the selected count, which is also logged above.
    setTitle(getString(R.string.music_list_selection_title, selected.size()));

    selectedPaths.clear();
    selectedPaths.addAll(selected);
    deleteButton.setEnabled(!selectedPaths.isEmpty());
    // Invalidating reruns onCreateOptionsMenu, so the toggle title follows the new selection.
    invalidateOptionsMenu();
  }

  public final void showDeleteConfirm() {
    // Built once and reused for later delete taps.
    if (confirmDialog == null) {
      confirmDialog = new ConfirmDialog(this);
      final String message = getString(R.string.music_list_delete_confirm);
      confirmDialog.setMessage(message);
      confirmDialog.setButtonTexts(
          getResources().getString(R.string.music_list_delete_confirm_cancel),
          getResources().getString(R.string.music_list_delete_confirm_ok));
      confirmDialog.setCanceledOnTouchOutside(true);
      confirmDialog.setCancelable(true);
      confirmDialog.setListener(
          new ConfirmDialog.DialogActionListener() {
            @Override public void onCancel() {
              confirmDialog.dismiss();
            }

            // The result is set and the activity finishes before the dialog is dismissed.
            @Override public void onSubmit() {
              returnSelectedResult();
              confirmDialog.dismiss();
            }
          });
    }
    if (!confirmDialog.isShowing()) {
      confirmDialog.show();
    }
  }

  public final void returnSelectedResult() {
    Intent data = new Intent();
    // putStringArrayListExtra needs an ArrayList, which selectedPaths is declared as.
    data.putStringArrayListExtra("selected", selectedPaths);
    setResult(RESULT_OK, data);
    finish();
  }
}
