/*
 * One localized message for a flow ad, made up of a language code, title, description and
 * call-to-action text. It is mapped from JSON by Gson and can be copied through Java serialization
 * or as a Parcelable. As a Parcelable, FlowAdData nests it through a typed list. Parcel reading
 * and writing both handle the four strings in one fixed order, and toString prints all of them.
 */
package com.lanbelor.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class FlowMsg implements Parcelable, Serializable {

    @SerializedName("lan")
    public String language;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("call_to_action")
    public String callToAction;

    /**
     * The order language, title, desc, callToAction must match writeToParcel. Any of the strings
     * may be null, and the Parcel carries that null through.
     */
    public FlowMsg(Parcel in) {
        this.language = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.callToAction = in.readString();
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getDesc() {
        return desc;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "FlowMsg{" +
                "language='" + language + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", callToAction='" + callToAction + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.callToAction);
    }

    /**
     * FlowAdData's Parcel constructor passes this creator to createTypedArrayList to rebuild each
     * message in its list.
     */
    public static final Parcelable.Creator<FlowMsg> CREATOR = new Parcelable.Creator<FlowMsg>() {
        @Override
        public FlowMsg createFromParcel(Parcel source) {
            return new FlowMsg(source);
        }

        @Override
        public FlowMsg[] newArray(int size) {
            return new FlowMsg[size];
        }
    };
}
