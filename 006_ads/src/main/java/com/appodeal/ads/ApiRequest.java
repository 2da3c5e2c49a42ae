/*
 * Sends protobuf-encoded API calls over HTTP and maps their outcomes to LoadingError.
 * ApiRequestBuilder takes a RequestType, whose path, HTTP method and ProtoRequest encoder fix the
 * endpoint and body, and copies its callback, data, listener and params into a new ApiRequest.
 * When the base request runs, getUrl picks the custom or default domain. The encoder then builds a
 * Request envelope from the global context, the SDK state and the request's listener, params and
 * weight, and the type adds its Stats or Get payload. Connection errors, streams and results pass
 * through the handle* overrides to parse methods.
 */
package com.appodeal.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.api.Get;
import com.appodeal.ads.api.Request;
import com.appodeal.ads.api.Stats;
import com.explorestack.protobuf.AbstractMessageLite;

import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Holds the listener, params and the deprecated path, weight and encode flag; the body encoder and
 * the URL builder read these back when the request runs.
 */
class ApiRequest<RequestDataType, RequestResultType> extends BaseRequest<RequestDataType, RequestResultType, LoadingError> {

    private RequestListener listener;
    private RequestParams params;

    @Deprecated
    private boolean encodeGet;
    @Deprecated
    private String path;
    @Deprecated
    private double weight;


