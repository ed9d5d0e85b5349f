package com.dalmevio.chow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalmevio.chow.TestServer;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final String[] reply = new String[2];
    private final SuccessfulCallback success = new SuccessfulCallback() {
        @Override
        public void success(String str) {
            reply[0] = str;
        }

        @Override
        public void success(InputStream ism, long contentLength) {
        }
    };
    private final FailCallback failure = new FailCallback() {
        @Override
        public void fail(String str) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            reply[1] = "failed: " + str;
        }
    };

    @Test
    public void aRefusedConnectionReachesFailOnTheMainThread() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OkhttpFactory.getInstance().start(4097, "http://127.0.0.1:" + port + "/data/mine", null, success, failure);
        TestServer.waitUntil(() -> reply[1] != null);
        assertNull(reply[0]);
    }

    @Test
    public void addressesNeedANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            new UrlManager(context).getBaseConfig();
            fail("no network, yet an address");
        } catch (DalmevioNetworkDisableException e) {
            assertFalse(IsNullOrEmpty.isEmpty(e.getMessage()));
        }
    }

    @Test
    public void emptyMeansNullBlankOrTheTextNull() {
        assertTrue(IsNullOrEmpty.isEmpty(null));
        assertTrue(IsNullOrEmpty.isEmpty(""));
        assertTrue(IsNullOrEmpty.isEmpty(null + ""));
        assertFalse(IsNullOrEmpty.isEmpty(" "));
    }

    @Test
    public void aPageReplyGivesItsElementsAndAnyOtherReplyNone() {
        List<DetailDataEntity> list = JsonPaser.parseNewDetailData(null,
                "{\"code\":0,\"data\":{\"data\":[{\"type\":\"list\",\"data\":[{\"title\":\"a\"}]}]}}");
        assertEquals("list", list.get(0).getType());
        assertEquals("[{\"title\":\"a\"}]", list.get(0).getData());
        assertNull(JsonPaser.parseNewDetailData(null, "{\"code\":-999,\"desc\":\"登录已失效\"}"));
        assertNull(JsonPaser.parseNewDetailData(null, "<html>"));
    }
}
