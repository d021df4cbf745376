/*
 * Cleans up after the service stops: attaches the given coroutine scope to the control,
 * unregisters the receivers held by the state machine and its profile record, removes the
 * foreground notification and clears all profile references.
 */
package app.service

import android.app.Service
import kotlinx.coroutines.CoroutineScope

class StopTask(private val holder: ServiceController) {

    /**
     * 服务停止后的清理任务
     *
     * 将当前协程作用域交给 control, 注销已注册的广播接收器,
     * 移除前台通知, 并清空状态机中保存的引用
     */
    fun run(scope: CoroutineScope) {
        holder.control.attachScope(scope)
        val stateMachine = holder.control.getStateManager()
        // The stopping flag guards the receiver unregister and is then reset, so a later run skips
        // it.
        if (stateMachine.stopping) {
            val service = (holder.control as Service)
            val receiver =  stateMachine.receiver
            service.unregisterReceiver(receiver)
            stateMachine.stopping = false
        }
        val record = stateMachine.profileRecord
        if (record != null) {
            (record.control as Service).unregisterReceiver(record.receiver)

            (record.control as Service).stopForeground(true)
            val value = record.notificationManager.value
              value.cancel(10010)
        }
        stateMachine.profileRecord = null
        stateMachine.currentProfile = null
        stateMachine.pendingProfile = null
    }
}
