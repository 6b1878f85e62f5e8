/*
 * A cashier with their authority ids and the pay methods they are allowed to use. hasAuth checks
 * the authority list, and deepCopy gives an independent copy whose lists can change without
 * touching the original.
 */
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
        // The long is boxed to a Long, and contains compares by value; for authorities [3, 7],
        // hasAuth(7) is true, hasAuth(5) is false, and a null list gives false.
        return authorities != null && authorities.contains(authorityId);
    }

    /** The pay-method codes the cashier may take payments with; null: all of them. */
    private List<Integer> payMethodCodes;

    public List<Integer> getPayMethodCodes() {
        return payMethodCodes;
    }

    public void setPayMethodCodes(List<Integer> payMethodCodes) {
        this.payMethodCodes = payMethodCodes;
    }

    /** A copy that can be changed without changing this cashier. */
    public SdkCashier deepCopy() {
        // The three scalar fields are copied directly; the Strings need no copy because they
        // cannot change.
        SdkCashier copy = new SdkCashier();
        copy.uid = uid;
        copy.jobNumber = jobNumber;
        copy.name = name;
        // A new list of the same Long values, so adding or removing authorities on the copy leaves
        // this cashier unchanged; null stays null.
        copy.authorities = authorities == null ? null : new ArrayList<>(authorities);
        // Keeps null as null rather than making an empty list, so the copy still means "all
        // methods".
        copy.payMethodCodes = payMethodCodes == null ? null : new ArrayList<>(payMethodCodes);
        return copy;
    }
}
