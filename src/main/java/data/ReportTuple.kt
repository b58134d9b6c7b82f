/*
 * Holds two nullable strings, act and code, both null until set.
 */
package data

class ReportTuple {
    var act: String? = null
    var code: String? = null
}
