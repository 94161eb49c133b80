/*
 * Shows an address search screen: it opens with a keyword from the starting Intent, and pressing
 * the search button downloads an XML result for the box's text in the background and lists each
 * result title. Parsing also keeps up to ten items' coordinates and address parts in arrays
 * indexed by item order, which line up with the list rows. Tapping a row writes a formatted
 * address, a memo and coordinates into static fields of MainActivity or QCustomerInfo, chosen by a
 * caller tag from the Intent, and then closes the screen. downloadURL, parseXML and getXmlData are
 * further fetch and parse paths over the same request URL.
 */
package com.syratix.customerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obdenix.customerapp.apquick.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QAddrSearch extends Activity{
	
	/**
	 * Sent as the apikey query parameter in each request URL built by this class.
	 */
	String key = "YOUR_DAUM_API_KEY";
	
	EditText et_Search;
	Button btn_Search;

	TextView text;
	TextView tv_titelAddr;
	private ListView m_ListView;

	private ArrayAdapter<String> m_Adapter;
	private static final String TAG_Title = "title";

	String xml_data, myResult = "";

	XmlPullParser xpp;

	JSONArray android = null;

	/**
	 * Backing rows for the SimpleAdapter, each map holding one row's "title"; XmlParse clears and
	 * refills it, and the click handler reads the tapped row back from it.
	 */
	ArrayList<HashMap<String, String>> oslist;
	/**
	 * Caller tag from the Intent, compared in the row click handler to pick which static fields
	 * receive the choice; being static, it is shared by every instance of this screen.
	 */
	static String m_WhatActivity = "";

	/**
	 * Keyword from the Intent, written into the search box by init.
	 */
	String m_RecvAddr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addrsearch);
		et_Search = (EditText) findViewById(R.id.et_search);

		m_Adapter = new ArrayAdapter<String>(this, R.layout.lv_addrsearch);

		m_ListView = (ListView) findViewById(R.id.lv_addr);
		oslist = new ArrayList<HashMap<String, String>>();

		Intent intent = getIntent();
		// getExtras() is used without a null check, so the starting Intent must carry extras; the
		// key spelling "WhatActiviy" must match what the sender uses.
		m_RecvAddr = intent.getExtras().getString("AddrKeyWord");
		m_WhatActivity = intent.getExtras().getString("WhatActiviy");
		

		// Runs after the views are bound and the extras read, since it fills the search box from
		// m_RecvAddr.
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the cursor after the prefilled keyword each time the screen returns to the front.
		et_Search.setSelection(et_Search.length());

	}

	public void init() {
		btn_Search = (Button) findViewById(R.id.btn_customaddrsearch);
		btn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static AsyncTask.execute runs this Runnable on the default background
				// executor; the Runnable only starts an XmlParse task, which downloads and then
				// updates the list.
				MyAsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						XmlParse xp = new XmlParse();
						xp.execute();
					}
				});
			}
		});

		et_Search.setText(m_RecvAddr);
	}

	/**
	 * Its callbacks only pass through to AsyncTask and doInBackground returns null; in this class
	 * it is referenced only to reach the static execute(Runnable).
	 */
	public class MyAsyncTask extends AsyncTask<Void, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(Long result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Long doInBackground(Void... params) {
			return null;
		}
	}


	// Downloads the address search result and fills the list with it
	private class XmlParse extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "";

			// The one-argument encode uses the platform default charset and turns spaces into '+'.
			String q = URLEncoder.encode(et_Search.getText().toString());
			url = "https://apis.daum.net/local/geo/addr2coord?apikey=" + key + "&q=" + q + "&output=xml";

			// Receives an empty string when the request fails or the status is not 200;
			// onPostExecute parses whatever comes back.
			return downloadURL(url);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {

			// Bound to oslist, mapping each row's "title" value to the text view tv_titlelv, so
			// rows appear as titles are added below.
			SimpleAdapter adapter = new SimpleAdapter(QAddrSearch.this,
					oslist, R.layout.lv_addrsearch, new String[]{"title"},
					new int[]{R.id.tv_titlelv});

			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance()
						.newPullParser();
				parser.setInput(
						new StringReader(result));

				// Advances past the document start so the loop begins at the first real event.
				parser.next();
				int evtType = parser.getEventType();
				// element whose text is expected next
				int elState = 0;
				// Clears the previous search's rows so list positions restart at zero and match
				// the array slots.
				oslist.clear();

				// Ten slots per field: fields of the eleventh and later items are dropped by the
				// length checks below, while their titles still reach the list.
				String addr_xpos[] = new String[10];
				String addr_ypos[] = new String[10];

				String addr_oldaddr[] = new String[10];
				String addr_newaddr[] = new String[10];
				String addr_siaddr[] = new String[10];
				String addr_guaddr[] = new String[10];

				String addr_isnewaddr[] = new String[10];
				for (String[] addr : new String[][] { addr_xpos, addr_ypos, addr_oldaddr, addr_newaddr, addr_siaddr, addr_guaddr, addr_isnewaddr }) {
					Arrays.fill(addr, ""); // a field that an item lacks stays empty
				}
				int index_item = 0;

				int index_xpos = 0;
				int index_ypos = 0;

				int index_oldaddr = 0;
				int index_newaddr = 0;
				int index_isnewaddr = 0;
				int index_siaddr = 0;
				int index_guaddr = 0;

				// elState records which tracked element was last opened, so the next text event
				// can be filed under it; any end tag resets it to 0.
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
						case XmlPullParser.START_TAG :
							if (parser.getName().equals("item")) { // the fields that follow are this item's
								// Post-increment gives the first item slot 0, the second slot 1,
								// and so on; a field repeated inside one item goes to the
								// following slot because each store below advances its own index.
								index_xpos = index_ypos = index_oldaddr = index_newaddr = index_isnewaddr = index_siaddr = index_guaddr = index_item++;
							} else if (parser.getName().equals("title")) {
								elState = 1;
							} else if (parser.getName().equals("point_wx")) {
								elState = 2;
							} else if (parser.getName().equals("point_wy")) {
								elState = 3;
							} else if (parser.getName().equals("localName_3")) { // oldaddr
								elState = 4;
							} else if (parser.getName().equals("newAddress")) { // newaddr
								elState = 5;
							} else if (parser.getName().equals("isNewAddress")) { // isnewaddr
								elState = 6;
							} else if (parser.getName().equals("localName_1")) { // siaddr
								elState = 7;
							} else if (parser.getName().equals("localName_2")) { // guaddr
								elState = 8;
							}
							break;
						case XmlPullParser.END_TAG :
							elState = 0;
							break;
						case XmlPullParser.TEXT :

							String text = parser.getText();

							// Title text is kept only when it lacks the fixed heading phrase and
							// the two characters backslash and n; each kept title becomes one list
							// row, and the adapter is set again after every add.
							if (elState == 1
									&& !parser.getText().contains("Search Daum Open API")
									&& !parser.getText().contains("\\n")) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", text);
								oslist.add(map);

								m_ListView.setAdapter(adapter);
							} else if (elState == 2) {
								// Values of items past the tenth are skipped here rather than
								// written beyond the array.
								if (index_xpos < addr_xpos.length) {
									addr_xpos[index_xpos++] = text;
								}
							} else if (elState == 3) {
								if (index_ypos < addr_ypos.length) {
									addr_ypos[index_ypos++] = text;
								}
							} else if (elState == 4) { // oldaddr
								if (index_oldaddr < addr_oldaddr.length) {
									addr_oldaddr[index_oldaddr++] = text;
								}
							} else if (elState == 5) { // newaddr
								if (index_newaddr < addr_newaddr.length) {
									addr_newaddr[index_newaddr++] = text;
								}
							} else if (elState == 6) { // isnewaddr
								if (index_isnewaddr < addr_isnewaddr.length) {
									addr_isnewaddr[index_isnewaddr++] = text;
								}
							} else if (elState == 7) { // siaddr
								if (index_siaddr < addr_siaddr.length) {
									addr_siaddr[index_siaddr++] = text;
								}
							} else if (elState == 8) { // guaddr
								if (index_guaddr < addr_guaddr.length) {
									addr_guaddr[index_guaddr++] = text;
								}
							} else {
								// unused text keeps the current state
								break;
							}

							// Once a text event is stored, further text in the same element is
							// ignored until the next tracked start tag sets elState again.
							elState = 0;
							break;
					}
					evtType = parser.next();
				}

				// The handler captures the arrays filled above; the tapped position idx indexes
				// both oslist and the arrays, and these agree when the n-th kept title belongs to
				// the n-th item.
				m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int idx, long id) {

						// Rows past the tenth have no stored fields, so tapping them does nothing
						// and the screen stays open.
						if (idx < 0 || idx >= addr_isnewaddr.length) {
							return;
						}

						// For the SDDong caller, whether QSDDong's title starts with a fixed text
						// decides between the D-prefixed and the S-prefixed MainActivity fields.
						if (m_WhatActivity.equals("SDDong")) {
							if (QSDDong.m_MainTitle.indexOf("\ub3c4\ucc29\ub3d9") == 0) {
								// With isNewAddress "Y", city, district and new address come first
								// and the title goes in parentheses; otherwise the title leads and
								// the address parts go in parentheses.
								if (addr_isnewaddr[idx].equals("Y")) {
									// When a "}" appears after position 0, only the braced head is
									// replaced and the text after the first "}" is kept, so
									// "{old}rest" becomes "{new}rest"; otherwise the whole value
									// is replaced.
									if (MainActivity.m_DDong2.indexOf("}") > 0) {
										MainActivity.m_DDong2 = "{"
												+ addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + "("
												+ oslist.get(idx).get("title")
												+ ")}"
												+ MainActivity.m_DDong2
												.substring(MainActivity.m_DDong2
														.indexOf("}") + 1,
														MainActivity.m_DDong2
																.length());
									} else {
										MainActivity.m_DDong2 = "{"
												+ addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + "("
												+ oslist.get(idx).get("title")
												+ ")}";
									}
									// Removes every literal "null" substring from the composed
									// text.
									MainActivity.m_DDong2 = MainActivity.m_DDong2.replace("null", "");
									// The memo starts as the new address and is cut to its first
									// token on the next line, so "Main Road 12" gives "Main".
									MainActivity.m_DSMemo = addr_newaddr[idx];
									// keep only the part before the first space, if any
									MainActivity.m_DSMemo = MainActivity.m_DSMemo.split(" ")[0];
								} else {
									if (MainActivity.m_DDong2.indexOf("}") > 0) {
										MainActivity.m_DDong2 = "{"
												+ oslist.get(idx).get("title")
												+ "(" + addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + ")}"
												+ MainActivity.m_DDong2
												.substring(MainActivity.m_DDong2
														.indexOf("}") + 1,
														MainActivity.m_DDong2
																.length());
									} else {
										MainActivity.m_DDong2 = "{"
												+ oslist.get(idx).get("title")
												+ "(" + addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + ")}";
									}
									MainActivity.m_DDong2 = MainActivity.m_DDong2.replace("null", "");
									// Without the new-address flag, the memo is the old-address
									// field, not shortened.
									MainActivity.m_DSMemo = addr_oldaddr[idx];
								}

								// Coordinates come from the same item slot; they are empty strings
								// if that item had no point elements.
								MainActivity.m_DXPos = addr_xpos[idx];
								MainActivity.m_DYPos = addr_ypos[idx];
							} else {
								// Same composition as the branch above, but stored in the
								// S-prefixed fields.
								if (addr_isnewaddr[idx].equals("Y")) {
									if (MainActivity.m_SDong2.indexOf("}") > 0) {
										MainActivity.m_SDong2 = "{"
												+ addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + "("
												+ oslist.get(idx).get("title")
												+ ")}"
												+ MainActivity.m_SDong2
												.substring(MainActivity.m_SDong2
														.indexOf("}") + 1,
														MainActivity.m_SDong2
																.length());
									} else {
										MainActivity.m_SDong2 = "{"
												+ addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + "("
												+ oslist.get(idx).get("title")
												+ ")}";
									}
									MainActivity.m_SDong2 = MainActivity.m_SDong2.replace("null", "");
									MainActivity.m_SSMemo = addr_newaddr[idx];
									// keep only the part before the first space, if any
									MainActivity.m_SSMemo = MainActivity.m_SSMemo.split(" ")[0];
								} else {
									if (MainActivity.m_SDong2.indexOf("}") > 0) {
										MainActivity.m_SDong2 = "{"
												+ oslist.get(idx).get("title")
												+ "(" + addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + ")}"
												+ MainActivity.m_SDong2
												.substring(MainActivity.m_SDong2
														.indexOf("}") + 1,
														MainActivity.m_SDong2
																.length());
									} else {
										MainActivity.m_SDong2 = "{"
												+ oslist.get(idx).get("title")
												+ "(" + addr_siaddr[idx] + " "
												+ addr_guaddr[idx] + " "
												+ addr_newaddr[idx] + ")}";
									}
									MainActivity.m_SDong2 = MainActivity.m_SDong2.replace("null", "");
									MainActivity.m_SSMemo = addr_oldaddr[idx];
								}
								MainActivity.m_SXPos = addr_xpos[idx];
								MainActivity.m_SYPos = addr_ypos[idx];
							}
						} else if (m_WhatActivity.contains("CustomInfo_Smemo")) {
							if (addr_isnewaddr[idx].equals("Y")) {
								QCustomerInfo.ret_Smemo = addr_newaddr[idx];
								// keep only the part before the first space, if any
								QCustomerInfo.ret_Smemo = QCustomerInfo.ret_Smemo.split(" ")[0];
								QCustomerInfo.ret_Addr = "{"
										+ addr_siaddr[idx] + " "
										+ addr_guaddr[idx] + " "
										+ addr_newaddr[idx] + "("
										+ oslist.get(idx).get("title") + ")}";
								QCustomerInfo.ret_Addr = QCustomerInfo.ret_Addr
										.replace("null", "");

							} else {
								QCustomerInfo.ret_Smemo = addr_oldaddr[idx];
								QCustomerInfo.ret_Addr = "{"
										+ oslist.get(idx).get("title") + "("
										+ addr_siaddr[idx] + " " + addr_guaddr[idx] + " "
										+ addr_newaddr[idx] + ")}";
								QCustomerInfo.ret_Addr = QCustomerInfo.ret_Addr
										.replace("null", "");
							}

							MainActivity.m_XPos = addr_xpos[idx];
							MainActivity.m_YPos = addr_ypos[idx];
						}else if (m_WhatActivity.contains("CustomInfo_Addr")) {
							// Only the title is returned for this caller, with no braces and no
							// address parts.
							QCustomerInfo.ret_Addr = oslist.get(idx).get("title");
							
							MainActivity.m_XPos = addr_xpos[idx];
							MainActivity.m_YPos = addr_ypos[idx];
						}

						// Reached for every caller tag, including tags that match none of the
						// branches.
						finish();
					}
				});

			} catch ( StringIndexOutOfBoundsException e) {
				// Parse failures are only logged; if one happens before the listener line, rows
				// added so far stay visible but no new click handler is installed.
				e.printStackTrace();
			} catch ( XmlPullParserException e) {
				e.printStackTrace();
			} catch ( IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Performs a blocking GET, so it must run off the main thread; the body is read only for
	 * status 200, with "\n" after each line, so lines "a" and "b" give "a\nb\n". Any exception is
	 * swallowed and the text read so far is returned, which is empty if the failure came before
	 * reading.
	 */
	String downloadURL(String url_addr) {
		String rc = "";

		try {
			URL url = new URL(url_addr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (conn != null) {
				// Limits only the connect phase, to ten seconds; no read timeout is set here.
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));

					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						} else {
							rc = rc + line + "\n";
						}
					}
					br.close();
				}

			}
		} catch ( Exception e) {
		}
		return rc;
	}

	/**
	 * Joins the text of every title element, one per line, into one string and adds it as a single
	 * entry of m_Adapter; a parse error is swallowed, and the text gathered before it is still
	 * added.
	 */
	void parseXML(String result) {

		String temp = "";

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();

			parser.setInput(
					new StringReader(result));

			int evtType = parser.getEventType();

			int elState = 0;

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
					case XmlPullParser.START_TAG :
						if (parser.getName().equals("title")) {
							elState = 1;
						}
						break;
					case XmlPullParser.TEXT :

						if (elState == 1) {
							temp = temp + parser.getText() + "\n";
							elState = 0;
						}
						break;
				}
				evtType = parser.next();
			}

		} catch ( Exception e) {
		}
		m_Adapter.add(temp);
	}

	/**
	 * Builds the same request URL as XmlParse into a local variable and returns without sending
	 * it.
	 */
	public void getXmlData1() throws IOException {

		String url = "";

		String q = URLEncoder.encode(et_Search.getText().toString());

		url = "https://apis.daum.net/local/geo/addr2coord?apikey=" + key + "&q="
				+ q + "&output=xml";

	}

	/**
	 * Fetches on the calling thread, then parses the stream from openStream rather than the
	 * connection's input.
	 */
	public void getXmlData() {

		String url = "";

		String q = et_Search.getText().toString();
		String q1 = URLEncoder.encode(q);

		url = "https://apis.daum.net/local/geo/addr2coord?apikey=" + key + "&q="
				+ q1 + "&output=xml";

		try {
			URL text = new URL(url);

			InputStream is = text.openStream();

			HttpURLConnection conn = (HttpURLConnection) text
					.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("content-type",
					"application/x-www-form-urlencoded");
			StringBuffer sendMsg = new StringBuffer();
			OutputStreamWriter osw = new OutputStreamWriter(
					conn.getOutputStream(), "utf-8");
			PrintWriter writer = new PrintWriter(osw);
			writer.write(sendMsg.toString());
			writer.flush();
			InputStreamReader streamReader = new InputStreamReader(
					conn.getInputStream(), "utf-8");

			BufferedReader bufreader = new BufferedReader(streamReader);
			StringBuilder contents = new StringBuilder();
			String resultTemp = null;

			while ((resultTemp = bufreader.readLine()) != null) {
				// Each line read appends the query text, not the line itself.
				contents.append(q + "\n");
			}
			String result = contents.toString();

			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new InputStreamReader(is, "UTF-8"));

			HashMap<String, String> map = new HashMap<String, String>();
			parser.next();
			int eventType = parser.getEventType();
			SimpleAdapter adapter = new SimpleAdapter(QAddrSearch.this,
					oslist, R.layout.lv_addrsearch, new String[]{"title"},
					new int[]{R.id.tv_titlelv});

			// bset turns true after a title or newAddress is stored and false at each item start;
			// while it is true, each start tag adds the map to oslist.
			boolean bset = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					String ElementName = parser.getName();
					if (ElementName.equals("item")) {
						bset = false;

					} else if (ElementName.equals("title")) {
						// Moves to the event after the title tag and reads its text under a fixed
						// label prefix.
						parser.next();

						map.put("title", "\uad6c\uc8fc\uc18c : " + parser.getText());

						bset = true;

					} else if (ElementName.equals("newAddress")) {

						parser.next();

						// When getText on the next event returns null, a fixed fallback label is
						// stored instead.
						if (parser.getText() != null) {
							map
									.put("newAddress", "\uc2e0\uc8fc\uc18c : "
											+ parser.getText());
						} else {
							map.put("newAddress", "\uc2e0\uc8fc\uc18c : \uc5c6\uc74c");
						}
						bset = true;
					}

					if (bset) {
						oslist.add(map);
						m_ListView.setAdapter(adapter);
					}

				}
				eventType = parser.next();
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}

	}
}
