package me.zentalix.gulfcraft;

public final class R {

	public static final class anim {
		public static final int fadein = 2130968576;
		public static final int fadeout = 2130968577;
		public static final int slide_in_left = 2130968578;
		public static final int slide_out_right = 2130968579;

	}

	public static final class bool {
		public static final int ga_autoActivityTracking = 2131165184;
		public static final int ga_reportUncaughtExceptions = 2131165185;

	}

	public static final class color {
		public static final int common_action_bar_splitter = 2131230720;
		public static final int common_signin_btn_dark_text_default = 2131230721;
		public static final int common_signin_btn_dark_text_disabled = 2131230722;
		public static final int common_signin_btn_dark_text_focused = 2131230723;
		public static final int common_signin_btn_dark_text_pressed = 2131230724;
		public static final int common_signin_btn_default_background = 2131230725;
		public static final int common_signin_btn_light_text_default = 2131230726;
		public static final int common_signin_btn_light_text_disabled = 2131230727;
		public static final int common_signin_btn_light_text_focused = 2131230728;
		public static final int common_signin_btn_light_text_pressed = 2131230729;
		public static final int common_signin_btn_text_dark = 2131230730;
		public static final int common_signin_btn_text_light = 2131230731;

	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131099648;
		public static final int activity_vertical_margin = 2131099649;

	}

	public static final class drawable {
		public static final int blogbutton = 2130837504;
		public static final int blogseparator = 2130837505;
		public static final int cancelbutton = 2130837506;
		public static final int common_signin_btn_icon_dark = 2130837507;
		public static final int common_signin_btn_icon_disabled_dark = 2130837508;
		public static final int common_signin_btn_icon_disabled_focus_dark = 2130837509;
		public static final int common_signin_btn_icon_disabled_focus_light = 2130837510;
		public static final int common_signin_btn_icon_disabled_light = 2130837511;
		public static final int common_signin_btn_icon_focus_dark = 2130837512;
		public static final int common_signin_btn_icon_focus_light = 2130837513;
		public static final int common_signin_btn_icon_light = 2130837514;
		public static final int common_signin_btn_icon_normal_dark = 2130837515;
		public static final int common_signin_btn_icon_normal_light = 2130837516;
		public static final int common_signin_btn_icon_pressed_dark = 2130837517;
		public static final int common_signin_btn_icon_pressed_light = 2130837518;
		public static final int common_signin_btn_text_dark = 2130837519;
		public static final int common_signin_btn_text_disabled_dark = 2130837520;
		public static final int common_signin_btn_text_disabled_focus_dark = 2130837521;
		public static final int common_signin_btn_text_disabled_focus_light = 2130837522;
		public static final int common_signin_btn_text_disabled_light = 2130837523;
		public static final int common_signin_btn_text_focus_dark = 2130837524;
		public static final int common_signin_btn_text_focus_light = 2130837525;
		public static final int common_signin_btn_text_light = 2130837526;
		public static final int common_signin_btn_text_normal_dark = 2130837527;
		public static final int common_signin_btn_text_normal_light = 2130837528;
		public static final int common_signin_btn_text_pressed_dark = 2130837529;
		public static final int common_signin_btn_text_pressed_light = 2130837530;
		public static final int contactusmapimage = 2130837531;
		public static final int fleetfavorites = 2130837532;
		public static final int fleetfavoritesstar = 2130837533;
		public static final int fleetgulfcollectionimage = 2130837534;
		public static final int fleetgulfcollectionn = 2130837535;
		public static final int fleetgulfcollectionwhite = 2130837536;
		public static final int fleetmajestyyachtimage = 2130837537;
		public static final int fleetmajestyyachts = 2130837538;
		public static final int fleetmajestyyachtswhite = 2130837539;
		public static final int fleetoryx = 2130837540;
		public static final int fleetoryximage = 2130837541;
		public static final int fleetoryxwhite = 2130837542;
		public static final int fleetsilvercraft = 2130837543;
		public static final int fleetsilvercraftimage = 2130837544;
		public static final int fleetsilvercraftwhite = 2130837545;
		public static final int fleetutilityseries = 2130837546;
		public static final int fleetutilityseriesimage = 2130837547;
		public static final int fleetutilityserieswhite = 2130837548;
		public static final int highliteddot = 2130837549;
		public static final int horizontalseparator = 2130837550;
		public static final int ic_launcher = 2130837551;
		public static final int ic_plusone_medium_off_client = 2130837552;
		public static final int ic_plusone_small_off_client = 2130837553;
		public static final int ic_plusone_standard_off_client = 2130837554;
		public static final int ic_plusone_tall_off_client = 2130837555;
		public static final int mainbackground = 2130837556;
		public static final int mainbackgroundwithlogo = 2130837557;
		public static final int mainscreencompanybutton = 2130837558;
		public static final int mainscreenfleetbutton = 2130837559;
		public static final int mainscreenservicesbutton = 2130837560;
		public static final int mainscreensharebutton = 2130837561;
		public static final int nomad_s = 2130837562;
		public static final int nomadlogo = 2130837563;
		public static final int nomadlogotransparent = 2130837564;
		public static final int normalbutton = 2130837565;
		public static final int normaldot = 2130837566;
		public static final int placeholder = 2130837567;
		public static final int pressure = 2130837568;
		public static final int rightarrow = 2130837569;
		public static final int sharebuttonempty = 2130837570;
		public static final int sharingbackground = 2130837571;
		public static final int sharingfacebook = 2130837572;
		public static final int sharinggplus = 2130837573;
		public static final int sharinglinkedin = 2130837574;
		public static final int sharingnewsfeed = 2130837575;
		public static final int sharingtwitter = 2130837576;
		public static final int sharingyoutube = 2130837577;
		public static final int testimage = 2130837578;
		public static final int topmenubackbutton = 2130837579;
		public static final int topmenubackground = 2130837580;
		public static final int topmenugulfcraftlogo = 2130837581;
		public static final int topmenuhomebutton = 2130837582;
		public static final int topmenusharebutton = 2130837583;
		public static final int weathertophorizontalseparator = 2130837584;
		public static final int weatherwidgetbottombackground = 2130837585;
		public static final int weatherwidgettopbackground = 2130837586;
		public static final int winddirection = 2130837587;
		public static final int windspeed = 2130837588;

	}

