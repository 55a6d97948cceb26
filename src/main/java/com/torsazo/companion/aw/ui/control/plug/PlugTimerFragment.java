/*
 * Shows, edits and deletes a plug's timers. initView fetches the device's timers and refills
 * timerInfoList in place. filterExpiredTimers then disables entries whose execTime has passed,
 * except those with bit 0x80 of period set, and only after that is a fresh PlugTimerAdapter built
 * over the list. On a fetch error the adapter is built over whatever the list already holds. The
 * right toolbar button toggles an editing flag that swaps the add button for delete icons in the
 * rows. Row taps, switch toggles and delete taps lead to navigation, updateTimerEnabled and
 * deleteTimer; each request runs on a background scheduler, and its result is handled on the
 * SchedulerHolder scheduler.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.TimeZone;

import app.core.SchedulerHolder;
import app.core.SmartHomeApi;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.DisplayUtils;
import app.core.StatusResponse;
import app.core.TimerPeriodUtils;

import rx.Observable;

public class PlugTimerFragment extends BasePlugFragment implements View.OnClickListener
{
    private static final String TAG = "PlugTimerFragment";
    @BindView( R.id.fab_add_timer )
    FloatingActionButton mAddTimerFab;
    @BindView( R.id.recycler_timer )
    RecyclerView mRecyclerView;
    @BindView( R.id.progress_timer )
    ProgressBar mProgressBar;
    
    /**
     * A new instance is created each time setupRecyclerView runs; the field is null until the
     * first load finishes or fails.
     */
    public PlugTimerAdapter adapter;
    /**
     * The adapter's editMode is kept in step with this flag through setEditing, and by
     * setupRecyclerView for an adapter built after it was set.
     */
    public boolean editing;
    public DeviceItem deviceItem;
    
    @Override
    public void initToolbar()
    {
        // Each time the toolbar is rebuilt, the page is reset to non-editing (rows and add button
        // too) and the right button to "edit".
        setEditing( false );
        setNavigationIcon( com.torsazo.companion.R.drawable.ic_toolbar_back_black );
        setTitleRes( R.string.timer );
        setTitleColor( getResources().getColor( com.torsazo.companion.R.color.black ) );
        setBackButtonVisible( false );
        setTitleBarVisible( false );
        setRightButton( true, getString( R.string.edit ), this );
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_timer;
    }
    
    @Override
    public String getPageName()
    {
        return "timer";
    }
    
    @Override
    public void initView()
    {
        deviceItem = getDeviceItem();
        Logger2.log( TAG, "Current Device mDeviceItem : %s", deviceItem );
        TimeZone timeZone = TimeZone.getDefault();
        Logger2.log( TAG, "Current TimeZone : %s", timeZone.getID() + timeZone.getDisplayName( true, TimeZone.SHORT ) );
        // The spinner stays visible until either result callback hides it.
        showLoadingView();
        // initToolbar has just called setEditing(false), so on the normal path the flag is false
        // here and the add button is shown.
        if ( editing )
        {
            mAddTimerFab.hide();
        }
        else
        {
            mAddTimerFab.show();
        }
        // The add button only reports flag 20006 with FALSE to the activity; what that opens is
        // decided there.
        mAddTimerFab.setOnClickListener( v -> listener.updateDeviceFlag( 20006, Boolean.FALSE ) );
        rx.Subscription sub =
            SmartHomeApi.getInstance().getDeviceTimer( deviceItem.id ).subscribeOn( ThreadSchedulers.background() )
                .observeOn( SchedulerHolder.getScheduler() )
                .subscribe( new rx.Subscriber<TimerResponse>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }
                    
                    @Override
                    public void onError( Throwable e )
                    {
                        Logger2.error( TAG, "getDeviceTimer error : ", e );
                        hideProgressBar();
                        // On failure the list is shown with its previous contents, and an empty
                        // list shows the empty view.
                        setupRecyclerView();
                    }
                    
                    @Override
                    public void onNext( TimerResponse timerResponse )
                    {
                        Logger2.log( TAG, "getDeviceTimer timerResponse : %s", timerResponse );
                        // Clearing and refilling keeps the list object obtained from the activity
                        // in onAttach instead of replacing it.
                        timerInfoList.clear();
                        timerInfoList.addAll( timerResponse.timerInfoList );
                        hideProgressBar();
                        // The adapter is built only after filtering finishes, in the filter's
                        // onCompleted.
                        filterExpiredTimers();
                    }
                } );
        subscriptions.add( sub );
    }
    
    public final void deleteTimer( int position )
    {
        // position is used as an index into timerInfoList; the header offset is added only when
        // notifying the adapter.
        TimerResponse.TimerInfo timerInfo = timerInfoList.get( position );
        rx.Subscription sub =
            SmartHomeApi.getInstance().removeDeviceTimer( deviceItem.id, timerInfo.schedule.id )
                .subscribeOn( ThreadSchedulers.background() )
                .observeOn( SchedulerHolder.getScheduler() )
                .subscribe( statusResponse -> handleRemoveResult( timerInfo, position, statusResponse ),
                    throwable -> logRemoveError( throwable ) );
        subscriptions.add( sub );
    }
    
    public final void filterExpiredTimers()
    {
        // The list is walked on a background scheduler and each item is delivered to onNext on the
        // SchedulerHolder scheduler; items are only edited, never removed.
        rx.Observable.from( timerInfoList ).subscribeOn( ThreadSchedulers.background() )
            .observeOn( SchedulerHolder.getScheduler() )
            .subscribe( new rx.Subscriber<TimerResponse.TimerInfo>()
            {
                @Override
                public void onCompleted()
                {
                    // Runs once after all items, whether or not any changed, so an empty list
                    // still builds the adapter and shows the empty view.
                    setupRecyclerView();
                }
                
                @Override
                public void onError( Throwable e )
                {
                    // On error the adapter is not built; the progress bar was already hidden, so
                    // the list area stays without an adapter.
                    Logger2.error( TAG, "filterInfoList error : ", e );
                }
                
                @Override
                public void onNext( TimerResponse.TimerInfo timerInfo )
                {
                    // Entries with bit 0x80 of period set are left unchanged, whatever their
                    // execTime.
                    if ( ( timerInfo.schedule.period & 0x80 ) == 128 )
                    {
                        return;
                    }
                    // execTime is compared with Unix seconds: with execTime 1000 and now 2000 the
                    // timer is in the past, so its enable becomes 0.
                    long now = System.currentTimeMillis() / 1000;
                    if ( timerInfo.schedule.execTime < now )
                    {
                        // Expired timers are only marked as disabled
                        timerInfo.schedule.enable = 0;
                    }
                }
            } );
    }
    
    public final void hideProgressBar()
    {
        mProgressBar.setVisibility( View.GONE );
    }
    
    public final void setupRecyclerView()
    {
        // Each call sets a new layout manager and adapter, dropping the old adapter and its
        // listeners.
        mRecyclerView.setLayoutManager( new LinearLayoutManager( activity ) );
        adapter = new PlugTimerAdapter( timerInfoList );
        // Carries the current editing flag into the new adapter, since setEditing only updates an
        // adapter that already exists.
        adapter.setEditMode( editing );
        adapter.bindToRecyclerView( mRecyclerView );
        // Inflated against mRecyclerView for its layout params but not attached to it; the adapter
        // shows it when the list is empty.
        View emptyView = LayoutInflater.from( activity ).inflate( R.layout.timer_empty, mRecyclerView, false );
        adapter.setEmptyView( emptyView );
        Space space = new Space( activity );
        space.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx( 20.0F ) ) );
        // The 20dp spacer occupies adapter position 0 above the first timer.
        adapter.addHeaderView( space );
        adapter.setOnItemClickListener( ( adapter, view, position ) -> onTimerItemClick( adapter, view, position ) );
        adapter.setOnItemChildClickListener(
            ( adapter, view, position ) -> onTimerChildClick( adapter, view, position ) );
    }
    
    @Override
    public void onClick( View view )
    {
        // The same button acts as Edit and Save; leaving edit mode here sends no request, because
        // toggles and deletes are sent as they happen.
        setEditing( !editing );
        trackClick( "edit_timer_list" );
    }
    
    @Override
    public void onHiddenChanged( boolean hidden )
    {
        super.onHiddenChanged( hidden );
        // When the page is shown again, the toolbar is reapplied, which also leaves edit mode, and
        // the rows are rebound from the current list contents.
        if ( !hidden )
        {
            initToolbar();
            if ( adapter != null )
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    public final void showLoadingView()
    {
        mProgressBar.setVisibility( View.VISIBLE );
    }
    
    /**
     * Touches mAddTimerFab, so the views must already be bound; onViewCreated reaches it through
     * initToolbar.
     */
    public void setEditing( boolean editing )
    {
        this.editing = editing;
        if ( editing )
        {
            mAddTimerFab.hide();
        }
        else
        {
            mAddTimerFab.show();
        }
        setRightButton( true, getString( editing ? R.string.save : R.string.edit ), this );
        if ( adapter != null )
        {
            adapter.setEditMode( editing );
        }
    }
    
    public final void updateTimerEnabled( int position, boolean checked )
    {
        TimerResponse.TimerInfo timerInfo = timerInfoList.get( position );
        // The local schedule is changed before the request, and neither result callback restores
        // it; a failure only shows a toast.
        timerInfo.schedule.enable = checked ? 1 : 0;
        // The period is rebuilt from the schedule unless bit 0x80 is set, in which case it is sent
        // unchanged.
        if ( ( timerInfo.schedule.period & 0x80 ) != 128 )
        {
            timerInfo.schedule.period = TimerPeriodUtils.buildPeriod( timerInfo.schedule );
        }
        Logger2.log( TAG, "updateDeviceTimer timerInfo : %s", timerInfo );
        rx.Subscription sub =
            SmartHomeApi.getInstance().updateDeviceTimer( timerInfo ).subscribeOn( ThreadSchedulers.background() )
                .observeOn( SchedulerHolder.getScheduler() )
                .subscribe( res -> onUpdateResult( res ), error -> onUpdateError( error ) );
        subscriptions.add( sub );
    }
    
    private void handleRemoveResult( TimerResponse.TimerInfo timerInfo, int position, StatusResponse statusResponse )
    {
        // Only errCode 0 removes the entry; any other code leaves the list and rows as they were
        // and shows no message, and request errors are only logged.
        if ( statusResponse.errCode == 0 )
        {
            timerInfoList.remove( timerInfo );
            // 由于 BaseQuickAdapter 中多了一个 header
            adapter.notifyItemRemoved( position + 1 );
        }
    }
    
    private static void logRemoveError( Throwable throwable )
    {
        Logger2.error( TAG, "removeDeviceTimer error : ", throwable );
    }
    
    private void onTimerItemClick( BaseQuickAdapter adapter, View view, int position )
    {
        Bundle arg = new Bundle();
        // The page for 20006 receives the tapped position under "timer_info_position", with false
        // as isCurrentPage.
        arg.putInt( "timer_info_position", position );
        listener.navigateTo( 20006, arg, false );
    }
    
    private void onUpdateResult( StatusResponse res )
    {
        // A nonzero errCode shows a failure toast, while the switch and the local enable value
        // stay as toggled.
        if ( res.errCode != 0 )
        {
            DisplayUtils.showToast( getString( R.string.warning_failure ) );
        }
    }
    
    private void onUpdateError( Throwable throwable )
    {
        DisplayUtils.showToast( getString( R.string.warning_failure ) );
        Logger2.error( TAG, "updateDeviceTimer error : ", throwable );
    }
    
    private void onTimerChildClick( BaseQuickAdapter adapter, View view, int position )
    {
        int id = view.getId();
        if ( id == R.id.iv_delete_item_timer )
        {
            deleteTimer( position );
        }
        else if ( id == R.id.switch_item_timer )
        {
            // The view is the switch registered in the adapter, and isChecked is read after the
            // toggle, so it gives the new state.
            updateTimerEnabled( position, ( (SwitchCompat) view ).isChecked() );
        }
    }
}
