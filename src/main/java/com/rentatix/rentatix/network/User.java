package com.rentatix.rentatix.network;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * User record of the server's login and register replies.
 */
public final class User {
	@JsonProperty("_id")
	private String id;
	@JsonProperty("username")
	private String userName;
	@JsonProperty("email")
	private String email;

	public final String getId() {
		return id;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getEmail() {
		return email;
	}
}
