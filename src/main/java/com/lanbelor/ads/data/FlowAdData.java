/*
 * Flow-ad content: localized messages, a step number, image URLs, a jump link, a referrer campaign
 * and a web ad URL. It is mapped from JSON by Gson and can be copied through Java serialization or
 * as an Android Parcelable. The three static checks classify an instance by its two link fields.
 * isValid needs either link to be non-empty, isWebAd needs the web URL, and isSourceSetAd needs
 * the jump link with no web URL. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class FlowAdData implements Parcelable, Serializable {

    @SerializedName("copywriting")
    public List<FlowMsg> flowMsgList;

    @SerializedName("step")
    public int step;

    @SerializedName("main_img")
    public String mainImg;

    @SerializedName("background_img")
    public String backgroundImg;

    @SerializedName("icon_img")
    public String iconImg;

    @SerializedName("jump_link")
    public String jumpLink;

    @SerializedName("referrer_campaign")
    public String referrerCampaign;

    @SerializedName("web_ad_url")
    public String webAdUrl;

    /**
     * Reads in the same order writeToParcel writes: the message list, then step, then six strings.
     * Reordering either side shifts every later value into the wrong field.
     */
    public FlowAdData(Parcel in) {
        this.flowMsgList = in.createTypedArrayList(FlowMsg.CREATOR);
        this.step = in.readInt();
        this.mainImg = in.readString();
        this.backgroundImg = in.readString();
        this.iconImg = in.readString();
        this.jumpLink = in.readString();
        this.referrerCampaign = in.readString();
        this.webAdUrl = in.readString();
    }

    public static boolean isSourceSetAd(@Nullable FlowAdData ad) {
        if (ad == null) {
            return false;
        } else {
            // Needs the jump link set and the web URL empty or null. An entry with both links set
            // counts as a web ad, not this kind.
            return TextUtils.isEmpty(ad.getWebAdUrl()) && !TextUtils.isEmpty(ad.getJumpLink());
        }
    }

    public static boolean isValid(@Nullable FlowAdData ad) {
        if (ad == null) {
            return false;
        } else {
            // True when at least one link is non-empty, so an entry with only images and text is
            // rejected.
            return !TextUtils.isEmpty(ad.getWebAdUrl()) || !TextUtils.isEmpty(ad.getJumpLink());
        }
    }

    public static boolean isWebAd(@Nullable FlowAdData ad) {
        if (ad == null) {
            return false;
        }
        return !TextUtils.isEmpty(ad.getWebAdUrl());
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public List<FlowMsg> getFlowMsgList() {
        return flowMsgList;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getMainImg() {
        return mainImg;
    }

    public String getReferrerCampaign() {
        return referrerCampaign;
    }

    public int getStep() {
        return step;
    }

    public String getWebAdUrl() {
        return webAdUrl;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setFlowMsgList(List<FlowMsg> flowMsgList) {
        this.flowMsgList = flowMsgList;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public void setReferrerCampaign(String referrerCampaign) {
        this.referrerCampaign = referrerCampaign;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setWebAdUrl(String webAdUrl) {
        this.webAdUrl = webAdUrl;
    }

    @Override
    public String toString() {
        return "FlowAdData{" +
                "flowMsgList=" + flowMsgList +
                ", step=" + step +
                ", mainImg='" + mainImg + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", iconImg='" + iconImg + '\'' +
                ", jumpLink='" + jumpLink + '\'' +
                ", referrerCampaign='" + referrerCampaign + '\'' +
                ", webAdUrl='" + webAdUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each FlowMsg is written through its own writeToParcel, and the constructor rebuilds them
        // with FlowMsg.CREATOR. A null list writes a -1 count and reads back as null.
        dest.writeTypedList(this.flowMsgList);
        dest.writeInt(this.step);
        dest.writeString(this.mainImg);
        dest.writeString(this.backgroundImg);
        dest.writeString(this.iconImg);
        dest.writeString(this.jumpLink);
        dest.writeString(this.referrerCampaign);
        dest.writeString(this.webAdUrl);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and typed
     * arrays when unparcelling.
     */
    public static final Parcelable.Creator<FlowAdData> CREATOR = new Parcelable.Creator<FlowAdData>() {
        @Override
        public FlowAdData createFromParcel(Parcel source) {
            return new FlowAdData(source);
        }

        @Override
        public FlowAdData[] newArray(int size) {
            return new FlowAdData[size];
        }
    };
}
