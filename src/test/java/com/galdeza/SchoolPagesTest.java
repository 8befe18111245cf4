/*
 * Drives the school-information screens of Act_Home from home tiles and drawer items, and checks
 * what they show and send against the JSON that server.getData() holds. Many tests change that
 * data in place, such as removing an array or replacing a field. Each puts the original back in a
 * finally block so later tests see it unchanged. Submissions are checked by taking the size of a
 * named array before a tap: the new row then sits at the index of that old size. The private
 * helpers at the end find lists and rows in the top screen, tell a loaded picture from a resource
 * placeholder, and fill the enquiry form and autocomplete fields.
 */
package com.galdeza;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_CommityDetails;
import com.galdeza.galdeza.Fragment_Feedback;
import com.galdeza.galdeza.Fragment_Gallary_Details;
import com.galdeza.galdeza.Fragment_ReviewDetails;
import com.galdeza.galdeza.Fragment_StudentAchievement;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school's pages: CMS pages, committees, guest reviews, admission enquiry, feedback and appreciations,
 * each from its tile or drawer item against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolPagesTest {

    /**
     * Each row of pages holds the tile label, the expected activity title and the start of the
     * HTML the page should load. All four pages are looked for in a view with the same id,
     * webViewAboutUs.
     */
    @Test
    public void eachCmsTileShowsItsOwnPage() {
        Act_Home home = startHome();
        String[][] pages = {{"About US", "ABOUT US", "<h2>About Us</h2>"}, {"Activity", "ACTIVITIES", "<h2>Activities</h2>"},
                {"Facilities", "FACILITIES", "<h2>Facilities</h2>"}, {"Contact US", "CONTACT US", "<h2>Contact Us</h2>"}};
        for (String[] page : pages) {
            tapTile(home, page[0]);
            assertEquals(page[1], home.getTitle().toString());
            WebView webView = (WebView) find(home, R.id.webViewAboutUs);
            // getLastLoadData is the shadow's record of the last loadData call on that WebView.
            // startsWith lets the page carry more markup after its heading, and the tile label
            // becomes the failure message.
            assertTrue(page[0], shadowOf(webView).getLastLoadData().data.startsWith(page[2]));
        }
    }

    /**
     * Row 0 is expected to read committee name, organisation, branch and a member link whose
     * count, 3, must match the item count of the unfolded member list.
     */
    @Test
    public void committeeMembersUnfoldAndBackFoldsThem() {
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_commity);
        assertTrue(screen(home) instanceof Fragment_CommityDetails);
        RecyclerView committees = list(home, R.id.rv_commity);
        assertEquals(Arrays.asList("Parent Teacher Association", "Green Valley Education Society", "GV-Kothrud", "Member(3)"),
                texts(row(committees, 0)));

        // Clicking the member link is expected to unfold Act_Home.unfoldableView, a static field,
        // so the check reads it from the class rather than from this activity.
        row(committees, 0).findViewById(R.id.tvMember).performClick();
        settle();
        assertTrue(Act_Home.unfoldableView.isUnfolded());
        // The details layout is kept here so that after Back the same view can be shown to be
        // hidden (INVISIBLE) rather than removed.
        View details = find(home, R.id.commity_details_layout);
        RecyclerView members = list(home, R.id.recyclerViewAttendanceDetails);
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Ravi Patil", "(President)", "Parent"), texts(row(members, 0)));
        assertTrue(loaded(row(members, 0).findViewById(R.id.ivUser)));
        assertEquals(Arrays.asList("Anjali Joshi", "(Member)", "Parent"), texts(row(members, 2)));

        // The first Back folds the details instead of leaving the screen, so
        // Fragment_CommityDetails must still be on top afterwards.
        home.onBackPressed();
        settle();
        assertFalse(Act_Home.unfoldableView.isUnfolded());
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertTrue(screen(home) instanceof Fragment_CommityDetails);
    }

    @Test
    public void noCommitteesShowTheEmptyView() {
        // remove returns the removed element, which the finally block adds back. Without a
        // "committees" entry, the tile must give both the "No Records Found.!" toast and the empty
        // layout with its Retry text.
        JsonElement committees = server.getData().remove("committees");
        try {
            Act_Home home = startHome();
            tapTile(home, "Committee");
            assertEquals("No Records Found.!", latestToast());
            assertEquals(Arrays.asList("No Items Yet...!", "Retry"), texts(find(home, R.id.ll_empty_layout)));
        } finally {
            server.getData().add("committees", committees);
        }
    }

    @Test
    public void aGuestReviewsPicturesOpenInAGrid() {
        Act_Home home = startHome();
        tapTile(home, "Guest Review");
        RecyclerView reviews = list(home, R.id.guestRecyclerView);
        assertEquals(2, reviews.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Dr. Nalini Rao", "21-12-2024", "Yr : 2024-2025", "Green Valley Education Society", "GV-Kothrud",
                "A well organised annual day with confident young performers.", "View Pictures"), texts(row(reviews, 0)));

        row(reviews, 0).findViewById(R.id.tvReviewPictures).performClick();
        settle();
        assertTrue(screen(home) instanceof Fragment_ReviewDetails);
        RecyclerView pictures = list(home, R.id.detailsRecyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Both picture rows must hold a drawable that loaded() accepts, meaning an image not
        // created from a resource id.
        for (int i = 0; i < 2; i++) {
            assertTrue("picture " + i, loaded(row(pictures, i).findViewById(R.id.imgReview)));
        }
    }

    @Test
    public void aReviewWithoutPicturesOffersNoPicturesLink() {
        // Only the second review loses reviewDetails. Row 1 must then hide its pictures link with
        // GONE, taking no space, while row 0 keeps it VISIBLE.
        JsonObject review = server.getData().getAsJsonArray("guestReviews").get(1).getAsJsonObject();
        JsonElement details = review.remove("reviewDetails");
        try {
            Act_Home home = startHome();
            tapTile(home, "Guest Review");
            RecyclerView reviews = list(home, R.id.guestRecyclerView);
            assertEquals(View.VISIBLE, row(reviews, 0).findViewById(R.id.tvReviewPictures).getVisibility());
            assertEquals(View.GONE, row(reviews, 1).findViewById(R.id.tvReviewPictures).getVisibility());
        } finally {
            review.add("reviewDetails", details);
        }
    }

    /**
     * The spinners depend on each other. Picking organisation position 1 narrows the branch list
     * from 2 entries to 1, and picking medium position 3 fills the standard list with 3 entries.
     * settle() after each selection lets the selection listeners run and the dependent lists
     * refill before they are read.
     */
    @Test
    public void anAdmissionEnquiryIsSubmitted() {
        Act_Home home = startHome();
        tapTile(home, "Admission Enquiry");
        Spinner organisation = (Spinner) home.findViewById(R.id.sp_orgnization);
        Spinner branch = (Spinner) home.findViewById(R.id.sp_branch);
        Spinner standard = (Spinner) home.findViewById(R.id.sp_standard);
        assertEquals(2, organisation.getCount());
        assertEquals(2, branch.getCount());

        organisation.setSelection(1);
        settle();
        assertEquals("RA-Aundh", branch.getSelectedItem().toString());
        assertEquals(1, branch.getCount());
        ((Spinner) home.findViewById(R.id.sp_medium)).setSelection(3);
        settle();
        assertEquals(3, standard.getCount());
        standard.setSelection(1);
        pick((AutoCompleteTextView) home.findViewById(R.id.atvArea), "Au");
        fillEnquiry(home, "Kabir Rao", "9876543210");
        // The count taken before the tap is both the expected growth base and the index of the new
        // enquiry row.
        int stored = list("enquiries").size();
        home.findViewById(R.id.tv_submit).performClick();
        settle();

        assertEquals("Enquiry submitted successfully.!", latestToast());
        // After the success toast, the enquiry screen is expected to close, which leaves
        // screen(home) null.
        assertNull(screen(home));
        assertEquals(stored + 1, list("enquiries").size());
        JsonObject enquiry = list("enquiries").get(stored).getAsJsonObject();
        // Each pair is a JSON key and its expected text. The ids come from the server data for the
        // organisation, branch, standard and area picked above, and gender "M" comes from rb_male,
        // which fillEnquiry checks. getAsString reads numbers and strings alike as text, and the
        // key is the failure message.
        for (String[] field : new String[][]{{"studentName", "Kabir Rao"}, {"organisationId", "2"}, {"branchId", "3"}, {"medium", "English"},
                {"standardId", "4"}, {"areaId", "3"}, {"gender", "M"}, {"mobileNo", "9876543210"}}) {
            assertEquals(field[0], field[1], enquiry.get(field[0]).getAsString());
        }
    }

    /**
     * Each refusal toast is read straight after the click, without settle(), so validation must
     * happen before any request. The final settle() flushes anything sent anyway, and the count
     * must not have grown.
     */
    @Test
    public void anEnquiryWithoutNameOrWithABadMobileIsRefused() {
        Act_Home home = startHome();
        pickDrawerItem(home, R.id.nav_enquiry);
        int stored = list("enquiries").size();
        fillEnquiry(home, "", "9876543210");
        home.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Select Student Name.!", latestToast());
        fillEnquiry(home, "Kabir Rao", "12345");
        home.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Enter Valid Mobile NO", latestToast());
        settle();
        assertEquals(stored, list("enquiries").size());
    }

    @Test
    public void feedbackGoesToThePickedStaffMember() {
        // openAsAsha logs in through the Feedback tile. The stored feedback must carry staffId "3"
        // of the staff member picked with "Mee", and feedback_from "101", the logged-in student's
        // id.
        Act_Home home = openAsAsha("Feedback");
        assertTrue(screen(home) instanceof Fragment_Feedback);
        AutoCompleteTextView staff = (AutoCompleteTextView) home.findViewById(R.id.atvStaffName);
        pick(staff, "Mee");
        assertEquals("Meera Iyer", staff.getText().toString());
        ((EditText) home.findViewById(R.id.et_feedback)).setText("Thank you for the extra maths classes.");
        int stored = list("feedback").size();
        home.findViewById(R.id.tv_submit).performClick();
        settle();

        assertEquals("Feedback submitted successfully.!", latestToast());
        JsonObject feedback = list("feedback").get(stored).getAsJsonObject();
        assertEquals("3", feedback.get("staffId").getAsString());
        assertEquals("101", feedback.get("feedback_from").getAsString());
        assertEquals("Thank you for the extra maths classes.", feedback.get("feedback").getAsString());
    }

    /**
     * Typing the full staff name by hand is refused even though it matches a suggestion: only a
     * pick from the drop-down counts. The second attempt shows that text made only of spaces
     * counts as empty feedback.
     */
    @Test
    public void feedbackNeedsAPickedStaffMemberAndText() {
        Act_Home home = openAsAsha("Feedback");
        int stored = list("feedback").size();
        AutoCompleteTextView staff = (AutoCompleteTextView) home.findViewById(R.id.atvStaffName);
        staff.setText("Meera Iyer");
        ((EditText) home.findViewById(R.id.et_feedback)).setText("Thanks");
        home.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Select Staff For feedback.!", latestToast());
        pick(staff, "Mee");
        ((EditText) home.findViewById(R.id.et_feedback)).setText("  ");
        home.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Enter Feedback.", latestToast());
        settle();
        assertEquals(stored, list("feedback").size());
    }

    @Test
    public void appreciationPicturesOpenInTheGalleryDetails() {
        // Logs in through the tile first, then starts a new home and taps the tile again, so the
        // list is reached as an already logged-in student.
        openAsAsha("Appreciations");
        Act_Home home = startHome();
        tapTile(home, "Appreciations");
        assertTrue(screen(home) instanceof Fragment_StudentAchievement);
        RecyclerView appreciations = list(home, R.id.recyclerView);
        assertEquals(2, appreciations.getAdapter().getItemCount());
        assertEquals(Arrays.asList("First prize in drawing competition", "Sunita Kulkarni", "01-08-2024", "View Pictures"),
                texts(row(appreciations, 0)));

        row(appreciations, 0).findViewById(R.id.tvReviewPictures).performClick();
        settle();
        assertTrue(screen(home) instanceof Fragment_Gallary_Details);
        // The gallery details keep the "APPRECIATIONS" title. Their picture list uses the same id
        // as the appreciation list, which is why list() searches the top screen.
        assertEquals("APPRECIATIONS", home.getTitle().toString());
        RecyclerView pictures = list(home, R.id.recyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The first text of a picture row is its caption.
        assertEquals("Certificate", texts(row(pictures, 0)).get(0));
        assertTrue(loaded(row(pictures, 1).findViewById(R.id.ivPhotos)));
    }

    @Test
    public void anUnreadableAppreciationAnswerShowsTheServerError() {
        // The first appreciation's "appreciation" array is replaced by a plain string. The answer
        // then no longer has the expected shape, so the app must show the generic server-error
        // toast and leave the list with 0 items.
        JsonObject appreciation = server.getData().getAsJsonArray("appreciations").get(0).getAsJsonObject();
        JsonElement pictures = appreciation.remove("appreciation");
        appreciation.addProperty("appreciation", "none");
        try {
            openAsAsha("Appreciations");
            Act_Home home = startHome();
            tapTile(home, "Appreciations");
            assertEquals("Internal Server Error.!\nPlease Try Later.!", latestToast());
            assertEquals(0, list(home, R.id.recyclerView).getAdapter().getItemCount());
        } finally {
            appreciation.add("appreciation", pictures);
        }
    }

    /**
     * failNext makes only the next getCmsPages call fail, which gives the server-error toast. The
     * second tap gets a normal answer, but the About US entry's fld_cms_page_id no longer matches,
     * which must give "No Records Found.!" instead. The finally block puts the id back.
     */
    @Test
    public void anAboutUsPageTheServerFailsOrLacksShowsAToast() {
        Act_Home home = startHome();
        server.failNext("getCmsPages");
        tapTile(home, "About US");
        assertEquals("Internal Server Error.!\nPlease Try Later.!", latestToast());
        JsonObject aboutUs = server.getData().getAsJsonArray("cmsPages").get(0).getAsJsonObject();
        aboutUs.addProperty("fld_cms_page_id", "none");
        try {
            tapTile(home, "About US");
            assertEquals("No Records Found.!", latestToast());
        } finally {
            aboutUs.addProperty("fld_cms_page_id", "1");
        }
    }

    /**
     * A failed first answer shows the error text with Retry in the empty layout. Calling
     * getCommity() again on the shown fragment must hide that layout (GONE) and fill the list with
     * the 2 committees.
     */
    @Test
    public void aFailedCommitteeAnswerShowsTheErrorViewAndAReloadShowsTheRows() {
        Act_Home home = startHome();
        server.failNext("getCommity");
        tapTile(home, "Committee");
        assertEquals(Arrays.asList("Oops! Something went wrong.", "Retry"), texts(find(home, R.id.ll_empty_layout)));
        ((Fragment_CommityDetails) screen(home)).getCommity();
        settle();
        assertEquals(View.GONE, find(home, R.id.ll_empty_layout).getVisibility());
        assertEquals(2, list(home, R.id.rv_commity).getAdapter().getItemCount());
    }

    @Test
    public void aScreenLeftBeforeItsFailedAnswerArrivesDoesNotCrash() {
        // Starts as a logged-in student through the Feedback tile, so that tile's screen and its
        // getStaffName call can be reached below.
        openAs("Feedback", ASHA_USER, ASHA_PASSWORD);
        String[][] tiles = {{"getCmsPages", "About US"}, {"getCommity", "Committee"}, {"getGuestReviews", "Guest Review"},
                {"getStaffName", "Feedback"}};
        // Each pair is a server call to fail once and the tile whose screen is left before that
        // failure is handled. The test passes if none of these, nor the unreadable "organisations"
        // value below, throws.
        for (String[] tile : tiles) {
            server.failNext(tile[0]);
            leaveBeforeTheAnswer(tile[1]);
        }
        JsonObject data = server.getData();
        JsonElement organisations = data.remove("organisations");
        try {
            data.addProperty("organisations", "unreadable");
            leaveBeforeTheAnswer("Admission Enquiry");
        } finally {
            data.add("organisations", organisations);
        }
    }

    /**
     * A pick followed by typing a different name must be refused with the same toast as no pick at
     * all, and nothing is stored.
     */
    @Test
    public void feedbackIsNotSentWhenTheStaffNameWasChangedAfterThePick() {
        Act_Home home = openAsAsha("Feedback");
        AutoCompleteTextView staff = (AutoCompleteTextView) home.findViewById(R.id.atvStaffName);
        pick(staff, "Mee");
        staff.setText("Anil");
        ((EditText) home.findViewById(R.id.et_feedback)).setText("Thanks");
        int stored = list("feedback").size();
        home.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Select Staff For feedback.!", latestToast());
        settle();
        assertEquals(stored, list("feedback").size());
    }

    /**
     * The first standard's _branch list loses "2". After "6th" is chosen, switching the branch
     * must drop that standard instead of keeping a choice from the previous branch, so submitting
     * gives "Please Select Standard" and no enquiry is stored. The finally block adds "2" back.
     */
    @Test
    public void aBranchWithoutStandardsKeepsNoneOfTheLastBranch() {
        JsonArray branches = server.getData().getAsJsonArray("standards").get(0).getAsJsonObject().getAsJsonArray("_branch");
        branches.remove(new JsonPrimitive("2"));
        try {
            Act_Home home = startHome();
            tapTile(home, "Admission Enquiry");
            ((Spinner) home.findViewById(R.id.sp_medium)).setSelection(3);
            settle();
            Spinner standard = (Spinner) home.findViewById(R.id.sp_standard);
            assertEquals("6th", standard.getItemAtPosition(3).toString());
            standard.setSelection(3);
            ((Spinner) home.findViewById(R.id.sp_branch)).setSelection(1);
            settle();
            fillEnquiry(home, "Kabir Rao", "9876543210");
            int stored = list("enquiries").size();
            home.findViewById(R.id.tv_submit).performClick();
            settle();
            assertEquals("Please Select Standard", latestToast());
            assertEquals(stored, list("enquiries").size());
        } finally {
            branches.add("2");
        }
    }

    /** A list in the topmost screen (ids such as recyclerView are also on the dashboard). */
    private static RecyclerView list(Activity home, int id) {
        return (RecyclerView) find(home, id);
    }

    /** Whether the server's picture is shown, not a placeholder resource. */
    private static boolean loaded(View image) {
        // A null drawable counts as not loaded. The Robolectric shadow reports -1 from
        // getCreatedFromResId for a drawable not built from a resource id, so placeholder icons
        // fail this check.
        ImageView view = (ImageView) image;
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so a row
        // outside the visible area would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JsonArray list(String name) {
        // A missing array counts as empty, so the before-and-after counts work even before the
        // first submission of that kind.
        JsonArray list = server.getData().getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    /** Types into an autocomplete field and picks the first suggestion, as a finger on the drop-down does. */
    private static void pick(AutoCompleteTextView field, String typed) {
        // Each step is followed by settle() so that filtering, the drop-down and the selection are
        // in place before the next step. performCompletion then takes list item 0, as a tap on it
        // would.
        field.setText(typed);
        settle();
        field.showDropDown();
        settle();
        field.setListSelection(0);
        settle();
        field.performCompletion();
        settle();
    }

    /**
     * The name and mobile vary for the validation tests. The male radio button, stored as gender
     * "M", and the address are always the same.
     */
    private static void fillEnquiry(Activity home, String name, String mobile) {
        ((EditText) home.findViewById(R.id.et_student_name)).setText(name);
        ((RadioButton) home.findViewById(R.id.rb_male)).setChecked(true);
        ((EditText) home.findViewById(R.id.et_mobile_no)).setText(mobile);
        ((EditText) home.findViewById(R.id.et_address)).setText("Aundh, Pune");
    }
}
