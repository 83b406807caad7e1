package com.evdevik.nativenfc;

/**
 * Wrapper class for R values
 */
public final class R
{
  private R(){}

  public static final class string
  {
    private string(){}
    public static int ad_nfcTurnOn_message = 2131755036;
    public static int ad_nfcTurnOn_neg = 2131755037;
    public static int ad_nfcTurnOn_pos = 2131755038;
    public static int ad_nfcTurnOn_title = 2131755039;
    public static int aiddescription = 2131755050;
    public static int app_name = 2131755178;
    public static int confirm = 2131755231;
    public static int edit_text_hint = 2131755338;
    public static int initial_status_nfc = 2131755370;
    public static int servicedesc = 2131755550;
    public static int toast_msg = 2131755577;
    public static int tv_noNfc = 2131755579;
  }

  public static final class xml
  {
    private xml(){}
    public static int apduservice = 2131951617;
    public static int nfc_tech_filter = 2131951621;
  }
}
