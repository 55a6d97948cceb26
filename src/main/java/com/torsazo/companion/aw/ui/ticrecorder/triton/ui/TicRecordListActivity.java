/*
 * Lists the signed-in user's recordings from the server in a pull-to-refresh list and opens a
 * detail or conversion screen for a tapped item. loadPage fetches one page of 20 on an IO thread
 * and hands it to onPageLoaded on the main thread. onPageLoaded appends to soundFiles and requests
 * the next page while pages come back full. Only a short page or an error reaches
 * updateEmptyState, which stops the spinner and gives the whole list to the adapter. Conversion
 * progress arrives through the view model's convertResult and is pushed into the adapter row by
 * file id.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.adapter.RecordListAdapter;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

import app.core.SchedulerHolder;
import app.core.Logger3;
import app.core.ServerApi;
import app.core.TicRecorderViewModel;
import app.core.UserManager;
import app.core.WifiConnectActivity;

public class TicRecordListActivity extends WifiConnectActivity {

    private static final String TAG = "TicRecordListActivity";

    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;
    public RecordListAdapter adapter;
    public View emptyView;
    public TextView descView;
    public TicRecorderViewModel viewModel;

    /**
     * Accumulates every page of the current load. It is cleared when page 1 is requested and
     * reaches the adapter only in updateEmptyState.
     */
    public final ArrayList<SoundProto.SoundFile> soundFiles = new ArrayList<>();

    public final void initView() {
        findViewById(R.id.back).setOnClickListener((view) -> finish());
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        descView = findViewById(com.torsazo.companion.R.id.desc);
        emptyView = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.rv_tic_record);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        adapter = new RecordListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new RecordListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile item) {
                Intent intent = new Intent(TicRecordListActivity.this,AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("file", item);
                intent.putExtras(bundle);
                // Request code 101 is matched in onActivityResult against result codes 201 (reload
                // the list) and 202 (fetch the conversion result again).
                startActivityForResult(intent,101 );
            }

            @Override
            public void onConvertClick(SoundProto.SoundFile item) {
                Intent intent = new Intent(TicRecordListActivity.this,ConvertDetailActivity.class);
                intent.putExtra("audioName",item.getFileName());
                intent.putExtra("duration",item.getDuration());
                intent.putExtra("fileId",item.getFileId());
                // Request code 100 is matched in onActivityResult against result code 200, which
                // triggers a conversion-result fetch.
                startActivityForResult(intent, 100);
            }
        });
        // The first load must come after refreshLayout is assigned, because loadPage switches its
        // spinner on.
        loadPage(1);

    }

    private void onRefresh() {
        loadPage(1);
    }

    /**
     * Recursive loader, chained by onPageLoaded. Example with 45 files on the server: page 1
     * returns 20, page 2 returns 20, page 3 returns 5, so 45 items are shown. With exactly 40
     * files, page 3 returns 0 and the chain also stops.
     */
    public final void loadPage(final int pageIndex) {
        Logger3.debugFormat(TAG, "getFileFromServer pageNum = %d", pageIndex);
        // The page size must stay equal to the literal 20 that onPageLoaded compares against, or
        // paging stops early or never ends.
        int size = 20;
        if (pageIndex == 1){
            // Only a fresh load from page 1 discards the old items; later pages append.
            soundFiles.clear();
        }
        refreshLayout.setRefreshing(true);
        String token = UserManager.getToken();
        // The network call runs on an IO scheduler, and both callbacks run on the main thread
        // because they touch views.
        ServerApi.getInstance().getSoundFiles(token,pageIndex,size).subscribeOn(Schedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe((resp) -> onPageLoaded(pageIndex, resp), this::onLoadError);
    }

    private void onPageLoaded(int page, SoundProto.SoundFileResp files) {
        Logger3.debugFormat(TAG,"-----%s",files);
        int size = files.getSoundFilesList().size();
        Logger3.debugFormat(TAG, "success request record list, size = %d", size);
        soundFiles.addAll(files.getSoundFilesList());
        // A full page means more files may follow
        if (size == 20) {
            // The spinner stays on and the adapter is untouched until the chain ends.
            loadPage(page + 1);
        } else {
            updateEmptyState();
        }
    }
    /**
     * Whatever pages arrived before the failure are still shown; with none, the empty view
     * appears.
     */
    private void onLoadError(Throwable e) {
        updateEmptyState();
        Logger3.error(TAG, "Error get file from server.", e);
    }
    /**
     * Ends a load. It stops the spinner and shows either the empty view or the list with its
     * description, never both.
     */
    public final void updateEmptyState() {
        refreshLayout.setRefreshing(false);
        if (soundFiles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.replaceData(soundFiles);
            recyclerView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent are ignored, even when the request and result codes match.
        if (data == null) {
            return;
        }
        if (requestCode == 100 && resultCode == 200){
            // 转文字
            viewModel.loadConvertResult(data.getStringExtra("fileId"));
        } else  if (requestCode == 101 && resultCode == 201){
            // 重新加载页面
            Logger3.debug("TicRecordListActivity","onActivityResult: " +data.getStringExtra("fileId"));
            loadPage(1);
        } else if (requestCode == 101 && resultCode == 202){
            // 重新转文字
            viewModel.loadConvertResult(data.getStringExtra("fileId"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        viewModel = ViewModelProviders.of(this).get(TicRecorderViewModel.class);
        // Observation is tied to this activity's lifecycle, so conversion updates reach the
        // adapter only while the activity is active.
        viewModel.convertResult.observe(this,it -> onConvertResult(it));
        initView();

    }

    /**
     * Below 100 percent, progress is sent with empty text. At 100, the text of the first entry in
     * the data list is sent as the finished result.
     */
    private void onConvertResult(SoundProto.SoundConvertResultResp soundFileResp) {
        if (soundFileResp.getPercentage() < 100f) {
            // 任务未完成 设置百分比
            adapter.updateConvertProgress(soundFileResp.getFileId(),soundFileResp.getPercentage(),"");
        } else {
            // 返回完整结果
            adapter.updateConvertProgress(soundFileResp.getFileId(), soundFileResp.getPercentage(),soundFileResp.getDataList().get(0).getText());
        }
    }


}
