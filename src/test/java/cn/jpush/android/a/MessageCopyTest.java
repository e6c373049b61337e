/*
 * Fills a message's string fields and its JSON, then asserts that a.a returns a separate object of
 * type b that holds the same nine strings and the very same JSON object.
 */
package cn.jpush.android.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class MessageCopyTest {

    @Test
    public void aMessageBecomesABWithAllItsFieldsAndJson() {
        a message = new a();
        message.c = "c";
        message.g_2 = "g";
        message.h_2 = "h";
        message.i = "i";
        message.j = "j";
        message.k_2 = "k";
        message.l_3 = "l";
        message.R = "R";
        message.T = "T";
        JSONObject json = new JSONObject();
        // Passes the JSONObject in; the last assertion requires copy.f() to return this exact
        // instance, not a copy.
        message.a(json);

        d copy = a.a(message);

        assertTrue(copy instanceof b);
        assertNotSame(message, copy);
        assertEquals("c g h i j k l R T", copy.c + " " + copy.g_2 + " " + copy.h_2 + " " + copy.i + " " + copy.j
                + " " + copy.k_2 + " " + copy.l_3 + " " + copy.R + " " + copy.T);
        assertSame(json, copy.f());
    }
}
