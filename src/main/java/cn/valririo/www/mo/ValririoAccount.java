/*
 * Holds the store account, user id, password and a nested token holder. The token holder is
 * created when the account is, so getValririoTocken is never null unless setValririoTocken is
 * given null.
 */
package cn.valririo.www.mo;

/**
 * The signed-in store account and its access token.
 */
public class ValririoAccount {
    private String account;
    /**
     * Boxed, so it can be null, unlike the primitive ids on other classes.
     */
    private Integer userId;
    private String password;
    private ValririoTocken valririoTocken = new ValririoTocken();

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    public static class ValririoTocken {
        /**
         * Null until set, even though the holder itself exists from the start.
         */
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
