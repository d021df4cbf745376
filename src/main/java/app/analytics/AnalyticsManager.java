/*
 * Routes app events and user properties to Firebase Analytics and Facebook through one shared,
 * lazily created instance. The constructor builds one FacebookTracker, which stores the Facebook
 * logger in BaseTracker.appEventsLogger, and one FirebaseTracker. The logEvent methods read the
 * static BaseTracker loggers and skip any that is null. setProperty and setConnected store values
 * on the Firebase tracker and then call refresh, which sends every user property again, so a
 * changed value reaches Firebase only through that refresh.
 */
package app.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.heartbeat.BaseTracker;
import app.profile.AppContextHolder;
import app.profile.Profile;

/**
 * @desc 发送统计
 */
public final class AnalyticsManager {

   /**
    * Read by the FacebookTracker constructor: while this is false, each new FacebookTracker
    * replaces the shared Facebook logger.
    */
   public static boolean initialized;
   @NotNull
   public FacebookTracker facebookTracker;
   @NotNull
   public FirebaseTracker firebaseTracker;

   public AnalyticsManager() {
      // Flag 1 forces each tracker's boolean to false, so the first argument has no effect here.
      this.facebookTracker = new FacebookTracker(false, 1);
      this.firebaseTracker = new FirebaseTracker(false, 1);
   }

   public final void setProperty(@NotNull  Pair<String,String> property) {
      Intrinsics.checkParameterIsNotNull(property, "property");
      // The pair is read as (country code, IP), and both parts overwrite the ad-request fields,
      // which start as "none".
      String countryCode = property.getFirst();
      String ip = property.getSecond();
      FirebaseTracker firebaseTracker = this.firebaseTracker;
      firebaseTracker.adRequestCountry = countryCode;
      firebaseTracker.adRequestIp = ip;
      this.refresh();
   }

   public final void setConnected(boolean connected) {
      String connectedCountry;
      // When connected, the country code and host of the current profile become the connected
      // values, and a missing profile throws NullPointerException; when disconnected, both go back
      // to "none", the value the tracker starts with.
      if (connected) {
         FirebaseTracker firebaseTracker = this.firebaseTracker;
         AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
         Profile profile = appContextHolder.getProfile();
         if (profile == null) {
            Intrinsics.throwNpe();
         }
         connectedCountry = profile.countryCode;
         firebaseTracker.connectedCountry = connectedCountry;
         firebaseTracker.connectedIp = appContextHolder.getProfile().host;
      } else {
         FirebaseTracker firebaseTracker = this.firebaseTracker;
         connectedCountry = "none";
         firebaseTracker.connectedCountry = connectedCountry;
         firebaseTracker.connectedIp = connectedCountry;
      }
      this.refresh();
   }

   /**
    * Passes the static Firebase instance; setUserProperties returns at once if it is null, so such
    * a refresh sends nothing.
    */
   public final void refresh() {
      this.firebaseTracker.setUserProperties(BaseTracker.firebaseAnalytics);
   }

   public final void logEvent(@NotNull String action) {
      Intrinsics.checkParameterIsNotNull(action, "action");
      FirebaseAnalytics firebaseAnalytics = BaseTracker.firebaseAnalytics;
      if (firebaseAnalytics != null) {
         // Firebase gets the name through truncate with limit 40 while Facebook gets it unchanged,
         // so long action names can be recorded differently by the two.
         firebaseAnalytics.logEvent(this.firebaseTracker.truncate(action, 40), null);
      }
      AppEventsLogger appEventsLogger = BaseTracker.appEventsLogger;
      if (appEventsLogger != null) {
         appEventsLogger.logEvent(action, null);
      }
   }

   public final void logEventWithBundle(@NotNull String action, @NotNull Bundle bundle) {
      Intrinsics.checkParameterIsNotNull(action, "action");
      Intrinsics.checkParameterIsNotNull(bundle, "bundle");
      FirebaseAnalytics firebaseAnalytics = BaseTracker.firebaseAnalytics;
      if (firebaseAnalytics != null) {
         firebaseAnalytics.logEvent(this.firebaseTracker.truncate(action, 40), bundle);
      }
      AppEventsLogger appEventsLogger = BaseTracker.appEventsLogger;
      if (appEventsLogger != null) {
         appEventsLogger.logEvent(action, bundle);
      }
   }

   public final void logEventWithParam(@NotNull String action, @NotNull String key, @NotNull String value) {
      Intrinsics.checkParameterIsNotNull(action, "action");
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(value, "value");
      // Firebase logging goes through the tracker's own stored instance; Facebook gets a separate
      // one-entry Bundle with the same key and value.
      this.firebaseTracker.logEvent(action, key, value);
      Bundle bundle = new Bundle();
      bundle.putString(key, value);
      AppEventsLogger appEventsLogger = BaseTracker.appEventsLogger;
      if (appEventsLogger != null) {
         appEventsLogger.logEvent(action, bundle);
      }
   }

   /**
    * Sends the same Firebase event as logEventWithParam, without the Facebook copy.
    */
   public final void logFirebaseParam(@NotNull String action, @NotNull String key, @NotNull String value) {
      Intrinsics.checkParameterIsNotNull(action, "action");
      Intrinsics.checkParameterIsNotNull(key, "key");
      Intrinsics.checkParameterIsNotNull(value, "value");
      this.firebaseTracker.logEvent(action, key, value);
   }

   /**
    * SYNCHRONIZED mode builds the manager once even if several threads call getInstance together,
    * and construction, with its SDK setup, happens on the first call.
    */
   @NotNull
   public static final Lazy<AnalyticsManager> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AnalyticsManager::new);

   @NotNull
   public static final AnalyticsManager getInstance() {
      return instanceLazy.getValue();
   }

}
