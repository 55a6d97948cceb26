/*
 * Exercises TorsazoApiClient against a fake Api whose builder always returns one TestConnection,
 * so each test can steer and inspect the connection the client uses. A test builds a client, calls
 * connect, then idles the main looper so that any work the client posted has run. It then submits
 * a Pending call, which records its name on the connection it executes on and completes with
 * ST_SUCCESS. The tests cover the connected path, the unreachable path where calls fail without
 * running, and a builder given no Api.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torsazo.android.common.api.Api;
import com.torsazo.android.common.api.CommonStatusCodes;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.internal.BaseRequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientImplTest {

    /** A connection that comes up only when told to. */
    static final class TestConnection implements Api.Connection {
        /**
         * connect() reads this flag: when it is false, the connection stays down, and the client
         * sees that through isConnected().
         */
        boolean reachable = true;
        boolean connected;
        /**
         * Names of the Pending calls that executed on this connection, so a test can tell a call
         * that ran from one that was refused.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void connect() {
            // Sets the state at once with no deferred work, so the connection is up only when
            // reachable is true.
            connected = reachable;
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }
    }

    /**
     * JUnit creates a new test object for each test, so every test gets a fresh connection. The
     * Api's builder below shares this same connection.
     */
    private final TestConnection connection = new TestConnection();
    /**
     * The same key goes to the Api and to every Pending call made by call().
     */
    private final Api.Key<TestConnection> key = new Api.Key<>("Test.API");
    /**
     * Ignores the context, looper and listeners and hands back the test's own connection, so the
     * client and the test work on one object.
     */
    private final Api<TestConnection> api = new Api<>(new Api.Builder<TestConnection>() {
        @Override
        public TestConnection build(Context context, Looper looper, TorsazoApiClient.ConnectionCallbacks callbacks,
                TorsazoApiClient.OnConnectionFailedListener listener) {
            return connection;
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }, key);

    /**
     * When executed, the call appends name to the connection's calls and sets a success status.
     * createResult returns whatever status it is given unchanged, so a status the client produces
     * without executing reaches await() as is.
     */
    private BaseRequestBuilder.Pending<Status, TestConnection> call(final String name) {
        return new BaseRequestBuilder.Pending<Status, TestConnection>(key) {
            @Override
            protected void execute(TestConnection c) {
                c.calls.add(name);
                setResult(Status.ST_SUCCESS);
            }

            @Override
            protected Status createResult(Status status) {
                return status;
            }
        };
    }

    @Test
    public void connectingTellsTheCallbacksAndCallsRunOnTheApisConnection() {
        final List<String> events = new ArrayList<>();
        TorsazoApiClient client = new TorsazoApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(api)
                .addConnectionCallbacks(new TorsazoApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        events.add("connected");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        events.add("suspended");
                    }
                }).build();

        // The main looper is idled so that anything the client posted to the main thread has run
        // before the checks.
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        // There is exactly one event: onConnected fired once and onConnectionSuspended did not
        // fire.
        assertEquals(1, events.size());

        final List<Status> results = new ArrayList<>();
        // The callback is registered on what setResult returns. The looper is idled again before
        // results is read.
        client.setResult(call("ping")).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                results.add(status);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The call ran exactly once on the fake connection, and its success status reached the
        // callback.
        assertEquals(1, connection.calls.size());
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
    }

    @Test
    public void aCallOnAClientThatIsNotConnectedFailsWithoutRunning() {
        // This is set before build and connect, so this test's connection never comes up.
        connection.reachable = false;
        final List<com.torsazo.android.common.ConnectionResult> failures = new ArrayList<>();
        TorsazoApiClient client = new TorsazoApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(api)
                .addOnConnectionFailedListener(new TorsazoApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(com.torsazo.android.common.ConnectionResult result) {
                        failures.add(result);
                    }
                }).build();
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(client.isConnected());
        // The failed connect is reported to the listener exactly once.
        assertEquals(1, failures.size());
        // await() yields the status the client produced. Since execute never ran, calls stays
        // empty.
        Status status = client.setResult(call("ping")).await();
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, status.getStatusCode());
        assertTrue(connection.calls.isEmpty());
    }

    /**
     * Building a client with no Api added must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aClientNeedsAnApi() {
        new TorsazoApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    }
}
