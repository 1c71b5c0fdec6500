/*
 * Shows the basic specification of one fleet item: a header picture and colour taken from its
 * fleet, the item's title, a downloaded specification image and an HTML description. The fleet and
 * item arrive as fragment arguments in onCreate and are kept in static fields, which init and the
 * share button read later. onActivityCreated first sizes the top menu, then doLayout looks up the
 * views and calls init, which fills them, so the views must be found before init runs. The share
 * button replaces this screen with FragmentSharing, passing the item along.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetBasicSpecificationFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares the fleet and item most recently read from
     * arguments.
     */
    static Fleet mFleet = null;
    static FleetItem mItem = null;
    RelativeLayout coloredMargin;
    RelativeLayout titledColoredMargin;
    int screenWidth, screenHeight;
    ImageView topMenuImageView, specificationImageView;
    TextView titleTextView;
    WebView specificationWebView;
    RemoteResourceHandler imageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields are left as they are, holding whatever an earlier instance
        // stored, or null if none did.
        if(bundle != null){
            mFleet = (Fleet)bundle.get("fleet");
            mItem = (FleetItem)bundle.get("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fleet_basic_specification, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen size is copied before doTopMenu and doLayout because both compute sizes from
        // it.
        screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        doTopMenu();
        doLayout();
    }

    void doTopMenu(){
        // A tenth of the screen height, e.g. 1920 * 10 / 100 = 192 pixels.
        int topMenuHeight = (screenHeight * 10)/100;
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        menuParams.height = topMenuHeight;
        menuLayout.setLayoutParams(menuParams);
        //Back Button
        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(backButtonParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        //Home Button
        Button home = (Button)getView().findViewById(R.id.topmenuhomebutton);
        RelativeLayout.LayoutParams homeButtonParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeButtonParams);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(FleetBasicSpecificationFragment.this.getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        //Share Button
        Button share = (Button)getView().findViewById(R.id.topMenuShareButton);
        RelativeLayout.LayoutParams shareButtonParams = (RelativeLayout.LayoutParams)share.getLayoutParams();
        share.setLayoutParams(shareButtonParams);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                // Only enter and exit animations are given, so going back from the sharing screen
                // is not animated.
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                FragmentSharing fragmentSharing = new FragmentSharing();
                Bundle bundle = new Bundle();
                // putSerializable takes a Serializable, so FleetItem must implement it; only the
                // item is passed, not the fleet.
                bundle.putSerializable("item", mItem);
                fragmentSharing.setArguments(bundle);
                // Replacing into this fragment's container and adding to the back stack lets back
                // return to the specification.
                fragmentTransaction.replace(FleetBasicSpecificationFragment.this.getId(), fragmentSharing);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        //Logo
        ImageView gulfCraftLogoImageView = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams gulfCraftLogoParams = (RelativeLayout.LayoutParams)gulfCraftLogoImageView.getLayoutParams();
        gulfCraftLogoImageView.setLayoutParams(gulfCraftLogoParams);
    }

    void doLayout(){
        topMenuImageView = (ImageView)getView().findViewById(R.id.topMenuImageView);
        coloredMargin = (RelativeLayout)getView().findViewById(R.id.coloredMarginLayout);
        titledColoredMargin = (RelativeLayout)getView().findViewById(R.id.titleColoredLayout);
        titleTextView = (TextView)getView().findViewById(R.id.titleTextView);
        titleTextView.setTypeface(Configuration.DEFAULT_FONT);
        TextView basicSpecificationTextView = (TextView)getView().findViewById(R.id.basicSpesificationTextView);
        basicSpecificationTextView.setTypeface(Configuration.DEFAULT_FONT);
        specificationImageView = (ImageView)getView().findViewById(R.id.specificationImageView);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)specificationImageView.getLayoutParams();
        // The image is 52% of the screen width, e.g. 1080 * 52 / 100 = 561 pixels; its height
        // stays as the layout file sets it.
        imageParams.width = (screenWidth*52)/100;
        specificationImageView.setLayoutParams(imageParams);
        specificationWebView = (WebView)getView().findViewById(R.id.specificationWebView);
        // init runs last because it writes into the view fields looked up above.
        init();
    }

    Bitmap bmp;

    /**
     * Downloads url through the shared resource manager on MainActivity and shows the result in
     * imageView; the handlers are created here on the UI thread, so their callbacks may set the
     * bitmap.
     */
    void RequestImage(final ImageView imageView, String url){
        imageHandler = new RemoteResourceHandler();
        imageHandler.setDidCancel(new Handler(){
            public void handleMessage(Message msg){
                ResponseDescriptor res = (ResponseDescriptor)msg.obj;
                // A system-cancelled response still carries bytes, which are decoded and shown
                // like a finished download; other cancels and failures leave the image unchanged.
                if(res.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled){
                    byte[] data = res.getResponseData();
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(bmp);
                }
            }
        });
        imageHandler.setDidFail(new Handler(){
            public void handleMessage(Message msg){

            }
        });
        imageHandler.setDidFinish(new Handler(){
            public void handleMessage(Message msg){
                ResponseDescriptor res = (ResponseDescriptor)msg.obj;
                byte[] data = res.getResponseData();
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bmp);
            }
        });
        RequestDescriptor req = new RequestDescriptor();
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        }catch(Exception ex){}
        req.setUri(uri);
        if(uri != null)
            req.setIdentifier(uri.getLastPathSegment());
        MainActivity.manager.RequestResourceImage(req, imageHandler);
    }

    void init(){
        // Needs mFleet and mItem to be set by an earlier onCreate, since every line here reads one
        // of them.
        topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read, so
        // the fleet colour must be a form it accepts, such as "#RRGGBB"; the side margin and the
        // title band both use it.
        coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titledColoredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titleTextView.setText(mItem.getTitle());
        RequestImage(specificationImageView, mItem.getSpecification().getImageUrl());
        // load the html description of the specification
        String html = mItem.getSpecification().getHtmlDescription();
        // Null HTML leaves the web view as the layout made it; otherwise history, form data and
        // cache are cleared first so nothing from an earlier page lingers.
        if(html != null){
            // Transparent, so the fragment's background shows behind the HTML.
            specificationWebView.setBackgroundColor(Color.TRANSPARENT);
            specificationWebView.clearHistory();
            specificationWebView.clearFormData();
            specificationWebView.clearCache(true);
            specificationWebView.loadData(html, "text/html; charset=UTF-8", "UTF-8");
            specificationWebView.refreshDrawableState();
        }

    }

    /**
     * Maps a fleet id to its header drawable: ids 0 to 5 each have one, and any other id returns
     * -1.
     */
    int GetTopCategoryImageResourcesId(int id){
        int rid = -1;
        switch(id){
            case 0:
                rid = R.drawable.fleetmajestyyachtswhite;
                break;
            case 1:
                rid = R.drawable.fleetsilvercraftwhite;
                break;
            case 2:
                rid = R.drawable.fleetoryxwhite;
                break;
            case 3:
                rid = R.drawable.fleetgulfcollectionwhite;
                break;
            case 4:
                rid = R.drawable.fleetutilityserieswhite;
                break;
            case 5:
                rid = R.drawable.fleetfavorites;
                break;
        }
        return rid;
    }
}
