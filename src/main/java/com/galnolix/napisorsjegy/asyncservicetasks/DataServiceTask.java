/*
 * Runs one HTTP GET or POST request off the UI thread and passes the parsed reply to a notifier.
 * The chained setters store the settings and reject null at set time. onPreExecute checks the
 * settings and records the outcome in mIsSetupComplete. doInBackground builds and sends the
 * request with 10 s timeouts and reads the body into mResponseBody. onPostExecute parses that body
 * only on status 200 and reports success or failure. errorHandler logs each error and, when asked,
 * also reports the failure through the notifier.
 */
package com.galnolix.napisorsjegy.asyncservicetasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Builder;
import com.galnolix.napisorsjegy.interfaces.HeaderContainer;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

//végpont (interface) --> Builder (hopy (header, body)) --> HTTPClient (GET/POST) --> Parser (kiveszi az objectet) --> helyi osztály
//aszinkron lefutás
public class DataServiceTask extends AsyncTask<String, Void, HttpResponse> {

    /**
     * Holds HttpRequestMethod.GET or POST. The int default 0 matches neither, so onPreExecute
     * throws unless setMethod was called.
     */
    private int mRequestMethod;
    private Parser mParser;
    private Builder mBuilder;
    private TaskNotifier mNotifier;
    private String mLogTag;
    /**
     * Set in onPreExecute once the parser and method checks pass. doInBackground sends nothing
     * when it is false.
     */
    private Boolean mIsSetupComplete;
    /**
     * Written in doInBackground and read in onPostExecute. It is the empty string when there was
     * no response.
     */
    private String mResponseBody;
    /**
     * Extra headers, copied only onto GET requests; buildHttpPost does not read them.
     */
    private HeaderContainer mHeaders;

    /**
     * Every setter returns this so the calls can be chained before execute().
     */
    public DataServiceTask setBuilder(Builder builder) throws IllegalArgumentException{

        if(builder == null){
            String errorMsg = "ERROR Cannot set null value for builder!";
            throw new IllegalArgumentException(errorMsg);
        }

        mBuilder = builder;

        return this;
    }

    public DataServiceTask setParser(Parser parser) throws IllegalArgumentException{

        if(parser == null){
            String errorMsg = "ERROR Cannot set null value for parser!";
            throw new IllegalArgumentException(errorMsg);
        }

        mParser = parser;

        return this;
    }

    public DataServiceTask setNotifier(TaskNotifier notifier) throws IllegalArgumentException{

        if(notifier == null){
            String errorMsg = "ERROR Cannot set null value for notifier!";
            throw new IllegalArgumentException(errorMsg);
        }

        mNotifier = notifier;

        return this;
    }

    /**
     * Only the two constants pass, so setMethod(3), for example, throws.
     */
    public DataServiceTask setMethod(int requestMethod) throws IllegalArgumentException{
        if(requestMethod != HttpRequestMethod.GET && requestMethod != HttpRequestMethod.POST){
            String errorMsg = "ERROR Have choose between GET or POST http request methods!";
            throw new IllegalArgumentException(errorMsg);
        }

        mRequestMethod = requestMethod;

        return this;

    }

    public DataServiceTask setLogTag(String logTag) throws IllegalArgumentException{

        if(logTag == null){
            String errorMsg = "ERROR Log tag cannot be null!";
            throw new IllegalArgumentException(errorMsg);
        }

        mLogTag = logTag;

        return this;
    }

    public DataServiceTask setHeaderContainer(HeaderContainer headers){
        if(headers == null){
            String errorMsg = "ERROR HeaderContainer cannot be null!";
            throw new IllegalArgumentException(errorMsg);
        }

        mHeaders = headers;

        return this;
    }

    /**
     * Runs on the UI thread before doInBackground. A missing parser or method throws here and
     * stops the task. A missing builder, notifier, log tag or headers only logs a warning.
     */
    @Override
    protected void onPreExecute() throws IllegalArgumentException{

        super.onPreExecute();

        mIsSetupComplete = true;

        if(mParser == null){
            mIsSetupComplete = false;
            String errorMsg = "ERROR Cannot set null value for Parser!";
            throw new IllegalArgumentException(errorMsg);
        }

        boolean isRequestTypeChosen = (mRequestMethod == HttpRequestMethod.GET || mRequestMethod == HttpRequestMethod.POST);

        if(!isRequestTypeChosen){
            mIsSetupComplete = false;
            String errorMsg = "ERROR Have choose between GET or POST http request methods!";
            throw new IllegalArgumentException(errorMsg);
        }

        if(mBuilder == null){
            String warningMsg = "WARNING Builder is not set!";
            warningHandler(warningMsg);
        }

        if(mNotifier == null){
            String warningMsg = "WARNING Notifier is not set!";
            warningHandler(warningMsg);
        }

        if(mLogTag == null){
            String warningMsg = "WARNING Log tag is not set!";
            warningHandler(warningMsg);
        }

        if(mHeaders == null){
            String warningMsg = "WARNING Headers is not set!";
            warningHandler(warningMsg);
        }

    }

