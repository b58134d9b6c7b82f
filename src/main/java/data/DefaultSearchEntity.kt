/*
 * Wraps a nullable list of default search strings.
 */
package data

data class DefaultSearchEntity(val searchDefaultList: ArrayList<String>?)
