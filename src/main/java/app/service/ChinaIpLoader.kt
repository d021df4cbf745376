package app.service

import app.network.flow.Subnets
import app.profile.AppContextHolder
import com.free.vpn.unblock.proxy.supervpn.R

object ChinaIpLoader : () -> List<Subnets> {
    /**
     * 从 raw 资源中加载中国 IP 地址段列表
     *
     * 通过 [AppContextHolder] 获取应用 Context,
     * 从应用资源中读取打包好的网段文本文件,
     * 逐行解析为子网对象, 丢弃无法解析的行, 并返回列表
     *
     * @return [Subnets] 列表, 包含从资源文件解析出的全部 IP 子网
     */
    override fun invoke(): List<Subnets> {
        val context = AppContextHolder.getContext()
        val rawResources = context.resources
        val inputStream = rawResources.openRawResource(R.raw.china_ip_list)
        // toList reads the whole resource eagerly, then use closes it. Lines the parser cannot
        // read become null and are dropped, so an unparsable file gives an empty list.
        return inputStream.bufferedReader().use { reader ->
            reader.lineSequence()
                .map(Subnets.parser::fromString)
                .filterNotNull()
                .toList()
        }
    }
}
