/*
 * A page view that shows one remotely loaded image with a caption below it and reports horizontal
 * swipes. The constructor sizes the image to 80% of the given width and height and places the
 * caption under it. init then plays a slide-in animation, shows a centred progress spinner, clears
 * the old picture and asks MainActivity.manager for the new one through RequestImage. The download
 * callbacks compare the response's identifier with mId, the last path segment of the latest URL,
 * so only the newest request replaces the picture and removes the spinner. Flings are detected
 * through both touch hooks and reported via IFlingCallBack.
 */
package me.zentalix.gulfcraft.Pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class LayoutPagerContent extends RelativeLayout {
    /**
     * Minimum horizontal finger travel, in pixels, for a fling to count as a page swipe.
     */
    private static final int MAJOR_MOVE = 30;
    /**
     * Duration in milliseconds of each slide animation.
     */
    private static final int ANIM_DURATION = 400;

    /**
     * Tells init which way the page enters; None skips the slide-in animation.
     */
    public enum FlingDirections {
        Right,
        Left,
        None
    }

    ImageView imageView;
    ProgressBar loader;
    GestureDetector mGestureDetector;

    private TranslateAnimation inLeft;
    private TranslateAnimation outLeft;
    private TranslateAnimation inRight;
    private TranslateAnimation outRight;

    public interface IFlingCallBack {
        public void onFlingLeft();
        public void onFlingRight();
    }

    /**
     * Optional; flings are still consumed when it is null.
     */
    IFlingCallBack flingCallBack;
    /**
     * Last path segment of the most recent image URL. It is used to drop responses that belong to
     * an earlier init call.
     */
    String mId;
    RemoteResourceHandler imageHandler;
    int mWidth;
    int mHeight;

    Bitmap bmp;
    TextView textView;

    /**
     * width and height are the page size in pixels; every child position below is derived from
     * them.
     */
    public LayoutPagerContent(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                final int dx = (int) (e2.getX() - e1.getX());
                // Only mostly horizontal flings count. Example: a 120 px drag with velocityX -900
                // and velocityY 200 passes both tests and, because velocityX is negative, calls
                // onFlingLeft.
                if (Math.abs(dx) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        if (flingCallBack != null)
                            flingCallBack.onFlingRight();
                    } else {
                        if (flingCallBack != null)
                            flingCallBack.onFlingLeft();
                    }
                    // Returning true marks the gesture handled, which also makes
                    // onInterceptTouchEvent take the touch from children.
                    return true;
                } else {
                    return false;
                }
            }
        });

        setBackgroundColor(Color.TRANSPARENT);

        initializeAnimations();

        imageView = new ImageView(getContext());
        // The image takes 80% of each dimension, and a 10% left margin centres it horizontally.
        // For example, a 500x800 page gives a 400x640 image at x = 50.
        LayoutParams memLayout = new LayoutParams(mWidth * 80 / 100, mHeight * 80 / 100);
        memLayout.leftMargin = mWidth * 10 / 100;

        imageView.setLayoutParams(memLayout);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(Configuration.DEFAULT_FONT);

        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The caption sits 10 px below the image's bottom edge; with a height of 800 that is y =
        // 650.
        textLayout.topMargin = mHeight * 80 / 100 + 10;
        textLayout.leftMargin = 20;

        textView.setLayoutParams(textLayout);

        addView(textView);

    }

    /**
     * Call after construction to load content, and again for each new page; direction says how the
     * page enters.
     */
    public void init(FlingDirections direction, String url, String name) {

        // inLeft moves the view in from 1000 px to the right, and inRight from 1000 px to the
        // left.
        if (direction == FlingDirections.Left) {
            startAnimation(inLeft);
        } else if (direction == FlingDirections.Right) {
            startAnimation(inRight);
        }

        // Drops the spinner from any previous init before a fresh one is added.
        removeView(loader);

        textView.setText(name);

        loader = new ProgressBar(getContext());
        LayoutParams memLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, 50);
        // The spinner is 50 px high, so subtracting 25 centres it. For example, a 500x800 page
        // places it at x = 225, y = 375.
        memLayout.topMargin = mHeight / 2 - 25;
        memLayout.leftMargin = mWidth / 2 - 25;

        loader.setLayoutParams(memLayout);
        addView(loader);


        // Releases the old bitmap's pixel memory before the next download replaces it.
        if (bmp != null)
            bmp.recycle();

        imageView.setImageDrawable(null);
        imageHandler = null;
        RequestImage(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Always returns true so this view keeps receiving the rest of the gesture after the first
        // event.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the touch away from children only once the detector reports a fling.
        return mGestureDetector.onTouchEvent(ev);
    }

    public void setOnFling(IFlingCallBack fl) {
        this.flingCallBack = fl;
    }

    void initializeAnimations() {
        // Offsets are in pixels along x only; each animation runs for ANIM_DURATION ms.
        this.inLeft = new TranslateAnimation(1000, 0,0,0);
        this.outLeft = new TranslateAnimation(0, -1000,0,0);
        this.inRight = new TranslateAnimation(-1000, 0,0,0);
        this.outRight = new TranslateAnimation(0, 1000,0,0);

        this.inLeft.setDuration(ANIM_DURATION);
        this.outLeft.setDuration(ANIM_DURATION);
        this.inRight.setDuration(ANIM_DURATION);
        this.outRight.setDuration(ANIM_DURATION);
    }

    /**
     * Registers three callbacks on a new RemoteResourceHandler and queues the download with the
     * shared manager.
     */
    void RequestImage(String url) {

        imageHandler = new RemoteResourceHandler();

        imageHandler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // A system cancellation is handled like a finished load, and its returned bytes
                // are shown, but only when it belongs to the current mId.
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled && mId.equals(descriptor.getRequestDescriptor().getIdentifier())) {
                    removeView(loader);
                    byte[] bytes = descriptor.getResponseData();
                    imageView.setImageDrawable(null);
                    // decodeByteArray returns null for data it cannot decode, which leaves the
                    // image empty.
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    imageView.setImageBitmap(bmp);
                }
            }
        });

        imageHandler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                    // On failure only the spinner is removed, and the image stays cleared.
                    removeView(loader);
            }
        });

        imageHandler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // Responses for an earlier URL carry another identifier and are ignored, so a slow
                // old download cannot overwrite the current page.
                if (mId.equals(descriptor.getRequestDescriptor().getIdentifier())) {
                    removeView(loader);
                    byte[] bytes = descriptor.getResponseData();
                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    imageView.setImageBitmap(bmp);
                }
            }
        });

        RequestDescriptor descriptor = new RequestDescriptor();
        Uri uri = null;
        // If parsing throws, uri stays null, no identifier is set, and mId keeps the value from
        // the previous request.
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }

        descriptor.setUri(uri);

        if (uri != null) {

            // Example: a URL ending in /images/42.jpg gives an mId of 42.jpg.
            mId = uri.getLastPathSegment();
            descriptor.setIdentifier(mId);
        }
        MainActivity.manager.RequestResourceImage(descriptor, imageHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        imageHandler = null;
        // The image is cleared before recycle so the view never draws a recycled bitmap.
        imageView.setImageBitmap(null);
        if (bmp != null)
            bmp.recycle();
        super.onDetachedFromWindow();
    }
}
