/*
 * Mutable holder pairing a user name, a score, an ID string and an icon resource id, with plain
 * getters and setters for each.
 */
package com.eltaria.alarm.alarmcall;

public class NavItem {
    private String UserName;
    private String Score;
    private String ID;
    private int resIcon;

    /**
     * Parameters map by position: title becomes UserName, subtitle becomes Score, id becomes ID
     * and icon becomes resIcon.
     */
    public NavItem(String title, String subtitle, String id,int icon) {
        UserName = title;
        Score = subtitle;
        resIcon=icon;
        ID=id;
    }

    public String getUserName(){
        return UserName;
    }

    public String getScore(){
        return Score;
    }

    public String getID(){return ID;}

    public void setUserName(String username){
        UserName=username;
    }

    public void setScore(String score){
        Score=score;
    }

    public void setID(String id){ID=id;}

    public int getResIcon(){return resIcon;}

    public void setResIcon(int icon){this.resIcon=icon;}

}
