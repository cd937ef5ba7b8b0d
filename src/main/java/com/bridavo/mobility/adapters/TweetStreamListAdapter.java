/*
 * Binds tweets to list rows from parallel arrays: text, author, date and id, where entry i of each
 * array describes the same tweet. getView fills four text views for a row, then turns @mentions
 * into user links. When the text contains any tracked hashtag name, it also turns every #tag into
 * a search link. findTwitterClient decides the link style: app-scheme URLs if an installed
 * activity from a package starting with "com.twitter.android" handles text/plain, web URLs
 * otherwise. It runs once per bound row.
 */
package com.bridavo.mobility.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavo.mobility.R;
import com.bridavo.mobility.vo.HashTagsVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.User;

public class TweetStreamListAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces these empty defaults. getCount uses only tweetsArr's length, so the
     * other arrays must be at least that long or getView goes out of bounds.
     */
    String[] tweetsArr = new String[0];
    long[] tweetIds = new long[0];

    User[] userNames = new User[0];
    String[] dates = new String[0];
    /**
     * These fields are overwritten on every getView call and hold only the views of the row bound
     * most recently.
     */
    TextView userName, tweetText, dateTime,userTwtname;
    ImageView userImg;
    ArrayList<HashTagsVO> hashtags;
    int pos;


    public TweetStreamListAdapter(Context context,
                                  String[] tweetsArr,
                                  User[] userNames,
                                  String[] dates,
                                  long[] tweetIds, ArrayList<HashTagsVO> hashTagsToScan) {

        this.context = context;
        this.tweetsArr = tweetsArr;
        this.userNames = userNames;
        this.dates = dates;
        this.tweetIds = tweetIds;
        this.hashtags = hashTagsToScan;
    }


    @Override
    public int getCount() {

        // The row count comes from tweetsArr alone. A null array here throws rather than showing
        // an empty list.
        return tweetsArr.length;
    }

    @Override
    public String getItem(int position) {

        // This always returns null, so tweet data must be read from the arrays rather than through
        // the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {

        // The id is the list position, not the matching entry in tweetIds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        pos = position;

        // A recycled row is reused as is and only its text is replaced. Inflation happens only
        // when the list has no row to recycle.
        if(row == null) {
            row = View.inflate(context,R.layout.twtr_streamrow_layout, null);
        }
        userName = (TextView) row.findViewById(R.id.twtr_poster_name);
        tweetText = (TextView) row.findViewById(R.id.twtr_post);
        dateTime = (TextView) row.findViewById(R.id.twtr_post_time);
        userTwtname = (TextView) row.findViewById(R.id.twtr_user_name);

        User userObj = userNames[position];
        userName.setText(userObj.getName());
        tweetText.setText(tweetsArr[position].trim());
        dateTime.setText(dates[position]);
        userTwtname.setText("@"+userObj.getScreenName());

        //Link target for a mention is the screen name without the "@"
        Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return match.group(1);
            }
        };

        //Auto linkify transform filter, escapes "#" for use in a URL
        Linkify.TransformFilter hashTagFilter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return match.group(0).replaceAll("#","%23");
            }
        };

        Intent twitterClient = findTwitterClient();
        String hashViewURL;
        String userViewURL;

        if (twitterClient != null) {
            hashViewURL = "twitter://search?query=";
            userViewURL = "twitter://user?screen_name=";
        } else {
            hashViewURL = "http://twitter.com/#!/search/";
            userViewURL = "http://twitter.com/";

        }
        //Auto linkify screen names
        Pattern screenNameMatcher = Pattern.compile("@([A-Za-z0-9_-]+)");
        // The pattern allows letters, digits, "_" and "-" after "@", so the text is cut at the
        // first other character, such as a dot.
        Linkify.addLinks(tweetText, screenNameMatcher, userViewURL, null, mentionFilter);
        tweetText.setLinkTextColor(0xFF4099FF);

        //Start Auto linkify hashtags for those hashtags are present in the organization
        for (int i = 0; i < hashtags.size(); i++) {
            // This is a plain substring test on the whole text, so a name "abc" also matches
            // "#abcd". Once any name matches, all #tags in the text are linked, not only the
            // matching one.
            if (tweetText.getText().toString().contains(hashtags.get(i).getHashTagName())) {
                Pattern hashTagMatcher = Pattern.compile("#([A-Za-z0-9_-]+)");
                Linkify.addLinks(tweetText, hashTagMatcher, hashViewURL, null, hashTagFilter);
                // setLinkTextColor applies to every link in the TextView. Once hashtags are
                // linked, the mention links also take this red instead of the blue set above.
                tweetText.setLinkTextColor(0xFFE1040C);
            }
        }

        return row;
    }

    public Intent findTwitterClient() {
        // Entries are package-name prefixes, checked in array order. The first prefix with a
        // matching activity wins.
        final String[] twitterApps = {"com.twitter.android"};
        Intent tweetIntent = new Intent();
        // The intent carries only a MIME type. queryIntentActivities with MATCH_DEFAULT_ONLY lists
        // the activities that accept it as a default target.
        tweetIntent.setType("text/plain");

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < twitterApps.length; i++) {
            for (ResolveInfo resolveInfo : list) {
                String p = resolveInfo.activityInfo.packageName;
                if (p != null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }

    private class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(String url){
            super(url);
        }

        /**
         * Keeps URLSpan's link colour and click behaviour but switches off the underline on the
         * paint.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

}
