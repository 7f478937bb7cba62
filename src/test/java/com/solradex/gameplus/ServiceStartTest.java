/*
 * Checks in one pass that Robolectric's application is the GApplication singleton, and that the
 * WukongService from Host.service() is the same object WK.getWKService() returns and is marked
 * started. It then polls until WukongEngine reports running and checks that an IMEI can be read.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;

import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.ui.base.GApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {
	@Test
	public void applicationStartsAndServiceRunsThrough() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GApplication);
		assertSame(RuntimeEnvironment.getApplication(), GApplication.getInstance());
		WukongService service = Host.service();
		assertSame(service, WK.getWKService());
		assertTrue(WukongService.isStarted());
		assertTrue(Host.waitFor(() -> WukongEngine.isEngineRunning()));
		assertNotNull(WK.getWKApplication().getImei());
	}
}
