/*
 * Gson-mapped controller entry that groups a configuration ID, a unit ID and a list of AdData,
 * plus a load method and a timeout that both arrive as text. The load method is parsed once and
 * then cached under the object's lock; the timeout is parsed on every call. clone first tries a
 * full copy through Java serialization, then Object.clone, then a copy made field by field.
 */
package com.lanbelor.ads.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

@Keep
public class ControllerData implements Cloneable, Serializable {

    @SerializedName("conf_id")
    public String configId;

    @SerializedName("ad")
    public List<AdData> adList;

    @SerializedName("concurrent")
    public String originLoadMethod;

    /**
     * Integer.MIN_VALUE means "not parsed yet". getLoadMethod replaces it on the first call and
     * setLoadMethod overwrites it directly; after that, originLoadMethod is no longer read.
     */
    public int transformedLoadMethod = Integer.MIN_VALUE;

    @SerializedName("timeout")
    public String loadMaxTime;

    /**
     * unit ad id
     */
    @SerializedName("app_placement_id")
    public String unitId;

    public List<AdData> getAdList() {
        return adList;
    }

    public String getConfigId() {
        return configId;
    }

    public long getLoadMaxTime() {
        // Returns 1 when the timeout text is null or not a whole number: "3000" gives 3000, while
        // "3.5" gives 1.
        long loadMaxTimer = 1;
        try {
            loadMaxTimer = Long.valueOf(loadMaxTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadMaxTimer;
    }

    public synchronized int getLoadMethod() {
        // Synchronized, so readers on two threads at once parse only once and see the same cached
        // value. A null or non-numeric origin such as "yes" caches 1, while "2" caches 2.
        if (transformedLoadMethod == Integer.MIN_VALUE) {
            try {
                transformedLoadMethod = Integer.valueOf(originLoadMethod);
            } catch (Exception e) {
                transformedLoadMethod = 1;
            }
        }
        return transformedLoadMethod;
    }

    public String getOriginLoadMethod() {
        // String.valueOf turns a null origin into the text "null" rather than returning null.
        return String.valueOf(originLoadMethod);
    }

    public String getUnitId() {
        return unitId;
    }

    public void setAdList(List<AdData> adList) {
        this.adList = adList;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setLoadMaxTime(String loadMaxTime) {
        this.loadMaxTime = loadMaxTime;
    }

    public synchronized void setLoadMethod(int loadMethod) {
        this.transformedLoadMethod = loadMethod;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ControllerData{");
        sb.append("configId=");
        sb.append('\'' + configId + "'");
        sb.append("unitId=");
        sb.append('\'' + unitId + "'");
        sb.append(", adList=");
        sb.append(adList);
        sb.append(", originLoadMethod=");
        sb.append(getOriginLoadMethod());
        sb.append(", transformedLoadMethod=");
        sb.append(getLoadMethod());
        sb.append(", loadMaxTime=");
        sb.append(loadMaxTime);
        sb.append("}");
        return sb.toString();
    }

    @NonNull
    @Override
    public ControllerData clone() {
        // A serialization round trip also copies the AdData list and everything nested in it, so
        // changes to the copy do not reach this instance.
        ControllerData controllerData = deepClone(this);
        if (controllerData == null) {
            try {
                controllerData = (ControllerData) super.clone();
            } catch (CloneNotSupportedException e) {
                // This copy keeps the parsed load method by value but shares the same ad list
                // reference with the source.
                controllerData = new ControllerData();
                controllerData.setConfigId(configId);
                controllerData.setUnitId(unitId);
                controllerData.originLoadMethod = originLoadMethod;
                controllerData.setLoadMethod(getLoadMethod());
                controllerData.setLoadMaxTime(loadMaxTime);
                controllerData.setAdList(adList);
            }
        }
        return controllerData;
    }

    @Nullable
    public static <T> T deepClone(@Nullable T bean) {
        try {
            if (bean == null) {
                return null;
            }
            // Writes the object to an in-memory byte stream and reads it back as a separate object
            // graph. Any exception, such as a member that is not Serializable, yields null instead
            // of being thrown.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(bean);
                try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()))) {
                    return (T) ois.readObject();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
