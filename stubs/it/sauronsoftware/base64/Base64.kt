// Stand-in for it.sauronsoftware.base64.Base64 (javabase64, not served by Maven Central): the two
// members RsaEncryptor calls, handed on to java.util.Base64.
package it.sauronsoftware.base64

object Base64 {
    @JvmStatic
    fun encode(bytes: ByteArray): ByteArray = java.util.Base64.getEncoder().encode(bytes)

    @JvmStatic
    fun decode(bytes: ByteArray): ByteArray = java.util.Base64.getMimeDecoder().decode(bytes)
}
