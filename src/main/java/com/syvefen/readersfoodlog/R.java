package com.syvefen.readersfoodlog;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131099748;

    public static int ic_launcher_foreground = 2131099749;

    public static int ic_plate = 2131099750;
  }

  public static final class id {
    private id() {}

    public static int widget_activity = 2131165375;

    public static int widget_body = 2131165376;

    public static int widget_plus = 2131165377;

    public static int widget_root = 2131165378;

    public static int widget_sub = 2131165379;

    public static int widget_title = 2131165380;
  }

  public static final class layout {
    private layout() {}

    public static int widget_line = 2131361833;

    public static int widget_shot = 2131361834;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;
  }

  public static final class plurals {
    private plurals() {}

    public static int imported = 2131492864;

    public static int n_activities = 2131492865;

    public static int n_photos = 2131492866;
  }

  public static final class string {
    private string() {}

    public static int act_abs = 2131558427;

    public static int act_back = 2131558428;

    public static int act_endurance = 2131558429;

    public static int act_intense = 2131558430;

    public static int act_legs = 2131558431;

    public static int act_other = 2131558432;

    public static int act_pull = 2131558433;

    public static int act_push = 2131558434;

    public static int act_strength = 2131558435;

    public static int action_cancel = 2131558436;

    public static int action_ok = 2131558437;

    public static int activity = 2131558438;

    public static int activity_free = 2131558439;

    public static int activity_title = 2131558440;

    public static int app_name = 2131558442;

    public static int app_title = 2131558443;

    public static int camera_needed = 2131558451;

    public static int change_text = 2131558452;

    public static int colours = 2131558455;

    public static int curve_needs_two = 2131558456;

    public static int delete = 2131558459;

    public static int delete_for_good = 2131558460;

    public static int delete_photo_q = 2131558461;

    public static int export_hint = 2131558463;

    public static int export_journal = 2131558464;

    public static int exported = 2131558465;

    public static int failed = 2131558466;

    public static int font = 2131558467;

    public static int haptics = 2131558468;

    public static int import_hint = 2131558469;

    public static int import_journal = 2131558470;

    public static int local_hint = 2131558473;

    public static int meal_breakfast = 2131558474;

    public static int meal_dinner = 2131558475;

    public static int meal_hours = 2131558476;

    public static int meal_lunch = 2131558477;

    public static int meal_snack = 2131558478;

    public static int not_a_journal = 2131558480;

    public static int nothing_new = 2131558482;

    public static int nothing_yet = 2131558483;

    public static int off = 2131558484;

    public static int on = 2131558485;

    public static int photograph = 2131558486;

    public static int settings = 2131558491;

    public static int share = 2131558492;

    public static int shortcut_activity = 2131558493;

    public static int shortcut_photo = 2131558494;

    public static int span_30 = 2131558495;

    public static int span_90 = 2131558496;

    public static int span_all = 2131558497;

    public static int span_year = 2131558498;

    public static int text_size = 2131558506;

    public static int theme_dark = 2131558507;

    public static int theme_light = 2131558508;

    public static int tile_label = 2131558509;

    public static int today = 2131558510;

    public static int touch_anywhere = 2131558513;

    public static int unit_kg = 2131558514;

    public static int unit_lb = 2131558515;

    public static int weight = 2131558516;

    public static int weight_change = 2131558517;

    public static int weight_enter = 2131558518;

    public static int weight_last = 2131558519;

    public static int weight_prompt_kg = 2131558520;

    public static int weight_prompt_lb = 2131558521;

    public static int weight_unit = 2131558522;

    public static int widget_line_desc = 2131558523;

    public static int widget_line_name = 2131558524;

    public static int widget_shot_desc = 2131558525;

    public static int widget_shot_name = 2131558526;

    public static int working = 2131558527;

    public static int yesterday = 2131558528;
  }

  public static final class style {
    private style() {}

    public static int Theme_ReadersFoodLog = 2131624204;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131755008;

    public static int shortcuts = 2131755009;

    public static int widget_line_info = 2131755010;

    public static int widget_shot_info = 2131755011;
  }
}
