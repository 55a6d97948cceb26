/*
 * Fills thirteen view fields of PlugSettingFragment from a root view. The display icon, name,
 * room, zone and time zone each get a value view plus a LinearLayout, alongside the device-time
 * text, the info row and the remove-device text. Each lookup uses butterknife's
 * findRequiredViewAsType, which throws if the id is absent or the view is not of the stated class,
 * naming the quoted field in the message. unbind reverses this by nulling every field and the
 * stored target.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugSettingFragment_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind, which uses null as its "already cleared" marker.
     */
    public PlugSettingFragment target;
  
    public PlugSettingFragment_ViewBinding( PlugSettingFragment target, View source )
    {
        this.target = target;
    
        // Lookups run in this order, so the first missing id stops the constructor and leaves the
        // later fields unset.
        target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.iv_plug_display_icon, "field 'mIconIv'", ImageView.class );
        target.mIconLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_change_icon, "field 'mIconLl'", LinearLayout.class );
        target.mNameTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_device_display_name, "field 'mNameTv'", TextView.class );
        target.mNameLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_device_name, "field 'mNameLl'", LinearLayout.class );
        target.mRoomTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_plug_room, "field 'mRoomTv'", TextView.class );
        target.mRoomLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_plug_room, "field 'mRoomLl'", LinearLayout.class );
        target.mZoneTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_plug_zone, "field 'mZoneTv'", TextView.class );
        target.mZoneLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_plug_zone, "field 'mZoneLl'", LinearLayout.class );
        target.mTimeZoneTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_plug_time_zone, "field 'mTimeZoneTv'", TextView.class );
        target.mTimeZoneLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_plug_time_zone, "field 'mTimeZoneLl'", LinearLayout.class );
        target.mTimeTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_plug_device_time, "field 'mTimeTv'", TextView.class );
        target.mInfoLl = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.ll_plug_info, "field 'mInfoLl'", LinearLayout.class );
        target.mRemoveTv = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.tv_plug_remove_device, "field 'mRemoveTv'", TextView.class );
    }
  
    @Override
    public void unbind()
    {
        PlugSettingFragment target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;
    
        // Nulling drops the fragment's references to views of a destroyed layout; the fragment
        // must not use these fields after this point.
        target.mIconIv = null;
        target.mIconLl = null;
        target.mNameTv = null;
        target.mNameLl = null;
        target.mRoomTv = null;
        target.mRoomLl = null;
        target.mZoneTv = null;
        target.mZoneLl = null;
        target.mTimeZoneTv = null;
        target.mTimeZoneLl = null;
        target.mTimeTv = null;
        target.mInfoLl = null;
        target.mRemoveTv = null;
    }
  
}
