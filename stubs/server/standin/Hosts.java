/*
 * Part of the stand-in for the app's outside hosts: the fixed hosts named in the app's code and
 * the demo server host of its NetWorkConsts, kept in this one place.
 */
package standin;

/**
 * Requests for any other host (the address the user sets up, e.g. 127.0.0.1:port) are ERP calls.
 */
class Hosts {
	/** Cloud sign-in service (LoginCloudActivity). */
	static final String AUTH = "auth.example";
	/** Lookup of an organisation's T+ server (LoginCloudActivity). */
	static final String WEBAPP = "webapp.example";
	/** Update check (AutoUpdateService). */
	static final String APP_CENTER = "mobile.vendor.example";
	/** Feedback (SuggestActivity). */
	static final String FEEDBACK = "mobile.example";
	/** Voice search of goods (MiddleGoodsDynamicFragment). */
	static final String VOICE = "voicesearch.example";
	/** Demo server of NetWorkConsts: its calls are trusted for the user their BaseParam names. */
	static final String DEMO = "demo.example";
}
