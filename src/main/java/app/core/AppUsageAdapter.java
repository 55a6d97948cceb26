/*
 * Binds a list of AppUseDataBean to RecyclerView rows that show a name, an icon and a usage
 * figure. Each row is inflated from itemAppUsage, and its holder caches its three views once.
 * onBindViewHolder loads the icon with Glide and formats the bean's number as a byte size through
 * formatBytes. formatBytes picks a unit and a DecimalFormat pattern from string resources.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.AppUseDataBean;

import java.text.DecimalFormat;
import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder> {
    public Context context;
    public List<AppUseDataBean> items;

    public AppUsageAdapter(Context context, List<AppUseDataBean> datas) {
        this.context = context;
        // The list is kept as the given reference, so changes the caller makes to it show up in
        // getItemCount and binding.
        this.items = datas;
    }

    public static class AppUsageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameView;
        public TextView sizeView;

        public AppUsageViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, so binding never calls findViewById.
            icon = view.findViewById(ResourceIds5.appIcon);
            nameView = view.findViewById(ResourceIds5.appName);
            sizeView = view.findViewById(ResourceIds5.appUsage);
        }
    }

    @Override
    public AppUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds3.itemAppUsage, parent, false);
        return new AppUsageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppUsageViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        String sizeText;
        // The placeholder icon shows until Glide delivers the loaded image.
        com.bumptech.glide.Glide.with(context).load(items.get(position).icon).placeholder(ResIcons.defaultIcon).into(holder.icon);
        // Always called with format and kb both true, so only the first branch of formatBytes is
        // used here.
        sizeText = formatBytes(items.get(position).number, true, true);
        holder.sizeView.setText(sizeText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Chooses the unit with thresholds at 1024 and 1024*1024. With format true, 3,145,728 gives 3
     * in sizeMb under sizePattern. 2048 gives 2 in sizeKb, under sizePattern when kb is true and
     * sizePatternShort otherwise. 500 gives sizeBytes under sizePatternShort. With format false,
     * values of a megabyte or more are shown in KB when kb is true, otherwise in MB with
     * sizePatternLong.
     */
    public final String formatBytes(double bytes, boolean format, boolean kb) {
        DecimalFormat decimalFormat;
        if (format) {
            decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePattern));
            if (bytes >= 1024.0 * 1024.0) {
                return context.getString(StringIds2.sizeMb, decimalFormat.format((double) bytes / (double) (1024.0 * 1024.0)));
            } else if (bytes >= 1024.0) {
                // When kb is true, kilobyte values keep the fuller sizePattern set above.
                if (!kb) {
                    decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternShort));
                }
                return context.getString(StringIds2.sizeKb, decimalFormat.format((double) bytes / (double) (1024.0)));
            } else {
                decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternShort));
                return context.getString(StringIds2.sizeBytes, decimalFormat.format(bytes));
            }
        } else {
            decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternLong));
            if (bytes >= 1024.0 * 1024.0) {
                if (kb) {
                    decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternShort));
                    return context.getString(StringIds2.sizeKb, decimalFormat.format((double) bytes / (double) (1024.0)));
                } else
                    return context.getString(StringIds2.sizeMb, decimalFormat.format((double) bytes / (double) (1024.0 * 1024.0)));
            } else if (bytes >= 1024.0) {
                decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternShort));
                return context.getString(StringIds2.sizeKb, decimalFormat.format((double) bytes / (double) (1024.0)));
            } else {
                decimalFormat = new DecimalFormat(context.getString(StringIds2.sizePatternShort));
                return context.getString(StringIds2.sizeBytes, decimalFormat.format(bytes));
            }
        }
    }
}
