/*
 * Plain holder for one parsed ad: its identifiers, target URL, text and three raw lists of tracker
 * URLs for impression, click and download events. AdParser fills every field except title and
 * desc, which stay null unless they are set elsewhere.
 */
package com.ax.sdk.ad;

import java.util.List;

public class AdInfo {

    private String pkgName;
    private String tid;
    private String targetUrl;

    private String title;
    private String desc;

    /**
     * Raw lists; parseTrackers adds only String elements to them.
     */
    private List impTrackers;
    private List clickTrackers;
    private List downTrackers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public void setImpTrackers(List lst) {
        this.impTrackers = lst;
    }

    public List getImpTrackers() {
        return impTrackers;
    }

    public void setClickTrackers(List l) {
        this.clickTrackers = l;
    }

    public List getClickTrackers() {
        return this.clickTrackers;
    }

    public void setDownTrackers(List l) {
        this.downTrackers = l;
    }

    public List getDownTrackers() {
        return this.downTrackers;
    }

    public void setPkgName(String pn) {
        this.pkgName = pn;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }
}
