/*
 * Converts between ad type names and their 1-based positions in one fixed list.
 */
package ad.manager

import crypto.StringDecrypter

/** Ad type names by their number in the online config's request lists (names hidden: first match). */
object AdTypeResolver {
    private val names = listOf(
        StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""),
        StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""),
        StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", ""), StringDecrypter.decrypt("", "")
    )

    /**
     * Positions are 1-based: 1 reads names[0]; 0, negatives or anything past the list give an
     * empty string.
     */
    fun getAdTypeName(position: Int): String = names.getOrElse(position - 1) { "" }

    /**
     * indexOf gives -1 for an unknown name, so the result is 0; a repeated name answers its first
     * position.
     */
    fun getAdTypeValue(name: String): Int = names.indexOf(name) + 1
}
