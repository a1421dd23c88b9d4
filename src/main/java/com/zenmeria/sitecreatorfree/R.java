package com.zenmeria.sitecreatorfree;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int borderColor = 2130968700;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099683;
        public static final int blue_66 = 2131099684;
        public static final int colorDialogDarkTheme = 2131099703;
        public static final int colorNavigationBarDark = 2131099704;
        public static final int colorPrimaryDarkTheme = 2131099705;
        public static final int dark_blue_primary = 2131099717;
        public static final int gray_primary = 2131099766;
        public static final int purple_200 = 2131100619;
        public static final int purple_500 = 2131100620;
        public static final int purple_700 = 2131100621;
        public static final int teal_200 = 2131100634;
        public static final int teal_700 = 2131100635;
        public static final int white = 2131100638;

        private color() {
        }
    }

    public static final class string {
        public static final int admob_app_id = 2131820571;
        public static final int admob_intertitle1_id = 2131820572;
        public static final int admob_scrfree_banner1_id = 2131820573;
        public static final int app_name = 2131820575;
        public static final int app_version = 2131820576;
        public static final int item_allsiteshablons = 2131820630;
        public static final int item_changenewfile = 2131820631;
        public static final int item_connectfailure = 2131820632;
        public static final int item_connectinternet = 2131820633;
        public static final int item_enterurl = 2131820634;
        public static final int item_file_open = 2131820635;
        public static final int item_getfullversion = 2131820636;
        public static final int item_helpUrl = 2131820637;
        public static final int item_imagesshablons = 2131820638;
        public static final int item_menu_about = 2131820639;
        public static final int item_menu_help = 2131820640;
        public static final int item_menu_open = 2131820641;
        public static final int item_menu_themes = 2131820642;
        public static final int item_page = 2131820643;
        public static final int item_rateit = 2131820644;
        public static final int item_themeblack = 2131820645;
        public static final int item_themelight = 2131820646;
        public static final int item_unzipnewfile = 2131820647;
        public static final int item_webpage = 2131820649;
        public static final int urlEmail = 2131820803;
        public static final int urlFullVersion = 2131820804;
        public static final int url_list = 2131820805;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogDark = 2131886082;
        public static final int AppThemeDark = 2131886092;
        public static final int CustomAlertDialogTheme = 2131886384;
        public static final int Theme_SiteCreator = 2131886933;

        private style() {
        }
    }

    public static final class menu {
        public static final int menu = 2131623936;
        public static final int menu_download_web_view = 2131623937;
        public static final int menu_full_img = 2131623938;
        public static final int menu_img = 2131623939;
        public static final int menu_list = 2131623940;
        public static final int menu_view_html = 2131623941;
        public static final int menu_web = 2131623942;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_download = 2131492892;
        public static final int activity_download_list_html = 2131492893;
        public static final int activity_download_web_view = 2131492894;
        public static final int activity_help = 2131492895;
        public static final int activity_htmlcode = 2131492896;
        public static final int activity_image_full = 2131492897;
        public static final int activity_images = 2131492898;
        public static final int activity_list = 2131492899;
        public static final int activity_main = 2131492900;
        public static final int activity_selecttag = 2131492901;
        public static final int activity_view_htmlactivity = 2131492902;
        public static final int activity_web_view = 2131492903;
        public static final int item = 2131492927;
        public static final int itemdownlisthtml = 2131492928;
        public static final int itemimg = 2131492929;
        public static final int itemvhtml = 2131492930;

        private layout() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int file_paths = 2132017154;

        private xml() {
        }
    }

    public static final class array {
        public static final int tag_list = 2130903040;
        public static final int tag_list_download = 2130903041;

        private array() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class anim {
        public static final int fade_in = 2130771996;
        public static final int list_layout_controller = 2130772002;
        public static final int scale = 2130772014;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int download = 2131230877;
        public static final int file = 2131230878;
        public static final int html = 2131230881;
        public static final int htmldown = 2131230882;
        public static final int ic_launcher_background = 2131230895;
        public static final int ic_launcher_foreground = 2131230896;
        public static final int images = 2131230906;
        public static final int list = 2131230907;
        public static final int listview_transparent = 2131230908;
        public static final int menuopen = 2131230990;
        public static final int no_image = 2131231030;
        public static final int openfile = 2131231046;
        public static final int save = 2131231047;
        public static final int zip = 2131231051;

        private drawable() {
        }
    }

    public static final class id {
        public static final int about = 2131296270;
        public static final int adContainer = 2131296328;
        public static final int adView = 2131296329;
        public static final int download = 2131296433;
        public static final int edtext = 2131296450;
        public static final int enterurl = 2131296457;
        public static final int fulliview = 2131296479;
        public static final int getfullversion = 2131296481;
        public static final int header = 2131296492;
        public static final int help = 2131296494;
        public static final int images = 2131296511;
        public static final int imageview = 2131296512;
        public static final int img = 2131296513;
        public static final int imgtextzag = 2131296514;
        public static final int list = 2131296535;
        public static final int listview = 2131296538;
        public static final int load = 2131296539;
        public static final int open = 2131296631;
        public static final int openfile = 2131296650;
        public static final int rateit = 2131296676;
        public static final int root_layout = 2131296686;
        public static final int savehtml = 2131296691;
        public static final int saveimg = 2131296692;
        public static final int site = 2131296722;
        public static final int text = 2131296772;
        public static final int texttag = 2131296788;
        public static final int textzag = 2131296789;
        public static final int theme_dark = 2131296790;
        public static final int theme_light = 2131296791;
        public static final int themes = 2131296792;
        public static final int toolbarMain = 2131296798;
        public static final int tvheader = 2131296814;
        public static final int tvurl = 2131296815;
        public static final int url_button = 2131296820;
        public static final int viewhtml = 2131296831;
        public static final int webview = 2131296834;
        public static final int zip = 2131296845;

        private id() {
        }
    }
}
