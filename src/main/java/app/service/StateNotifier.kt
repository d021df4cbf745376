package app.service

import com.proxy.core.aidl.IVpnServiceCallback
import com.proxy.core.bg.BaseService

/**
 * 服务状态通知回调: 调用时将服务状态的序号与附加消息通过 IVpnServiceCallback.stateChanged 转发出去
 *
 * @param state 当前服务状态枚举
 * @param message 状态附加的消息文本
 * */
class StateNotifier(
    private val state: BaseService.State,
    private val  message: String?
) : (IVpnServiceCallback) -> Unit {
    override fun invoke(cb: IVpnServiceCallback) {
        // Only the ordinal is sent, so the receiver must decode it with the same State declaration
        // order.
        cb.stateChanged(state.ordinal, message)
    }
}
