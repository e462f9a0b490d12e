/*
 * Serializable holder for one location and, once loaded elsewhere, its phones and classes.
 * Preferences stores only the five identity fields through Gson and keys saved locations by
 * gymResultId. CalenderEvents uses gymResultId in its share-count key. The list fields stay null
 * until a loader sets them, so callers must tell "not read" (null) from "read, none" (empty).
 */
package com.syterel.com.android.migym.Data.Info;

import java.io.Serializable;
import java.util.List;

/**
 * One location of the chain, as read from the chain database. Phones and events are read on
 * demand (GymManager.readPhonesForGym / readEventsForGym) and stay null until then.
 */
public class Gym implements Serializable {

    /**
     * Fixed so serialized Gym objects stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String gymId;
    /**
     * The id Preferences uses to dedupe saved locations and CalenderEvents uses to key share
     * counts.
     */
    private String gymResultId;
    private String name;
    private String shortName;
    private String websiteUrl;
    /**
     * Null until read; a Gym restored from Preferences never has them.
     */
    private List<Phone> phones;
    private List<Event> allEvents;
    /**
     * Kept apart from allEvents, so code that changes the classes must rebuild both name lists for
     * them to match.
     */
    private List<String> eventsByActivity;
    private List<String> eventsByInstructor;

    public String getGymId() {
        return gymId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public String getGymResultId() {
        return gymResultId;
    }

    public void setGymResultId(String gymResultId) {
        this.gymResultId = gymResultId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    /**
     * The gym's classes sorted by start, or null until they are read.
     */
    public List<Event> getAllEvents() {
        return allEvents;
    }

    public void setAllEvents(List<Event> allEvents) {
        this.allEvents = allEvents;
    }

    /**
     * The class names of the gym's classes, sorted, or null until the classes are read.
     */
    public List<String> getEventsByActivity() {
        return eventsByActivity;
    }

    public void setEventsByActivity(List<String> eventsByActivity) {
        this.eventsByActivity = eventsByActivity;
    }

    /**
     * The instructor names of the gym's classes, sorted, or null until the classes are read.
     */
    public List<String> getEventsByInstructor() {
        return eventsByInstructor;
    }

    public void setEventsByInstructor(List<String> eventsByInstructor) {
        this.eventsByInstructor = eventsByInstructor;
    }
}
