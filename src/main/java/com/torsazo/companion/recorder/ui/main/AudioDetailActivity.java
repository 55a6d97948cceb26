/*
 * Shows one recording's detail screen: it plays the audio, draws a waveform, shows the transcript
 * or summary, and lets the user manage flags, keyword tags and the file itself. The recording
 * arrives as a SoundFile in the "file" intent extra. initViews reads it, picks a display state
 * from its status, and starts loadFile on a single-thread executor. That task caches a remote mp3
 * in Downloads and builds the waveform, then hands view work back to the UI thread. SoundViewModel
 * carries conversion, rename, keyword, flag and delete requests, and the observers registered in
 * onCreate update the views when results arrive. A main-looper Handler drives playback progress,
 * and the flags list and file name are sent back to the caller with result 202, or 201 after a
 * delete.
 */
package com.torsazo.companion.recorder.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsazo.companion.recorder.ui.share.ShareActivity;
import com.torsazo.companion.recorder.widget.SwipeMenuCallback;
import com.torsazo.companion.view.audiowave.AudioWaveView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.OnSingleClickListener;
import app.core.PermissionCheck;
import app.core.StorageUtil;
import app.core.RenameDialog;
import app.core.AudioWaveCallback;
import app.core.BaseActivity;
import app.core.FlagAdapter;
import app.core.TimeFormatUtil;
import app.core.AudioPlayerManager;
import app.core.DataObserver;
import app.core.KeywordAdapter;
import app.core.LogUtil;
import app.core.FullTextFragment;
import com.google.protobuf.ProtocolStringList;
import app.core.DensityUtils;
import app.core.SoundViewModel;
import app.core.PermissionRequest;
import app.core.SummaryFragment;
import app.core.WaveformSample;
import app.core.HashUtils;
import app.core.MoreActionDialog;

