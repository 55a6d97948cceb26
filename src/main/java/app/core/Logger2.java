/*
 * Routes every public method to print. print drops the line when logging is off or the priority is
 * below level, pulls a spare Throwable out of the arguments, formats the message in the US locale,
 * appends any stack trace and writes one logcat line. The public names are aliases grouped by
 * priority. Each alias has a message-only form, a Throwable-only form that logs an empty message,
 * and a form that takes both. enabled and level are static switches read on every call, while the
 * debuggable flag is resolved lazily from the running application and then kept.
 */
package app.core;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * The app's static log facade: every method writes one line to logcat under the given tag.
 *
 * <p>The methods differ only in their priority. Arguments after the message fill its format
 * specifiers; a Throwable that no specifier takes (the first or the last argument) is logged
 * with its stack trace, as is a Throwable given before the message.
 */
public class Logger2 {

    /**
     * Null means not yet known; once it is set from the application's flags, it is reused for the
     * life of the process.
     */
    private static Boolean debuggable;

    /**
     * Off drops every line; lines below the level (a {@link Log} priority) are dropped too.
     */
    public static volatile boolean enabled = true;
    /**
     * The default, VERBOSE, is the lowest priority print receives, so level drops nothing until it
     * is raised. With Log.WARN, for example, v, d and i lines are dropped while w and e lines
     * still print.
     */
    public static volatile int level = Log.VERBOSE;

    public static boolean isDebuggable() {
        if (debuggable == null) {
            android.app.Application app = AppContext.getApplication();
            // With no application yet, the answer is false but nothing is cached, so a call made
            // later, after startup, can still read the real flag.
            if (app == null) {
                return false;
            }
            // A single bit test on the application's flags: any set FLAG_DEBUGGABLE bit makes the
            // cached value true.
            debuggable = (app.getApplicationInfo().flags
                    & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    /**
     * isDebug, isDebugEnabled, isLoggable and isVerbose all return the debuggable flag alone. None
     * of them looks at enabled or level, so they can report true while print drops every line.
     */
    public static boolean isDebug() {
        return isDebuggable();
    }

    public static boolean isDebugEnabled() {
        return isDebuggable();
    }

    public static boolean isLoggable() {
        return isDebuggable();
    }

    public static boolean isVerbose() {
        return isDebuggable();
    }

    /**
     * Verbose group: v, verbose, verboseFormat and trace all print at Log.VERBOSE and differ only
     * in name.
     */
    public static void v(String tag, String message, Object... args) {
        print(Log.VERBOSE, tag, null, message, args);
    }

    /**
     * Logs only the throwable's stack trace under an empty message, so the written text is a
     * newline followed by the trace.
     */
    public static void v(String tag, Throwable throwable) {
        print(Log.VERBOSE, tag, throwable, "", new Object[0]);
    }

    /**
     * When throwable is non-null, print does not search args for another one, and a Throwable
     * inside args is then just a format argument.
     */
    public static void v(String tag, Throwable throwable, String message, Object... args) {
        print(Log.VERBOSE, tag, throwable, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        print(Log.VERBOSE, tag, null, message, args);
    }

    public static void verbose(String tag, Throwable throwable) {
        print(Log.VERBOSE, tag, throwable, "", new Object[0]);
    }

    public static void verbose(String tag, Throwable throwable, String message, Object... args) {
        print(Log.VERBOSE, tag, throwable, message, args);
    }

    public static void verboseFormat(String tag, String message, Object... args) {
        print(Log.VERBOSE, tag, null, message, args);
    }

    public static void verboseFormat(String tag, Throwable throwable) {
        print(Log.VERBOSE, tag, throwable, "", new Object[0]);
    }

    public static void verboseFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.VERBOSE, tag, throwable, message, args);
    }

    public static void trace(String tag, String message, Object... args) {
        print(Log.VERBOSE, tag, null, message, args);
    }

    public static void trace(String tag, Throwable throwable) {
        print(Log.VERBOSE, tag, throwable, "", new Object[0]);
    }

    public static void trace(String tag, Throwable throwable, String message, Object... args) {
        print(Log.VERBOSE, tag, throwable, message, args);
    }

    /**
     * Debug group: d, debug, debugFormat and debugf all print at Log.DEBUG.
     */
    public static void d(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void d(String tag, Throwable throwable) {
        print(Log.DEBUG, tag, throwable, "", new Object[0]);
    }

    public static void d(String tag, Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, tag, throwable, message, args);
    }

    public static void debug(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void debug(String tag, Throwable throwable) {
        print(Log.DEBUG, tag, throwable, "", new Object[0]);
    }

    public static void debug(String tag, Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, tag, throwable, message, args);
    }

    public static void debugFormat(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void debugFormat(String tag, Throwable throwable) {
        print(Log.DEBUG, tag, throwable, "", new Object[0]);
    }

    public static void debugFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, tag, throwable, message, args);
    }

    public static void debugf(String tag, String message, Object... args) {
        print(Log.DEBUG, tag, null, message, args);
    }

    public static void debugf(String tag, Throwable throwable) {
        print(Log.DEBUG, tag, throwable, "", new Object[0]);
    }

    public static void debugf(String tag, Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, tag, throwable, message, args);
    }

