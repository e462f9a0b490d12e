package com.syterel.com.android.migym.reservationflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syterel.com.android.migym.TestApp;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.ezfacilityreservationflow.info.CancelDetails;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyBookClassService;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyBookingDetailsService;
import com.syterel.com.android.migym.ezfacilityreservationflow.service.EZFacilityMindbodyCancelClassService;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.info.MindbodyUserDeatils;
import com.syterel.com.migym.memberme.R;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The booking rules as the app's services see them against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    private Context context;

    @Before
    public void setUp() {
        TestApp.server();
        context = RuntimeEnvironment.getApplication();
        new StartUpManager(context).readreadGymConfigrationsFromPlist();
    }

    @Test
    public void bookingTakesASpotAndAFullClassIsRefused() {
        assertEquals("1", details("DT-102", "member", "secret").currentCapacity);

        MindbodyBookClass booked = book("member", "secret", "DT-102", "1001");
        assertEquals("SUCCESS", booked.statusCode);
        MindbodyBookingDetails after = details("DT-102", "member", "secret");
        assertEquals("2", after.currentCapacity);
        assertEquals("2", after.maxCapacity);
        assertTrue(after.isBooked);

        assertEquals("CLASS_FULL", book("newbie", "welcome1", "DT-102", "").statusCode);
        assertEquals("2", details("DT-102", "", "").currentCapacity);
    }

    @Test
    public void cancelGivesTheSpotBack() {
        assertEquals("2", details("DT-103", "member", "secret").currentCapacity);

        EZFacilityMindbodyCancelClassService service = new EZFacilityMindbodyCancelClassService(context);
        CancelDetails canceled = (CancelDetails) await(service,
                () -> service.cancelClass("member", "secret", "DT-103"));

        assertEquals("SUCCESS", canceled.status_code);
        MindbodyBookingDetails after = details("DT-103", "member", "secret");
        assertEquals("1", after.currentCapacity);
        assertFalse(after.isBooked);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheMessageTheAppChecks() {
        MindbodyLoginService service = new MindbodyLoginService(context);
        MindbodyUserDeatils user = (MindbodyUserDeatils) await(service,
                () -> service.callMindbodyLoginService("member", "wrong", "DC-DOWNTOWN"));

        assertEquals("INVALID_LOGIN", user.statusCode);
        String invalidLogin = context.getString(R.string.ezfacility_invalid_login);
        assertTrue(details("DT-101", "member", "wrong").statusMessage.contains(invalidLogin));
        assertEquals("INVALID_LOGIN", book("member", "wrong", "DT-101", "1001").statusCode);
    }

    @Test
    public void anUnknownEventIsNotFound() {
        MindbodyBookingDetailsService service = new MindbodyBookingDetailsService(context);
        MindbodyBookingDetails details = (MindbodyBookingDetails) await(service,
                () -> service.getBookingDetails("NO-SUCH-CLASS"));

        assertEquals("NOT_FOUND", details.statusCode);
    }

    private MindbodyBookingDetails details(String eventId, String user, String password) {
        EZFacilityMindbodyBookingDetailsService service = new EZFacilityMindbodyBookingDetailsService(context);
        return (MindbodyBookingDetails) await(service, () -> service.getBookingDetails(eventId, user, password));
    }

    private MindbodyBookClass book(String user, String password, String eventId, String clientId) {
        EZFacilityMindbodyBookClassService service = new EZFacilityMindbodyBookClassService(context);
        return (MindbodyBookClass) await(service, () -> service.bookClass(user, password, eventId, clientId));
    }

    static Object await(Observable service, Runnable call) {
        AtomicReference<Object> answer = new AtomicReference<Object>();
        service.addObserver((observable, data) -> answer.set(data));
        call.run();
        TestApp.waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
