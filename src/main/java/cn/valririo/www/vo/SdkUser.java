/*
 * Non-serializable holder of four strings: the account, and the store's company name, address and
 * phone. Each is stored and returned as given without checks, so any of them may be null or empty.
 */
package cn.valririo.www.vo;

/**
 * The store account signed in: its company (store) name, address and phone.
 */
public class SdkUser {
    private String account;
    private String company;
    private String address;
    private String tel;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
