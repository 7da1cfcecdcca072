package com.artifex.mupdfdemo;

public final class R {
    public static final class animator {
        public static final int info = 2131099650;
    }

    public static final class color {
        public static final int busy_indicator = 2131427341;
        public static final int button_normal = 2131427342;
        public static final int button_pressed = 2131427343;
        public static final int canvas = 2131427346;
        public static final int page_indicator = 2131427377;
        public static final int seek_progress = 2131427378;
        public static final int seek_thumb = 2131427379;
        public static final int text_border_focused = 2131427385;
        public static final int text_border_normal = 2131427386;
        public static final int text_border_pressed = 2131427387;
        public static final int text_normal = 2131427388;
        public static final int text_pressed = 2131427389;
        public static final int toolbar = 2131427392;
    }

    public static final class drawable {
        public static final int busy = 2130837514;
        public static final int button = 2130837515;
        public static final int darkdenim3 = 2130837519;
        public static final int ic_annot = 2130837525;
        public static final int ic_annotation = 2130837526;
        public static final int ic_arrow_left = 2130837527;
        public static final int ic_arrow_right = 2130837528;
        public static final int ic_arrow_up = 2130837529;
        public static final int ic_cancel = 2130837530;
        public static final int ic_check = 2130837531;
        public static final int ic_clipboard = 2130837532;
        public static final int ic_dir = 2130837533;
        public static final int ic_doc = 2130837534;
        public static final int ic_highlight = 2130837535;
        public static final int ic_launcher = 2130837536;
        public static final int ic_link = 2130837537;
        public static final int ic_list = 2130837538;
        public static final int ic_magnifying_glass = 2130837539;
        public static final int ic_more = 2130837540;
        public static final int ic_pen = 2130837541;
        public static final int ic_print = 2130837542;
        public static final int ic_reflow = 2130837543;
        public static final int ic_select = 2130837544;
        public static final int ic_share = 2130837545;
        public static final int ic_strike = 2130837546;
        public static final int ic_trash = 2130837547;
        public static final int ic_underline = 2130837548;
        public static final int ic_updir = 2130837549;
        public static final int icon = 2130837550;
        public static final int page_num = 2130837560;
        public static final int search = 2130837563;
        public static final int seek_progress = 2130837564;
        public static final int seek_thumb = 2130837565;
        public static final int tiled_background = 2130837584;
    }

    public static final class id {
        public static final int acceptButton = 2131493045;
        public static final int annotType = 2131493044;
        public static final int cancelAcceptButton = 2131493043;
        public static final int cancelAnnotButton = 2131493028;
        public static final int cancelDeleteButton = 2131493034;
        public static final int cancelMoreButton = 2131493038;
        public static final int cancelSearch = 2131493023;
        public static final int copyTextButton = 2131493040;
        public static final int deleteButton = 2131493036;
        public static final int deleteLabel = 2131493035;
        public static final int docNameText = 2131493016;
        public static final int editAnnotButton = 2131493041;
        public static final int highlightButton = 2131493029;
        public static final int icon = 2131493263;
        public static final int info = 2131493049;
        public static final int inkButton = 2131493032;
        public static final int linkButton = 2131493017;
        public static final int lowerButtons = 2131493046;
        public static final int moreButton = 2131493021;
        public static final int name = 2131493264;
        public static final int outlineButton = 2131493019;
        public static final int page = 2131493262;
        public static final int pageNumber = 2131493048;
        public static final int pageSlider = 2131493047;
        public static final int printButton = 2131493039;
        public static final int reflowButton = 2131493018;
        public static final int searchBack = 2131493025;
        public static final int searchButton = 2131493020;
        public static final int searchForward = 2131493026;
        public static final int searchText = 2131493024;
        public static final int strikeOutButton = 2131493031;
        public static final int switcher = 2131493014;
        public static final int title = 2131493261;
        public static final int topBar0Main = 2131493015;
        public static final int topBar1Search = 2131493022;
        public static final int topBar2Annot = 2131493027;
        public static final int topBar3Delete = 2131493033;
        public static final int topBar4More = 2131493037;
        public static final int topBar5Accept = 2131493042;
        public static final int underlineButton = 2131493030;
        public static final int webview = 2131492872;
    }

    public static final class layout {
        public static final int buttons = 2130968597;
        public static final int main = 2130968638;
        public static final int outline_entry = 2130968646;
        public static final int picker_entry = 2130968648;
        public static final int print_dialog = 2130968650;
        public static final int textentry = 2130968666;
    }

    public static final class string {
        public static final int accept = 2131165288;
        public static final int app_name = 2131165293;
        public static final int cancel = 2131165305;
        public static final int cannot_open_buffer = 2131165307;
        public static final int cannot_open_document = 2131165308;
        public static final int cannot_open_document_Reason = 2131165309;
        public static final int cannot_open_file_Path = 2131165310;
        public static final int choose_value = 2131165315;
        public static final int copied_to_clipboard = 2131165318;
        public static final int copy = 2131165319;
        public static final int copy_text = 2131165320;
        public static final int copy_text_to_the_clipboard = 2131165321;
        public static final int delete = 2131165322;
        public static final int dismiss = 2131165326;
        public static final int document_has_changes_save_them_ = 2131165327;
        public static final int draw_annotation = 2131165328;
        public static final int edit_annotations = 2131165329;
        public static final int enter_password = 2131165330;
        public static final int entering_reflow_mode = 2131165331;
        public static final int fill_out_text_field = 2131165333;
        public static final int format_currently_not_supported = 2131165335;
        public static final int highlight = 2131165337;
        public static final int ink = 2131165338;
        public static final int leaving_reflow_mode = 2131165340;
        public static final int more = 2131165355;
        public static final int no = 2131165358;
        public static final int no_further_occurrences_found = 2131165359;
        public static final int no_media_hint = 2131165360;
        public static final int no_media_warning = 2131165361;
        public static final int no_text_selected = 2131165362;
        public static final int not_supported = 2131165363;
        public static final int nothing_to_save = 2131165364;
        public static final int okay = 2131165366;
        public static final int outline_title = 2131165369;
        public static final int parent_directory = 2131165370;
        public static final int picker_title_App_Ver_Dir = 2131165381;
        public static final int print = 2131165382;
        public static final int print_failed = 2131165383;
        public static final int save = 2131165398;
        public static final int search = 2131165399;
        public static final int search_backwards = 2131165400;
        public static final int search_document = 2131165401;
        public static final int search_forwards = 2131165402;
        public static final int searching_ = 2131165403;
        public static final int select = 2131165404;
        public static final int select_text = 2131165407;
        public static final int strike_out = 2131165422;
        public static final int text_not_found = 2131165424;
        public static final int toggle_links = 2131165426;
        public static final int toggle_reflow_mode = 2131165427;
        public static final int underline = 2131165460;
        public static final int version = 2131165462;
        public static final int yes = 2131165463;
    }

    public static final class style {
        public static final int AppTheme = 2131296274;
    }
}
