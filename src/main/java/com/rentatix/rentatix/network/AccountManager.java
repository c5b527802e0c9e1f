package com.rentatix.rentatix.network;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Pair;

import com.rentatix.rentatix.AccountInfo;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.action.DataManagerAction;
import com.rentatix.rentatix.application.AurLogger;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.application.PreferenceEditor;
import com.rentatix.rentatix.network2.DownloadRequest;
import com.rentatix.rentatix.network2.StringDownloadRequest;
import com.rentatix.rentatix.common2.UserStateCallback;
import com.rentatix.rentatix.sensors.ListenerList;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public final class AccountManager {

	
	
	private static final AurLogger log = new AurLogger("sess");
	
	/** The userName. */
	String userName;
	
	/** The password. */
	String password;
	
    /** The email. */
    String email;
	
	/** The userId. */
	private String userId;
	
	/** The current user. */
	UserState state = null;
	
	boolean loginPending = false;

	/** The currently active request id. */
	int currentRequestId = -1;
	
	final Map<Integer, NetworkRequest> pendingRequests = Collections.synchronizedMap(new HashMap<Integer, NetworkRequest>());
	
	private final SharedPreferences preferences;
	
    final ListenerList<UserStateCallback> listeners;
	
    final RequestQueue requestQueue;
    
    private final HttpRequestRetryHandler retryHandler = new RetryHandler(this);
    
    private final ObjectMapper jsonMapper;
    
	static String baseUrl = "https://phone.service.example";
	
	
	/**
	 * Instantiates a new Account Manager
	 *
	 * @param preferences Load/save data to this persisted store 
	 * @param handler Handler to notify listeners on
	 */
	public AccountManager(SharedPreferences preferences, Handler handler, 
			ObjectMapper jsonMapper) {

		this.preferences = preferences;
		
		userName = this.preferences.getString("UserName", null);
		password = this.preferences.getString("Password", null);
		email = this.preferences.getString("Email", null);
		if (userName == null) {
			state = UserState.GUEST;
		} else if (this.preferences.getBoolean("SuperGuest", false)) {
			state = UserState.SUPERGUEST;
		} else {
			state = UserState.LOGGED_IN;
		}
		userId = this.preferences.getString("UserId", null);
		
		listeners = new ListenerList<UserStateCallback>(handler);
		
		requestQueue = new RequestQueue(retryHandler, preferences);

		this.jsonMapper = jsonMapper;
	}
	
	
	
	/**
	 * Auto login the current user by sending a login request.
	 * A guest is registered with a random password instead.
	 */
	public final void autoLogin() {
		
		String login = userName;
		String passwd = password;
		if (state == UserState.GUEST) {
			// Random password
			SecureRandom r = new SecureRandom();
			String CHARS = "abcdefghijklmnopqrstuvwyz";
			CHARS += CHARS.toUpperCase() + "0123456789.-_";
			char[] chars = CHARS.toCharArray();
			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < 10; i++) {
				char c = chars[r.nextInt(chars.length)];
				sb.append(c);
			}
			
			// No user name and email for guest users
			register(null, sb.toString(), null);
		} else {
			
			NetworkRequest request = createLoginRequest(login, passwd);
			if (request != null) {
			 
				requestQueue.enqueue(request);
			}
		}
	}
	
	
	/**
	 * Create a login request if the parameters are correct.
	 * @param login Login string
	 * @param passwd Password
	 * @return Non-null value if the login parameters are correct.
	 * If any of the parameters are invalid NULL is returned and an error
	 * is shown. 
	 */
	private NetworkRequest createLoginRequest(String login, String passwd) {
		
		NetworkRequest request = null;
		
		if (login != null && login.length() != 0 && passwd != null && passwd.length() != 0) {
		
			StringDownloadRequest dr =
				new StringDownloadRequest("/phone/login");
			
			dr.addParam("username", login);
			dr.addParam("password", passwd);
			dr.setListener(new LoginCallback(this, passwd, login));
			dr.setPriority(1);
			
			this.currentRequestId = DataManagerAction.nextRequestId();
			
			request = new NetworkRequest(this, dr, true, this.currentRequestId);
		}
		else {
			 showErrorMessage(R.string.rentatix_InvalidUsernameOrPassword);
		}
		
		return request;
	}
	
	/**
	 * Register a new account, or change the password if the current state is
	 * {@link UserState#SUPERGUEST}.
	 *
	 * @param email sent as the user name; the last parameter is only sent when this is not null
	 * @param password new Password
	 * @param confirm sent as the email
	 */
	public final void register(final String userName, final String password, 
			final String email) {
		StringDownloadRequest dr;
		boolean autoLogin;
		if (state == UserState.SUPERGUEST) {
			dr = new StringDownloadRequest("/user/changePassword");
			autoLogin = false;
			dr.addParam("oldPassword", AccountManager.this.password);
			dr.addParam("newPassword", password);
			dr.setListener(new PasswordChangeCallback(this, userName, password, email));
		} else {
			dr = new StringDownloadRequest("/phone/register");
			if (userName != null) {
				dr.addParam("username", userName);
			}
			dr.addParam("password", password);
			if (userName != null) {
				dr.addParam("email", email);
			}
			autoLogin = true;
			LatLong ll = DataManager.getInstance().getLocationSensor().getLatLong();
			if (ll != null) {
				dr.addParam("latitude", ll.getLatitude());
				dr.addParam("longitude",ll.getLongitude());
			}	

			dr.setListener(new CreateUserCallback(this, userName, password));
		}
		dr.setPriority(1);
		currentRequestId = DataManagerAction.nextRequestId();
		requestQueue.enqueue(new NetworkRequest(this, dr, autoLogin, currentRequestId));
	}

	/**
	 * Send a request renaming the current user.
	 */
	final void renameUser(String userName, String password, String email) {
		StringDownloadRequest dr = new StringDownloadRequest("/user/rename");
		dr.addParam("username", userName);
		dr.setListener(new RenameUserCallback(this, userName, email, password));
		dr.setPriority(1);
		currentRequestId = DataManagerAction.nextRequestId();
		requestQueue.enqueue(new NetworkRequest(this, dr, false, currentRequestId));
	}

	/**
	 * Clear the pending login flag and notify the listeners.
	 */
	final void resetLoginPending() {
		loginPending = false;
		listeners.notifyListeners(new SuccessCallback(this));
	}

	final boolean parseLoginResponse(final String content, final String newPassword) {

	    try {
	        final UserResponse userResponse = jsonMapper.readValue(content, UserResponse.class);
	        final User user = userResponse.user;
	        final String id = user.getId();

	        if (id != null) {
	            userId = id;
	        }

	        final String userName = user.getUserName();
	        if (userName != null) {
	            this.userName = userName;
	        }

	        final String email = user.getEmail();
	        if (email != null) {
	            this.email = email;
	        }
	    }
	    catch (final JsonParseException e) {
	        showErrorMessage(R.string.rentatix_LoginFailure);
	        return false;
	    }
	    catch (final JsonMappingException e) {
	        showErrorMessage(R.string.rentatix_LoginFailure);
	        return false;
	    }
	    catch (final IOException e) {
	        showErrorMessage(R.string.rentatix_LoginFailure);
	        return false;
	    }
        if (newPassword != null) {
            password = newPassword;
        }

        saveCredentials(userName, password, email, userId);

        return true;
	}

	/**
	 * Save credentials without a userId to persistent store
	 */
	final void saveCredentials(final String userName, final String password, final String email) {
		saveCredentials(userName, password, email, null);
	}
	
	/**
	 * Save current credentials to persistent store
	 *
	 * @param userName the login
	 * @param password the password
	 * @param email the email
	 * @param userId the userId
	 */
	final void saveCredentials(final String userName, final String password, final String email,
			final String userId) {
		removePreferences(Arrays.asList("UserName", "Password", "SuperGuest"));
		
		Collection<Pair<String, Object>> keyValues = new ArrayList<Pair<String, Object>>();
		
		keyValues.add(new Pair<String, Object>("UserName", userName));
		keyValues.add(new Pair<String, Object>("Password", password));
		if (email != null) {
			keyValues.add(new Pair<String, Object>("Email", email));
		}
		if (userId != null) {
			removePreferences(Arrays.asList("UserId"));
			keyValues.add(new Pair<String, Object>("UserId", userId));
		}
		
		keyValues.add(new Pair<String, Object>("SuperGuest", state == UserState.SUPERGUEST));
		savePreferences(keyValues);
	}

	/**
	 * Return the object containing information to be shown in UI.
	 * Or <code>null</code> if user is a guest or super guest
	 * @return Account information
	 */
	public final AccountInfo getAccountInfo() {
 
		return (!isSuperGuest() && !isGuest()) ? 
				new AccountInfo(userName, email, loginPending) 
			: null;
	}
	
	
	
	/**
	 * Gets the userName.
	 *
	 * @return the userName, or an empty string if there is none.
	 */
	public final String getUserName() {
		return userName == null ? "" : userName;
	}

	/**
	 * The display name is kept in the email field; without one the userName is shown.
	 */
	public final String getUserDisplayName() {
		return email != null && email.length() != 0 ? email : getUserName();
	}

	/**
	 * @return <code>true</code> if the user has no named account yet.
	 */
	public final boolean needsRegistration() {
		return state != UserState.LOGGED_IN;
	}

	/**
	 * @return <code>true</code> if the user has to sign in before changing subscriptions.
	 */
	public final boolean isAnonymous() {
		return needsRegistration();
	}

	/**
	 * Forget the account and its session; the user becomes a guest.
	 */
	public final void signOut() {
		removePreferences(Arrays.asList("UserName", "Password", "Email", "UserId", "SuperGuest"));
		requestQueue.clearCookies();
		userName = null;
		password = null;
		email = null;
		userId = null;
		state = UserState.GUEST;
		loginPending = false;
		notifyStateChanged();
	}

	/**
	 * Checks if user is logged in.
	 *
	 * @return true, if is logged in
	 */
	public final boolean isLoggedIn() {
	
		return state != UserState.GUEST;
	}
	
	
	/**
	 * Query status of user account.
	 * @return <code>true</code> if user account is super guest.
	 */
	public final boolean isSuperGuest() {
		
		return state == UserState.SUPERGUEST;
	}
	
	/**
	 * Query status of user account.
	 * @return <code>true</code> if user account is guest.
	 */
	public final boolean isGuest() {
		
		return state == UserState.GUEST;
	}
	
	/**
	 * Send state change notification.
	 */
	public final void notifyStateChanged() {
		
		listeners.notifyListeners(new ReleaseCallback(this));
	}
	
	/**
	 * Save persistent preferences to store
	 * @param values key/value pairs to save or update
	 */
	private void savePreferences(Collection<Pair<String, Object>> values) {
		SharedPreferences.Editor edit = preferences.edit();
		for (Pair<String, Object> value: values) {
			if (value.second instanceof String) {
				edit.putString(value.first, (String)value.second);	
			} else if (value.second instanceof Boolean) {
				edit.putBoolean(value.first, (Boolean)value.second);
			} else if (value.second instanceof Integer) {
				edit.putInt(value.first, (Integer)value.second);
			} else {
				throw new UnsupportedOperationException();
			}
		}
		PreferenceEditor.save(edit);
	}

	private void removePreferences(Collection<String> keys) {
		SharedPreferences.Editor edit = preferences.edit();
		for (String key: keys) {
			edit.remove(key);
		}
		PreferenceEditor.save(edit);
	}
	
	/**
	 * Register listener for User state changes.
	 *
	 * @param callback The Call-back to be registered.
	 */
	public final void addListener(UserStateCallback callback) {
		
		listeners.addListener(callback);
	}

	/**
	 * Unregister UserStateCallback.
	 *
	 * @param callback Instance with the same address as the call-back to be removed. If instance does not exist nothing happends.
	 */
	public final void removeListener(UserStateCallback callback) {
		
		listeners.removeListener(callback);
	}
	
	public final void enqueueRequest(int requestId, DownloadRequest<?> request) {
		NetworkRequest nr = new NetworkRequest(this, request, requestId);
		requestQueue.enqueue(nr);
	}

	public final void shutdown(){
		requestQueue.stop();
	}
	
	public final void cancelRequest(Integer requestId) {
		NetworkRequest r = pendingRequests.get(requestId);
		if (r != null) {
			if (!requestQueue.reserve(r)) {
				r.notifyNoResult();
			} else {
				pendingRequests.remove(requestId);
			}
		}
	}

	public final String getUserId() {
		return userId;
	}

	void showErrorMessage(int message) {
		listeners.notifyListeners(new ErrorCallback(this, message));
	}

	/**
	 * If true a login is possibly initiated and the request is queued up again
	 * If false the request is completed.
	 * @param e the response error
	 * @param executionCount
	 * @param path
	 * @return
	 */
	boolean shouldRetry(HttpResponseException e, int executionCount, String path) {
	
		boolean shouldRetry = false;
        if (executionCount < 3) {
                int sc = e.getStatusCode();
                if (sc == 401 || sc == 403) {
                        if ((!path.startsWith(AccountManager.baseUrl) && !path.startsWith("/")) || state == UserState.GUEST) {
                                shouldRetry = false;
                        } else {
                                // Perform a login first
                            try {
                            	NetworkRequest login = createLoginRequest(userName, password);
                            	requestQueue.pause();
                            	//Execute sync
								requestQueue.runRequest(login);
								login.complete();
								shouldRetry = true;
							} catch (final Exception e1) {
								showErrorMessage(R.string.rentatix_loginCookieError);
								shouldRetry = false;
							} finally {
								requestQueue.resume();
							}
                        }
                } else if (sc == 500 ||
                        sc == 501 ||
                        sc == 502 ||
                        sc == 503 ||
                        sc == 504 ||
                        sc == 505 ||
                        sc == 409 ||
                        sc == 400) {
                                shouldRetry = false;
                } else {
                        // Retry for other errors
                        shouldRetry = true;
                }
        }
        return shouldRetry;
	}
}
