package configs

import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView
import app.device.AppTokenStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.HttpResponse
import com.zm.common.repository.http.okhttp.KueOkHttp
import data.BaseEntity
import java.security.MessageDigest

/** The root page of the app, under which the tabs live. */
const val APP_MAIN = "/app/index"

val Kue.http: KueOkHttp
    get() = KueOkHttp.default

@JvmName("httpOf")
fun getHttp(kue: Kue): KueOkHttp = kue.http

@JvmName("httpOfKue")
fun Kue.getHttp(): KueOkHttp = http

val Kue.sp: SharedPreferences
    get() = BaseApplication.app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)

@JvmName("spOf")
fun getSp(kue: Kue): SharedPreferences = kue.sp

@JvmName("spOfKue")
fun Kue.getSp(): SharedPreferences = sp

/**
 * The "data" of the server's answer {"errorCode", "errorMessage", "data"} as an object of the class (null when absent);
 * a BaseEntity also when "data" is absent, with the answer's errorCode and errorMessage on it.
 */
@JvmName("getOf")
fun <T> get(response: HttpResponse, cls: Class<T>): T = response.get(cls)

@Suppress("UNCHECKED_CAST")
fun <T> HttpResponse.get(cls: Class<T>): T = runCatching {
    val body = JsonParser.parseString(data).asJsonObject.get("data")
    if (!BaseEntity::class.java.isAssignableFrom(cls)) Constants.gson.fromJson(body, cls)
    else (Constants.gson.fromJson(body?.takeUnless { it.isJsonNull } ?: JsonObject(), cls) as BaseEntity).also {
        it.errorCode = errorCode
        it.errorMessage = getErrorMessage()
    }
}.getOrNull() as T

inline fun <reified T> HttpResponse.get(): T = get(T::class.java)

/** The "data" array of the server's answer as a list of objects of the class (empty when absent). */
@JvmName("getArrayOf")
fun <T> getArray(response: HttpResponse, cls: Class<T>): List<T> = response.getArray(cls)

fun <T> HttpResponse.getArray(cls: Class<T>): List<T> = runCatching {
    JsonParser.parseString(data).asJsonObject.getAsJsonArray("data").map { Constants.gson.fromJson(it, cls) }
}.getOrDefault(emptyList())

inline fun <reified T> HttpResponse.getArray(): List<T> = getArray(T::class.java)

val HttpResponse.errorCode: Int?
    get() = runCatching { JsonParser.parseString(data).asJsonObject.get("errorCode").asInt }.getOrNull()

@JvmName("errorCodeOf")
fun getErrorCode(response: HttpResponse): Int? = response.errorCode

@JvmName("errorCodeOfResponse")
fun HttpResponse.getErrorCode(): Int? = errorCode

fun getErrorMessage(response: HttpResponse): String? =
    runCatching { JsonParser.parseString(response.data).asJsonObject.get("errorMessage").asString }.getOrNull()

@JvmName("errorMessageOfResponse")
fun HttpResponse.getErrorMessage(): String? = getErrorMessage(this)

/** Shows the image at the url, or the default image while it loads and the error image when it fails. */
fun ImageView.load(url: String?, defaultResId: Int? = null, errorResId: Int? = null, sizePx: Float = 0f) {
    var options = RequestOptions()
    defaultResId?.let { options = options.placeholder(it) }
    errorResId?.let { options = options.error(it) }
    if (sizePx > 0) options = options.override(sizePx.toInt())
    Glide.with(this).load(url).apply(options).into(this)
}

fun ImageView.load(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

@JvmName("loadInto")
fun load(view: ImageView, url: String?, defaultResId: Int?, errorResId: Int?, sizePx: Float) =
    view.load(url, defaultResId, errorResId, sizePx)

@JvmName("loadInto")
fun load(view: ImageView, resId: Int) = view.load(resId)

object TokenHelper {
    /** The login token with its "Bearer " prefix. */
    fun getToken(context: Context): String = AppTokenStore.getToken()

    fun getTokenWithoutBearer(context: Context): String = AppTokenStore.getBareToken()
}

object SHA1Util {
    fun stringToSHA1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
