package app.service

import app.profile.Profile

object ProfileArgsMapper : (Profile) -> Pair<String, String>? {

    /**
     * 参数组装函数: 根据代理模式组装命令行参数字符串
     *
     * - B: 前缀 -b, 参数为 host:localPort:serverPort
     * - C: 前缀 -d, 参数为 host:localPort:serverPort:domain:lastError
     * - D: 前缀 -d, 参数为 domain:localPort:serverPort:domain:lastError
     * - 其他模式: 返回 null
     *
     * @param profile 代理配置
     * @return 二元组 (前缀字符串, 参数字符串), 若模式不支持则返回 null
     */
    override fun invoke(profile: Profile): Pair<String, String>? {
        return when (profile.proxyMode) {
            "B" -> {
                val args = String.format("%s:%s:%s", profile.host, profile.localPort, profile.serverPort)
                return Pair("-b", args)
            }
            "C" -> {
                val fmt = "%s:%s:%s:%s:%s"
                // %s prints a null field as the text null, so there are always five
                // colon-separated fields.
                val args = String.format(fmt, profile.host, profile.localPort, profile.serverPort, profile.domain, profile.lastError)
                return Pair("-d", args)
            }
            "D" -> {
                val fmt = "%s:%s:%s:%s:%s"
                // D puts domain in the first field where C puts host.
                val args = String.format(fmt, profile.domain, profile.localPort, profile.serverPort, profile.domain, profile.lastError)
                return Pair("-d", args)
             }
            else -> {
                null
            }
        }
    }
}
