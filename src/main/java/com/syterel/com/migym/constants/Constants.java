/*
 * Holds the server addresses for production and QA, the QA switch, the EZFacility type name and
 * the reset-password address pattern. URL, cloudURL and MIND_BODY_API are bound directly to the
 * production entries, whatever isQA says. DevelopmentSettingTest resets GymConstants from these
 * values to act as a fresh process.
 */
package com.syterel.com.migym.constants;

/**
 * Build-time server addresses and switches that GymConstants copies when it is initialised.
 * Hosts are placeholders: runs and tests point GymConstants.URL, MIND_BODY_API and cloudURL at
 * the replacement server.
 */
public class Constants {

    public static final String BASE_URL_PRODUCTION = "https://search.example/MiGymServices/search?";
    public static final String BASE_URL_QA = "https://search-qa.example/MiGymServices/search?";

    public static final String S3_URL_PRODUCTION = "https://storage.example/";
    public static final String S3_URL_QA = "https://storage-qa.example/";

    public static final String MIND_BODY_API_PRODUCTION = "https://booking.example/api/";
    public static final String MIND_BODY_API_TEST = "https://booking-qa.example/api/";

    /**
     * DevelopmentSettingTest restores GymConstants.isQA from this value after switching
     * environments.
     */
    public static final boolean isQA = false;

    public static final String URL = BASE_URL_PRODUCTION;
    public static final String cloudURL = S3_URL_PRODUCTION;
    public static final String MIND_BODY_API = MIND_BODY_API_PRODUCTION;

    public static final String EZFacility = "EZFacility";

    /**
     * %s is the facility id.
     */
    public static final String forgetPasswordUrl = "https://booking.example/%s/ResetPassword";
}
