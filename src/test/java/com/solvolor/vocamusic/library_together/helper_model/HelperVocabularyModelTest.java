/*
 * Checks HelperVocabularyModel on a word from the server's "learning-word" data for song 1 with
 * sound type 2, and on hand-written inputs that test the sound keys. When sound_url and
 * sound_us_url are both present, sound_url fills both the plain and the US getters;
 * sample_sound_url likewise wins over sample_sound_us. With only the US keys present, those values
 * are used. A JSON array gives null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class HelperVocabularyModelTest extends AppTest {
    @Test
    public void aWordOfTheSongParsesAndTheSingleSoundKeyWinsOverTheUsOne() throws Exception {
        JSONObject user = signedIn();
        // The sound_type sent here as "2" comes back in each word, which getSoundType shows below.
        JSONArray words = post("learning-word", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1", "sound_type", "2")).getJSONArray("learning_data");
        assertEquals(6, words.length()); // five words and the closing element every caller skips
        VocabularyModel word = new HelperVocabularyModel().getVocabularyModel(words.getJSONObject(0).toString());
        assertEquals("1", word.getSongId());
        assertEquals("Paper Boats at Noon", word.getSongName());
        assertEquals(5, word.getSongWords());
        assertEquals("d101", word.getDefinitionId());
        assertEquals("fold", word.getWord());
        assertEquals(2, word.getSoundType());
        assertEquals("We fold our paper boats at noon", word.getSampleEn());

        VocabularyModel both = new HelperVocabularyModel().getVocabularyModel(
                "{\"sound_url\":\"a.mp3\",\"sound_us_url\":\"us.mp3\",\"sample_sound_url\":\"s.mp3\",\"sample_sound_us\":\"sus.mp3\"}");
        // The US getter returns "a.mp3", not "us.mp3", because the plain key overrides the US one
        // when both are sent.
        assertEquals("a.mp3", both.getSoundUsUrl());
        assertEquals("a.mp3", both.getSoundUrl());
        assertEquals("s.mp3", both.getSampleSoundUs());
        assertEquals("s.mp3", both.getSampleSound());
        VocabularyModel usOnly = new HelperVocabularyModel().getVocabularyModel("{\"sound_us_url\":\"us.mp3\",\"sample_sound_us\":\"sus.mp3\"}");
        // With the plain keys absent, the US values are kept.
        assertEquals("us.mp3", usOnly.getSoundUsUrl());
        assertEquals("sus.mp3", usOnly.getSampleSoundUs());

        assertNull(new HelperVocabularyModel().getVocabularyModel("[]"));
    }
}
