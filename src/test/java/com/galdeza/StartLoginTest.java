package com.galdeza;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_Attendance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @Test
    public void loginFromATileOpensTheScreenAskedFor() {
        Act_Home home = openAsAsha("Attendance");
        assertTrue(String.valueOf(screen(home)), screen(home) instanceof Fragment_Attendance);
        System.out.println(texts(screen(home).getView()));
    }
}
