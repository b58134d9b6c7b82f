/*
 * Exposes a JSONObject's entries as a lazy Sequence of key-value pairs in obj.keys() order, with a
 * fresh key iterator for each pass.
 */
package utils

import org.json.JSONObject

fun JSONObject.toSequence(): Sequence<Pair<String, Any?>> = Sequence { JsonObjectIterator(this) }

private class JsonObjectIterator(private val obj: JSONObject): Iterator<Pair<String, Any?>> {

	private val keyIterator = obj.keys()

	override fun next(): Pair<String, Any?> {

		val key = keyIterator.next()

		return Pair(key, obj[key])
	}

	override fun hasNext() = keyIterator.hasNext()
}
