/*
 * Checks both branches of AdvertisingIdStub.asInterface: a binder from elsewhere comes back
 * wrapped in a proxy whose calls reach the host, and a local stub comes back unchanged.
 */
package ads.identifier;

import static org.junit.Assert.*;

import com.google.android.gms.ads.identifier.internal.AdvertisingIdHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdStubTest {

    @Test
    public void foreignServiceAnswersThroughProxy() throws Exception {
        AdvertisingIdService service = AdvertisingIdStub.asInterface(new AdvertisingIdHost("id-1"));
        assertTrue(service instanceof AdvertisingIdProxy);
        assertEquals("id-1", service.getAdvertisingId());
        // Both flag values must come back as they were sent, so a boolean lost on the way through
        // the parcel fails one of the two checks.
        assertFalse(service.requestLimitAdTracking(false));
        assertTrue(service.requestLimitAdTracking(true));
    }

    @Test
    public void localServiceIsReturnedAsIs() {
        AdvertisingIdStub local = new AdvertisingIdStub() {
            public boolean requestLimitAdTracking(boolean limit) { return limit; }
            public String getAdvertisingId() { return "local"; }
        };
        assertSame(local, AdvertisingIdStub.asInterface(local));
        // A null binder gives null, not a proxy.
        assertNull(AdvertisingIdStub.asInterface(null));
    }
}
