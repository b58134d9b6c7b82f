/*
 * Wraps a JSONArray as a lazy Sequence that reads elements by index, from 0 up to the length
 * captured when each pass starts.
 */
package utils

import org.json.JSONArray

fun JSONArray.toSequence(): Sequence<Any> = Sequence { JsonArrayIterator(this) }

private class JsonArrayIterator(private val array: JSONArray): Iterator<Any> {

	private val iterator = (0 until array.length()).iterator()

	override fun next(): Any = array[iterator.nextInt()]

	override fun hasNext() = iterator.hasNext()
}
