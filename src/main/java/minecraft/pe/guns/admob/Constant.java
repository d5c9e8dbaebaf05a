package minecraft.pe.guns.admob;

public class Constant {

    /**
     * Key string differs from the constant name; keep it unchanged so existing listeners still
     * match.
     */
    public static final String ADMOB_CHANGE_STATUS = "admob.ads.chance.status";

    // status ads, personalized ads, no personalized ads, disable ads
    public static final String ADMOB_STATUS = "admobStatus";
    public static final String DISABLE_ADS = "disable_ads";
}
