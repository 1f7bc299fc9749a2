/*
 * Fetches app-wide data from the portal API: the version check, login campaign, stream info,
 * static pages and the city list. Each method builds its endpoint, sends it through the shared
 * RequestHttpHelper singleton and, in the callback, parses the body with JsonParserHelper before
 * calling the caller's ConsumeApiListener. Every callback keeps one contract: success passes true
 * with the parsed model, a parse IOException passes false with the localized failed text, and a
 * request failure passes false with the helper's message, the model being null in both failure
 * cases.
 */
package talvilix.app.cj.controller.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.app.AppVersionModel;
import talvilix.app.cj.models.response.app.CityListModel;
import talvilix.app.cj.models.response.app.LoginCampaignModel;
import talvilix.app.cj.models.response.app.StaticPageModel;
import talvilix.app.cj.models.response.app.StreamTVModel;

public class AppController extends GeneralController{
	/**
	 * Declared to throw Exception because the package manager lookup below can raise the checked
	 * NameNotFoundException, which reaches the caller before any request is sent.
	 */
	public static void checkAppVersion(final ConsumeApiListener<AppVersionModel> listener) throws Exception {
		final String url = "http://api.citizenportal.example/1.0/store/check";
		
		// Reads the versionCode of this app's own package; flags 0 asks for no extra package
		// details.
		int versionCode = ApplicationMain.getInstance().getPackageManager()
				.getPackageInfo(ApplicationMain.getInstance().getPackageName(), 0).versionCode;
		
		Map<String, String> params = new HashMap<String, String>();
		// The version goes to the server as a decimal string under "versionid", e.g. 42 becomes
		// "42".
		params.put("versionid", String.valueOf(versionCode));
		
		// Unlike the other calls in this class, the version check uses POST with form parameters
		// instead of GET.
		RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, AppVersionModel.class));
					} catch (IOException e) {
						// Malformed or unexpected JSON becomes a plain failure: the IOException is
						// dropped and the listener still gets exactly one callback.
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}

	public static void checkLoginCampaign(final ConsumeApiListener<LoginCampaignModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/country/mmsbuttonsignup";
		
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, LoginCampaignModel.class));
					} catch (IOException e) {
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}
	
	public static void checkStreamTV(final ConsumeApiListener<StreamTVModel> listener) {
		final String url = "http://stream.citizenportal.example/info/nettv";
		
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, StreamTVModel.class));
					} catch (IOException e) {
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}
	/**
	 * pageId is appended to the query unchanged, so the caller chooses the page and no range check
	 * is made.
	 */
	public static void getStaticPage(int pageId, final ConsumeApiListener<StaticPageModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/staticpage/items?id=" + pageId;
		
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, StaticPageModel.class));
					} catch (IOException e) {
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}
	
	/**
	 * Requests the full city option list with a fixed query flag, so this method takes no filter
	 * argument.
	 */
	public static void getCityList(final ConsumeApiListener<CityListModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/dataoption/all?data=1";
		
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, CityListModel.class));
					} catch (IOException e) {
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}
}
