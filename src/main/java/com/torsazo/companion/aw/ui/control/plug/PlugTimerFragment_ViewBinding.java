/*
 * Assigns PlugTimerFragment's three view fields from the views with ids recycler_timer,
 * fab_add_timer and progress_timer in the given root, throwing with the field name if any is
 * missing or of another type. unbind nulls those fields and the target, so it can run only once; a
 * second call throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;


public class PlugTimerFragment_ViewBinding implements Unbinder
{
    public PlugTimerFragment target;
  
    public PlugTimerFragment_ViewBinding( PlugTimerFragment target, View source )
    {
        this.target = target;
    
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.recycler_timer, "field 'mRecyclerView'", RecyclerView.class );
        target.mAddTimerFab = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.fab_add_timer, "field 'mAddTimerFab'", FloatingActionButton.class );
        target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType( source, R.id.progress_timer, "field 'mProgressBar'", ProgressBar.class );
    }
  
    @Override
    public void unbind()
    {
        PlugTimerFragment target = this.target;
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;
    
        target.mRecyclerView = null;
        target.mAddTimerFab = null;
        target.mProgressBar = null;
    }
  
}
