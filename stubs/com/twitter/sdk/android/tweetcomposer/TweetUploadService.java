/*
 * Stand-in for a renamed third-party piece: the service that uploads a tweet (a type only).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Service;

public abstract class TweetUploadService extends Service {
}
