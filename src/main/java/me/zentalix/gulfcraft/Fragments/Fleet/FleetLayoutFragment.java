/*
 * Shows one fleet item's floor layouts as a swipeable pager with a row of indicator dots, under a
 * top menu colored for the item's parent fleet. onCreate copies the item from the "item" argument
 * into static fields. onActivityCreated then runs doTopMenu, which sizes the menu and wires the
 * back, home and share buttons. It next runs doLayout, which looks up the views and hands off to
 * init. init fills the header and creates one pager plus one dot per layout; its fling callbacks
 * move imageIndex, swap the highlighted dot and reload the pager. GetLayout and RequestImage build
 * a single page and fetch its image through MainActivity's shared resource manager.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.Data.FleetData.FleetLayout;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.Pager.LayoutPagerContent;
import me.zentalix.gulfcraft.R;

public class FleetLayoutFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares one item; the last instance created with
     * arguments overwrites it, and the share button sends whatever is stored here.
     */
    static FleetItem mItem = null;
    static Fleet mFleet = null;
    /**
     * Replaced on each RequestImage call, so only the handler of the most recent request is kept
     * here.
     */
    RemoteResourceHandler imageHandler = null;
    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Holds whichever bitmap a RequestImage callback decoded last, whether it came from a finished
     * or a system-cancelled response.
     */
    Bitmap bmp = null;

    /**
     * Zero-based index of the layout on screen; it doubles as the index of the highlighted child
     * of pageIndicator, because the dots are added in layout order.
     */
    int imageIndex = 0;

    ImageView topMenuImageView = null;
    RelativeLayout coloredMargin = null;
    RelativeLayout titledColoredMargin = null;
    TextView titleTextView = null;
    RelativeLayout pageIndicator = null;
    RelativeLayout galleryPager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the static fields keep the values of an earlier instance; with
        // arguments, "item" must be present, since getParentFleet is called on it straight away.
        Bundle args = getArguments();
        if (args != null) {
            mItem = (FleetItem) args.get("item");
            mFleet = mItem.getParentFleet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fleet_layout, container, false);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the view exists, so getView() is usable in doTopMenu and doLayout; the screen
        // size is read from MainActivity's static fields, which must already be set.
        super.onActivityCreated(savedInstanceState);

        screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        doTopMenu();
        doLayout();
    }

    void doTopMenu() {
        // Integer math gives 10% of the screen height, e.g. 1920 * 10 / 100 = 192 px.
        int topMenuHeight = screenHeight * 10 / 100;
        RelativeLayout menuLayout = (RelativeLayout) this.getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);

        Button back = (Button) this.getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams bkBtnParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        back.setLayoutParams(bkBtnParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity's back handling, the same as the device back key.
                getActivity().onBackPressed();
            }
        });


        Button home = (Button) getView().findViewById(R.id.topmenuhomebutton);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) home.getLayoutParams();
        home.setLayoutParams(params2);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainActivity and finishes the current one, so the home screen
                // replaces this activity instead of stacking on top of it.
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        Button share = (Button) this.getView().findViewById(R.id.topMenuShareButton);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) share.getLayoutParams();

        share.setLayoutParams(params3);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the view this fragment occupies with the share fragment; addToBackStack
                // lets back return here, and the custom animations apply to the pop as well.
                FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,R.anim.slide_in_left, R.anim.slide_out_right);
                FragmentSharing share = new FragmentSharing();
                Bundle args = new Bundle();
                // Sends the static mItem, so the share screen shows the item this fragment was
                // last created with.
                args.putSerializable("item",mItem);
                share.setArguments(args);
                ft.replace(FleetLayoutFragment.this.getId(),share);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        ImageView logo = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams logoBtnParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();

        logo.setLayoutParams(logoBtnParams);
    }

    void doLayout() {
        // Only looks up views and sets fonts; it must run before init, which uses every field
        // assigned here.
        topMenuImageView = (ImageView) getView().findViewById(R.id.topMenuImageView);
        coloredMargin = (RelativeLayout) getView().findViewById(R.id.coloredMarginLayout);

        titledColoredMargin = (RelativeLayout) getView().findViewById(R.id.titleColoredLayout);

        titleTextView = (TextView) getView().findViewById(R.id.titleTextView);
        titleTextView.setTypeface(Configuration.DEFAULT_FONT);

        TextView textView = (TextView) getView().findViewById(R.id.virtualTourTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT);

        pageIndicator = (RelativeLayout) getView().findViewById(R.id.pageIndicatorRelativeLayout);

        galleryPager = (RelativeLayout) getView().findViewById(R.id.galleryPager);

        init();
    }

    void init() {
        // The header image is chosen by fleet id; ids outside 0–5 yield -1 from
        // GetTopCategoryImageResourcesId.
        topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
        // Color.parseColor throws IllegalArgumentException for an unrecognised color string, so
        // the fleet color must be well formed, e.g. "#RRGGBB".
        coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titledColoredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titleTextView.setText(mItem.getTitle());

        final ArrayList<FleetLayout> fleetLayouts = mItem.getFleetLayouts();
        // A null or empty layout list leaves the pager area and the dot row blank; only the header
        // gets filled.
        if (fleetLayouts != null) {
            if (fleetLayouts.size() != 0) {
                // The content is sized to the full width and 60% of the height, while the params
                // below span the whole screen; at 1080x1920 the content is 1080x1152.
                final LayoutPagerContent pc = new LayoutPagerContent(getActivity().getApplicationContext() , screenWidth , screenHeight*60/100);

                RelativeLayout.LayoutParams pcParams = new RelativeLayout.LayoutParams(screenWidth , screenHeight);

                pc.setLayoutParams(pcParams);
                // Reset so that the first layout and the first highlighted dot agree every time
                // init runs.
                imageIndex = 0;
                pc.init(LayoutPagerContent.FlingDirections.None , fleetLayouts.get(0).getImageUrl(), fleetLayouts.get(0).getCaption());
                galleryPager.addView(pc);
                // one indicator dot per layout, the first one highlighted
                for (int i = 0 ; i < fleetLayouts.size()  ;i++) {
                    RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams(32,32);
                    // Each dot is 32 px wide with a 7 px gap, so dot i sits at i*39 px; the third
                    // dot (i=2) is at 78.
                    dotParam.leftMargin = i * 32 + i * 7 ;
                    ImageView dot = new ImageView(getActivity().getApplicationContext());
                    dot.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (i == 0)
                        dot.setImageResource(R.drawable.highliteddot);
                    else
                        dot.setImageResource(R.drawable.normaldot);
                    dot.setLayoutParams(dotParam);
                    pageIndicator.addView(dot);
                }
                // The two callbacks keep imageIndex, the highlighted dot and the pager content in
                // step, and their bounds checks make a fling past either end do nothing.
                pc.setOnFling(new LayoutPagerContent.IFlingCallBack() {
                    @Override
                    public void onFlingRight() {
                        // A right fling steps back one layout; at index 0 it does nothing.
                        if (imageIndex > 0) {
                            ImageView imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                            imgView.setImageResource(R.drawable.normaldot);

                            imageIndex--;

                            imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                            imgView.setImageResource(R.drawable.highliteddot);

                           FleetLayout item = fleetLayouts.get(imageIndex);
                            pc.init(LayoutPagerContent.FlingDirections.Right, item.getImageUrl(),item.getCaption());
                        }
                    }

                    @Override
                    public void onFlingLeft() {
                        // A left fling steps forward. The pre-increment fetches the next layout
                        // and advances imageIndex before that dot is highlighted, so with 3
                        // layouts index 1 becomes 2; at the last index it does nothing.
                        if (imageIndex < fleetLayouts.size() -1) {
                            ImageView imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                            imgView.setImageResource(R.drawable.normaldot);

                           FleetLayout item = fleetLayouts.get(++imageIndex);

                            imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                            imgView.setImageResource(R.drawable.highliteddot);

                            pc.init(LayoutPagerContent.FlingDirections.Left,item.getImageUrl(), item.getCaption());

                        }
                    }
                });
            }

        }

    }

     /**
      * Builds one page: a transparent holder at 90% width inset 5%, an 80%x50% image filled by
      * RequestImage, and a caption. At 1080x1920 the holder is 972 wide at left 54, the image
      * 864x960, and the caption at top 1056, left 108.
      */
     RelativeLayout GetLayout(FleetLayout fleetLayout) {
            RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());

          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth , RelativeLayout.LayoutParams.MATCH_PARENT);
          layout.setLayoutParams(layoutParams);

            RelativeLayout imgHolder = new RelativeLayout(getActivity().getApplicationContext());
            imgHolder.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams imgHolderParams = new RelativeLayout.LayoutParams(screenWidth * 90 / 100, RelativeLayout.LayoutParams.MATCH_PARENT);
           imgHolderParams.leftMargin = (screenWidth * 5) / 100;

            imgHolder.setLayoutParams(imgHolderParams);

           layout.addView(imgHolder);

            ImageView imgView = new ImageView(getActivity().getApplicationContext());
            imgView.setBackgroundColor(Color.YELLOW);
            RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 100,
            screenHeight * 50/100);

          imgView.setLayoutParams(imgViewParams);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Sends the request before the view is attached; the callbacks set the bitmap whenever
            // the response arrives.
            RequestImage(imgView, fleetLayout);

            imgHolder.addView(imgView);

            TextView floorTitle = new TextView(getActivity().getApplicationContext());
            floorTitle.setTextColor(Color.BLACK);

            RelativeLayout.LayoutParams floorTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            floorTitleParams.addRule(RelativeLayout.ABOVE, imgView.getId());
            floorTitleParams.topMargin = (screenHeight * 55) /100;
            floorTitleParams.leftMargin = (screenWidth * 10)/ 100;
            floorTitle.setLayoutParams(floorTitleParams);
            floorTitle.setText(fleetLayout.getCaption());

            layout.addView(floorTitle);

            return layout;
    }

    /**
     * Each call creates a new handler with three callbacks: cancel, fail and finish. The request
     * identifier is the URL's last path segment, e.g. ".../plans/deck1.jpg" gives "deck1.jpg".
     */
    void RequestImage(final ImageView imageView , FleetLayout layout) {
        imageHandler = new RemoteResourceHandler();
        imageHandler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                // A system-cancelled response still carries data and is shown like a finished one;
                // any other cancel type leaves the view unchanged.
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled) {
                    byte[] data = descriptor.getResponseData();
                    // Clears the old drawable first; decodeByteArray returns null for data it
                    // cannot decode, which leaves the view empty.
                    imageView.setImageDrawable(null);
                    bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(bmp);
                }
            }
        });


        // Failures are ignored, so the view keeps its yellow background from GetLayout.
        imageHandler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        });


        imageHandler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
                byte[] data = descriptor.getResponseData();
                imageView.setImageDrawable(null);
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                imageView.setImageBitmap(bmp);
            }
        });

        RequestDescriptor reqDesc = new RequestDescriptor();
        Uri uri = null;

        try {
            // If parsing throws, for example on a null URL, uri stays null and the request goes
            // out without an identifier.
            uri = Uri.parse(layout.getImageUrl());
        }
        catch(Exception ex){

        }

        reqDesc.setUri(uri);

        if (uri != null )
            reqDesc.setIdentifier(uri.getLastPathSegment());

         // The request goes through MainActivity's static manager, and imageHandler receives the
         // outcome.
         MainActivity.manager.RequestResourceImage(reqDesc, imageHandler);
    }

    /**
     * Maps fleet ids 0 to 5 to white header drawables; any other id matches no case and returns
     * -1.
     */
    int GetTopCategoryImageResourcesId(int categoryId) {
        int resId = -1;

        switch (categoryId) {
            case 0: {
                resId = R.drawable.fleetmajestyyachtswhite;
                break;
            }
            case 1: {
                resId = R.drawable.fleetsilvercraftwhite;
                break;
            }

            case 2: {
                resId = R.drawable.fleetoryxwhite;
                break;
            }

            case 3: {
                resId = R.drawable.fleetgulfcollectionwhite;
                break;
            }

            case 4: {
                resId = R.drawable.fleetutilityserieswhite;
                break;
            }
            case 5: {
                resId = R.drawable.fleetfavorites;
                break;
            }

        }
        return resId;
    }

}
