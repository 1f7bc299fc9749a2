/*
 * Fetches, searches, uploads and deletes articles through the portal API. Most listing methods
 * only assemble a query from paging arguments, the signed-in member id and the category set kept
 * in session preferences, then pass it to one of two private helpers: getList parses into
 * ArticleList1ResponseModel and getArticles into ArticleList2ResponseModel. Draft listing and
 * delete parse their own models inline, and upload posts a multipart form with no callback.
 * Callbacks follow the same contract as AppController: true and the parsed model on success,
 * otherwise false, a message and null.
 */
package talvilix.app.cj.controller.api;

import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestHttpHelper;
import talvilix.app.cj.models.response.article.ArticleDeleteModel;
import talvilix.app.cj.models.response.article.ArticleDraftListModel;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.models.response.article.ArticleList2ResponseModel;
import talvilix.app.cj.models.response.base.ArticleModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleController extends GeneralController {

	/**
	 * limit, offset and category go into the query unchanged; most list calls in this class also
	 * send versi=1.
	 */
	public static void getListByRecent(int category, int limit, int offset, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/recentupdate/items?category=" + category + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		getList(url, listener);
	}

	public static void getListByRecommendation(int categoryId, int limit, int offset, final ConsumeApiListener<ArticleList2ResponseModel> listener) {
		final String url;

		// Guests get member id 0; for a signed-in user the stored "userId" string must parse as an
		// int, or Integer.parseInt throws NumberFormatException to the caller before any request
		// is made.
		final int memberId = PreferenceHelper.getInstance().isAuthenticated() ? Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId")) : 0;

		url = "http://api.citizenportal.example/1.0/article/recommendation?member_id=" + memberId + "&id=" + categoryId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		getArticles(url, listener);
	}

	public static void getListByPopular(int categoryId, int limit, int offset, final ConsumeApiListener<ArticleList2ResponseModel> listener) {
		String url = "http://api.citizenportal.example/1.0/article/popular/items?limit=" + limit + "&offset=" + offset + "&versi=1";

		// Category 61 sends no category_id, so popular articles come back unfiltered; any other id
		// adds the filter, e.g. 5 appends "&category_id=5".
		if (categoryId != 61)
			url += "&category_id=" + categoryId;

		getArticles(url, listener);
	}

	public static void getListByBestVideo(int limit, int offset, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/best_video/items?limit=" + limit + "&offset=" + offset + "&publish=1&versi=1";

		getList(url, listener);
	}

	/**
	 * Drafts use publish=0 and their own model, so this method parses ArticleDraftListModel
	 * directly instead of going through getList.
	 */
	public static void getListByUserOnDraft(int userId, int limit, int offset, final ConsumeApiListener<ArticleDraftListModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/viewall/items?publish=0&userid=" + userId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, ArticleDraftListModel.class));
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
	 * Same endpoint as the draft list but with publish=1, parsed through getList as
	 * ArticleList1ResponseModel.
	 */
	public static void getListByUserOnWeb(int userId, int limit, int offset, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/viewall/items?publish=1&userid=" + userId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		getList(url, listener);
	}
	
	public static void getListByUserOnTv(int userId, int limit, int offset, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/recentupdate/ontv?user=" + userId + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		getList(url, listener);
	}

	public static void getListByKeyword(String keyword, int limit, int offset, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final String paramCategory;

		// The category part of the query comes from the session's saved set: an empty set gives
		// just "id=61", otherwise the ids are joined after "category=", e.g. {"3","7"} gives
		// "id=61&category=3,7", in the set's iteration order.
		final Set<String> categoryIds = PreferenceHelper.getInstance().getSessionStringSet("categoryIds");
		if (categoryIds.size() == 0) {
			paramCategory = "id=61";
		} else {
			String param = "id=61&category=";
			for (String category : categoryIds) {
				param = param + category + ",";
			}
			// Strips the comma added after the last id; this branch runs only when the set has at
			// least one element, so the string always ends in a comma here.
			param = param.substring(0, param.length() - 1);
			paramCategory = param;
		}
		// The keyword is URI-encoded so spaces and reserved characters cannot split the query,
		// e.g. "a&b" is sent as "a%26b".
		final String url = "http://api.citizenportal.example/1.0/search/items?" + paramCategory + "&keyword=" + Uri.encode(keyword) + "&limit=" + limit + "&offset=" + offset + "&versi=1";

		getList(url, listener);
	}

	public static void getListByLocation(int limit, int offset, double latitude, double longitude, int distance, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		String paramCategory = "";

		final Set<String> categoryIds = PreferenceHelper.getInstance().getSessionStringSet("categoryIds");
		// With no saved categories the location search falls back to category 61; otherwise the
		// ids are comma-joined as in getListByKeyword, without a "category=" prefix because the
		// URL already supplies the parameter name.
		if (categoryIds.size() == 0) {
			paramCategory = "61";
		} else {
			for (String category : categoryIds) {
				paramCategory = paramCategory + category + ",";
			}
			paramCategory = paramCategory.substring(0, paramCategory.length() - 1);
		}
		// latitude and longitude are written with Java's default double-to-string formatting, and
		// distance is sent as given.
		final String url = "http://api.citizenportal.example/1.0/recentupdate_by_loc/items?category=" + paramCategory + "&limit=" + limit + "&offset=" + offset + "&latitude=" + latitude + "&longitude=" + longitude + "&distance=" + distance;

		getList(url, listener);
	}

	public static void getListByTag(String tag, int limit, int offset, final ConsumeApiListener<ArticleList2ResponseModel> listener) {
		final String paramCategory;
		final int memberId;

		// Same member id rule as getListByRecommendation: 0 for guests, otherwise the parsed
		// "userId", which must be numeric.
		memberId = PreferenceHelper.getInstance().isAuthenticated() ? Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId")) : 0;

		final Set<String> categoryIds = PreferenceHelper.getInstance().getSessionStringSet("categoryIds");
		// An empty category set sends no category parameter at all, so the tag search is not
		// narrowed by category.
		if (categoryIds.size() == 0) {
			paramCategory = "";
		} else {
			String param = "category=";
			for (String category : categoryIds) {
				param = param + category + ",";
			}
			param = param.substring(0, param.length() - 1);
			paramCategory = param;
		}
		// The tag is URI-encoded the same way as the search keyword.
		final String url = "http://api.citizenportal.example/1.0/article/trending_tags?" + paramCategory + "&limit=" + limit + "&offset=" + offset + "&title=" + Uri.encode(tag) + "&member_id=" + memberId;

		getArticles(url, listener);
	}

	/**
	 * Picks the published or unpublished detail endpoint; getList recognizes both by URL prefix to
	 * patch each item's video field, so a change to either endpoint here must be matched there.
	 */
	public static void getDetail(int articleId, boolean isPublished, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		final int userId = PreferenceHelper.getInstance().isAuthenticated() ? Integer.parseInt(PreferenceHelper.getInstance().getSessionString("userId")) : 0;
		final String url = (isPublished ? "http://api.citizenportal.example/1.0/detail/items" : "http://api.citizenportal.example/1.0/detail/unpublish") + "?id=" + articleId + "&userid=" + userId;

		getList(url, listener);
	}
	private static void getList(final String url, final ConsumeApiListener<ArticleList1ResponseModel> listener) {
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						ArticleList1ResponseModel modelResponse = JsonParserHelper.getInstance().toObject(data, ArticleList1ResponseModel.class);
						// Detail responses: take each item's video value from the raw JSON
						if (url.startsWith("http://api.citizenportal.example/1.0/detail/items") || url.startsWith("http://api.citizenportal.example/1.0/detail/unpublish")) {
							// Reads the same body a second time as org.json to reach the raw
							// "video" objects, pairing them with parsed items by index, which
							// relies on both lists having the same order.
							JSONArray jsonArray = new JSONObject(data).getJSONArray("item");
							for (int i = 0, count = modelResponse.item.size(); i < count; i++) {
								// A per-item failure, such as a missing "video" object, a null
								// video field in the model or a raw array shorter than the parsed
								// list, is printed and skipped; that item keeps the value the
								// parser gave it and the remaining items are still patched.
								try {
									ArticleModel itemObject = modelResponse.item.get(i);
									itemObject.video.vDefault = jsonArray.getJSONObject(i).getJSONObject("video").getString("");
									modelResponse.item.set(i, itemObject);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// Non-detail URLs reach this point with the parsed model untouched.
						listener.onReceive(true, message, modelResponse);
					} catch (Exception e) {
						// Catches Exception rather than IOException, so on a detail request a body
						// without an "item" array also ends as false with the failed text.
						listener.onReceive(false, ApplicationMain.getInstance().getString(R.string.text_status_failed), null);
					}
				} else {
					listener.onReceive(false, message, null);
				}
			}
		});
	}

	/**
	 * Shared callback for endpoints answering in the ArticleList2ResponseModel shape: the
	 * recommendation, popular and tag lists.
	 */
	private static void getArticles(final String url, final ConsumeApiListener<ArticleList2ResponseModel> listener) {
		RequestHttpHelper.getInstance().get(url, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, ArticleList2ResponseModel.class));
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
	 * Sends an article as a multipart form signed with the session's user id and token; it returns
	 * nothing and takes no listener, so the caller gets no result. typeid is always "2" and
	 * subtitle always empty.
	 */
	public static void upload(String title, String content, String location, String latitude, String longitude, String categoryId, String eventId, String imagePath) {
		final String userId = PreferenceHelper.getInstance().getSessionString("userId");
		final String token = PreferenceHelper.getInstance().getSessionString("token");
		final String url = "http://api.citizenportal.example/1.0/upload/items";

		Map<String, String> params = new HashMap<String, String>();

		params.put("memberid", userId);
		params.put("token",    token);

		params.put("title",    title);
		params.put("subtitle", "");
		params.put("content",  content);

		params.put("location",  location);
		params.put("latitude",  latitude);
		params.put("longitude", longitude);

		params.put("categoryid", categoryId);
		params.put("typeid",     "2");

		// eventid is sent only for a non-empty id; null or "" leaves the field out of the form.
		if (eventId != null && !eventId.equals(""))
			params.put("eventid", eventId);

		// The image is passed as its path string under "file-thumbnail", in the same map as the
		// text fields given to postMultipart.
		params.put("file-thumbnail", imagePath);

		RequestHttpHelper.getInstance().postMultipart(url, params);
	}
	
	/**
	 * Takes the user id and item id from the caller rather than from the session, and unlike
	 * upload it reports the outcome through the listener.
	 */
	public static void delete(String userId, String ugcId, final ConsumeApiListener<ArticleDeleteModel> listener) {
		final String url = "http://api.citizenportal.example/1.0/upload/delete";

		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("ugcid", ugcId);

		RequestHttpHelper.getInstance().post(url, params, new RequestHttpHelper.RequestHttpListener<String>() {
			@Override
			public void onReceive(boolean status, String message, String data) {
				if (status) {
					try {
						listener.onReceive(true, message, JsonParserHelper.getInstance().toObject(data, ArticleDeleteModel.class));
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
