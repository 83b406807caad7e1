// Stand-in for Sauron Software's it.sauronsoftware.base64.Base64 (not served): hands on to the JDK's
// MIME Base64, which wraps lines at 76 characters and skips line breaks when decoding, as that library does.
package it.sauronsoftware.base64;

public class Base64
{
    public static byte[] encode(byte[] bytes)
    {
        return java.util.Base64.getMimeEncoder().encode(bytes);
    }

    public static byte[] decode(byte[] bytes)
    {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }
}
