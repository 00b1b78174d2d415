/*
 * Checks how card JSON becomes a CardCodeUserModel. It uses a card granted for 30 days by the
 * server's test endpoint, the same card with its counts rewritten as text, a card with a single
 * field, and input that is not a JSON object. Integer fields accept numbers or numeric strings,
 * while remain_days is kept as a string even when it is sent as a number.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

public class HelperFunctionCardCodeUserModelTest extends AppTest {
    private final HelperFunctionCardCodeUserModel helper = new HelperFunctionCardCodeUserModel();

    @Test
    public void aServerCardParsesWithCountsAsNumbersOrText() throws Exception {
        JSONObject user = signedIn();
        // The grant reply wraps the card in a card_code_user array, and the first element is the
        // granted card.
        JSONObject card = post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"))
                .getJSONArray("card_code_user").getJSONObject(0);
        CardCodeUserModel model = helper.getCardCodeUserModel(card.toString());
        assertEquals(card.getString("seri_code"), model.getSeriCode());
        assertEquals(100000, model.getSongQuantity());
        assertEquals(30, model.getExpireTime());
        assertEquals(0, model.getIsExpired());
        assertEquals(1, model.getIsActivated());
        assertEquals("30", model.getRemainDays());
        assertEquals("Active", model.getStatus());

        // the same counts sent as text parse alike; the remaining counts stay text
        card.put("is_expired", "1").put("song_quantity", "12").put("remain_days", 0);
        CardCodeUserModel textual = helper.getCardCodeUserModel(card.toString());
        assertEquals(1, textual.getIsExpired());
        assertEquals(12, textual.getSongQuantity());
        assertEquals("0", textual.getRemainDays());
    }

    @Test
    public void missingFlagsLeaveZeroAndABrokenReplyGivesNull() {
        // Absent integer fields default to 0 and absent string fields to null.
        CardCodeUserModel bare = helper.getCardCodeUserModel("{\"card_type\":\"VIP\"}");
        assertEquals("VIP", bare.getCardType());
        assertEquals(0, bare.getIsExpired());
        assertEquals(0, bare.getEnableActiveWaitCard());
        assertNull(bare.getSeriCode());
        assertNull(helper.getCardCodeUserModel("not json"));
        // Malformed text and the empty string both give null rather than throwing.
        assertNull(helper.getCardCodeUserModel(""));
    }
}
