/*
 * Shows one detail page: a sized top bar with back and home buttons, an image on the left and a
 * title with HTML text on the right. Page data comes from the fragment arguments in onCreate.
 * onActivityCreated then builds the views, creates the image callbacks and fills the content in
 * that order. Sizes are percentages of the screen size kept in static fields on MainActivity. The
 * image is fetched through MainActivity.manager, and its Handler callbacks replace a spinner with
 * the decoded bitmap. An optional click on the image area opens FragmentMap with the company
 * coordinates.
 */
package me.zentalix.gulfcraft.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.Managers.ContentManager;
import me.zentalix.gulfcraft.R;

public class DetailFragment extends Fragment {
    RelativeLayout leftLayout;
    ImageView imageView;
    WebView contentWebView;
    TextView titleHeader;

    String title = "";
    String htmlDescription = "";
    String imageUrl;
    String topMenuTitle;
    boolean mapClickable=false;
    int screenWidth, screenHeight;
    ProgressBar loader;


    /**
     * Created in initImageHandler and handed to the manager in init, so that method has to run
     * first.
     */
    RemoteResourceHandler imageHandler;
    /**
     * Holds the last decoded bitmap, written by either the finish or the cancel callback.
     */
    Bitmap bmp;

    public DetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; title and description then keep their "" defaults, the image
        // URL and top title stay null, and the map click stays off.
        Bundle arguments = getArguments();
        if(arguments!=null){
            topMenuTitle = (String) arguments.get("menuTitle");
            title = arguments.getString("header");
            htmlDescription = arguments.getString("content");
            imageUrl = arguments.getString("imageUrl");
            mapClickable = arguments.getBoolean("mapEnabled");

        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setup shared globals
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        // doTopMenu and doLayout both need getView(), which exists by now; doLayout creates
        // titleHeader, contentWebView, imageView and loader, which init and the image callbacks
        // use afterwards.
        doTopMenu();
        doLayout();
        initImageHandler();
        init();
    }
    void doTopMenu(){
        // The bar is 10% of screen height, so an 800px-high screen gives an 80px bar.
        int topMenuHeight =screenHeight *10/100;
        RelativeLayout menuLayout = (RelativeLayout) getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);

