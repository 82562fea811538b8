/*
 * Builds the app's HTTP requests to the backend and turns failed responses into user feedback.
 * Each request method creates its own AsyncHttpClient. It sets the API version, language and
 * accept headers, and a bearer token from LoginSession.setdata while LoginSession.isLogin is set.
 * It then sends to BASE_URL plus the given key and returns the client. handleFailure maps a status
 * code to a toast, a session clear, closing the screen or a token refresh. After a refresh it
 * rewrites the stored session JSON and then calls the caller's RefreshTokenListener.
 */
package com.Qualabex.tawladelegate.Api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.Qualabex.tawladelegate.Helper.Dialogs;
import com.Qualabex.tawladelegate.Helper.ErrorResponse;
import com.Qualabex.tawladelegate.Helper.LoginSession;
import com.Qualabex.tawladelegate.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class APIModel {


    /**
     * Status codes checked in handleFailure. REFRESH_TOKEN and UNAUTHORIZE share 401, so a 401
     * always takes the refresh branch.
     */
    public final static int BAD_REQUEST=400;
    public final static int REFRESH_TOKEN=401;
    public final static int take=10;
    public final static int SUCCESS=200;
    public final static int UNAUTHORIZE=401;
    public final static int FORCE_UPDATE=451;
    public final static int BLOCK=456;
    public final static int SERVER_ERROR=500;
    public final static int USER_DELETE=403;
    public final static int Failer=422;
    public final static int Not_FOUND=404;
    public final static int Error=409;
    public final static int CREATED=201;
     /**
      * Base address for every request, read from the api.url system property when it is set; keys
      * are appended with no separator, so the value must end with a slash.
      */
     public static final String BASE_URL = System.getProperty("api.url", "https://backend.example/api/");
    public static final String BASE_URL1 = "https://uploads.example/app/public/uploads/post_details/";
    /**
     * Sent as the version header on each request.
     */
    public static String version = "v1";
    public static String device_type = "1";

    public static void userResponses(final Activity activity,int code) {
    }

    /**
     * Turns a failed response's status code into user feedback. If the body is empty or cannot be
     * parsed, the empty ErrorResponse built below is kept.
     */
    public static void handleFailure(final Context activity,
                                     int statusCode, final String responseString,
                                     final RefreshTokenListener listener) {
        String defaultMessage = "";
        Log.e("fail",statusCode+"--"+responseString);
        Type errorType = new TypeToken<ErrorResponse>() {
        }.getType();
        ErrorResponse errorObject =new ErrorResponse();
        // A 500 body is never parsed. With a 500 the empty ErrorResponse stays, and the switch
        // falls through to the default no-network toast.
        if (statusCode!=SERVER_ERROR) {
            try {
                Gson gson = new Gson();
                // Gson returns null for an empty body, and any parse exception is swallowed; in
                // both cases the empty object built above is kept.
                ErrorResponse parsed = gson.fromJson(responseString, errorType);
                if (parsed != null) {
                    errorObject = parsed;
                }
            } catch (Exception e) {
            }
        }

        switch (statusCode) {

            // The msg field is preferred, and the message field is shown only when msg is the
            // empty string. 422, 404 and 409 use the same rule.
            case BAD_REQUEST:
                if (errorObject.getMsg().equals("")) {
                    Dialogs.showToast(errorObject.getMessage(), activity);
                } else {
                    Dialogs.showToast(errorObject.getMsg() != null ? errorObject.getMsg() : defaultMessage, activity);
                }
                break;
            case Failer:
                if (errorObject.getMsg().equals("")) {
                    Dialogs.showToast(errorObject.getMessage(), activity);
                } else {
                    Dialogs.showToast(errorObject.getMsg() != null ? errorObject.getMsg() : defaultMessage, activity);
                }

                break;
            // 401: calls the token endpoint. That request's Authorization header is built from the
            // session as it stands, and the context is cast to Activity here, so callers must pass
            // one.
            case REFRESH_TOKEN:

                getMethod((Activity) activity, "token", new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {


                        JSONObject res = null;
                        try {
                            res = new JSONObject(responseString);
                            // Replaces every match of the old token text inside the stored session
                            // JSON with the token from the response, then saves the result under
                            // the same key.
                            String new_json = LoginSession.loginFile
                                    .getString("json", "")
                                    .replaceAll(
                                            LoginSession.setdata((Activity) activity).token,
                                            res.getString("token"));

                            SharedPreferences.Editor e = LoginSession.loginFile.edit();
                            e.putString("json", new_json);
                            e.apply();

                            // Reloads the session from the rewritten JSON before the listener
                            // runs, so requests built in onRefresh read the new token.
                            LoginSession.setdata((Activity) activity);
                                listener.onRefresh();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed refresh shows nothing and never calls the listener.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                    }
                });

                break;
            // 403: reopens the login preferences and clears the saved login whatever the stored
            // type is, then tells the user the account was deleted.
            case USER_DELETE:
                LoginSession.loginFile = activity.getSharedPreferences(
                        "LOGIN_FILE", Context.MODE_PRIVATE);
                if(LoginSession.loginFile.getString("type", "").equals("3")){
                    LoginSession.clearData((Activity) activity);

                }else{
                    LoginSession.clearData((Activity) activity);
                }
                Toast.makeText(activity,R.string.user_deleted,Toast.LENGTH_SHORT).show();
                break;
            // 404 shows the message, then finishes the current screen.
            case Not_FOUND:
                if (errorObject.getMsg().equals("")) {
                    Dialogs.showToast(errorObject.getMessage(), activity);
                } else {
                    Dialogs.showToast(errorObject.getMsg() != null ? errorObject.getMsg() : defaultMessage, activity);
                }

                ((Activity) activity).finish();
                break;
            case Error:
                if (errorObject.getMsg().equals("")) {
                    Dialogs.showToast(errorObject.getMessage(), activity);
                } else {
                    Dialogs.showToast(errorObject.getMsg() != null ? errorObject.getMsg() : defaultMessage, activity);
                }

                break;

            // Any code without a case, such as 500 or 201, shows the no-network text.
            default:
                Dialogs.showToast(activity.getString(R.string.no_network),
                        activity);

                break;
        }
    }

    /**
     * GET with no query parameters; delegates with null params.
     */
    public static AsyncHttpClient getMethod(Activity mActivity, String method_name,
                                            TextHttpResponseHandler handler) {
        return getMethod(mActivity, method_name, null, handler);
    }

    /**
     * The same call with query parameters, which the client encodes and adds after the key.
     */
    public static AsyncHttpClient getMethod(Activity mActivity, String method_name, RequestParams params,
                                            TextHttpResponseHandler handler) {


        // A new client per call, so headers set here never carry over to another request. The
        // timeout is 30000 ms.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.addHeader("version", "" + version);
        client.addHeader("Accept-Language",mActivity.getString(R.string.lang));
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Sent only while logged in; the token is read again through LoginSession.setdata on every
        // call.
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }

        client.get(BASE_URL + method_name, params, handler);

        // Logged after the request is queued; the logged URL leaves out the query parameters.
        Log.e("url",APIModel.BASE_URL + method_name);

        return client;
    }

    /**
     * Form POST with the longest timeout here, 500000 ms; otherwise it sets the same headers as
     * the other form requests.
     */
    public static AsyncHttpClient postMethod(Activity mActivity, String url_key, RequestParams params,
                                             TextHttpResponseHandler handler) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(500000);
        client.addHeader("version", "" + version);
        client.addHeader("Accept-Language", mActivity.getString(R.string.lang));
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Accept", "application/json");
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }

        client.post(BASE_URL + url_key, params, handler);
        return client;
    }

    /**
     * POST with a 50000 ms timeout whose body type depends on the contents of params.
     */
    public static AsyncHttpClient postMethod1(Activity mActivity, String url_key, RequestParams params,Long lenth,

                                             TextHttpResponseHandler handler) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(50000);
        client.addHeader("version", "" + version);
        client.addHeader("Accept-Language", mActivity.getString(R.string.lang));
        client.addHeader("Accept", "application/json");

         // Multipart is chosen whenever the params' string form contains "attachments" or "image".
         // A plain value that contains either word switches it too. The client then sets the
         // multipart type with its boundary and the body's length.
         if (params.toString().contains("attachments") || params.toString().contains( "image")) {
             params.setForceMultipartEntityContentType(true);

         }else {
             client.addHeader("Content-Type", "application/x-www-form-urlencoded");
         }


        // Added after the body type is chosen, so both multipart and form posts carry the token
        // when logged in.
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }

        client.post(BASE_URL + url_key, params, handler);
        return client;
    }

    /**
     * PUT with form-encoded params and a 30000 ms timeout.
     */
    public static AsyncHttpClient putMethod(Activity mActivity, String url_key, RequestParams params,
                                            TextHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.addHeader("version", "" + version);
        client.addHeader("Accept-Language", mActivity.getString(R.string.lang));
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }

        client.put(BASE_URL + url_key, params, handler);
        return client;
    }

    /**
     * DELETE sends no params, so only the key is appended to BASE_URL.
     */
    public static AsyncHttpClient deleteMethod(Activity mActivity, String url_key,
                                               TextHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.addHeader("version", "" + version);
        client.addHeader("Accept", "application/json");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }
        client.addHeader("Accept-Language", mActivity.getString(R.string.lang));

        client.delete(BASE_URL + url_key, handler);
        return client;
    }

    /**
     * Form POST with the same headers as postMethod but a 30000 ms timeout.
     */
    public static AsyncHttpClient tokenPost(Activity mActivity, String url_key, RequestParams params,
                                            TextHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.addHeader("version", "" + version);
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        client.addHeader("Accept", "application/json");
        if (LoginSession.isLogin) {
            client.addHeader("Authorization", "Bearer " + LoginSession.setdata(mActivity).token);
        }
        client.addHeader("Accept-Language", mActivity.getString(R.string.lang));

        client.post(BASE_URL + url_key, params, handler);
        return client;
    }


    /**
     * Called by handleFailure after a 401, once the new token has been saved and the session
     * reloaded.
     */
    public interface RefreshTokenListener {
        void onRefresh();
    }

}
