/*
 * Holds every setting and piece of content for one mock tweet as a bean whose fields are marked
 * @Expose for Gson, and copies itself deeply through clone. The user, poll, image, quote and reply
 * getters create their objects on demand, so these getters never return null, even after a setter
 * stored null. The retweet and like counts are filled with random demo values the first time
 * either getter reads zero. isSameContent compares two tweets on a chosen subset of fields rather
 * than on all of them.
 */
package com.lansaza.fake_tweets.pojo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements Cloneable so clone can call super.clone; the override then replaces each nested model
 * with its own copy.
 */
public class TweetModel implements Cloneable {

    @Expose
    private boolean isTranslateAllowed;
    @Expose
    private boolean isTranslated;
    @Expose
    private boolean isImageAllowed = false;
    @Expose
    private boolean isPollAllowed = false;
    @Expose
    private boolean hasQuoteTweet;
    @Expose
    private boolean isToolbarEnabled = true;
    @Expose
    private boolean mPlatformEnabled = true;
    @Expose
    private boolean isRetweetCountEnabled = true;
    @Expose
    private boolean isLikeCountEnabled = true;
    @Expose
    private boolean isRetweeted;
    @Expose
    private boolean isLiked;
    @Expose
    private UserModel mMainUser;
    @Expose
    private PollModel mPoll;
    @Expose
    private ImageModel mImageModel;
    @Expose
    private List<ReplyModel> mReplies;
    @Expose
    private QuoteModel mQuoteModel;

    /**
     * Zero means not yet set: getRetweetCount and getLikesCount generate both counts again
     * whenever they read zero.
     */
    @Expose
    private int mRetweetCount;
    @Expose
    private int mLikesCount;

    @Expose
    private String mTimeStamp;
    @Expose
    private String mPlatformName = "Twitter for Android";
    @Expose
    private String mWhoRetweeted = "You Retweeted";
    @Expose
    private String mTweetText = "What's happening? Tap here to edit the text.";
    @Expose
    private String mTranslatedTweetText = "This is demo translated text.";

    // Random demo counts; the smaller value becomes the retweet count.
    public void generateRandomCounts() {
        // With randomFactor r in 0..5 and multiplier m in 0..8, the retweet formula reduces to r +
        // 2 + 58m and the like formula to 10r + 23m. For r = 3 and m = 2 that gives 121 and 76,
        // which the swap below turns into 76 retweets and 121 likes.
        Random random = new Random();
        int randomFactor = random.nextInt(6);
        Random random2 = new Random();
        int multiplier = random2.nextInt(9);
        mRetweetCount = randomFactor + (multiplier + 1) * 2 + multiplier * 56;
        mLikesCount = randomFactor * 5 + randomFactor * 5 + multiplier * 23;
        // For r = 0 and m = 0 the swap leaves 0 retweets and 2 likes, so the next getRetweetCount
        // call generates both counts again.
        if (mRetweetCount > mLikesCount) {
            int temp = mRetweetCount;
            mRetweetCount = mLikesCount;
            mLikesCount = temp;
        }
    }

    public ImageModel getImageModel() {
        // An empty image is created on first access, so callers can set its properties directly;
        // after setImageModel(null) the next call creates a fresh one.
        if (mImageModel == null)
            mImageModel = new ImageModel();

        return mImageModel;
    }

    public void setLikesCount(int mLikesCount) {
        this.mLikesCount = mLikesCount;
    }

    public void setImageModel(ImageModel mImageModel) {
        this.mImageModel = mImageModel;
    }

    public void setPoll(PollModel mPoll) {
        this.mPoll = mPoll;
    }

    public void setQuoteModel(QuoteModel mQuoteModel) {
        this.mQuoteModel = mQuoteModel;
    }

    public void setMainUser(UserModel mMainUser) {
        this.mMainUser = mMainUser;
    }

    public void setPlatformName(String mPlatformName) {
        this.mPlatformName = mPlatformName;
    }

