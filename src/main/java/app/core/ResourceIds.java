/*
 * Maps the kids-watch screens' view ids onto the app's generated R.id values, each field copying
 * the id of the view with the same name. There are no aliases here: every field name matches its
 * resource name, so a renamed view id needs its field renamed too.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * View ids under the names the kids-watch screens use.
 */
public final class ResourceIds {
    /**
     * FRAGMENT_CONTAINER keeps its upper-case resource name but is a plain view id like the rest.
     */
    public static final int FRAGMENT_CONTAINER = R.id.FRAGMENT_CONTAINER;
    public static final int accept_text = R.id.accept_text;
    public static final int animation_view = R.id.animation_view;
    public static final int back_button = R.id.back_button;
    public static final int call_avatar = R.id.call_avatar;
    public static final int call_name = R.id.call_name;
    public static final int call_status = R.id.call_status;
    public static final int call_time = R.id.call_time;
    /**
     * Field names follow the resource names in both camel case and underscore style, and callers
     * use these exact names.
     */
    public static final int codeInput = R.id.codeInput;
    public static final int countdown_text = R.id.countdown_text;
    public static final int date_text = R.id.date_text;
    public static final int desc = R.id.desc;
    public static final int endTime = R.id.endTime;
    public static final int endTimeLayout = R.id.endTimeLayout;
    public static final int help_button = R.id.help_button;
    public static final int icon = R.id.icon;
    public static final int message_text = R.id.message_text;
    public static final int nextButton = R.id.nextButton;
    public static final int recycler_view = R.id.recycler_view;
    public static final int refresh_button = R.id.refresh_button;
    public static final int reject_text = R.id.reject_text;
    public static final int result_text = R.id.result_text;
    public static final int save = R.id.save;
    public static final int startTime = R.id.startTime;
    public static final int startTimeLayout = R.id.startTimeLayout;
    public static final int switch_view = R.id.switch_view;
    public static final int sync_button = R.id.sync_button;
    public static final int title = R.id.title;
    public static final int title_text = R.id.title_text;
    public static final int weekDayRepeat = R.id.weekDayRepeat;
}
