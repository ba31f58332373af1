/*
 * Wraps the MobVista rewarded-video and interstitial SDK behind the IExtendLibs contract, and also
 * starts Heyzap. createImpl(Application) reads the ids from string resources and launches InitAds.
 * InitAds waits, polls until createImpl(Activity) has supplied an activity, starts Heyzap,
 * initializes the SDK, then builds both ad handlers on the UI thread through initAd. The SDK
 * listener methods keep the load flags current and pass show results to the callback saved by the
 * latest showVideo or showInterstitial call. Both ad kinds load again after a close.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.heyzap.sdk.ads.HeyzapAds;
import com.dalbelio.extendsupportlibs.IExtendLibs;
import com.dalbelio.extendsupportlibs.IExtendLibsCallback;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MobVistaImpl extends IExtendLibs implements RewardVideoListener, InterstitialListener {

    private static final String TAG = "MobVistaImpl";
    /**
     * Set true by onVideoLoadSuccess; cleared by a load failure and by onAdClose.
     */
    boolean isLoadedVideo;
    /**
     * Last value of the handler's isReady(), refreshed only by the post in hasVideo.
     */
    boolean isReadyVideo;
    String api_key;
    String app_id;
    String video_id;
    String interstitial_id;
    String video_rewarded_id;
    /**
     * Milliseconds InitAds sleeps before it starts polling for the activity.
     */
    long delay_init_ads = 60000; //60 sec

    Activity mActivity;
    Application mApplication;
    MVRewardVideoHandler mMvRewardVideoHandler;
    MVInterstitialHandler mInterstitialHandler;
    /**
     * Replaced on each showVideo call and read by onShowFail, onAdShow and onAdClose.
     */
    IExtendLibsCallback video_callback;
    IExtendLibsCallback interstitial_callback;

    boolean mInterstitialLoaded = false;

    static void Log(String msg) {
        android.util.Log.i(TAG, msg);
    }

    @Override
    public void createImpl(Application application) throws Exception {
        mApplication = application;
        Resources resources = mApplication.getResources();
        app_id = resources.getString(R.string.mobvista_app_id);
        api_key = resources.getString(R.string.mobvista_api_key);
        if (api_key.length() == 0 || app_id.length() == 0) {
            throw new Exception("not keys from MobVista");
        }
        video_id = resources.getString(R.string.mobvista_video_id);
        interstitial_id = resources.getString(R.string.mobvista_interstitial_id);
        video_rewarded_id = resources.getString(R.string.mobvista_video_rewarded_id);
        // Runs in the background so this method returns without waiting for the delay. Its looper
        // keeps the task running for good, so it takes a pool thread, not the serial executor.
        new InitAds().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void createImpl(Activity activity) throws Exception {
        // InitAds polls this field once a second, so this assignment is what ends its wait.
        mActivity = activity;
    }

    /**
     * Runs on the UI thread after sdk.init. Until it runs, both handlers are null, which hasVideo
     * and showVideo check for.
     */
    void initAd() {
        mMvRewardVideoHandler = new MVRewardVideoHandler(mActivity, video_id);
        mMvRewardVideoHandler.setRewardVideoListener(this);
        mMvRewardVideoHandler.load();
        HashMap<String, Object> preferenceMap = new HashMap<>();
        preferenceMap.put("unit_id", interstitial_id);
        mInterstitialHandler = new MVInterstitialHandler(mActivity, preferenceMap);
        mInterstitialHandler.setInterstitialListener(this);
        mInterstitialHandler.preload();
    }


    @Override
    public boolean hasVideo() {
        if (mMvRewardVideoHandler == null) return false;

        // The post runs later on the main thread, so the return below sees isReady from an earlier
        // call. A first call after onVideoLoadSuccess still returns true through isLoadedVideo.
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isReadyVideo = mMvRewardVideoHandler.isReady();
            }
        });

        return isLoadedVideo || isReadyVideo;
    }


    @Override
    public boolean hasInterstitial() {
        return mInterstitialLoaded;
    }


    @Override
    public void showVideo(@NonNull IExtendLibsCallback callback) {
        if (mMvRewardVideoHandler == null) {
            callback.call(IExtendLibsCallback.AdShowState.ShowError);
            return;
        }
        video_callback = callback;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show call always runs on the UI thread with the rewarded unit id, whichever
                // thread called showVideo.
                mMvRewardVideoHandler.show(video_rewarded_id);
            }
        });
    }

    @Override
    public void showInterstitial(@NonNull IExtendLibsCallback callback) {
        // mInterstitialLoaded changes only in the load success, load failure and close callbacks.
        if (!mInterstitialLoaded) {
            callback.call(IExtendLibsCallback.AdShowState.ShowError);
            return;
        }
        interstitial_callback = callback;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialHandler.show();
            }
        });
    }


    class InitAds extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt only logs and then goes on, so the delay can end early.
                Thread.sleep(delay_init_ads);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Waits until createImpl(Activity) has run, checking once per second.
            while (mActivity == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            HeyzapAds.start(mActivity.getString(R.string.heyzap_publisher_id), mActivity);

            // prepare gives this pool thread a looper for the SDK init. loop then blocks, so
            // doInBackground does not reach return while the looper runs.
            Looper.prepare();
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(app_id, api_key);
            sdk.init(map, mApplication);
            // The handlers are created on the UI thread, after init has returned on this thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    initAd();
                }
            });
            Looper.loop();
            return null;
        }
    }

    @Override
    public void onVideoLoadSuccess(String s) {
        Log("onVideoLoadSuccess");
        isLoadedVideo = true;
    }

    @Override
    public void onVideoLoadFail(String s) {
        Log("onVideoLoadFail=" + s);
        isLoadedVideo = false;

        // Retries after 30000 ms on the main looper. Each failure schedules one more retry, so
        // failures keep the retries going.
        new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMvRewardVideoHandler.load();
            }
        },30000);
    }

    @Override
    public void onShowFail(String s) {
        Log("onShowFail=" + s);
        video_callback.call(IExtendLibsCallback.AdShowState.ShowError);
    }

    @Override
    public void onAdShow() {
        Log("onAdShow");
        video_callback.call(IExtendLibsCallback.AdShowState.Showing);
    }

    @Override
    public void onAdClose(boolean b, String s, float v) {
        // The reward name and amount are only logged; the callback gets no reward data.
        Log("reward info :RewardName:" + s + "RewardAmout:" + v);
        // b selects the state: true reports Completed, false reports Cancelled.
        if (b) {
            video_callback.call(IExtendLibsCallback.AdShowState.Completed);
        } else {
            video_callback.call(IExtendLibsCallback.AdShowState.Cancelled);
        }
        // The shown video is used up: load the next one.
        isLoadedVideo = false;
        mMvRewardVideoHandler.load();
    }

    @Override
    public void onVideoAdClicked(String s) {
        Log("onVideoAdClicked");
    }

    @Override
    public void onInterstitialShowSuccess() {
        Log("onInterstitialShowSuccess");
        interstitial_callback.call(IExtendLibsCallback.AdShowState.Showing);
    }

    @Override
    public void onInterstitialShowFail(String s) {
        Log("onInterstitialShowFail errorMsg:" + s);
        interstitial_callback.call(IExtendLibsCallback.AdShowState.ShowError);
    }

    @Override
    public void onInterstitialLoadSuccess() {
        Log("onInterstitialLoadSuccess");
        mInterstitialLoaded = true;
    }

    @Override
    public void onInterstitialLoadFail(String s) {
        Log("onInterstitialLoadFail errorMsg:" + s);
        // Unlike a video load failure, this schedules no retry; the flag stays false until a later
        // onInterstitialLoadSuccess.
        mInterstitialLoaded = false;
    }

    @Override
    public void onInterstitialClosed() {
        Log("onInterstitialClosed");
        // The shown interstitial is used up: preload the next one.
        mInterstitialLoaded = false;
        mInterstitialHandler.preload();
        // Completed is reported on every close, after the next preload has been started.
        interstitial_callback.call(IExtendLibsCallback.AdShowState.Completed);
    }

    @Override
    public void onInterstitialAdClick() {
        Log("onInterstitialAdClick");
    }

    @Override
    public void show_test_ads() {
        // Uses mActivity, so createImpl(Activity) must have run first.
        HeyzapAds.startTestActivity(mActivity);
    }

}
