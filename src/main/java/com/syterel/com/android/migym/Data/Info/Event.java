/*
 * Serializable holder for one scheduled class. It keeps display strings alongside the start and
 * end times in database form. Only getStartingDate computes anything, parsing startDateInDb.
 * CalenderEvents and EventUtils read the database dates, the reservation link and the bookable
 * flag to add a class to the calendar or decide whether it can be booked.
 */
package com.syterel.com.android.migym.Data.Info;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One class of a gym's schedule, as read from the chain database (or built from a booking of the
 * reservation list). Dates in the database form are "yyyy-MM-dd HH:mm:ss".
 */
public class Event implements Serializable {

    /**
     * Fixed so a serialized Event stays readable after compatible field changes; without it Java
     * derives an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String cmsEventId;
    private String gymResultId;
    private String className;
    private String classDescription;
    private String instructorName;
    private String instructorDescription;
    private String clubName;
    private String location;
    /**
     * Only the getter's comment describes this form; getStartingDate and CalenderEvents parse
     * startDateInDb, not this field.
     */
    private String startDate;
    /**
     * The form getStartingDate and CalenderEvents.addToCalender parse, "yyyy-MM-dd HH:mm:ss".
     */
    private String startDateInDb;
    /**
     * Read by CalenderEvents as the calendar entry's end; same format as startDateInDb.
     */
    private String endDateInDb;
    private String startTime;
    private String dayOfWeek;
    private String more_Info;
    /**
     * EventUtils treats any value that is not blank after trim as a reservation link that makes
     * the class bookable.
     */
    private String reserve_Class;
    private boolean childcareAvailable;
    private boolean isReservationList;
    /**
     * Either this flag or a non-blank reserve_Class makes EventUtils report the class as bookable.
     */
    private boolean isBookable;

    public String getCmsEventId() {
        return cmsEventId;
    }

    public void setCmsEventId(String cmsEventId) {
        this.cmsEventId = cmsEventId;
    }

    public String getGymResultId() {
        return gymResultId;
    }

    public void setGymResultId(String gymResultId) {
        this.gymResultId = gymResultId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public String getInstructorDescription() {
        return instructorDescription;
    }

    public void setInstructorDescription(String instructorDescription) {
        this.instructorDescription = instructorDescription;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The start as "yyyy-MM-dd HH:mm:ss".
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDateInDb() {
        return startDateInDb;
    }

    public void setStartDateInDb(String startDateInDb) {
        this.startDateInDb = startDateInDb;
    }

    public String getEndDateInDb() {
        return endDateInDb;
    }

    public void setEndDateInDb(String endDateInDb) {
        this.endDateInDb = endDateInDb;
    }

    /**
     * The start of the class as a date, or null when getStartDateInDb is not a database date.
     */
    public Date getStartingDate() {
        // A new formatter per call avoids sharing SimpleDateFormat state between threads, and
        // Locale.US keeps parsing independent of the device language.
        try {
            // The text is read in the device's default time zone; for example, "2016-03-04
            // 18:30:00" becomes 18:30 local time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(startDateInDb);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The time of day as shown in schedule rows.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getMore_Info() {
        return more_Info;
    }

    public void setMore_Info(String more_Info) {
        this.more_Info = more_Info;
    }

    public String getReserve_Class() {
        return reserve_Class;
    }

    public void setReserve_Class(String reserve_Class) {
        this.reserve_Class = reserve_Class;
    }

    public boolean isChildcareAvailable() {
        return childcareAvailable;
    }

    public void setChildcareAvailable(boolean childcareAvailable) {
        this.childcareAvailable = childcareAvailable;
    }

    public boolean isReservationList() {
        return isReservationList;
    }

    public void setIsReservationList(boolean isReservationList) {
        this.isReservationList = isReservationList;
    }

    public boolean isBookable() {
        return isBookable;
    }

    public void setIsBookable(boolean isBookable) {
        this.isBookable = isBookable;
    }
}
