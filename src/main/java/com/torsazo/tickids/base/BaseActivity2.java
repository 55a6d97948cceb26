/*
 * Base activity that, in onCreate, locks portrait, sets the subclass layout, applies the status
 * bar colour and installs the toolbar as the action bar. Titles go to a custom title view, or,
 * when the toolbar has a logo, to the toolbar's own title view reached by reflection. It shares
 * one reusable loading dialog. A titled dialog sends back navigation when it is dismissed, and
 * hideLoading removes that link before cancelling. Click tracking tags events with getModule and
 * getPageName, which subclasses override.
 */
package com.torsazo.tickids.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;

import androidx.appcompat.app.ActionBar;
import app.core.Analytics4;
import app.core.ColorIds;
import app.core.CompatStatusBarManager;
import app.core.LoadingDialog;
import app.core.PermissionUtil;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.StringIds2;

public abstract class BaseActivity2  extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    protected Toolbar mToolbar;
    protected TextView mTitleTv;
    protected LoadingDialog  mLoadingDialog;

    /**
     * Only whether the set is empty is read: any entry selects the special status bar colour.
     * Duplicates are ignored.
     */
    private LinkedHashSet<String> mSpecialClassSet = new LinkedHashSet<String>();

    CompatStatusBarManager compatStatusBarManager;

    /**
     * 返回该页面所属module名称
     * @return Module Name
     */
    public String getModule(){

        return "tickids";
    }

    /**
     * 返回该页面所属page名称
     * @return page Name
     */
    public String getPageName(){
        return "default";
    }


    /**
     * Called in onCreate before any view lookup; the toolbar and title ids in that layout are
     * optional.
     */
    public abstract int getLayoutId();

    /**
     * Only acts when dark is true, and then replaces all system UI flags with these two; false
     * leaves the flags as they were.
     */
    public void setStatusBarFontIconDark(Activity activity, boolean dark) {
        if (dark) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 标记需要使用特殊状态栏颜色的页面
     */
    public void setTickidsSettingsActivityName(String activityName){
        // Takes effect at the next setImmersiveStatusBar() call, which onCreate makes once, so
        // later marks need an explicit call.
        mSpecialClassSet.add(activityName);
    }

    /**
     * 取消特殊状态栏颜色的标记
     */
    public void removeTickidsSettingsActivityName(String activityName){
        mSpecialClassSet.remove(activityName);
    }

    /**
     * The status bar manager is created lazily here and in the two methods below, whichever runs
     * first.
     */
    public void setImmersiveStatusBar() {
        if (compatStatusBarManager == null) {
            compatStatusBarManager = new CompatStatusBarManager();
        }

        if(mSpecialClassSet.size()>0){

            LogUtil.d(TAG,"mSpecialClassSet.size():"+mSpecialClassSet.size()+"  ," + String.valueOf(mSpecialClassSet.toString()));

            compatStatusBarManager.setStatusBarColor(this,
                    true, ColorIds.specialStatusBar);
        }else{
            compatStatusBarManager.setStatusBarColor(this, true, ColorIds.defaultStatusBar);
        }

    }

    public void setImmersiveStatusBar(int statusBarColor){
        if (compatStatusBarManager == null) {
            compatStatusBarManager = new CompatStatusBarManager();
        }
        compatStatusBarManager.setStatusBarColor(this, true, statusBarColor);
    }

    public void setTranslucentStatus() {
        if (compatStatusBarManager == null) {
            compatStatusBarManager = new CompatStatusBarManager();
        }
        compatStatusBarManager.setTranslucentStatus(this, true);
    }

    public void showLoading() {
        // Hiding first drops any earlier titled dialog's back-press listener, so re-showing cannot
        // trigger navigation.
        hideLoading();
        if (mLoadingDialog == null) {
            // The dialog is created once and reused; the back key cancels it, outside touches do
            // not.
            mLoadingDialog = new LoadingDialog(this, "", 0);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
        mLoadingDialog.setMessage("");
        mLoadingDialog.setMessageVisibility(View.GONE);
    }

    public void showLoading(String title) {
        hideLoading();
        if (mLoadingDialog == null) {
            // The title only reaches the constructor on first creation; on reuse it arrives
            // through setMessage below.
            mLoadingDialog = new LoadingDialog(this, title, 0);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Any dismissal, including the user cancelling with back, calls onBackPressed, which pops
        // a fragment or finishes the activity.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
        mLoadingDialog.show();
        mLoadingDialog.setMessage(title);
        mLoadingDialog.setMessageVisibility(View.VISIBLE);
    }


    /**
     * 提供接口给子类使用。
     */
    public void onBackDialogDimiss() {

    }

    public void hideLoading() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Cleared before cancel because cancelling dismisses the dialog, which would otherwise
            // call onBackPressed.
            mLoadingDialog.setOnDismissListener(null);
            mLoadingDialog.cancel();
        }
    }


    public boolean ishowing() {
        if (mLoadingDialog != null) {

            return mLoadingDialog.isShowing();
        } else {
            // False also when no dialog has been created yet.
            return false;
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Routes resource titles through setTitle(CharSequence) so they reach the custom title
        // views.
        setTitle(getText(titleId));
    }

    public void setToolbarBackground(int color){
        View toolbar = mToolbar;
        if(toolbar != null){
            ((Toolbar)toolbar).setBackgroundColor(getResources().getColor(color));
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // Before onCreate finds the views, or on layouts without them, the title is dropped.
        if (mTitleTv == null || mToolbar == null) {
            return;
        }
        if (mToolbar.getLogo() != null) {//mToolbar当Logo时，使用另外一个toolbar的字符串样式。
            mTitleTv.setVisibility(View.GONE);
            // A non-empty title makes the toolbar hold its title text view, which the reflective
            // lookup below then finds.
            mToolbar.setTitle(StringIds2.logoTitle);
            TextView mysTitleTextView = (TextView) getViewFromToolBar("mTitleTextView");
            if (mysTitleTextView == null) {
                // If the internal view cannot be reached, the toolbar's own title shows the text.
                mToolbar.setTitle(text);
                return;
            }

            ActionBar.LayoutParams lp = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the toolbar's title view, since a logo occupies the start.
            lp.gravity = Gravity.CENTER;
            mysTitleTextView.setLayoutParams(lp);
            mysTitleTextView.setText(text);
        } else {
            // Clears the toolbar title so only the custom text view shows text.
            mToolbar.setTitle("");// mToolbar 当文字时，使用本Activity的Toolbar
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        // Runs after setContentView; entries added to the special set after this need another
        // call.
        setImmersiveStatusBar();
        mTitleTv = findViewById(ResourceIds5.toolbarTitle);
        mToolbar = findViewById(ResourceIds5.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);//把该控件传进去后，它就会帮助我们实现一些事件
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                // A layout icon enables up display; otherwise a back arrow is supplied with the up
                // flag off.
                if (mToolbar.getNavigationIcon() == null) {
                    mToolbar.setNavigationIcon(ResIcons.backArrow);
                    actionBar.setDisplayHomeAsUpEnabled(false);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                // Hides the action bar's default title so only the title views set in setTitle
                // show text.
                actionBar.setDisplayShowTitleEnabled(false);//在左侧就只显示了自定义图层，不显示默认标题
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onServerError() {
        Toast.makeText(this, StringIds2.serverError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Uses the platform fragment manager and pops only above one entry, so at count 1 the
        // activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            PermissionUtil.finishAfterTransition(this);
        }
    }

    public void trackClick(String name) {
        trackClick(name, null);
    }

    public View getViewFromToolBar(String name) {
        if (mToolbar == null) {
            return null;
        }

        try {
            // getDeclaredField sees only fields declared by the toolbar's runtime class, not
            // inherited ones; null comes back when no toolbar, no such field, or access fails.
            Field field = mToolbar.getClass().getDeclaredField(name);
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            return (View) field.get(mToolbar);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    public void trackClick(String name, Properties properties) {
        // properties may be null, as trackClick(name) passes.
        Analytics4.getInstance().trackClick(
            getModule(),
            name,
            getPageName(),
            properties);
    }

    /**
     * 获取指定module的埋点Tracker
     * @return
     */
    public PageTracker getPageTracker(){
        // One tracker per module, chosen by getModule().
        return Analytics4.getInstance().getPageTracker(getModule());
    }
}
