/*
 * Landing screen with login and register buttons, shown over either looping videos from the media
 * asset folder or a city image loaded from Settings. onViewCreated checks for videos. If any
 * exist, the SurfaceView is shown and this fragment registers as its surface callback, so
 * surfaceCreated starts the first video, scaled to the screen height with its sides cropped. Each
 * completion loads the next video into the same player, wrapping to the first, and
 * surfaceDestroyed releases the player. Without videos, the image view is shown instead.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

import java.io.IOException;

@InjectLayout(R.layout.landing_page)
public class LandingPageFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {
    private static final String FRAGMENT_TAG = "LandingPageFragment";
    /**
     * Created in surfaceCreated and released in surfaceDestroyed; null while there is no surface
     * or no video.
     */
    private MediaPlayer mMediaPlayer = null;
    public @BindView(R.id.sfcMediaPlayer)
    SurfaceView sfcMediaPlayer;
    public @BindView(R.id.landingPage)
    View mScreenView;
    public @BindView(R.id.cityImage)
    ImageView imgCityImage;
    /**
     * Asset file names under media, listed once in showVideos; mFileNumber indexes into this
     * array.
     */
    private String[] mVideos;
    public @BindView(R.id.bttLogin)
    CustomButton mBttLogin;
    public @BindView(R.id.bttRegister)
    CustomButton mBttRegister;

    /**
     * Index of the video now playing; it starts at 0 to match the first file, which surfaceCreated
     * opens.
     */
    private int mFileNumber = 0;

    @OnClick(value = {R.id.bttLogin, R.id.bttRegister})
    public void onClickHandler(View _view) {
        Debug.dumpResourceId(_view.getId());
        switch (_view.getId()) {
            case R.id.bttLogin:
                mPresentationController.showLoginScreen();
                break;
            case R.id.bttRegister:
                mPresentationController.showRegistrationScreen();
                break;
        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager _fragmentManager) {
        // Replaces whatever is in the container, with fades both on entry and on pop, under a back
        // stack entry named FRAGMENT_TAG, which isOnBackStack looks for.
        return _fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG)
                .setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2, R.anim.fade_in2, R.anim.fade_out2)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager _fragmentManager) {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController pc2) {
        pc2.showFragment(new LandingPageFragment());
    }

    public static boolean isOnBackStack(PresentationController _pc) {
        return _pc.isInFragementBackstack(FRAGMENT_TAG);
    }

    @Override
    public void onViewCreated(View _view, @Nullable Bundle _savedInstanceState) {

        // Screen size in pixels is read so the background image can be requested at full-screen
        // size.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        showVideos();

        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        _view.post(new Runnable() {
            @Override
            public void run() {
                // ImageView.setAlpha(int) takes 0 to 255, so 100 is roughly 39% opacity.
                imgCityImage.setAlpha(100);
            Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), Settings.getInstance().getEmphasisBGColour(), width, height, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            }
        });
    }

    private void showVideos() {
        try {
            // Lists assets/media; an empty list means the static image is shown instead of the
            // player.
            mVideos = getResources().getAssets().list("media");
            if (mVideos != null && mVideos.length > 0) {
                // Registering this callback is what leads to surfaceCreated starting playback.
                sfcMediaPlayer.getHolder().addCallback(this);
                sfcMediaPlayer.setVisibility(View.VISIBLE);
                imgCityImage.setVisibility(View.INVISIBLE);
            } else {
                sfcMediaPlayer.setVisibility(View.GONE);
                imgCityImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AssetFileDescriptor aFD = null;
        try {
            // Only the first listed video is opened here; onCompletion loads the later ones.
            if (mVideos != null && mVideos.length > 0) {
                aFD = getResources().getAssets().openFd("media/" + mVideos[0]);
            }
            if (aFD != null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(aFD.getFileDescriptor(), aFD.getStartOffset(), aFD.getDeclaredLength());
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(false);

                float videoWidth = (float) mMediaPlayer.getVideoWidth();
                float videoHeight = (float) mMediaPlayer.getVideoHeight();

                float sx = (float) getResources().getDisplayMetrics().widthPixels;
                float sy = (float) getResources().getDisplayMetrics().heightPixels;
                // width of the video when scaled to the screen height
                float scaledWidth = (sy / (videoHeight / videoWidth));

                // negative side margins crop the overflow evenly on both sides
                int diff = (int) ((scaledWidth - sx) / 2);
                // Example: a 1920x1080 video on a 1080x1920 screen gives a ratio of 0.5625, a
                // scaledWidth of about 3413 and a diff of 1166. Margins of -1166 on each side then
                // widen the view to about 3413 pixels, centred on the screen.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sfcMediaPlayer.getLayoutParams();
                layoutParams.setMargins(-diff, 0, -diff, 0);
                sfcMediaPlayer.setLayoutParams(layoutParams);
                mMediaPlayer.start();
                aFD.close();
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException _e) {
            Log.e("Media Error", _e.getMessage(), _e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is freed whenever the surface goes away; a later surfaceCreated builds a new
        // one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances and wraps: with 3 videos, index 2 becomes 3 and is reset to 0.
        mFileNumber++;
        if (mFileNumber >= mVideos.length) {
            mFileNumber = 0;
        }
        try {
            AssetFileDescriptor aFD = getResources().getAssets().openFd("media/"+mVideos[mFileNumber]);
            mp.start();
            mp.reset();
            // After reset, the same player accepts a new data source; later videos are cropped to
            // fill through the scaling mode rather than through the margin calculation.
            mp.setDataSource(aFD.getFileDescriptor(), aFD.getStartOffset(), aFD.getDeclaredLength());
            aFD.close();
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mp.prepare();
            mp.start();
        } catch (IllegalArgumentException | IllegalStateException | IOException _e) {
            Log.e("Media Error", _e.getMessage(), _e);
        }
    }


    public int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
        // when it does not exist, and the method then returns a height of 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0)
            return resources.getDimensionPixelSize(id);
        return 0;
    }

    @Override
    public Object getBusContext() {
        return this;
    }
}
