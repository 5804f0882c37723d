package com.lanlevio.DJ;

public final class R {
    public static final class attr {
        /** Specifies an {@link com.google.ads.AdSize} that is to be used for an
            {@link com.google.ads.AdView}.
         */
        public static final int adSize=0x7f010000;
        /** Specifies an ad unit ID for an {@link com.google.ads.AdView}. */
        public static final int adUnitId=0x7f010001;
    }
    public static final class array {
        public static final int set_ring_option=0x7f040000;
    }
    public static final class color {
        public static final int black=0x7f060003;
        public static final int blankgray=0x7f060004;
        public static final int gl_background=0x7f060000;
        public static final int hufengse=0x7f060006;
        public static final int need=0x7f060009;
        public static final int orange=0x7f060008;
        public static final int red=0x7f060007;
        public static final int reg_editText_selected=0x7f060002;
        public static final int white=0x7f060001;
        public static final int xiangya=0x7f060005;
    }
    public static final class dimen {
        /** Default height of an action bar. */
        public static final int abs__action_bar_default_height=0x7f070001;
        /** Vertical padding around action bar icons. */
        public static final int abs__action_bar_icon_vertical_padding=0x7f070002;
        /** Bottom margin for the action bar subtitle */
        public static final int abs__action_bar_subtitle_bottom_margin=0x7f070006;
        /** Text size for action bar subtitle text. */
        public static final int abs__action_bar_subtitle_text_size=0x7f070004;
        /** Top margin for the action bar subtitle */
        public static final int abs__action_bar_subtitle_top_margin=0x7f070005;
        /** Text size for action bar title text. */
        public static final int abs__action_bar_title_text_size=0x7f070003;
        /** Minimum width for buttons in the action bar. */
        public static final int abs__action_button_min_width=0x7f070007;
        public static final int abs__config_prefDialogWidth=0x7f070000;
        public static final int abs__dropdownitem_icon_width=0x7f07000a;
        public static final int abs__dropdownitem_text_padding_left=0x7f070008;
        public static final int abs__dropdownitem_text_padding_right=0x7f070009;
        public static final int abs__search_view_preferred_width=0x7f07000c;
        public static final int abs__search_view_text_min_width=0x7f07000b;
        /** Default screen margins. */
        public static final int activity_horizontal_margin=0x7f07000d;
        public static final int activity_vertical_margin=0x7f07000e;
        public static final int dip10=0x7f070019;
        public static final int dip20=0x7f07001a;
        public static final int dip5=0x7f070018;
        public static final int diy_button_size=0x7f07001b;
        public static final int list_padding=0x7f070010;
        public static final int lw_text_size_content=0x7f070015;
        public static final int lw_text_size_small=0x7f070016;
        public static final int lw_text_size_subtitle=0x7f070014;
        public static final int lw_text_size_title=0x7f070013;
        public static final int save_dialog_image_size=0x7f070012;
        public static final int shadow_width=0x7f070011;
        public static final int slider_height=0x7f070017;
        public static final int slidingmenu_offset=0x7f07000f;
        public static final int toolbar_default_height=0x7f07001c;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int background=0x7f020001;
        public static final int bar_graph=0x7f020002;
        public static final int bb=0x7f020003;
        public static final int bb_1=0x7f020004;
        public static final int bedowload_p=0x7f020005;
        public static final int bedowload_style=0x7f020006;
        public static final int bedownload=0x7f020007;
        public static final int bffs=0x7f020008;
        public static final int bffs_1=0x7f020009;
        public static final int btn_click=0x7f02000a;
        public static final int btn_disable=0x7f02000b;
        public static final int btn_normal=0x7f02000c;
        public static final int button=0x7f02000d;
        public static final int button_nor=0x7f02000e;
        public static final int button_press=0x7f02000f;
        public static final int button_s=0x7f020010;
        public static final int camera_crop_height=0x7f020011;
        public static final int camera_crop_width=0x7f020012;
        public static final int choiceforstyle=0x7f020013;
        public static final int corner=0x7f020014;
        public static final int customringtone=0x7f020015;
        public static final int detail_bar_bg=0x7f020016;
        public static final int down_folder=0x7f020017;
        public static final int download=0x7f020018;
        public static final int empty_photo=0x7f020019;
        public static final int ex_folder=0x7f02001a;
        public static final int folder=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int indicator_autocrop=0x7f02001d;
        public static final int jindutiao_1=0x7f02001e;
        public static final int jindutiao_2=0x7f02001f;
        public static final int leftbutton=0x7f020020;
        public static final int leftbutton_p=0x7f020021;
        public static final int mainbg=0x7f020022;
        public static final int moreicon=0x7f020023;
        public static final int music=0x7f020024;
        public static final int musshow=0x7f020025;
        public static final int next=0x7f020026;
        public static final int next_s=0x7f020027;
        public static final int nextpage=0x7f020028;
        public static final int nextpage_s=0x7f020029;
        public static final int nextss=0x7f02002a;
        public static final int nextss_s=0x7f02002b;
        public static final int no_art_normal=0x7f02002c;
        public static final int pause=0x7f02002d;
        public static final int pause_s=0x7f02002e;
        public static final int picbg=0x7f02002f;
        public static final int play=0x7f020030;
        public static final int play_s=0x7f020031;
        public static final int prev=0x7f020032;
        public static final int prev_s=0x7f020033;
        public static final int prevpage=0x7f020034;
        public static final int prevpage_s=0x7f020035;
        public static final int prevss=0x7f020036;
        public static final int prevss_s=0x7f020037;
        public static final int rightbutton=0x7f020038;
        public static final int rightbutton_p=0x7f020039;
        public static final int scroll_mode=0x7f02003a;
        public static final int scroll_mode_unselected=0x7f02003b;
        public static final int search=0x7f02003c;
        public static final int searchfors=0x7f02003d;
        public static final int searchlocal=0x7f02003e;
        public static final int seek_bg=0x7f02003f;
        public static final int setr=0x7f020040;
        public static final int setw=0x7f020041;
        public static final int setwallpaper_bg=0x7f020042;
        public static final int shunfeng_car=0x7f020043;
        public static final int shunfeng_car_block=0x7f020044;
        public static final int single_mode=0x7f020045;
        public static final int single_mode_unselected=0x7f020046;
        public static final int skin_bg1=0x7f020047;
        public static final int skin_bg3=0x7f020048;
        public static final int splash=0x7f020049;
        public static final int star=0x7f02004a;
        public static final int thumb=0x7f02004b;
        public static final int titlechoice=0x7f02004c;
        public static final int titlemain=0x7f02004d;
        public static final int top1=0x7f02004e;
        public static final int under_1=0x7f02004f;
        public static final int under_2=0x7f020050;
        public static final int xml_btn=0x7f020051;
        public static final int xml_btn_next=0x7f020052;
        public static final int xml_btn_nextss=0x7f020053;
        public static final int xml_btn_pause=0x7f020054;
        public static final int xml_btn_play=0x7f020055;
        public static final int xml_btn_prev=0x7f020056;
        public static final int xml_btn_prevss=0x7f020057;
        public static final int xml_btnpage_next=0x7f020058;
        public static final int xml_btnpage_prev=0x7f020059;
        public static final int xml_button_bg=0x7f02005a;
        public static final int xml_button_download=0x7f02005b;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int LinearLayout01=0x7f05001b;
        public static final int adlayout=0x7f05000f;
        public static final int admobview1=0x7f05002f;
        public static final int app_grid=0x7f050037;
        public static final int btnSetWallPaper=0x7f050019;
        public static final int btn_download=0x7f050010;
        public static final int btn_morepic=0x7f05003a;
        public static final int btn_morering=0x7f05003b;
        public static final int btn_next=0x7f050027;
        public static final int btn_pause=0x7f05000c;
        public static final int btn_play=0x7f05000b;
        public static final int btn_prev=0x7f050026;
        public static final int btn_set_ringtone=0x7f050049;
        public static final int btn_set_wallpaper=0x7f050048;
        public static final int crop_mode_select_container=0x7f050015;
        public static final int dmusic=0x7f050021;
        public static final int download=0x7f050039;
        public static final int downloadpicmus=0x7f050022;
        public static final int downpic=0x7f050046;
        public static final int dpic=0x7f050020;
        public static final int drawview=0x7f050034;
        public static final int forgetmore=0x7f050024;
        public static final int forsearch=0x7f050042;
        public static final int gridview=0x7f050038;
        public static final int gridview_layout=0x7f05003f;
        public static final int havenoresource=0x7f050023;
        public static final int im=0x7f050045;
        public static final int image=0x7f050014;
        public static final int img=0x7f050032;
        public static final int imgWallpaperSrc=0x7f050029;
        public static final int img_progressbar=0x7f050007;
        public static final int imgsetwallpaper=0x7f05002c;
        public static final int imgv_single_large=0x7f050031;
        public static final int ims=0x7f05002d;
        public static final int info=0x7f050035;
        public static final int iv=0x7f05001a;
        public static final int layout=0x7f050004;
        public static final int linearLayout=0x7f05002e;
        public static final int mask_scroll_mode=0x7f050017;
        public static final int mask_single_mode=0x7f050016;
        public static final int morering=0x7f05001d;
        public static final int photo=0x7f05003c;
        public static final int photo_wall=0x7f050025;
        public static final int play_layout=0x7f05000a;
        public static final int play_layoutss=0x7f050047;
        public static final int reback=0x7f050044;
        public static final int relLayoutSelector=0x7f05002b;
        public static final int ring=0x7f05001c;
        public static final int save=0x7f050018;
        public static final int search_filter=0x7f050013;
        public static final int search_layout=0x7f050040;
        public static final int search_txt=0x7f050041;
        public static final int searchlist=0x7f050043;
        public static final int seekbar=0x7f050009;
        public static final int setringtong=0x7f050028;
        public static final int shifouxiaz=0x7f050012;
        public static final int spinner_City=0x7f05003e;
        public static final int splash_image=0x7f05004a;
        public static final int title=0x7f050033;
        public static final int titlename=0x7f050005;
        public static final int top=0x7f05001e;
        public static final int top2=0x7f05003d;
        public static final int tops=0x7f05001f;
        public static final int tv_click_screen=0x7f050030;
        public static final int tv_title=0x7f050036;
        public static final int txt_progress=0x7f050008;
        public static final int view=0x7f05002a;
        public static final int visualizerView=0x7f050006;
        public static final int voiceload=0x7f05000e;
        public static final int voicesmall=0x7f05000d;
        public static final int xiazaitupian=0x7f050011;
    }
    public static final class layout {
        public static final int broadcast=0x7f030000;
        public static final int choose_contact=0x7f030001;
        public static final int cropimage_change_mode=0x7f030002;
        public static final int desc_view=0x7f030003;
        public static final int detailmusic=0x7f030004;
        public static final int down=0x7f030005;
        public static final int downmusicdetail=0x7f030006;
        public static final int downpicbig=0x7f030007;
        public static final int exit=0x7f030008;
        public static final int img_view_single_large=0x7f030009;
        public static final int listview=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int mains_item=0x7f03000c;
        public static final int morepics=0x7f03000d;
        public static final int morering=0x7f03000e;
        public static final int moreringitem=0x7f03000f;
        public static final int my_spinner_style=0x7f030010;
        public static final int photo_layout=0x7f030011;
        public static final int picdetail=0x7f030012;
        public static final int play=0x7f030013;
        public static final int shrew_exit_dialog=0x7f030014;
        public static final int splash=0x7f030015;
    }
    public static final class string {
        public static final int alert_ok_button=0x7f080039;
        public static final int alert_tip_title=0x7f080015;
        public static final int app_name=0x7f080000;
        public static final int btn_cancel=0x7f08000e;
        public static final int btn_more=0x7f080002;
        public static final int btn_morepic=0x7f080018;
        public static final int btn_morering=0x7f080019;
        public static final int btn_ok=0x7f08000d;
        public static final int btn_rate=0x7f080014;
        public static final int btn_rate_quit=0x7f080013;
        public static final int btn_set_ringtone=0x7f080004;
        public static final int btn_set_wallpaper=0x7f080003;
        public static final int choiceforchange=0x7f080021;
        public static final int choose_contact_title=0x7f080008;
        public static final int crop_image=0x7f080028;
        public static final int downloadmusic=0x7f080029;
        public static final int downloadpic=0x7f080022;
        public static final int downsuccess=0x7f08002a;
        public static final int dialog_read_from_dir=0x7f080016;
        public static final int file_view_setWallpaper_going=0x7f08000c;
        public static final int file_view_setWallpaper_title=0x7f08000b;
        public static final int huang=0x7f080033;
        public static final int menu_alarm=0x7f08001e;
        public static final int menu_contact_ring=0x7f080020;
        public static final int menu_notification=0x7f08001f;
        public static final int menu_ringtone=0x7f08001d;
        public static final int menu_set_phone=0x7f080010;
        public static final int menu_set_wallpaper=0x7f08000f;
        public static final int more=0x7f08002e;
        public static final int musichavebutton=0x7f080037;
        public static final int musichavenoresource=0x7f080036;
        public static final int no_network=0x7f08001b;
        public static final int noresource=0x7f080030;
        public static final int noziyuan=0x7f080031;
        public static final int pichavebutton=0x7f080035;
        public static final int pichavenoresource=0x7f080034;
        public static final int picture=0x7f08002c;
        public static final int preview_setup=0x7f080025;
        public static final int ring=0x7f08002d;
        public static final int running_face_detection=0x7f080026;
        public static final int saving_image=0x7f080027;
        public static final int search_edit_box=0x7f08002f;
        public static final int setringtone=0x7f08002b;
        public static final int success_contact_ringtone=0x7f080009;
        public static final int text_scroll_mode=0x7f080024;
        public static final int text_single_mode=0x7f080023;
        public static final int tip_no_play=0x7f080005;
        public static final int tip_set_fail=0x7f080007;
        public static final int tip_set_success=0x7f080006;
        public static final int title_download_end=0x7f08001c;
        public static final int title_set=0x7f08000a;
        public static final int txt_click_screen=0x7f080011;
        public static final int txt_loading=0x7f08001a;
        public static final int txt_quit_body=0x7f080038;
        public static final int txt_rate=0x7f080012;
        public static final int txt_tile=0x7f080001;
        public static final int xiazaiku=0x7f080017;
        public static final int yijingdaodibu=0x7f08003a;
        public static final int yixiazai=0x7f080032;
    }
    public static final class style {
        public static final int AlertDialogCustom=0x7f090000;
        /** Custom ProgressBar Style */
        public static final int CustomProgressStyle=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_google_ads_AdView.
           @see #com_google_ads_AdView_adSize
           @see #com_google_ads_AdView_adUnitId
         */
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001
        };
        /** Index of the adSize attribute in {@link #com_google_ads_AdView}. */
        public static final int com_google_ads_AdView_adSize = 0;
        /** Index of the adUnitId attribute in {@link #com_google_ads_AdView}. */
        public static final int com_google_ads_AdView_adUnitId = 1;
    }
}
