/*
 * Pairs a key into Hosts.dynamicHostMap with a fallback source host.
 */
package com.zm.common.repository.http

class HostInfo {
    var dynamicHostKey: String? = null
    var srcHost: String? = null
}
