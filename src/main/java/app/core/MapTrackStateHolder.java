/*
 * A view holder that fills a time label and a message label from a KidPointBean whose data field
 * holds a protobuf message. bindSafeAreaData builds a safe-area sentence from the message path and
 * its UTF-8 payload. bindQueryData shows the query text as it is. Both methods format the message
 * timestamp with the "HH:mm" pattern.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.util.Date;

public class MapTrackStateHolder extends BaseViewHolder2 {
  public final Context context;
  public final TextView timeText;
  public final TextView messageText;

  public MapTrackStateHolder(Context context, View view) {
    super(view);
    this.context = context;
    this.timeText = view.findViewById(ViewIds.timeText);
    this.messageText = view.findViewById(ViewIds.messageText);
  }


  @Override
  public void bindSafeAreaData(KidPointBean data) {
    // The cast requires the bean's data to be an AreaData; any other type throws
    // ClassCastException.
    NezhaGrowthPlanProto.AreaData areaData = (NezhaGrowthPlanProto.AreaData) data.data;
    long timestamp = areaData.getTimestamp();
    NezhaNotiProto.MessageContent content = areaData.getContent();
    String path = content.getPath();
    // The payload bytes are decoded as UTF-8 to get the area name; the log line below prints the
    // ByteString's own toString rather than this text.
    String area = content.getPayload().toStringUtf8();
    LogUtil.d("MapTrackStateHolder", content.getPayload().toString());
    // Only the exact "in" and "out" paths set the message, with "进入" or "离开" as the first format
    // argument. Any other or empty path leaves messageText as it was, so a reused holder keeps its
    // earlier text.
    if (!TextUtils.isEmpty(path) && path.equals("/tickids/safeArea/in")) {
      messageText.setText(context.getString(StringIds.safeAreaEvent, "进入", area));
    } else if (!TextUtils.isEmpty(path) && path.equals("/tickids/safeArea/out")) {
      messageText.setText(context.getString(StringIds.safeAreaEvent, "离开", area));
    }
    timeText.setText(DateFormatter.format("HH:mm", new Date(timestamp)));
  }

  @Override
  public void bindQueryData(KidPointBean data, int offset) {
    NezhaKidsProto.QueryData areaData = (NezhaKidsProto.QueryData) data.data;
    // The timestamp is passed to new Date, which reads it as epoch milliseconds.
    long timestamp = areaData.getTimestamp();
    String query = areaData.getQuery();
    messageText.setText(query);
    timeText.setText(DateFormatter.format("HH:mm", new Date(timestamp)));
  }
}
