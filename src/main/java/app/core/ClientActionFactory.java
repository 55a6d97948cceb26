/*
 * Maps an action name string to the object that will carry it. Names that need no extra handling
 * become a plain AssistantCard.ActionRef holding the name. Most other names get their own
 * ActionRef type. The generic control name is resolved a second time, from the "object" and
 * "action" values in the AssistantContext, by the nested ControlActionFactory. Unknown names
 * throw, so callers must pass only names listed here. Both factories are stateless static methods
 * and can be called in any order.
 */
package app.core;

import java.util.Locale;

public class ClientActionFactory {
    /**
     * Returns a new instance on every call. The context is read only for the generic control name
     * and every other branch ignores it, so null is accepted there. A null action throws
     * NullPointerException from the string switch before any case is tried.
     */
    public static AssistantCard.ActionRef createAction(String action, AssistantContext context) {
        switch (action) {
            // Names in this group need nothing beyond the name itself, so they all share one plain
            // ActionRef. Adding a name here is enough to make it recognized without writing a new
            // class.
            case "com.torsazo.semantic.action.MUSIC.PLAY_RANDOM":
            case "com.torsazo.semantic.action.MUSIC.PLAY_SEQUENTIALLY":
            case "com.torsazo.semantic.action.MUSIC.SINGLE_LOOP":
            case "com.torsazo.semantic.action.MUSIC.LOOP":
            case "com.torsazo.semantic.action.MUSIC.PAUSE":
            case "com.torsazo.semantic.action.MUSIC.CONTINUE":
            case "com.torsazo.semantic.action.MUSIC.CLOSE":
            case "com.torsazo.semantic.action.MUSIC.START":
            case "com.torsazo.semantic.action.MUSIC.NEXT_ONE":
            case "com.torsazo.semantic.action.MUSIC.LAST_ONE":
            case "com.torsazo.semantic.action.MUSIC.REPLAY":
            case "com.torsazo.semantic.action.MUSIC.FAVORITE_MUSIC":
            case "com.torsazo.semantic.action.MUSIC.PLAY_FAVORITE":
            case "com.torsazo.semantic.action.MUSIC.DOWNLOAD_MUSIC":
            case "com.torsazo.semantic.action.ACRCloud.START":
            case "com.torsazo.semantic.action.ACRCloud.PLAY":
            case "com.torsazo.semantic.action.PUSH.GREET":
            case "com.torsazo.semantic.action.NAVIGATION.CLOSE":
            case "com.torsazo.home.mini.LOOKUP.BATTERY":
            case "com.torsazo.public.action.not_support":
            case "com.torsazo.semantic.action.WAKEUP":
            case "com.torsazo.semantic.action.CANCEL_FAVOR":
            case "com.torsazo.semantic.action.LOGIN":
            case "com.torsazo.semantic.action.REBOOT":
            case "com.torsazo.semantic.action.POWER.OFF":
            case "com.torsazo.semantic.action.DISPLAY_BATTERY":
            case "com.torsazo.semantic.action.CONTROL.CLOSE_CONVERSATION_FLOW":
            case "com.torsazo.semantic.action.PUSH.CHECK_MSG":
            case "com.torsazo.semantic.action.WIFI.QUERY":
            case "com.torsazo.semantic.action.VOLUME.QUERY":
            case "com.torsazo.semantic.action.VERSION.NEWEST.QUERY":
            case "com.torsazo.semantic.action.VERSION.QUERY":
            case "com.torsazo.semantic.action.PRODUCT.MODEL.QUERY":
            case "com.torsazo.semantic.action.CONTROL.BACK_HOME":
            case "com.torsazo.semantic.action.HELPER.START":
            case "com.torsazo.semantic.action.NOTE.START":
            case "com.torsazo.semantic.action.VOICEMEMO":
            case "com.torsazo.semantic.action.MESSAGE.START":
            case "com.torsazo.semantic.action.ALARM.STOP":
            case "com.torsazo.semantic.action.control.ASK_LOCATION":
            case "com.torsazo.watchpay.OPEN":
            case "com.torsazo.action.EVENT.CANCEL":
            case "com.torsazo.action.EVENT.PUSH":
            case "com.torsazo.semantic.action.ONEBOX.NEXT_PAGE":
            case "com.torsazo.semantic.action.ONEBOX.LAST_PAGE":
            case "com.torsazo.semantic.action.DIAL.ANDLINK_UPLOAD_LOG":
                return new AssistantCard.ActionRef(action);
            // This is the only name that builds CustomClientAction, so the argument passed is
            // always this literal.
            case "clientaction":
                return new CustomClientAction(action);
            // Both translation outcomes share one class, and the stored name is what tells them
            // apart.
            case "com.torsazo.realtime.translation.unsupport":
            case "com.torsazo.realtime.translation.support":
                return new RealtimeTranslationAction(action);
            case "com.torsazo.semantic.action.FEEDBACK":
                return new FeedbackAction();
            case "com.torsazo.semantic.public.phone.make_call":
                return new MakeCallAction();
            case "com.torsazo.semantic.action.CALL.DIAL":
                return new CallDialAction();
            case "com.torsazo.semantic.action.public_phone_find_contact":
                return new FindContactAction();
            case "com.torsazo.semantic.public.phone.redial":
                return new RedialAction();
            case "com.torsazo.semantic.public.phone.call_back":
                return new CallBackAction();
            // This is the only name whose result depends on the context: its object and action
            // keys pick the concrete type. With a null context the case breaks instead of
            // returning, and control falls through to the final UnsupportedControlAction.
            case "com.torsazo.semantic.action.CONTROL":
                if (context != null) {
                    return ClientActionFactory.ControlActionFactory.createControlAction(context);
                }
                break;
            // Reached directly by name. The same ToggleAppAction type also comes out of
            // ControlActionFactory for unlisted objects with turn_on or turn_off.
            case "com.torsazo.semantic.action.CONTROL.APP.TOGGLE":
                return new ToggleAppAction();
            // This is the same type the nested factory returns for object volume, so both routes
            // end in the same handling.
            case "com.torsazo.semantic.action.CONTROL.VOLUME":
                return new VolumeControlAction();
            case "com.torsazo.semantic.action.OPEN_WEBSITE":
                return new OpenWebsiteAction();
            case "com.torsazo.semantic.action.CONTROL.TOGGLE":
                return new ToggleSettingAction();
            case "com.torsazo.semantic.action.ALARM.SET":
                return new AlarmSetAction();
            case "com.torsazo.semantic.action.ALARM.DEL":
                return new AlarmDeleteAction();
            case "com.torsazo.semantic.action.ALARM.LOOK":
                return new AlarmLookAction();
            case "com.torsazo.semantic.action.REMINDER.SET":
                return new ReminderSetAction();
            case "com.torsazo.semantic.action.REMINDER.DEL":
                return new ReminderDeleteAction();
            case "com.torsazo.semantic.action.REMINDER.LOOK":
                return new ReminderLookAction();
            case "com.torsazo.semantic.action.TIMER_TASK.EXEC":
                return new TimerTaskExecAction();
            case "com.torsazo.semantic.ACTIVITY":
                return new SemanticActivityHandler();
            case "com.torsazo.semantic.action.CALENDAR.BROWSE":
                return new CalendarBrowseAction();
            case "com.torsazo.semantic.action.PODCAST":
                return new PodcastAction();
            case "com.torsazo.semantic.action.PODCAST.PLAY":
                return new PodcastPlayAction();
            case "com.torsazo.semantic.action.MUSIC.PLAY":
                return new MusicPlayAction();
            case "com.torsazo.semantic.action.NAVIGATION.GOTO":
                return new NavigationGotoAction();
            case "com.torsazo.semantic.FITNESS":
                return new FitnessAction();
            case "com.torsazo.semantic.action.DAY_HEART_RATE":
                return new DayHeartRateAction();
            case "com.torsazo.semantic.action.REAL_HEART_RATE":
                return new RealHeartRateAction();
            case "com.torsazo.semantic.action.ACTIVE_DURATION":
                return new ActiveDurationAction();
            case "com.torsazo.semantic.action.MOVING_DISTANCE":
                return new MovingDistanceAction();
            case "com.torsazo.semantic.action.TENCENT.MEDIA.PLAY":
                return new TencentMediaPlayAction();
            case "com.torsazo.semantic.action.IOT.CONTROL":
                return new IotControlAction();
            case "com.torsazo.semantic.action.START_RECORDING":
                return new StartRecordingAction();
            case "com.torsazo.semantic.action.PAUSE_RECORDING":
                return new PauseRecordingAction();
            case "com.torsazo.semantic.action.STOP_RECORDING":
                return new StopRecordingAction();
            case "com.torsazo.semantic.action.HEALTH_GOAL":
                return new HealthGoalAction();
            case "com.torsazo.semantic.action.CHECK_HEART_RATE":
                return new CheckHeartRateAction();
            case "com.torsazo.semantic.action.CHARGING_CALORIES":
                return new ChargingCaloriesAction();
            case "com.torsazo.semantic.action.EXERCISE_DURATION":
                return new ExerciseDurationAction();
            case "com.torsazo.semantic.action.PRESSURE_MEASURING":
                return new PressureMeasuringAction();
            case "com.torsazo.semantic.action.PRESSURE_SEARCH":
                return new PressureSearchAction();
            case "com.torsazo.semantic.action.SMS.SEND":
                return new SendSmsAction();
            case "com.torsazo.semantic.FDT.SELECTION":
                return new SelectionHandler();
            case "com.torsazo.semantic.action.TAXI.CALL":
                return new TaxiCallAction();
            case "com.torsazo.semantic.action.BLOOD_OXYGEN_MEASURING":
                return new BloodOxygenMeasuringAction();
            // Create, delete and look share one class and are told apart by the stored name.
            case "com.torsazo.semantic.action.COUNTDOWN":
            case "com.torsazo.semantic.action.COUNTDOWN_DEL":
            case "com.torsazo.semantic.action.COUNTDOWN_LOOK":
                return new CountdownAction(action);
            case "com.torsazo.semantic.action.DISPLAY_STEPCOUNT":
                return new StepCountAction();
            // Unlisted names fail fast with the name in the message. Locale.US keeps the message
            // format independent of the device locale.
            default:
                String message = String
                        .format(Locale.US, "unknown client action [%s]", action);
                throw new RuntimeException(message);
        }
        // Reached only from the control case with a null context, since every other case returns
        // or throws.
        return new UnsupportedControlAction();
    }

