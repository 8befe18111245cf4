/*
 * Logs in through a tile or drawer item and checks the results, statistics, class average, fee
 * ledger, installments, health card, parenting tips and syllabus screens. What a screen shows is
 * read back as its flat list of texts from the shared texts() helper, as chart data, or as the
 * strings drawn onto a recording Canvas. Tests that change the served JSON restore it in finally
 * before asserting. Failure tests use server.failNext to fail one named call, then either check
 * the error view and its retry or leave the screen before the failed answer arrives.
 */
package com.galdeza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_Installments;
import com.galdeza.galdeza.Fragment_Result;
import com.galdeza.galdeza.Fragment_Result_Test_Group;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Results, result statistics, average class marks, fee ledger, installments, health card, parenting tips and
 * syllabus, each from its tile or drawer item with Asha's login. Native graphics: parenting tips' "read more"
 * depends on the text's real measurement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsFeesTest {

    /** Screens whose tile has no case in Fragment_Login's switch: after login the app starts a new Act_Home. */
    private static Act_Home loggedInHome(String tile) {
        Act_Home home = openAsAsha(tile);
        // Robolectric records a started activity without launching it, so the test checks that
        // login asked for a new Act_Home.
        assertEquals(Act_Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A fresh home is started in its place and the tile is tapped again to reach the screen.
        home = startHome();
        tapTile(home, tile);
        return home;
    }

    private static RecyclerView list(Activity home) {
        return (RecyclerView) find(home, R.id.recyclerView);
    }

    private static String text(Activity home, int id) {
        return ((TextView) find(home, id)).getText().toString();
    }

    /** The five totals below the ledger's rows, with their labels (the rows use the same ids). */
    private static List<String> feeTotals(Activity home) {
        List<String> texts = texts(screen(home).getView());
        // The last ten texts are five label and value pairs, from "Installment Total", "17000.0"
        // through "Total Received", "12100.0", so index 9 is the total received.
        return texts.subList(texts.size() - 10, texts.size());
    }

    @Test
    public void resultTileLoginShowsGroupsThenAGroupsMarksWithItsSection() {
        Act_Home home = openAsAsha("Result");
        assertTrue(String.valueOf(screen(home)), screen(home) instanceof Fragment_Result_Test_Group);
        assertTrue(texts(screen(home).getView()).containsAll(Arrays.asList("Unit Test 1", "First Term Exam")));

        // Position 1 is the "First Term Exam" group.
        list(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTrue(screen(home) instanceof Fragment_Result);
        View marks = screen(home).getView();
        assertTrue(texts(marks).containsAll(Arrays.asList("Mathematics", "62", "17", "79", "100", "Pass", "Science", "16", "74")));
        // only the columns that the rows use: oral, practical and written, not exercise
        assertEquals(View.VISIBLE, marks.findViewById(R.id.tv_header_oral).getVisibility());
        assertEquals(View.VISIBLE, marks.findViewById(R.id.tv_header_practical).getVisibility());
        assertEquals(View.GONE, marks.findViewById(R.id.tv_header_exercise).getVisibility());
        // The first row hides its exercise cell as well, matching the hidden header.
        assertEquals(View.GONE, list(home).getChildAt(0).findViewById(R.id.tv_exercise).getVisibility());

        RecyclerView rows = list(home);
        final List<String> drawn = new ArrayList<>();
        // The Canvas records only drawText(String, ...) calls, and exactly one is expected: the
        // group name drawn above the rows as their section heading.
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("First Term Exam"), drawn);
    }

    @Test
    public void resultStatisticsDrawsEachGroupsPercentage() {
        Act_Home home = openAsAsha("Result Statistics");
        DataSet<?> line = ((LineChart) find(home, R.id.lineChart)).getData().getDataSets().get(0);
        assertEquals(2, line.getEntryCount());
        // The chart plots one percentage per exam group, checked to within 0.01.
        assertEquals(82.5f, line.getEntryForIndex(0).getY(), 0.01f);
        assertEquals(80.33f, line.getEntryForIndex(1).getY(), 0.01f);
        assertEquals(home.getResources().getColor(R.color.colorDarkRed), line.getColor(0));
    }

    @Test
    public void averageClassMarksReportsThePickedGroup() {
        Act_Home home = loggedInHome("Average Class Marks Report");
        Spinner groups = (Spinner) find(home, R.id.spExamGroup);
        assertEquals("First Term Exam", groups.getItemAtPosition(1).toString());
        groups.setSelection(1);
        settle();
        home.findViewById(R.id.btnSubmit).performClick();
        settle();
        // A header, three subject rows and a total row with an empty serial cell: 79 + 88 + 74 =
        // 241 of 300, and the class averages 72.0 + 82.0 + 79.0 = 233.0.
        assertEquals(Arrays.asList("First Term Exam", "Sr.", "Subject", "Obtained", "Out of", "Class Avg",
                "1", "Mathematics", "79", "100", "72.0", "2", "English", "88", "100", "82.0", "3", "Science", "74", "100", "79.0",
                "", "Total", "241", "300", "233.0"), texts(screen(home).getView()));
    }

    @Test
    public void feeLedgerShowsTheRowsAndTheirTotals() {
        Act_Home home = openAsAsha("Fee Ledger");
        assertEquals(4, list(home).getAdapter().getItemCount());
        assertTrue(texts(screen(home).getView()).containsAll(Arrays.asList("R-1001", "R-1045", "14000", "6500")));
        // In this data Total Received is 12100.0, which is Payment Received 12000.0 plus Penalty
        // 100.0.
        assertEquals(Arrays.asList("Installment Total", "17000.0", "Payment Received", "12000.0", "Discount", "500.0",
                "Penalty", "100.0", "Total Received", "12100.0"), feeTotals(home));
    }

    @Test
    public void feeLedgerServerFailureShowsTheErrorAndRetryLoads() {
        JsonObject data = server.getData();
        // The real fee data is put back before any assertion, so the retry below reads it.
        JsonElement fees = data.remove("fees");
        Act_Home home;
        try {
            data.addProperty("fees", "unreadable");
            home = openAsAsha("Fee Ledger");
        } finally {
            data.add("fees", fees);
        }
        assertEquals("Internal Server Error.!\nPlease Try Later.!", latestToast());
        assertEquals("Oops! Something went wrong.", text(home, R.id.tv_empty_layout_message));
        // On failure the list is hidden behind the error layout.
        assertEquals(View.GONE, list(home).getVisibility());

        // The retry button repeats the request, which now succeeds and shows the list again.
        find(home, R.id.btn_empty_layout).performClick();
        settle();
        assertEquals(View.VISIBLE, list(home).getVisibility());
        assertEquals(4, list(home).getAdapter().getItemCount());
        assertEquals("12100.0", feeTotals(home).get(9));
    }

    @Test
    public void installmentsFromTheDrawerShowTotalsAndReceipts() {
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_installment);
        login(home, ASHA_USER, ASHA_PASSWORD);
        assertTrue(screen(home) instanceof Fragment_Installments);
        // Balance Rs.4500 is Total Fees 17000 less Paid 12000 less the 500 discount on the first
        // receipt.
        assertEquals(Arrays.asList("Total Fees", "Rs.17000/-", "Paid", "Rs.12000/-", "Balance", "Rs.4500/-",
                "Date", "Receipt No", "Received", "Penalty", "Discount",
                "10-06-2024", "R-1001", "Rs.7000/-", "Rs.0/-", "Rs.500/-",
                "20-08-2024", "R-1045", "Rs.5100/-", "Rs.100/-", "Rs.0/-"), texts(screen(home).getView()));
    }

    @Test
    public void healthCardShowsTheExaminations() {
        Act_Home home = openAsAsha("Health Card");
        assertEquals(Arrays.asList("Sr.", "Date", "Height", "Weight", "Nails", "Hair",
                "1", "15-06-2024", "134 cm", "29 kg", "Clean", "Healthy",
                "2", "15-12-2024", "137 cm", "31 kg", "Clean", "Healthy"), texts(screen(home).getView()));
    }

    @Test
    public void parentingTipsReadMoreAndHideOnALongTipOnly() {
        Act_Home home = openAsAsha("Parenting Tips");
        View shortTip = list(home).getChildAt(0), longTip = list(home).getChildAt(1);
        assertEquals("8 - 10", ((TextView) shortTip.findViewById(R.id.tv_age)).getText().toString());
        // Only a tip whose text overflows gets "read more", which depends on the native text
        // measurement.
        assertEquals(View.GONE, shortTip.findViewById(R.id.tv_readmore).getVisibility());
        assertEquals(View.VISIBLE, longTip.findViewById(R.id.tv_readmore).getVisibility());

        // Expanding shows the full text and hides the short guideline.
        longTip.findViewById(R.id.tv_readmore).performClick();
        TextView details = (TextView) longTip.findViewById(R.id.tv_guideline_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(details.getText().toString().endsWith("offer outdoor play, hobbies and reading first."));
        assertEquals(View.GONE, longTip.findViewById(R.id.tv_guideline).getVisibility());

        // Hiding restores the short guideline together with its "read more" link.
        longTip.findViewById(R.id.tv_hide_details).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(View.VISIBLE, longTip.findViewById(R.id.tv_guideline).getVisibility());
        assertEquals(View.VISIBLE, longTip.findViewById(R.id.tv_readmore).getVisibility());
    }

    @Test
    public void syllabusRefusesNoSubjectShowsEmptyAndShowsAPlan() {
        Act_Home home = loggedInHome("Syllabus Details");
        Spinner subjects = (Spinner) find(home, R.id.spSubject);
        // Searching without a subject shows a toast and loads no rows.
        home.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("Please Select Subject", latestToast());
        assertEquals(0, list(home).getChildCount());

        // Subject index 3 is Science, which has no plan, so the empty layout is shown.
        subjects.setSelection(3);
        home.findViewById(R.id.btnSearch).performClick();
        settle();
        assertEquals("Science", subjects.getSelectedItem().toString());
        assertEquals("No Items Yet...!", text(home, R.id.tv_empty_layout_message));

        subjects.setSelection(1);
        home.findViewById(R.id.btnSearch).performClick();
        settle();
        List<String> plan = texts(list(home));
        assertEquals(Arrays.asList("Date", "10-06-2024", "Topic", "Fractions", "Assigned to", "Anil Pawar",
                "Completed on", "21-06-2024", "Completed by", "Anil Pawar"), plan.subList(0, 10));
        assertEquals(Arrays.asList("Topic", "Geometry basics", "Assigned to", "Anil Pawar", "Completed on", "-", "Completed by", "-"),
                plan.subList(plan.size() - 8, plan.size()));
        // "Tenses" must not appear in the rows for the picked subject.
        assertFalse(plan.contains("Tenses"));
    }

    @Test
    public void resultStatisticsLabelsEachPointWithItsOwnGroupWhenTwoGroupsScoreTheSame() {
        JsonArray results = server.getData().getAsJsonArray("results");
        // A written result for student 102 in group 2, added for this test and removed in finally
        // once the screen has loaded.
        JsonObject firstTerm = new JsonObject();
        firstTerm.addProperty("_stud", "102");
        firstTerm.addProperty("group", "2");
        firstTerm.addProperty("sub", "1");
        firstTerm.addProperty("date", "14-10-2024");
        firstTerm.add("written", new Gson().toJsonTree(new int[]{40, 80, 28}));
        results.add(firstTerm);
        Act_Home home;
        try {
            // Logs in as the second account, whose student the added row belongs to.
            home = openAs("Result Statistics", ROHAN_USER, ROHAN_PASSWORD);
        } finally {
            results.remove(firstTerm);
        }
        LineChart chart = (LineChart) find(home, R.id.lineChart);
        final List<String> drawn = new ArrayList<>();
        // Records the chart's drawn labels to check that every point names its own group.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // both groups at 50%: each point carries its own group's name above its value
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("Unit Test 1", "First Term Exam")));
    }

    @Test
    public void aServerErrorShowsTheErrorViewAndRetryShowsTheRows() {
        Act_Home home = openAsAsha("Result");
        // Fails only the marks request, so the groups list itself loads.
        server.failNext("getResult");
        list(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // The helper checks the error view, then retries through the given button and expects
        // rows.
        errorViewThenRowsOnRetry(home, "Result", R.id.btn_empty_layout);

        // Each pair is a tile name and the server call that its screen makes.
        String[][] screens = {{"Health Card", "getHealthCard"}, {"Fee Ledger", "getFeeLedger"}, {"Parenting Tips", "getChildGuideline"},
                {"Syllabus Details", "getSchedulePlan"}};
        for (String[] screen : screens) {
            server.failNext(screen[1]);
            home = startHome();
            tapTile(home, screen[0]);
            int retry = R.id.btn_empty_layout;
            // Syllabus makes its call only after a subject is picked and search is tapped, so the
            // search button is also its retry.
            if (screen[0].equals("Syllabus Details")) {
                ((Spinner) find(home, R.id.spSubject)).setSelection(1);
                retry = R.id.btnSearch;
                find(home, retry).performClick();
                settle();
            }
            errorViewThenRowsOnRetry(home, screen[0], retry);
        }
    }

    @Test
    public void leavingAScreenBeforeItsFailedAnswerArrivesDoesNotCrash() {
        openAsAsha("Result");
        String[][] screens = {{"Result Statistics", "getExamStatistics"}, {"Average Class Marks Report", "getExamGroup"},
                {"Health Card", "getHealthCard"}, {"Fee Ledger", "getFeeLedger"}, {"Parenting Tips", "getChildGuideline"}};
        // Each screen's call fails while it is left before the answer arrives.
        for (String[] screen : screens) {
            server.failNext(screen[1]);
            leaveBeforeTheAnswer(screen[0]);
        }

        // a group's marks, opened from the result's groups, and the installments, a drawer item
        server.failNext("getResult");
        Act_Home home = startHome();
        tapTile(home, "Result");
        list(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The activity is destroyed before settle() delivers the failed answer, so the answer
        // reaches a destroyed screen.
        homeController.pause().stop().destroy();
        settle();

        server.failNext("getInstallments");
        home = startHome();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // Picks the drawer item through the activity's handler directly instead of opening the
        // drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_installment));
        homeController.pause().stop().destroy();
        settle();
    }
}
