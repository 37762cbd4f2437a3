package com.sdk.imp.internal.loader;

import android.text.TextUtils;

import com.sdk.api.AdStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad served by the ad server. An ad carries either base64 HTML (show type 2) or a VAST
 * document. It is valid until its expiry time and available while valid and not shown.
 */
public class AdData2 implements Serializable {
    public String id = "";
    public String posId;
    public int status = AdStatus.NEW;
    public String adExtension = "";
    public int showType;
    public String html = "";
    public String vast = "";
    public int templateType;
    public int width;
    public int height;
    public int position;
    public int price;
    public long expireAt;
    public String title;
    public String pkg;
    public int openType;
    public int mtType;
    public String deepLink;
    public String clickThrough;
    public String downloadUrl;
    public String linkUrl;
    public List<String> clickTrackingUrl = new ArrayList<>();
    public List<String> impressionUrl = new ArrayList<>();
    public boolean loaded;
    public String json = "{}";

    public static AdData2 create(String pkg) {
        AdData2 ad = new AdData2();
        ad.pkg = pkg;
        return ad;
    }

    /**
     * Throws on a missing id; every other field is optional.
     */
    public static AdData2 fromJson(String posId, JSONObject json) throws Exception {
        AdData2 ad = new AdData2();
        ad.json = json.toString();
        ad.posId = posId;
        ad.id = json.getString("id");
        ad.adExtension = json.optString("ad_extension");
        ad.showType = json.optInt("show_type");
        ad.html = json.optString("html");
        ad.vast = json.optString("vast");
        ad.templateType = json.optInt("template_type");
        ad.width = json.optInt("width");
        ad.height = json.optInt("height");
        ad.position = json.optInt("position");
        ad.price = json.optInt("price");
        ad.expireAt = json.optLong("expire_at", Long.MAX_VALUE);
        ad.title = json.optString("title");
        ad.pkg = json.optString("pkg");
        ad.clickThrough = json.optString("click_through");
        ad.deepLink = json.optString("deep_link");
        ad.linkUrl = json.optString("link");
        ad.downloadUrl = json.optString("pkg_url");
        ad.clickTrackingUrl = strings(json.optJSONArray("click_tracking_url"));
        ad.impressionUrl = strings(json.optJSONArray("impression_url"));
        return ad;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public boolean isVast() {
        return !TextUtils.isEmpty(vast);
    }

    public boolean isValid() {
        return status != AdStatus.ABANDON && System.currentTimeMillis() < expireAt;
    }

    public boolean isShown() {
        return status == AdStatus.SHOWN;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isAdAvailable() {
        return isValid() && !isShown();
    }

    public String getId() {
        return id;
    }

    public String getPosId() {
        return posId;
    }

    public String getPlacementId() {
        return posId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAdExtension() {
        return adExtension;
    }

    public int getShowType() {
        return showType;
    }

    public String getHtml() {
        return html;
    }

    public String getVast() {
        return vast;
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPosition() {
        return position;
    }

    public int getPrice() {
        return price;
    }

    public String getPkg() {
        return pkg;
    }

    public List<String> getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public List<String> getImpressionUrl() {
        return impressionUrl;
    }

    public String getClickThroughUrl() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMtType(int mtType) {
        this.mtType = mtType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String toString() {
        return "AdData2{id='" + id + "', posId='" + posId + "', status=" + status
                + ", showType=" + showType + ", price=" + price + '}';
    }
}
