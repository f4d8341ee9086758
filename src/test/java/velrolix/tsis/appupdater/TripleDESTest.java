package velrolix.tsis.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.URLDecoder;
import org.junit.Test;

public class TripleDESTest {
	// The updater sends its JSON encrypted and URL-encoded twice; the body of the request decodes once.
	@Test
	public void encryptedRequestDecryptsAfterOneUrlDecode() throws Exception {
		String json = "{\"appId\":\"uca\",\"version\":\"1.0 +/=\"}";
		String sent = TripleDES.encrypt(json);
		assertNotEquals(json, sent);
		assertEquals(json, TripleDES.decrypt(URLDecoder.decode(sent, "UTF-8")));
		assertEquals("", TripleDES.encrypt(""));
	}
}
