/*
 * Pairs one BigDataDevice with a list of BigDataEntity records in a single body.
 */
package data

data class BigDataBody(
    val device: BigDataDevice,
    val data: List<BigDataEntity>
)
