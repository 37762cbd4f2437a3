package com.sdk.imp;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a VAST document into a VastModel: title, description, duration, media files,
 * click-through, and the impression, error, click and linear tracking URLs by event. A wrapper
 * keeps its VASTAdTagURI. A document that is not VAST, or an inline ad without media files,
 * is rejected.
 */
public class VastParser {

    public static VastModel parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        VastModel model = new VastModel();
        List<VastModel.MediaFile> mediaFiles = new ArrayList<>();
        boolean vastRoot = false;
        boolean inLinear = false;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (type == XmlPullParser.END_TAG && "Linear".equals(name)) {
                inLinear = false;
                continue;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            switch (name) {
                case "VAST":
                    vastRoot = true;
                    break;
                case "Ad":
                    model.setId(parser.getAttributeValue(null, "id"));
                    break;
                case "Linear":
                    inLinear = true;
                    model.setLinearParsing(true);
                    break;
                case "AdTitle":
                    model.setAdTitle(parser.nextText().trim());
                    break;
                case "Description":
                    model.setDescription(parser.nextText().trim());
                    break;
                case "Impression":
                    addUrl(model.getReportEventUrls(), VastEvents.TrackingEvent.IMPRESSION, parser.nextText());
                    break;
                case "Error":
                    addUrl(model.getReportEventUrls(), VastEvents.TrackingEvent.ERROR, parser.nextText());
                    break;
                case "Duration":
                    model.setDuration(parseDuration(parser.nextText().trim()));
                    break;
                case "ClickThrough":
                    model.setClickThrough(parser.nextText().trim());
                    break;
                case "ClickTracking":
                    addUrl(model.getReportEventUrls(), VastEvents.TrackingEvent.CLICK_TRACKING, parser.nextText());
                    break;
                case "VASTAdTagURI":
                    model.setWrapperType(true);
                    model.setVastAdTagUrl(parser.nextText().trim());
                    break;
                case "Tracking":
                    if (inLinear) {
                        readTracking(parser, model);
                    }
                    break;
                case "MediaFile":
                    mediaFiles.add(readMediaFile(parser));
                    break;
                default:
                    break;
            }
        }
        if (!vastRoot) {
            throw new IllegalArgumentException("not a VAST document");
        }
        if (mediaFiles.isEmpty() && !model.isWrapperType()) {
            throw new IllegalArgumentException("VAST ad without media files");
        }
        model.setMediaFile(mediaFiles);
        return model;
    }

    private static void readTracking(XmlPullParser parser, VastModel model) throws Exception {
        String eventName = parser.getAttributeValue(null, "event");
        String offset = parser.getAttributeValue(null, "offset");
        String url = parser.nextText().trim();
        VastEvents.TrackingEvent event = VastEvents.TrackingEvent.fromXmlName(eventName);
        if (event == null || TextUtils.isEmpty(url)) {
            return;
        }
        VastModel.LinearTracking tracking = new VastModel.LinearTracking();
        tracking.setEvent(eventName);
        tracking.setOffset(offset);
        tracking.setTrackingUrl(url);
        List<VastModel.LinearTracking> list = model.getMapLinearTracking().get(event);
        if (list == null) {
            list = new ArrayList<>();
            model.getMapLinearTracking().put(event, list);
        }
        list.add(tracking);
        addUrl(model.getReportEventUrls(), event, url);
    }

    private static VastModel.MediaFile readMediaFile(XmlPullParser parser) throws Exception {
        VastModel.MediaFile file = new VastModel.MediaFile();
        file.setId(parser.getAttributeValue(null, "id"));
        file.setDelivery(parser.getAttributeValue(null, "delivery"));
        String mime = parser.getAttributeValue(null, "type");
        file.setVideoType(mime);
        file.setEncode(encodeOf(mime));
        file.setVideoWidth(toInt(parser.getAttributeValue(null, "width")));
        file.setVideoHeight(toInt(parser.getAttributeValue(null, "height")));
        file.setBitrate(toInt(parser.getAttributeValue(null, "bitrate")));
        file.setScalable(Boolean.parseBoolean(parser.getAttributeValue(null, "scalable")));
        file.setMaintainAspectRatio(Boolean.parseBoolean(parser.getAttributeValue(null, "maintainAspectRatio")));
        file.setLandscape(file.getVideoWidth() > file.getVideoHeight());
        file.setVideoUrl(parser.nextText().trim());
        file.setUrlAvailable(!TextUtils.isEmpty(file.getVideoUrl()));
        return file;
    }

    /**
     * "video/mp4" gives mp4 and "video/webm" vp8; any other type its subtype.
     */
    private static String encodeOf(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return "";
        }
        String subtype = mime.substring(mime.indexOf('/') + 1).toLowerCase();
        return "webm".equals(subtype) ? VastModel.VP8_TYPE : subtype;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds; anything else is 0.
     */
    private static long parseDuration(String text) {
        try {
            String[] parts = text.split(":");
            double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2]);
            return Math.round(seconds * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void addUrl(Map<VastEvents.TrackingEvent, List<String>> map,
                               VastEvents.TrackingEvent event, String url) {
        String trimmed = url == null ? "" : url.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        List<String> list = map.get(event);
        if (list == null) {
            list = new ArrayList<>();
            map.put(event, list);
        }
        list.add(trimmed);
    }
}
