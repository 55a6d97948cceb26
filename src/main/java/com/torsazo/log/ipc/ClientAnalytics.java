/*
 * Forwards analytics events from an app to a separate log service over Binder. track wraps each
 * event in an AppTrack message and posts it to a LogHandler, which runs on its own background
 * HandlerThread created on first use. The handler checks that the service exists, blocks until the
 * ServiceClient is connected, converts the properties to JSON and calls ILogService.track. The
 * ServiceClient comes from a replaceable ServiceClientFactory, which is read once when the handler
 * is built.
 */
package com.torsazo.log.ipc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.torsazo.android.common.ipc.ServiceClient;
import com.torsazo.log.Analytics;
import com.torsazo.log.Cartographer;
import com.torsazo.log.Properties;

import java.io.IOException;

import app.core.Logger2;
import app.core.Preconditions;

/**
 * An Analytics client for Android app.
 */
public class ClientAnalytics implements Analytics {
  /**
   * Lazy singleton with a double check on the volatile sInstance. It keeps the application context
   * rather than the caller's context, and later calls ignore their argument.
   */
  public static ClientAnalytics with(Context context) {
    Preconditions.checkNotNull(context, "Context must not be null.");
    if (sInstance == null) {
      synchronized (ClientAnalytics.class) {
        if (sInstance == null) {
          sInstance = new ClientAnalytics(context.getApplicationContext());
        }
      }
    }
    return sInstance;
  }

  /**
   * Determine if the log service is exist.
   */
  public boolean isServiceExist() {
    // Builds a new client from the factory on every call rather than reusing the handler's client.
    return serviceClientFactory.create(context).isServiceExist();
  }

  /**
   * Only affects a handler not yet built. Once track has created logHandler, its client is fixed.
   */
  public void setServiceClientFactory(ServiceClientFactory serviceClientFactory) {
    Preconditions.checkNotNull(serviceClientFactory);
    this.serviceClientFactory = serviceClientFactory;
  }

  public static class LogHandler extends Handler {
    private final ServiceClient<ILogService> serviceClient;

    private LogHandler(ServiceClient<ILogService> serviceClient) {
      super(createThreadLooper());
      this.serviceClient = serviceClient;
    }

    private static Looper createThreadLooper() {
      HandlerThread thread = new HandlerThread("LogServiceBind", Process.THREAD_PRIORITY_BACKGROUND);
      thread.start();
      return thread.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages run one at a time on the handler thread, so a blocking wait here delays every
      // later event.
      if (msg.what != MSG_TRACK_LOG) return;

      AppTrack track = (AppTrack) msg.obj;
      if (!serviceClient.isServiceExist()) {
        Logger2.warn(TAG, "Log service not exist, skip message %s", track.event);
        return;
      }
      // For any state other than connected, this thread blocks until waitForConnected returns.
      if (serviceClient.getConnectState() != ServiceClient.STATE_CONNECTED) {
        serviceClient.waitForConnected();
      }
      ILogService service = serviceClient.getService();
      if (service == null) {
        // May be disconnected, retry message
        Logger2.notice(TAG, "Log service still null after connect, may be disconnected?");
        // A copy of the message, with the same target and AppTrack, goes to the back of this
        // handler's queue. There is no retry limit, so this repeats while the service exists but
        // getService returns null.
        Message.obtain(msg).sendToTarget();
        return;
      }
      sendToService(service, track);
    }

    private void sendToService(ILogService service, AppTrack track) {
      final Cartographer cartographer = Cartographer.INSTANCE;
      String name = track.event;
      Properties properties = track.properties;
      String value;
      try {
        // Null properties are sent as an empty string. Every exception is logged and the event
        // dropped, so one bad event does not stop the handler thread.
        value = properties == null ? "" : cartographer.toJson(properties);
        service.track(name, value);
      } catch (IOException e) {
        Logger2.logException(TAG, "Properties format error. %s: %s", e, name, properties);
      } catch (RemoteException e) {
        Logger2.error(TAG, "Remote exception when track %s", e, name);
      } catch (Exception e) {
        Logger2.logException(TAG, "Old log sdk", e);
      }
    }
  }

  private static final int MSG_TRACK_LOG = 1;
  private static final String TAG = "LogSDK";

  @SuppressLint("StaticFieldLeak")
  private static volatile ClientAnalytics sInstance;

  private final Context context;
  private volatile Handler logHandler;
  private ServiceClientFactory serviceClientFactory = new DefaultServiceClientFactory();

  private ClientAnalytics(Context context) {
    this.context = context;
  }

  @Override
  public void track(String name, Properties properties) {
    // Builds the handler once under the instance lock. The volatile field makes the built handler
    // visible to other calling threads.
    if (logHandler == null) {
      synchronized (this) {
        if (logHandler == null) {
          logHandler = new LogHandler(serviceClientFactory.create(context));
        }
      }
    }
    AppTrack track = new AppTrack(name, properties);
    Message.obtain(logHandler, MSG_TRACK_LOG, track).sendToTarget();
  }

  public interface ServiceClientFactory {
    ServiceClient<ILogService> create(Context context);
  }

  public static class DefaultServiceClientFactory implements ServiceClientFactory {
    /**
     * Private constructor, so only ClientAnalytics creates the default factory.
     */
    private DefaultServiceClientFactory() {
    }

    @Override
    public ServiceClient<ILogService> create(Context context) {
      return new LogServiceClient(context);
    }
  }

  public static final class AppTrack {
    public String event;
    public Properties properties;

    private AppTrack(String event, Properties properties) {
      this.event = event;
      this.properties = properties;
    }
  }

  public static class LogServiceClient extends ServiceClient<ILogService> {
    private LogServiceClient(Context context) {
      // The service is bound through the Intent action below, not a component name.
      super(context, "logsdk");
    }

    @Override public Intent getServiceIntent() {
      return new Intent("com.torsazo.android.log.BIND");
    }

    @Override
    public ILogService asInterface(IBinder binder) {
      return ILogService.Stub.asInterface(binder);
    }
  }
}
