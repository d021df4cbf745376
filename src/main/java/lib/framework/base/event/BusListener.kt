package lib.framework.base.event

import com.proxy.core.utils.CallbackBroadcastReceiver

/** The receiver that hands each bus action to the bus's receivers. */
fun BusListener(bus: EventBus) = CallbackBroadcastReceiver(bus::dispatch)