	public static final class id {
		public static final int action_settings = 2131296380;
		public static final int addToFavoritesButton = 2131296372;
		public static final int basicSpecificationButton = 2131296333;
		public static final int basicSpesificationTextView = 2131296325;
		public static final int blogButton = 2131296280;
		public static final int blogListView = 2131296273;
		public static final int blogProgressBar = 2131296274;
		public static final int blogRelativeLayout = 2131296350;
		public static final int blogSeparatorImageView = 2131296352;
		public static final int blogTextView = 2131296351;
		public static final int buttonsHolder = 2131296275;
		public static final int cancelImageButton = 2131296377;
		public static final int categoryImageView = 2131296328;
		public static final int coloredMarginLayout = 2131296322;
		public static final int companyButton = 2131296339;
		public static final int contactUsButton = 2131296276;
		public static final int contactUsListView = 2131296295;
		public static final int container = 2131296261;
		public static final int contentHolderLayout = 2131296297;
		public static final int contentLayout = 2131296321;
		public static final int contentRelativeLayout = 2131296267;
		public static final int contentWebView = 2131296272;
		public static final int currentDateTextView = 2131296357;
		public static final int dateTextView = 2131296270;
		public static final int discoverUsButton = 2131296277;
		public static final int displayedImageView = 2131296269;
		public static final int eventsButton = 2131296281;
		public static final int facebookImageButton = 2131296346;
		public static final int favoritesImageView = 2131296317;
		public static final int favoritesListView = 2131296330;
		public static final int favoritesTopImageView = 2131296316;
		public static final int favouritesRelativeLayout = 2131296315;
		public static final int fleetButton = 2131296340;
		public static final int galleryPager = 2131296285;
		public static final int googlePlusButton = 2131296347;
		public static final int gulfCollectionImageView = 2131296305;
		public static final int gulfCollectionRelativeLayout = 2131296303;
		public static final int gulfCollectionTopimageView = 2131296304;
		public static final int gulfCraftLogoImageView = 2131296265;
		public static final int headerFlagImageView = 2131296290;
		public static final int headerTitleTextView = 2131296289;
		public static final int horizontalSeparatorImageView = 2131296324;
		public static final int hybrid = 2131296260;
		public static final int imageHolderLayout = 2131296296;
		public static final int imageView = 2131296307;
		public static final int itemsListingTableLayout = 2131296329;
		public static final int layoutButton = 2131296334;
		public static final int linearLayout = 2131296371;
		public static final int linkedInImageButton = 2131296343;
		public static final int locationTextView = 2131296299;
		public static final int mainButtonsRelativeLayout = 2131296338;
		public static final int mainHorizontalSeparatorImageView = 2131296288;
		public static final int majestyImageView = 2131296302;
		public static final int majestyRelativeLayout = 2131296300;
		public static final int majestytopImageView = 2131296301;
		public static final int map = 2131296367;
		public static final int newsFeedImageButton = 2131296348;
		public static final int none = 2131296256;
		public static final int normal = 2131296257;
		public static final int notificationTextView = 2131296379;
		public static final int oryxImageView = 2131296308;
		public static final int oryxRelativeLayout = 2131296306;
		public static final int overlayLayout = 2131296282;
		public static final int pageIndicatorRelativeLayout = 2131296287;
		public static final int photoGalleryButton = 2131296331;
		public static final int pressureImageView = 2131296365;
		public static final int pressureTextView = 2131296366;
		public static final int relativeLayout = 2131296291;
		public static final int representativeFinderListView = 2131296292;
		public static final int satellite = 2131296258;
		public static final int scrollView = 2131296268;
		public static final int serviceCenterButton = 2131296369;
		public static final int servicesButton = 2131296341;
		public static final int shareButton = 2131296349;
		public static final int shareOnFaceBookButton = 2131296373;
		public static final int shareOnLinkedInButton = 2131296374;
		public static final int shareOnTwitterrButton = 2131296375;
		public static final int shareViaEmailButton = 2131296376;
		public static final int sharingRelativeLayout = 2131296342;
		public static final int silverCraftImageView = 2131296311;
		public static final int silverCraftRelativeLayout = 2131296309;
		public static final int silverCraftTopImageView = 2131296310;
		public static final int sparePartsFinderButton = 2131296368;
		public static final int specificationImageView = 2131296326;
		public static final int specificationWebView = 2131296327;
		public static final int splahScreenLinearLayout = 2131296378;
		public static final int temperatureTextView = 2131296358;
		public static final int terrain = 2131296259;
		public static final int timeLineListView = 2131296293;
		public static final int timeingsWebView = 2131296298;
		public static final int timelineButton = 2131296278;
		public static final int titleColoredLayout = 2131296323;
		public static final int titleColoredRelativeLayout = 2131296284;
		public static final int titleHeaderTextView = 2131296286;
		public static final int titleTextView = 2131296271;
		public static final int todayTextView = 2131296356;
		public static final int topColoredMarginRelativeLayout = 2131296283;
		public static final int topMenuBackButton = 2131296263;
		public static final int topMenuHomeButton = 2131296264;
		public static final int topMenuImageView = 2131296319;
		public static final int topMenuRelativeLayout = 2131296262;
		public static final int topMenuShareButton = 2131296320;
		public static final int topMenuTextView = 2131296266;
		public static final int topmenuhomebutton = 2131296318;
		public static final int twitterImageButton = 2131296344;
		public static final int utilitySeriesImageView = 2131296314;
		public static final int utilitySeriesRelativelayout = 2131296312;
		public static final int utilitySeriesTopImageView = 2131296313;
		public static final int virtualTourButton = 2131296332;
		public static final int virtualTourScrollViewLayout = 2131296337;
		public static final int virtualTourTextView = 2131296335;
		public static final int virtualTourWebView = 2131296336;
		public static final int weatherBottomRelativeLayout = 2131296360;
		public static final int weatherHorizontalSeparatorImageView = 2131296355;
		public static final int weatherRelativeLayout = 2131296353;
		public static final int weatherSignImageView = 2131296359;
		public static final int weatherTopRelativeLayout = 2131296354;
		public static final int whyGulfCraftButton = 2131296279;
		public static final int whyGulfCraftListView = 2131296294;
		public static final int windDirectionImageView = 2131296363;
		public static final int windDirectionTextView = 2131296364;
		public static final int windSpeedImageView = 2131296361;
		public static final int windSpeedTextView = 2131296362;
		public static final int yachtButton = 2131296370;
		public static final int youtubeButton = 2131296345;

	}

