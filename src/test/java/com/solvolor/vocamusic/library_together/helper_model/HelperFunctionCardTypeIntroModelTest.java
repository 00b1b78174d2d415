/*
 * Checks that the first "card_intro" element of the server's "card-info" reply parses into a
 * CardTypeIntroModel. It compares the id, the one-element title and content arrays, the two price
 * strings and the promotion flag. It also checks that an intro_img value which is not an array
 * makes the whole parse return null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.model.CardTypeIntroModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

public class HelperFunctionCardTypeIntroModelTest extends AppTest {
    @Test
    public void cardInfoIntroParsesItsListsAndABrokenListGivesNull() throws Exception {
        JSONObject user = signedIn();
        JSONObject reply = post("card-info", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token")));

        JSONObject intro = reply.getJSONArray("card_intro").getJSONObject(0);
        CardTypeIntroModel model = new HelperFunctionCardTypeIntroModel().getCardTypeIntroModel(intro.toString());
        assertEquals(intro.getInt("id"), model.getCardTypeId());
        assertArrayEquals(new String[] {intro.getJSONArray("intro_title").getString(0)}, model.getCardTypeIntroTitle());
        assertEquals(1, model.getCardTypeIntroContent().length);
        // Both price values stay strings exactly as the server sent them.
        assertEquals("150000", model.getPrice());
        assertEquals("200000", model.getPriceSoucrce());
        assertEquals(0, model.getIsPromotion());

        // A wrong type in one list field fails the whole parse instead of leaving that field
        // empty.
        assertNull(new HelperFunctionCardTypeIntroModel().getCardTypeIntroModel("{\"intro_img\":\"not an array\"}"));
    }
}
