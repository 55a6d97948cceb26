/*
 * Binds timer entries to item_timer rows for the timer list. convert switches each row between a
 * normal mode, where the on/off switch is visible, and an edit mode, where the delete icon and
 * arrow are visible. It shows the action's power state and formats the schedule's minute-of-day
 * value as a 12-hour clock whose AM/PM suffix is sized to 16dp. setEditMode flips the mode for all
 * rows by rebinding everything, and switch and delete taps reach the fragment through the
 * adapter's child-click listener.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.widget.PlugStatusView;

import java.util.List;

import app.core.DisplayUtils;
import app.core.TimerPeriodUtils;

public class PlugTimerAdapter extends BaseQuickAdapter<TimerResponse.TimerInfo, BaseViewHolder>
{
    /**
     * Read in convert for every row; change it through setEditMode so the rows are redrawn.
     */
    public boolean editMode;
  
    public PlugTimerAdapter( List<TimerResponse.TimerInfo> data )
    {
        super( R.layout.item_timer, data );
    }
  
    /**
     * Pads only single characters: "7" becomes "07", while "12" is returned unchanged.
     */
    public final String padZero( String time )
    {
        return time.length() == 1 ? String.valueOf( 0 ) + time : time;
    }
  
    @Override
    public void convert( BaseViewHolder helper, TimerResponse.TimerInfo item )
    {
        ImageView deleteIv = helper.getView( R.id.iv_delete_item_timer );
        deleteIv.setVisibility( editMode ? View.VISIBLE : View.GONE );
        deleteIv.setBackgroundResource( R.drawable.ripple_black );
        ImageView arrowIv = helper.getView( R.id.iv_arrow_item_timer );
        arrowIv.setVisibility( editMode ? View.VISIBLE : View.GONE );
        SwitchCompat sb = helper.getView( R.id.switch_item_timer );
        sb.setVisibility( !editMode ? View.VISIBLE : View.GONE );
        PlugStatusView psv = helper.getView( R.id.plug_status_item_timer );
        // A powerState of 1 enables the status view, and any other value disables it; the switch
        // below is likewise checked only when enable is 1.
        psv.setEnabled( item.action.powerState == 1 );
        helper.setChecked( R.id.switch_item_timer, item.schedule.enable == 1 );
        TextView timeTv = helper.getView( R.id.tv_time_item_timer );
        // Treated as minutes since midnight: the hour is value / 60 and the minute is value % 60.
        int value = item.schedule.time;
        String timeText;
        // Both branches use the same hour formula and differ only in the suffix. For example, 0
        // gives hour (0 + 11) % 12 + 1 = 12, so "12:00 AM". 810 gives hour 13, so (24 % 12) + 1 =
        // 1 and minute 30, so "01:30 PM".
        if ( value / 60 >= 12 )
        {
            timeText = String.format( "%s:%s %s",
                padZero( String.valueOf( ( ( value / 60 + 11 ) % 12 + 1 ) ) ), padZero( String.valueOf( ( value % 60 ) ) ), "PM" );
        }
        else
        {
            timeText = String.format( "%s:%s %s",
                padZero( String.valueOf( ( value / 60 + 11 ) % 12 + 1 ) ), padZero( String.valueOf( ( value % 60 ) ) ), "AM" );
        }
        SpannableStringBuilder builder = new SpannableStringBuilder( timeText );
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan( DisplayUtils.dpToPx( 16.0F ) );
        // Start index 5 holds because hour (1–12) and minute (0–59) are both padded to two digits,
        // so character 5 is the space and the span covers " AM" or " PM".
        builder.setSpan( sizeSpan, 5, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        timeTv.setText( builder );
        TextView periodTv = helper.getView( R.id.tv_period_item_timer );
        periodTv.setText( TimerPeriodUtils.formatPeriod( item.schedule.period ) );
        // Registering both ids is what lets the fragment's child-click listener see switch toggles
        // and delete taps.
        helper.addOnClickListener( R.id.switch_item_timer );
        helper.addOnClickListener( R.id.iv_delete_item_timer );
    }
    public void setEditMode(boolean isEditMode){
        editMode = isEditMode;
        // Rebinds every visible row so the delete, arrow and switch visibility all follow the new
        // mode.
        notifyDataSetChanged();
    }
}
