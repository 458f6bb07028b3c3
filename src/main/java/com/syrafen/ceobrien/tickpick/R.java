package com.syrafen.ceobrien.tickpick;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int bootsplash_background = 0x7f060025;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bootsplash_logo = 0x7f080062;
        public static int node_modules_linkmoney_linkpayreactnative_src_assets_securebankpayment = 0x7f080108;
        public static int node_modules_reactnativecalendars_src_calendar_img_next = 0x7f080109;
        public static int node_modules_reactnativecalendars_src_calendar_img_previous = 0x7f08010a;
        public static int node_modules_reactnativecalendars_src_img_down = 0x7f08010b;
        public static int node_modules_reactnativecalendars_src_img_up = 0x7f08010c;
        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_close = 0x7f08010d;
        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_closeios = 0x7f08010e;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f08010f;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f080110;
        public static int public_images_360_multi = 0x7f080125;
        public static int public_images_about = 0x7f080126;
        public static int public_images_account_main = 0x7f080127;
        public static int public_images_alert_square = 0x7f080128;
        public static int public_images_apple_login = 0x7f080129;
        public static int public_images_apple_pay_white = 0x7f08012a;
        public static int public_images_assignicon = 0x7f08012b;
        public static int public_images_backarrowthick = 0x7f08012c;
        public static int public_images_backarrowthick_w = 0x7f08012d;
        public static int public_images_background_creditboost = 0x7f08012e;
        public static int public_images_background_freeze = 0x7f08012f;
        public static int public_images_background_pricefreeze = 0x7f080130;
        public static int public_images_background_tran = 0x7f080131;
        public static int public_images_badge_price = 0x7f080132;
        public static int public_images_badge_trust = 0x7f080133;
        public static int public_images_barcode_icon = 0x7f080134;
        public static int public_images_baseball = 0x7f080135;
        public static int public_images_basketball = 0x7f080136;
        public static int public_images_best_price_icon = 0x7f080137;
        public static int public_images_bg_trending = 0x7f080138;
        public static int public_images_bgrderror = 0x7f080139;
        public static int public_images_bgrdsuccess = 0x7f08013a;
        public static int public_images_bl_autolist = 0x7f08013b;
        public static int public_images_black_boost = 0x7f08013c;
        public static int public_images_black_calendarview = 0x7f08013d;
        public static int public_images_black_chat = 0x7f08013e;
        public static int public_images_black_copy = 0x7f08013f;
        public static int public_images_black_date_change = 0x7f080140;
        public static int public_images_black_expand = 0x7f080141;
        public static int public_images_black_filters = 0x7f080142;
        public static int public_images_black_forward_arrow = 0x7f080143;
        public static int public_images_black_gift = 0x7f080144;
        public static int public_images_black_heart = 0x7f080145;
        public static int public_images_black_home = 0x7f080146;
        public static int public_images_black_info = 0x7f080147;
        public static int public_images_black_lock = 0x7f080148;
        public static int public_images_black_members = 0x7f080149;
        public static int public_images_black_more = 0x7f08014a;
        public static int public_images_black_notes = 0x7f08014b;
        public static int public_images_black_notes2 = 0x7f08014c;
        public static int public_images_black_plus_skinny = 0x7f08014d;
        public static int public_images_black_pulse = 0x7f08014e;
        public static int public_images_black_round_info = 0x7f08014f;
        public static int public_images_black_rows = 0x7f080150;
        public static int public_images_black_seat_map = 0x7f080151;
        public static int public_images_black_share = 0x7f080152;
        public static int public_images_black_tickets = 0x7f080153;
        public static int public_images_black_x = 0x7f080154;
        public static int public_images_blue_background = 0x7f080155;
        public static int public_images_blue_star = 0x7f080156;
        public static int public_images_blue_ticket = 0x7f080157;
        public static int public_images_blue_trophy = 0x7f080158;
        public static int public_images_bluepurpleportait = 0x7f080159;
        public static int public_images_boost_animation = 0x7f08015a;
        public static int public_images_buyer_trust_icon = 0x7f08015b;
        public static int public_images_buyertrust_shield = 0x7f08015c;
        public static int public_images_camera_round = 0x7f08015d;
        public static int public_images_cameraicon = 0x7f08015e;
        public static int public_images_caption_point = 0x7f08015f;
        public static int public_images_cashapp = 0x7f080160;
        public static int public_images_caution = 0x7f080161;
        public static int public_images_cheap_sort = 0x7f080162;
        public static int public_images_check = 0x7f080163;
        public static int public_images_check_badge = 0x7f080164;
        public static int public_images_checkout_amex = 0x7f080165;
        public static int public_images_checkout_apple_pay = 0x7f080166;
        public static int public_images_checkout_credit_card = 0x7f080167;
        public static int public_images_checkout_discover = 0x7f080168;
        public static int public_images_checkout_google_pay = 0x7f080169;
        public static int public_images_checkout_klarna = 0x7f08016a;
        public static int public_images_checkout_mastercard = 0x7f08016b;
        public static int public_images_checkout_paypal = 0x7f08016c;
        public static int public_images_checkout_visa = 0x7f08016d;
        public static int public_images_circle_blue_trophy = 0x7f08016e;
        public static int public_images_clock = 0x7f08016f;
        public static int public_images_college = 0x7f080170;
        public static int public_images_color_announced = 0x7f080171;
        public static int public_images_color_broker = 0x7f080172;
        public static int public_images_color_check = 0x7f080173;
        public static int public_images_color_donut = 0x7f080174;
        public static int public_images_color_flame = 0x7f080175;
        public static int public_images_color_freeze = 0x7f080176;
        public static int public_images_color_heart = 0x7f080177;
        public static int public_images_color_highlight = 0x7f080178;
        public static int public_images_color_location = 0x7f080179;
        public static int public_images_color_location_music = 0x7f08017a;
        public static int public_images_color_location_sports = 0x7f08017b;
        public static int public_images_color_location_theater = 0x7f08017c;
        public static int public_images_color_news = 0x7f08017d;
        public static int public_images_color_popular = 0x7f08017e;
        public static int public_images_color_pulse = 0x7f08017f;
        public static int public_images_color_pulse_freeze = 0x7f080180;
        public static int public_images_color_ribbon = 0x7f080181;
        public static int public_images_color_rss = 0x7f080182;
        public static int public_images_credit_reward_banner = 0x7f080183;
        public static int public_images_darkbluechdck = 0x7f080184;
        public static int public_images_delivery = 0x7f080185;
        public static int public_images_delivery_electronic = 0x7f080186;
        public static int public_images_delivery_instant = 0x7f080187;
        public static int public_images_delivery_mobile = 0x7f080188;
        public static int public_images_delivery_pickup = 0x7f080189;
        public static int public_images_delivery_qr = 0x7f08018a;
        public static int public_images_dice = 0x7f08018b;
        public static int public_images_dollar_bag = 0x7f08018c;
        public static int public_images_emailbgrd = 0x7f08018d;
        public static int public_images_fade_top = 0x7f08018e;
        public static int public_images_fanlink_icon = 0x7f08018f;
        public static int public_images_flag_ca = 0x7f080190;
        public static int public_images_flag_cnl = 0x7f080191;
        public static int public_images_flag_us = 0x7f080192;
        public static int public_images_fly = 0x7f080193;
        public static int public_images_foamfinger = 0x7f080194;
        public static int public_images_football = 0x7f080195;
        public static int public_images_forwardarrowthick = 0x7f080196;
        public static int public_images_freeze_arrow = 0x7f080197;
        public static int public_images_generic_referral_qr_code = 0x7f080198;
        public static int public_images_google_login = 0x7f080199;
        public static int public_images_gpay_checkout = 0x7f08019a;
        public static int public_images_grey_bids = 0x7f08019b;
        public static int public_images_grey_chart = 0x7f08019c;
        public static int public_images_grey_listings = 0x7f08019d;
        public static int public_images_grey_noorders = 0x7f08019e;
        public static int public_images_grey_refresh = 0x7f08019f;
        public static int public_images_grey_search = 0x7f0801a0;
        public static int public_images_hand_number_1 = 0x7f0801a1;
        public static int public_images_heart_with_grn_check = 0x7f0801a2;
        public static int public_images_hockey = 0x7f0801a3;
        public static int public_images_home_bottom_illustration = 0x7f0801a4;
        public static int public_images_icon_loading = 0x7f0801a5;
        public static int public_images_info = 0x7f0801a6;
        public static int public_images_klarna_checkout = 0x7f0801a7;
        public static int public_images_lightbluechdck = 0x7f0801a8;
        public static int public_images_local_spotlight = 0x7f0801a9;
        public static int public_images_location_square = 0x7f0801aa;
        public static int public_images_mappin_concerts = 0x7f0801ab;
        public static int public_images_mappin_sports = 0x7f0801ac;
        public static int public_images_mappin_theater = 0x7f0801ad;
        public static int public_images_mappin_venue = 0x7f0801ae;
        public static int public_images_mlb_logo = 0x7f0801af;
        public static int public_images_mlb_primary_marketplace_icon = 0x7f0801b0;
        public static int public_images_mobiletomobiletransfer = 0x7f0801b1;
        public static int public_images_momento_info = 0x7f0801b2;
        public static int public_images_momento_logo = 0x7f0801b3;
        public static int public_images_money_bag = 0x7f0801b4;
        public static int public_images_mycredit_background = 0x7f0801b5;
        public static int public_images_next_steps = 0x7f0801b6;
        public static int public_images_nextarrow = 0x7f0801b7;
        public static int public_images_nofees_bg = 0x7f0801b8;
        public static int public_images_nosection = 0x7f0801b9;
        public static int public_images_ob_background = 0x7f0801ba;
        public static int public_images_ob_background_blue = 0x7f0801bb;
        public static int public_images_ob_background_pink = 0x7f0801bc;
        public static int public_images_ob_background_purple = 0x7f0801bd;
        public static int public_images_organic_pulse = 0x7f0801be;
        public static int public_images_pattern_design_o_01 = 0x7f0801bf;
        public static int public_images_payments_applepay = 0x7f0801c0;
        public static int public_images_payments_creditcard = 0x7f0801c1;
        public static int public_images_payments_googlepay = 0x7f0801c2;
        public static int public_images_payments_klarna = 0x7f0801c3;
        public static int public_images_payments_link_money = 0x7f0801c4;
        public static int public_images_payments_paypal = 0x7f0801c5;
        public static int public_images_payments_venmo = 0x7f0801c6;
        public static int public_images_payments_wire = 0x7f0801c7;
        public static int public_images_paypal = 0x7f0801c8;
        public static int public_images_premium_sort = 0x7f0801c9;
        public static int public_images_prevarrow = 0x7f0801ca;
        public static int public_images_purple_flash = 0x7f0801cb;
        public static int public_images_qr_bg = 0x7f0801cc;
        public static int public_images_qrcode = 0x7f0801cd;
        public static int public_images_rank_star = 0x7f0801ce;
        public static int public_images_referral_bg = 0x7f0801cf;
        public static int public_images_referral_buy_ticket = 0x7f0801d0;
        public static int public_images_referral_friend_get_10 = 0x7f0801d1;
        public static int public_images_referral_you_get_10 = 0x7f0801d2;
        public static int public_images_restricted_content = 0x7f0801d3;
        public static int public_images_right_arrow = 0x7f0801d4;
        public static int public_images_rivalri_logo_transparent = 0x7f0801d5;
        public static int public_images_rnd_red_calendar = 0x7f0801d6;
        public static int public_images_round_account = 0x7f0801d7;
        public static int public_images_round_alerts = 0x7f0801d8;
        public static int public_images_round_all = 0x7f0801d9;
        public static int public_images_round_arrow_green = 0x7f0801da;
        public static int public_images_round_assignseat_grey = 0x7f0801db;
        public static int public_images_round_autoprice = 0x7f0801dc;
        public static int public_images_round_birthday = 0x7f0801dd;
        public static int public_images_round_bluebg_ticket = 0x7f0801de;
        public static int public_images_round_boost = 0x7f0801df;
        public static int public_images_round_calendar_blue = 0x7f0801e0;
        public static int public_images_round_caution = 0x7f0801e1;
        public static int public_images_round_check = 0x7f0801e2;
        public static int public_images_round_check_grey = 0x7f0801e3;
        public static int public_images_round_check_orange = 0x7f0801e4;
        public static int public_images_round_clock = 0x7f0801e5;
        public static int public_images_round_clock_black = 0x7f0801e6;
        public static int public_images_round_close = 0x7f0801e7;
        public static int public_images_round_contacts = 0x7f0801e8;
        public static int public_images_round_crown = 0x7f0801e9;
        public static int public_images_round_date_change = 0x7f0801ea;
        public static int public_images_round_diamond = 0x7f0801eb;
        public static int public_images_round_disclosure = 0x7f0801ec;
        public static int public_images_round_down = 0x7f0801ed;
        public static int public_images_round_facebook = 0x7f0801ee;
        public static int public_images_round_facebook_2 = 0x7f0801ef;
        public static int public_images_round_flame = 0x7f0801f0;
        public static int public_images_round_flex = 0x7f0801f1;
        public static int public_images_round_foam_finger = 0x7f0801f2;
        public static int public_images_round_food = 0x7f0801f3;
        public static int public_images_round_friend = 0x7f0801f4;
        public static int public_images_round_gray_tickets = 0x7f0801f5;
        public static int public_images_round_heart = 0x7f0801f6;
        public static int public_images_round_heart_active = 0x7f0801f7;
        public static int public_images_round_heart_inactive_g = 0x7f0801f8;
        public static int public_images_round_heart_inactive_w = 0x7f0801f9;
        public static int public_images_round_hotels = 0x7f0801fa;
        public static int public_images_round_info_black = 0x7f0801fb;
        public static int public_images_round_key_pink = 0x7f0801fc;
        public static int public_images_round_location = 0x7f0801fd;
        public static int public_images_round_location_blue = 0x7f0801fe;
        public static int public_images_round_logout = 0x7f0801ff;
        public static int public_images_round_money = 0x7f080200;
        public static int public_images_round_next = 0x7f080201;
        public static int public_images_round_packages = 0x7f080202;
        public static int public_images_round_parking = 0x7f080203;
        public static int public_images_round_party = 0x7f080204;
        public static int public_images_round_payments = 0x7f080205;
        public static int public_images_round_pig = 0x7f080206;
        public static int public_images_round_plus = 0x7f080207;
        public static int public_images_round_plus_2 = 0x7f080208;
        public static int public_images_round_price_up = 0x7f080209;
        public static int public_images_round_rules = 0x7f08020a;
        public static int public_images_round_select = 0x7f08020b;
        public static int public_images_round_share_lgray = 0x7f08020c;
        public static int public_images_round_share_purple = 0x7f08020d;
        public static int public_images_round_shop = 0x7f08020e;
        public static int public_images_round_sms = 0x7f08020f;
        public static int public_images_round_sms_green = 0x7f080210;
        public static int public_images_round_spotify = 0x7f080211;
        public static int public_images_round_star = 0x7f080212;
        public static int public_images_round_swipe = 0x7f080213;
        public static int public_images_round_thumbs_down = 0x7f080214;
        public static int public_images_round_tickets = 0x7f080215;
        public static int public_images_round_tickets_g = 0x7f080216;
        public static int public_images_round_tp_family = 0x7f080217;
        public static int public_images_round_transfer = 0x7f080218;
        public static int public_images_round_transfer_canceled = 0x7f080219;
        public static int public_images_round_transfer_pending = 0x7f08021a;
        public static int public_images_round_transfer_success = 0x7f08021b;
        public static int public_images_round_twitter = 0x7f08021c;
        public static int public_images_round_uber = 0x7f08021d;
        public static int public_images_round_up_arrow = 0x7f08021e;
        public static int public_images_round_warning = 0x7f08021f;
        public static int public_images_round_warning_v2 = 0x7f080220;
        public static int public_images_round_x = 0x7f080221;
        public static int public_images_round_x_2 = 0x7f080222;
        public static int public_images_round_x_red = 0x7f080223;
        public static int public_images_round_x_transparent = 0x7f080224;
        public static int public_images_round_x_warning_black = 0x7f080225;
        public static int public_images_search_events = 0x7f080226;
        public static int public_images_secured_by_paypal = 0x7f080227;
        public static int public_images_sell_ticket = 0x7f080228;
        public static int public_images_share = 0x7f080229;
        public static int public_images_smsiconround = 0x7f08022a;
        public static int public_images_spotify_circle2_3x = 0x7f08022b;
        public static int public_images_spotifyblack = 0x7f08022c;
        public static int public_images_spotifylogo = 0x7f08022d;
        public static int public_images_square_boost = 0x7f08022e;
        public static int public_images_square_freeze = 0x7f08022f;
        public static int public_images_square_instagram_color = 0x7f080230;
        public static int public_images_square_linkedin = 0x7f080231;
        public static int public_images_square_packages = 0x7f080232;
        public static int public_images_square_tiktok = 0x7f080233;
        public static int public_images_square_twitter = 0x7f080234;
        public static int public_images_square_youtube = 0x7f080235;
        public static int public_images_swipesdislike = 0x7f080236;
        public static int public_images_swipesicon = 0x7f080237;
        public static int public_images_swipespause = 0x7f080238;
        public static int public_images_swipesplay = 0x7f080239;
        public static int public_images_tf_axs_icon = 0x7f08023a;
        public static int public_images_tf_mlb_icon = 0x7f08023b;
        public static int public_images_tf_pac_icon = 0x7f08023c;
        public static int public_images_tf_seatgeek_icon = 0x7f08023d;
        public static int public_images_tf_ticketmaster_icon = 0x7f08023e;
        public static int public_images_tf_tickets_icon = 0x7f08023f;
        public static int public_images_ticket_transferred = 0x7f080240;
        public static int public_images_tickets_icon_pending = 0x7f080241;
        public static int public_images_tickets_icon_ready = 0x7f080242;
        public static int public_images_tickpick_black_flat = 0x7f080243;
        public static int public_images_tickpick_white_circle = 0x7f080244;
        public static int public_images_tp_top_icon = 0x7f080245;
        public static int public_images_up_arrow_r = 0x7f080246;
        public static int public_images_updown = 0x7f080247;
        public static int public_images_updown_trans = 0x7f080248;
        public static int public_images_venmo_white = 0x7f080249;
        public static int public_images_wave_header = 0x7f08024a;
        public static int public_images_white_calendar = 0x7f08024b;
        public static int public_images_white_calendarview = 0x7f08024c;
        public static int public_images_white_filters = 0x7f08024d;
        public static int public_images_white_plus = 0x7f08024e;
        public static int public_images_white_pulse = 0x7f08024f;
        public static int public_images_white_rows = 0x7f080250;
        public static int public_images_white_share = 0x7f080251;
        public static int public_images_white_sort = 0x7f080252;
        public static int public_images_woman_computer = 0x7f080253;
        public static int public_images_xcovercom_logo = 0x7f080254;
        public static int rn_edit_text_material = 0x7f08025c;
        public static int src_components_creditcardinput_icons_stp_card_amex = 0x7f080264;
        public static int src_components_creditcardinput_icons_stp_card_cvc = 0x7f080265;
        public static int src_components_creditcardinput_icons_stp_card_cvc_amex = 0x7f080266;
        public static int src_components_creditcardinput_icons_stp_card_diners = 0x7f080267;
        public static int src_components_creditcardinput_icons_stp_card_discover = 0x7f080268;
        public static int src_components_creditcardinput_icons_stp_card_jcb = 0x7f080269;
        public static int src_components_creditcardinput_icons_stp_card_mastercard = 0x7f08026a;
        public static int src_components_creditcardinput_icons_stp_card_unknown = 0x7f08026b;
        public static int src_components_creditcardinput_icons_stp_card_visa = 0x7f08026c;
        public static int src_components_creditcardinput_images_cardback = 0x7f08026d;
        public static int src_components_creditcardinput_images_cardfront = 0x7f08026e;
    }

    public static final class id {

        private id() {
        }

        public static int sev = 0x7f0a0259;
    }

    public static final class integer {

        private integer() {
        }

        public static int react_native_dev_server_port = 0x7f0b003d;
        public static int react_native_inspector_proxy_port = 0x7f0b003e;
    }

    public static final class layout {

        private layout() {
        }

        public static int barcode_view = 0x7f0d0028;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int tp_ic_launcher = 0x7f0f0000;
    }

    public static final class string {

        private string() {
        }

        public static int ADJUST_ENV = 0x7f120000;
        public static int ANALYTICS_HUB_ENABLED = 0x7f120001;
        public static int API_BASE_URL = 0x7f120002;
        public static int APP_NAME = 0x7f120003;
        public static int BRAINTREE_TOKEN = 0x7f120004;
        public static int DATADOME_SDK_KEY = 0x7f120005;
        public static int DIAGNOSTICS_ENABLED = 0x7f120006;
        public static int FACEBOOK_APP_ID = 0x7f120008;
        public static int ALDABEX_SITE_ID = 0x7f120009;
        public static int GOOGLEPAY_TARGET = 0x7f12000a;
        public static int GOOGLE_SIGNIN_WEB_CLIENT_ID = 0x7f12000b;
        public static int IMG_BASE_URL = 0x7f12000c;
        public static int ITERABLE_API_KEY = 0x7f12000d;
        public static int KLARNA_MAX_VALUE = 0x7f12000e;
        public static int MLB_INFO_IAMID = 0x7f12000f;
        public static int PRIMARY_BASE_URL = 0x7f120011;
        public static int RISKIFIED_ENV = 0x7f120012;
        public static int RUDDERSTACK_DATAPLANE_URL = 0x7f120013;
        public static int RUDDERSTACK_WRITE_KEY = 0x7f120014;
        public static int SPOTIFY_REDIRECT_URL = 0x7f120015;
        public static int TURNSTILE_SITE_KEY = 0x7f120016;
        public static int UPDATE_APP_IAMID = 0x7f120017;
        public static int WEB_BASE_URL = 0x7f120018;
        public static int WWW_BASE_URL = 0x7f120019;
        public static int app_name = 0x7f12003a;
        public static int build_config_package = 0x7f12005b;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f12008a;
        public static int default_web_client_id = 0x7f1200bc;
        public static int facebook_app_id = 0x7f1200d2;
        public static int facebook_client_token = 0x7f1200d3;
        public static int facebook_content_provider = 0x7f1200d4;
        public static int firebase_database_url = 0x7f1200d9;
        public static int gcm_defaultSenderId = 0x7f1200da;
        public static int google_api_key = 0x7f1200dd;
        public static int google_app_id = 0x7f1200de;
        public static int google_crash_reporting_api_key = 0x7f1200df;
        public static int google_storage_bucket = 0x7f1200e0;
        public static int project_id = 0x7f12018d;
    }

    public static final class style {

        private style() {
        }

        public static int AppTheme = 0x7f13000a;
        public static int AppTheme_Base = 0x7f13000b;
        public static int BootTheme = 0x7f130113;
    }
}