public class AudioDetailActivity extends BaseActivity implements View.OnClickListener, AudioPlayerManager.PlaybackListener,
        FullTextFragment.OnFragmentClickListener, MoreActionDialog.ActionListener, AudioWaveCallback {
    /**
     * Message codes for the main-thread progress ticks: MSG_PLAY_AUDIO reads the MediaPlayer
     * position every 500 ms, while MSG_PLAY_PCM counts elapsed seconds for PCM playback, where no
     * player position is read.
     */
    private static final int MSG_PLAY_AUDIO = 1;
    private static final int MSG_PLAY_PCM = 2;

    public TextView sourceView;
    public TextView dataView;
    public TextView fileNameView;
    public TextView progressView;
    public TextView fullTextView;
    public TextView summaryView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Set when the file URL contains ".pcm". Such files play through the PCM player, get no
     * waveform drag callback, ignore seeks from flags and drags, and take their progress from
     * counted ticks instead of a player.
     */
    public boolean isLocalPcm;
    public boolean isReorder;
    public LinearLayout tagLayout;
    public ImageButton playButton;
    public Toolbar toolbar;
    public AudioWaveView waveView;
    public DrawerLayout drawerLayout;
    public LinearLayout showLayout;
    public Group detailGroup;
    public MoreActionDialog moreActionSheet;
    public SwipeMenuCallback swipeMenu;
    public TextView flagAmountView;
    public RecyclerView flagList;
    public FlagAdapter flagAdapter;
    public String fileId;
    public boolean isPlaying;
    /**
     * Seconds elapsed during PCM playback, counted by MSG_PLAY_PCM ticks; reset to zero on a
     * MediaPlayer pause and in onFinish.
     */
    public int progressTicks;

    public SoundProto.SoundFile soundFile;
    /**
     * Volatile because initViews writes it on the UI thread while the download in loadFile reads
     * it on the executor thread.
     */
    public volatile String fileUrl;
    public SoundProto.FileStatus fileStatus;
    public String fileName;

    public RenameDialog renameDialog;
    public AlertDialog keywordDialog;
    // 实时更新的选中tags
    public String[] selectedTags;
    /**
     * Background colors for highlighted tags, indexed by a tag's position in tags, so tags must
     * never hold more entries than this array.
     */
    public int[] tagColors;
    /**
     * Tags the user has highlighted by tapping a chip; list order decides each tag's color, and
     * the list is saved per file id in SharedPreferences.
     */
    public final List<String> tags = new ArrayList<>();
    public FullTextFragment transcriptFragment;
    public SummaryFragment summaryFragment;
    public Fragment currentFragment;

    public SoundViewModel viewModel;
    /**
     * Transcript text joined from all passages once the conversion percentage reaches 100; share
     * and copy read it, and it stays empty until then.
     */
    public StringBuilder convertedText = new StringBuilder();
    /**
     * One worker thread, so only one download or waveform build runs at a time, off the UI thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    //FlagList，保存原始断句集合
    public List<Integer> flags = new ArrayList<>();

    /**
     * Bound to the main looper, so the ticks below may touch views; each tick removes any queued
     * copy of itself before rescheduling, so only one chain runs at a time.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY_AUDIO: {
                    // MediaPlayer throws when asked for position or duration in a state that does
                    // not allow it, for example right after reset; the exception is only logged,
                    // and the chain ends because nothing reschedules it.
                    try {
                        MediaPlayer player = AudioPlayerManager.getInstance().getMediaPlayer();
                        // Once the player stops playing, the tick is not requeued, so the chain
                        // ends by itself.
                        if (player.isPlaying()) {
                            int currentPosition = player.getCurrentPosition();
                            int duration = player.getDuration();
                            if (duration > 0) {
                                // Progress is a whole percent: 30000 ms played of 120000 ms gives
                                // 30000 * 100 / 120000 = 25.
                                waveView.setProgress(currentPosition * 100 / duration);
                            }
                            if (transcriptFragment != null)
                                transcriptFragment.scrollToTime(currentPosition);
                            removeMessages(MSG_PLAY_AUDIO);
                            sendEmptyMessageDelayed(MSG_PLAY_AUDIO, 500);
                        }
                    } catch (Exception e) {
                        LogUtil.debug("AudioDetailActivity", "mediaPlayer getDuration in wrong state.");
                    }
                    return;
                }
                case MSG_PLAY_PCM: {
                    // Length in whole seconds, from the duration in milliseconds or, when that is
                    // not positive, estimated from the file size divided by 3900.
                    int duration = soundFile.getDuration() > 0 ?
                            soundFile.getDuration() / 1000 : (int) (soundFile.getFileSize() / 3900);
                    progressTicks++;
                    // The wave is redrawn on every second tick; for a 200 second file, tick 50
                    // gives 50 * 100 / 200 = 25 percent.
                    if (progressTicks % 2 == 0 && duration > 0)
                        waveView.setProgress(progressTicks * 100 / duration);
                    removeMessages(MSG_PLAY_PCM);
                    sendEmptyMessageDelayed(MSG_PLAY_PCM, 1000);
                }
                default:
                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.record_convert_detail_title);

        // The view model must exist before setupObservers runs, and the observers are registered
        // before initViews issues any request whose result they handle.
        viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
        setupObservers();

        tagColors = getResources().getIntArray(R.array.tag_backgrounds);

        // initViews waits for both storage permissions because loadFile reads and writes the
        // public Downloads directory; if either is missing, initViews runs from
        // onRequestPermissionsResult instead.
        if (PermissionCheck.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                PermissionCheck.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequest.request(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            initViews();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar back arrow sends the same 202 result as the back key, through returnResult.
        toolbar.setNavigationOnClickListener(v -> returnResult(v));

    }

    public final void setupObservers() {
        // After a confirmed delete, the caller gets result 201 with this file's id and the screen
        // closes.
        viewModel.fileDeleted.observe(this, new DataObserver<String>() {
            @Override
            public void onChanged(String tmp) {
                //确认删除的操作应为删除当前录音
                Intent resultIntent = new Intent();
                resultIntent.putExtra("fileId", soundFile.getFileId());
                setResult(201, resultIntent);
                finish();
            }
        });

        // Each result updates the percentage text. Only at 100 is the detail group shown, the
        // transcript text rebuilt and the flag list built from the passages that contain a flag;
        // below 100 the progress view stays up.
        viewModel.convertResultData.observe(this, new DataObserver<SoundProto.SoundConvertResultResp>() {
            @Override
            public void onChanged(SoundProto.SoundConvertResultResp soundConvertResultResp) {
                LogUtil.info("AudioDetailActivity", "soundConvertResult: %s", soundConvertResultResp.toString());
                progressView.setText(getResources().getString(R.string.record_convert_progress_text,
                        soundConvertResultResp.getPercentage() + "%"));
                if (soundConvertResultResp.getPercentage() == 100) {
                    // Cleared first, so a repeated result replaces the text instead of appending a
                    // second copy.
                    convertedText.setLength(0);
                    for (int i = 0; i < soundConvertResultResp.getDataList().size(); i++) {
                        convertedText.append(soundConvertResultResp.getDataList().get(i).getText());
                    }
                    detailGroup.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    flagAdapter = new FlagAdapter(AudioDetailActivity.this,
                            filterConvertData(flags, soundConvertResultResp));
                    flagAdapter.setOnItemClickListener(index -> seekToProgress(index));
                    flagList.setAdapter(flagAdapter);
                    flagAmountView.setText(getResources().getString(R.string.record_flag_amount,
                            flagAdapter.getItemCount()));

                    // 转化完成刷新Menu按钮保存状态
                    moreActionSheet.setConverted(true);
                    fileStatus = SoundProto.FileStatus.CONVERTED;
                    Toast.makeText(getApplicationContext(), R.string.tips_reorder_success,
                            Toast.LENGTH_SHORT).show();
                } else {
                    detailGroup.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.fileRenamed.observe(this, new DataObserver<String>() {
            @Override
            public void onChanged(String fileName) {
                // Shows the fileName field that showRenameDialog set before requesting the rename,
                // not the value delivered to this observer.
                fileNameView.setText(AudioDetailActivity.this.fileName);
            }
        });

        viewModel.flagUpdateData.observe(this, new DataObserver<String>() {
            @Override
            public void onChanged(String s) {
                LogUtil.debug("AudioDetailActivity", "onChanged: " + s);
                // refreshFlagAmount needs flagAdapter, which exists once conversion has reached
                // 100 or the transcript has reported flags.
                refreshFlagAmount();
            }
        });

        viewModel.flagsSynced.observe(this, new DataObserver<String>() {
            @Override
            public void onChanged(String s) {
                // Pushes the shared flags list to the transcript so its markers match the synced
                // set.
                transcriptFragment.updateFlags(flags);
                refreshFlagAmount();
            }
        });

        viewModel.keywordsUpdated.observe(this, new DataObserver<String[]>() {
            @Override
            public void onChanged(String[] tags) {
                // The edited keyword set replaces the file's own keywords on this screen, and
                // highlighted tags that are no longer keywords are dropped from tags.
                selectedTags = tags;
                //更新标签删除部分
                Set<String> stringSet = new HashSet<>(Arrays.asList(tags));
                AudioDetailActivity.this.tags.retainAll(stringSet);
                renderTagArray(AudioDetailActivity.this, tags, tagLayout);
            }
        });
    }


    // 找出包含每个标记位置的转写片段
    public final List<SoundProto.ConvertData> filterConvertData(List<Integer> flags,
                                                           SoundProto.SoundConvertResultResp converts) {
        List<SoundProto.ConvertData> showData = new ArrayList<>();
        int i = 0, j = 0;
        // Two-pointer walk that assumes flags and passages are both in ascending time order. A
        // flag past a passage's end moves on to the next passage, a flag inside a passage adds it
        // and advances both pointers, and a flag before a passage's start lies in a gap and is
        // skipped.
        while (i < flags.size() && j < converts.getDataList().size()) {
            SoundProto.ConvertData tmp = converts.getDataList().get(j);
            int cur = flags.get(i);
            // The end is inclusive: a flag exactly at offset plus duration still belongs to that
            // passage.
            if (cur > tmp.getOffset() + tmp.getDuration()) {
                j++;
            } else {
                if (cur >= tmp.getOffset()) {
                    showData.add(tmp);
                    i++;
                    // Moving j here means a later flag in the same passage is compared with the
                    // next passage and skipped, so each passage appears at most once. Example:
                    // passages 0-1000 and 2000-3000 with flags 500, 800, 1500 and 2500 give two
                    // rows; 800 shares the first passage and 1500 lies in the gap.
                    j++;
                } else {
                    i++;
                }
            }
        }
        return showData;
    }

    /**
     * Builds one rounded chip. Every chip after the first gets an 8 dp left margin, and its color
     * reflects whether the tag is highlighted when the chip is built. Tapping toggles the
     * highlight and re-renders every chip, so a chip's color is never changed in place.
     */
    public final TextView createTagView(Context context, String tag, int index) {
        TextView textView;
        textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index > 0) {
            layoutParams.setMargins(DensityUtils.dp2px(context, 8), 0, 0, 0);
        }
        textView.setText(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(getResources().getDimension(R.dimen.tag_corner_radius));
        shape.setColor(getTagColor(tag));
        textView.setBackground(shape);
        textView.setPadding(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 2),
                DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 2));
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = textView.getText();
                String tag = text.toString();
                if (tags.contains(tag)) {
                    removeTag(tag);
                } else {
                    addTag(tag);
                }
            }
        });
        return textView;
    }

    /**
     * A highlighted tag takes the color at its index in tags, so the second highlighted tag uses
     * tagColors[1]; any other tag gets the about_item_select color.
     */
    public final int getTagColor(String tag) {
        return tags.contains(tag) ?
                tagColors[tags.indexOf(tag)] :
                getResources().getColor(R.color.about_item_select);
    }

    public final void addTag(String tag) {
        tags.add(tag);
        refreshTags();
    }

    public final void removeTag(String tag) {
        tags.remove(tag);
        refreshTags();
    }

    /**
     * Keeps the transcript colors, the chip row and the saved tags in step after a highlight
     * change. The chip row is drawn from the edited keywords when there are any, else from the
     * file's own keywords.
     */
    public final void refreshTags() {
        if (transcriptFragment != null) {
            transcriptFragment.setFlagData(tagColors, tags);
        }
        if (selectedTags != null) {
            renderTagArray(this, selectedTags, tagLayout);
        } else {
            renderTags(this, soundFile.getKeywordsList(), tagLayout);
        }
        saveTags();
    }

    /**
     * Saves the highlighted tags as one comma-joined string under the file id in the private
     * tag_preferences file. For example [a, b] is stored as "a,b"; an empty list removes the key
     * instead of storing an empty string.
     */
    public final void saveTags() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            stringBuilder.append(tags.get(i));
            if (i < tags.size() - 1) {
                stringBuilder.append(',');
            }
        }
        String res = stringBuilder.toString();
        LogUtil.info("AudioDetailActivity", "changeTags res is %s", res);
        SharedPreferences sharedPreferences =
                getSharedPreferences("tag_preferences", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(res)) {
            sharedPreferences.edit().remove(fileId).apply();
        } else {
            sharedPreferences.edit().putString(fileId, res).apply();
        }
    }

    /**
     * Appends, without clearing, the tags saved for this file id. initViews calls it once, after
     * fileId is set and before any chip is drawn.
     */
    public final void loadTags() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("tag_preferences", Context.MODE_PRIVATE);
        String tagsData = sharedPreferences.getString(fileId, "");
        LogUtil.info("AudioDetailActivity", "fetchTags labels is %s", tagsData);
        String[] split = null;
        if (!TextUtils.isEmpty(tagsData)) {
            split = tagsData.split(",");
            tags.addAll(Arrays.asList(split));
        }
        return;
    }

    /**
     * Builds a new list on every call, from the edited keywords if the user changed them on this
     * screen, else from the file; the keyword dialog works on this copy.
     */
    public final List<String> getKeywords() {
        List<String> ret = new LinkedList<>();
        if (selectedTags == null) {
            for (int i = 0; i < soundFile.getKeywordsCount(); i++) {
                ret.add(soundFile.getKeywords(i));
            }
        } else {
            for (int i = 0; i < selectedTags.length; i++) {
                ret.add(selectedTags[i]);
            }
        }
        return ret;
    }

    /**
     * Runs on the executor. Both early returns happen before the refresh spinner starts, and every
     * later path turns the spinner off again.
     */
    public final void loadFile() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // onDestroy sets soundFile to null, so a task that starts after the screen is gone
                // stops here.
                if (soundFile == null) return;
                String fileUrl = soundFile.getFileUrl();
                if (TextUtils.isEmpty(fileUrl)) return;
                runOnUiThread(() -> {
                    refreshLayout.setRefreshing(true);
                });
                // Local PCM and file URLs need no download, so the waveform is built at once.
                if (isLocalPcm || fileUrl.startsWith("file")) {
                    loadAudio(soundFile);
                    runOnUiThread(() -> refreshLayout.setRefreshing(false));
                    return;
                }
                try {
                    // 校验文件是否已下载
                    String parentPath = StorageUtil.getPublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    // The mp3 is cached as <fileId>.mp3 in the public Downloads directory;
                    // onFinish looks up the same path.
                    String filePath = parentPath + File.separator + soundFile.getFileId() + ".mp3";

                    File testFile = new File(filePath);
                    // A cached copy replaces the network URL that initViews gave the player, so
                    // playback reads from disk.
                    if (testFile.exists()) {
                        AudioPlayerManager.getInstance().setSource(Uri.fromFile(testFile).toString());
                        loadAudio(soundFile);
                        runOnUiThread(() -> refreshLayout.setRefreshing(false));
                        return;
                    }

                    // The result only reports whether the file was newly created; the output
                    // stream below writes it either way.
                    boolean mp3Exist = testFile.createNewFile();
                    LogUtil.info("AudioDetailActivity", "create mp3 file %s ", mp3Exist);

                    int count;
                    byte data[] = new byte[1024];

                    // Downloads from the volatile field, not the local fileUrl above; initViews
                    // sets both from soundFile.getFileUrl().
                    URL url = new URL(AudioDetailActivity.this.fileUrl);
                    try (InputStream input = url.openStream();
                         InputStream inputStream = new BufferedInputStream(input);
                         OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(testFile))) {

                        // Copies in 1024-byte chunks until read reports the end of the stream.
                        while ((count = inputStream.read(data)) > 0) {
                            outputStream.write(data, 0, count);
                        }

                        outputStream.flush();
                    } catch (Exception e) {
                        // A failed download deletes the partial file, so the exists check above
                        // will not treat it as a complete cache on a later visit; the exception is
                        // rethrown to the outer log.
                        testFile.delete();
                        throw e;
                    }

                    if (testFile.exists()) {
                        // Checked again because onDestroy may have cleared soundFile while the
                        // download ran.
                        if (soundFile != null) {
                            loadAudio(soundFile);
                        }
                        AudioPlayerManager.getInstance().setSource(Uri.fromFile(testFile).toString());
                    }

                } catch (Exception e) {
                    LogUtil.error("AudioDetailActivity", "error", e);
                }
                runOnUiThread(() -> refreshLayout.setRefreshing(false));
            }
        });
    }

    /**
     * Builds the waveform from WaveformSample data, not from the audio: one byte per second of
     * length. The slice start depends only on the file id, taken from the second byte of its
     * default-charset encoding.
     */
    public final void loadAudio(SoundProto.SoundFile data) {
        byte[] idBytes = data.getFileId().getBytes();
        int size;
        if (data.getDuration() > 0) {
            size = data.getDuration() / 1000;
        } else {
            LogUtil.warn("AudioDetailActivity", "file size " + data.getFileSize());
            size = (int) (data.getFileSize() / 3900);
        }
        WaveformSample voice = new WaveformSample();
        byte[] samples = voice.data;
        // When the length exceeds the sample, the sample is appended size / length more times;
        // with a 100-byte sample and a size of 250, the loop runs twice, giving 300 bytes before
        // the slice is taken. Arrays.copyOfRange fills any part past the end with zeros.
        if (size > samples.length) {
            for (int i = 0; i < (size / voice.data.length); i++) {
                samples = HashUtils.concat(samples, voice.data);
            }
            byte[] dst = Arrays.copyOfRange(samples, idBytes[1], idBytes[1] + size);
            // The view update is posted to the UI thread because loadAudio runs on the executor.
            runOnUiThread(() -> applyAudioData(dst));
        } else {
            byte[] dst = Arrays.copyOfRange(samples, idBytes[1], idBytes[1] + size);
            runOnUiThread(() -> applyAudioData(dst));
        }
    }

    /**
     * Sets the waveform, then for streamed audio scrolls the transcript to the time matching the
     * wave's current percent: 25 percent of an 80000 ms file scrolls to 20000 ms. A player that
     * cannot report its duration yet only prints the exception.
     */
    private void applyAudioData(byte[] data) {
        waveView.setRawData(data);
        if (!isLocalPcm) {
            try {
                int duration = AudioPlayerManager.getInstance().getMediaPlayer().getDuration();
                //根据比例进行取数
                int progress = waveView.getProgress() * duration / 100;
                transcriptFragment.scrollToTime(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the chip row from scratch and ends it with a "+" chip. Setting this activity as
     * that chip's listener replaces the toggle listener createTagView attached, so a tap opens the
     * keyword dialog in onClick instead of highlighting "+".
     */
    public final void renderTags(Context context, ProtocolStringList keywords, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < keywords.size(); i++) {
            layout.addView(createTagView(context, keywords.get(i), i));
        }
        View v = createTagView(context, "+", keywords.size());
        v.setId(R.id.ad_dialog_ad_iv);
        v.setOnClickListener(this);
        layout.addView(v);
    }

    /**
     * Same as renderTags, but for the edited keyword array held in selectedTags.
     */
    public final void renderTagArray(Context context, String[] keywords, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < keywords.length; i++) {
            layout.addView(createTagView(context, keywords[i], i));
        }
        View v = createTagView(context, "+", keywords.length);
        v.setId(R.id.ad_dialog_ad_iv);
        v.setOnClickListener(this);
        layout.addView(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the extra directly, so the menu does not depend on initViews having set soundFile.
        SoundProto.SoundFile file = (SoundProto.SoundFile) getIntent().getExtras().getSerializable("file");
        //判断fileUrl最后是否包含pcm
        if (file != null && file.getFileUrl().endsWith(".pcm")) {
            // Returning false shows no menu, so PCM recordings get neither share nor the
            // more-actions sheet.
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_recorder_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            moreActionSheet.show();
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.action_share) {
            // Passes the transcript text as it stands; it is empty unless conversion reached 100
            // on this screen.
            Intent shareIntent = new Intent(this, ShareActivity.class);
            shareIntent.putExtra("id", fileId);
            shareIntent.putExtra("text", convertedText.toString());
            shareIntent.putExtra("url", soundFile.getFileUrl());
            shareIntent.putExtra("name", soundFile.getFileName());
            shareIntent.putExtra("converted", fileStatus == SoundProto.FileStatus.CONVERTED);
            startActivity(shareIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("AudioDetailActivity", "onActivityResult %d, %d", requestCode, resultCode);
        // Request 1 is the convert screen started by onConvertClicked; on result 200 this screen
        // switches to the converting state and requests the result again.
        if (1 == requestCode && 200 == resultCode) {
            if (data != null) {
                isReorder = data.getBooleanExtra("isReorder", false);
            }
            showConvertingState();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the first
            // permission requested.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViews();
            } else {
                Toast.makeText(this, "拒绝权限!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //返回本Activity保存的更新信息，通知其它Activity刷新
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fileName", fileName);
        resultIntent.putExtra("fileId", fileId);
        // The cast holds because this class never replaces flags, only the ArrayList created with
        // the field.
        resultIntent.putIntegerArrayListExtra("flags", (ArrayList<Integer>) flags);
        setResult(202, resultIntent);
        // Pending ticks are dropped and the shared player released before finishing, so no tick
        // runs against this screen after it closes.
        handler.removeCallbacksAndMessages(null);
        AudioPlayerManager.getInstance().release();
        finish();
    }

    // 初始化UI控件的操作
    public final void initViews() {
        // Runs once storage access is granted. It binds the views that every observer and click
        // handler below uses, and it is where soundFile, fileId and the initial flags are first
        // filled.
        flagAmountView = (TextView) findViewById(R.id.tv_flag_amount);

        detailGroup = (Group) findViewById(R.id.group_detail);

        fileNameView = (TextView) findViewById(R.id.tv_fileName);
        fileNameView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showRenameDialog();
            }
        });

        sourceView = (TextView) findViewById(R.id.tv_source);
        progressView = (TextView) findViewById(R.id.tv_progress);
        fullTextView = (TextView) findViewById(R.id.tv_fulltext);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh is off; the layout only serves as a spinner while loadFile runs.
        refreshLayout.setEnabled(false);
        fullTextView.setOnClickListener(this);
        summaryView.setOnClickListener(this);

        playButton = (ImageButton) findViewById(R.id.ib_play);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        dataView = (TextView) findViewById(R.id.tv_data);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        showLayout = (LinearLayout) findViewById(R.id.ll_show);
        waveView = (AudioWaveView) findViewById(R.id.audio_wave);

        flagList = (RecyclerView) findViewById(R.id.rv_flag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        flagList.setLayoutManager(layoutManager);

        // Swiping a flag row offers delete, which removes the matching flag, rebuilds the rows and
        // saves a copy of the file with the new flag list.
        swipeMenu = new SwipeMenuCallback(this) {
            @Override
            public void onCreateMenu(RecyclerView.ViewHolder viewHolder, List<SwipeMenuCallback.SwipeMenuItem> menuItems) {
                menuItems.add(new SwipeMenuCallback.SwipeMenuItem(getString(R.string.record_item_delete), getResources().getColor(R.color.record_delete_color), new SwipeMenuCallback.OnSwipeMenuClickListener() {
                    @Override
                    public void onMenuItemClick(final int position) {
                        // A flag sharing a passage with an earlier one, or falling in a gap, has
                        // no row, so the row's flag is the one that brings the filtered rows to
                        // position + 1.
                        SoundProto.SoundConvertResultResp converts = viewModel.convertResultData.getValue();
                        int index = 0;
                        // Relies on convertResultData holding the last result. Example: with flags
                        // 500, 800, 1500 and 2500 over passages 0-1000 and 2000-3000, row 1 needs
                        // all four flags before two rows appear, so index 3, the 2500 flag, is
                        // removed.
                        while (filterConvertData(flags.subList(0, index + 1), converts).size() <= position) {
                            index++;
                        }

                        //对原始flag集合也要进行删除
                        flags.remove(index);

                        //删flagList的某一项; a flag that shared the passage now gets the row
                        flagAdapter.setData(filterConvertData(flags, converts));

                        //使用Builder构建一份修改了flags的新SoundFile
                        SoundProto.SoundFile newSoundFile = SoundProto.SoundFile.newBuilder()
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


                        //刷新页面
                        showFragment(transcriptFragment, newSoundFile);

                        // Only the fields copied into the builder above survive in newSoundFile,
                        // with flags replaced and the status set to CONVERTED; the view model
                        // receives that copy, while soundFile keeps its old flags.
                        viewModel.updateSoundFile(newSoundFile, true);
                    }
                }));
            }
        };
        swipeMenu.attachToRecyclerView(flagList);

        playButton.setOnClickListener(this);
        // The sheet reports choices back through the ActionListener methods below: rename,
        // convert, show, delete and copy.
        moreActionSheet = new MoreActionDialog(this, this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            soundFile = (SoundProto.SoundFile) getIntent().getExtras().getSerializable("file");

            if (soundFile != null) {
                fileName = soundFile.getFileName();
                fileId = soundFile.getFileId();
                // fileId must be set before loadTags, which uses it as the preferences key.
                loadTags();

                fileStatus = soundFile.getFileStatus();
                fileNameView.setText(this.soundFile.getFileName());
                flags.addAll(soundFile.getFlagsList());
                // Other device types leave the source text as the layout defines it.
                if (soundFile.getDeviceType() == ConstantProto.DeviceType.TIC_MEET) {
                    sourceView.setText(String.format(getString(R.string.record_source_format), getString(R.string.record_source_ticmeet)));
                } else if (soundFile.getDeviceType() == ConstantProto.DeviceType.TIC_WATCH) {
                    sourceView.setText(String.format(getString(R.string.record_source_format), getString(R.string.record_source_watch)));
                }

                fileUrl = soundFile.getFileUrl();
                dataView.setText(TimeFormatUtil.formatDateTime(soundFile.getTimestamp()));

                renderTags(this, soundFile.getKeywordsList(), tagLayout);

                LogUtil.info("AudioDetailActivity", "fileStatus = %s", fileStatus);
                // Failed or never-converted files show the progress view and call refresh;
                // CONVERTING requests the result through showConvertingState; any other status
                // counts as converted and loads the stored result.
                if (fileStatus == SoundProto.FileStatus.CONVERT_FAILED ||
                        fileStatus == SoundProto.FileStatus.DEFAULT) {
                    detailGroup.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    viewModel.refresh();

                    moreActionSheet.setConverted(false);
                } else if (fileStatus == SoundProto.FileStatus.CONVERTING) {
                    showConvertingState();
                } else {
                    detailGroup.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    viewModel.loadConvertResult(fileId);

                    moreActionSheet.setConverted(true);
                }
                summaryFragment = new SummaryFragment();

                // 默认选择
                fullTextView.setSelected(true);

                transcriptFragment = new FullTextFragment();

                //当Url下有一个.pcm字符串时，就是本地文件
                //isLocalPcm 作为本地文件的判断变量
                if (fileUrl.contains(".pcm")) {
                    // PCM files do not add the transcript fragment here, so currentFragment stays
                    // null until a tab is tapped.
                    isLocalPcm = true;
                    AudioPlayerManager.getInstance().initPcmPlayer();
                } else {
                    // Streamed audio starts from the URL until loadFile finds or downloads the
                    // cached mp3 and swaps the source.
                    AudioPlayerManager.getInstance().setSource(soundFile.getFileUrl());
                    showFragment(transcriptFragment, soundFile);
                    transcriptFragment.setFlagData(tagColors, tags);
                }
                // Playback events such as onFinish come back to this activity.
                AudioPlayerManager.getInstance().setPlaybackListener(this);
            }
        }

        // Only streamed audio listens to waveform drags, since PCM playback cannot seek.
        if (!isLocalPcm) {
            waveView.setCallback(this);
        }
        // The waveform and cache work start only after soundFile and fileUrl are set above.
        loadFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_play) {
            if (isPlaying) {
                if (isLocalPcm) {
                    AudioPlayerManager.getInstance().stopPcm();
                } else {
                    AudioPlayerManager.getInstance().getMediaPlayer().pause();
                    // Clearing the handler stops the progress ticks; progressTicks is reset here
                    // as well.
                    handler.removeCallbacksAndMessages(null);
                    progressTicks = 0;
                }
                isPlaying = false;
                playButton.setImageResource(R.drawable.ic_play);
            } else {
                if (isLocalPcm) {
                    AudioPlayerManager.getInstance().playPcm(this, soundFile.getFileUrl());
                    // PCM progress is counted in one-second ticks from here.
                    handler.sendEmptyMessageDelayed(MSG_PLAY_PCM, 1000);
                } else {
                    // Queued before start, but the tick cannot run until this click handler
                    // returns on the main thread, and by then the player has started, so the
                    // tick's isPlaying check passes.
                    handler.sendEmptyMessageDelayed(MSG_PLAY_AUDIO, 500);
                    AudioPlayerManager.getInstance().getMediaPlayer().start();
                }
                isPlaying = true;
                playButton.setImageResource(R.drawable.ic_pause);
            }
        } else if (v.getId() == R.id.tv_fulltext) {
            fullTextView.setSelected(true);
            summaryView.setSelected(false);
            if (transcriptFragment != null)
                showFragment(transcriptFragment, soundFile);
        } else if (v.getId() == R.id.tv_summary) {
            summaryView.setSelected(true);
            fullTextView.setSelected(false);
            if (summaryFragment != null)
                showFragment(summaryFragment, soundFile);
        } else if (v.getId() == R.id.ad_dialog_ad_iv) {
            // The "+" chip: any open keyword dialog is closed before a new one is built.
            dismissDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewDialog = getLayoutInflater().inflate(R.layout.dialog_change_keyword, null);
            GridView gridView = (GridView) viewDialog.findViewById(R.id.keyword_list);
            final EditText keywordAdd = (EditText) viewDialog.findViewById(R.id.keyword_add);
            final KeywordAdapter adapter = new KeywordAdapter(
                    getKeywords());
            gridView.setAdapter(adapter);
            builder.setView(viewDialog);
            keywordDialog = builder.create();
            keywordDialog.show();

            viewDialog.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View btnV) {

                    // Takes the adapter's current list and adds the typed keyword, trimmed, when
                    // it is not empty.
                    List<String> keywords = (List<String>) adapter.getKeywords();
                    String data = keywordAdd.getText().toString().trim();
                    if (!TextUtils.isEmpty(data)) {
                        keywords.add(data);
                    }

                    // More than 10 keywords is rejected with a toast and nothing is sent;
                    // otherwise the new set comes back through the keywordsUpdated observer. The
                    // dialog closes in both cases.
                    if (keywords.size() > 10) {
                        Toast.makeText(AudioDetailActivity.this, getString(R.string.record_tag_boundary), Toast.LENGTH_SHORT).show();
                    } else {
                        viewModel.updateKeywords(fileId, keywords.toArray(new String[keywords.size()]));
                    }
                    dismissDialog();
                }
            });
            viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Hides the detail and asks the view model for the conversion result; the convertResultData
     * observer switches back to the detail once the percentage reaches 100.
     */
    public final void showConvertingState() {
        detailGroup.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        viewModel.loadConvertResult(fileId);

        moreActionSheet.setConverted(false);
    }

    public final void dismissDialog() {
        if (keywordDialog != null && keywordDialog.isShowing()) {
            keywordDialog.dismiss();
        }
    }

    /**
     * Keeps both fragments in one container and switches between them with hide and show. The file
     * is attached as arguments only when a fragment is first added; for a fragment already added,
     * data is not used. currentFragment is null only before the first add, when there is nothing
     * to hide.
     */
    public final void showFragment(Fragment to, SoundProto.SoundFile data) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (to.isAdded()) {
            transaction.hide(currentFragment).show(to);
        } else {
            if (currentFragment == null) {
                Bundle arg = new Bundle();
                arg.putSerializable("file", data);
                to.setArguments(arg);
                transaction.add(R.id.fl_fragment, to).show(to);
            } else {
                Bundle arg = new Bundle();
                arg.putSerializable("file", data);
                to.setArguments(arg);
                transaction.add(R.id.fl_fragment, to).hide(currentFragment).show(to);
            }
        }
        currentFragment = to;
        transaction.commit();
    }

    /**
     * fileName is updated locally before the rename request, so the fileRenamed observer and the
     * 202 result both carry the new name.
     */
    public final void showRenameDialog() {
        renameDialog = new RenameDialog(this);
        renameDialog.setOnConfirmListener(new RenameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String s) {
                // 更新本地名称
                fileName = s;
                viewModel.renameFile(fileId, s);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
        renameDialog.setTitleAndContent(getString(R.string.record_file_change_name), fileName);
    }

    @Override
    public void onRenameClicked() {
        showRenameDialog();
    }

    @Override
    public void onConvertClicked() {
        // Started with request 1, which onActivityResult handles when the convert screen returns.
        Intent intent = new Intent(this, ConvertDetailActivity.class);
        intent.putExtra("audioName", soundFile.getFileName());
        intent.putExtra("duration", soundFile.getDuration());
        intent.putExtra("fileId", soundFile.getFileId());
        intent.putExtra("isReorder", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onShowClicked() {
        if (drawerLayout.isDrawerOpen(showLayout)) {
            drawerLayout.closeDrawer(showLayout);
        } else {
            drawerLayout.openDrawer(showLayout);
        }
    }

    @Override
    public void onDeleteClicked() {
        // The screen closes from the fileDeleted observer with result 201.
        viewModel.deleteFile(soundFile.getFileId());
    }

    @Override
    public void onCopyClicked() {
        // get clipboard instance
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // create a new clip data
        ClipData data = ClipData.newPlainText("", convertedText.toString());
        // set it to clipboard
        manager.setPrimaryClip(data);
        // toast copy successfully
        Toast.makeText(this, getString(R.string.record_copy_text_success), Toast.LENGTH_LONG).show();
    }

    /**
     * position is a time in milliseconds from the transcript; PCM files ignore it because they
     * have no MediaPlayer to seek.
     */
    @Override
    public void onFlagSelected(int position) {
        if (isLocalPcm) return;
        //根据传递的位置改变进度
        waveView.setProgress(toWavePercent(position));
        AudioPlayerManager.getInstance().getMediaPlayer().seekTo(position);
        if (transcriptFragment != null)
            transcriptFragment.scrollToTime(position);
    }

    /**
     * Called from flag row taps. It closes the drawer, scrolls the transcript, moves the wave and,
     * for streamed audio, seeks the player, treating the value as milliseconds.
     */
    private void seekToProgress(int progress) {
        drawerLayout.closeDrawer(showLayout);
        transcriptFragment.scrollToTime(progress);
        waveView.setProgress(toWavePercent(progress));
        if (!isLocalPcm) {
            AudioPlayerManager.getInstance().getMediaPlayer().seekTo(progress);
        }
    }

    /**
     * Converts a time to a wave percent, using the file's stored duration for PCM or the player's
     * duration otherwise; 45000 ms of 180000 ms gives 25. A zero duration keeps the current wave
     * position instead of dividing by zero.
     */
    private int toWavePercent(int timeMs) {
        int duration = isLocalPcm ? soundFile.getDuration()
                : AudioPlayerManager.getInstance().getMediaPlayer().getDuration();
        return duration > 0 ? timeMs * 100 / duration : waveView.getProgress();
    }

    /**
     * The transcript reports edited flags. They are copied into the existing list rather than
     * replacing it, so the list passed to updateFlags and to the result intent stays the same
     * object. The adapter is created here if no conversion result has built it yet.
     */
    @Override
    public void onFlagsChanged(List<Integer> flags, List<SoundProto.ConvertData> flaggedData) {
        this.flags.clear();
        this.flags.addAll(flags);
        if (flagAdapter == null) {
            flagAdapter = new FlagAdapter(AudioDetailActivity.this, flaggedData);
            flagList.setAdapter(flagAdapter);
            flagAdapter.setOnItemClickListener(index -> seekToProgress(index));
        } else {
            flagAdapter.setData(flaggedData);
        }
        flagAmountView.setText(getResources().getString(R.string.record_flag_amount,
                flagAdapter.getItemCount()));
    }

    @Override
    public void onSeekProgress(int progress) {
        // A wave drag moves the player only while it is playing; 40 percent of 200000 ms seeks to
        // 80000 ms. While paused, the player is not moved.
        if (isLocalPcm) return;
        if (transcriptFragment != null) {
            try {
                if (AudioPlayerManager.getInstance().getMediaPlayer().isPlaying()) {
                    int currentPosition = AudioPlayerManager.getInstance().getMediaPlayer().getDuration() * progress / 100;
                    AudioPlayerManager.getInstance().getMediaPlayer().seekTo(currentPosition);
                    transcriptFragment.scrollToTime(currentPosition);
                }
            } catch (Exception e) {
                LogUtil.debug("AudioDetailActivity", "mediaPlayer getDuration in wrong state.");
            }
        }
    }

    @Override
    public void onFinish() {
        if (!isLocalPcm) {
            // After reset the MediaPlayer needs a new data source, so it is pointed back at the
            // cached mp3 if present, else at the original URL, for the next play.
            AudioPlayerManager.getInstance().getMediaPlayer().reset();
            String parentPath = StorageUtil.getPublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String filePath = parentPath + File.separator + soundFile.getFileId() + ".mp3";

            File testFile = new File(filePath);
            AudioPlayerManager.getInstance().setSource(testFile.exists() ? Uri.fromFile(testFile).toString() : fileUrl);
        }
        // Resets the play button, stops the ticks and returns the wave to 0, so the display
        // matches a fresh start.
        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play);
        handler.removeCallbacksAndMessages(null);
        waveView.setProgress(0);
        progressTicks = 0;
    }

    /**
     * Requires flagAdapter, which is created either by a conversion result at 100 or by
     * onFlagsChanged.
     */
    public final void refreshFlagAmount() {
        flagAmountView.setText(getResources().getString(R.string.record_flag_amount,
                flagAdapter.getItemCount()));
    }

    /**
     * Same result as onBackPressed; the handler and player are cleaned up in onDestroy instead.
     */
    private void returnResult(View v) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("fileName", fileName);
        resultIntent.putExtra("fileId", fileId);
        resultIntent.putIntegerArrayListExtra("flags", (ArrayList<Integer>) flags);
        setResult(202, resultIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a loadFile task that has not started yet returns early; shutdown below still
        // lets queued tasks run.
        soundFile = null;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
        // Releases the shared player so it no longer holds this activity's source or listener.
        AudioPlayerManager.getInstance().release();
    }
}
