/*
 * A single shared uncaught-exception handler that prints the throwable's stack trace and does
 * nothing else.
 */
package app.util;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {

  public static final CrashLogger INSTANCE = new CrashLogger();

  @Override
  public final void uncaughtException(Thread t, Throwable e) {
      e.printStackTrace();
  }
}
