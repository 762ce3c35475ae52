package com.extend.library.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The xlg.server setting sends every URL to one server, keeping path and query. */
public class BaseClientTest {

	private final String saved = System.getProperty("xlg.server");

	@After
	public void tearDown() {
		if (saved == null) {
			System.clearProperty("xlg.server");
		} else {
			System.setProperty("xlg.server", saved);
		}
	}

	@Test
	public void settingReplacesSchemeAndHostAndKeepsPathAndQuery() {
		System.setProperty("xlg.server", "http://127.0.0.1:8089");
		assertEquals("http://127.0.0.1:8089/web/home/user/login?a=1&b=%E4%B8%AD",
				BaseClient.rewriteUrl("https://203.0.113.10:8080/web/home/user/login?a=1&b=%E4%B8%AD"));
	}

	@Test
	public void withoutTheSettingUrlsStayAsWritten() {
		System.clearProperty("xlg.server");
		assertEquals("http://api.campusjobs.example/user/v2/info",
				BaseClient.rewriteUrl("http://api.campusjobs.example/user/v2/info"));
	}
}
