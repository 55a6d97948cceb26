/*
 * View holder that shows one track query point. bind writes the query text and the hour and minute
 * of its timestamp into text views, then picks the marker drawable from the point type FIRST,
 * MEDIUM, LAST or ONLYONE. The three views are looked up once, in the constructor.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.proto.NezhaKidsProto;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.util.Date;

public class MapTrackStateHolder2 extends BaseViewHolder2 {
  public final TextView timeView;
  public final TextView queryView;
  public final ImageView pointIcon;

  public MapTrackStateHolder2(Context context, View view) {
    super(view);
    this.timeView = view.findViewById(ResourceIds5.tv_time);
    this.queryView = view.findViewById(ResourceIds5.tv_query);
    this.pointIcon = view.findViewById(ResourceIds5.iv_point_type);
  }

  @Override public void bind(final KidPointBean kidPointBean) {
    // bind expects data to be a QueryData; any other type fails this cast.
    NezhaKidsProto.QueryData data = (NezhaKidsProto.QueryData) kidPointBean.data;
    final long time = data.getTimestamp();
    final String content = data.getQuery();
    queryView.setText(content);
    // Date(long) reads the timestamp as epoch milliseconds.
    String displayTime = DateFormatter.format("HH:mm", new Date(time));
    timeView.setText(displayTime);
    LogUtil.d("MapTrackStateHolder", String.valueOf(kidPointBean.pointType.ordinal()).concat(" :点的类型"));
    // Any other point type leaves the icon as set by the previous bind.
    switch (kidPointBean.pointType) {
      case FIRST:
        pointIcon.setImageDrawable(queryView.getResources().getDrawable(ResIcons.ic_point_first));
        break;
      case MEDIUM:
        pointIcon.setImageDrawable(queryView.getResources().getDrawable(ResIcons.ic_point_medium));
        break;
      case LAST:
        pointIcon.setImageDrawable(queryView.getResources().getDrawable(ResIcons.ic_point_last));
        break;
      case ONLYONE:
        pointIcon.setImageDrawable(queryView.getResources().getDrawable(ResIcons.ic_point_only_one));
        break;
    }
  }
}
