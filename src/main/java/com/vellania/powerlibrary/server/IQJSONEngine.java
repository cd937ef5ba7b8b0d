/*
 * Runs one HTTP request against a subclass-supplied base URL and turns the reply into a ResultVO.
 * startFetch executes it as an AsyncTask: getOperationResult runs in the background, builds the
 * URL and query string, checks connectivity, sends a GET, POST or multipart upload through
 * HttpRequestHelper, and hands the parsed JSON to the subclass's process methods. onPostExecute
 * then passes the result to the callback. When processing yields an AUTHENTICATION_FAILED ErrorVO,
 * the engine reuses its own request fields to log in and replay the first request, so those fields
 * are shared mutable state across nested calls.
 */
package com.vellania.powerlibrary.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.vellania.powerlibrary.R;
import com.vellania.powerlibrary.businessobjects.ErrorVO;
import com.vellania.powerlibrary.businessobjects.IQFileInfo;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.listeners.UploadListener;
import com.vellania.powerlibrary.server.http.HttpRequestHelper;
import com.vellania.powerlibrary.utils.IQMultipartEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.client.ResponseHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class IQJSONEngine extends AsyncTask<Void, Integer, ResultVO>
{

	/**
	 * Status values for ResultVO; onPostExecute treats anything other than SUCCESS as an error.
	 */
	public static final int FAILURE = 0;
	public static final int SUCCESS = 1;
	public static final int STATUS_CODE_SUCCESS = 200;

	public final static int ERR_SERVER = 2;
	public final static int ERR_NETWORK = 3;
	public final static int ERR_USERAUTHENTICATIONEXPIRED = 6;
	private IQServerCallback mCallBack;
	private String methodName;
	private String parserMethod;
	private String authUserName;
	private String authPassword;
	private HashMap<String, String> feedParams;
	private HashMap<String, JSONObject> feedStrJobjParams;
	/**
	 * True by default, which appends the method name to the base URL. When false, the name only
	 * labels the result.
	 */
	private boolean includeMethodAsPath = true;
	private Context mContext;
	/**
	 * Counts authentication failures across the whole instance, including nested login and replay
	 * calls. It is never reset, which bounds the login-and-replay recursion.
	 */
	private int retries = 0;
	private HashMap<String, String> additionalHeaders = new HashMap<String, String>();

	private HashMap<String, String> postParams;

	/**
	 * Backs addPostFile and removePostFiles; a constructor or setPostFiles may replace it with the
	 * caller's list.
	 */
	private ArrayList<IQFileInfo> postFiles = new ArrayList<IQFileInfo>();
	boolean useUploadFile;
	private boolean post;
	private HashMap<String, String> multipartParams;
	/**
	 * Set only by the first getOperationResult call and reused as that call's result. It therefore
	 * records the original request for reInitiatePendingRequest, while login and replay calls get
	 * fresh ResultVOs.
	 */
	private ResultVO lastRequestResultVO;
	private UploadListener uploadListener;
	private HashMap<String, String> lastRequestParams;
	private HashMap<String, String> lastPostParams;

	private HashMap<String, String> lastMultipartParams;
	private int requestType;
	private String contentType;
	private String content;
	public static final String TAG = "IQJSONEngine";
	private JSONObject jsonObject;
	private JSONArray jsonArray;


	public IQJSONEngine(Context context)
	{
		mContext = context;
	}


	public IQJSONEngine(Context context ,IQServerCallback cb , String methodName , String parserMethod ,HashMap<String, String> params)
	{
		mContext = context;
		mCallBack = cb;
		feedParams = params;
		this.methodName = methodName;
		this.parserMethod = parserMethod;
	}


	public IQJSONEngine(Context context ,IQServerCallback cb , String methodName , String parserMethod ,HashMap<String, String> params , IQMultipartEntity.ProgressListener progressListener ,boolean useUploadFile , ArrayList<IQFileInfo> postFiles)
	{
		mContext = context;
		mCallBack = cb;
		feedParams = params;
		this.methodName = methodName;
		this.parserMethod = parserMethod;
		this.useUploadFile = useUploadFile;
		this.postFiles = postFiles;
		this.post = useUploadFile;
	}
	public IQServerCallback getmCallBack() {
		return mCallBack;
	}


	/**
	 * contentType and jsonArray reach only the POST path, while jsonObject is passed to both GET
	 * and POST.
	 */
	public IQJSONEngine(Context context ,IQServerCallback cb , String methodName , String parserMethod ,HashMap<String, String> params , HashMap<String, String> postParams , boolean isPost,int requestType , String contentType, String content, JSONObject jsonObject , JSONArray jsonArray)
	{
		mContext = context;
		mCallBack = cb;
		feedParams = params;
		this.postParams = postParams;
		this.methodName = methodName;
		this.parserMethod = parserMethod;
		setPost(isPost);
		this.requestType = requestType;
		this.contentType = contentType;
		this.content = content;
		this.jsonObject = jsonObject;
		this.jsonArray = jsonArray;
	}

	public void setmCallBack(IQServerCallback mCallBack) {
		this.mCallBack = mCallBack;
	}


	public int getRequestType() {
		return requestType;
	}


	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}


	public String getContentType() {
		return contentType;
	}


	public void setContentType(String contentType) {
		this.contentType = contentType;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public JSONObject getJsonObject() {
		return jsonObject;
	}


	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}


	public JSONArray getJsonArray() {
		return jsonArray;
	}


	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}


	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getParserMethod() {
		return parserMethod;
	}

	public void setParserMethod(String parserMethod) {
		this.parserMethod = parserMethod;
	}

	public HashMap<String, String> getFeedParams() {
		return feedParams;
	}

	public void setFeedParams(HashMap<String, String> feedParams) {
		this.feedParams = feedParams;
	}

	public HashMap<String, String> getMultipartParams() {
		return multipartParams;
	}

	public void setMultipartParams(HashMap<String, String> multipartParams) {
		this.multipartParams = multipartParams;
	}

	public boolean shouldIncludeMethodAsPath() 
	{
		return includeMethodAsPath;
	}

	public void setIncludeMethodAsPath(boolean includeMethodAsPath) 
	{
		this.includeMethodAsPath = includeMethodAsPath;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

	public ArrayList<IQFileInfo> getPostFiles() {
		return postFiles;
	}

	public void setPostFiles(ArrayList<IQFileInfo> postFiles) {
		this.postFiles = postFiles;
	}

	@Override
	protected ResultVO doInBackground(Void... params) 
	{ 
		return getOperationResult(); 
	}

	@Override
	protected void onProgressUpdate(Integer... values)  { }

	/**
	 * Runs on the main thread. A null result calls neither callback method, and a null callback is
	 * skipped.
	 */
	@Override
	protected void onPostExecute(final ResultVO result)
	{
		if(result != null)
		{
			if(result.getStatus() == SUCCESS)
			{
				if(mCallBack!=null)
					mCallBack.onAPIResponse(result);
			}
			else
			{
				if(mCallBack!=null)
					mCallBack.onErrorResponse(result);
			}
		}
	}

	/**
	 * Runs the request synchronously on the calling thread. Also called again from within itself
	 * for auto-login and for replaying the request. Failures carry ErrorVO's codes: UNKNOWN_HOST,
	 * NETWORK_UNAVAILABLE, CONNECTION_TIMEDOUT, DATA_ERROR (bad JSON), UNKNOWN_ERROR (other
	 * failure) and AUTHENTICATION_FAILED.
	 */
	public ResultVO getOperationResult() 
	{
		final ResultVO result = new ResultVO();

		// lastRequestParams refers to the same map object as feedParams here. Later setFeedParams
		// calls replace the field without changing this reference.
		if(lastRequestResultVO == null)
		{
			lastRequestResultVO = result;
			lastRequestParams = getFeedParams();
			lastRequestResultVO.setRequestCallBack(getmCallBack());
			lastRequestResultVO.setRequestFeedParams(lastRequestParams);
			lastRequestResultVO.setRequestParserMethod(getParserMethod());
			lastRequestResultVO.setUseUploadFile(isUseUploadFile());
			lastRequestResultVO.setPostFiles(getPostFiles());
			lastRequestResultVO.setRequestType(getRequestType());
			lastRequestResultVO.setContentType(getContentType());
			lastRequestResultVO.setPost(isPost());
			lastMultipartParams = getMultipartParams();
		}

		// Example with static JSON enabled: methodName users/ becomes users.json, the URL is the
		// base plus users.json, and no query string is added.
		String methodPath = "";
		if(methodName != null) 
		{
			methodPath = methodName;
			if(isStaticJSONEnabled()) 
			{
				if(methodName.endsWith("/")) 
				{
					methodPath = methodName.substring(0, methodName.length() -1);
				}
				methodPath += ".json";
			}

			result.setApiMethod(methodName);
			result.setRequestMethodName(methodName);
		}

		String url = "";
		if(shouldIncludeMethodAsPath() || isStaticJSONEnabled()) 
		{
			url = getBasicUrl() + methodPath;
		}
		else 
		{
			url = getBasicUrl();
		}

		// Keys follow HashMap iteration order and only values are URL-encoded. Example: {q=a b}
		// gives ?q=a+b, and a second key adds &name=value; an empty map adds nothing.
		if(!isStaticJSONEnabled() && feedParams != null) 
		{
			boolean isFirstItem = true;
			Set<String> keyset = feedParams.keySet();
			for(String name : keyset) 
			{
				try 
				{
					String startWith = "&";
					if(isFirstItem) 
					{
						startWith = "?";
						isFirstItem = false;
					}
					url += startWith + name +"="+ URLEncoder.encode(feedParams.get(name), "UTF-8");
				} 
				catch (UnsupportedEncodingException e) 
				{
				}
			}
		}

		// Fails with NETWORK_UNAVAILABLE without attempting the request.
		if(!isNetworkAvailable(mContext)) 
		{
			result.setStatus(FAILURE);
			result.setStatusCode(ErrorVO.NETWORK_UNAVAILABLE);
			result.setErrorMessage(mContext.getString(R.string.msg_network_not_available));
		}
		else 
		{
			// The helper needs a callback instance, but any message it sends is ignored.
			HttpRequestHelper.HttpResponseCallback callback = new HttpRequestHelper.HttpResponseCallback() 
			{
				public void sendMessage(String message) 
				{
				}
			};

			String response = null;
			try 
			{
				ResponseHandler<String> responseHandler = HttpRequestHelper.getResponseHandlerInstance(callback);
				HttpRequestHelper httpHelper = new HttpRequestHelper(responseHandler);
				// useUploadFile is checked before isPost, so an upload always goes as multipart
				// through performPostWithUploadFile.
				if(!this.useUploadFile)
				{
					if(isPost())
					{
						response = httpHelper.performPost(getContentType(), url, getAuthUserName() , getAuthPassword() , getAdditionalHeaders() , getPostParams() , getJsonObject() , getJsonArray());
					}
					else
					{
						response = httpHelper.performGet(url, getAuthUserName() , getAuthPassword() , getAdditionalHeaders() , getJsonObject());
					}
				}
				else
				{
					response = httpHelper.performPostWithUploadFile(url , getMultipartParams() , getPostFiles() , getUploadListener());
				}
			} 
			catch(ConnectTimeoutException ctex) 
			{
				result.setStatus(FAILURE);
				result.setStatusCode(ErrorVO.CONNECTION_TIMEDOUT);
				result.setErrorMessage(getmContext().getString(R.string.msg_internet_problem));
				return result;
			}
			catch(UnknownHostException uhe) 
			{
				result.setStatus(FAILURE);
				result.setStatusCode(ErrorVO.UNKNOWN_HOST);
				result.setErrorMessage(getmContext().getString(R.string.msg_server_not_found));
				return result;
			}
			catch(Exception e) 
			{
				Log.e(TAG, (e.getMessage()!=null)?e.getMessage():"");
				result.setStatus(FAILURE);
				result.setStatusCode(ErrorVO.UNKNOWN_ERROR);
				result.setErrorMessage(getmContext().getString(R.string.msg_unknown_error));
				return result;
			}

			Log.i("Server response", "Response=\n"+response);
			try
			{
				// nextValue only reads the first value to choose a branch; the whole response is
				// then parsed again as that type. A number or JSON null matches no branch, leaving
				// data null and the result a SUCCESS with null data.
				Object json = new JSONTokener(response).nextValue();
				Object data = null;
				if (json instanceof JSONObject)
				{
					// You have a single java object (which starts with "{" on api wrapper).
					JSONObject resultJson = new JSONObject(response);
					data = processJSON(resultJson);

				}
				else if (json instanceof JSONArray)
				{
					// You have an array of java objects (which starts with "[" on api wrapper).
					JSONArray resultJsonArr = new JSONArray(response);
					data = processJSONArray(resultJsonArr);
				}
				else if(json instanceof String)
				{
					// You have a String Response.
					data = processStringResponse(response);
				}
				else if(json instanceof Boolean)
				{
					// A bare true or false is handed over as its text.
					data = processStringResponse(""+ response);
				}
				// Any ErrorVO code other than AUTHENTICATION_FAILED fails with that code and
				// message, without a retry.
				if(data instanceof ErrorVO)
				{
					// process the error and set the result status.
					ErrorVO errorVO = (ErrorVO) data;
					result.setErrorMessage(errorVO.getMessage());
					// AUTHENTICATION_FAILED comes from markAndReturnAuthenticationError. Below the
					// retry limit, the engine logs in again and then answers with the replayed
					// request's result. A failed login leaves no data, so the request then fails here.
					if(errorVO.getCode() == ErrorVO.AUTHENTICATION_FAILED)
					{
						// A default ErrorVO message is replaced by the localized unauthorized
						// text.
						result.setErrorMessage(ErrorVO.isDefaultMessage(errorVO.getMessage()) ? getmContext().getString(R.string.msg_unauthorized) : errorVO.getMessage());
						retries ++;
						// Example with getMaxRetriesCount of 3: the first and second failures each
						// log in and replay, and the third fails. With 1 or less, no login is
						// tried.
						if(retries < getMaxRetriesCount())
						{
							Object authenticationData = tryAutoLoginAttempt();
							if(authenticationData != null && !(authenticationData instanceof ErrorVO)) {
								setAuthenticationData(authenticationData);
								return reInitiatePendingRequest();
							}
						}
					}
					// The failed result carries the current method, parser, params and callback,
					// so the callback sees which request failed.
					result.setStatus(FAILURE);
					result.setStatusCode(errorVO.getCode());
					result.setRequestCallBack(mCallBack);
					result.setRequestFeedParams(feedParams);
					result.setRequestMethodName(methodName);
					result.setRequestParserMethod(parserMethod);
				} 
				else
				{
					// No error - set the result status
					result.setData(data);
					result.setStatus(SUCCESS);
				}
			}
			catch(JSONException e) 
			{
				// Reports the JSON parser's own message with DATA_ERROR.
				result.setStatus(FAILURE);
				result.setStatusCode(ErrorVO.DATA_ERROR);
				result.setErrorMessage(e.getMessage());
			}
			catch(Exception e) 
			{
				result.setStatus(FAILURE);
				result.setStatusCode(ErrorVO.UNKNOWN_ERROR);
				result.setErrorMessage(getmContext().getString(R.string.msg_server_not_found));
			}
		}
		return result;
	}

	public abstract String getBasicUrl();
	public abstract int getMaxRetriesCount();
	public abstract void setAuthenticationData(Object authenticationData);

	/**
	 * Returns true if any network reports CONNECTED. A missing ConnectivityManager or network list
	 * counts as offline, and mContext must not be null.
	 */
	public static boolean isNetworkAvailable(Context mContext)
	{
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) 
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) 
			{
				for (int i = 0; i < info.length; i++) 
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An override returning true switches URL building to the .json form and drops the query
	 * parameters.
	 */
	public boolean isStaticJSONEnabled() 
	{
		return false;
	}


	/**
	 * AsyncTask allows execute only once per instance, so each fetch needs a new engine.
	 */
	public void startFetch() 
	{
		execute();
	}

	public abstract String getAuthenticationMethod();
	public abstract String getAuthenticationParser();
	public abstract HashMap<String, String>	getAuthenticationParams();
	public abstract HashMap<String, String>	onUpdateAuthorizationParams(HashMap<String, String> existingParams);

	/**
	 * Overwrites this engine's params, parser and method with the login request and runs it on the
	 * same thread, as a GET whatever the original request was.
	 */
	private final Object tryAutoLoginAttempt()
	{
		// Make Login Request
		setPost(false);
		setUseUploadFile(false);
		setFeedParams(getAuthenticationParams());
		setParserMethod(getAuthenticationParser());
		setMethodName(getAuthenticationMethod());
		// The nested call keeps the same credentials and headers. Its own authentication failure
		// can recurse again until retries reaches the limit.
		ResultVO resultVO = getOperationResult();
		return resultVO.getData();
	}

	/**
	 * Params pass through onUpdateAuthorizationParams so the subclass can add the new credentials
	 * before the replay.
	 */
	private final ResultVO reInitiatePendingRequest()
	{
		// Make Last request
		setFeedParams(onUpdateAuthorizationParams(lastRequestParams));
		// The login leaves requestType, contentType and postParams untouched, so they carry over
		// to the replay as they are.
		if(lastRequestResultVO != null)
		{
			setParserMethod(lastRequestResultVO.getRequestParserMethod());
			setMethodName(lastRequestResultVO.getRequestMethodName());
			setMultipartParams(lastMultipartParams);
			setPost(lastRequestResultVO.isPost());
			setUseUploadFile(lastRequestResultVO.isUseUploadFile());
			setPostFiles(lastRequestResultVO.getPostFiles());
		}
		return getOperationResult();
	}

	public abstract Object processJSON(JSONObject jsonObject);
	public abstract Object processJSONArray(JSONArray jsonArray);
	public abstract Object processStringResponse(String responseString);


	/**
	 * Subclass process methods return this to trigger the login-and-replay path in
	 * getOperationResult.
	 */
	public ErrorVO markAndReturnAuthenticationError()
	{
		return new ErrorVO(ErrorVO.AUTHENTICATION_FAILED);
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}

	public HashMap<String, String> getAdditionalHeaders() {
		return additionalHeaders;
	}

	public void setAdditionalHeaders(HashMap<String, String> additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}

	public boolean isUseUploadFile() {
		return useUploadFile;
	}

	public void setUseUploadFile(boolean useUploadFile) {
		this.useUploadFile = useUploadFile;
	}

	public UploadListener getUploadListener() {
		return uploadListener;
	}

	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}


	/**
	 * Null is rejected with false rather than passed to the list.
	 */
	public boolean removePostFiles(IQFileInfo postFile ){
		return  (postFile!=null)?postFiles.remove(postFile):false;
	}

	public boolean addPostFile(IQFileInfo postFile){
		return (postFile!=null)?postFiles.add(postFile):false;
	}

	public HashMap<String, String> getPostParams() {
		return postParams;
	}

	public void setPostParams(HashMap<String, String> postParams) {
		this.postParams = postParams;
	}


}
