/*
 * Runs one suspending connect attempt: it resets the trace, loads profiles, initializes the
 * current and pending profiles, installs an IO error callback, asks the control to reconnect and
 * then marks the state Connected. Any failure is reported through reportStatus with a message,
 * except cancellation, which is silent. The state machine's job reference is cleared whatever the
 * outcome.
 */
package app.service

import app.net.util.NetUtils
import com.proxy.core.bg.BaseService
import com.proxy.core.bg.VpnService
import java.net.BindException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class ConnectTask(
     private val server: ServiceControl,
     private val proxy: ProfileHolder,
     private val status: ServiceStateMachine) {

    /**
     * 服务连接任务协程
     *
     * 加载配置、设置 IO 错误回调、通知 Control 层重新连接、更新服务状态为已连接,
     * 连接失败 ([UnknownHostException] / [BindException] / [VpnService.NullConnectionException] 等) 时上报错误,
     * 最后清除状态机中的任务引用
     */
    suspend fun run() {
        try {
            Trace.reset()
            server.loadProfiles()
            proxy.init()
            status.pendingProfile?.init()

            status.config = ServiceConfig { error ->
                NetUtils.logThrowable(error)
                server.reportStatus(success = false, message = NetUtils.readableMessage(error))
            }
            server.reconnect()
            status.updateState(BaseService.State.Connected)
        } catch (e: CancellationException) {
            // 不上报
        } catch (e: UnknownHostException) {
            server.reportStatus(success = false, message = "Invalid server name")
        } catch (e: Throwable) {
            // BindException and NullConnectionException are reported without a printed stack
            // trace; other errors print one first.
            if (e !is BindException) {
                if (e !is VpnService.NullConnectionException) {
                    e.printStackTrace()
                }
            }
            server.reportStatus(success = false, message = "Failed to connect the remote server: " + NetUtils.readableMessage(e))
        } finally {
            status.job = null
        }
    }
}
