/*
 * Base activity that inflates the subclass layout, wires optional title, subtitle and toolbar
 * views, and offers one reusable progress dialog. The title and subtitle setters do nothing before
 * onCreate, since each view field stays null until then and every setter skips a missing view.
 * Subtitle clicks go to whatever ViewClickCallback is set at click time, so the callback may be
 * set before or after onCreate. Back navigation pops the fragment back stack while more than one
 * entry remains, otherwise the activity finishes after its transition.
 */
package app.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public abstract class LoadingBaseActivity extends AppCompatActivity {
    public ProgressDialog loadingDialog;
    public TextView subtitleView;
    public TextView titleView;
    public Toolbar toolbar;
    public ViewClickCallback callback;

    /**
     * The callback is read when the click happens; with none set, the click is ignored.
     */
    private void dispatchClick(View view) {
        if (this.callback != null) {
            this.callback.onClick(view);
        }

    }

    /**
     * Resource passed to setContentView in onCreate; views with the title, subtitle and toolbar
     * ids are each optional.
     */
    public abstract int getLayoutId();

    public void setClickCallback(ViewClickCallback callback) {
        this.callback = callback;
    }

    public void setSubtitleRes(int subtitle) {
        if (this.subtitleView != null) {
            // Shows the view again if setSubtitle hid it for an empty string.
            if(subtitleView.getVisibility() != View.VISIBLE){
                subtitleView.setVisibility(View.VISIBLE);
            }
            this.subtitleView.setText(subtitle);
        }

    }

    public void setSubtitle(String subtitle) {
        if (this.subtitleView != null) {
            // A null or empty subtitle collapses the view with GONE instead of showing a blank
            // line.
            if (TextUtils.isEmpty(subtitle)) {
                this.subtitleView.setVisibility(View.GONE);
            } else {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(subtitle);
            }

        }
    }

    public void hideLoading() {
        // Does nothing when no dialog has been created yet or it is already closed.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
        }

    }

    public void onBackPressed() {
        // With a count of 2 this pops to 1; at 1 or 0 the activity finishes rather than popping
        // the last entry.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            this.getFragmentManager().popBackStack();
        } else {
            PermissionUtil.finishAfterTransition(this);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId());
        this.titleView = this.findViewById(ViewIds.title);
        this.subtitleView = this.findViewById(ViewIds.subtitle);
        this.toolbar = this.findViewById(ViewIds.toolbar);
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(DrawableIds.navigationIcon);
            this.setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = this.getSupportActionBar();
            // The up arrow arrives in onOptionsItemSelected as android.R.id.home; the built-in
            // title is hidden because titleView shows the title.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        if (this.subtitleView != null) {
            this.subtitleView.setBackgroundResource(DrawableIds.subtitleBackground);
            this.subtitleView.setOnClickListener((view) -> {
                this.dispatchClick(view);
            });
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }

    }

    /**
     * Text goes only to titleView; nothing happens when the layout has none.
     */
    public void setTitle(int titleId) {
        if (this.titleView != null) {
            this.titleView.setText(titleId);
        }

    }

    public void showLoading(String msg) {
        // Closes any dialog already showing so the single instance is reused with the new message.
        this.hideLoading();
        // Created once, lazily; the back button can cancel it but a touch outside cannot.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }

        this.loadingDialog.setMessage(msg);
        this.loadingDialog.show();
    }

    public interface ViewClickCallback {
        void onClick(View view);
    }
}
