/*
 * Holds feedback settings in the "feedback_config" preference store through PrefsEditor. One
 * instance is created by a thread-safe lazy on the first getInstance call, and defaultInstance
 * stays null.
 */
package app.config2;

import app.common.lib.prefs.PrefsEditor;
import app.util.CoroutineUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class FeedbackConfig extends PrefsEditor {
   // Companion slot, never assigned
   public static final FeedbackConfig defaultInstance = null;
   @NotNull
   public static final Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FeedbackConfig::new);

   public FeedbackConfig() {
      super("feedback_config");
   }

   @NotNull
   public static final FeedbackConfig getInstance() {
      return (FeedbackConfig) lazyInstance.getValue();
   }
}
