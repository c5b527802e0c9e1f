package com.rentatix.rentatix.network;

import android.os.Build;

import com.rentatix.rentatix.application.AppConfig;
import com.rentatix.rentatix.web.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the HTTP requests sent by the request queue.
 */
final class RequestBuilder {

	private RequestBuilder() {
	}

	/**
	 * A POST carries the parameters as a form, or as text parts beside the given parts; a GET
	 * adds them to the query. The aborted flag of the request does not stop it.
	 */
	static HttpUriRequest buildRequest(String url, Map<String, List<String>> params,
			Map<String, MultipartPart> parts, boolean post, boolean aborted) {
		if (!post) {
			return new HttpGet(UrlUtils.addParameters(url, params));
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			for (String value : entry.getValue()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), value));
			}
		}
		HttpPost request = new HttpPost(url);
		if (parts == null) {
			request.setEntity(new UrlEncodedFormEntity(pairs, Consts.UTF_8));
		} else {
			MultipartEntity entity = new MultipartEntity();
			for (NameValuePair pair : pairs) {
				entity.addPart(pair.getName(), new StringBody(pair.getValue(), ContentType.create("text/plain", Consts.UTF_8)));
			}
			for (Map.Entry<String, MultipartPart> part : parts.entrySet()) {
				if (part.getValue() != null) {
					entity.addPart(part.getKey(), part.getValue().createContentBody());
				}
			}
			request.setEntity(entity);
		}
		return request;
	}

	static String getUserAgent() {
		return AppConfig.appName + "/" + AppConfig.appVersion + " (Android " + Build.VERSION.RELEASE
				+ "; " + Build.MODEL + ")";
	}
}
