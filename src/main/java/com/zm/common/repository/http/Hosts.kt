package com.zm.common.repository.http

import okhttp3.HttpUrl

object Hosts {
    /**
     * 源始地址与动态信息的映射map
     */
    val dynamicOriginalHostMap = HashMap<String/*原始host*/, HostInfo/*动态host key值*/>()

    /**
     * 动态域名map
     * key：HostInfo中说保持的map值
     * value：具体的域名
     */
    val dynamicHostMap = HashMap<String/*动态key*/, HttpUrl/*动态域名*/>()
}
