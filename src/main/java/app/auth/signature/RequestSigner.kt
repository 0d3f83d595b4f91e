/*
 * Builds a request signature from a timestamp and the MOOT client's key and secret, and trims the
 * configured domain to its first three labels.
 */
package app.auth.signature

import android.util.Base64
import app.session.AppSession
import app.session.client.ServiceType
import app.util.error.ErrorLogger
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object RequestSigner {

    /**
     * Hashes "timestamp#clientKey#clientSecret" with MD5, then Base64-encodes "timestamp#hex" and
     * strips every line break, because Base64.DEFAULT wraps its output and ends it with a newline.
     */
    fun createSignature(timestamp: Long): String {
        val info = AppSession.clientInfoProvider.getClientInfo(ServiceType.MOOT)
        val plainText = String.format(Locale.US, "%d#%s#%s", timestamp, info.clientKey, info.clientSecret)
        var digestHex: String? = null
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val messageDigest = md5.digest(plainText.toByteArray())
            val digestNumber = BigInteger(1, messageDigest)
            digestHex = digestNumber.toString(16)
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints as 31
            // hex digits and gets one "0" prefixed to restore 32.
            while (digestHex!!.length < 32) {
                digestHex = "0$digestHex"
            }
        } catch (e: NoSuchAlgorithmException) {
            ErrorLogger.instance.log(e)
        }

        val signedText = String.format(Locale.US, "%d#%s", timestamp, digestHex)
        return Base64.encodeToString(signedText.toByteArray(), Base64.DEFAULT).replace("\n", "")

    }

    fun getBaseDomain(): String? {
        val domain = AppSession.clientInfoProvider.domain

        var baseDomain: String? = null
        if (domain != null) {
            val domainItems = domain.split("\\.".toRegex())
            val size = domainItems.size
            // For example, "a.b.c.d" splits into four items and becomes "a.b.c", while "b.c.d" has
            // three items and is returned unchanged; a null domain gives null.
            baseDomain = if (size > 3) {
                domainItems[0] + "." + domainItems[1] + "." + domainItems[2]
            } else {
                domain
            }
        }

        return baseDomain
    }
}
