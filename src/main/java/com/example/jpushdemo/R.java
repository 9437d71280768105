package com.example.jpushdemo;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int jpush_ic_action_cancle = 2131230938;
    public static final int jpush_ic_action_close = 2131230939;
    public static final int jpush_ic_action_close2 = 2131230940;
    public static final int jpush_ic_richpush_actionbar_back = 2131230941;
    public static final int jpush_ic_richpush_actionbar_divider = 2131230942;
    public static final int jpush_richpush_btn_selector = 2131230943;
    public static final int jpush_richpush_progressbar = 2131230944;
    private drawable() {}
  }

  public static final class id {
    public static final int actionbarLayoutId = 2131296322;
    public static final int fullWebView = 2131296520;
    public static final int imgRichpushBtnBack = 2131296553;
    public static final int imgView = 2131296554;
    public static final int layout_version_1 = 2131296606;
    public static final int popLayoutId = 2131296780;
    public static final int pushPrograssBar = 2131296807;
    public static final int push_notification_banner_img = 2131296808;
    public static final int push_notification_banner_layout = 2131296809;
    public static final int push_notification_big_icon = 2131296810;
    public static final int push_notification_content = 2131296811;
    public static final int push_notification_content_one_line = 2131296812;
    public static final int push_notification_date = 2131296813;
    public static final int push_notification_dot = 2131296814;
    public static final int push_notification_fb_content = 2131296815;
    public static final int push_notification_fb_content_no_like1 = 2131296816;
    public static final int push_notification_fb_content_no_like2 = 2131296817;
    public static final int push_notification_fb_content_no_like3 = 2131296818;
    public static final int push_notification_fb_content_no_like4 = 2131296819;
    public static final int push_notification_header_expand = 2131296820;
    public static final int push_notification_header_neg_fb = 2131296821;
    public static final int push_notification_layout_lefttop = 2131296822;
    public static final int push_notification_layout_time = 2131296823;
    public static final int push_notification_null = 2131296824;
    public static final int push_notification_small_icon = 2131296825;
    public static final int push_notification_style_1 = 2131296826;
    public static final int push_notification_style_1_big_icon = 2131296827;
    public static final int push_notification_style_1_content = 2131296828;
    public static final int push_notification_style_1_date = 2131296829;
    public static final int push_notification_style_1_title = 2131296830;
    public static final int push_notification_style_default = 2131296831;
    public static final int push_notification_sub_title = 2131296832;
    public static final int push_notification_title = 2131296833;
    public static final int push_root_view = 2131296834;
    public static final int rlRichpushTitleBar = 2131297119;
    public static final int tvRichpushTitle = 2131297284;
    public static final int v = 2131297341;
    public static final int v21 = 2131297342;
    public static final int wvPopwin = 2131297393;
    private id() {}
  }

  public static final class layout {
    public static final int jpush_popwin_layout = 2131492990;
    public static final int jpush_webview_layout = 2131492991;
    public static final int push_notification = 2131493080;
    private layout() {}
  }

  public static final class string {
    public static final int jg_channel_name_p_default = 2131755085;
    public static final int jg_channel_name_p_high = 2131755086;
    public static final int jg_channel_name_p_low = 2131755087;
    public static final int jg_channel_name_p_min = 2131755088;
    private string() {}
  }

  public static final class style {
    public static final int MyDialogStyle = 2131820756;
    private style() {}
  }
}
