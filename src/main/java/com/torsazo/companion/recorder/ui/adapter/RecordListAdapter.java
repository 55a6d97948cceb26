/*
 * Binds SoundFile records to list rows and picks the row's look from the file status. Converted
 * rows show the first paragraph and keyword tags, with highlightKeyword coloured. Converting rows
 * show the percentage. Failed and default rows show a button that reports onConvertClick. Row taps
 * go to onItemClick. The update methods find a row by fileId. Protobuf messages are immutable, so
 * they build a new SoundFile, put it in the data list and notify that position.
 */
package com.torsazo.companion.recorder.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.protobuf.ProtocolStringList;
import com.torsazo.companion.R;
import com.torsazo.companion.proto.ConstantProto.DeviceType;
import com.torsazo.companion.proto.SoundProto.FileStatus;
import com.torsazo.companion.proto.SoundProto.SoundFile;

import java.util.ArrayList;
import java.util.List;

import app.core.ColorUtils;
import app.core.DensityUtils;
import app.core.TimeFormatUtil;

public class RecordListAdapter extends BaseQuickAdapter<SoundFile, BaseViewHolder> {

    /**
     * May be null; clicks are then ignored.
     */
    public OnItemActionListener listener;
    /**
     * Null or empty turns highlighting off in both the paragraph and the tags.
     */
    public String highlightKeyword;

    /**
     * Uses the item_record_list layout and starts with no data list.
     */
    public RecordListAdapter(Context context) {
        super(R.layout.item_record_list, null);
    }

