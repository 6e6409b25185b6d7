/*
 * Checks the one-to-one video call screen through a second AnyChat client that plays the patient,
 * who is already waiting in a room. patientInRoom connects that client to the host of
 * GlobalVar.httpUrl, logs in as user 3001, enters the room and records in seen who comes and goes.
 * Each test opens SingleShipinActivity on that room and waits until the screen lists 3001 as its
 * target. It then checks from the patient's side that the doctor, known by the screen's strRand,
 * came in.
 */
package com.dratemex.doctor.start;

import android.content.Intent;
import android.net.Uri;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.main.SingleShipinActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A one-to-one video call (SingleShipinActivity) through the AnyChat stand-in, with a patient in the room. */
public class VideoCallTest extends ScreenTest {
    /**
     * Stays null if a test fails before the screen is built, hence the null check on teardown.
     */
    private ActivityController<SingleShipinActivity> opened;

    /** The call's timers stop with its screen, not with the test. */
    @After
    public void leaveTheScreen() {
        if (opened != null) {
            opened.destroy();
        }
    }


    /** The patient's side: who came into and left the room. */
    private final List<String> seen = new ArrayList<>();

    private AnyChatCoreSDK patientInRoom(int room) {
        AnyChatCoreSDK patient = new AnyChatCoreSDK();
        patient.SetBaseEvent(new AnyChatBaseEvent() {
            public void OnAnyChatConnectMessage(boolean bSuccess) {
            }

            public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
            }

            public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
            }

            public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
            }

            public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
                // A doctor with id 5 entering gives "in 5". JUnit makes a fresh test instance per
                // test method, so each test's list starts empty.
                seen.add((bEnter ? "in " : "out ") + dwUserId);
            }

            public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
            }
        });
        patient.Connect(Uri.parse(GlobalVar.httpUrl).getHost(), 8912);
        patient.LoginEx("patient", 3001, "", "", 0, "", "");
        patient.EnterRoom(room, "");
        return patient;
    }

    @Test
    public void theDoctorAnswersIntoThePatientsRoomWithCameraAndVoiceAndHangsUp() {
        AnyChatCoreSDK patient = patientInRoom(2001);
        Intent call = new Intent().putExtra("to", "2001").putExtra("jieshipin", "1");
        opened = Robolectric.buildActivity(SingleShipinActivity.class, call).setup();
        SingleShipinActivity screen = opened.get();
        assertEquals(Uri.parse(GlobalVar.httpUrl).getHost(), ReflectionHelpers.getField(screen, "mStrIP"));
        int[] others = ReflectionHelpers.getField(screen, "dwTargetUserId");
        // The array is read once and then polled, so the wait relies on the screen writing into
        // that same array rather than replacing it.
        waitUntil(() -> others[0] == 3001);
        int doctor = ReflectionHelpers.getField(screen, "strRand");
        assertEquals("in " + doctor, seen.get(0));
        assertEquals(2, patient.GetCameraState(doctor));
        assertEquals(1, patient.GetSpeakState(doctor));

        screen.findViewById(R.id.btn_cameraControl).performClick();
        // The camera toggle takes effect at once, with no wait.
        assertEquals(1, patient.GetCameraState(doctor));
        screen.findViewById(R.id.endCall).performClick();
        // The patient learns of the leaving later, through its callback, so it is awaited.
        waitUntil(() -> seen.contains("out " + doctor));
        assertTrue(screen.isFinishing());
        patient.Release();
    }

    @Test
    public void theDoctorCallsWithNoXmppServerAndStillMeetsThePatientInTheRoom() {
        AnyChatCoreSDK patient = patientInRoom(2002);
        // Here "to" is a user@host address and jieshipin is "0", yet the doctor must still end up
        // in room 2002.
        Intent call = new Intent().putExtra("to", "2002@" + Uri.parse(GlobalVar.httpUrl).getHost()).putExtra("jieshipin", "0");
        opened = Robolectric.buildActivity(SingleShipinActivity.class, call).setup();
        int[] others = ReflectionHelpers.getField(opened.get(), "dwTargetUserId");
        waitUntil(() -> others[0] == 3001);
        assertEquals("in " + ReflectionHelpers.getField(opened.get(), "strRand"), seen.get(0));
        patient.Release();
    }
}
