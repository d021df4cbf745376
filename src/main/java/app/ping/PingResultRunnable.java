/*
 * Delivers one connection test result to the step1 callback of $parent and writes each outcome to
 * the test log file. A successful run forwards the pair and the code unchanged. Otherwise the
 * stored conn_bias setting, which defaults to 100, is compared with the value from M0(0, 100).
 * When that value is higher, the callback gets null with code 10040, and -1 is stored under conn_r
 * and under the davis threshold.
 */
package app.ping;

import kotlin.Pair;

import app.account.sync.PingConfig;
import app.config.ProfileConfig;
import app.net.util.NetUtils;
import app.service.ConfigStore;

public final class PingResultRunnable implements Runnable {
  public final Step2Callback $parent;
  public final boolean success;
  public final Pair result;
  public final int code;

  public PingResultRunnable(Step2Callback parent, boolean success, Pair result, int code) {
    this.$parent = parent;
    this.success = success;
    this.result = result;
    this.code = code;
  }

  @Override
  public final void run() {
    if (success) {
      NetUtils.appendLogLine("isPro 回调连接测速结果", ConfigStore.testLogFile);
      this.$parent.step1.callback.invoke(result, Integer.valueOf(code));
    } else {
      final int bias = ProfileConfig.getInstance().getInt("conn_bias", 100);
      // Random roll against the configured bias decides a forced failure
      if (t0.d.b.c.a.M0(0, 100) > bias) {
        ProfileConfig.getInstance().putInt("conn_r", -1);
        PingConfig.getThresholds().put("davis", -1);
        NetUtils.appendLogLine("配置失败率为 " + bias + " 判定失败", ConfigStore.testLogFile);
        this.$parent.step1.callback.invoke(null, Integer.valueOf(10040));
      } else {
        NetUtils.appendLogLine("回调连接测速结果", ConfigStore.testLogFile);
       this.$parent.step1.callback.invoke(result, Integer.valueOf(code));
      }
    }
  }
}
