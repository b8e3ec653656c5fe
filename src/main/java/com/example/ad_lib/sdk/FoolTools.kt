/*
 * isFool normalises the wanted digest and looks it up among the lowercase hex SHA-1 and SHA-256
 * digests of every signing certificate of the running package; isCute runs the same check.
 */
package com.example.ad_lib.sdk

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * Licence check: does the app's signing certificate match a listed SHA-1 or SHA-256 digest
 * (hex, colons and case ignored)?
 */
object FoolTools {

    fun isFool(context: Context, sign: String): Boolean {
        // For example "AB:cd:01" becomes "abcd01", which has the same form as the hex strings
        // built below.
        val wanted = sign.replace(":", "").lowercase()
        // An input that is empty after stripping never matches.
        if (wanted.isEmpty()) return false
        return certificateDigests(context).contains(wanted)
    }

    fun isCute(context: Context, sign: String): Boolean = isFool(context, sign)

    @Suppress("DEPRECATION")
    private fun certificateDigests(context: Context): List<String> {
        // A package that is not found, or null signatures, gives an empty list, so every check
        // then returns false.
        val signatures = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return emptyList()
        // Each certificate adds two entries, so n certificates give 2n digests to compare against.
        return signatures.flatMap { signature ->
            listOf("SHA-1", "SHA-256").map { algorithm ->
                MessageDigest.getInstance(algorithm).digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
            }
        }
    }
}
