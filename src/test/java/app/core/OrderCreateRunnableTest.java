package app.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer to a taxi order the watch asked for, handled on the phone's main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCreateRunnableTest {

    @Test
    public void anAnswerThatIsNotJsonIsLoggedAndDoesNotCrashTheApp() {
        // A gateway's error page instead of the taxi service's JSON.
        byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
        OrderCreateRunnable answer = new OrderCreateRunnable(new OrderCreateListener(null, null, null, null), page);

        // The parse error must not escape run(): on the main thread it would crash the app.
        answer.run();
    }
}
