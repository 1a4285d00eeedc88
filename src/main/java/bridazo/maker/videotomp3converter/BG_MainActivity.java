/*
 * Serves as the home screen: it lays out five feature tiles plus share, rate and privacy buttons,
 * asks for external storage read and write permission, and sets up a native ad slot. Each feature
 * tile checks permission with checkper and, if it is granted, opens its screen through
 * BG_Help.next; otherwise it asks again via AllowPermission and shows a toast. Three tiles set the
 * shared static flag BG_Help.mSaveVideo to true and one sets it false before leaving. The native
 * ad views are wired in initNativeAdvanceAds, requested in loadNativeAds and filled by
 * populateNativeAdView once loading has finished.
 */
package bridazo.maker.videotomp3converter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import nl.bravobit.ffmpeg.FFmpeg;

public class BG_MainActivity extends AppCompatActivity {
    Activity mActivity;

    ImageView video2audio,videocutter,audiocutter,audiomerger;
    ImageView mywork,logo,title,rateus,app_share,privacy;
    LinearLayout menu_lay;

    /**
     * Both storage permissions are requested together by AllowPermission under request code 100
     * and tested together by checkper.
     */
    String[] permission={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    // native advance ads
    private FrameLayout flNativeAds;
    /**
     * Built in loadNativeAds; its load callback reads isLoading on this field, which is assigned
     * by build() before loadAd is called.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Ad view whose asset views are registered in initNativeAdvanceAds and later filled by
     * populateNativeAdView.
     */
    private UnifiedNativeAdView nativeAdView;
    ImageView mainbg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_main);

        mActivity=this;

        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");

        // The ad frame is set to GONE inside this call and only becomes visible in the load
        // callback once an ad arrives.
        initNativeAdvanceAds();
        BG_Help.FS(mActivity);
        // Stored before setLay runs at the end of onCreate, so the static size fields are filled
        // before any layout helper in this class is called.
        BG_Help.width = getResources().getDisplayMetrics().widthPixels;
        BG_Help.height = getResources().getDisplayMetrics().heightPixels;
        // Asks for storage access at once on launch; the tiles below check again on each tap
        // because the user may have refused.
        AllowPermission();

