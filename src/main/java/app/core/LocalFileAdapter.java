package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.ai.R;
import com.tinnotech.penblesdk.entity.BleFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recorder's recordings that still wait for the phone or the cloud: each row shows the
 * recording's start and where it stands (only on the recorder, being received, on the phone,
 * uploading, uploaded). The row's button pulls a recording that is only on the recorder, and
 * uploads one that is on the phone. On the sync page (showCompleted) the recordings already on
 * the cloud are listed too.
 */
public class LocalFileAdapter extends RecyclerView.Adapter<LocalFileAdapter.Holder> {

    public interface LocalFileListener {
        /** fromDevice: the recording is only on the recorder and is to be pulled; else uploaded. */
        void onTransferClick(BleFile bleFile, boolean fromDevice);

        void onItemClick(BleFile bleFile);
    }

    private static final int UPLOADING = -1;
    private static final int UPLOADED = -2;

    private final Context context;
    private final boolean showCompleted;
    private final List<BleFile> files = new ArrayList<>();
    private final List<BleFile> deviceOnly = new ArrayList<>();
    /** Receive progress in percent, or UPLOADING / UPLOADED, by recording time. */
    private final Map<Long, Integer> states = new HashMap<>();
    private LocalFileListener listener;

    public LocalFileAdapter(Context context, boolean showCompleted) {
        this.context = context;
        this.showCompleted = showCompleted;
    }

    public void setListener(LocalFileListener listener) {
        this.listener = listener;
    }

    /**
     * files: the recordings not yet on the cloud; newFiles: those of them only on the recorder;
     * uploadedFiles: the recordings already on the cloud.
     */
    public void setData(List<BleFile> files, List<BleFile> newFiles, List<BleFile> uploadedFiles) {
        this.files.clear();
        this.files.addAll(files);
        deviceOnly.clear();
        deviceOnly.addAll(newFiles);
        if (showCompleted) {
            for (BleFile file : uploadedFiles) {
                this.files.add(file);
                states.put(file.getTime(), UPLOADED);
            }
        }
        notifyDataSetChanged();
    }

    /** Receive progress of a pull; at 100 the recording counts as on the phone. */
    public void updateProgress(BleFile file, int percent) {
        if (percent >= 100) {
            removeDeviceOnly(file);
        }
        setState(file, Math.min(percent, 100));
    }

    public void markUploading(BleFile file) {
        setState(file, UPLOADING);
    }

    public void markUploaded(BleFile file) {
        setState(file, UPLOADED);
    }

    /** Takes the recording off the list (uploaded from the sync page). */
    public void removeFile(BleFile file) {
        for (int i = files.size() - 1; i >= 0; i--) {
            if (files.get(i).getTime() == file.getTime()) {
                files.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    private void removeDeviceOnly(BleFile file) {
        for (int i = deviceOnly.size() - 1; i >= 0; i--) {
            if (deviceOnly.get(i).getTime() == file.getTime()) {
                deviceOnly.remove(i);
            }
        }
    }

    private boolean isDeviceOnly(BleFile file) {
        for (BleFile f : deviceOnly) {
            if (f.getTime() == file.getTime()) {
                return true;
            }
        }
        return false;
    }

    private void setState(BleFile file, int state) {
        states.put(file.getTime(), state);
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getTime() == file.getTime()) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public BleFile getItem(int position) {
        return files.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_recorder_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BleFile file = files.get(position);
        boolean fromDevice = isDeviceOnly(file);
        holder.name.setText(FileNameFormatter.INSTANCE.toDisplayName(file.getTime() * 1000L));
        Integer state = states.get(file.getTime());
        if (state == null) {
            holder.state.setText(fromDevice ? R.string.recorder_file_on_device : R.string.recorder_file_on_phone);
        } else if (state == UPLOADING) {
            holder.state.setText(R.string.recorder_file_uploading);
        } else if (state == UPLOADED) {
            holder.state.setText(R.string.recorder_file_uploaded);
        } else if (state >= 100) {
            holder.state.setText(R.string.recorder_file_on_phone);
        } else {
            holder.state.setText(context.getString(R.string.recorder_file_progress, state));
        }
        boolean busy = state != null && (state == UPLOADING || state == UPLOADED || (state >= 0 && state < 100));
        holder.select.setVisibility(busy ? View.GONE : View.VISIBLE);
        holder.select.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTransferClick(file, fromDevice);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(file);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView state;
        public final View select;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            state = itemView.findViewById(R.id.state);
            select = itemView.findViewById(R.id.select);
        }
    }
}
