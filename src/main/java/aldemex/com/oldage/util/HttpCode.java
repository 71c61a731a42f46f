/*
 * Holds numeric result codes that server replies are compared against; NOT_LOGIN is the only one
 * defined.
 */
package aldemex.com.oldage.util;

public class HttpCode {

    /**
     * 未登录或登录状态到期
     */
    public static final int NOT_LOGIN = 1008;
}
