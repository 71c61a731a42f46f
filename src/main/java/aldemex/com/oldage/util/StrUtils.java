package aldemex.com.oldage.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StrUtils {

    /**
     * 手机号
     */
    public static final int TYPE_PHONE = 0;
    /**
     * 身份证号（15 位或 18 位，末位可为 X）
     */
    public static final int TYPE_ID_CARD = 8;

    private static final String REGEX_PHONE = "^1[3-9]\\d{9}$";
    private static final String REGEX_ID_CARD = "^(\\d{15}|\\d{17}[\\dXx])$";

    /**
     * @param text        要校验的文字
     * @param patternType 校验类型：0 手机号，8 身份证号
     * @return 符合时为 true；其它类型为 false
     */
    public static boolean matchCheck(String text, int patternType) {
        if (text == null) {
            return false;
        }
        switch (patternType) {
            case TYPE_PHONE:
                return Pattern.matches(REGEX_PHONE, text);
            case TYPE_ID_CARD:
                return Pattern.matches(REGEX_ID_CARD, text);
            default:
                return false;
        }
    }
}
