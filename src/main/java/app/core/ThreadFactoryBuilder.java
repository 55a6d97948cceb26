package app.core;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

  // Non-null if this builder was configured by calling setNameFormat
  public String nameFormat = null;
  public Boolean daemon = null;
  public Integer priority = null;
  public Thread.UncaughtExceptionHandler uncaughtHandler = null;
  public ThreadFactory threadFactory = null;

  /**
   * Sets the naming format to use when naming threads ({@link Thread#setName}) which are created
   * with this ThreadFactory.
   *
   * @param nameFormat a {@link String#format(String, Object...)}-compatible format String, to which
   *     a unique integer (0, 1, etc.) will be supplied as the single parameter. This integer will
   *     be unique to the built instance of the ThreadFactory and will be assigned sequentially.
   *     For example, {@code "rpc-pool-%d"} will generate thread names like {@code "rpc-pool-0"},
   *     {@code "rpc-pool-1"}, {@code "rpc-pool-2"}, etc.
   * @return this for the builder pattern
   */
  public ThreadFactoryBuilder setNameFormat(String nameFormat) {
    format(nameFormat, 0); // fail fast if the format is bad or null
    this.nameFormat = nameFormat;
    return this;
  }

  /**
   * Returns a new thread factory using the options supplied during the construction of this
   * builder.
   */
  public ThreadFactory build() {
    return buildThreadFactory(this);
  }

  public static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
    // The builder fields are copied into finals, so the factory keeps the settings it was built
    // with.
    final String nameFormat = builder.nameFormat;
    final Boolean daemon = builder.daemon;
    final Integer priority = builder.priority;
    final Thread.UncaughtExceptionHandler uncaughtHandler = builder.uncaughtHandler;
    final ThreadFactory threadFactory = builder.threadFactory;
    final ThreadFactory delegate =
        (threadFactory != null) ? threadFactory : Executors.defaultThreadFactory();

    // Each built factory gets its own counter starting at 0, so two factories from one builder
    // both name their first thread with 0.
    final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
    return new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        Thread thread = delegate.newThread(runnable);
        if (nameFormat != null) {
          // getAndIncrement is atomic, so concurrent newThread calls never reuse a number.
          thread.setName(formatArgs(nameFormat, new Object[]{count.getAndIncrement()}));
        }
        if (daemon != null) {
          thread.setDaemon(daemon);
        }
        if (priority != null) {
          thread.setPriority(priority);
        }
        if (uncaughtHandler != null) {
          thread.setUncaughtExceptionHandler(uncaughtHandler);
        }
        return thread;
      }
    };
  }

  public static String format(String format, Object... args) {
    // Locale.ROOT keeps numbers in thread names independent of the device locale.
    return String.format(Locale.ROOT, format, args);
  }

  public static String formatArgs(String template, Object[] args) {
    return format(template, args);
  }
}
