/*
 * Immutable data class carrying one integer state, compared by value through the generated equals.
 */
package com.XJ.healthytreasure.data

data class ReviewStateEntity(val state: Int)