        Button back = (Button) getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) back.getLayoutParams();
        back.setLayoutParams(params1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        Button home = (Button) getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) home.getLayoutParams();
        home.setLayoutParams(params2);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity afresh and closes the current activity instead of popping
                // the back stack.
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(),MainActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });

        TextView textView = (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(18);

        if(textView!=null && topMenuTitle!=null){
            textView.setText(topMenuTitle);
        }
        ImageView img = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)img.getLayoutParams();
        img.setLayoutParams(params3);
    }
    void doLayout(){
        int screenWidth = MainActivity.screenWidth;
        int screenHeight = MainActivity.screenHeight;
        ImageView separator = (ImageView) getView().findViewById(R.id.mainHorizontalSeparatorImageView);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
        // A 3px full-width separator placed 20% of screen height from the top.
        params2.topMargin = screenHeight *20/100;
        separator.setLayoutParams(params2);

        leftLayout = (RelativeLayout) getView().findViewById(R.id.imageHolderLayout);
        leftLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // The image area takes 60% of the width and 70% of the height, and the text area starts at
        // that same 60% mark. On a 1280px-wide screen that is 768px for the image area, then a
        // 512px text column with a 768px left margin.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth*60/100, screenHeight *70/100);
        leftLayout.setLayoutParams(lParams);

        RelativeLayout rightLayout = (RelativeLayout) getView().findViewById(R.id.contentHolderLayout);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(screenWidth*40/100, screenHeight *80/100);
        rightParams.leftMargin =  screenWidth*60/100;
        rightLayout.setLayoutParams(rightParams);

        titleHeader = (TextView)getView().findViewById(R.id.headerTitleTextView);
        titleHeader.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        RelativeLayout.LayoutParams titHeadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title sits 15% down and 7% in, relative to the right-hand text area it belongs to in
        // the layout.
        titHeadParams.topMargin = screenHeight *15/100;
        titHeadParams.leftMargin = screenWidth *7/100;
        titleHeader.setLayoutParams(titHeadParams);

        contentWebView = (WebView)getView().findViewById(R.id.contentWebView);
        // A transparent WebView lets the page background show through behind the HTML snippet.
        contentWebView.setBackgroundColor(Color.TRANSPARENT);

        imageView = (ImageView) getView().findViewById(R.id.displayedImageView);
        RelativeLayout.LayoutParams imageHolderParam = new RelativeLayout.LayoutParams(screenWidth*55/100, screenHeight *60/100);
        imageView.setLayoutParams(imageHolderParam);
        // The spinner is added to the image area here and removed again by each outcome path:
        // default image, finish, failure, or a system cancel.
        loader = new ProgressBar(getActivity().getApplicationContext());
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(40,40);
        progressParam.topMargin = screenHeight *25/100;
        progressParam.leftMargin = screenWidth *25/100;
        loader.setLayoutParams(progressParam);
        leftLayout.addView(loader);
    }
    void initImageHandler(){
        imageHandler = new RemoteResourceHandler();
        imageHandler.setDidCancel(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor resp = (ResponseDescriptor)msg.obj;
                // Only a system-cancelled response is shown, using the bytes it carries; a user
                // cancel leaves the spinner in place.
                if(resp.getCancelType()== ResponseDescriptor.CancelationType.SystemCanceled){
                    byte[] data = resp.getResponseData();
                    // Clearing the drawable first drops the old image before the new bitmap is
                    // decoded.
                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(data,0,data.length);
                    imageView.setImageBitmap(bmp);
                    leftLayout.removeView(loader);
                }
            }
        });
        imageHandler.setDidFail(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // On failure only the spinner goes; the image view keeps whatever it showed
                // before.
                leftLayout.removeView(loader);
            }
        });
        imageHandler.setDidFinish(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor resp = (ResponseDescriptor)msg.obj;
                byte[] data = resp.getResponseData();
                imageView.setImageDrawable(null);
                // Decodes the whole byte array; decodeByteArray returns null for bytes it cannot
                // decode, which leaves the image view empty.
                bmp = BitmapFactory.decodeByteArray(data,0,data.length);
                imageView.setImageBitmap(bmp);
                leftLayout.removeView(loader);
            }
        });
    }
    void init(){
        titleHeader.setText(title);
        // The HTML is loaded as a data string with UTF-8, after history, form data and cache are
        // cleared, so no earlier page lingers in the view.
        if(htmlDescription!=null){
            contentWebView.clearHistory();
            contentWebView.clearFormData();
            contentWebView.clearCache(true);
            contentWebView.loadData(htmlDescription,"text/html; charset=UTF-8","UTF-8");
            contentWebView.refreshDrawableState();
        }

        // A missing or empty URL shows the bundled map image and skips the request, so the spinner
        // is removed here instead of by a callback.
        if(imageUrl==null || imageUrl.equals("")){
            imageView.setImageResource(R.drawable.contactusmapimage);
            leftLayout.removeView(loader);
        }else {
            RequestDescriptor req = new RequestDescriptor();
            // The title is the default identifier. When the URL parses, the last path segment
            // replaces it: a URL ending in /photos/hull.jpg gives "hull.jpg". This identifier is
            // what an image ResponseDescriptor later reports as its string.
            req.setIdentifier(title);
            Uri uri = null;
            try {
                uri = Uri.parse(imageUrl);
            }catch (Exception ignored){

            }
            req.setUri(uri);
            if(uri!=null) {
                req.setIdentifier(uri.getLastPathSegment());
            }
            MainActivity.manager.RequestResourceImage(req, imageHandler);
        }
        // Only pages opened with mapEnabled make the image area clickable.
        if(mapClickable){
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show map
                    FragmentTransaction transaction = MainActivity.fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right,R.anim.slide_in_left,R.anim.slide_out_right);
                    // Assumes the feed for the company section has been loaded and holds a
                    // Company, because its coordinates are read straight away.
                    Company company = (Company) ContentManager.feedsCollection.get(Globals.Section.Company);
                    FragmentMap fragment = new FragmentMap();
                    Bundle bundle = new Bundle();
                    bundle.putString("title",title);
                    bundle.putFloat("longitude",company.getLongitude());
                    bundle.putFloat("latitude",company.getLatitude());
                    fragment.setArguments(bundle);
                    // Replaces the content in this fragment's own container and adds the change to
                    // the back stack, so Back returns to this page; the same slide animations play
                    // for entry, exit and the reverse moves.
                    transaction.replace(getId(),fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        }
    }
}