    public void setReplies(List<ReplyModel> mReplies) {
        this.mReplies = mReplies;
    }

    public void setHasQuoteTweet(boolean hasQuoteTweet) {
        this.hasQuoteTweet = hasQuoteTweet;
    }


    public boolean isSameContent(TweetModel tweet) {
        // Counts, timestamp and translated text are not compared, and poll, image and quote match
        // only when both tweets hold the same instance or both hold null. Replies are compared by
        // count alone. Because getMainUser and getReplies are called on both tweets, the
        // comparison also creates a default user and an empty reply list on either tweet that
        // lacks them.
        return (tweet != null && TweetModel.class == tweet.getClass()
                && isTranslateAllowed == tweet.isTranslateAllowed
                && isTranslated == tweet.isTranslated
                && isImageAllowed == tweet.isImageAllowed
                && isPollAllowed == tweet.isPollAllowed
                && hasQuoteTweet == tweet.hasQuoteTweet
                && isToolbarEnabled == tweet.isToolbarEnabled
                && mPlatformEnabled == tweet.mPlatformEnabled
                && isRetweetCountEnabled == tweet.isRetweetCountEnabled
                && isLikeCountEnabled == tweet.isLikeCountEnabled
                && isRetweeted == tweet.isRetweeted
                && isLiked == tweet.isLiked
                && getMainUser().isSameContent(tweet.getMainUser())
                && mPoll == tweet.mPoll
                && mImageModel == tweet.mImageModel
                && getReplies().size() == tweet.getReplies().size()
                && mQuoteModel == tweet.mQuoteModel
                && mPlatformName.equals(tweet.mPlatformName)
                && mWhoRetweeted.equals(tweet.mWhoRetweeted)
                && mTweetText.equals(tweet.mTweetText));
    }

    public int getLikesCount() {
        // A zero count makes generateRandomCounts replace both values, so this call can also
        // overwrite a retweet count stored earlier through setRetweetCount.
        if (mLikesCount == 0) {
            generateRandomCounts();
        }
        return mLikesCount;
    }

    public void setRetweetCount(int mRetweetCount) {
        this.mRetweetCount = mRetweetCount;
    }

    public void setTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public void setImageAllowed(boolean imageAllowed) {
        isImageAllowed = imageAllowed;
    }

    public UserModel getMainUser() {
        // A missing user is created on demand and is explicitly marked unverified.
        if (mMainUser == null) {
            mMainUser = new UserModel();
            mMainUser.setVerified(false);
        }

        return mMainUser;
    }


    public void setTranslatedTweetText(String mTranslatedTweetText) {
        this.mTranslatedTweetText = mTranslatedTweetText;
    }

    public void setLikeCountEnabled(boolean likeCountEnabled) {
        isLikeCountEnabled = likeCountEnabled;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitives and the references; the steps below then put a clone
        // in place of each non-null nested model, so the copy does not share those objects with
        // this tweet. Null fields stay null in the copy.
        TweetModel clone = (TweetModel) super.clone();

        if (mMainUser != null)
            clone.mMainUser = (UserModel) mMainUser.clone();

        if (mPoll != null)
            clone.mPoll = (PollModel) mPoll.clone();

        if (mImageModel != null)
            clone.mImageModel = (ImageModel) mImageModel.clone();

        if (mQuoteModel != null)
            clone.mQuoteModel = (QuoteModel) mQuoteModel.clone();

        if (mReplies != null) {
            // A new list receives a clone of each reply; getReplies creates nothing here because
            // mReplies is already non-null.
            List<ReplyModel> repliesList = new ArrayList<>(getReplies().size());

            for (ReplyModel reply : getReplies()) {
                repliesList.add((ReplyModel) reply.clone());
            }
            clone.mReplies = repliesList;
        }
        return clone;
    }

