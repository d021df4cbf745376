/*
 * Starts a batch ping over a list of connection options and routes the outcome to the caller's
 * action. It records the current proxy mode under up_mode and turns each option with a non-empty
 * IP into a PingEntity. It stores the entity count under the grill threshold. The list then goes
 * to the shared BatchRunner together with a ServerSorter, which holds this scheduler, a cancel
 * action and a SecondStageRunner.
 */
package app.ping;

import com.ixdevo.vpn.connect.api.entity.ConnectInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import app.account.sync.PingConfig;
import app.net.ping.BatchRunner;
import app.profile.AppContextHolder;
import app.profile.Profile;
import app.config2.MainConfig;
import app.config.ProfileConfig;

import unnamed.NoArgAction;

public final class PingScheduler extends PingBase {

  public static final PingScheduler instance = new PingScheduler();

  public final boolean isEnabled() {
    return AppContextHolder.enabled.get();
  }

  public final void pingAll(@NotNull List<ConnectInfo.OptionInfo> ips,
      @NotNull Function2<? super Pair<ConnectInfo.OptionInfo, Profile>, ? super Integer, Unit> action) {
    final ProfileConfig profileConfig = ProfileConfig.getInstance();
    final String proxyMode = profileConfig.getProxyMode();
    profileConfig.putString("up_mode", proxyMode);
    // Taken before the batch starts and handed to SecondStageRunner with action.
    long start = System.currentTimeMillis();

    final NoArgAction cancelAction = new NoArgAction(24, action);
    final SecondStageRunner resultAction = new SecondStageRunner(start, (Function2) action);

    ArrayList entities = new ArrayList();
    Iterator<ConnectInfo.OptionInfo> it = ips.iterator();

    while (it.hasNext()) {
      ConnectInfo.OptionInfo option = it.next();
      // An option with an empty IP string is skipped, so it is neither pinged nor counted in
      // grill.
      boolean isEmpty = option.getIp().length() == 0;
      if (isEmpty) {
        continue;
      }

      // Mask 12 sets accessible to false and delay to 99999, so every entity starts as unmeasured
      // and the false and 0 passed here are discarded.
      PingEntity entity = new PingEntity(option, option.getIp(), false, 0, 12);
      entities.add(entity);
    }

    PingConfig.getThresholds().put("grill", entities.size());
    // Mask 8 leaves the fourth argument at its default value
    BatchRunner.runBatch(BatchRunner.instance, entities, 1, MainConfig.getInstance().getInt("icp_to", 1), null,
        new ServerSorter(this, cancelAction, resultAction), 8);
  }
}