    /**
     * Second-level dispatch for the generic control action. The context must not be null, because
     * context.has is called on it right away.
     */
    public static class ControlActionFactory {
        public static AssistantCard.ActionRef createControlAction(AssistantContext context) {
            // A missing key becomes an empty string, so the switches below always get a value. An
            // empty object falls to the default branch.
            String object = context.has("object")
                    ? AssistantCard.ActionRef.extractValue(context, "object") : "";
            String action = context.has("action")
                    ? AssistantCard.ActionRef.extractValue(context, "action") : "";
            // The object picks the family and the action then picks the type. Brightness and
            // volume are the exceptions: they return their type whatever the action is.
            switch (object) {
                case "brightness":
                    return new BrightnessControlAction();
                case "volume":
                    return new VolumeControlAction();
                // For these device settings only turn_on and turn_off are valid. Any other action
                // breaks out and yields UnsupportedControlAction; for example, object wifi with
                // action restart gives UnsupportedControlAction.
                case "cellular":
                case "wifi":
                case "hotspot":
                case "reset":
                case "reboot":
                case "poweroff":
                case "location":
                case "airplane_mode":
                case "bluetooth":
                case "do_not_disturb":
                case "find_phone":
                case "ringtone_mode":
                case "settings":
                case "system_update":
                case "hotword":
                case "auto_screen_light":
                case "mute":
                case "ambient_mode":
                case "waist_mode":
                case "stay_on_mode":
                case "power_saving_mode":
                case "snooze_mode":
                case "gesture_control":
                case "gesture_photo":
                case "gesture_music":
                case "ambient_setting":
                    switch (action) {
                        case "turn_off":
                        case "turn_on":
                            return new ToggleSettingAction();
                    }
                    break;
                // Any unlisted object, including an empty one, is treated as an app or device
                // command. For example, object camera with action restart gives a plain ActionRef
                // carrying the REBOOT name.
                default:
                    switch (action) {
                        case "turn_off":
                        case "turn_on":
                            return new ToggleAppAction();
                        case "power_off":
                            // power_off and restart reuse names that the top-level switch also
                            // maps to a plain ActionRef, so both routes produce refs with the same
                            // name.
                            return new AssistantCard.ActionRef("com.torsazo.semantic.action.POWER.OFF");
                        case "restart":
                            return new AssistantCard.ActionRef("com.torsazo.semantic.action.REBOOT");
                        case "lock_screen":
                            return new AssistantCard.ActionRef("com.torsazo.semantic.action.LOCK.SCREEN");
                        case "find_my_phone":
                            return new AssistantCard.ActionRef("com.torsazo.semantic.action.FIND.PHONE");
                    }
                    break;
            }
            // Reached whenever the inner action switch matched nothing, in either branch.
            return new UnsupportedControlAction();
        }

    }
}
