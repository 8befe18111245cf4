/*
 * Robolectric tests that open each student screen of the home activity, log in as one of two
 * students and check the rows, colours, chart stacks, toasts, empty views and error views the
 * screen shows. Every test reaches its screen through helpers statically imported from
 * AppTestSupport and reads the screen back as flat lists of view texts. The server data is shared
 * between tests, so a test that alters it puts it back in a finally block. The qualifier fixes a
 * 411dp by 1300dp screen for the layout.
 */
package com.galdeza;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_Attendance;
import com.galdeza.galdeza.Fragment_ExamTimeTable;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Attendance and its statistics, diary, events, holidays, messages, notifications, time tables and
 * disciplinary status, each from its tile or drawer item through the login, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1300dp")
public class StudentRecordsTest {

    /** Back to the dashboard (as a user would), then another tile. */
    private static void next(Act_Home home, String tile) {
        // Back first, because the tiles are on the dashboard; settle() runs before the tap so the
        // tap lands on the dashboard and not on the screen being left.
        home.onBackPressed();
        settle();
        tapTile(home, tile);
    }

    /**
     * Flattens every text under the view into one list, so a screen's rows come out end to end.
     * For example, each attendance month gives three strings: month, first count and second count.
     */
    private static List<String> rows(Act_Home home, int id) {
        return texts(find(home, id));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so only
     * rows already on screen can be tapped this way.
     */
    private static void tapRowIcon(Act_Home home, int position) {
        RecyclerView list = (RecyclerView) find(home, R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_view_details).performClick();
        settle();
    }

    @Test
    public void attendanceMonthsUnfoldIntoTheirDaysAndBackFoldsThem() {
        Act_Home home = openAs("Attendance", ASHA_USER, ASHA_PASSWORD);
        // July's 4 and 1 match its five days below: three Present plus one OD in the first count,
        // one Absent in the second. August's 3 and 1 match its four days, with Sick in the second
        // count.
        assertEquals(Arrays.asList("June 2024", "4", "1", "July 2024", "4", "1", "August 2024", "3", "1"), rows(home, R.id.recyclerView));

        // Position 1 is July, the second month row.
        tapRowIcon(home, 1);
        // unfoldableView is static on Act_Home, so this reads state shared by the whole class
        // rather than by this one activity.
        assertTrue(Act_Home.unfoldableView.isUnfolded());
        assertEquals(Arrays.asList("1", "01-07-2024", "Present", "2", "02-07-2024", "Present", "3", "03-07-2024", "OD",
                "4", "04-07-2024", "Absent", "5", "05-07-2024", "Present"), rows(home, R.id.recyclerViewAttendanceDetails));
        RecyclerView days = (RecyclerView) find(home, R.id.recyclerViewAttendanceDetails);
        // Position 3 is the fourth day, the only Absent one, which is drawn in red.
        TextView absent = (TextView) days.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_present_status);
        assertEquals(home.getResources().getColor(R.color.colorRed), absent.getCurrentTextColor());

        // With a month unfolded, back folds it and leaves the attendance fragment on screen
        // instead of going to the dashboard.
        home.onBackPressed();
        settle();
        assertFalse(Act_Home.unfoldableView.isUnfolded());
        assertEquals(View.INVISIBLE, find(home, R.id.attendance_details_layout).getVisibility());
        assertTrue(screen(home) instanceof Fragment_Attendance);

        // A second unfold shows only August's four days, so the day list is replaced and not
        // appended to.
        tapRowIcon(home, 2);
        assertEquals(Arrays.asList("1", "01-08-2024", "Present", "2", "02-08-2024", "Sick", "3", "05-08-2024", "Present",
                "4", "06-08-2024", "Present"), rows(home, R.id.recyclerViewAttendanceDetails));
    }