	public static final class integer {
		public static final int google_play_services_version = 2131361792;

	}

	public static final class layout {
		public static final int activity_main = 2130903040;
		public static final int fragment_blog_detail = 2130903041;
		public static final int fragment_blog_listing = 2130903042;
		public static final int fragment_company = 2130903043;
		public static final int fragment_company_pager = 2130903044;
		public static final int fragment_company_representative_country = 2130903045;
		public static final int fragment_company_representative_finder_detail = 2130903046;
		public static final int fragment_company_timeline = 2130903047;
		public static final int fragment_company_why_gulf_craft = 2130903048;
		public static final int fragment_conpany_contactus = 2130903049;
		public static final int fragment_detail = 2130903050;
		public static final int fragment_event_detail = 2130903051;
		public static final int fragment_events_listing = 2130903052;
		public static final int fragment_fleet = 2130903053;
		public static final int fragment_fleet_basic_specification = 2130903054;
		public static final int fragment_fleet_category_listing = 2130903055;
		public static final int fragment_fleet_favorites_list = 2130903056;
		public static final int fragment_fleet_item = 2130903057;
		public static final int fragment_fleet_layout = 2130903058;
		public static final int fragment_fleet_photo_gallery = 2130903059;
		public static final int fragment_fleet_virtual_tour = 2130903060;
		public static final int fragment_fleet_virtual_tour_listing = 2130903061;
		public static final int fragment_main = 2130903062;
		public static final int fragment_map = 2130903063;
		public static final int fragment_services = 2130903064;
		public static final int fragment_sharing = 2130903065;
		public static final int fragment_splash_screen = 2130903066;
		public static final int fragment_web_view = 2130903067;

	}

