/*
 * Turns an encoded string back into its stored value. It returns an empty string for empty input,
 * for Base64 that fails to decode, or when the key part does not match.
 */
package app.feedback

import android.util.Base64

object DataDecryptor {
    
    fun decrypt(dataToDecryption: String): String {
        if (dataToDecryption.isEmpty()) {
            ""
            return ""
        }
        // The payload is XOR-ed with the key and reads "<key>#<value>" once decoded
        val data = try {
            val decoded = Base64.decode(dataToDecryption, Base64.DEFAULT)
            val key = "SAMPLE_KEY".toByteArray(Charsets.UTF_8)

            String(ByteArray(decoded.size) { i -> (decoded[i].toInt() xor key[i % key.size].toInt()).toByte() })
                .split("#")
            
        } catch (e: Exception) {
            emptyList()
        }
        // Any other part count is rejected as empty, including a value that itself contains '#'.
        if (data.size != 2) {
            ""
            return ""
        }
        return if (data[0] == "SAMPLE_KEY") {
            data[1]
        } else {
            ""
            ""
        }
    }

}