    public void setTweetText(String mTweetText) {
        this.mTweetText = mTweetText;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setWhoRetweeted(String mWhoRetweeted) {
        this.mWhoRetweeted = mWhoRetweeted;
    }

    public void setPlatformEnabled(boolean mPlatformEnabled) {
        this.mPlatformEnabled = mPlatformEnabled;
    }

    public boolean isImageAllowed() {
        return isImageAllowed;
    }

    public void setPollAllowed(boolean pollAllowed) {
        isPollAllowed = pollAllowed;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public boolean isLikeCountEnabled() {
        return isLikeCountEnabled;
    }

    public void setRetweetCountEnabled(boolean retweetCountEnabled) {
        isRetweetCountEnabled = retweetCountEnabled;
    }

    public PollModel getPoll() {
        // Created lazily like the other nested models.
        if (mPoll == null)
            mPoll = new PollModel();

        return mPoll;
    }

    public boolean isTranslateAllowed() {
        return isTranslateAllowed;
    }

    public void setRetweeted(boolean retweeted) {
        isRetweeted = retweeted;
    }

    public QuoteModel getQuoteModel() {
        if (mQuoteModel == null)
            mQuoteModel = new QuoteModel();

        return mQuoteModel;
    }

    public void setToolbarEnabled(boolean toolbarEnabled) {
        isToolbarEnabled = toolbarEnabled;
    }

    public List<ReplyModel> getReplies() {
        if (mReplies == null)
            mReplies = new ArrayList<>();

        return mReplies;
    }

    public void setTranslateAllowed(boolean translateAllowed) {
        isTranslateAllowed = translateAllowed;
    }

    public int getRetweetCount() {
        // Follows the same rule as getLikesCount: a zero count generates both values again, which
        // can overwrite a like count set earlier.
        if (mRetweetCount == 0) {
            generateRandomCounts();
        }
        return mRetweetCount;
    }

    public boolean isTranslated() {
        return isTranslated;
    }

    public void setTranslated(boolean translated) {
        isTranslated = translated;
    }


    public String getTimeStamp() {
        return mTimeStamp;
    }

    public String getTranslatedTweetText() {
        return mTranslatedTweetText;
    }

    public String getTweetText() {
        return mTweetText;
    }

    public String getWhoRetweeted() {
        return mWhoRetweeted;
    }

    public boolean hasQuoteTweet() {
        return hasQuoteTweet;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isPlatformEnabled() {
        return mPlatformEnabled;
    }

    public boolean isPollAllowed() {
        return isPollAllowed;
    }

    public boolean isRetweetCountEnabled() {
        return isRetweetCountEnabled;
    }

    public boolean isRetweeted() {
        return isRetweeted;
    }

    public boolean isToolbarEnabled() {
        return isToolbarEnabled;
    }

    @Override
    public String toString() {
        return "TweetModel{" +
                "isTranslateAllowed=" + isTranslateAllowed +
                ", isTranslated=" + isTranslated +
                ", isImageAllowed=" + isImageAllowed +
                ", isPollAllowed=" + isPollAllowed +
                ", hasQuoteTweet=" + hasQuoteTweet +
                ", isToolbarEnabled=" + isToolbarEnabled +
                ", mPlatformEnabled=" + mPlatformEnabled +
                ", isRetweetCountEnabled=" + isRetweetCountEnabled +
                ", isLikeCountEnabled=" + isLikeCountEnabled +
                ", isRetweeted=" + isRetweeted +
                ", isLiked=" + isLiked +
                ", mMainUser=" + mMainUser +
                ", mPoll=" + mPoll +
                ", mImageModel=" + mImageModel +
                ", mReplies=" + mReplies +
                ", mQuoteModel=" + mQuoteModel +
                ", mRetweetCount=" + mRetweetCount +
                ", mLikesCount=" + mLikesCount +
                ", mTimeStamp='" + mTimeStamp + '\'' +
                ", mPlatformName='" + mPlatformName + '\'' +
                ", mWhoRetweeted='" + mWhoRetweeted + '\'' +
                ", mTweetText='" + mTweetText + '\'' +
                ", mTranslatedTweetText='" + mTranslatedTweetText + '\'' +
                '}';
    }
}
