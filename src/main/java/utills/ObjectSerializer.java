/*
 * Turns a Serializable object into a string and back again. serialize writes the object with Java
 * object serialization, and encodeBytes then maps every byte to two letters from 'a' to 'p'.
 * deserialize reverses both steps with decodeBytes and ObjectInputStream.
 */
package utills;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {
    public ObjectSerializer() {
    }

    /**
     * Returns "" for null and returns null when writing throws; deserialize maps "" back to null.
     */
    public static String serialize(Serializable obj) throws IOException {
        if(obj == null) {
            return "";
        } else {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objStream = new ObjectOutputStream(byteArrayOutputStream);
                objStream.writeObject(obj);
                objStream.close();
                return encodeBytes(byteArrayOutputStream.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null for a null or empty string, and returns the input string unchanged when it
     * fails to decode or to read as an object.
     */
    public static Object deserialize(String objString) throws IOException {
        if(objString != null && objString.length() != 0) {
            try {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes(objString));
                return new ObjectInputStream(byteArrayInputStream).readObject();
            } catch (Exception e) {
                e.printStackTrace();
                // not a serialized object: hand back the raw string
                return objString;
            }
        }
        return null;
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuffer = new StringBuffer();

        // each nibble becomes a letter 'a'..'p'
        for(int i = 0; i < bytes.length; ++i) {
            // Byte 0x3C gives 'd' (3) and 'm' (12); a negative byte such as -1 is masked to 15 and
            // 15, giving "pp".
            strBuffer.append((char)((bytes[i] >> 4 & 15) + 97));
            strBuffer.append((char)((bytes[i] & 15) + 97));
        }

        return strBuffer.toString();
    }

    public static byte[] decodeBytes(String str) {
        // Expects the even-length output of encodeBytes, in which each pair of characters rebuilds
        // one byte.
        byte[] bytes = new byte[str.length() / 2];

        for(int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte)(c - 97 << 4);
            c = str.charAt(i + 1);
            // For "pp", 15 << 4 is cast to the byte -16, and adding 15 under the compound
            // assignment gives -1 again.
            bytes[i / 2] += c - 97;
        }

        return bytes;
    }
}
