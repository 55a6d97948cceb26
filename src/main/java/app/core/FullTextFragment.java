/*
 * Shows the transcript of one sound file as a list of timed segments and lets the user flag
 * segments, edit or reset segment text, and rename speakers. onCreate takes the activity-scoped
 * SoundViewModel and reads the SoundFile from the arguments, seeding the flag list. onViewCreated
 * then sets visibility from the file status and registers LiveData observers, and these build the
 * FlagAdapter once a fully converted result arrives. Taps on the flag button snap the player
 * position to a segment start and send an updated SoundFile to the view model; its reply adds the
 * flag to the adapter and tells the host activity, which must implement OnFragmentClickListener.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Segment times (offset, duration) and flag values are compared directly with the media player
 * position, so the code treats them as the same unit.
 */
public class FullTextFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FullTextFragment";

    public RecyclerView recyclerView;
    public ImageView addFlagView;
    public ImageView showView;
    public Group detailGroup;
    public TextView remainTimeView;
    public Button convertsButton;

    public SoundProto.SoundFile soundFile;
    public SoundProto.SoundConvertResultResp convertResult;
    public FlagAdapter adapter;
    /**
     * Kept sorted ascending by onClick, because filterFlagsByResult walks it in step with the
     * segment list.
     */
    public ArrayList<Integer> flags;

    public SoundViewModel viewModel;

    public OnFragmentClickListener listener;

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    public interface OnFragmentClickListener {
        void onFlagsChanged(List<Integer> flags, List<SoundProto.ConvertData> datas);

        default void onFlagSelected(int position){}

        void onShowClicked();
    }

    public EditDialog editDialog;
    public RenameDialog renameDialog;
    public ResetDialog resetDialog;
    public int speakerId;
    public String speakerName;
    /**
     * The misc value of the row last tapped for editing, so that contentUpdateData writes the
     * server's answer back to that row.
     */
    public int selectedIndex;
    /**
     * The player position captured when the flag button was tapped; the flagUpdateData observer
     * uses it again later to add the flag to the adapter.
     */
    public int currentPosition;

    public List<String> flagNames;
    public int[] flagArray;

    /**
     * -1 means no row has been highlighted yet; scrollToTime compares against this to skip
     * redundant scrolling.
     */
    public int selectedPosition = -1;


    /**
     * The values are stored even when no adapter exists yet, because the adapter built later in
     * the convert-result observer reads them; an existing adapter is updated at once.
     */
    public void setFlagData(int[] flagArray,List<String > nameArray){
        this.flagArray = flagArray;
        this.flagNames = nameArray;
        if (adapter != null){
            adapter.setFlagData(flagArray, nameArray);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_record_full_text);
        detailGroup = (Group) view.findViewById(R.id.record_detail_group);
        remainTimeView = (TextView) view.findViewById(R.id.tv_remain_time);
        addFlagView = (ImageView) view.findViewById(R.id.iv_add_flag);
        convertsButton = (Button) view.findViewById(R.id.btn_converts);
        convertsButton.setOnClickListener(this);

        showView = (ImageView) view.findViewById(R.id.iv_show);
        addFlagView.setOnClickListener(this);
        showView.setOnClickListener(this);
        // Failed or unconverted files show the remaining-time/convert group instead of the list.
        // Converting files show neither. Converted files show the list, and flagging is allowed
        // only once a convert result has been loaded.
        if (soundFile.getFileStatus() == SoundProto.FileStatus.CONVERT_FAILED || soundFile.getFileStatus() == SoundProto.FileStatus.DEFAULT) {
            detailGroup.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            addFlagView.setEnabled(false);
        } else if (soundFile.getFileStatus() == SoundProto.FileStatus.CONVERTING) {
            recyclerView.setVisibility(View.GONE);
            addFlagView.setEnabled(false);
            detailGroup.setVisibility(View.GONE);
        } else {
            detailGroup.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            addFlagView.setEnabled(convertResult != null);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Observers are registered after the views are bound, since each callback writes straight
        // into those views.
        observeData();
    }

    public final void observeData() {
        // These observers use the fragment's view as lifecycle owner.
        viewModel.accountResult.observe(getViewLifecycleOwner(), new DataObserver<AccountProto.SoundAccountResp>() {
            @Override
            public void onChanged(AccountProto.SoundAccountResp response) {
                // Shows the account's remaining payment time, formatted from milliseconds as
                // hours-minutes-seconds, inside the localized remaining-time string.
                remainTimeView.setText(String.format(getResources().getString(R.string.record_remain_time), TimeFormatUtil.formatHmsFromMillis(response.getSoundAccount().getPaymentTime())));
            }
        });

        viewModel.convertResultData.observe(getViewLifecycleOwner(), new DataObserver<SoundProto.SoundConvertResultResp>() {
            @Override
            public void onChanged(SoundProto.SoundConvertResultResp response) {
                Logger2.log(TAG, response.toString());
                // The response is stored even when incomplete, because getSegmentStart,
                // findSegmentIndex and the flag filter all read the latest result.
                convertResult = response;
                detailGroup.setVisibility(View.GONE);

                // The list and flag button are switched on only when conversion reports 100
                // percent; partial results update convertResult but build no adapter.
                if (response.getPercentage() == 100) {
                    addFlagView.setEnabled(true);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built for every complete result, so the flag names set
                    // earlier through setFlagData are applied to it again.
                    adapter = new FlagAdapter(requireActivity(), response.getDataList(), flags, true);
                    adapter.setFlagData(flagArray,flagNames);

                    adapter.setOnItemClickListener(new FlagAdapter.OnItemClickListener() {
                        @Override
                        public void onStartTimeClick(int startTime) {
                            listener.onFlagSelected(startTime);
                        }

                        @Override
                        public void onContentClick(int index, int misc, String content) {
                            // The row's misc value, not its list index, is what the update call
                            // and the later adapter update use.
                            selectedIndex = misc;
                            // An empty segment text opens the reset confirmation, and a non-empty
                            // one opens the editor with the current text.
                            if (TextUtils.isEmpty(content)) {
                                // 显示重置弹框
                                showResetDialog(misc, content);

                            } else {
                                // 显示编辑弹框
                                showEditDialog(misc, content);
                            }
                        }

                        @Override
                        public void onSpeakerClick(int index, String content) {
                            // 修改角色的名称
                            speakerId = index;
                            speakerName = content;
                            showRenameDialog();

                        }
                    });

                    recyclerView.setAdapter(adapter);

                }
            }
        });

        viewModel.flagUpdateData.observe(getViewLifecycleOwner(), new DataObserver<String>() {
            @Override
            public void onChanged(String result) {
                Logger2.log(TAG, "onChanged: " + result);
                // The new flag is added at the start of the segment that held the playback
                // position captured in onClick. The host then gets the full flag list and the
                // segments those flags fall in.
                adapter.addFlag(getSegmentStart(currentPosition));
                if (listener != null) {
                    listener.onFlagsChanged(flags, filterFlagsByResult(flags, convertResult));
                }
            }
        });

        viewModel.contentUpdateData.observe(getViewLifecycleOwner(), new DataObserver<String>() {
            @Override
            public void onChanged(String result) {
                Logger2.log(TAG, "onChanged: " + result);
                if (adapter != null) {
                    // Ignored when no adapter exists, so a content reply arriving before a
                    // complete convert result is dropped.
                    adapter.updateContent(selectedIndex, result);
                }
            }
        });

        viewModel.speakerNameData.observe(getViewLifecycleOwner(), new DataObserver<Pair<String, String>>() {
            @Override
            public void onChanged(Pair<String, String> pair) {
                if (adapter != null) {
                    // The pair goes to the adapter unchanged, so every row showing the old speaker
                    // name can be relabelled.
                    adapter.renameSpeaker(pair.first, pair.second);
                }
            }
        });
    }

    /**
     * Returns the offset of the first segment whose inclusive end (offset + duration) is at or
     * after time. If time lies beyond every segment, it returns the last segment's offset; with no
     * segments it returns 0. Example with segments (offset 0, duration 1000) and (1000, 2000):
     * time 1500 passes the first end of 1000, then 1500 is at most 3000, so 1000 is returned. Time
     * 1000 returns 0, because the end is inclusive. Needs convertResult to be non-null.
     */
    public final int getSegmentStart(int time) {
        int start = 0;


        for (int i = 0; i < convertResult.getDataList().size(); i++) {
            // 大于这个段
            if (time > convertResult.getDataList().get(i).getOffset() + convertResult.getDataList().get(i).getDuration()) {
                start = convertResult.getDataList().get(i).getOffset();
            } else if (time <= convertResult.getDataList().get(i).getOffset() + convertResult.getDataList().get(i).getDuration()) {
                return convertResult.getDataList().get(i).getOffset();
            } else if (time == convertResult.getDataList().get(i).getOffset()) {
                return convertResult.getDataList().get(i).getOffset();
            }
        }

        return start;
    }

    /**
     * Two-pointer walk over flags and segments, both assumed sorted ascending. It returns the
     * segments that contain a flag in the inclusive range [offset, offset + duration], at most
     * once each, because both pointers advance on a match. A flag past a segment's end moves to
     * the next segment. A flag before a segment's start is skipped. Example: flags [200, 300] with
     * segments (0, 1000) and (1000, 2000): 200 matches the first segment, then 300 is before 1000
     * and is dropped, giving one segment.
     */
    public final List<SoundProto.ConvertData> filterFlagsByResult(List<Integer> flags, SoundProto.SoundConvertResultResp result) {
        List<SoundProto.ConvertData> filterList = new ArrayList<>();
        int flagIndex = 0;
        int resultIndex = 0;
        while (flagIndex < flags.size() && resultIndex < result.getDataList().size()) {
            SoundProto.ConvertData convertData = result.getDataList().get(resultIndex);
            int start = convertData.getOffset();
            int end = start + convertData.getDuration();
            int flag = flags.get(flagIndex);
            if (flag > end) {
                resultIndex++;
            } else {
                if (flag >= start) {
                    filterList.add(convertData);
                    flagIndex++;
                    resultIndex++;
                } else {
                    flagIndex++;
                }
            }
        }
        return filterList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here with a RuntimeException makes a host that does not implement the listener
        // show up as soon as the fragment attaches.
        if (context instanceof OnFragmentClickListener) {
            listener = (OnFragmentClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks after detach do not reach the old activity; the callers of listener
        // that check for null rely on this.
        listener = null;
    }

    /**
     * Replaces the shared flag list in place and pushes it to the adapter. The call does nothing
     * until a complete convert result has built the adapter.
     */
    public void updateFlags(List<Integer> flags) {
        if (adapter != null) {
            this.flags.clear();
            this.flags.addAll(flags);
            adapter.setFlags(flags);
        }
    }
    public void scrollToTime(int time) {
        if (convertResult == null) {
            return;
        }
        // Scrolling happens only for converted files; the early return also covers the case where
        // no result has been loaded yet.
        if (soundFile.getFileStatus() == SoundProto.FileStatus.CONVERTED) {
            // When time still falls in the row already selected, nothing is redone, so repeated
            // playback ticks do not keep re-scrolling the list.
            if (selectedPosition == findSegmentIndex(time)) {
                return;
            }
            if (recyclerView != null) {
                selectedPosition = findSegmentIndex(time);
                adapter.setSelectedPosition(selectedPosition);
                recyclerView.scrollToPosition(selectedPosition);
                LinearLayoutManager scroller = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (scroller != null) {
                    // scrollToPositionWithOffset with offset 0 pins the selected segment to the
                    // top of the list, whereas scrollToPosition only brings it into view.
                    scroller.scrollToPositionWithOffset(selectedPosition, 0);
                }
            }
        }
    }


    /**
     * Returns the index of the segment containing time in the half-open range [offset, offset +
     * duration). When time falls in a gap, it returns the next segment after the gap; past the
     * last segment, or with no segments, it returns -1. Example with segments (0, 1000) and (2000,
     * 500): time 1500 skips the first and is below 2000, so 1 is returned. Time 3000 returns -1. A
     * time exactly at a segment's end falls through to the next segment.
     */
    public final int findSegmentIndex(int time) {
        if (convertResult.getDataList().size() > 0) {
            for (int index = 0; index < convertResult.getDataList().size(); index++) {
                SoundProto.ConvertData data = convertResult.getDataList().get(index);
                // 大于这个段
                if (time > (data.getOffset() + data.getDuration())) {
                    continue;
                }

                if (time >= data.getOffset() && time < (data.getOffset() + data.getDuration())) {
                    return index;
                }

                if (time < data.getOffset()) {
                    return index;
                }
            }
        }

        return -1;
    }



    public final void showEditDialog(int misc, String content) {
        editDialog = new EditDialog();
        editDialog.setOnEditListener(new EditDialog.OnEditListener() {
            @Override
            public void onEdit(String point) {
                // Blank edits send nothing to the view model, but the host activity's onFinish is
                // still called.
                if (!(TextUtils.isEmpty(point))) {
                    //编辑完结果后触发
                    viewModel.updateContent(soundFile.getFileId(), misc, point);
                }
                ((AudioDetailActivity) getActivity()).onFinish();
            }
        });
        editDialog.setData(misc, soundFile);
        editDialog.setContent(content);
        editDialog.show(getFragmentManager(), null);
    }

    public final void showResetDialog(int misc, String name) {
        resetDialog = new ResetDialog(getContext());
        resetDialog.setOnConfirmListener(new ResetDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // Confirming a reset sends an empty string as the new content for this row.
                viewModel.updateContent(soundFile.getFileId(), misc, "");
                resetDialog.dismiss();
            }
        });
        resetDialog.show();
        resetDialog.setTitleAndContent(getString(R.string.record_dialog_reset), getString(R.string.record_dialog_reset_content));
    }

    public final void showRenameDialog() {
        renameDialog = new RenameDialog(getContext());
        renameDialog.setOnConfirmListener(new RenameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String name) {
                // The view model receives the speaker id, the old name stored by onSpeakerClick
                // and the name typed into the dialog.
                viewModel.renameSpeaker(soundFile.getFileId(), speakerId, speakerName, name);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
        renameDialog.setTitleAndContent(getString(R.string.record_speaker_change_name), speakerName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs that are still showing are dismissed here so they do not outlive the fragment's
        // view.
        if (renameDialog != null) {
            if (renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
        }
        if (resetDialog != null) {
            if (resetDialog.isShowing()) {
                resetDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so the host and this fragment share the same
        // LiveData.
        viewModel = ViewModelProviders.of(requireActivity()).get(SoundViewModel.class);
        if (getArguments() != null) {
            // soundFile stays null without arguments, and onViewCreated reads its status without a
            // null check.
            soundFile = (SoundProto.SoundFile) getArguments().getSerializable("file");
        }
        flags = new ArrayList<>();
        if (soundFile != null) {
            flags.addAll(soundFile.getFlagsList());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 301 matches the request code used to start the convert details screen in onClick; when
        // that result code is returned, the convert result is reloaded.
        if (requestCode == 301 && resultCode == 200) {
            viewModel.loadConvertResult(soundFile.getFileId());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_add_flag) {
            // 添加flag
            currentPosition = AudioPlayerManager.getInstance().getMediaPlayer().getCurrentPosition();
            int index = getSegmentStart(currentPosition);
            // A segment that is already flagged is ignored, so no duplicate flags are sent.
            if (!(flags.contains(index))) {
                flags.add(index);
                // Sorting keeps flags ascending, which the two-pointer walk in filterFlagsByResult
                // needs.
                Collections.sort(flags);
                Log.d(TAG, "onClick: " + flags.toString());

                // A new SoundFile is built from the current one, with the full flag list and the
                // status set to CONVERTED, and the view model is asked to save it. The
                // flagUpdateData observer then finishes the update.
                SoundProto.SoundFile file = SoundProto.SoundFile.newBuilder()
                        .setDeviceId(soundFile.getDeviceId())
                        .setFileId(soundFile.getFileId())
                        .setFileName(soundFile.getFileName())
                        .setFileUrl(soundFile.getFileUrl())
                        .setFileSize(soundFile.getFileSize())
                        .setDuration(soundFile.getDuration())
                        .setTimestamp(soundFile.getTimestamp())
                        .setSpeakerNum(soundFile.getSpeakerNum())
                        .addAllFlags(flags)
                        .setFileStatus(SoundProto.FileStatus.CONVERTED)
                        .setDeviceType(soundFile.getDeviceType())
                        .setPercentage(soundFile.getPercentage())
                        .setFirstParagraph(soundFile.getFirstParagraph())
                        .addAllKeywords(soundFile.getKeywordsList())
                        .build();
                viewModel.updateSoundFile(file, false);
            }
        } else if (view.getId() == R.id.iv_show) {
            if (listener != null) {
                listener.onShowClicked();
            }
        } else if (view.getId() == R.id.btn_converts) {
            Intent intent = new Intent(requireActivity(), ConvertDetailActivity.class);
            intent.putExtra("audioName", soundFile.getFileName());
            intent.putExtra("duration", soundFile.getDuration());
            intent.putExtra("fileId", soundFile.getFileId());
            // Started for a result so that onActivityResult can reload the transcript after this
            // screen returns.
            startActivityForResult(intent, 301);
        }
    }
}
