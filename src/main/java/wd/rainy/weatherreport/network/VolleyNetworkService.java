package wd.rainy.weatherreport.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utils.Utils;

/**
 * Every request turns caching off, makes no retries, and can first cancel queued requests that
 * share its tag.
 */
public class VolleyNetworkService {

    /**
     * Make a POST request to the given URL with the given parameters
     *
     * @param url            URL where the request should be post to
     * @param requestName    Name of request. Can be used to cancel the request
     * @param params         Request parameters
     * @param handlerRequest Handler to get the callbacks after request is completed
     */
    public void getResponseFromRequestPost(final Context context, String url, String requestName,
                                           final ArrayList<Data> params, boolean cancelAllSimilarRequests,
                                           final AsyncTask<Object, Object, Object[]> handlerRequest) {

        // Building a post request for the given url with request name as a
        // tag so as to identify any particular request. Overriding
        // success and error callbacks

        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // When the request is successfully completed
                // Executing the handler to Run the associated code
                handlerRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // When there is an error
                Log.e("VolleyError", error.toString());
                error.printStackTrace();
                // Errors reach the handler as the error's string form, so the handler cannot tell
                // a failure from a response by its type.
                handlerRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        String.valueOf(error));
            }
        }) {
            // Override parseNetworkResponse() to change encoding type to UTF-8
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body as UTF-8 instead of the header charset. Returning null on
                    // failure leaves the request with no response.
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }

            // Overriding getParams() for passing the parameters along with request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params1 = new HashMap<String, String>();

                // params must not be null; it is read when the request is sent, not when this
                // method is called.
                for (int i = 0; i < params.size(); i++) {

                    Data data = params.get(i);

                    params1.put(data.getKey(), String.valueOf(data.getValue()));

                }
                return params1;
            }
        };

        // 20 s timeout with zero retries, so one slow attempt fails the request.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Prevents showing cached data
        request.setShouldCache(false);


        // Cancelling before adding means only the newest request with this tag delivers a result.
        if (cancelAllSimilarRequests) {
            BaseApplication.getInstance().getRequestQueue().cancelAll(requestName);
        }

        // Adding our request to our request queue
        BaseApplication.getInstance().addToRequestQueue(request, requestName);
    }


    /**
     * Make a GET request to the given URL
     *
     * @param url                      URL where the request is to be sent
     * @param requestName              Name of request. Can be used to cancel the request
     * @param cancelAllSimilarRequests Boolean value to cancel all the requests
     *                                 with same requestName
     * @param handlerRequest           Handler to get the callbacks after request is completed
     */

    public void getResponseFromRequestGet(String url, String requestName,
                                          boolean cancelAllSimilarRequests,
                                          final AsyncTask<Object, Object, Object[]> handlerRequest) {

        // Building a get request for the given url with request name as a
        // tag so as to identify any particular request. Overriding
        // success and error callbacks


        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Return the response
                DebugLog.loge("response: " + Utils.decodeBase64(response));
                // Both the log line and the handler decode the body, so it is decoded twice for
                // each response.
                handlerRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Utils.decodeBase64(response));

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The handler gets an empty body, which it takes as a failure.
                handlerRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");


            }
        }) {
            // Override parseNetworkResponse() to change encoding type to UTF-8
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }

        };

        // GET requests use a 15 s timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Prevents showing cached data
        request.setShouldCache(false);


        if (cancelAllSimilarRequests) {
            BaseApplication.getInstance().getRequestQueue().cancelAll(requestName);
        }

        // Adding our request to our request queue
        BaseApplication.getInstance().addToRequestQueue(request, requestName);
    }

    /**
     * Make a GET request to the given URL
     *
     * @param url                      URL where the request is to be sent
     * @param requestName              Name of request. Can be used to cancel the request
     * @param cancelAllSimilarRequests Boolean value to cancel all the requests
     *                                 with same requestName
     * @param requestCallback          Callback to get the result after request is completed
     */

    public void getResponseFromRequestGet(String url, String requestName,
                                          boolean cancelAllSimilarRequests,
                                          final RequestCallback requestCallback, final TaskType taskType) {

        // Building a get request for the given url with request name as a
        // tag so as to identify any particular request. Overriding
        // success and error callbacks


        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            // The body is Base64-decoded, matching the proxy URLs from NetworkServices.
            @Override
            public void onResponse(String response) {
                // Return the response
                requestCallback.onSuccess(taskType, Utils.decodeBase64(response));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());

                error.printStackTrace();
                // Maps Volley errors to the app's own codes: timeout 408, no connection 201, auth
                // 401, server 100, other network errors 102, parse 103. NoConnectionError is
                // checked before NetworkError because it is a subclass of it. Any other error type
                // sends no callback.
                if (error instanceof TimeoutError) {
                    requestCallback.onError(taskType, 408, "Network Error");
                } else if (error instanceof NoConnectionError) {
                    requestCallback.onError(taskType, 201, "Network Error");
                } else if (error instanceof AuthFailureError) {
                    requestCallback.onError(taskType, 401, "Network Error");
                } else if (error instanceof ServerError) {
                    requestCallback.onError(taskType, 100, "Network Error");
                } else if (error instanceof NetworkError) {
                    requestCallback.onError(taskType, 102, "Network Error");
                } else if (error instanceof ParseError) {
                    requestCallback.onError(taskType, 103, "Network Error");
                }
            }
        }) {
            // Override parseNetworkResponse() to change encoding type to UTF-8
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Prevents showing cached data
        request.setShouldCache(false);


        if (cancelAllSimilarRequests) {
            BaseApplication.getInstance().getRequestQueue().cancelAll(requestName);
        }

        // Adding our request to our request queue
        BaseApplication.getInstance().addToRequestQueue(request, requestName);
    }

    /**
     * Make a GET request to the given URL without decoding the response
     *
     * @param url                      URL where the request is to be sent
     * @param requestName              Name of request. Can be used to cancel the request
     * @param cancelAllSimilarRequests Boolean value to cancel all the requests
     *                                 with same requestName
     * @param requestCallback          Callback to get the result after request is completed
     */

    public void getResponseNoDecodeFromRequestGet(String url, String requestName,
                                          boolean cancelAllSimilarRequests,
                                          final RequestCallback requestCallback, final TaskType taskType) {

        // Building a get request for the given url with request name as a
        // tag so as to identify any particular request. Overriding
        // success and error callbacks


        StringRequest request = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Return the response
                requestCallback.onSuccess(taskType, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyError", error.toString());

                error.printStackTrace();
                if (error instanceof TimeoutError) {
                    requestCallback.onError(taskType, 408, "Network Error");
                } else if (error instanceof NoConnectionError) {
                    requestCallback.onError(taskType, 201, "Network Error");
                } else if (error instanceof AuthFailureError) {
                    requestCallback.onError(taskType, 401, "Network Error");
                } else if (error instanceof ServerError) {
                    requestCallback.onError(taskType, 100, "Network Error");
                } else if (error instanceof NetworkError) {
                    requestCallback.onError(taskType, 102, "Network Error");
                } else if (error instanceof ParseError) {
                    requestCallback.onError(taskType, 103, "Network Error");
                }
            }
        }) {
            // Override parseNetworkResponse() to change encoding type to UTF-8
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Prevents showing cached data
        request.setShouldCache(false);


        if (cancelAllSimilarRequests) {
            BaseApplication.getInstance().getRequestQueue().cancelAll(requestName);
        }

        // Adding our request to our request queue
        BaseApplication.getInstance().addToRequestQueue(request, requestName);
    }

}
