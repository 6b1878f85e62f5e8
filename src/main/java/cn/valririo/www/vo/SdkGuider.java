/*
 * Holds one guider's uid, name, job number and designated flag.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A sales guider (staff member credited with a sale).
 */
public class SdkGuider implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;
    /**
     * Read and written through getIsDesignated and setIsDesignated rather than an is-prefixed
     * getter.
     */
    private boolean isDesignated;

    /**
     * The only constructor, so every instance starts with a uid; name and jobNumber stay null and
     * isDesignated false until set.
     */
    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public boolean getIsDesignated() {
        return isDesignated;
    }

    public void setIsDesignated(boolean isDesignated) {
        this.isDesignated = isDesignated;
    }

}
