/*
 * Checks how LoginHelper.getFacebookData turns a Graph user object into sign-in form fields. It
 * reads the id, builds a picture URL from that id, and reads the email, the name and the name of
 * the nested location. With only an id, the email falls back to the id at the platform's domain
 * and no name field is added.
 */
package com.solvolor.vocamusic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Facebook Graph reply as SignInActivity hands it on to /sign-in-google-facebook (the SDK itself cannot run here). */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    @Test
    public void aGraphReplyBecomesTheSignInFieldsWithAnEmailMadeFromTheIdWhenNoneIsShared() throws Exception {
        LoginHelper helper = new LoginHelper();
        HashMap<String, String> full = helper.getFacebookData(new JSONObject(
                "{\"id\":\"4242\",\"email\":\"ann@mail.example\",\"name\":\"Ann Lee\",\"location\":{\"id\":\"1\",\"name\":\"Hanoi\"}}"));
        assertEquals("4242", full.get("facebook_id"));
        // The avatar is built rather than read: id 4242 becomes the Graph picture path for 4242.
        assertEquals("https://graph.facebook.com/4242/picture", full.get("avatar"));
        assertEquals("ann@mail.example", full.get("email"));
        assertEquals("Ann Lee", full.get("full_name"));
        // The location comes from the nested object's name, not from its id.
        assertEquals("Hanoi", full.get("location"));

        HashMap<String, String> bare = helper.getFacebookData(new JSONObject("{\"id\":\"77\"}"));
        assertEquals("77@facebook.com", bare.get("email"));
        assertFalse(bare.containsKey("full_name"));
    }
}
