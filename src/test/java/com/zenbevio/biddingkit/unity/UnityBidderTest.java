package com.zenbevio.biddingkit.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.os.Build;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.biddingkit.bidders.WaterfallBidder;
import com.zenbevio.biddingkit.gen.AdFormat;
import com.zenbevio.biddingkit.gen.BidResult;
import com.zenbevio.biddingkit.waterfall.WaterfallEntry2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unity bids posted to an auction server on 127.0.0.1, named by the bidding kit's configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBidderTest {
    private static HttpServer server;
    private static String base;
    private static volatile int status;
    private static volatile String answer;
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                requests.add(exchange.getRequestURI() + " " + body.toString(StandardCharsets.UTF_8));
                boolean auction = exchange.getRequestURI().getPath().equals("/hb");
                byte[] bytes = (auction ? answer : "").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(auction ? status : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        requests.clear();
        System.setProperty(UnityConfig.BID_URL_PROPERTY, base + "/hb");
    }

    private static WaterfallBidder bidder() {
        return (WaterfallBidder) new UnityBidder.Builder("com.example", "Android",
                AdFormat.forPlacementId("video_pl"), "token-1").setTestMode(true).build();
    }

    @Test
    public void bidRequestReachesTheAuctionAndItsPriceIsParsedAndTheWinIsNotified() throws Exception {
        status = 200;
        answer = "{\"id\":\"auction-7\",\"seatbid\":[{\"bid\":[{\"price\":1.25,\"adm\":\"<ad/>\","
                + "\"nurl\":\"" + base + "/win?id=${AUCTION_ID}&p=${AUCTION_PRICE}\","
                + "\"lurl\":\"" + base + "/loss?r=${AUCTION_LOSS}\",\"burl\":\"" + base + "/bill\"}]}]}";
        WaterfallBidder bidder = bidder();
        BidResult bid = bidder.requestBid("req-1");

        assertEquals(125.0, bid.getPrice(), 0.0001);
        assertEquals("<ad/>", bid.getPayload());
        assertEquals("USD", bid.getCurrency());
        JSONObject sent = new JSONObject(requests.get(0).substring(requests.get(0).indexOf(' ') + 1));
        assertTrue(requests.get(0).startsWith("/hb "));
        assertEquals("req-1", sent.getString("id"));
        assertEquals("video_pl", sent.getJSONArray("imp").getJSONObject(0).getString("tagid"));
        assertEquals("token-1", sent.getJSONObject("user").getString("buyeruid"));
        assertEquals(1, sent.getInt("test"));

        bidder.onBidRequested(null, entry(UnityBidder.bidderName, 125), "req-1");
        long end = System.currentTimeMillis() + 5000;
        while (requests.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("/win?id=auction-7&p=1.25 ", requests.get(1));
    }

    @Test
    public void errorStatusGivesNoBid() {
        status = 500;
        answer = "";
        assertNull(bidder().requestBid("req-2"));
        assertEquals(1, requests.size());
    }

    @Test
    public void bidRequestCarriesTheOsReleaseAndThePortraitVideoSize() throws Exception {
        status = 500;
        answer = "";
        bidder().requestBid("req-3");
        JSONObject sent = new JSONObject(requests.get(0).substring(requests.get(0).indexOf(' ') + 1));

        assertEquals(Build.VERSION.RELEASE, sent.getJSONObject("device").getString("osv"));
        JSONObject video = sent.getJSONArray("imp").getJSONObject(0).getJSONObject("video");
        assertEquals(320, video.getInt("w"));
        assertEquals(480, video.getInt("h"));
    }

    private static WaterfallEntry2 entry(String name, double cents) {
        return new WaterfallEntry2() {
            public BidResult getBid() { return null; }
            public double getCPMCents() { return cents; }
            public String getEntryName() { return name; }
        };
    }
}
