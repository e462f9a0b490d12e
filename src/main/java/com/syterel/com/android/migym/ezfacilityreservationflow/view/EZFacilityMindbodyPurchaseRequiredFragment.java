/*
 * Reuses the reset-password page's view and back handling, changing only the name, the title and
 * the page address. It is built with the empty constructor, so the url argument stays unset and
 * pageUrl supplies the address instead.
 */
package com.syterel.com.android.migym.ezfacilityreservationflow.view;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.migym.memberme.R;

/**
 * Shows the booking system's purchase page (GymConstants.EZFACILITY_WEBSITE), where a class that
 * needs payment is bought, as the reset page is shown; back returns to the purchase confirmation.
 */
public class EZFacilityMindbodyPurchaseRequiredFragment extends EZFacilityMindbodyResetPasswordFragment {

    @Override
    protected String fragmentName() {
        // This is also the name the back key is routed by while this page is open.
        return "EZFacilityMindbodyPurchaseRequiredFragment";
    }

    @Override
    protected int titleId() {
        return R.string.reservation_purchase_page_title;
    }

    @Override
    protected String pageUrl() {
        return GymConstants.EZFACILITY_WEBSITE;
    }
}
