/*
 * Holds a game role's details as plain strings, set one by one through paired getters and setters
 * with no checks, so any field the game leaves unset stays null. The game fills one in and passes
 * it to XmwMatrix's setGameRole or upDataRole. In the test the same object is reused: its level
 * changes from "12" to "13" between the two reports, and the second report carries the new value.
 */
package com.calribex.model;

/** The game's role, reported by setGameRole and upDataRole. */
public class GameRoleInfo {
    private String accountid;
    private String serverid;
    private String servername;
    private String rolename;
    /**
     * The level is kept as text, such as "12", and nothing here parses or checks it.
     */
    private String rolelv;
    private String rolevip;
    private String gold;
    private String diamond;
    private String profession;

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelv() {
        return rolelv;
    }

    public void setRolelv(String rolelv) {
        this.rolelv = rolelv;
    }

    public String getRolevip() {
        return rolevip;
    }

    public void setRolevip(String rolevip) {
        this.rolevip = rolevip;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
