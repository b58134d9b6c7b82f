/*
 * Open base class that gives subclasses a nullable error code (default 0) and message (default
 * empty).
 */
package data

open class BaseEntity {
    var errorCode: Int? = 0
    var errorMessage: String? = ""
}
