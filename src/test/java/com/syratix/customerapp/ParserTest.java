/*
 * Feeds fixed JSON text to the app's two parsers. CountryJSONParser turns each "countries" entry
 * into a map of display strings. JSONParser turns a body string into a JSON object, or into null
 * when the text is missing or not JSON.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void countriesBecomeAListOfMaps() throws Exception {
		List<HashMap<String, String>> list = new CountryJSONParser().parse(new JSONObject(
				"{\"countries\":[{\"SMemo\":\"역삼동\",\"DMemo\":\"서초동\",\"startdate\":\"2026-12-10\",\"cnames\":\"한빛상사\"}]}"));
		assertEquals(1, list.size());
		// "country" joins SMemo and DMemo with "->".
		assertEquals("역삼동->서초동", list.get(0).get("country"));
		assertEquals("접수시간 : 2026-12-10\n상호 : 한빛상사", list.get(0).get("details"));

		// An object without a "countries" array gives an empty list.
		assertTrue(new CountryJSONParser().parse(new JSONObject("{\"android\":[]}")).isEmpty());
	}

	@Test
	public void aMissingOrBrokenAnswerParsesToNull() {
		JSONParser parser = new JSONParser();
		// Despite its name, getJSONFromUrl is given the body text here, not a URL.
		assertNull(parser.getJSONFromUrl(null));
		assertNull(parser.getJSONFromUrl("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0//EN\">\n"));
		assertEquals(0, parser.getJSONFromUrl("{\"android\":[]}\n").optJSONArray("android").length());
	}
}