    /**
     * Passes path, method and data to the base request, then copies the base class's requestPath
     * into the deprecated path field that buildUrl reads.
     */
    private ApiRequest(@NonNull String path, @NonNull HttpMethod method, @Nullable RequestDataType data) {
        super(path, method, data);
        setPath(requestPath);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    @Deprecated
    public void setPath(String path) {
        this.path = path;
    }

    @Deprecated
    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Deprecated
    public void setEncodeGet(boolean encodeGet) {
        this.encodeGet = encodeGet;
    }

    /**
     * Each of the three parse hooks returns LoadingError.InternalError for every input; the
     * handle* overrides below route the base class's connection outcomes into them.
     */
    @SuppressWarnings("UnusedParameters")
    LoadingError parseResult(URLConnection connection, @Nullable Object requestObject) {
        return LoadingError.InternalError;
    }

    @SuppressWarnings("UnusedParameters")
    LoadingError parseStream(URLConnection connection, @Nullable OutputStream stream) {
        return LoadingError.InternalError;
    }

    LoadingError parseError(URLConnection connection, @Nullable Exception exception) {
        return LoadingError.InternalError;
    }

    @Override
    protected String getUrl() throws Exception {
        // A non-null ApiSettings.customUrl replaces the default endpoint as the domain; in both
        // cases buildUrl decides the final path.
        return (ApiSettings.customUrl == null ? buildUrl(ApiEndpoints.getDefaultUrl()) : buildUrl(ApiSettings.customUrl)).toString();
    }

    @Deprecated
    private URL buildUrl(@NonNull String domain) throws MalformedURLException {
        // GET with encodeGet uses the encoded path field and ignores the domain; GET without it
        // appends "/get", so domain D gives D/get; every other method goes to the domain itself.
        return getMethod() == HttpMethod.Get ?
                encodeGet ?
                        SdkUtils.createEncodedUrl(path) :
                        new URL(String.format("%s/%s", domain, "get")) :
                new URL(domain);
    }

    @Override
    protected void setupConnection(URLConnection connection) {
        // The timeouts are set after the base setup, so these are the values in effect: 20 000 ms,
        // or 20 s, each for connecting and for reading.
        super.setupConnection(connection);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
    }

    @Override
    Object handleError(URLConnection connection, @Nullable Exception exception) {
        return parseError(connection, exception);
    }

    @Override
    Object handleStream(URLConnection connection, @Nullable OutputStream stream) {
        return parseStream(connection, stream);
    }

    @Override
    Object handleResult(URLConnection connection, @Nullable Object requestObject) {
        return parseResult(connection, requestObject);
    }

    /**
     * Each constant bundles the endpoint path, the HTTP method and the body encoder that
     * ApiRequestBuilder installs as the request's response handler.
     */
    enum RequestType {
        Stats("stats", HttpMethod.Post, new ProtoRequest<Stats, Object>() {
            @Nullable
            @Override
            protected Object decodeResponse(BaseRequest<Stats, Object, LoadingError> request, URLConnection connection, byte[] response) throws Exception {
                // Responses for this type decode to a null result.
                return null;
            }

            @Override
            protected void fillRequest(Request.Builder builder, Stats data) {
                builder.setStats(data);
            }
        }), Get("get", HttpMethod.Get, new ProtoRequest<Get, Object>() {
            @Nullable
            @Override
            protected Object decodeResponse(BaseRequest<Get, Object, LoadingError> request, URLConnection connection, byte[] response) throws Exception {
                return null;
            }

            @Override
            protected void fillRequest(Request.Builder builder, Get data) {
                builder.setGet(data);
            }
        });

        private HttpMethod method;
        private String path;
        private ResponseHandler parser;

        RequestType(String path, HttpMethod method, ResponseHandler parser) {
            this.path = path;
            this.method = method;
            this.parser = parser;
        }
    }

    /**
     * Shared encoder: it builds the common protobuf Request envelope and lets each request type
     * place its own message in it.
     */
    private static abstract class ProtoRequest<RequestDataType extends AbstractMessageLite, RequestResultType> extends BaseRequest.BodyEncoder<RequestDataType, RequestResultType, LoadingError> {
        @Nullable
        @Override
        protected byte[] encodeRequest(BaseRequest<RequestDataType, RequestResultType, LoadingError> request, URLConnection connection, RequestDataType data) {
            // Only an ApiRequest carries the listener, params and weight that the envelope needs;
            // any other request is rejected with IllegalArgumentException.
            if (request instanceof ApiRequest) {
                try {
                    ApiRequest<RequestDataType, RequestResultType> apiRequest = (ApiRequest<RequestDataType, RequestResultType>) request;
                    // The envelope draws on the global context and SDK state as well as this
                    // request's fields, so these must be ready before the request is encoded.
                    Request.Builder builder = RequestBuilderFactory.create(Appodeal.context, SdkState.current, apiRequest.listener, apiRequest.params, apiRequest.weight);
                    fillRequest(builder, data);
                    return builder.build().toByteArray();
                } catch (Exception e) {
                    // Any failure while building or serializing surfaces as an
                    // IllegalArgumentException that holds the original message.
                    throw new IllegalArgumentException("Unknown exception: " + e.getMessage());
                }
            } else {
                throw new IllegalArgumentException("Unknown exception");
            }
        }

        /**
         * Subclasses set their typed payload on the builder, as Stats and Get do through setStats
         * and setGet.
         */
        protected abstract void fillRequest(Request.Builder builder, RequestDataType data);
    }

    public interface ApiCallback<RequestResultType> extends BaseRequest.ResultCallback<RequestResultType, LoadingError> {
    }

    /**
     * Fluent builder: the setters store values and return this; nothing is sent until build or
     * buildAndExecute is called.
     */
    public static class ApiRequestBuilder<RequestDataType, RequestResultType> {

        private RequestType type;
        private ApiCallback<RequestResultType> callback;
        private RequestDataType data;
        private RequestListener listener;
        private RequestParams params;

        @Deprecated
        private boolean encodeGet;
        @Deprecated
        private String path;
        @Deprecated
        private double weight;

        public ApiRequestBuilder(RequestType type) {
            this.type = type;
        }

        public ApiRequestBuilder<RequestDataType, RequestResultType> setData(RequestDataType data) {
            this.data = data;
            return this;
        }

        public ApiRequestBuilder<RequestDataType, RequestResultType> setCallback(ApiCallback<RequestResultType> callback) {
            this.callback = callback;
            return this;
        }

        public ApiRequestBuilder<RequestDataType, RequestResultType> setListener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        public ApiRequestBuilder<RequestDataType, RequestResultType> setParams(RequestParams params) {
            this.params = params;
            return this;
        }

        public ApiRequest<RequestDataType, RequestResultType> build() {
            // The response handler comes from the type, not from the caller, so each type always
            // pairs with its own encoder.
            ApiRequest<RequestDataType, RequestResultType> apiRequest = new ApiRequest<>(type.path, type.method, data);
            apiRequest.setCallback(callback);
            apiRequest.setResponseHandler(type.parser);
            apiRequest.setListener(listener);
            apiRequest.setParams(params);
            apiRequest.setPath(path);
            apiRequest.setWeight(weight);
            apiRequest.setEncodeGet(encodeGet);
            return apiRequest;
        }

        /**
         * Builds the request, calls execute on it, and returns that same instance so the caller
         * keeps a reference to it.
         */
        public ApiRequest<RequestDataType, RequestResultType> buildAndExecute() {
            ApiRequest<RequestDataType, RequestResultType> request = build();
            request.execute();
            return request;
        }
    }
}
