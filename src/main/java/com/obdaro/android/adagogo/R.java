package com.obdaro.android.adagogo;

public final class R {
    public static final class attr {
        public static final int adInterval=0x7f010009;
        public static final int animation=0x7f01000a;
        public static final int backgroundColor=0x7f010001;
        public static final int bgColor=0x7f010013;
        public static final int defaultAdClickThru=0x7f01000e;
        public static final int defaultAdImage=0x7f01000d;
        public static final int displayMode=0x7f010008;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int mediaType=0x7f010007;
        public static final int placement=0x7f010006;
        public static final int publisherId=0x7f01000c;
        public static final int refreshInterval=0x7f010004;
        public static final int renderAdOnCreate=0x7f010011;
        public static final int requestMode=0x7f010012;
        public static final int section=0x7f01000f;
        public static final int siteId=0x7f01000b;
        public static final int testMode=0x7f010010;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class color {
        public static final int cta_theme_bg_color=0x7f050000;
        public static final int tab_indicator_font_color=0x7f050002;
        public static final int translucent_grey=0x7f050001;
    }
    public static final class drawable {
        public static final int adagogo=0x7f020000;
        public static final int adagogo_default=0x7f020001;
        public static final int adagogo_small=0x7f020002;
        public static final int add_photo=0x7f020003;
        public static final int add_video=0x7f020004;
        public static final int alerts_divider_drawable=0x7f020005;
        public static final int back_btn=0x7f020006;
        public static final int back_web=0x7f020007;
        public static final int black=0x7f0200a7;
        public static final int blue_btn=0x7f020008;
        public static final int blue_btn_states=0x7f020009;
        public static final int blue_btn_trans=0x7f02000a;
        public static final int bottom_bar=0x7f02000b;
        public static final int breezy_big=0x7f02000c;
        public static final int breezy_small=0x7f02000d;
        public static final int business_selected=0x7f02000e;
        public static final int business_unselected=0x7f02000f;
        public static final int call=0x7f020010;
        public static final int category_tile_drawable_selected=0x7f020011;
        public static final int category_tile_drawable_unselected=0x7f020012;
        public static final int chance_showers_big=0x7f020013;
        public static final int chance_showers_small=0x7f020014;
        public static final int chance_tstorm_big=0x7f020015;
        public static final int chance_tstorm_small=0x7f020016;
        public static final int cloudy_big=0x7f020017;
        public static final int cloudy_small=0x7f020018;
        public static final int cloudy_wind_big=0x7f020019;
        public static final int cloudy_wind_small=0x7f02001a;
        public static final int coupon=0x7f02001b;
        public static final int cyan=0x7f0200a6;
        public static final int done=0x7f02001c;
        public static final int download=0x7f02001d;
        public static final int dust_big=0x7f02001e;
        public static final int dust_night=0x7f02001f;
        public static final int dust_small=0x7f020020;
        public static final int email=0x7f020021;
        public static final int email2=0x7f020022;
        public static final int entertainment_selected=0x7f020023;
        public static final int entertainment_unselected=0x7f020024;
        public static final int error=0x7f020025;
        public static final int facebook=0x7f020026;
        public static final int facebook_default=0x7f020027;
        public static final int facebook_icon=0x7f020028;
        public static final int fair_big=0x7f020029;
        public static final int fair_small=0x7f02002a;
        public static final int few_showers_big=0x7f02002b;
        public static final int few_showers_small=0x7f02002c;
        public static final int fog_big=0x7f02002d;
        public static final int fog_small=0x7f02002e;
        public static final int forward_btn=0x7f02002f;
        public static final int forward_web=0x7f020030;
        public static final int freezing_rain_big=0x7f020031;
        public static final int freezing_rain_small=0x7f020032;
        public static final int funnel_cloud_big=0x7f020033;
        public static final int funnel_cloud_small=0x7f020034;
        public static final int green_btn=0x7f020035;
        public static final int green_btn_states=0x7f020036;
        public static final int haze_big=0x7f020037;
        public static final int haze_night=0x7f020038;
        public static final int haze_small=0x7f020039;
        public static final int header_drawable=0x7f02003a;
        public static final int header_image_default=0x7f02003b;
        public static final int heavy_rain_big=0x7f02003c;
        public static final int heavy_rain_small=0x7f02003d;
        public static final int horoscopes_selected=0x7f02003e;
        public static final int horoscopes_unselected=0x7f02003f;
        public static final int ice_pellets_big=0x7f020040;
        public static final int ice_pellets_small=0x7f020041;
        public static final int icon=0x7f020042;
        public static final int indicator=0x7f020043;
        public static final int info_selected=0x7f020044;
        public static final int info_unselected=0x7f020045;
        public static final int loading=0x7f020046;
        public static final int map=0x7f020047;
        public static final int map_pin=0x7f020048;
        public static final int map_popup_bg=0x7f020049;
        public static final int mostly_cloudy_big=0x7f02004a;
        public static final int mostly_cloudy_small=0x7f02004b;
        public static final int mostly_sunny_big=0x7f02004c;
        public static final int mostly_sunny_night=0x7f02004d;
        public static final int mostly_sunny_small=0x7f02004e;
        public static final int mosty_cloudy_night=0x7f02004f;
        public static final int news_selected=0x7f020050;
        public static final int news_unselected=0x7f020051;
        public static final int no_image=0x7f020052;
        public static final int options=0x7f020053;
        public static final int overlay=0x7f020054;
        public static final int partly_cloudy_big=0x7f020055;
        public static final int partly_cloudy_night=0x7f020056;
        public static final int partly_cloudy_small=0x7f020057;
        public static final int partly_sunny_big=0x7f020058;
        public static final int partly_sunny_small=0x7f020059;
        public static final int pause_button=0x7f02005a;
        public static final int pinboard=0x7f02005b;
        public static final int play_button=0x7f02005c;
        public static final int radio_android=0x7f02005d;
        public static final int radio_status_box=0x7f02005e;
        public static final int rain_breezy_big=0x7f02005f;
        public static final int rain_breezy_small=0x7f020060;
        public static final int rain_snow_showers_big=0x7f020061;
        public static final int rain_snow_showers_small=0x7f020062;
        public static final int remind_me=0x7f020063;
        public static final int reminder=0x7f020064;
        public static final int row_drop_shadow_drawable=0x7f020065;
        public static final int safari=0x7f020066;
        public static final int save=0x7f020067;
        public static final int scattered_showers_big=0x7f020068;
        public static final int scattered_showers_small=0x7f020069;
        public static final int selected=0x7f02006a;
        public static final int separator=0x7f02006b;
        public static final int shadow=0x7f02006c;
        public static final int shadow_point=0x7f02006d;
        public static final int share=0x7f02006e;
        public static final int share_link=0x7f02006f;
        public static final int showers_big=0x7f020070;
        public static final int showers_small=0x7f020071;
        public static final int slight_chance_showers_big=0x7f020072;
        public static final int slight_chance_showers_small=0x7f020073;
        public static final int smoke_big=0x7f020074;
        public static final int smoke_small=0x7f020075;
        public static final int snow_big=0x7f020076;
        public static final int snow_small=0x7f020077;
        public static final int splash=0x7f020078;
        public static final int sports_selected=0x7f020079;
        public static final int sports_unselected=0x7f02007a;
        public static final int startup_image=0x7f02007b;
        public static final int strong_storms_big=0x7f02007c;
        public static final int strong_storms_small=0x7f02007d;
        public static final int subcategory_tile_drawable_selected=0x7f02007e;
        public static final int subcategory_tile_drawable_unselected=0x7f02007f;
        public static final int sunny_big=0x7f020080;
        public static final int sunny_night=0x7f020081;
        public static final int sunny_small=0x7f020082;
        public static final int sunny_windy_big=0x7f020083;
        public static final int sunny_windy_night=0x7f020084;
        public static final int sunny_windy_small=0x7f020085;
        public static final int t_showers_big=0x7f020086;
        public static final int t_showers_small=0x7f020087;
        public static final int t_storms_big=0x7f020088;
        public static final int t_storms_small=0x7f020089;
        public static final int tab_bg=0x7f02008a;
        public static final int tabbar=0x7f02008b;
        public static final int test_app_store=0x7f02008c;
        public static final int test_coup=0x7f02008d;
        public static final int test_twitter=0x7f02008e;
        public static final int test_website=0x7f02008f;
        public static final int test_youtube=0x7f020090;
        public static final int topbar=0x7f020091;
        public static final int tstorm_likely_big=0x7f020092;
        public static final int tstorm_likely_small=0x7f020093;
        public static final int twitter=0x7f020094;
        public static final int twitter_default=0x7f020095;
        public static final int twitter_icon=0x7f020096;
        public static final int ugc_cell=0x7f020097;
        public static final int ugc_cell_down=0x7f020098;
        public static final int viddeo_added=0x7f020099;
        public static final int video=0x7f02009a;
        public static final int video_icn=0x7f02009b;
        public static final int video_selected=0x7f02009c;
        public static final int video_unselected=0x7f02009d;
        public static final int weather_selected=0x7f02009e;
        public static final int weather_unselected=0x7f02009f;
        public static final int web=0x7f0200a0;
        public static final int website_default=0x7f0200a1;
        public static final int you_report_selected=0x7f0200a2;
        public static final int you_report_unselected=0x7f0200a3;
        public static final int youtube=0x7f0200a4;
        public static final int youtube_default=0x7f0200a5;
    }
    public static final class id {
        public static final int AdLayout=0x7f07002c;
        public static final int AdView=0x7f070026;
        public static final int FrameLayout01=0x7f070025;
        public static final int LinearLayout01=0x7f070034;
        public static final int LoadingLayout=0x7f070029;
        public static final int ProgressBar=0x7f07002a;
        public static final int TextView=0x7f07002b;
        public static final int TextView01=0x7f07004e;
        public static final int VideoView=0x7f070028;
        public static final int adFrame=0x7f07002d;
        public static final int appStoreImage=0x7f07000b;
        public static final int buttonBar=0x7f070001;
        public static final int buttons=0x7f070006;
        public static final int bwdButton=0x7f070013;
        public static final int callButton=0x7f070003;
        public static final int contactInfo=0x7f070005;
        public static final int contentFrame=0x7f070004;
        public static final int contentLayout=0x7f070031;
        public static final int contentShadow=0x7f070032;
        public static final int couponImage=0x7f070009;
        public static final int description=0x7f070022;
        public static final int descriptionLabel=0x7f070021;
        public static final int downloadButton=0x7f07000a;
        public static final int email=0x7f07001c;
        public static final int emailLabel=0x7f070043;
        public static final int existingPhotoButton=0x7f070036;
        public static final int existingVideoButton=0x7f070052;
        public static final int fwdButton=0x7f070012;
        public static final int grid_view=0x7f070047;
        public static final int headerLabel=0x7f07001f;
        public static final int headerLine=0x7f070010;
        public static final int icon=0x7f07001d;
        public static final int infoLine=0x7f070011;
        public static final int inputLabel=0x7f070049;
        public static final int layout=0x7f070027;
        public static final int loadingProgressBar=0x7f070040;
        public static final int mainLayout=0x7f070030;
        public static final int mapview=0x7f07000f;
        public static final int middlePage=0x7f07003a;
        public static final int mlnLayout=0x7f070024;
        public static final int mtsc=0x7f07002f;
        public static final int name=0x7f070042;
        public static final int nameLabel=0x7f070041;
        public static final int newPhotoButton=0x7f070035;
        public static final int newVideoButton=0x7f070051;
        public static final int newsAppViewController=0x7f07002e;
        public static final int openButton=0x7f070017;
        public static final int phone=0x7f070045;
        public static final int phoneInputLabel=0x7f070033;
        public static final int phoneLabel=0x7f070044;
        public static final int phoneNumber=0x7f07001b;
        public static final int photoButton=0x7f070038;
        public static final int photoVideoInputLabel=0x7f070037;
        public static final int playButton=0x7f07003f;
        public static final int popupHeader=0x7f070015;
        public static final int popupInfo=0x7f070016;
        public static final int popupLayout=0x7f070014;
        public static final int previewImage=0x7f07000e;
        public static final int progressBar=0x7f07003d;
        public static final int radioLogo=0x7f07003c;
        public static final int reminderButton=0x7f070018;
        public static final int reminderDate=0x7f07001a;
        public static final int reminderMsg=0x7f070019;
        public static final int reporter=0x7f07004c;
        public static final int reportingLabel=0x7f07004b;
        public static final int rssFeedItemTextView=0x7f070046;
        public static final int save=0x7f070023;
        public static final int saveButton=0x7f070008;
        public static final int scrollbar=0x7f070000;
        public static final int sendButton=0x7f07000c;
        public static final int separator=0x7f070002;
        public static final int shareButton=0x7f070007;
        public static final int stationSection=0x7f07003b;
        public static final int statusLine=0x7f07003e;
        public static final int submit=0x7f07004d;
        public static final int title=0x7f07001e;
        public static final int titleLabel=0x7f070020;
        public static final int trafficView=0x7f070048;
        public static final int ugcImage=0x7f07004a;
        public static final int videoButton=0x7f070039;
        public static final int videoInputLabel=0x7f070050;
        public static final int videoView=0x7f07004f;
        public static final int viewButton=0x7f07000d;
    }
    public static final class layout {
        public static final int adagogo_tab_host=0x7f030000;
        public static final int cta_call=0x7f030001;
        public static final int cta_coupon=0x7f030002;
        public static final int cta_download=0x7f030003;
        public static final int cta_email=0x7f030004;
        public static final int cta_facebook=0x7f030005;
        public static final int cta_map=0x7f030006;
        public static final int cta_map_popup=0x7f030007;
        public static final int cta_reminder=0x7f030008;
        public static final int cta_tab_indicator=0x7f030009;
        public static final int cta_twitter=0x7f03000a;
        public static final int cta_video=0x7f03000b;
        public static final int cta_website=0x7f03000c;
        public static final int cta_youtube=0x7f03000d;
        public static final int description=0x7f03000e;
        public static final int main=0x7f03000f;
        public static final int map_popup=0x7f030010;
        public static final int mln_layout=0x7f030011;
        public static final int mln_video=0x7f030012;
        public static final int mtsc=0x7f030013;
        public static final int mtsc_layout=0x7f030014;
        public static final int news_app=0x7f030015;
        public static final int news_app_with_ad=0x7f030016;
        public static final int photo_selection=0x7f030017;
        public static final int photo_video_selection=0x7f030018;
        public static final int radio=0x7f030019;
        public static final int reporter=0x7f03001a;
        public static final int rss_feed_layout=0x7f03001b;
        public static final int slideshow_grid_layout=0x7f03001c;
        public static final int traffic_map=0x7f03001d;
        public static final int ugc_input=0x7f03001e;
        public static final int ugc_send=0x7f03001f;
        public static final int video_player=0x7f030020;
        public static final int video_selection=0x7f030021;
    }
    public static final class string {
        public static final int adMobPubId=0x7f040007;
        public static final int app_name=0x7f040002;
        public static final int appId=0x7f040000;
        public static final int call_on_progress=0x7f040015;
        public static final int error=0x7f04000b;
        public static final int errorContent=0x7f04000d;
        public static final int errorFeedsFile=0x7f04000c;
        public static final int errorVideo=0x7f04000e;
        public static final int facebookAPIKey=0x7f040009;
        public static final int facebookSecret=0x7f040008;
        public static final int feed_mode=0x7f040012;
        public static final int get_permission=0x7f040004;
        public static final int hello=0x7f040001;
        public static final int loadTraffic=0x7f04000f;
        public static final int loadUGC=0x7f040010;
        public static final int loadURL=0x7f040011;
        public static final int mapkey=0x7f040003;
        public static final int network_unavailable=0x7f040016;
        public static final int network_unavailable_message=0x7f040017;
        public static final int ok=0x7f040018;
        public static final int player_error_loading=0x7f04001a;
        public static final int player_loading=0x7f04001c;
        public static final int player_paused=0x7f04001d;
        public static final int player_playing=0x7f04001b;
        public static final int player_stopped=0x7f040019;
        public static final int publish_to_feed=0x7f040005;
        public static final int recv_location_update=0x7f04001e;
        public static final int reporter_hint=0x7f040006;
        public static final int share=0x7f04000a;
        public static final int tell_others_about_this_app_by=0x7f040014;
        public static final int terms=0x7f040013;
    }
    public static final class style {
        public static final int BlueButtonStyle=0x7f060001;
        public static final int CTAActivityTheme=0x7f060000;
        public static final int CTAContainerTheme=0x7f060003;
        public static final int CenterTextStyle=0x7f060007;
        public static final int GreenButtonStyle=0x7f060002;
        public static final int HeaderTextStyle=0x7f060005;
        public static final int LegalTextStyle=0x7f060008;
        public static final int MapInfoHeaderTextStyle=0x7f060009;
        public static final int MapInfoNormalTextStyle=0x7f06000a;
        public static final int NormalTextStyle=0x7f060004;
        public static final int TitleBarStyle=0x7f060006;
    }
    public static final class styleable {
        /** Attributes that can be used with a QWAdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #QWAdView_adInterval com.obdaro.android.adagogo:adInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_animation com.obdaro.android.adagogo:animation}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_bgColor com.obdaro.android.adagogo:bgColor}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_defaultAdClickThru com.obdaro.android.adagogo:defaultAdClickThru}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_defaultAdImage com.obdaro.android.adagogo:defaultAdImage}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_displayMode com.obdaro.android.adagogo:displayMode}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_mediaType com.obdaro.android.adagogo:mediaType}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_placement com.obdaro.android.adagogo:placement}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_publisherId com.obdaro.android.adagogo:publisherId}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_renderAdOnCreate com.obdaro.android.adagogo:renderAdOnCreate}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_requestMode com.obdaro.android.adagogo:requestMode}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_section com.obdaro.android.adagogo:section}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_siteId com.obdaro.android.adagogo:siteId}</code></td><td></td></tr>
           <tr><td><code>{@link #QWAdView_testMode com.obdaro.android.adagogo:testMode}</code></td><td></td></tr>
           </table>
           @see #QWAdView_adInterval
           @see #QWAdView_animation
           @see #QWAdView_bgColor
           @see #QWAdView_defaultAdClickThru
           @see #QWAdView_defaultAdImage
           @see #QWAdView_displayMode
           @see #QWAdView_mediaType
           @see #QWAdView_placement
           @see #QWAdView_publisherId
           @see #QWAdView_renderAdOnCreate
           @see #QWAdView_requestMode
           @see #QWAdView_section
           @see #QWAdView_siteId
           @see #QWAdView_testMode
         */
        public static final int[] QWAdView = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#adInterval}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:adInterval
        */
        public static final int QWAdView_adInterval = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#animation}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:animation
        */
        public static final int QWAdView_animation = 4;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#bgColor}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:bgColor
        */
        public static final int QWAdView_bgColor = 13;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#defaultAdClickThru}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:defaultAdClickThru
        */
        public static final int QWAdView_defaultAdClickThru = 8;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#defaultAdImage}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:defaultAdImage
        */
        public static final int QWAdView_defaultAdImage = 7;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#displayMode}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:displayMode
        */
        public static final int QWAdView_displayMode = 2;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#mediaType}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:mediaType
        */
        public static final int QWAdView_mediaType = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#placement}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:placement
        */
        public static final int QWAdView_placement = 0;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#publisherId}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:publisherId
        */
        public static final int QWAdView_publisherId = 6;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#renderAdOnCreate}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:renderAdOnCreate
        */
        public static final int QWAdView_renderAdOnCreate = 11;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#requestMode}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:requestMode
        */
        public static final int QWAdView_requestMode = 12;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#section}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:section
        */
        public static final int QWAdView_section = 9;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#siteId}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:siteId
        */
        public static final int QWAdView_siteId = 5;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#testMode}
          attribute's value can be found in the {@link #QWAdView} array.
          @attr name com.obdaro.android.adagogo:testMode
        */
        public static final int QWAdView_testMode = 10;
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.obdaro.android.adagogo:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_isGoneWithoutAd com.obdaro.android.adagogo:isGoneWithoutAd}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.obdaro.android.adagogo:keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.obdaro.android.adagogo:refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_testing com.obdaro.android.adagogo:testing}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_textColor com.obdaro.android.adagogo:textColor}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_isGoneWithoutAd
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_testing
           @see #com_admob_android_ads_AdView_textColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#isGoneWithoutAd}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:isGoneWithoutAd
        */
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#testing}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:testing
        */
        public static final int com_admob_android_ads_AdView_testing = 0;
        /**
          <p>This symbol is the offset where the {@link com.obdaro.android.adagogo.R.attr#textColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.obdaro.android.adagogo:textColor
        */
        public static final int com_admob_android_ads_AdView_textColor = 2;
    };
}