        video2audio=(ImageView)findViewById(R.id.video2audio);
        video2audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile and the video cutter tile both open BG_FolderActivity, and this flag
                // value is the only thing that differs between them.
                BG_Help.mSaveVideo=false;
                if(checkper()){
                    BG_Help.next(mActivity,BG_FolderActivity.class);
                } else {
                    AllowPermission();
                    BG_Help.Toast(mActivity,"Permission Require");
                }
            }
        });
        videocutter=(ImageView)findViewById(R.id.videocutter);
        videocutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG_Help.mSaveVideo=true;
                if(checkper()){
                    BG_Help.next(mActivity,BG_FolderActivity.class);
                } else {
                    AllowPermission();
                    BG_Help.Toast(mActivity,"Permission Require");
                }
            }
        });
        audiocutter=(ImageView)findViewById(R.id.audiocutter);
        audiocutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG_Help.mSaveVideo=true;
                if(checkper()){
                    BG_Help.next(mActivity,BG_MusicListActivity.class);
                } else {
                    AllowPermission();
                    BG_Help.Toast(mActivity,"Permission Require");
                }
            }
        });
        audiomerger=(ImageView)findViewById(R.id.audiomerger);
        audiomerger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG_Help.mSaveVideo=true;
                if(checkper()){
                    BG_Help.next(mActivity,BG_MusicListActivity2.class);
                } else {
                    AllowPermission();
                    BG_Help.Toast(mActivity,"Permission Require");
                }
            }
        });
        // The my work tile leaves mSaveVideo at whatever the last tile set.
        mywork=(ImageView)findViewById(R.id.mywork);
        mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkper()){
                    BG_Help.next(mActivity,BG_MyworkActivity.class);
                } else {
                    AllowPermission();
                    BG_Help.Toast(mActivity,"Permission Require");
                }
            }
        });

        // Only warns; the tiles stay usable even when FFmpeg reports no support.
        if (!FFmpeg.getInstance(this).isSupported()) {
            BG_Help.Toast(mActivity,"FFMPEG is not Supported in Your Device");
        }

        logo=(ImageView)findViewById(R.id.logo);
        title=(ImageView)findViewById(R.id.title);
        menu_lay=(LinearLayout)findViewById(R.id.menu_lay);
        app_share=(ImageView)findViewById(R.id.app_share);
        rateus=(ImageView)findViewById(R.id.rateus);
        privacy=(ImageView)findViewById(R.id.privacy);
        mainbg=(ImageView)findViewById(R.id.mainbg);
        // With a connected network the background image and logo are made invisible, keeping their
        // space; offline they stay shown.
        if (isNetworkAvailable()){
            mainbg.setVisibility(View.INVISIBLE);
            logo.setVisibility(View.INVISIBLE);
        }
        BG_Help.set_share_rate(mActivity,app_share,rateus);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BG_Help.next(mActivity,BG_Policy.class);
            }
        });
        // Runs after every view above has been looked up, since it sizes all of them.
        setLay();
    }

    void setLay(){
        BG_Help.setSize(logo, 295,294,false);
        BG_Help.setMargin(logo, 0,380,0,0,true);

        BG_Help.setSize(title, 580,54,false);
        BG_Help.setMargin(title, 0,50,0,50,true);

        // All five tiles get the same size; the margins below shift only some of them.
        BG_Help.setSize(video2audio, 458,222,false);
        BG_Help.setSize(videocutter, 458,222,false);
        BG_Help.setSize(audiocutter, 458,222,false);
        BG_Help.setSize(audiomerger, 458,222,false);
        BG_Help.setSize(mywork, 458,222,false);

        BG_Help.setMargin(videocutter, 50,0,0,0,true);
        BG_Help.setMargin(audiocutter, 0,50,0,0,true);
        BG_Help.setMargin(audiomerger, 50,50,0,0,true);
        BG_Help.setMargin(mywork, 0,50,0,0,true);

        BG_Help.setMargin(menu_lay, 0,30,0,0,true);

        BG_Help.setSize(app_share, 152,176,false);
        BG_Help.setSize(rateus, 152,176,false);
        BG_Help.setSize(privacy, 152,176,false);
    }

    /**
     * On Android 6.0 (API 23) and later it requests both permissions only if at least one is not
     * yet granted; older versions grant them at install, so nothing is asked there. Called from
     * onCreate and from every tile whose checkper fails.
     */
    void AllowPermission(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permission,100);
            }
        }
    }

    /**
     * Returns true only when both storage permissions are granted; below API 23 it returns true,
     * matching AllowPermission, which asks nothing there.
     */
    boolean checkper(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Must run after setContentView because it looks up the ad frame and ad view in the layout. It
     * registers the media, headline, body, call to action and icon views before loading, so
     * populateNativeAdView can reach them through the getters.
     */
    private void initNativeAdvanceAds() {

        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));

        loadNativeAds();
    }

    /**
     * Fills the registered asset views from a loaded ad; the layout must supply TextViews for
     * headline and body and a Button for the call to action, or the casts fail.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        // An ad may come without an icon; INVISIBLE hides the icon view but keeps its space in the
        // layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Binds the view to the ad after its assets have been put in place.
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {

        // Video ads are set to start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // While the loader still reports more ads pending, the delivered ad is not
                        // shown; only an ad arriving after loading has finished makes the frame
                        // visible and is bound.
                        if (adLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // On failure the frame that initNativeAdvanceAds set to GONE stays
                                // hidden.
                                Log.e(
                                        "MainActivity",
                                        "The previous native ad failed to load. Attempting to"
                                                + " load another.");
                                adLoader.isLoading();
                            }
                        })
                .withNativeAdOptions(adOptions)
                .build();

        // The ad request is taken from ConsentSDK rather than built here.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    @Override
    public void onBackPressed() {
        // Back opens BG_Exit instead of closing this screen; this activity is not finished here.
        startActivity(new Intent(getApplicationContext(), BG_Exit.class));
    }

    /**
     * True only when an active network exists and reports connected; a null active network gives
     * false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
