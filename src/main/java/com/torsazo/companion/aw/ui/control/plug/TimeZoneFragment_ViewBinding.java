/*
 * Assigns TimeZoneFragment's list_time_zone ListView and et_search EditText from the given root,
 * throwing with the field name if either is missing or of another type; unbind nulls both fields
 * and the target, and throws IllegalStateException on a second call.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class TimeZoneFragment_ViewBinding implements Unbinder
{
    public TimeZoneFragment target;
  
    public TimeZoneFragment_ViewBinding( TimeZoneFragment target, View source )
    {
        this.target = target;
    
        target.mListView = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.list_time_zone, "field 'mListView'", ListView.class );
        target.mSearchEt = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.et_search, "field 'mSearchEt'", EditText.class );
    }
  
    @Override
    public void unbind()
    {
        TimeZoneFragment target = this.target;
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;
    
        target.mListView = null;
        target.mSearchEt = null;
    }
  
}
