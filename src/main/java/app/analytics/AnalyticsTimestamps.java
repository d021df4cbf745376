/*
 * Static start, end and elapsed time values, shared process-wide, with no logic.
 */
package app.analytics;

public abstract class AnalyticsTimestamps {

    public static long startTime ;

    public static long endTime;

    public static long elapsed;

}
