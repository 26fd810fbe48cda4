/*
 * Checks the contact screen under Robolectric. One test covers the first branch's details, its map
 * marker and the city list, then taps a city row and checks that the fields and the marker change
 * to that branch. The other test taps the phone number and feeds the CALL_PHONE permission answer
 * back to the activity, first as a refusal, then as a grant. Both reach the screen through
 * NosProjetsTest.open with the drawer item id, after the same NosProjetsTest.fresh() reset.
 */
package com.talvenix.guertz.tla.project.project.ContactUs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.AppRun;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Before
    public void setUp() {
        // The same reset the projects tests use runs before each test here, so each test opens the
        // screen on its own.
        NosProjetsTest.fresh();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LatLng marker(ContactUsActivity a) {
        // The marker is not read from the map API: the map fragment's view is treated as a
        // ViewGroup whose children carry the markers.
        ViewGroup map = (ViewGroup) ((MapFragment) a.getFragmentManager().findFragmentById(R.id.MainMap)).getView();
        // Waits for exactly one child, so after a branch switch a second marker would keep this
        // wait from succeeding.
        AppRun.waitUntil(() -> map.getChildCount() == 1);
        // The child view's tag holds the Marker object, and its position is what the tests
        // compare.
        return ((Marker) map.getChildAt(0).getTag()).getPosition();
    }

    @Test
    public void contactShowsTheFirstBranchAndTheCityListSwitchesBranch() {
        ContactUsActivity a = NosProjetsTest.open(R.id.contact, ContactUsActivity.class);
        assertEquals(Arrays.asList("Studio Orme Trois-Rivières", "Trois-Rivières", "1500, rue Royale", "T : 819 555-0101",
                "F : 819 555-0102", "tr@studio.example"),
                Arrays.asList(text(a, R.id.titlePlace), text(a, R.id.city), text(a, R.id.adress), text(a, R.id.phone),
                        text(a, R.id.fax), text(a, R.id.email)));
        // The site image is set after the text fields, so the test waits for a drawable before
        // moving on to the map.
        AppRun.waitUntil(() -> ((ImageView) a.findViewById(R.id.imageSite)).getDrawable() != null);
        assertEquals(new LatLng(46.3432, -72.5430), marker(a));
        // The city list holds three rows, one for each branch in the test data.
        assertEquals(3, NosProjetsTest.count(a, R.id.recyclerView));

        // Row 1 is the second city. Tapping it must refill the title, phone and email and move the
        // marker.
        TextView quebec = (TextView) NosProjetsTest.row(a, R.id.recyclerView, 1);
        assertEquals("Québec", quebec.getText().toString());
        quebec.performClick();
        assertEquals("Studio Orme Québec", text(a, R.id.titlePlace));
        assertEquals("T : 418 555-0201", text(a, R.id.phone));
        assertEquals("qc@studio.example", text(a, R.id.email));
        assertEquals(new LatLng(46.8123, -71.2145), marker(a));
    }

    /** The system's answer to the permission request: the dialog's result for each permission asked. */
    private static void answer(ContactUsActivity a, int grant) {
        // Robolectric records the permission request as an activity started for a result. Replying
        // to that intent with the platform's permission name and result extras brings the answer
        // back to the activity as a permission result.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Fails early if CALL_PHONE was not requested, since indexOf below would otherwise return
        // -1 and the array write would throw.
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CALL_PHONE));
        int[] results = new int[asked.length];
        // Every permission in the request is denied except CALL_PHONE, which gets the given
        // answer. For example, asked = [CALL_PHONE] with PERMISSION_GRANTED gives results = [0].
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        results[Arrays.asList(asked).indexOf(Manifest.permission.CALL_PHONE)] = grant;
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void numberAsksForTheCallPermissionAndCallsOnlyOnceGranted() {
        ContactUsActivity a = NosProjetsTest.open(R.id.contact, ContactUsActivity.class);
        a.findViewById(R.id.phonePrincipal).performClick();
        // This request object is kept to show later, with assertSame, that a refusal does not
        // trigger a second request.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        answer(a, PackageManager.PERMISSION_DENIED);
        // refused: no call, and nothing is asked again until the next tap
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, i.getAction());
        }
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        a.findViewById(R.id.phonePrincipal).performClick();
        // The grant is also set in the shadow application, so a permission check made after the
        // result sees CALL_PHONE as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(a, PackageManager.PERMISSION_GRANTED);
        Intent call = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the spaces and dash of the number as it is displayed.
        assertEquals("tel:1 800 555-0100", call.getDataString());
        // granted: the next tap calls at once
        a.findViewById(R.id.phonePrincipal).performClick();
        // No request is answered this time, so the call follows straight from the tap.
        assertEquals(Intent.ACTION_CALL, AppRun.nextStarted().getAction());
    }
}
