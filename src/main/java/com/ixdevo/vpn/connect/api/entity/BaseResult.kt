/*
 * Common supertype that bounds ResultData's payload; @Keep retains it under code shrinking.
 */
package com.ixdevo.vpn.connect.api.entity

import androidx.annotation.Keep

@Keep
open class BaseResult
