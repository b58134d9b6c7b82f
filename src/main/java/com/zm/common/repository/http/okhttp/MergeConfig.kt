/*
 * Combines two KueOkHttpConfig objects field by field, where each non-empty or non-zero value in
 * config2 wins over config1's. If both leave method empty it becomes "GET", and if both leave
 * timeout at zero it becomes 30000. config2 is mutated in place and returned.
 */
package com.zm.common.repository.http.okhttp

fun mergeConfig(config1: KueOkHttpConfig, config2: KueOkHttpConfig): KueOkHttpConfig {

    config2.baseURL = mergeConfig(config1.baseURL, config2.baseURL)
    config2.url = mergeConfig(config1.url, config2.url)
    config2.method = defaultIfEmpty(mergeConfig(config1.method, config2.method),"GET")
    config2.body = mergeConfig(config1.body, config2.body)
    // Timeouts 5000 and 0 give 5000, and 0 and 0 give 30000.
    config2.timeout = defaultIfZero(mergeConfig(config1.timeout, config2.timeout),30000)
    config2.headers = mergeMap(config1.headers, config2.headers)

    return config2
}

private fun mergeConfig(config1: String, config2: String): String {

    return if (config2 == "") {
        config1
    } else {
        config2
    }
}

private fun mergeConfig(config1: Long, config2: Long): Long {

    return if (config2 == 0L) {
        config1
    } else {
        config2
    }
}

fun mergeMap(config1: Map<String, String>, config2: Map<String, String>): Map<String, String> {

    val mergeMap: MutableMap<String, String> = mutableMapOf()
    // The entries are copied into a fresh map, so neither input map is modified.
    mergeMap.putAll(config2)

    config1.forEach {
        // Keys that config2 already has keep config2's value, so merging {a=1,b=2} under {a=9}
        // gives {a=9,b=2}.
        if(config2.containsKey(it.key)) return@forEach

        mergeMap[it.key] = it.value
    }

    return mergeMap
}

private fun defaultIfZero(value:Long,target:Long): Long {

return if(value==0L){
    target}else value
}

private fun defaultIfEmpty(value:String, target:String): String {
    return if(value==""){
        target}else value
}
