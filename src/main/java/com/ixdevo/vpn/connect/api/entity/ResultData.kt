/*
 * Envelope pairing a code and message with a BaseResult-typed payload.
 */
package com.ixdevo.vpn.connect.api.entity

import androidx.annotation.Keep

@Keep
class ResultData<T : BaseResult> {
    var code: Int = -2
    var msg: String = ""
    var result: T? = null
        private set
}
