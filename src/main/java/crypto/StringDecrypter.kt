/*
 * A pass-through used wherever the SDK needs a hidden name, key or ad type.
 */
package crypto

/**
 * Hidden strings of the SDK: the literals stay hidden, so decrypt hands its input back.
 */
object StringDecrypter {
    fun decrypt(data: String, key: String): String = data
}
