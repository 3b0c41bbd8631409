/*
 * Checks the GET and POST wrappers on a path expected to get a non-200 answer, and the home and
 * results parsers on replies missing keys, where null is expected rather than a shorter list.
 */
package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torrizo.candice.http.JSONGetWebService;
import com.torrizo.candice.http.JSONPostWebService;
import com.torrizo.candice.parser.JSONParserForHome;
import com.torrizo.candice.parser.JsonParser;
import com.torrizo.candice.util.JSONUtils;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebServiceTest extends AppTest {

    @Test
    public void aNon200AnswerGivesAnEmptyObjectThatIsNoSuccess() throws Exception {
        serverUp();
        Context app = RuntimeEnvironment.getApplication();

        JSONObject got = new JSONGetWebService(app).hit(BuildConfig.SERVER_HOST + "nothing").getResult();
        JSONObject posted = new JSONPostWebService(app).hit(BuildConfig.SERVER_HOST + "nothing", "1",
                new ByteArrayBody(new byte[] {1}, "temp.jpg"), "image").getResult();

        assertEquals(0, got.length());
        assertEquals(0, posted.length());
        // An empty object must not pass isSuccess, so callers checking it treat this reply as a
        // failure.
        assertFalse(JSONUtils.isSuccess(got));
    }

    @Test
    public void aReplyLackingAKeyParsesToNothing() throws Exception {
        // Left without its closing brace: appending "}" closes it as is, while appending
        // ",\"bigimglink\":\"B\"}" adds one more key first.
        String item = "{\"imglink\":\"i\",\"desc\":\"d\",\"price\":\"p\",\"brand\":\"b\",\"prodlink\":\"l\"";
        JSONParserForHome home = new JSONParserForHome();

        assertEquals(1, home.initializer(null, new JSONObject("{\"trends\":[" + item + "}]}")).size());
        assertNull(home.initializer(null, new JSONObject("{\"status\":\"SUCCESS\"}")));
        // One item missing keys nulls the whole reply rather than being skipped.
        assertNull(home.initializer(null, new JSONObject("{\"trends\":[{\"imglink\":\"i\"}]}")));
        // Matching results need the big image link too.
        assertNull(new JsonParser().initializer(new JSONObject("{\"color\":[" + item + "}],\"texture\":[]}")));
        // Index 0 holds the single color item, since the texture array is empty.
        assertEquals(1, new JsonParser().initializer(new JSONObject(
                "{\"color\":[" + item + ",\"bigimglink\":\"B\"}],\"texture\":[]}")).get(0).size());
    }
}
