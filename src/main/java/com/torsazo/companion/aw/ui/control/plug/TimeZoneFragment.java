/*
 * Lets the user pick a time zone for the current device from the timezone string array. initView
 * builds the display entries on a background scheduler, and once all are built, setupTimezoneList
 * installs a TimezoneAdapter that the search box filters as the text changes. Tapping an entry
 * strips the display suffix back to a zone ID. Unless that ID equals the device's current zone,
 * updateDeviceTimezone is sent while a loading dialog shows, and a response with errCode 0 stores
 * the new zone on the DeviceItem and returns to the previous page.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.core.TimezoneAdapter;
import app.core.SchedulerHolder;
import app.core.SmartHomeApi;
import app.core.ThreadSchedulers;
import app.core.TimeZoneInfo;
import app.core.StatusResponse;

import rx.Observable;

public class TimeZoneFragment extends BasePlugFragment
{
    
    @BindView( com.torsazo.companion.ai.R.id.et_search )
    EditText mSearchEt;
    @BindView( com.torsazo.companion.ai.R.id.list_time_zone )
    ListView mListView;
    
    public DeviceItem deviceItem;
    /**
     * Holds "ID - (short name)" strings and is rebuilt from empty on each initView.
     */
    public List<String> timezoneList = new ArrayList<>();
    
    @Override
    public void initToolbar()
    {
        setNavigationIcon( R.drawable.ic_toolbar_back_black );
        setTitleRes( com.torsazo.companion.ai.R.string.change_time_zone );
        setBackButtonVisible( false );
        setTitleBarVisible( false );
        setRightButton( false, null, null );
    }
    
    @Override
    public int getLayoutId()
    {
        return com.torsazo.companion.ai.R.layout.fragment_time_zone;
    }
    
    @Override
    public String getPageName()
    {
        return "time_zone";
    }
    
    @Override
    public void initView()
    {
        deviceItem = getDeviceItem();
        
        // The list is cleared on the thread that subscribes, filled on the background scheduler
        // before observeOn, and handed to the list view only after observeOn, once the whole array
        // has been read.
        rx.Subscription sub = rx.Observable.from( getResources().getStringArray( com.torsazo.companion.ai.R.array.timezone ) ).subscribeOn( ThreadSchedulers.background() )
            .doOnSubscribe( () -> clearTimezones() )
            .doOnNext( timezone -> addTimezone( timezone ) )
            .observeOn( SchedulerHolder.getScheduler() )
            .doOnCompleted( () -> setupTimezoneList() ).subscribe();
        subscriptions.add( sub );
    }
    
    private void clearTimezones()
    {
        timezoneList.clear();
    }
    
    private void addTimezone( String timezone )
    {
        TimeZone timeZone = TimeZone.getTimeZone( timezone );
        // The short name depends on whether the zone is in daylight time now, for example
        // "America/New_York - (EST)" in winter and "(EDT)" in summer; IDs that TimeZone does not
        // know resolve to GMT and show GMT's name.
        String timezoneDisplayName = timeZone.getDisplayName( timeZone.inDaylightTime( new Date() ), TimeZone.SHORT );
        timezoneList.add( timezone + " - (" + timezoneDisplayName + ")" );
    }
    
    public final void setupTimezoneList()
    {
        TimezoneAdapter adapter = new TimezoneAdapter( timezoneList, deviceItem.timezone );
        mListView.setAdapter( adapter );
        mSearchEt.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                
            }
            
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                // Each text change reruns the adapter's filter with the full current text.
                adapter.getFilter().filter( s );
            }
            
            @Override
            public void afterTextChanged( Editable s )
            {
                
            }
        } );
        mListView.setOnItemClickListener(
            ( parent, view, position, id ) -> onTimezoneItemClick( adapter, parent, view, position, id ) );
    }
    
    private void onTimezoneItemClick( TimezoneAdapter adapter, AdapterView<?> parent, View view, int position, long id )
    {
        // The item is read from the adapter rather than timezoneList, so the position is resolved
        // against the entries the adapter currently shows.
        String timezone = (String) adapter.getItem( position );
        saveTimezone( timezone );
    }
    
    public final void saveTimezone( String time )
    {
        // "Asia/Tokyo - (JST)" splits to "Asia/Tokyo"; picking the device's current zone leaves
        // the page without sending a request.
        String timezone = time.split( " - " )[0].trim();
        if ( TextUtils.equals( timezone, deviceItem.timezone ) )
        {
            goBack();
            return;
        }
        TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
        timeZoneInfo.id = deviceItem.id;
        timeZoneInfo.timezone = timezone;
        rx.Subscription sub =
            SmartHomeApi.getInstance().updateDeviceTimezone( timeZoneInfo )
                .subscribeOn( ThreadSchedulers.background() )
                .observeOn( SchedulerHolder.getScheduler() )
                .doOnSubscribe( () -> showProgressDialog() )
                .doOnNext( res -> onSaveResult( timezone, res ) )
                .doOnError( throwable -> onSaveError( throwable ) )
                .subscribe( res -> { }, throwable -> { } );
        subscriptions.add( sub );
    }
    
    private void onSaveResult( String timezone, StatusResponse res )
    {
        dismissDialog();
        // A nonzero errCode keeps the page open with the old zone and shows no message.
        if ( res.errCode == 0 )
        {
            deviceItem.timezone = timezone;
            goBack();
        }
    }
    
    private void onSaveError( Throwable throwable )
    {
        // Errors only close the dialog; the page stays open and the device's zone is unchanged.
        dismissDialog();
    }
    
    public final void hideInputMethod()
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        if ( imm != null )
        {
            imm.hideSoftInputFromWindow( activity.getWindow().getDecorView().getWindowToken(), 0 );
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hides a keyboard the search box may have opened, using the decor view's window token;
        // nothing happens if the service is unavailable.
        hideInputMethod();
    }
}
