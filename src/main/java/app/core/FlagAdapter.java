/*
 * Keeps its own copy of ConvertData passages and a list of flagged start times; every mutator
 * rewrites one of them and notifies RecyclerView. Rows are built in code by Holder: a header with
 * speaker and time, and the text below it. In fullText mode, a passage whose offset is in flags
 * gets a mark after its time, and the selected row is tinted. Taps on the time, speaker and text
 * go to OnItemClickListener. Otherwise only the whole row is clickable, and it reports its offset
 * to OnFlagClickListener. setFlagData's keywords get background colour in every row.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.proto.SoundProto;

import java.util.ArrayList;
import java.util.List;

/**
 * Transcribed passages of a recording, each with its start time. As the transcript (fullText) it
 * lists every passage with its speaker, marks the flagged and the playing ones and lets the user
 * edit a passage or rename a speaker; as the flag list it lists the flagged passages only, and a
 * tap seeks to one. Selected keywords are coloured in the text.
 */
public class FlagAdapter extends RecyclerView.Adapter<FlagAdapter.Holder> {

    /** The transcript's taps. */
    public interface OnItemClickListener {
        void onStartTimeClick(int startTime);

        void onContentClick(int index, int misc, String content);

        void onSpeakerClick(int index, String content);
    }

    /** The flag list's tap: the start time of the passage. */
    public interface OnFlagClickListener {
        void onFlagClick(int startTime);
    }

    private final Context context;
    private final List<SoundProto.ConvertData> data;
    /**
     * Start times that are flagged. A passage counts as flagged only when its offset equals one of
     * these exactly.
     */
    private final List<Integer> flags = new ArrayList<>();
    private final boolean fullText;
    /**
     * -1 tints no row.
     */
    private int selectedPosition = -1;
    private int[] flagColors;
    private List<String> flagNames;
    private OnItemClickListener itemListener;
    private OnFlagClickListener flagListener;

    /** The flag list. */
    public FlagAdapter(Context context, List<SoundProto.ConvertData> data) {
        // No flags and not fullText, so rows show no marks or speakers. The given data is shown as
        // the flag list.
        this(context, data, new ArrayList<>(), false);
    }

    public FlagAdapter(Context context, List<SoundProto.ConvertData> data, List<Integer> flags, boolean fullText) {
        this.context = context;
        // The list is copied, so changes the caller later makes to its own list reach the rows
        // only through setData.
        this.data = new ArrayList<>(data);
        this.flags.addAll(flags);
        this.fullText = fullText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * This overload differs only in parameter type. A lambda can only match this one, since
     * OnItemClickListener has three methods and is not a functional interface.
     */
    public void setOnItemClickListener(OnFlagClickListener listener) {
        flagListener = listener;
    }

    /** Keyword names[i] is coloured colors[i]. */
    public void setFlagData(int[] colors, List<String> names) {
        flagColors = colors;
        flagNames = names;
        notifyDataSetChanged();
    }

    public void setData(List<SoundProto.ConvertData> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // position must be in range or List.remove throws. The flag list is left untouched.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setFlags(List<Integer> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
        notifyDataSetChanged();
    }

    public void addFlag(int startTime) {
        // Duplicates are ignored, so the same start time is never listed twice.
        if (!flags.contains(startTime)) {
            flags.add(startTime);
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void updateContent(int index, String content) {
        if (index >= 0 && index < data.size()) {
            // ConvertData messages are immutable, so the passage is rebuilt with the new text and
            // swapped in. An index out of range is silently ignored.
            data.set(index, data.get(index).toBuilder().setText(content).build());
            notifyItemChanged(index);
        }
    }

    public void renameSpeaker(String oldName, String newName) {
        for (int i = 0; i < data.size(); i++) {
            // The match is exact and case-sensitive, and every passage by that speaker is renamed
            // at once. Because any row may change, the whole list is rebound.
            if (data.get(i).getSpeaker().equals(oldName)) {
                data.set(i, data.get(i).toBuilder().setSpeaker(newName).build());
            }
        }
        notifyDataSetChanged();
    }

    public SoundProto.ConvertData getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SoundProto.ConvertData item = data.get(position);
        holder.timeView.setText(TimeFormatUtil.formatMinutesSecondsMillis(item.getOffset())
                + (fullText && flags.contains(item.getOffset()) ? "  \u2691" : ""));
        holder.speakerView.setVisibility(fullText && !TextUtils.isEmpty(item.getSpeaker()) ? View.VISIBLE : View.GONE);
        holder.speakerView.setText(item.getSpeaker());
        holder.contentView.setText(colourKeywords(item.getText()));
        holder.itemView.setBackgroundColor(fullText && position == selectedPosition ? 0x1AFF6A3D : Color.TRANSPARENT);

        // Holders are recycled, so the listeners are set on every bind. The flag list returns here
        // and never sets the transcript's three listeners.
        if (!fullText) {
            holder.itemView.setOnClickListener(v -> {
                if (flagListener != null) {
                    flagListener.onFlagClick(item.getOffset());
                }
            });
            return;
        }
        holder.timeView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onStartTimeClick(item.getOffset());
            }
        });
        holder.speakerView.setOnClickListener(v -> {
            if (itemListener != null) {
                // The holder's current position is read at tap time rather than the bound
                // position. This keeps the index right after removeItem shifts rows without
                // rebinding them.
                itemListener.onSpeakerClick(holder.getAdapterPosition(), item.getSpeaker());
            }
        });
        holder.contentView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onContentClick(holder.getAdapterPosition(), holder.getAdapterPosition(), item.getText());
            }
        });
    }

    private CharSequence colourKeywords(String text) {
        // Until setFlagData has been called, the text is returned without spans.
        if (flagNames == null || flagColors == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Iterates up to the shorter of names and colours, so a length mismatch skips the extra
        // names instead of throwing.
        for (int i = 0; i < flagNames.size() && i < flagColors.length; i++) {
            String name = flagNames.get(i);
            // Each search resumes after the previous match, so matches don't overlap. For example,
            // "ab" in "abab" gives spans at 0 and 2. The isEmpty check stops an empty name, which
            // would match at 0 forever.
            for (int at = text.indexOf(name); !name.isEmpty() && at >= 0; at = text.indexOf(name, at + name.length())) {
                spannable.setSpan(new BackgroundColorSpan(flagColors[i]), at, at + name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView speakerView;
        public final TextView timeView;
        public final TextView contentView;

        /**
         * Vertical row that fills the width: a header with the speaker, then the time, above the
         * content. Side padding is 12dp and top and bottom padding is half of that.
         */
        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtils.dp2px(context, 12);
            layout.setPadding(padding, padding / 2, padding, padding / 2);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout header = new LinearLayout(context);
            speakerView = new TextView(context);
            speakerView.setPadding(0, 0, padding, 0);
            timeView = new TextView(context);
            header.addView(speakerView);
            header.addView(timeView);
            contentView = new TextView(context);
            layout.addView(header);
            layout.addView(contentView);
        }
    }
}
