package com.galdeza.utils;

/**
 * The screen that a dashboard tile or drawer item opens, kept while the login screen is shown.
 */
public enum NextFragment {
    STUDENT_FROFILE,
    ATTENDANCE,
    ATTENDANCE_STATISTICS,
    DIARY,
    MESSAGE_LIST,
    NOTIFICATION,
    EVENTS,
    HOLIDAY_LIST,
    TIME_TABLE,
    EXAM_TIME_TABLE,
    RESULT,
    RESULT_STATISTICS,
    AVERAGE_CLASS_MARKS_REPORT,
    INDISCIPLINE,
    FEEDBACK,
    GALLERY,
    HEALTHCARD,
    CHILDGUIDELINE,
    FEELEDGER,
    INSTALLMENT,
    SCHEDULE_LIST,
    ROUTE,
    STUDENT_ACHIEVEMENT,
    ACTIVITIES,
    FACILITIES,
    ADMISSION_ENQUIRY,
    ABOUT_US,
    CONTACT_US,
    COMMITY,
    GUEST_REVIEW
}
