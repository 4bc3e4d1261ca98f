/*
 * Holds one player of the friend, request or ignore lists. It is filled either field by field
 * through the setters or in one pass from a stream record.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;

import android.util.Log;

/**
 * 好友 / 申请 / 屏蔽名单中的一个玩家。
 * <p>
 * Record: int id; UTF name; byte sex; int job; int level; int vipLevel; boolean online;
 * UTF guild; UTF guildJob; int arenaRank; int blue.
 */
public class Friend {

    private int id;
    /**
     * Strings start empty rather than null, so a record cut short before a name or guild still
     * gives an empty string.
     */
    private String name = "";
    private byte sex;
    private int job;
    private int level;
    private int vipLevel;
    private boolean online;
    private String guild = "";
    private String guildJob = "";
    private int arenaRank;
    private int blue;

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public Friend() {
    }

    /** Reads one record; a short record leaves the fields read so far (logged). */
    public Friend(DataInputStream dis) {
        try {
            // The reads follow the exact order of the record layout; reordering these calls shifts
            // every later field.
            id = dis.readInt();
            name = dis.readUTF();
            sex = dis.readByte();
            job = dis.readInt();
            level = dis.readInt();
            vipLevel = dis.readInt();
            online = dis.readBoolean();
            guild = dis.readUTF();
            guildJob = dis.readUTF();
            arenaRank = dis.readInt();
            blue = dis.readInt();
        } catch (IOException e) {
            Log.w("Friend", "short friend record: " + e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setGuildJob(String guildJob) {
        this.guildJob = guildJob;
    }

    public void setArenaRank(int arenaRank) {
        this.arenaRank = arenaRank;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
