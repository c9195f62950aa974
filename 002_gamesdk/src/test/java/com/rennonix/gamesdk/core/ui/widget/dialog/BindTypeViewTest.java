/*
 * Checks that a BindTypeView stops acting on Google sign-in broadcasts once it is closed.
 * googleSignedIn broadcasts the Google login event with a uid, and storedGoogleUid reads "3rd_uid"
 * from the Google properties file, so the stored value shows whether the view reacted. CoreManager
 * must be initialised with the activity before the view is built and attached to a dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.GoogleLoginCBEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindTypeViewTest {

    private static void googleSignedIn(String uid) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        EventDispatcherAgent.defaultAgent().broadcast(GoogleLoginCBEvent.TYPE_GOOGLE_LOGIN,
                new GoogleLoginCBEvent.GoogleLoginParam(0, data));
    }

    private static String storedGoogleUid() {
        return PropertiesManager.getInstance().getValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uid");
    }

    @Test
    public void closedViewNoLongerHearsGoogleSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.init(activity, false);
        BindTypeView view = new BindTypeView(activity, true);
        // Attaching with a null second argument is enough for the first sign-in to be stored.
        view.attach(new Dialog(activity), null);

        googleSignedIn("g1");
        assertEquals("g1", storedGoogleUid());

        view.close();
        googleSignedIn("g2");
        // After close the second uid must not be written, so the stored uid stays at the first.
        assertEquals("g1", storedGoogleUid());
    }
}
