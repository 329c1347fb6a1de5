/*
 * Holds the details of a session (an identifier, days left, a version, a license, a web value, a
 * date and an error code) as package-visible fields with getters and setters. It also maps the
 * version number to a name.
 */
package es.dorvolio.tools;

import java.util.Date;

public class KnoSessionInfo {

    String cuid;
    Integer daysLeft;
    Integer version;
    Integer license;
    Integer web;
    Date date;
    /**
     * A primitive int, so setLastError unboxes its argument, and passing null throws
     * NullPointerException.
     */
    int lastError;

    public String getCUID() {
        return cuid;
    }

    public void setCUID(String cuid) {
        this.cuid = cuid;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getVersionName() {
        // Versions 1, 2 and 3 map to names, and any other value maps to an empty string. A null
        // version throws NullPointerException when the switch unboxes it.
        switch (version) {
            case 1:
                return "Enterprise";
            case 2:
                return "SMB";
            case 3:
                return "Aula";
            default:
                return "";
        }
    }

    public Integer getLicense() {
        return license;
    }

    public void setLicense(Integer license) {
        this.license = license;
    }

    public Integer getWeb() {
        return web;
    }

    public void setWeb(Integer web) {
        this.web = web;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getLastError() {
        return lastError;
    }

    public void setLastError(Integer lastError) {
        this.lastError = lastError;
    }
}
