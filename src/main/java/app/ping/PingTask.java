/*
 * Holds a list of connection options and a callback that takes this task, a result pair and an
 * integer code. It also holds the proxy mode, a started flag that begins false, and a session
 * field that the constructor leaves null. The mode is read once at construction, so later mode
 * changes do not reach an existing task.
 */
package app.ping;

import com.ixdevo.vpn.connect.api.entity.ConnectInfo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

import app.config.ProfileConfig;
import app.profile.Profile;
import app.service.ConfigStore;

public final class PingTask {
  public final List<ConnectInfo.OptionInfo> options;
  public final Function3<PingTask, Pair<ConnectInfo.OptionInfo, Profile>, Integer, Unit> resultCallback;
  public String mode;
  public AtomicBoolean started;
  public ConfigStore session;

  public PingTask(@NotNull List<ConnectInfo.OptionInfo> options,
      @NotNull Function3<? super PingTask, ? super Pair<ConnectInfo.OptionInfo, Profile>, ? super Integer, Unit> resultCallback) {
    this.options = options;
    // The double cast narrows the wildcard parameter types to the field's exact types, and it is
    // unchecked.
    this.resultCallback = (Function3<PingTask, Pair<ConnectInfo.OptionInfo, Profile>, Integer, Unit>) (Function3) resultCallback;
    this.mode = ProfileConfig.getInstance().getProxyMode();
    this.started = new AtomicBoolean(false);
    // In auto mode the stored auto choice replaces the mode
    if (Objects.equals(this.mode, "mode_auto")) {
      ProfileConfig profileConfig = ProfileConfig.getInstance();
      String autoMode = profileConfig.getPreferences().getString("auto_p", "");
      if (autoMode == null) {
        throw new NullPointerException();
      }

      this.mode = autoMode;
    }
  }
}
