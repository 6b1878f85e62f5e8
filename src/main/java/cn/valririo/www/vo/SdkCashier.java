package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A cashier (staff member) of the store.
 */
public class SdkCashier {
    private long uid;
    private String jobNumber;
    private String name;
    /** Ids of the authorities (and features) the cashier holds. */
    private List<Long> authorities = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<Long> authorities) {
        this.authorities = authorities;
    }

    public boolean hasAuth(long authorityId) {
        return authorities != null && authorities.contains(authorityId);
    }
}
