/*
 * Checks the HTML that HelperFuncitonLearnListen loads into a WebView for a dictation sentence.
 * Before an answer, the underscore is replaced by the word type "verb"; after a right answer, it
 * is replaced by the right answer "fold". page builds the helper on a new activity, calls one of
 * the two fill methods and returns the last loaded HTML with every tag turned into "|".
 */
package com.solvolor.vocamusic.listen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.solvolor.vocamusic.library_together.helper_model.HelperListenLearnWriteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperFuncitonLearnListenTest {
    private static String page(String content, boolean answered) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        HelperFuncitonLearnListen helper = new HelperFuncitonLearnListen(activity, new HelperListenLearnWriteModel().getListenWriteModel(
                "{\"listen_ref_content\":\"" + content + "\",\"word_type\":\"verb\",\"right_answer\":\"fold\"}"), web);
        if (answered) {
            helper.addDataForTextViewSententceWhenTrue();
        } else {
            helper.addDataForTextViewSententce();
        }
        // Turning each tag into "|" lets the checks see where markup surrounds the gap without
        // depending on the exact tags.
        return shadowOf(web).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", "|");
    }

    @Test
    public void theDictationSentenceShowsTheWordTypeInTheGapAndTheAnswerOnceRight() {
        assertTrue(page("We _ our paper boats", false).contains("We |verb| our paper boats"));
        // A gap at the end of the sentence is filled the same way as one in the middle.
        assertTrue(page("Gulls are calling over the _", false).contains("Gulls are calling over the |verb|"));
        // With the gap at the start, the text after "boats" still ends at a tag, shown by the
        // trailing "|".
        assertTrue(page("_ our paper boats", false).contains("|verb| our paper boats|"));
        assertTrue(page("_ our paper boats", true).contains("|fold| our paper boats|"));
        assertTrue(page("We _ our paper boats", true).contains("We |fold| our paper boats"));
    }
}
