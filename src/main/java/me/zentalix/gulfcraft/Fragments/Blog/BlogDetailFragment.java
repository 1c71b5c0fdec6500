/*
 * Shows one blog post full-screen: the title, the date, a header image fetched over the network
 * and the post's web page in an embedded browser. The values arrive as fragment arguments in
 * onCreate. Then onActivityCreated sizes the views from the screen dimensions, wires the image
 * callbacks, fills the views and starts both loads. Views must be looked up in doTopMenu and
 * doLayout, and imageHandler must be built, before init runs, because init uses all of them. A
 * progress dialog covers the screen until the web page reports it has finished loading.
 */
package me.zentalix.gulfcraft.Fragments.Blog;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class BlogDetailFragment extends Fragment {

    /**
     * Pixel size of the screen, copied from MainActivity in onActivityCreated; the view sizes
     * below are percentages of these.
     */
    int         screenWidth    ,
                screenHeight   ;



    /**
     * These defaults are overwritten in onCreate whenever arguments exist, and Bundle.getString
     * returns null for a missing key, so any of them can be null afterwards.
     */
    String      title       = "",
                imageUrl    = "",
                contentText = "",
                dateText    = "";

    /**
     * Assigned at the end of onActivityCreated; dismissed by the page-finished callback in init or
     * by onDestroyView.
     */
    ProgressDialog progressDialog   ;
    
    
    /*
     * Views
     */

    TextView        titleTextView   ,
                    dateTextView    ;

    WebView         contentWebView  ;

    ImageView       imageView       ;

    RelativeLayout  leftLayout      ;

    /**
     * Last bitmap decoded from the image response, kept after it is shown.
     */
    Bitmap          bmp             ;

    /**
     * Carries the cancel, fail and finish callbacks; it must be built by initImageHandler before
     * init hands it to the image request.
     */
    RemoteResourceHandler   imageHandler    ;


    /**
     * Address loaded into contentWebView; unlike the other strings it has no default, so it stays
     * null without arguments.
     */
    String  permalink;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_blog_detail, container, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


        // The keys match those written by the listing fragment's item-click handler.
        Bundle bundle = getArguments();
        if (bundle != null) {

            title       = bundle.getString("header"     );
            dateText    = bundle.getString("date"       );
            contentText = bundle.getString("content"    );
            imageUrl    = bundle.getString("imageUrl"   );
            permalink   = bundle.getString("permalink"  );

        }
    }

    /**
     * getView() is only available from here on, so all view lookups and sizing happen in this
     * method rather than in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        screenWidth  = MainActivity.screenWidth     ;
        screenHeight = MainActivity.screenHeight    ;

        /*
         * Top menu is composed of
         *  - Button to go back 1 step
         *  - Button to go back to main menu
         *  - TextView to show title
         *  - ImageView to show GulfCraftLogo
         */
        doTopMenu()  ;
        doLayout()  ;

        //  Image handler to fetch image
        initImageHandler();

        init();

        // The dialog is cancelable (last argument true), so the user can dismiss it with Back
        // before the page finishes.
        progressDialog = ProgressDialog.show(this.getActivity(), "", "Loading ..", false, true);




    }


    /**
     * Sizes the shared top bar to a tenth of the screen height, e.g. 1920 px tall gives 192 px,
     * and wires its back and home buttons.
     */
    void doTopMenu(){

        /*
         * Top menu is composed of
         *  - Button to go back 1 step
         *  - Button to go back to main menu
         *  - TextView to show title
         *  - ImageView to show GulfCraftLogo
         */
        int topMenuHeight = (screenHeight * 10) / 100 ;

        RelativeLayout  relativeLayout  =   (RelativeLayout)getView().findViewById(
                R.id.topMenuRelativeLayout) ;

        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();

        layoutParams.height = topMenuHeight ;

        relativeLayout.setLayoutParams(layoutParams);


        Button button   =   (Button)getView().findViewById(R.id.topMenuBackButton) ;

        layoutParams    =   (RelativeLayout.LayoutParams)button.getLayoutParams();

        button.setLayoutParams(layoutParams);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        button   =   (Button)getView().findViewById(R.id.topMenuHomeButton);

        layoutParams    =   (RelativeLayout.LayoutParams)button.getLayoutParams();

        button.setLayoutParams(layoutParams);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home starts MainActivity anew and finishes the current activity instead of
                // popping fragments.
                Intent intent   =   new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        TextView textView   =   (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(18.0f);

        textView.setText("Blog Details");


        ImageView imageView =   (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);

        layoutParams    =   (RelativeLayout.LayoutParams)imageView.getLayoutParams();

        imageView.setLayoutParams(layoutParams);


    }

    void doLayout(){

        // These locals shadow the fields with the same MainActivity values.
        int         screenWidth     =   MainActivity.screenWidth    ,
                    screenHeight    =   MainActivity.screenHeight   ;

        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout relativeLayout;

        relativeLayout  =   (RelativeLayout)    getView().findViewById(R.id.contentRelativeLayout);
        layoutParams    =   (RelativeLayout.LayoutParams)   relativeLayout.getLayoutParams();

        // Integer math runs left to right, so 1080x1920 gives a 972x1728 box with a 57 px top
        // margin (1920*3 = 5760, /100 = 57).
        layoutParams.width      =   screenWidth * 90/100                    ;
        layoutParams.height     =   screenHeight * 90/100                   ;
        layoutParams.topMargin  =   screenHeight * 3/100    ;

        relativeLayout.setLayoutParams(layoutParams);



        titleTextView       =   (TextView)      getView().findViewById(R.id.titleTextView);
        layoutParams        =   (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
        layoutParams.leftMargin =   screenWidth * 2/100    ;
        titleTextView.setLayoutParams(layoutParams);

        titleTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);


        dateTextView        =   (TextView)      getView().findViewById(R.id.dateTextView    );
        layoutParams        =   (RelativeLayout.LayoutParams)dateTextView.getLayoutParams();
        layoutParams.leftMargin =   screenWidth * 2/100    ;
        layoutParams.topMargin  =   screenHeight * 2/100   ;
        dateTextView.setLayoutParams(layoutParams);

        dateTextView.setTypeface(Configuration.DEFAULT_FONT);

        contentWebView       =   (WebView) getView().findViewById(R.id.contentWebView       );

        // Clearing history, form data and cache, including disk files, means each post starts
        // without navigation state or cached responses from an earlier page.
        contentWebView.clearHistory();
        contentWebView.clearFormData();
        contentWebView.clearCache(true);

        WebSettings settings = contentWebView.getSettings();

        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        contentWebView.setBackgroundColor(Color.TRANSPARENT);

        // The page is laid out at its own viewport width and then zoomed out so its full width
        // fits the view.
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        // Keeps link navigation inside this view; init replaces this client with one that also
        // dismisses the dialog.
        contentWebView.setWebViewClient(new WebViewClient());




        imageView = (ImageView)   getView().findViewById(R.id.displayedImageView   );
        layoutParams  =   (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        // On a 1080x1920 screen the image box is 432x768; CENTER_CROP fills it and trims whatever
        // overflows.
        layoutParams.width  =   (screenWidth * 40) / 100 ;
        layoutParams.height =   (screenHeight * 40)/100  ;
        imageView.setLayoutParams(layoutParams);
        {
            imageView.setScaleType(
                    ImageView.ScaleType.CENTER_CROP);
        }

    }

    /**
     * Handlers created with no looper argument bind to the calling thread's looper, here the UI
     * thread, so the callbacks can touch imageView directly.
     */
    void initImageHandler(){

        imageHandler = new RemoteResourceHandler();

        imageHandler.setDidCancel(new Handler(){
            @Override
            public void handleMessage(Message msg) {


                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // A cancel of type SystemCanceled still carries response bytes and is shown like a
                // finished load; other cancel types leave the image as it is.
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled) {

                    byte[] data = descriptor.getResponseData();

                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(bmp);

                }

            }
        });

        // A failed fetch changes nothing on screen.
        imageHandler.setDidFail(new Handler(){

            @Override
            public void handleMessage(Message msg) {



            }

        });

        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
        // setImageBitmap(null) then leaves the view empty.
        imageHandler.setDidFinish(new Handler(){

            @Override
            public void handleMessage(Message msg) {

                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj   ;

                byte[] data = descriptor.getResponseData();

                imageView.setImageDrawable(null);
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bmp);

            }

        });

    }

    void init(){



        titleTextView.setText(title);


        // Returning true after loading the URL ourselves keeps every followed link inside this
        // WebView rather than handing it to another app.
        contentWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The dialog is only assigned after init returns, so this check covers a callback
                // that arrives before that.
                if(progressDialog != null){

                    progressDialog.dismiss();

                }
            }
        });

        // Only the permalink is loaded; the page supplies the body text.
        contentWebView.loadUrl(permalink);


        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        contentWebView.refreshDrawableState();




        dateTextView.setText(formatDate(dateText));


        // With no image address the placeholder drawable is shown and no request is made.
        if(imageUrl != null && !imageUrl.equals("")){
            RequestDescriptor  request =   new RequestDescriptor() ;

            // The title is only a fallback key: when the address parses, the identifier becomes
            // its last path segment, e.g. "cover.jpg" for a URL ending in "/media/cover.jpg".
            request.setIdentifier(title);

            Uri uri     =   null   ;

            try {

                uri  =   Uri.parse(imageUrl)   ;
            }catch (Exception e){

            }

            request.setUri( uri              );

            if(uri!=null) {
                request.setIdentifier(uri.getLastPathSegment());
            }


            MainActivity.manager.RequestResourceImage(request, imageHandler);
        }else{
            imageView.setImageResource(R.drawable.placeholder);
        }
    }



    /**
     * Rewrites a "yyyy-MM-dd hh:mm:ss" timestamp as full month name, day and year in the default
     * locale; text that does not parse is returned unchanged.
     */
    String formatDate(String text){


        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        Date    date    ;

        try {

            date        = dateFormater.parse(text)    ;
            // The same formatter is reused for output by swapping its pattern after parsing.
            dateFormater.applyPattern("MMMM dd yyyy");

            text        = dateFormater.format(date) ;


        } catch (ParseException e) {
            // Unparseable dates are shown as given
        }

        return text ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still loading would leave the dialog showing over the next screen.
        progressDialog.dismiss();
    }
}
