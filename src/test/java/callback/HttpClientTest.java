/*
 * Drives HttpClient.post against the PosServer that StandIn starts, and checks which of the two
 * ApiCallback methods gets the reply. Before each call, post clears both holders. It then sends
 * the request and keeps the main looper running until one holder is filled, so the assertions read
 * whichever reply arrived. setUp must start the server before any post, and tearDown stops it
 * after each test.
 */
package callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.StandIn;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.diningCar.DiningCarOrderPages;
import posserver.PosServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private PosServer server;
    /**
     * Atomic holders let the wait condition in post read what the callback methods wrote.
     */
    private final AtomicReference<ApiRespondData<?>> success = new AtomicReference<>();
    private final AtomicReference<ApiRespondData<?>> error = new AtomicReference<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void success(ApiRespondData<?> data) {
            success.set(data);
        }

        @Override
        public void error(ApiRespondData<?> data) {
            error.set(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void post(String path, HashMap<String, Object> params, Class<?> resultClass) throws Exception {
        // Both holders are cleared first so that a reply left over from an earlier post in the
        // same test cannot end the wait. The second test relies on this because it posts twice.
        success.set(null);
        error.set(null);
        HttpClient.post(ApiConfig.buildUrl(ApiConfig.hostUrl, path), ManagerApp.getInstance(), params,
                resultClass, null, callback);
        // waitFor gives up after 10 s without throwing. A reply that never arrives therefore shows
        // up as a null in the test's assertions rather than as a hang.
        StandIn.waitFor(() -> success.get() != null || error.get() != null);
    }

    @Test
    public void replyOfTheServerComesBackToSuccess() throws Exception {
        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("startDateTime", "2026-01-01 00:00:00");
        params.put("endDateTime", "2026-01-01 24:00:00");
        post("pos/v1/diningcard/queryDiningCardOrderPage", params, DiningCarOrderPages.class);

        assertTrue(success.get().isSuccess());
        DiningCarOrderPages pages = (DiningCarOrderPages) success.get().getResult();
        assertTrue(pages.getDiningCarOrders().isEmpty());
        assertTrue(success.get().getRaw().contains("diningCarOrders"));
    }

    @Test
    public void failedCallGoesToErrorAndARefusalCarriesItsMessage() throws Exception {
        // An unknown path fails at the transport level. The reply goes to error, and its Volley
        // message carries the HTTP status 404.
        post("pos/v1/diningcard/noSuchCall", new HashMap<>(ApiConfig.baseParams), null);
        assertNotNull(error.get());
        assertFalse(error.get().isSuccess());
        assertTrue(error.get().getVolleyErrorMessage(), error.get().getVolleyErrorMessage().contains("404"));

        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("diningCardOrderUid", 42L);
        params.put("updateItems", new Object[0]);
        // A call the server understands but refuses still arrives at success, not error. It has
        // isSuccess false and the server's message in getAllErrorMessage, naming the missing order
        // uid 42.
        post("pos/v1/diningcard/updateDiningCardOrderItemBackQuantity", params, null);
        assertFalse(success.get().isSuccess());
        assertEquals("出库单不存在：42", success.get().getAllErrorMessage());
    }
}
