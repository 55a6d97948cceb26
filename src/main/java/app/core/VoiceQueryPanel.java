/*
 * Shows a panel card listing recent voice queries in a nested RecyclerView, with a "view more"
 * control that calls back to the host and records an analytics event. createHolder inflates the
 * card, bindHolder attaches or refreshes a QueryAdapter with the panel's list, and the adapter
 * fills each row with the query text, an hour:minute time, a date label and a connector line type
 * chosen by the row's position. The date label's minimum width is measured once and kept in a
 * static field, so all rows and panels share it.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.panel.LineImageView;
import com.torsazo.tickids.proto.NezhaKidsProto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoiceQueryPanel extends PanelCard {
	/**
	 * Shared 24-hour format: a timestamp at 14:05 local time shows as 14:05; timestamps are epoch
	 * milliseconds.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public List<NezhaKidsProto.QueryData> queryData;
    /**
     * Zero means not measured yet; nothing in this file sets it back to zero, so the first
     * measurement applies to every later row and panel.
     */
    public static int labelWidth;

	public static SimpleDateFormat getTimeFormat() {
		return TIME_FORMAT;
	}

	public static int getLabelWidth() {
		return labelWidth;
	}

	public static int setLabelWidth(int labelWidth) {
		return VoiceQueryPanel.labelWidth = labelWidth;
	}

	public QueryPanelListener listener;

	public VoiceQueryPanel(Context context, DeviceInfo deviceInfo, List<NezhaKidsProto.QueryData> list, QueryPanelListener listener) {
        super(context, deviceInfo);
        this.queryData = list;
		// Reads list.size(), so the list passed in must not be null, even though bindHolder checks
		// for null.
		Logger2.log("PanelVoiceQueryT", "mQueryData=" + queryData + "mQueryData.size="+queryData.size());
		this.listener = listener;
    }

	@Override
	public void bindHolder(RecyclerView.ViewHolder holder, List payloads) {
		if(queryData != null && holder instanceof VoiceQueryPanel.HistoryViewHolder) {
			VoiceQueryPanel.HistoryViewHolder historyViewHolder = (VoiceQueryPanel.HistoryViewHolder) holder;
			// The adapter survives rebinding of a recycled holder: the first bind creates it with
			// a layout manager, later binds only swap the list and refresh.
			RecyclerView.Adapter adapter = historyViewHolder.recyclerView.getAdapter();
			if(adapter == null) {
				adapter = new QueryAdapter(context, queryData);
				historyViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
				historyViewHolder.recyclerView.setAdapter((QueryAdapter) adapter);
			} else {
				((QueryAdapter) adapter).setData(queryData);
			}

        //历史记录查看更多
			historyViewHolder.actionView.setOnClickListener(view -> onHistoryClick(view));
		}
	}

	private void onHistoryClick(View view){
		if(listener != null) {
			listener.onVoiceClick();
		}
		// The event is recorded whether or not a listener is set.
		Analytics4.getInstance().trackEvent("tickids", "query-history_card", "tickids", null);
	}

    @Override
	public PanelCard.PanelHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
		return new HistoryViewHolder(inflater.inflate(LayoutIds.panel_voice_query, parent, false));
	}

    public static class HistoryViewHolder extends PanelCard.PanelHolder {
		public TextView actionView;
		public RecyclerView recyclerView;

		public HistoryViewHolder(View root) {
			super(root);
			recyclerView = (RecyclerView) root.findViewById(ViewIds.query_list);
			actionView = (TextView) root.findViewById(ViewIds.query_more);
		}
	}

	public static class QueryAdapter extends RecyclerView.Adapter {
		public List<NezhaKidsProto.QueryData> queryData;
        public Context context;

		public QueryAdapter(Context context, List<NezhaKidsProto.QueryData> queryData) {
            this.queryData = queryData;
            this.context = context;
		}

		@Override
		public int getItemCount() {
			return queryData == null ? 0 : queryData.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			if(viewHolder instanceof QueryViewHolder) {
				QueryViewHolder holder = (QueryViewHolder) viewHolder;
				NezhaKidsProto.QueryData data = queryData.get(position);
				// A null entry returns before any view of the row is updated.
				if (data == null) {
					return;
				}
				holder.queryText.setText(data.getQuery());
				long timestamp = data.getTimestamp();
				holder.timeText.setText(getTimeFormat().format(new Date(timestamp)));

				// 设置label宽度
				if (getLabelWidth() == 0) {
					// Measured from a sample date string with the first bound row's text paint.
					setLabelWidth((int) holder.dateText.getPaint().measureText("09月09日"));
				}
				// The minimum width keeps the date column the same width whether a row shows a
				// full date, the yesterday text or nothing.
				holder.dateText.setMinWidth(getLabelWidth());

				if (DateUtil.isToday(timestamp)) {
					// INVISIBLE rather than GONE keeps the label's space, so today's rows line up
					// with dated ones.
					holder.dateText.setVisibility(View.INVISIBLE);
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
					if(DateUtil.isYesterday(timestamp)) {
						holder.dateText.setText(StringIds.yesterday);
					}else {
						// The pattern comes from a string resource, and a new formatter is built
						// for each such row.
						SimpleDateFormat sdf = new SimpleDateFormat(context.getString(StringIds.query_date_format), Locale.CHINA);
						holder.dateText.setText(sdf.format(new Date(timestamp)));
					}
				}

				// The first row gets type 1, the last gets 3 and the others get 2. With three rows
				// that is 1, 2, 3. A one-item list gets 1 because position == 0 is checked first.
				if(position == 0){
					holder.lineImage.setType(1);
				}else if(position == getItemCount() - 1){
					holder.lineImage.setType(3);
				}else {
					holder.lineImage.setType(2);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new QueryViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_voice_query, viewGroup,false));
		}

		/**
		 * Replaces the list reference and redraws every row, since no finer-grained change is
		 * reported.
		 */
		public void setData(List<NezhaKidsProto.QueryData> queryData) {
			this.queryData = queryData;
			notifyDataSetChanged();
		}

		public static class QueryViewHolder extends RecyclerView.ViewHolder {
			public TextView queryText;
			public TextView timeText;
			public TextView dateText;
			public LineImageView lineImage;

			public QueryViewHolder(View itemView) {
				super(itemView);
				queryText = (TextView) itemView.findViewById(ViewIds.query_text);
				timeText = (TextView) itemView.findViewById(ViewIds.query_time);
				dateText = (TextView) itemView.findViewById(ViewIds.query_date);
				lineImage = (LineImageView) itemView.findViewById(ViewIds.line_image);
			}
		}
	}

}