    /**
     * Info group: i, info, infoFormat, infof, log, logf, logFormat, logInfo and notice all print
     * at Log.INFO.
     */
    public static void i(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void i(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void i(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void info(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void info(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void infoFormat(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void infoFormat(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void infoFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void infof(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void infof(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void infof(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    /**
     * The name log writes at INFO, not at a priority of its own; TagLogger in LogUtil reaches this
     * overload.
     */
    public static void log(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void log(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void log(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void logf(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void logf(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void logf(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void logFormat(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void logFormat(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void logFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void logInfo(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void logInfo(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void logInfo(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    public static void notice(String tag, String message, Object... args) {
        print(Log.INFO, tag, null, message, args);
    }

    public static void notice(String tag, Throwable throwable) {
        print(Log.INFO, tag, throwable, "", new Object[0]);
    }

    public static void notice(String tag, Throwable throwable, String message, Object... args) {
        print(Log.INFO, tag, throwable, message, args);
    }

    /**
     * Warn group: w, warn, warnFormat and warnException all print at Log.WARN. warnException
     * handles its throwable no differently from the others.
     */
    public static void w(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void w(String tag, Throwable throwable) {
        print(Log.WARN, tag, throwable, "", new Object[0]);
    }

    public static void w(String tag, Throwable throwable, String message, Object... args) {
        print(Log.WARN, tag, throwable, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void warn(String tag, Throwable throwable) {
        print(Log.WARN, tag, throwable, "", new Object[0]);
    }

    public static void warn(String tag, Throwable throwable, String message, Object... args) {
        print(Log.WARN, tag, throwable, message, args);
    }

    public static void warnFormat(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void warnFormat(String tag, Throwable throwable) {
        print(Log.WARN, tag, throwable, "", new Object[0]);
    }

    public static void warnFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.WARN, tag, throwable, message, args);
    }

    public static void warnException(String tag, String message, Object... args) {
        print(Log.WARN, tag, null, message, args);
    }

    public static void warnException(String tag, Throwable throwable) {
        print(Log.WARN, tag, throwable, "", new Object[0]);
    }

    public static void warnException(String tag, Throwable throwable, String message, Object... args) {
        print(Log.WARN, tag, throwable, message, args);
    }

    /**
     * Error group: e, error, errorFormat, errorWithCause, errorWithThrowable, exception,
     * exceptionFormat, exceptionWithMessage, logError, logException, logFailure, logThrowable and
     * report all print at Log.ERROR.
     */
    public static void e(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    /**
     * Like every Throwable-only form, this passes an empty args array, so print's extraction step
     * has nothing to count or move.
     */
    public static void e(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void error(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void error(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void errorFormat(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void errorFormat(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void errorFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void errorWithCause(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void errorWithCause(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void errorWithCause(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    /**
     * This form has no throwable parameter despite its name. A Throwable reaches the stack trace
     * only through print's first-or-last argument rule.
     */
    public static void errorWithThrowable(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void errorWithThrowable(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void exception(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void exception(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void exception(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void exceptionFormat(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void exceptionFormat(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void exceptionFormat(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void exceptionWithMessage(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void exceptionWithMessage(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void exceptionWithMessage(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void logError(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void logError(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void logError(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void logException(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void logException(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void logException(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void logFailure(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void logFailure(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void logFailure(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    public static void logThrowable(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void logThrowable(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    /**
     * Like the other error aliases, report only writes to logcat at Log.ERROR.
     */
    public static void report(String tag, String message, Object... args) {
        print(Log.ERROR, tag, null, message, args);
    }

    public static void report(String tag, Throwable throwable) {
        print(Log.ERROR, tag, throwable, "", new Object[0]);
    }

    public static void report(String tag, Throwable throwable, String message, Object... args) {
        print(Log.ERROR, tag, throwable, message, args);
    }

    /**
     * The package-private entry that Logger also calls directly; args may be null, which skips
     * extraction and formatting.
     */
    static void print(int priority, String tag, Throwable throwable, String message, Object[] args) {
        // enabled is checked first, so when it is false nothing is counted or formatted. A
        // priority equal to level still prints.
        if (!enabled || priority < level) {
            return;
        }
        // Extraction runs only when no throwable was passed and there are more args than
        // specifiers. Example: "read %d of %d" with args {3, 10, ex} counts 2 specifiers; 3 > 2
        // and the last arg is a Throwable, so ex becomes the throwable and args becomes {3, 10}.
        if (throwable == null && args != null && args.length > countSpecifiers(message)) {
            // A Throwable that no specifier takes is the exception of this line.
            if (args[args.length - 1] instanceof Throwable) {
                throwable = (Throwable) args[args.length - 1];
                // Arrays.copyOf builds a new, shorter array, so the caller's varargs array is left
                // as it was passed.
                args = Arrays.copyOf(args, args.length - 1);
            } else if (args[0] instanceof Throwable) {
                throwable = (Throwable) args[0];
                args = Arrays.copyOfRange(args, 1, args.length);
            }
        }
        // Formatting runs after extraction, so the removed Throwable no longer shifts which
        // argument fills which specifier.
        String text = format(message, args);
        if (throwable != null) {
            // The trace goes on the lines after the formatted message, separated by a newline.
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        // A null tag falls back to the literal tag Logger2.
        Log.println(priority, tag == null ? "Logger2" : tag, text);
    }

    static String format(String message, Object[] args) {
        // A null message prints as the word null, and formatting then proceeds on that text.
        if (message == null) {
            message = "null";
        }
        // Without arguments the message is returned untouched, so a bare % as in "100% done" never
        // reaches String.format and cannot throw.
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            // Locale.US keeps numbers in one form on every device: %.1f of 2.5 prints 2.5, not 2,5
            // as under a German default.
            return String.format(Locale.US, message, args);
        } catch (IllegalFormatException e) {
            // A mismatch between specifiers and arguments still gets logged. "id %d" with "abc"
            // throws IllegalFormatConversionException, a subclass of IllegalFormatException, and
            // yields "id %d [abc]"; too few arguments fail the same way.
            return message + " " + Arrays.toString(args);
        }
    }

    /**
     * The count is used only to decide whether a leading or trailing Throwable is spare; it is not
     * a full parse of the format syntax.
     */
    static int countSpecifiers(String message) {
        if (message == null) {
            return 0;
        }
        int count = 0;
        // The loop stops one short of the end because a specifier needs a character after %. A
        // lone trailing % counts nothing, so "100%" yields 0.
        for (int i = 0; i < message.length() - 1; i++) {
            if (message.charAt(i) == '%') {
                char next = message.charAt(i + 1);
                // %% prints a percent sign and %n a line break, and neither takes an argument. i++
                // skips the second character, so "50%% of %d" counts 1, not 2. Every other %
                // counts as one argument, whatever follows it.
                if (next == '%' || next == 'n') {
                    i++;
                } else {
                    count++;
                }
            }
        }
        return count;
    }
}