    public RecordListAdapter(int layoutResId, List<SoundFile> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SoundFile file) {
        TextView tvName = helper.getView(R.id.tv_name);
        Context context = tvName.getContext();
        TextView titleView = helper.getView(R.id.tv_time);
        TextView durationView = helper.getView(R.id.tv_duration);
        TextView tvSource = helper.getView(R.id.tv_source);
        Button tvConvert = helper.getView(R.id.btn_convert);
        TextView tvProgress = helper.getView(R.id.tv_progress);
        TextView tvStatus = helper.getView(R.id.tv_result);
        TextView tvText = helper.getView(R.id.tv_paragraph);
        ImageView ivWave = helper.getView(R.id.iv_wave);
        LinearLayout tagContainer = helper.getView(R.id.ll_tag);
        // On the first bind of a row view, stores the view's own text colours in its tag, so the
        // CONVERTED branch can restore them after the failed branch has recoloured the recycled
        // view.
        if (tvStatus.getTag() == null) {
            tvStatus.setTag(tvStatus.getTextColors());
        }
        tvName.setText(file.getFileName());
        titleView.setText(TimeFormatUtil.formatDateTime(file.getTimestamp()));
        helper.itemView.setOnClickListener(v -> notifyItemClick(file, v));

        // Only the two known device types get a source label; any other type clears it, because
        // row views are reused.
        if (file.getDeviceType() == DeviceType.TIC_MEET) {
            tvSource.setText(context.getString(R.string.record_source_format, context.getString(R.string.record_source_ticmeet)));
        } else if (file.getDeviceType() == DeviceType.TIC_WATCH) {
            tvSource.setText(context.getString(R.string.record_source_format, context.getString(R.string.record_source_watch)));
        } else {
            tvSource.setText("");
        }
        durationView.setText(TimeFormatUtil.formatDurationCompact(file.getDuration()));
        // The four branches set visibility on the shared views, because a recycled row keeps
        // whatever the previous file left.
        if (file.getFileStatus() == FileStatus.CONVERTED) {
            tvConvert.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(context.getResources().getString(R.string.record_list_done));
            tvStatus.setTextColor((ColorStateList) tvStatus.getTag());
            tvProgress.setVisibility(View.GONE);
            ivWave.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.VISIBLE);
            tvText.setText(file.getFirstParagraph());
            addKeywordViews(context, file.getKeywordsList(), tagContainer);
            String text = file.getFirstParagraph();
            if (!TextUtils.isEmpty(highlightKeyword) && text.contains(highlightKeyword)) {
                SpannableString spannableString = new SpannableString(text);
                int start = 0;
                // start becomes -1 once a match reaches the end of the text
                while (start != -1) {
                    // Worked case: text "abcab", keyword "ab". The match at 0 colours 0 to 2 and
                    // start becomes 2. The match at 3 colours 3 to 5, and 5 >= 5 sets start to -1,
                    // ending the loop.
                    int i = text.indexOf(highlightKeyword, start);
                    if (i == -1) {
                        break;
                    }
                    spannableString.setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.record_convert_color)),
                            i,
                            Math.min(text.length(), i + highlightKeyword.length()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = (i + highlightKeyword.length() >= text.length()) ? -1 : i + highlightKeyword.length();
                }
                tvText.setText(spannableString);
            } else {
                tvText.setText(text);
            }
        } else if (file.getFileStatus() == FileStatus.CONVERTING) {
            // While converting, the button is a label with no icon and no click handler, and a
            // progress line replaces the status text.
            tvConvert.setVisibility(View.VISIBLE);
            tvConvert.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvConvert.setText(context.getString(R.string.record_status_converting));
            tvConvert.setTextColor(context.getResources().getColor(R.color.record_convert_color));
            tvConvert.setBackground(ColorUtils.getDrawable(context, R.drawable.btn_converting_bg));
            tvConvert.setOnClickListener(null);
            tvProgress.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
            ivWave.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
            // The percentage is a string; updateConvertProgress(…, 42.5f, …) stores "42.5", shown
            // as "42.5%".
            tvProgress.setText(String.format(context.getResources().getString(R.string
                    .record_item_done), file.getPercentage() + "%"));
        } else if (file.getFileStatus() == FileStatus.CONVERT_FAILED) {
            // Failed rows get a retry button that reports onConvertClick, plus a status message in
            // the delete colour.
            tvConvert.setVisibility(View.VISIBLE);
            tvConvert.setBackground(ColorUtils.getDrawable(context, R.drawable.btn_convert_bg));
            tvConvert.setText(context.getString(R.string.record_list_retry));
            tvProgress.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(context.getResources().getColor(R.color.record_delete_color));
            tvStatus.setText(context.getResources().getString(R.string.record_list_retry_des));
            tvText.setVisibility(View.GONE);
            ivWave.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
            tvConvert.setTextColor(context.getResources().getColor(R.color.white));
            tvConvert.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getDrawable(context, R.drawable.ic_record_retry), null, null, null);
            tvConvert.setOnClickListener(v -> notifyRetryClick(file, v));
        } else if (file.getFileStatus() == FileStatus.DEFAULT) {
            // Not yet converted: the button starts a conversion through onConvertClick.
            tvConvert.setVisibility(View.VISIBLE);
            tvConvert.setBackground(ColorUtils.getDrawable(context, R.drawable.btn_convert_bg));
            tvConvert.setText(context.getString(R.string.record_list_convert));
            tvProgress.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
            ivWave.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
            tvConvert.setTextColor(context.getResources().getColor(R.color.white));
            tvConvert.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getDrawable(context, R.drawable
                    .ic_record_convert), null, null, null);
            tvConvert.setOnClickListener(v -> notifyConvertClick(file, v));
        }
    }

    /**
     * Clears the container, then adds one 12sp tag per keyword, with 8dp horizontal and 2dp
     * vertical padding and an 8dp left margin from the second tag on. Tags containing
     * highlightKeyword get the convert colour.
     */
    public final void addKeywordViews(Context context, ProtocolStringList keywordsStr, LinearLayout
            tagContainer) {
        tagContainer.removeAllViews();
        for (int i = 0; i < keywordsStr.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            if (i > 0) {
                params.setMargins(DensityUtils.dp2px(context, 8), 0, 0, 0);
            }
            String keyword = keywordsStr.get(i);
            textView.setText(keyword);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (!TextUtils.isEmpty(highlightKeyword) && keyword.contains(highlightKeyword)) {
                textView.setTextColor(context.getResources().getColor(R.color.record_convert_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.record_detail_text_color));
            }
            textView.setBackgroundResource(R.drawable.bg_record_detail_text);
            textView.setPadding(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 2));
            textView.setLayoutParams(params);
            tagContainer.addView(textView);
        }
    }

    private void notifyItemClick(SoundFile device, View view) {
        if (listener != null) {
            listener.onItemClick(device);
        }
    }

    /**
     * Retry also reports onConvertClick; the listener can tell the two apart by the file status,
     * CONVERT_FAILED versus DEFAULT.
     */
    private void notifyRetryClick(SoundFile device, View view) {
        if (listener != null) {
            listener.onConvertClick(device);
        }
    }

    private void notifyConvertClick(SoundFile device, View view) {
        if (listener != null) {
            listener.onConvertClick(device);
        }
    }

    /**
     * Rebinds only the first row whose fileId matches; no match does nothing.
     */
    public void refreshItem(String fileId) {
        for (int i = 0; i < this.getItemCount(); i++) {
            SoundFile file = this.getData().get(i);
            if (file.getFileId().equals(fileId)) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Removes only the first match. For example, with 5 items, removing index 1 leaves 4, then
     * rebinds 3 rows starting at position 2.
     */
    public void removeItem(String fileId) {
        for (int i = 0; i < this.getData().size(); i++) {
            SoundFile file = this.getData().get(i);
            if (file.getFileId().equals(fileId)) {
                this.getData().remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i + 1, getData().size() - i);
                return;
            }
        }
    }

    /**
     * Progress of exactly 100 marks the file CONVERTED and stores textTab as its first paragraph.
     * Progress below 100 marks it CONVERTING and keeps the old paragraph. Above 100 or NaN fails
     * both tests and returns with nothing changed. The percentage is kept as
     * String.valueOf(progress), for example "100.0".
     */
    public void updateConvertProgress(String fileId, float progress, String textTab) {
        for (int i = 0; i < this.getData().size(); i++) {
            SoundFile file = this.getData().get(i);
            if (file.getFileId().equals(fileId)) {
                if (progress == 100.0f) {
                    // Only the fields set on this builder carry over to the new message; any other
                    // field of the old SoundFile is not copied.
                    file = SoundFile.newBuilder()
                            .setDeviceId(this.getData().get(i).getDeviceId())
                            .setFileId(this.getData().get(i).getFileId())
                            .setFileName(this.getData().get(i).getFileName())
                            .setFileUrl(this.getData().get(i).getFileUrl())
                            .setFileSize(this.getData().get(i).getFileSize())
                            .setDuration(this.getData().get(i).getDuration())
                            .setTimestamp(this.getData().get(i).getTimestamp())
                            .setSpeakerNum(this.getData().get(i).getSpeakerNum())
                            .addAllFlags(this.getData().get(i).getFlagsList())
                            .setFileStatus(FileStatus.CONVERTED)
                            .setDeviceType(this.getData().get(i).getDeviceType())
                            .setPercentage(String.valueOf(progress))
                            .setFirstParagraph(textTab)
                            .addAllKeywords(this.getData().get(i).getKeywordsList())
                            .build();
                } else if (progress < 100.0f) {
                    file = SoundFile.newBuilder()
                            .setDeviceId(this.getData().get(i).getDeviceId())
                            .setFileId(this.getData().get(i).getFileId())
                            .setFileName(this.getData().get(i).getFileName())
                            .setFileUrl(this.getData().get(i).getFileUrl())
                            .setFileSize(this.getData().get(i).getFileSize())
                            .setDuration(this.getData().get(i).getDuration())
                            .setTimestamp(this.getData().get(i).getTimestamp())
                            .setSpeakerNum(this.getData().get(i).getSpeakerNum())
                            .addAllFlags(this.getData().get(i).getFlagsList())
                            .setFileStatus(FileStatus.CONVERTING)
                            .setDeviceType(this.getData().get(i).getDeviceType())
                            .setPercentage(String.valueOf(progress))
                            .setFirstParagraph(this.getData().get(i).getFirstParagraph())
                            .addAllKeywords(this.getData().get(i).getKeywordsList())
                            .build();
                } else {
                    return;
                }
                // Replaces the element in the data list so later binds see the new status, then
                // redraws that row.
                this.getData().set(i, file);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Replaces the name and flags of the first matching file and copies every other listed field
     * unchanged.
     */
    public void updateFileInfo(String fileId, String fileName, ArrayList<Integer> flags) {
        for (int i = 0; i < this.getData().size(); i++) {
            SoundFile file = this.getData().get(i);
            if (file.getFileId().equals(fileId)) {
                file = SoundFile.newBuilder()
                        .setDeviceId(this.getData().get(i).getDeviceId())
                        .setFileId(this.getData().get(i).getFileId())
                        .setFileName(fileName)
                        .addAllFlags(flags)
                        .setFileUrl(this.getData().get(i).getFileUrl())
                        .setFileSize(this.getData().get(i).getFileSize())
                        .setDuration(this.getData().get(i).getDuration())
                        .setTimestamp(this.getData().get(i).getTimestamp())
                        .setSpeakerNum(this.getData().get(i).getSpeakerNum())
                        .setFileStatus(this.getData().get(i).getFileStatus())
                        .setDeviceType(this.getData().get(i).getDeviceType())
                        .setPercentage(this.getData().get(i).getPercentage())
                        .setFirstParagraph(this.getData().get(i).getFirstParagraph())
                        .addAllKeywords(this.getData().get(i).getKeywordsList())
                        .build();
                this.getData().set(i, file);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next bind; rows already shown are not redrawn here.
     */
    public void setHighlightKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }

    public interface OnItemActionListener {
        void onItemClick(SoundFile soundFile);

        void onConvertClick(SoundFile soundFile);
    }
}
