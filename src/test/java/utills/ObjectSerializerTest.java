/*
 * Checks that ObjectSerializer turns an object into a string made only of the letters a to p and
 * back again, including non-ASCII characters. It also checks how null, an empty string and text it
 * did not produce are handled.
 */
package utills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ObjectSerializerTest {

    @Test
    public void anObjectComesBackFromItsLetterForm() throws Exception {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("Amritsar", "Ludhiana", "\u00e9\u00ff"));
        String text = ObjectSerializer.serialize(list);
        assertTrue(text.matches("[a-p]+"));
        assertEquals(list, ObjectSerializer.deserialize(text));
    }

    @Test
    public void emptyNullAndForeignText() throws Exception {
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
        assertNull(ObjectSerializer.deserialize(null));
        // Text that is not in the serializer's letter form comes back unchanged rather than as
        // null or an error.
        assertEquals("not a serialized object", ObjectSerializer.deserialize("not a serialized object"));
    }
}