	public static final class menu {
		public static final int main = 2131492864;

	}

	public static final class string {
		public static final int action_settings = 2131034138;
		public static final int app_name = 2131034139;
		public static final int auth_client_needs_enabling_title = 2131034112;
		public static final int auth_client_needs_installation_title = 2131034113;
		public static final int auth_client_needs_update_title = 2131034114;
		public static final int auth_client_play_services_err_notification_msg = 2131034115;
		public static final int auth_client_requested_by_msg = 2131034116;
		public static final int auth_client_using_bad_version_title = 2131034117;
		public static final int common_google_play_services_enable_button = 2131034118;
		public static final int common_google_play_services_enable_text = 2131034119;
		public static final int common_google_play_services_enable_title = 2131034120;
		public static final int common_google_play_services_install_button = 2131034121;
		public static final int common_google_play_services_install_text_phone = 2131034122;
		public static final int common_google_play_services_install_text_tablet = 2131034123;
		public static final int common_google_play_services_install_title = 2131034124;
		public static final int common_google_play_services_invalid_account_text = 2131034125;
		public static final int common_google_play_services_invalid_account_title = 2131034126;
		public static final int common_google_play_services_network_error_text = 2131034127;
		public static final int common_google_play_services_network_error_title = 2131034128;
		public static final int common_google_play_services_unknown_issue = 2131034129;
		public static final int common_google_play_services_unsupported_date_text = 2131034130;
		public static final int common_google_play_services_unsupported_text = 2131034131;
		public static final int common_google_play_services_unsupported_title = 2131034132;
		public static final int common_google_play_services_update_button = 2131034133;
		public static final int common_google_play_services_update_text = 2131034134;
		public static final int common_google_play_services_update_title = 2131034135;
		public static final int common_signin_button_text = 2131034136;
		public static final int common_signin_button_text_long = 2131034137;
		public static final int ga_trackingId = 2131034140;
		public static final int hello_world = 2131034141;
		public static final int me_zentalix_gulfcraft_MainActivity = 2131034142;

	}

	public static final class style {
		public static final int AppTheme = 2131427328;

	}

	public static final class styleable {
		public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
		public static final int[] MapAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 6;
		public static final int MapAttrs_uiRotateGestures = 7;
		public static final int MapAttrs_uiScrollGestures = 8;
		public static final int MapAttrs_uiTiltGestures = 9;
		public static final int MapAttrs_uiZoomControls = 10;
		public static final int MapAttrs_uiZoomGestures = 11;
		public static final int MapAttrs_useViewLifecycle = 12;
		public static final int MapAttrs_zOrderOnTop = 13;

	}

}
