/*
 * A full-screen page view that shows one remotely loaded image and reports horizontal swipes. init
 * plays an optional slide-in, places a progress spinner at the screen centre taken from
 * MainActivity.screenWidth and screenHeight, clears the old picture and calls RequestImage.
 * RequestImage asks MainActivity.manager for the image through a RemoteResourceHandler. Its
 * callbacks show the bytes only when the response's identifier matches mId, the last path segment
 * of the latest URL. Swipes are detected through both touch hooks and reported via IFlingCallBack.
 */
package me.zentalix.gulfcraft.Pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class PagerContent extends RelativeLayout {
    /**
     * Minimum horizontal finger travel, in pixels, for a fling to count as a page swipe.
     */
    private static final int MAJOR_MOVE = 30;
    private static final int ANIM_DURATION = 400;

    public enum FlingDirections {
        Right,
        Left,
        None
    }

    ImageView imageView;
    /**
     * Field initializers run after super(context), so getContext() is already valid here.
     */
    GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            final int dx = (int) (e2.getX() - e1.getX());
            // Example: 80 px of travel with velocityX 1200 and velocityY 300 counts, and the
            // positive velocityX calls onFlingRight. Only 20 px of travel does not count.
            if (Math.abs(dx) > MAJOR_MOVE && Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    if (flingCallBack != null)
                        flingCallBack.onFlingRight();
                } else {
                    if (flingCallBack != null)
                        flingCallBack.onFlingLeft();
                }
                // Consumes the fling, which lets onInterceptTouchEvent take the touch from
                // children.
                return true;
            } else {
                return false;
            }
        }
    });

    private TranslateAnimation inLeft;
    private TranslateAnimation outLeft;
    private TranslateAnimation inRight;
    private TranslateAnimation outRight;

    public interface IFlingCallBack {
        public void onFlingLeft();
        public void onFlingRight();
    }

    ProgressBar loader;

    IFlingCallBack flingCallBack;
    /**
     * Last path segment of the latest image URL; responses with any other identifier are ignored.
     */
    String mId;
    RemoteResourceHandler imageHandler;

    Bitmap bmp;

    public PagerContent(Context context) {
        super(context);

        initializeAnimations();

        imageView = new ImageView(getContext());
            // The image fills the whole view, and CENTER_CROP scales it uniformly to cover the
            // view, cropping the overflow.
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(imageView);
    }

    /**
     * Call once per page shown. Left slides the page in from the right, Right from the left, and
     * None shows no animation.
     */
    public void init(FlingDirections direction, String url) {

        if (direction == FlingDirections.Left) {
            startAnimation(inLeft);
        } else if (direction == FlingDirections.Right) {
            startAnimation(inRight);
        }

        // Removes the spinner of any previous init before a new one is added.
        removeView(loader);

        loader = new ProgressBar(getContext());
        LayoutParams memLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, 50);
        // The spinner is centred on the screen, not on this view. With a 1080x1920 screen, the 50
        // px spinner sits at x = 515, y = 935.
        memLayout.topMargin = MainActivity.screenHeight / 2 - 25;
        memLayout.leftMargin = MainActivity.screenWidth / 2 - 25;

        loader.setLayoutParams(memLayout);
        addView(loader);

        imageView.setImageDrawable(null);
        imageHandler = null;
        RequestImage(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Always returns true so the detector keeps receiving the whole gesture.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children lose the touch only once a fling is recognized.
        return mGestureDetector.onTouchEvent(ev);
    }

    public void setOnFling(IFlingCallBack fl) {
        this.flingCallBack = fl;
    }

    void initializeAnimations() {
        this.inLeft = new TranslateAnimation(1000, 0,0,0);
        this.outLeft = new TranslateAnimation(0, -1000,0,0);
        this.inRight = new TranslateAnimation(-1000, 0,0,0);
        this.outRight = new TranslateAnimation(0, 1000,0,0);

        this.inLeft.setDuration(ANIM_DURATION);
        this.outLeft.setDuration(ANIM_DURATION);
        this.inRight.setDuration(ANIM_DURATION);
        this.outRight.setDuration(ANIM_DURATION);
    }

    void RequestImage(String url) {

        imageHandler = new RemoteResourceHandler();

        imageHandler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // A system cancellation is handled like a finished load: its returned bytes are
                // decoded and shown, but only for the current mId.
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled && mId.equals(descriptor.getRequestDescriptor().getIdentifier())) {
                    removeView(loader);
                    byte[] bytes = descriptor.getResponseData();
                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                    imageView.setImageBitmap(bmp);
                }
            }
        });

        imageHandler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                    // Failure only removes the spinner, and the image stays empty.
                    removeView(loader);
            }
        });

        imageHandler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // Drops responses from earlier URLs so a late download cannot replace the current
                // page.
                if (mId.equals(descriptor.getRequestDescriptor().getIdentifier())) {
                    removeView(loader);
                    byte[] bytes = descriptor.getResponseData();
                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
                    imageView.setImageBitmap(bmp);
                }
            }
        });

        RequestDescriptor descriptor = new RequestDescriptor();
        Uri uri = null;
        // If parsing throws, uri stays null, no identifier is set, and mId keeps its previous
        // value.
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }

        descriptor.setUri(uri);

        if (uri != null) {

            mId = uri.getLastPathSegment();
            descriptor.setIdentifier(mId);
        }
        // The registered callbacks run later, when the manager reports the outcome.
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
