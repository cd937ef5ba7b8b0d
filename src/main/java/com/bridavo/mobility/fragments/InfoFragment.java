/*
 * Shows one fixed account's Twitter timeline and lets the user post a tweet with an optional
 * photo. On creation it shows a progress dialog and asks the app server for hashtags. If stored
 * tokens say the user is logged in, it fetches the timeline; otherwise it starts OAuth sign-in.
 * LoginToTweetTask gets a request token and opens the sign-in activity, onActivityResult takes the
 * verifier, GetTwitterAuthTask exchanges it for stored access tokens, and GetTweetsTask loads the
 * timeline. Posting runs from the report button's dialog through takePhoto or openImage, then
 * sendTweet and SendTweetTask, with the twitter client, requestToken, verifier, textToTweet and
 * the picture files shared in fields between these steps.
 */
package com.bridavo.mobility.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.listeners.IQDialogListener;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.TwitterSignInActivity;
import com.bridavo.mobility.adapters.TweetStreamListAdapter;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.ConstantUtils;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.HashTagsVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class InfoFragment extends MyN3BaseFragment implements IQDialogListener, IQServerCallback{

	ListView twitterStreamList;
	/**
	 * Parallel arrays filled by getTweets, where index i in each one refers to the same status;
	 * they start empty and are replaced with new arrays, not resized, on each successful fetch.
	 */
	String[] tweetsArr = {};
	long[] tweetIds = {};
	User[] userNames = {};
	String[] dates = {};
	
	/**
	 * Read only by GetTweetsTask.onPreExecute to decide whether to show the progress dialog; the
	 * shown code only ever sets it to true.
	 */
	boolean isRefresh = true;
	/**
	 * Client shared across steps: loginToTwitter sets an unauthorized one to get the request
	 * token, while sendTweet and getTweets replace it with authorized ones; getNsaveTwitterAuth
	 * uses whichever instance is current.
	 */
	Twitter twitter;
	
	/**
	 * Set by the compose dialog's Send handler before sendTweet runs; SendTweetTask reads it on
	 * its background thread and clears it after a successful post.
	 */
	String textToTweet = "";
	
	String verifier;
	/**
	 * Static, so every instance of this fragment shares it; getNsaveTwitterAuth pairs it with
	 * verifier for the access-token exchange.
	 */
	private static RequestToken requestToken;
	
	TweetStreamListAdapter tweetListAdapter;
	Button reportBtn;
	/**
	 * Points into the most recently built compose dialog; showTweetDialog sets it, and the picture
	 * branches of onActivityResult write their thumbnail into it.
	 */
	ImageView img_thumb; 
	
	/**
	 * filePath holds a gallery pick and pictureFile the camera's output target; SendTweetTask
	 * attaches at most one of them.
	 */
	private File filePath = null;
	private File pictureFile = null;
	
	/**
	 * Replaced by onAPIResponse when the hashtag request returns a list, then handed to each new
	 * adapter.
	 */
	ArrayList<HashTagsVO> hashTagsList = new ArrayList<HashTagsVO>();
	ProgressDialog progressDialog;
	private Uri mCurrentUri;
	private File folder;
	
	/**
	 * Request codes for the API 19+ and pre-19 gallery pickers, while the camera and the pre-19
	 * picker's result branch use the literals 108 and 109.
	 */
	private int GALLERY_KITKAT_INTENT_CALLED = 101, GALLERY_INTENT_CALLED = 102;
	private String imageFilePath;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		createViewIfNecessary(R.layout.info_twtr_strm_layout, inflater);
		hideBottomBar(false, R.id.btn_twitter);
		hideTopBarMenuNBackBtn(true, true);
		setTitleBarText(getResources().getString(R.string.n3_route));
		
		twitterStreamList = (ListView) mView.findViewById(R.id.twtr_stream_listview);
		// A zero cache colour hint is transparent, so the list draws over the layout's own
		// background while scrolling.
		twitterStreamList.setCacheColorHint(0);
		
		reportBtn = (Button) mView.findViewById(R.id.report_btn);
		reportBtn.setOnClickListener(this);
		
		// Created before getHashTagsToScan, which shows it at once; onAPIResponse or
		// onErrorResponse hides it again.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		
		getHashTagsToScan();
		
		// Stored sign-in state picks the path: a direct timeline fetch, or the OAuth flow that
		// ends in one.
		if(SharedDataUtils.getInstance().isTwitterLoggedInAlready()){
			new GetTweetsTask().execute();
		}else{
			new LoginToTweetTask().execute();
		}
		
		super.onCreateView(inflater, container, savedInstanceState);
   	 
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A hidden dialog keeps its window; each new view makes its own dialog.
        progressDialog.dismiss();
    }
	
	/**
	 * Asks the app server for the hashtag list; the engine answers through onAPIResponse or
	 * onErrorResponse on this fragment, and the request path is also the key onAPIResponse matches
	 * on.
	 */
	private void getHashTagsToScan(){
		progressDialog.show();
   	 	N3JSONEngine getHashtags = new N3JSONEngine(getActivity(), this, "api/Planning/GetHashTag", "parseHashTags", null, null, false, 0, "application/json", "", null ,null);
   	 	getHashtags.startFetch();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Posts a status with one attached picture on the calling thread; a TwitterException is logged
	 * and rethrown to the caller.
	 */
	public void uploadPic(File picture, String tweetMsg, Twitter twitter) throws Exception {
		try {
			
			StatusUpdate status = new StatusUpdate(tweetMsg);
			status.setMedia(picture);
			twitter.updateStatus(status);
			
		} catch (TwitterException te) {
			Log.d("TAG", "Pic Upload error" + te.getErrorMessage());
			throw te;
		}
	}
	
	/**
	 * Runs on the LoginToTweetTask background thread, because getting a request token is a network
	 * call. The sign-in activity must return a "verifier" extra, which is handled in
	 * onActivityResult. It returns "error" when no request token could be had.
	 */
	private String loginToTwitter(){
    	// When stored state already says logged in, no token is requested; a timeline fetch is
    	// started instead and the method returns "".
    	if(!SharedDataUtils.getInstance().isTwitterLoggedInAlready()){
    		try {

    			// Only the consumer key and secret are set, since no access token exists yet at
    			// this point.
    			ConfigurationBuilder builder = new ConfigurationBuilder();
    			builder.setDebugEnabled(false);
    			builder.setOAuthConsumerKey(ConstantUtils.TWITTER_CONSUMER_KEY);
    			builder.setOAuthConsumerSecret(ConstantUtils.TWITTER_CONSUMER_SECRET);
    			Configuration configuration = builder.build();
    			
    			TwitterFactory factory = new TwitterFactory(configuration);
    			twitter = factory.getInstance();
    			
    			// The token is kept in the static field because the exchange in
    			// getNsaveTwitterAuth needs it after the sign-in activity returns.
    			requestToken = twitter.getOAuthRequestToken("oauth://n3tclogin");
    			String authUrl = requestToken.getAuthenticationURL();
    			
    			Intent twitterSignInIntent = new Intent(getActivity(), TwitterSignInActivity.class);
    			twitterSignInIntent.putExtra("urlToOAuth",authUrl);
    			// The result arrives in onActivityResult under TWITTER_TWEETS_CODE.
    			startActivityForResult(twitterSignInIntent,ConstantUtils.TWITTER_TWEETS_CODE);
    			
    		} catch (TwitterException e) {
    			e.printStackTrace();
    			return "error";
    		}
    	}else{
    		if(SharedDataUtils.getInstance().isTwitterLoggedInAlready()){
    			new GetTweetsTask().execute();
    		}
    		Log.d("TWITTER", "ALREADY LOGGED INTO TWITTER");
    	}
    	return "";
    }
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ConstantUtils.TWITTER_TWEETS_CODE){
			
			if(resultCode==ConstantUtils.RESULT_OK){
				Bundle receivedData=data.getExtras();
				// A verifier of "denied" only shows a toast; any other value, including null, goes
				// to GetTwitterAuthTask.
				verifier=receivedData.getString("verifier");
				if("denied".equals(verifier)){
					showToast(getResources().getString(R.string.denied));
				}
				else{
					new GetTwitterAuthTask().execute();
				}
			}
			else{
				// A failed or cancelled sign-in hides the dialog and logs the result code; no
				// timeline fetch follows.
				progressDialog.hide();
				Log.e("Some Error", ""+resultCode);
			}
		}
		// Camera result, requested by takePhoto with EXTRA_OUTPUT pointing at pictureFile.
		if (requestCode == 108) {
			
			if (resultCode != ConstantUtils.RESULT_OK) {
				// Cancelled: the camera wrote no photo, so there is nothing to attach.
				pictureFile = null;
			} else if (data != null && data.hasExtra("data")) {
				img_thumb.setVisibility(View.VISIBLE);
				Bitmap thumbnail =  Bitmap.createScaledBitmap((Bitmap) data.getExtras().get("data"), 100, 100, false);
				img_thumb.setImageBitmap(thumbnail);
			}
			else {
				
				// Otherwise the photo is read back from pictureFile, the file takePhoto told the
				// camera to write.
				mCurrentUri = Uri.fromFile(pictureFile);
				img_thumb.setVisibility(View.VISIBLE);
				ContentResolver cr = getActivity().getContentResolver();
				InputStream in = null;
				try {
				in = cr.openInputStream(mCurrentUri);
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				}

				// A sample size of 8 decodes every eighth pixel per side, so a 3264 by 2448 photo
				// becomes a 408 by 306 bitmap.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8; // shrink it down to save memory
				if (in != null)
				{
				
				img_thumb.setVisibility(View.VISIBLE);
				Bitmap thumbnail = BitmapFactory.decodeStream(in, null, options);
				img_thumb.setImageBitmap(thumbnail);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
				
			}
		} else if (requestCode == 109) {
			if (data != null) {

				Uri contentURI = Uri.parse(data.getDataString());
				Uri contentFileURI = Uri.parse(getRealPathFromUri(
						getActivity(), contentURI));

				filePath = new File(contentFileURI.getPath());

				ContentResolver cr = getActivity().getContentResolver();
				InputStream in = null;
				try {
					in = cr.openInputStream(contentURI);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8; // shrink it down to save memory
				if (in != null) {

					img_thumb.setVisibility(View.VISIBLE);
					Bitmap thumbnail = BitmapFactory.decodeStream(in, null,
							options);
					img_thumb.setImageBitmap(thumbnail);
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == GALLERY_KITKAT_INTENT_CALLED && data != null) {
			Uri uri = Uri.parse(data.getDataString());
			if (uri != null) {
				try {

					if (uri == null) {
						imageFilePath = uri.getPath();
						filePath = new File(imageFilePath);
					} else {
						String wholeID = DocumentsContract.getDocumentId(data
								.getData());
						// A document id has the form "type:number", and the part after the colon
						// is used as the MediaStore _ID in the query below.
						String id = wholeID.split(":")[1];
						String[] projection = { MediaStore.Images.Media.DATA };
						String selection = MediaStore.Images.Media._ID + "=?";
						Cursor cursor = getActivity().getContentResolver()
								.query(getUri(), projection, selection,
										new String[] { id }, null);
						// If moveToFirst finds no row, filePath keeps whatever value it had
						// before; with no cursor at all, the URI's own path is used.
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								imageFilePath = cursor.getString(column_index);
								filePath = new File(imageFilePath);
							}
							cursor.close();
						} else {
							imageFilePath = uri.getPath();
							filePath = new File(imageFilePath);
						}
					}
				} catch (Exception e) {
					// Any exception during the lookup ends in this toast, and the thumbnail is
					// still decoded below.
					showToast("Failed to get image");
				}
			}
			// The thumbnail comes from the picked URI itself, whether or not the path lookup above
			// succeeded.
			ContentResolver cr = getActivity().getContentResolver();
			InputStream in = null;
			try {
				in = cr.openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8; // shrink it down to save memory
			if (in != null) {

				img_thumb.setVisibility(View.VISIBLE);
				Bitmap thumbnail = BitmapFactory.decodeStream(in, null,
						options);
				img_thumb.setImageBitmap(thumbnail);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * External images table when external storage is mounted, internal table otherwise.
	 */
	private Uri getUri() {
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}
	
	/**
	 * Exchanges the static requestToken and the verifier for an access token; a failed exchange
	 * and a token without token or secret both end in the same TwitterException.
	 */
	private void getNsaveTwitterAuth() throws TwitterException{
    	 
		AccessToken accessToken = null;
		try {
			accessToken = twitter.getOAuthAccessToken(requestToken,verifier);		
		} catch (TwitterException e) {
			e.printStackTrace();
		}

		if (accessToken == null) {
			throw new TwitterException("error after OAuth");
		}

		String token = accessToken.getToken();
		String secret = accessToken.getTokenSecret();
		
		if (token == null || secret == null) {
			throw new TwitterException("error after OAuth");
		}else{
			Log.d("SAVING INFO","SAVING INFO");
			saveLoginInfoNLogin(token,secret);
	     }
    }
	
	/**
	 * Stores the token pair under the keys that sendTweet and getTweets read back, plus a
	 * logged-in flag.
	 */
	private void saveLoginInfoNLogin(String twitterToken, String twitterSecret){
    	Log.d("SAVING", "INFO");
    	SharedDataUtils.getInstance().setSharedData("oauth_token", twitterToken);
    	SharedDataUtils.getInstance().setSharedData("oauth_token_secret", twitterSecret);
    	SharedDataUtils.getInstance().setSharedData("isTwitterLogedIn", true);
    }
	
	
	/**
	 * Sets isRefresh so the fetch shows the progress dialog.
	 */
	public void refresh(){
		isRefresh = true;
		new GetTweetsTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn:
			showTweetDialog();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Builds a new compose dialog on each call, and its image view replaces img_thumb, so picture
	 * results update whichever dialog was built last.
	 */
	private void showTweetDialog(){
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.alertdialogedittxt_layout, null);
 
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(promptsView);
 
		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		final TextView tweetCounter = (TextView) promptsView.findViewById(R.id.tweet_count_txt);
		
		// Shows the character count, which starts at 0 for the empty field; no limit is enforced
		// here.
		tweetCounter.setText(""+userInput.getText().length());
		
		userInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tweetCounter.setText(""+userInput.getText().length());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		final Button uploadImgBtn = (Button) promptsView.findViewById(R.id.uploadpic_button);
		img_thumb = (ImageView) promptsView.findViewById(R.id.image_thumbnail);
		
		uploadImgBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The chooser gets this fragment as its target, so its item click can call
				// takePhoto or openImage on it.
				SelectChoiceFragment newFragment = new SelectChoiceFragment(); 
				newFragment.setTargetFragment(InfoFragment.this, 0);
				newFragment.show(getActivity().getSupportFragmentManager(), "pictureChoice");
			}});
 
		// set dialog buttons; their click handling is installed in onShow
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("Send",null)
			.setNegativeButton("Cancel",null)
			.create();
 
		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		
		// Buttons are wired after show because getButton returns them only then; handling the
		// clicks here keeps the dialog open when Send finds an empty message, which the builder's
		// default handling would dismiss.
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

		    @Override
		    public void onShow(DialogInterface dialog) {

		        Button sendBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        sendBtn.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View view) {
		                
		            	textToTweet = userInput.getText().toString();
		            	
		            	// Any non-empty text is sent, including text that is only whitespace.
		            	if(textToTweet.length() > 0){
		            		// sendTweet returns once it has started SendTweetTask, so the dialog
		            		// closes before the post finishes.
		            		sendTweet();
		            		alertDialog.dismiss();
	        			}else{
	        				showToast("Please enter your message to tweet.");
	        			}
		            }
		        });
		        
		        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		        cancelBtn.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View view) {
		                // Cancelling drops the pictures chosen for this tweet.
		                filePath = null;
		                pictureFile = null;
		                alertDialog.dismiss();
		            }
		        });
		    }
		});
		 
		// show it
		alertDialog.show();
	
	}
	
	/**
	 * Below API 19 it uses ACTION_GET_CONTENT with code 109; from 19 on it uses
	 * ACTION_OPEN_DOCUMENT, whose document URIs onActivityResult resolves through
	 * DocumentsContract. Both pickers are limited to JPEG.
	 */
	private void openImage() {
		if (Build.VERSION.SDK_INT < 19) {
			Intent photoPickerIntent = new Intent();
			photoPickerIntent.setType("image/jpeg");
			photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(photoPickerIntent, 109);
		} else {
			Intent photoPickerIntentK = new Intent(
					Intent.ACTION_OPEN_DOCUMENT);
			photoPickerIntentK.addCategory(Intent.CATEGORY_OPENABLE);
			photoPickerIntentK.setType("image/jpeg");
			startActivityForResult(photoPickerIntentK,
					GALLERY_KITKAT_INTENT_CALLED);
		}
	}
	
	/**
	 * Queries the URI for the MediaStore DATA column and returns the first row's value; the
	 * finally block closes the cursor on every exit.
	 */
	public static String getRealPathFromUri(Activity activity, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(contentUri, proj,
				null, null, null);
		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}
	
	protected void takePhoto() {
		try {
			// The name is "picture", a 14-digit yyyyMMddHHmmss timestamp and ".jpg", so two photos
			// taken in the same second get the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(new Date());
			String filename = "picture" + timeStamp + ".jpg";
			folder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// A subfolder of the public Pictures directory, created with its parents if absent.
			folder = new File(folder, "N3TC");

			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			pictureFile = new File(folder, filename);
			mCurrentUri = Uri.fromFile(pictureFile);
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// With EXTRA_OUTPUT set, the camera writes the full-size image to pictureFile, which
			// the 108 branch of onActivityResult reads back.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentUri);

			startActivityForResult(captureIntent, 108);
		} catch (ActivityNotFoundException anfe) {
			Log.e("UserProfile Activity not found exception - No camera: ",
					anfe.getMessage().toString());
		} catch (Exception e) {
			Log.e("UserProfile : Cannot make photo: ", e.getMessage());
		}
	}
	
    /**
     * Builds an authorized client from the stored token pair and hands the posting to
     * SendTweetTask; when not logged in, only a toast is shown and nothing is posted.
     */
    public void sendTweet(){
    	 
        try{	
        	if(!SharedDataUtils.getInstance().isTwitterLoggedInAlready()){
        		Log.d("NOT LOGGED IN","NOT LOGGED IN");
        		Toast.makeText(getActivity(),"You'll have to login to perform this action. press menu to login and try again",Toast.LENGTH_LONG).show();
        	}
             else{
            	 
            	String token = SharedDataUtils.getInstance().getSharedDataString("oauth_token");
     	        String secret = SharedDataUtils.getInstance().getSharedDataString("oauth_token_secret"); 

              if (token != null && secret != null) {
                   
            	  ConfigurationBuilder cb = new ConfigurationBuilder();
            	  cb.setDebugEnabled(false); 
            	  cb.setOAuthConsumerKey(ConstantUtils.TWITTER_CONSUMER_KEY);
      	          cb.setOAuthConsumerSecret(ConstantUtils.TWITTER_CONSUMER_SECRET);
 
      	          cb.setOAuthAccessToken(token);
      	          cb.setOAuthAccessTokenSecret(secret);
      	          
                  TwitterFactory tf = new TwitterFactory(cb.build());
                  
                  twitter = tf.getInstance();
                  new SendTweetTask().execute();
              }
              else
              {
                  // Caught just below and only logged, so missing tokens give the user no message.
                  throw new TwitterException("token and secret were found to be null");
              }
             }      
         } 
         catch(TwitterException tex) {
             Log.e("Update Status; Tiwtter Update", tex.getMessage() + "");
         }
    } 
	
	/**
	 * The adapter keeps the arrays it is given and getTweets puts new arrays in the fields, so
	 * each successful fetch builds a new adapter with the arrays and hashTagsList of that moment.
	 */
	private void setTweetsToAdapter(){
		
		tweetListAdapter = new TweetStreamListAdapter(getActivity(), tweetsArr, userNames, dates,tweetIds,hashTagsList);
		twitterStreamList.setAdapter(tweetListAdapter);
	}
	
	/**
	 * Runs on GetTweetsTask's background thread and builds a client from the stored token pair. It
	 * fetches the fixed handle's timeline and fills the four parallel arrays, returning "success"
	 * or "error".
	 */
	public String getTweets() {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setDebugEnabled(true)
		  .setOAuthConsumerKey(ConstantUtils.TWITTER_CONSUMER_KEY)
		  .setOAuthConsumerSecret(ConstantUtils.TWITTER_CONSUMER_SECRET)
		  .setOAuthAccessToken(SharedDataUtils.getInstance().getSharedDataString("oauth_token"))
		  .setOAuthAccessTokenSecret(SharedDataUtils.getInstance().getSharedDataString("oauth_token_secret"));
		
		TwitterFactory tf = new TwitterFactory(cb.build());
		twitter = tf.getInstance(); //<-- NOTE: every call of getInstance returns a new authorized instance

		try {
			String tweetersHandle =  "@N3Route";
			List<twitter4j.Status> tweets = twitter.getUserTimeline(tweetersHandle);
			Log.i("Status Count",tweets.size()+" Feeds");
			// The arrays are replaced only after the timeline call succeeds, so a failed fetch
			// leaves the previous arrays in place.
			tweetsArr = new String[tweets.size()];
			tweetIds = new long[tweets.size()];
			userNames = new User[tweets.size()];
			dates = new String[tweets.size()];
			
			for(int i =0;i<tweets.size();i++){
				twitter4j.Status tweet = tweets.get(i);
				
				userNames[i] = tweet.getUser();
				tweetsArr[i] = tweet.getText();
				tweetIds[i] = tweet.getId();
				Log.d("TweetID, while fething tweets", tweetIds[i]+" Originally fetched: "+tweet.getId());
				
				// Stored as a relative age string such as "5 m" rather than as a Date.
				dates[i] = getDateDiff(tweet.getCreatedAt());
			}

		} catch (TwitterException e) {
			Log.e("TWITTER ERROR", " "+ e + " || "+ e.getStatusCode()+ " || "+ e.getErrorMessage());
			return "error";
		}
		
		return "success";
	}
	
	/**
	 * Being static, it holds no reference to the outer fragment and reaches it through
	 * getTargetFragment. Item 0 starts the camera and any other item opens the picker.
	 */
	public static class SelectChoiceFragment extends DialogFragment {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle(R.string.select_your_choice)
	               .setItems(R.array.picture_choice, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int which) {
	                       if (which == 0) {
	                    	   ((InfoFragment) getTargetFragment()).takePhoto();
	                       }else{
	                    	   ((InfoFragment) getTargetFragment()).openImage();
	                       }
	                   }
	                   
	               });  
	        return builder.create();
	    }
	}

	
	/**
	 * Builds a short age from the seconds elapsed, with each threshold strictly greater than: 60 s
	 * gives "60 s", 90 s gives "1 m", 7200 s gives "2 h", 49 hours gives "2 d", and 72 hours gives
	 * "on Month d, yyyy".
	 */
	public String getDateDiff(Date createdDate){
		
		String finalDateDiff = "";
		Date currentDate = new Date();
		
		double createAt = createdDate.getTime();
		double current = currentDate.getTime();
		
		double diff = (current-createAt)/1000;
		
		if(diff > 60){
			// The cast applies to diff before the division, so the seconds are truncated and then
			// integer-divided: 119.9 s gives 119/60 = 1.
			int diffMin = (int) diff/60;
			if(diffMin > 60){
				int diffhour = diffMin/60;
				if(diffhour > 24){
					
					int diffDay = diffhour/24;
					if(diffDay > 2){
						// The deprecated Date getters read the fields in the device's default time
						// zone.
						int year = createdDate.getYear()+1900;
						// Date.getMonth() is zero-based, getMonthName expects 1-12
						String month = getMonthName(createdDate.getMonth() + 1);
						int day = createdDate.getDate();
						
						finalDateDiff = "on "+month+" "+day+", "+year;
						
					}else{
						finalDateDiff = diffDay+" d";
					}
				}else{
					finalDateDiff = diffhour+" h";
				}
			}else{
				finalDateDiff = diffMin+" m";
			}
		}else{
			// A creation time in the future gives a negative diff, which also lands here as a
			// negative seconds value.
			finalDateDiff = (int) diff+" s";
		}
		
		return finalDateDiff;
	}

	// monthNumber runs from 1 (January) to 12 (December)
	String getMonthName(int monthNumber){
		
		// Any number outside 1 to 12 returns the empty string.
		String result = "";
		switch(monthNumber){
		case 1 :
			result = "January";
			break;
			
		case 2 :
			result = "February";
			break;
			
		case 3 :
			result = "March";
			break;
			
		case 4 :
			result = "April";
			break;
			
		case 5 :
			result = "May";
			break;
			
		case 6 :
			result = "June";
			break;
			
		case 7 :
			result = "July";
			break;
			
		case 8 :
			result = "August";
			break;
			
		case 9 :
			result = "September";
			break;
			
		case 10 :
			result = "October";
			break;
			
		case 11 :
			result = "November";
			break;
			
		case 12 :
			result = "December";
			break;

		}
		return result;
        }
	
	/**
	 * Fetches in the background, then rebuilds the adapter on the UI thread on success; the
	 * progress dialog is hidden in both outcomes.
	 */
	class GetTweetsTask extends AsyncTask<Void, Void, String>{
		
		@Override
		protected void onPreExecute() {
			if (isRefresh) {
				progressDialog.show();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			return getTweets();
		}

		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(String result) {
			if(result.equals("success")){
				setTweetsToAdapter();
				progressDialog.hide();
			}else{
				progressDialog.hide();
				Log.d("TWITTER STREAM ERR: ","Some error occured with Twitter");
			}
		}
	}
	
	/**
	 * Runs the token exchange in the background; a failure is only printed, and onPostExecute
	 * starts a timeline fetch either way.
	 */
	class GetTwitterAuthTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Void... params) {
			try {
				getNsaveTwitterAuth();
			} catch (TwitterException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(String result) {
			new GetTweetsTask().execute();
		}

	}
	
	/**
	 * Runs loginToTwitter off the UI thread because requesting a token is a network call.
	 */
	class LoginToTweetTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Void... params) {
			return loginToTwitter();
		}

		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(String result) {
			// Told only while the screen is still shown.
			if(result.equals("error") && isAdded()){
				showToast(getResources().getString(R.string.msg_internet_problem));
			}
		}
	}
	
	/**
	 * Posts textToTweet using the twitter instance that sendTweet configured. A gallery image
	 * (filePath) is used before a camera image (pictureFile). Both are cleared, so the next tweet
	 * reuses neither. An HTTP 403 becomes "updateLimit"; other failures return
	 * "".
	 */
	class SendTweetTask extends AsyncTask<Void, Void, String>{
		
		@Override
		public void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			try {
				
				StatusUpdate statusToUpdate = new StatusUpdate(textToTweet);
				if(filePath != null || pictureFile != null){
					if(filePath != null){
						statusToUpdate.setMedia(filePath);
						filePath = null;
						pictureFile = null;
					}else if(pictureFile != null){
						statusToUpdate.setMedia(pictureFile);
						pictureFile = null;
					}
				}
				// Runs on the background thread and uses the client and fields that the UI thread
				// set before execute.
				twitter4j.Status status = twitter.updateStatus(statusToUpdate);
				
	            Log.d("Replied", "tweet ID of the tweet just updated: " + status.getId());
	            textToTweet = "";
	            
			} catch (TwitterException tex) {
				Log.e("Update Status; Tiwtter Update", tex.getMessage() + "");
				if(tex.getStatusCode()==403){
					return "updateLimit";
				}else{
					return "";
				}
			}
			return "success";
		}

		@Override
		protected void onCancelled() {}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.hide();
			if(result.equals("updateLimit")){
				Toast.makeText(getActivity(),"Status update failed due to update limitations. is it a duplicate?",Toast.LENGTH_LONG).show();
			}else if(result.equals("success")){
				Toast.makeText(getActivity(),"Status Updated",Toast.LENGTH_LONG).show();
				
				// After a successful post the timeline is fetched again.
				new GetTweetsTask().execute();
			}else{
				Toast.makeText(getActivity(),"Status update failed. Please try again.",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The dialog and completion callbacks required by the two interfaces take no action here.
	 */
	@Override
	public void onIQDialogSelection(int mDialogType, Object mDialogData) {}

	@Override
	public void onIQDialogOk(int mDialogType, Object mDialogData) {}

	@Override
	public void onIQDialogCancel(int mDialogType, boolean onBack) {}

	@Override
	public void complete(int code) {}

	/**
	 * Hides the progress dialog for every response, whichever request it answers. A list result
	 * for the hashtag path replaces hashTagsList, which only adapters built afterwards receive; a
	 * string result is only logged.
	 */
	@Override
	public void onAPIResponse(ResultVO result) {
		progressDialog.hide();
		
		if(result.getRequestMethodName().equals("api/Planning/GetHashTag")){
			
			if(result.getData() instanceof ArrayList<?>){
				hashTagsList = (ArrayList<HashTagsVO>) result.getData();
			}else if(result.getData() instanceof String){
				Log.e("String response in InfoFragment", result.getData().toString());
			}
		}
	}

	@Override
	public void onErrorResponse(ResultVO result) {
		// Also hides the progress dialog shown by getHashTagsToScan.
		progressDialog.hide();
		Log.e("Error response infofragment",result.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
	}
}
