/*
 * Checks HttpUtils2's input rules: requests with an empty URL or null data, and which replies
 * count as invalid.
 */
package cn.jpush.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HttpUtils2Test {

    @Test
    public void aRequestWithoutUrlOrDataFailsAtOnceAndAnEmptyReplyIsInvalid() {
        final List<String> results = new ArrayList<String>();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResult(boolean ok, String result) {
                results.add(ok + ":" + result);
            }
        };
        HttpUtils2.requestAsync("", "data", callback);
        HttpUtils2.requestAsync("http://127.0.0.1:9/report", null, callback);
        // Both callbacks have already run when this assert is reached, with no waiting. These
        // failures are therefore reported synchronously, with ok false and an empty result.
        assertEquals(2, results.size());
        assertEquals("false:", results.get(0));
        assertEquals("false:", results.get(1));

        // null and empty replies are invalid, while a small JSON object is not.
        assertTrue(HttpUtils2.isInvalidResponse(null));
        assertTrue(HttpUtils2.isInvalidResponse(""));
        assertFalse(HttpUtils2.isInvalidResponse("{\"code\":0}"));
    }
}
