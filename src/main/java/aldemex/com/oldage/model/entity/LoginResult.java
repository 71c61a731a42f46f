/*
 * Login response, read-only: the session token, the account name and the employee's numeric id.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：登录结果
 */
public class LoginResult {

    private String token;
    private String account;
    private int employeeId;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public int getEmployeeId() {
        return employeeId;
    }
}
