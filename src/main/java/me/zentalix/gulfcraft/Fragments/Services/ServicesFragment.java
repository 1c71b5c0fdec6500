/*
 * Shows the services screen: it reads a Service from its arguments, sizes the top menu, the button
 * column and three buttons as percentages of the screen size held in MainActivity, and wires each
 * button to open a detail page or a web page in place of itself. onCreate runs before any click,
 * and the click handlers read mService. onActivityCreated runs the three layout steps once the
 * view exists, so getView() is non-null inside them. Each navigation replaces this fragment in its
 * container and pushes the change on the back stack, so the back button returns here.
 */
package me.zentalix.gulfcraft.Fragments.Services;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.Data.ServicesData.Service;
import me.zentalix.gulfcraft.Fragments.DetailFragment;
import me.zentalix.gulfcraft.Fragments.FragmentWebView;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class ServicesFragment extends Fragment {

    /**
     * Source of the HTML shown by the two detail buttons; it stays null when the fragment was
     * created without arguments.
     */
    Service mService;
    RelativeLayout buttonsHolder;
    int screenWidth;
    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here rather than in onCreateView, so mService is set before the view
        // or any click listener exists.
        Bundle extras = getArguments();
        if (extras != null)
            mService = (Service) extras.get("service");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_services, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Copied from MainActivity's static fields before the layout steps run, because all three
        // compute pixel sizes from these values.
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        doTopMenu();
        doLayout();
        doButtons();
    }

    void doTopMenu() {
        // Integer percent of the height, truncated: a 1920-pixel screen gives a 192-pixel menu.
        int topMenuHeight = (screenHeight * 10) / 100;

        /*Top menu layout*/
        RelativeLayout menuLayout = (RelativeLayout) getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.height = topMenuHeight;

        menuLayout.setLayoutParams(params);

        /*Back button*/
        Button back = (Button) getView().findViewById(R.id.topMenuBackButton);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) back.getLayoutParams();

        back.setLayoutParams(params1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity, so back pops the fragment back stack that the button
                // clicks push onto.
                getActivity().onBackPressed();
            }
        });

        /*Home button*/
        Button home = (Button) getView().findViewById(R.id.topMenuHomeButton);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) home.getLayoutParams();

        home.setLayoutParams(params2);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh MainActivity and finishes the current activity, so the current
                // one is not left below the new one.
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        TextView textView = (TextView) getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(15);

        /*Logo*/
        ImageView logo = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) logo.getLayoutParams();

        logo.setLayoutParams(params3);
    }

    void doLayout() {
        buttonsHolder = (RelativeLayout) getView().findViewById(R.id.buttonsHolder);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonsHolder.getLayoutParams();

        // The column is 45% wide with 5% top and left margins; on a 1080x1920 screen that is 486
        // pixels wide, 96 pixels down and 54 across.
        layoutParams.width = (screenWidth * 45) / 100;
        layoutParams.topMargin = (screenHeight * 5) / 100;
        layoutParams.leftMargin = (screenWidth * 5) / 100;

        buttonsHolder.setLayoutParams(layoutParams);
    }

    /*A transaction can be committed only once, so every click starts a new one*/
    FragmentTransaction newTransaction() {
        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so popping the back stack
        // replays the same slide pair.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        return fragmentTransaction;
    }

    void doButtons() {
        /*Spare parts finder button*/
        Button sparePartsFinderButton = (Button) getView().findViewById(R.id.sparePartsFinderButton);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sparePartsFinderButton.getLayoutParams();

        // Same 45% width as the holder, so the button fills the column; the 9% height gives 172
        // pixels on a 1920-pixel screen because 172.8 is truncated.
        layoutParams.width = (screenWidth * 45) / 100;
        layoutParams.height = (screenHeight * 9) / 100;

        sparePartsFinderButton.setLayoutParams(layoutParams);
        sparePartsFinderButton.setTypeface(Configuration.DEFAULT_FONT);
        sparePartsFinderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DetailFragment detailFragment = new DetailFragment();

                Bundle bundle = new Bundle();
                // DetailFragment reads these keys; both detail buttons fill the same set and
                // differ only in header and HTML content.
                bundle.putString("menuTitle", "SERVICES");
                bundle.putString("header", "Spare Parts Finder");
                bundle.putString("content", mService.getSparePartHtmlDescriptor());
                bundle.putString("imageUrl", "");
                bundle.putBoolean("mapEnabled", true);

                detailFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = newTransaction();
                // getId() is the container this fragment sits in, so the detail page takes its
                // place rather than being added beside it.
                fragmentTransaction.replace(getId(), detailFragment);
                // A null name pushes an unnamed entry, which the back button or onBackPressed pops
                // to bring this screen back.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /*Service center button*/
        Button serviceCenterButton = (Button) getView().findViewById(R.id.serviceCenterButton);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) serviceCenterButton.getLayoutParams();

        layoutParams1.width = (screenWidth * 45) / 100;
        layoutParams1.height = (screenHeight * 9) / 100;

        serviceCenterButton.setLayoutParams(layoutParams1);
        serviceCenterButton.setTypeface(Configuration.DEFAULT_FONT);
        serviceCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailFragment detailFragment = new DetailFragment();

                Bundle bundle = new Bundle();
                bundle.putString("menuTitle", "SERVICES");
                bundle.putString("header", "Service Center");
                bundle.putString("content", mService.getServiceCenterHtmlDescription());
                bundle.putString("imageUrl", "");
                bundle.putBoolean("mapEnabled", true);

                detailFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = newTransaction();
                fragmentTransaction.replace(getId(), detailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        /*Yachts button*/
        Button yachtsButton = (Button) getView().findViewById(R.id.yachtButton);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) yachtsButton.getLayoutParams();

        layoutParams2.width = (screenWidth * 45) / 100;
        layoutParams2.height = (screenHeight * 9) / 100;

        yachtsButton.setLayoutParams(layoutParams2);
        yachtsButton.setTypeface(Configuration.DEFAULT_FONT);
        yachtsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentWebView webViewFragment = new FragmentWebView();
                Bundle bundle = new Bundle();
                // FragmentWebView gets only an int under the key id, unlike the detail pages,
                // which receive their text directly.
                bundle.putInt("id", 7);
                webViewFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = newTransaction();
                fragmentTransaction.replace(getId(), webViewFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }
}