    /**
     * Only urls[0] is used and any further URLs are ignored. When no request is sent, or it fails,
     * the method returns null.
     */
    @Override
    protected HttpResponse doInBackground(String... urls) {

        String url;
        HttpResponse httpResult = null;

        if(mIsSetupComplete){

            if(urls.length == 0 || urls[0] == null){
                String errorMsg = "ERROR Url list cannot be empty";
                errorHandler(errorMsg, true, null);
            }else{

                url = urls[0];

                HttpParams httpParameters = new BasicHttpParams();
                // 10000 ms gives 10 s to open the connection; the socket timeout below gives 10 s
                // to wait for data while reading.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                // Init HTTP client.
                HttpClient httpClient = new DefaultHttpClient(httpParameters);

                try {
                    switch(mRequestMethod){
                        case HttpRequestMethod.GET:
                            HttpGet httpGet = buildHttpGet(url);
                            httpResult = httpClient.execute(httpGet);

                            break;
                        case HttpRequestMethod.POST:
                            HttpPost httpPost = buildHttpPost(url);
                            httpResult = httpClient.execute(httpPost);

                            break;
                            //switch nem ártana default ágba (exception)
                    }
                }catch(ConnectTimeoutException e){
                    // This clause comes before the general Exception catch because
                    // ConnectTimeoutException is a subclass; putting it after would make it
                    // unreachable and not compile. It gives timeouts their own message.
                    String errorMsg = "ERROR Network connection timout: " + e.toString();
                    errorHandler(errorMsg, true, e);
                }
                catch (Exception e) {
                    String errorMsg = "ERROR Network connection: " + e.toString();
                    errorHandler(errorMsg, true, e);
                }
            }
        }else{
            String errorMsg = "ERROR Setup is incomplete, stop execution";
            errorHandler(errorMsg, false, null);
        }

        // The body is read here, still on the background thread, because reading the entity stream
        // is network I/O. With a null httpResult it becomes "".
        mResponseBody = getResponseBody(httpResult);

        return httpResult;
    }

    /**
     * Sets the JSON content type first, then the container's headers. setHeader replaces a header
     * of the same name, so a container entry "Content-type" overrides application/json.
     */
    private HttpGet buildHttpGet(String url){

        HttpGet result = new HttpGet(url);

        result.setHeader("Content-type", "application/json");

        if(mHeaders != null && mHeaders.getHeaders() != null){

            for (Map.Entry<String, String> entry : mHeaders.getHeaders().entrySet()) {
                result.setHeader(entry.getKey(), entry.getValue());
            }

        }

        // A set builder has no effect on a GET. The error is only logged (callFailed is false) and
        // the request is still returned and sent.
        if(mBuilder != null){
            String errorMsg = "ERROR HTTP GET request messages doesn't have body.";
            errorHandler(errorMsg, false, null);
        }

        return result;
    }

    /**
     * The request body comes from mBuilder.doBuild(). Headers from mHeaders are not added to a
     * POST.
     */
    private HttpPost buildHttpPost(String url){

        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("Content-type", "application/json");

        String requestBody = mBuilder.doBuild();

        try {
            // Sent as UTF-8, JSON's own encoding, which the Content-type header set above implies.
            httpPost.setEntity(new ByteArrayEntity(requestBody.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, the POST would still be returned and sent without a body.
            e.printStackTrace();
            String errorMsg = "ERROR Cannot build HTTP Post message: " + e.toString();
            errorHandler(errorMsg, true, null);
        }

        return httpPost;
    }

    /**
     * Runs on the UI thread with doInBackground's result. Status 200 parses mResponseBody and
     * calls success. Any other status sends an Error saying "not 200". A null response is only
     * logged here. The network and empty-URL cases that produce it were already reported through
     * the notifier in doInBackground; the incomplete-setup case was not.
     */
    @Override
    protected void onPostExecute(HttpResponse response) {

        // This empty Result is replaced by the parser's output on 200 and is otherwise unused.
        Result result = new Result();

        if(response != null){
            StatusLine statusLine = response.getStatusLine();

            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                result = mParser.doParse(mResponseBody);
                mNotifier.success(result);

            }
            else{
                com.galnolix.napisorsjegy.common.Error error = new com.galnolix.napisorsjegy.common.Error();
                error.setErrorMessage("not 200");
                mNotifier.failed(error);

            }
        }else{
            String errorMsg = "ERROR Response cannot be null!";
            errorHandler(errorMsg, false, null);
        }


    }

    /**
     * Joins the lines with no separator, so line breaks are dropped: "a\nb" becomes "ab".
     * InputStreamReader here uses the platform default charset. On IOException the trace is
     * printed and whatever was read so far is returned.
     */
    private String getResponseBody(HttpResponse response) {
        String line = "";
        HttpEntity entity = null;

        StringBuilder resultBuilder = new StringBuilder();

        if(response != null){

            try {
                entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));

                while((line = reader.readLine()) != null){
                    resultBuilder.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultBuilder.toString();
    }

    /**
     * Always logs the message. Only when callFailed is true does it call mNotifier.failed. If no
     * exception is given, it wraps the message in a new Exception, so the inner exception is never
     * null.
     */
    private void errorHandler(String errorMsg, Boolean callFailed, Exception exception){

        if(callFailed){
            com.galnolix.napisorsjegy.common.Error error = new com.galnolix.napisorsjegy.common.Error();
            error.setErrorMessage(errorMsg);
            if(exception != null){
                error.setInnerException(exception);
            }else{
                error.setInnerException(new Exception(errorMsg));
            }

            mNotifier.failed(error);
        }

        Log.e(mLogTag, errorMsg);

    }

    private void warningHandler(String warningMsg){

        Log.w(mLogTag, warningMsg);

    }

}
