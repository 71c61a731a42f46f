/*
 * Builds addresses of pages bundled in the app's assets, each a route name appended after the hash
 * of one index page.
 */
package aldemex.com.oldage.util;

public class H5Constant {
    /**
     * Changing this prefix moves every page below at once.
     */
    private static final String HOST = "file:///android_asset/dist/index.html#/";
    public static final String HOME_SEARCH = HOST+"search";
    public static final String CON_SEARCH = HOST+"advisoryList";
    public static final String CON_DETAIL = HOST+"consultDetail";
    public static final String BOOK_SEARCH= HOST+"predetermineList";
    public static final String YU_DING_DETAIL = HOST+"reserveDetail";
    public static final String OLD_NEW = HOST+"reserveOldAdd";
    public static final String YU_DING_NEW = HOST+"reserver";
}
