/*
 * Provides the shared base for plug-control pages hosted by PlugControlActivity. onAttach requires
 * the host context to be both an OnFragmentActivityInteractListener and a PlugControlActivity,
 * keeps it under both types and takes the activity's timer list. onViewCreated then runs the
 * subclass's initToolbar before its initView, so both can rely on the activity link. The toolbar
 * helpers forward to the activity. showProgressDialog cancels any earlier loading dialog before
 * opening a new one. Request subscriptions that pages add to subscriptions are cleared when the
 * view is destroyed.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.BaseFragment4;
import app.core.LocalBroadcastHelper;
import app.core.Analytics3;
import app.core.LoadingDialogHelper;
import app.core.CompositeDisposable2;

public abstract class BasePlugFragment extends BaseFragment4
{
    /**
     * Callbacks the host activity must implement; onAttach throws a RuntimeException if the
     * context does not.
     */
    public interface OnFragmentActivityInteractListener
    {
        void onInteractionDone();
      
        void onBackPressed();
      
        void updateDeviceFlag( int flag, Boolean value );
      
        void navigateTo( int page, Bundle args, boolean isCurrentPage );
      
        void onPageChanged( int pageTag );
    }
  
    /**
     * Subclasses add each request's subscription here, and onDestroyView clears it.
     */
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();
    /**
     * Taken from activity.getTimers() in onAttach and null before that; pages edit this list in
     * place rather than replacing it.
     */
    public List<TimerResponse.TimerInfo> timerInfoList;
    public OnFragmentActivityInteractListener listener;
    public AlertDialog dialog;
    public PlugControlActivity activity;
  
    public abstract void initView();
  
    public abstract void initToolbar();
  
    /**
     * Reads through activity, so it must not be called before onAttach has set that field.
     */
    public DeviceItem getDeviceItem()
    {
        return activity.getDevice();
    }
  
    /**
     * Uses cancel, so any cancel listener on the dialog runs; the field still points at the
     * cancelled dialog, and a repeat call just cancels it again.
     */
    public void dismissDialog()
    {
        if ( dialog != null )
        {
            dialog.cancel();
        }
    }
  
    public void goBack()
    {
        activity.onBackPressed();
    }
  
    public void sendDeviceChangedBroadcast()
    {
        LocalBroadcastHelper.getInstance( App.getContext() ).sendBroadcast( new Intent( "action.IOT_DEVICE_CHANGED" ) );
    }
  
    /**
     * Each of these setters forwards to one activity method whose name can differ from the
     * wrapper's: setBackButtonVisible calls setTitleIconVisible, setTitleBarVisible calls
     * setRightIconVisible and setStatusBarVisible calls setBackEnabled, so check the activity
     * method before relying on the wrapper's name.
     */
    public void setBackButtonVisible( boolean visible )
    {
        activity.setTitleIconVisible( visible );
    }
  
    public void setTitleBarVisible( boolean visible )
    {
        activity.setRightIconVisible( visible );
    }
  
    public void setStatusBarVisible( boolean visible )
    {
        activity.setBackEnabled( visible );
    }
  
    public void setTitleBarBackground( int id )
    {
        activity.setTitleIconBackground( id );
    }
  
    public void setNavigationIcon( int id )
    {
        activity.setNavigationIconRes( id );
    }
  
    public void setMenuResource( int id )
    {
        activity.setRightIconResource( id );
    }
  
    public void setRightClickListener( View.OnClickListener listener )
    {
        // getRightIv must return a view; the listener replaces any earlier one on it.
        activity.getRightIv().setOnClickListener( listener );
    }
  
    public void setTitleRes( int id )
    {
        activity.setTitleRes( id );
    }
  
    public void setTitleText( String title )
    {
        activity.setTitleText( title );
    }
  
    public void setTitleColor( int color )
    {
        activity.setTitleTextColor( color );
    }
  
    public void setRightButton( boolean isVisible, String text, View.OnClickListener listener )
    {
        activity.setSaveButton( isVisible, text, listener );
    }
  
    public void showProgressDialog()
    {
        // Each call cancels and replaces the stored dialog, so only the most recent one stays open.
        dismissDialog();
        dialog = new LoadingDialogHelper().showLoading( activity );
        dialog.show();
    }
  
    public void showMessageDialog( String title, String message, int t )
    {
        // Opens another screen through the activity rather than a dialog in this page; t is passed
        // through unchanged.
        activity.startInputActivity( title, message, t );
    }
  
    @Override
    public String getModule()
    {
        return "smarthome";
    }
  
    @Override
    public void onAttach( Context ctx )
    {
        super.onAttach( ctx );
        // Both checks test the same context, and the listener check runs first, so a context that
        // is neither fails with the listener message.
        if ( !( ctx instanceof OnFragmentActivityInteractListener ) )
        {
            throw new RuntimeException( ctx.toString() + " must implements OnFragmentActivityInteractListener" );
        }
        listener = (OnFragmentActivityInteractListener) ctx;
      
        if ( !( ctx instanceof PlugControlActivity ) )
        {
            throw new RuntimeException( ctx.toString() + " must extend PairPlugActivity" );
        }
        activity = (PlugControlActivity) ctx;
        // Because this runs in onAttach, timerInfoList is set before onViewCreated calls initView.
        timerInfoList = activity.getTimers();
    }
  
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        subscriptions.clear();
    }
  
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view, savedInstanceState );
        // Order matters: initToolbar runs before initView, so pages such as the timer list reset
        // their editing state before loading data.
        initToolbar();
        initView();
    }
  
    @Override
    public abstract String getPageName();
  
    @Override
    public void trackClick( String buttonName )
    {
        // Events are recorded under module "smarthome" with the subclass's page name; the last two
        // arguments are always null here.
        Analytics3.getInstance().track( getModule(), buttonName, getPageName(), null, null );
    }
}
