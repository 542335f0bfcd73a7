package com.brarirex.app;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;
    public static int gray = 2131034204;
    public static int ic_launcher_background = 2131034207;
    public static int primary_red = 2131034838;
    public static int primary_red_dark = 2131034839;
    public static int transparent_black = 2131034858;
    public static int white = 2131034859;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 2131099729;
    public static int activity_vertical_margin = 2131099730;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_arrow_back = 2131165319;
    public static int ic_arrow_forward = 2131165321;
    public static int ic_close = 2131165324;
    public static int ic_dashboard_black_24dp = 2131165325;
    public static int ic_home_black_24dp = 2131165326;
    public static int ic_launcher_background = 2131165328;
    public static int ic_launcher_foreground = 2131165329;
    public static int ic_logo = 2131165330;
    public static int ic_menu = 2131165334;
    public static int ic_notifications_black_24dp = 2131165339;
    public static int ic_refresh = 2131165340;
    public static int icons8_home = 2131165342;
    public static int icons8_menu_50 = 2131165343;
    public static int outline_apps_24 = 2131165416;
    public static int outline_article_24 = 2131165417;
    public static int splash_background = 2131165418;
    public static int splash_text = 2131165419;
    public static int url_bar_background = 2131165423;

    private drawable() {}
  }

  public static final class id {
    public static int alagh = 2131230791;
    public static int btn_back = 2131230818;
    public static int btn_chrome_back = 2131230820;
    public static int btn_chrome_close = 2131230821;
    public static int btn_chrome_forward = 2131230819;
    public static int btn_chrome_refresh = 2131230822;
    public static int btn_menu = 2131230823;
    public static int btn_refresh = 2131230824;
    public static int chrome_toolbar = 2131230840;
    public static int hesab = 2131230935;
    public static int loading_overlay = 2131230967;
    public static int main_toolbar = 2131230971;
    public static int menu_add_listing = 2131230997;
    public static int menu_consultation = 2131230998;
    public static int menu_home = 2131230999;
    public static int menu_loans = 2131231000;
    public static int menu_subscribe = 2131231001;
    public static int mobile_navigation = 2131231005;
    public static int navigation_consultation = 2131231045;
    public static int navigation_dashboard = 2131231046;
    public static int navigation_home = 2131231048;
    public static int navigation_loans = 2131231049;
    public static int navigation_notifications = 2131231050;
    public static int navigation_profile = 2131231051;
    public static int navigation_subscribe = 2131231052;
    public static int progress_bar = 2131231099;
    public static int text_dashboard = 2131231198;
    public static int text_home = 2131231199;
    public static int text_loading = 2131231203;
    public static int text_notifications = 2131231204;
    public static int toolbar = 2131231216;
    public static int url_bar = 2131231232;
    public static int webview = 2131231243;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;
    public static int activity_splash = 2131427357;
    public static int fragment_dashboard = 2131427374;
    public static int fragment_home = 2131427375;
    public static int fragment_notifications = 2131427376;
    public static int toolbar = 2131427438;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 2131558400;
    public static int toolbar_menu = 2131558401;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_foreground = 2131623937;
    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class navigation {
    public static int mobile_navigation = 2131689472;

    private navigation() {}
  }

  public static final class string {
    public static int app_name = 2131820572;
    public static int title_dashboard = 2131820707;
    public static int title_home = 2131820708;
    public static int title_notifications = 2131820709;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_DigivamApplication = 2131886169;
    public static int PersianButton = 2131886391;
    public static int PersianTextStyle = 2131886392;
    public static int PersianTextView = 2131886393;
    public static int Theme_DigivamApplication = 2131886635;
    public static int Theme_DigivamApplication_Splash = 2131886636;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132017152;
    public static int data_extraction_rules = 2132017153;

    private xml() {}
  }
}
