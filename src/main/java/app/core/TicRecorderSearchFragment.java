/*
 * The layout is built once in onCreateView: a back button, a result list and a search field. A
 * search action on the keyboard sends the trimmed keyword to the server off the main thread. The
 * answer comes back on the main thread, where showResult fills the adapter, highlights the keyword
 * and shows or hides the empty view. Tapping a row opens its detail screen; tapping its convert
 * action opens the conversion screen.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.adapter.RecordListAdapter;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;

import rx.schedulers.Schedulers;

/**
 * Searches the user's recordings in the cloud by name; the rows show the keyword highlighted and
 * open the recording's detail or conversion like the recordings list.
 */
public class TicRecorderSearchFragment extends Fragment {
    private static final String TAG = "TicRecorderSearchFragment";
    private static final int PAGE_SIZE = 20;

    public RecordListAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ticrecorder_search, container, false);
        // Back closes the whole host activity, not just this fragment.
        root.findViewById(R.id.recorder_search_back).setOnClickListener(v -> requireActivity().finish());
        emptyView = root.findViewById(R.id.recorder_search_empty);
        RecyclerView list = root.findViewById(R.id.recorder_search_result);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecordListAdapter(getContext());
        list.setAdapter(adapter);
        adapter.setListener(new RecordListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile item) {
                Intent intent = new Intent(getActivity(), AudioDetailActivity.class);
                intent.putExtra("file", item);
                startActivity(intent);
            }

            @Override
            public void onConvertClick(SoundProto.SoundFile item) {
                // The conversion screen gets only the name, duration and id, not the whole file
                // object.
                Intent intent = new Intent(getActivity(), ConvertDetailActivity.class);
                intent.putExtra("audioName", item.getFileName());
                intent.putExtra("duration", item.getDuration());
                intent.putExtra("fileId", item.getFileId());
                startActivity(intent);
            }
        });
        EditText input = root.findViewById(R.id.recorder_search_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other editor actions leaves them to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // Blank or whitespace-only input trims to empty, and search then does nothing.
            search(v.getText().toString().trim());
            return true;
        });
        return root;
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only page 1 is requested, so at most PAGE_SIZE (20) matches are ever shown.
        ServerApi.getInstance().searchSoundFiles(UserManager.getToken(), 1, PAGE_SIZE, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(resp -> showResult(keyword, resp), e -> {
                    Logger2.error(TAG, e, "Error search sound files");
                    // On failure the default response holds no files, so the list clears and the
                    // empty view appears instead of old results staying.
                    showResult(keyword, SoundProto.SoundFileResp.getDefaultInstance());
                });
    }

    private void showResult(String keyword, SoundProto.SoundFileResp resp) {
        // The answer can arrive after the fragment has been detached; its views are then left
        // untouched.
        if (!isAdded()) {
            return;
        }
        // The highlight uses the keyword that produced this answer, not whatever the field holds
        // now.
        adapter.setHighlightKeyword(keyword);
        adapter.replaceData(resp.getSoundFilesList());
        // The empty view shows for zero files, including after an error.
        emptyView.setVisibility(resp.getSoundFilesCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
