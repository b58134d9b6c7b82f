package utils

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
fun toMap(json: JSONObject): Map<String, Any?> = json
	.toSequence()
	.fold(mutableMapOf<String, Any?>()) { accum, (key, value) ->
		accum += key to (
			when (value) {
				is JSONObject -> toMap(value)
				is JSONArray  -> toList(value)
				else          -> value
			}
		)
		accum
	}

fun toList(json: JSONArray): List<Any> = json
	.toSequence()
	.fold(mutableListOf<Any>()) { accum, it ->
		accum.add(
			when (it) {
				is JSONArray  -> toList(it)
				is JSONObject -> toMap(it)
				else          -> it
			}
		)
		accum
	}
}
