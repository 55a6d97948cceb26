/*
 * Binds one call history entry, a call detail proto carried in the item's data, onto avatar, name,
 * status and time views. The call type number picks the status text. It also decides whether the
 * time line shows duration plus clock time or only the clock time, and whether warning colors are
 * used. An SOS flag then adds an icon and the warning color. Each bind resets colors and the
 * compound drawable, because the same views get reused for other entries.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.tickids.proto.CallHistoryProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;

import java.util.Date;

/**
 * Renders a single call history item in the history list.
 *
 * <p>Required properties:
 * item.data: proto type of {@link com.torsazo.tickids.proto.NezhaGrowthPlanProto.CallDetail}
 */
public class CallHistoryViewHolder extends BaseViewHolder2 {

  public final Context context;

  public ImageView avatarView;
  public TextView nameView;
  public TextView statusView;
  public TextView timeView;

  public CallHistoryViewHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
    // Views are looked up once here, so bind only sets content.
    bindViews(itemView);
  }

  @Override
  public void bind(KidPointBean item) {
    super.bind(item);
    // Any other kind of data leaves the views untouched.
    if (item.data != null && item.data instanceof NezhaGrowthPlanProto.CallDetail) {
      NezhaGrowthPlanProto.CallDetail data = (NezhaGrowthPlanProto.CallDetail) item.data;
      // The placeholder fills the view while the avatar loads.
      Glide.with(context).load(data.getAvatar())
        .placeholder(ResIcons.AVATAR_PLACEHOLDER)
        .transform(new AvatarTransformation())
        .into(avatarView);
      // Duration is in seconds and is split into minutes and seconds: 125 gives 2 and 5 for the
      // format string.
      final String duration = context.getString(StringIds.DURATION_FORMAT,
        data.getDuration() / 60, data.getDuration() % 60);
      final String time = DateFormatter.format("HH:mm", new Date(data.getTimestamp()));
      String subtitle =  duration + "  " + time;
      final CallHistoryProto.CallType callType = data.getCallType();
      // Normal colors are restored first, since a previous entry may have left warning colors from
      // setWarningColors or the SOS branch.
      statusView.setTextColor(context.getResources().getColor(ColorRes.COLOR_NORMAL));
      nameView.setTextColor(context.getResources().getColor(ColorRes.COLOR_NAME));
      // Call types are matched by their proto numbers.
      switch (callType.getNumber()) {
        case 1: {
          statusView.setText(context.getString(StringIds.INCOMING));
          break;
        }
        case 2: {
          statusView.setText(context.getString(StringIds.OUTGOING));
          break;
        }
        case 3: {
          statusView.setText(context.getString(StringIds.REJECTED));
          // This case, like the BLOCKED, VOICEMAIL_REJECTED and default cases, drops the duration
          // and shows only the clock time.
          subtitle = DateFormatter.format("HH:mm", new Date(data.getTimestamp()));
          // Name and status both turn to the warning color; only this case and the
          // VOICEMAIL_REJECTED case do so.
          setWarningColors();
          break;
        }
        case 4: {
          statusView.setText(context.getString(StringIds.MISSED));
          break;
        }
        case 5: {
          statusView.setText(context.getString(StringIds.BLOCKED));
          subtitle = DateFormatter.format("HH:mm", new Date(data.getTimestamp()));
          break;
        }
        case 6: {
          statusView.setText(context.getString(StringIds.VOICEMAIL));
          break;
        }
        case 7: {
          statusView.setText(context.getString(StringIds.VOICEMAIL_MISSED));
          break;
        }
        case 8: {
          statusView.setText(context.getString(StringIds.VOICEMAIL_REJECTED));
          subtitle = DateFormatter.format("HH:mm", new Date(data.getTimestamp()));
          setWarningColors();
          break;
        }
        case 9: {
          statusView.setText(context.getString(StringIds.UNKNOWN_CALL));
          break;
        }
        // Any number outside 1 to 9 shows the generic label with the clock time only.
        default: {
          statusView.setText(context.getString(StringIds.OTHER_CALL));
          subtitle = DateFormatter.format("HH:mm", new Date(data.getTimestamp()));
          break;
        }
      }

      // SOS is handled after the switch, so its warning color on the status overrides whatever the
      // call type set; the name keeps the color the type chose.
      if (data.getSos()) {
        statusView.setCompoundDrawablePadding(3);
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = context.getResources().getDrawable(ResIcons.SOS_ICON);
        // setCompoundDrawables draws the icon only with explicit bounds, here the drawable's
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        statusView.setCompoundDrawables(drawable, null, null, null);
        statusView.setTextColor(context.getResources().getColor(ColorRes.COLOR_WARNING));
      } else {
        // Clearing the icon and padding undoes an SOS icon left by an earlier entry on a reused
        // view.
        statusView.setCompoundDrawablePadding(0);
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        statusView.setCompoundDrawables(null, null, null, null);
      }

      timeView.setText(subtitle);
      // The name falls back to the phone number, then to the generic call label when both are
      // empty.
      final String name = TextUtils.isEmpty(data.getName())
        ? (TextUtils.isEmpty(data.getPhone())
        ? context.getString(StringIds.OTHER_CALL)
        : data.getPhone()) : data.getName();
      nameView.setText(name);
    }
  }

  /**
   * Being final, this cannot be overridden, so the constructor always runs this exact lookup.
   */
  public final void bindViews(View itemView) {
    avatarView = itemView.findViewById(ResourceIds.call_avatar);
    nameView = itemView.findViewById(ResourceIds.call_name);
    statusView = itemView.findViewById(ResourceIds.call_status);
    timeView = itemView.findViewById(ResourceIds.call_time);
  }

  /**
   * Relies on bindViews having filled both views; the rejected-type cases call it.
   */
  public final void setWarningColors() {
    statusView.setTextColor(context.getResources().getColor(ColorRes.COLOR_WARNING));
    nameView.setTextColor(context.getResources().getColor(ColorRes.COLOR_WARNING));
  }
}
