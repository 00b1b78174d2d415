/*
 * Parses a hand-written object shaped like a card_type entry into a CardTypePremiumModel, with no
 * server involved. It checks that numeric fields are read whether they come as numbers or strings,
 * and that a JSON array given in place of an object yields null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperFunctionCardTypePremiumModelTest {
    @Test
    public void countsParseFromNumbersOrTextAndABrokenReplyGivesNull() {
        HelperFunctionCardTypePremiumModel helper = new HelperFunctionCardTypePremiumModel();
        // shaped like an element of the /card-info card_type list
        CardTypePremiumModel model = helper.getCardTypePremiumModel("{\"card_type_id\":1,\"card_type_code\":\"M1\","
                + "\"card_type_name\":\"1 month\",\"card_type_slug\":\"one-month\",\"price\":\"150000\",\"price_store\":200000,"
                + "\"time_learn\":30,\"song_quantity\":\"30\",\"is_online\":1}");
        assertEquals(1, model.getCardTypeId());
        // "price" arrives as the string "150000" and price_store as the number 200000, and both
        // come out as ints.
        assertEquals(150000, model.getPrice());
        assertEquals(200000, model.getPriceStore());
        assertEquals(30, model.getSongQuantity());
        // time_promotion is absent from the input, so it stays 0.
        assertEquals(0, model.getTimePromotion());
        assertEquals("one-month", model.getCardTypeSlug());
        // An empty array in place of an object gives null rather than an empty model.
        assertNull(helper.getCardTypePremiumModel("[]"));
    }
}