    @Test
    public void attendanceFailureShowsTheErrorViewAndRetryLoadsTheMonths() {
        // The row added here has a month that cannot be read, which makes the whole attendance
        // load fail. The finally block removes it even if an assertion fails, so later tests and
        // the retry below see the three good months.
        JsonArray attendance = server.getData().getAsJsonArray("attendance");
        JsonObject broken = new JsonObject();
        broken.addProperty("_stud", "101");
        broken.addProperty("month", "not a month");
        attendance.add(broken);
        Act_Home home;
        try {
            home = openAs("Attendance", ASHA_USER, ASHA_PASSWORD);
            assertEquals(View.GONE, find(home, R.id.recyclerView).getVisibility());
            assertEquals(Arrays.asList("Oops! Something went wrong.", "Retry"), rows(home, R.id.ll_empty_layout));
        } finally {
            attendance.remove(broken);
        }
        // Retry runs after the bad row is gone, so the list comes back with exactly three months
        // and the error view is hidden.
        find(home, R.id.btn_empty_layout).performClick();
        settle();
        assertEquals(View.GONE, find(home, R.id.ll_empty_layout).getVisibility());
        assertEquals(3, ((RecyclerView) find(home, R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void attendanceStatisticsStackPresentAndAbsentDaysPerMonth() {
        Act_Home home = openAs("Attendance Statistics", ASHA_USER, ASHA_PASSWORD);
        BarChart chart = (BarChart) find(home, R.id.barChart);
        IBarDataSet bars = chart.getData().getDataSets().get(0);
        assertEquals(3, bars.getEntryCount());
        // Each entry stacks the two counts from the month rows in the same order, and x index i is
        // labelled with the short month name.
        float[][] stacks = {{4, 1}, {4, 1}, {3, 1}};
        String[] months = {"Jun", "Jul", "Aug"};
        for (int i = 0; i < 3; i++) {
            // A delta of 0 demands exact float values.
            assertArrayEquals(stacks[i], bars.getEntryForIndex(i).getYVals(), 0f);
            assertEquals(months[i], chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }
    }

    @Test
    public void diaryShowsAllPostsByDateAndEachButtonOnlyItsType() {
        // Picking the drawer item before login shows that the login leads on to the item chosen,
        // not to the dashboard.
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_diary);
        login(home, ASHA_USER, ASHA_PASSWORD);
        // Posts come newest date first. The date text appears only on the first post of each date,
        // and every post ends with an empty text.
        assertEquals(Arrays.asList("02-08-2024", "Homework", "11:30 AM", "Maths: exercise 4.2, questions 1 to 10.", "",
                "Fees", "09:10 AM", "Second installment of Rs.7000 is due on 15-08-2024.", "",
                "29-07-2024", "Info", "10:00 AM", "Parents meeting on Saturday at 10 AM.", "",
                "Homework", "12:15 PM", "English: write a paragraph on the monsoon.", ""), rows(home, R.id.recyclerView));

        // Each type button keeps only posts of that type.
        find(home, R.id.tvInfo).performClick();
        settle();
        assertEquals(Arrays.asList("29-07-2024", "Info", "10:00 AM", "Parents meeting on Saturday at 10 AM.", ""), rows(home, R.id.recyclerView));
        find(home, R.id.tvFees).performClick();
        settle();
        assertEquals(Arrays.asList("02-08-2024", "Fees", "09:10 AM", "Second installment of Rs.7000 is due on 15-08-2024.", ""), rows(home, R.id.recyclerView));
        // The two Homework posts are on different dates, so each one carries its own date text.
        find(home, R.id.tvHomework).performClick();
        settle();
        assertEquals(Arrays.asList("02-08-2024", "Homework", "11:30 AM", "Maths: exercise 4.2, questions 1 to 10.", "",
                "29-07-2024", "Homework", "12:15 PM", "English: write a paragraph on the monsoon.", ""), rows(home, R.id.recyclerView));
    }

    @Test
    public void anEmptyListShowsTheEmptyViewUntilAListWithRowsComes() {
        Act_Home home = openAs("Diary", ROHAN_USER, ROHAN_PASSWORD);
        find(home, R.id.tvFees).performClick();
        settle();
        // A type with no posts for this student gives a toast, hides the list and shows the empty
        // layout.
        assertEquals("No Records Found.!", latestToast());
        assertEquals(View.GONE, find(home, R.id.recyclerView).getVisibility());
        assertEquals("No Items Yet...!", ((TextView) find(home, R.id.tv_empty_layout_message)).getText().toString());
        assertEquals(View.VISIBLE, find(home, R.id.ll_empty_layout).getVisibility());

        // A later list with rows hides the empty layout again.
        find(home, R.id.tvInfo).performClick();
        settle();
        assertEquals(View.GONE, find(home, R.id.ll_empty_layout).getVisibility());
        assertEquals(Arrays.asList("30-07-2024", "Info", "02:00 PM", "Rohan is selected for the inter-school quiz.", ""), rows(home, R.id.recyclerView));
    }

    @Test
    public void eventsHolidaysMessagesAndNotificationsShowTheStudentsRows() {
        Act_Home home = openAs("Event", ROHAN_USER, ROHAN_PASSWORD);
        assertEquals(Arrays.asList("Sports Day", "10-01-2025", "Aundh sports complex", "08:00 AM", "01:00 PM",
                "Races and team games for all classes."), rows(home, R.id.recyclerView));
        // next() reuses the same activity for each screen, so the login from openAs carries over.
        next(home, "Holidays");
        assertEquals(Arrays.asList("1", "15-08-2024", "Independence Day", "2", "31-10-2024", "Diwali"), rows(home, R.id.recyclerView));
        next(home, "Messages");
        assertEquals(Arrays.asList("25-07-2024", "Rohan was absent on 01-07 and 02-07, please send a note."), rows(home, R.id.recyclerView));
        next(home, "Notifications");
        assertEquals(Arrays.asList("30-07-2024", "Quiz", "Inter-school quiz on 12-08-2024."), rows(home, R.id.recyclerView));
    }

    @Test
    public void timeTableShowsEachPeriodWithEveryDaysSubjectAndTeacher() {
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_time_table);
        login(home, ASHA_USER, ASHA_PASSWORD);
        RecyclerView periods = (RecyclerView) find(home, R.id.recyclerView);
        // Three periods, of which the first and third are read.
        assertEquals(3, periods.getAdapter().getItemCount());
        // Each row holds the period number, its time, six day cells of subject and teacher, then
        // one empty text.
        assertEquals(Arrays.asList("1", "08:00 - 08:45", "Mathematics\n(Anil Pawar)", "English\n(Meera Iyer)", "Science\n(Prakash Gokhale)",
                "Mathematics\n(Anil Pawar)", "English\n(Meera Iyer)", "Science\n(Prakash Gokhale)", ""),
                texts(periods.findViewHolderForAdapterPosition(0).itemView));
        // The third period has five day cells, so the sixth is empty along with the trailing one.
        assertEquals(Arrays.asList("3", "09:45 - 10:30", "Science\n(Prakash Gokhale)", "Mathematics\n(Anil Pawar)", "English\n(Meera Iyer)",
                "Science\n(Prakash Gokhale)", "Mathematics\n(Anil Pawar)", "", ""), texts(periods.findViewHolderForAdapterPosition(2).itemView));
    }

    @Test
    public void examTimeTableUnfoldsAGroupsPapers() {
        Act_Home home = openAs("Exam Time Table", ASHA_USER, ASHA_PASSWORD);
        assertEquals(Arrays.asList("Unit Test 1", "05-08-2024", "First Term Exam", "14-10-2024"), rows(home, R.id.recyclerView));
        // Position 1 is First Term Exam, whose papers start on its date, 14-10-2024.
        tapRowIcon(home, 1);
        // Here the unfold state is static on Fragment_ExamTimeTable, not on Act_Home.
        assertTrue(Fragment_ExamTimeTable.unfoldableView.isUnfolded());
        assertEquals(Arrays.asList("14-10-2024", "Mathematics", "Written", "09:00 AM", "11:30 AM",
                "15-10-2024", "English", "Written", "09:00 AM", "11:30 AM",
                "16-10-2024", "Science", "Practical", "09:00 AM", "11:30 AM"), rows(home, R.id.recyclerViewDetails));
    }

    @Test
    public void disciplinaryStatusShowsTheRowsWithTheirDatesAsDayMonthYear() {
        Act_Home home = openAs("Disciplinary Status", ROHAN_USER, ROHAN_PASSWORD);
        assertEquals(Arrays.asList("18-07-2024", "Late coming", "Came to school 20 minutes late three times this week."),
                rows(home, R.id.rv_indiscipline));
    }

    @Test
    public void disciplinaryStatusWithoutRowsSaysSo() {
        Act_Home home = openAs("Disciplinary Status", ASHA_USER, ASHA_PASSWORD);
        assertEquals("No Records Found.!", latestToast());
        // No child views means no row was laid out for this student.
        assertEquals(0, ((RecyclerView) find(home, R.id.rv_indiscipline)).getChildCount());
    }

    @Test
    public void aServerErrorShowsTheErrorViewAndRetryShowsTheRows() {
        // The login here comes first, and each home started in the loop taps its tile without
        // logging in again.
        openAs("Event", ROHAN_USER, ROHAN_PASSWORD);
        String[][] screens = {{"Attendance", "getAttendanceList"}, {"Time Table", "getTimeTable"}, {"Exam Time Table", "getExamTimeTable"},
                {"Event", "getEvents"}, {"Holidays", "getHolidayList"}, {"Messages", "getMessages"}, {"Notifications", "getNotificationList"}};
        for (String[] screen : screens) {
            // Each pair names a tile and the server call it makes; failNext fails only that call,
            // once, so the retry gets the rows.
            server.failNext(screen[1]);
            Act_Home home = startHome();
            tapTile(home, screen[0]);
            errorViewThenRowsOnRetry(home, screen[0], R.id.btn_empty_layout);
        }
    }

    @Test
    public void leavingAScreenBeforeItsFailedAnswerArrivesDoesNotCrash() {
        openAs("Holidays", ASHA_USER, ASHA_PASSWORD);
        // This list adds the screens with no retry check, so all eleven are left while their
        // failed call is still pending.
        String[][] screens = {{"Attendance", "getAttendanceList"}, {"Attendance Statistics", "getAttendanceStatistics"},
                {"Diary", "getDiary"}, {"Time Table", "getTimeTable"}, {"Exam Time Table", "getExamTimeTable"},
                {"Disciplinary Status", "getIndiscipline"}, {"Appreciations", "getAppreciation"},
                {"Event", "getEvents"}, {"Holidays", "getHolidayList"}, {"Messages", "getMessages"}, {"Notifications", "getNotificationList"}};
        for (String[] screen : screens) {
            server.failNext(screen[1]);
            leaveBeforeTheAnswer(screen[0]);
        }
    }
}
