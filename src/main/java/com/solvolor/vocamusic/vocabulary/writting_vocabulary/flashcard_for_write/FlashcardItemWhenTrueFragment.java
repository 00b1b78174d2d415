/*
 * Shows one vocabulary flashcard in its answered state. The word's letters appear in read-only
 * boxes with one row per word, the word's image loads from its URL, and three dots track which
 * page of a ViewPager is showing. onAttach stores the host Activity, which onCreateView then uses
 * to size the boxes, load the image and read resources. onCreateView reads the VocabularyModel
 * from the arguments, then builds the controls, letter boxes, image and page listener in that
 * order. Reaching the third page plays the word's US pronunciation through a MediaPlayer held in a
 * static field, so every instance of this fragment shares that one player.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary.flashcard_for_write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerFlashCardLearnWriteVocabularyAdapter;
import com.solvolor.vocamusic.library_together.customize_view.CustomHeightViewPagerFlashCard;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class FlashcardItemWhenTrueFragment extends Fragment {

    TextView txtToogleOne, txtToogleTwo, txtToogleThree;
    ImageView imgWord;
    ViewPager viewPager;
    Activity mActivity;
    ViewPagerFlashCardLearnWriteVocabularyAdapter viewPagerFlashCardLearnWriteVocabularyAdapter;
    VocabularyModel vocabularyModel = null;
    String strResultVocabulary = "";
    /**
     * Lower-cased copy of the word with its spaces removed; for example "Ice Cream" becomes
     * "icecream".
     */
    String strResultVocabularyNotSpace="";
    HelperFunction helperFunction;

    /**
     * Static, so every instance shares it; the only write in this file clears it when playback
     * completes.
     */
    static boolean isPlay;
    /**
     * Static, so a new sound from any card releases and replaces the player another card started.
     */
    static MediaPlayer mediaPlayerSound;

    /**
     * Holds one box per non-space character, in the word's order.
     */
    ArrayList<EditText> listEditext;
    LinearLayout lnListEdittext;

    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flashcard_item_learn_vocabulary_fragment, container, false);
        helperFunction = new HelperFunction();
        //get data from arguments
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        // Without a model nothing is built: the empty layout is returned and the helper's logout
        // routine runs with the host activity.
        if (vocabularyModel != null) {
            // Must run first, because addEditext adds rows to lnListEdittext and addEvents needs
            // the pager and the three dots.
            addControls(view);
            strResultVocabulary = vocabularyModel.getWord();
            // Only trimmed, with case kept. Trimming means the first character is never a space
            // for a non-empty word, which addEditext relies on to attach its first row.
            String lowerString = strResultVocabulary.trim();
            addEditext(lowerString);
            strResultVocabularyNotSpace = strResultVocabulary.replace(" ", "").toLowerCase();
            insertImage();

            addEvents();
        } else {
             helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void insertImage() {
        // Configures the ImageLoader singleton with the helper's settings before it displays
        // anything.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Caches on disk and in memory, fades in over 300 ms, and shows empty_photo on failure or
        // an empty URI. RGB_565 uses two bytes per pixel, half of ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl().toString(), imgWord, displayImageOptions);
    }

    private void addEvents() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // All three dots are reset to gray first, so exactly one dot is highlighted for
                // pages 0 to 2.
                txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toggle_step_empty_gray);
                if (i == 0) {
                    txtToogleOne.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                } else if (i == 1) {
                    txtToogleTwo.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                } else if (i == 2) {
                    txtToogleThree.setBackgroundResource(R.drawable.shape_circle_toogle_me);
                    // Runs on every arrival at page 2, so swiping away and back replays the sound.
                    turnOnDefinitionWhenFalse();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addControls(View view) {
        viewPager = (CustomHeightViewPagerFlashCard) view.findViewById(R.id.viewPager);
        // Uses the child fragment manager so the pages are nested inside this fragment's
        // lifecycle.
        viewPagerFlashCardLearnWriteVocabularyAdapter = new ViewPagerFlashCardLearnWriteVocabularyAdapter(getChildFragmentManager(), vocabularyModel);
        viewPager.setAdapter(viewPagerFlashCardLearnWriteVocabularyAdapter);

        txtToogleOne = (TextView) view.findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) view.findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) view.findViewById(R.id.txtToogleThree);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        lnListEdittext = (LinearLayout) view.findViewById(R.id.lnListEdittext);

    }

    /**
     * Builds one FlowLayout row per space-separated word inside lnListEdittext. For example, "ice
     * cream" gives a row with i, c, e and a second row with c, r, e, a, m: eight boxes in two
     * rows. An empty string adds nothing. Two spaces in a row leave an empty row, and all rows
     * share one LayoutParams object.
     */
    private void addEditext(final String string) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int specialMarginEdittext = (int) HelperFunction.convertDpToPixel(20.0f, mActivity);
        // 6 dp of vertical padding inside each letter box.
        int specialMarginEdittext2 = (int) HelperFunction.convertDpToPixel(6.0f, mActivity);

        // Every box is a fixed 25 dp wide, whatever the character.
        params.width = (int) HelperFunction.convertDpToPixel(25.0f, mActivity);

        listEditext = new ArrayList<>();
        LinearLayout.LayoutParams flexboxlayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        FlowLayout flexboxLayout = new FlowLayout(mActivity);
        int specialMargin = (int) HelperFunction.convertDpToPixel(10.0f, mActivity);
        // Each row gets a 10 dp bottom margin and is centred.
        flexboxlayoutParams.setMargins(0, 0, 0, specialMargin);
        flexboxlayoutParams.gravity = Gravity.CENTER;

        flexboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        flexboxLayout.setLayoutParams(flexboxlayoutParams);

        // each word gets its own row; letters are shown as read-only boxes
        for (int i = 0; i < string.length(); i++) {
            // A space closes the current row: a new row is attached and later letters go into it.
            if (Character.toString(string.charAt(i)).toString().equalsIgnoreCase(" ")) {
                flexboxLayout = new FlowLayout(mActivity);
                flexboxLayout.setOrientation(LinearLayout.HORIZONTAL);
                lnListEdittext.addView(flexboxLayout);
                flexboxLayout.setLayoutParams(flexboxlayoutParams);
            } else {
                EditText editText = null;

                // The first row is attached only when index 0 is a letter; rows made at spaces are
                // attached as soon as they are created.
                if (i == 0) {
                    lnListEdittext.addView(flexboxLayout);
                }
                flexboxLayout.setDuplicateParentStateEnabled(true);
                editText = new EditText(mActivity);
                editText.setTextSize(16f);
                editText.setPadding(0, specialMarginEdittext2, 0, specialMarginEdittext2);
                editText.setLayoutParams(params);
                editText.setId(0);
                editText.setGravity(Gravity.CENTER);
                // Limits each box to a single character.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                editText.setSingleLine(true);
                editText.getBackground().setColorFilter(Color.parseColor("#bdbdbd"), PorterDuff.Mode.SRC_ATOP);
                editText.setDuplicateParentStateEnabled(true);
                // Neither focusable nor touch-focusable, so the boxes only display the answer.
                editText.setFocusableInTouchMode(false);
                editText.setFocusable(false);
                editText.setBackgroundResource(R.drawable.background_text_true);
                editText.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                listEditext.add(editText);
                flexboxLayout.addView(editText);
                // Text is set after the box is in the row and listEditext, with the character's
                // original case.
                editText.setText(Character.toString(string.charAt(i)).toString());
            }
        }
    }


    public void turnOnDefinitionWhenFalse() {

        try {
            // The earlier player is released first, so quick swipes back to page 2 don't stack
            // players.
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();
            // An IOException is logged, the player is released and the sound is skipped.
            mediaPlayerSound.setDataSource(vocabularyModel.getSoundUsUrl());

        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayerSound.release();
            mediaPlayerSound = null;
            return;
        }
        // The prepared listener is set before prepareAsync, so the callback that starts playback
        // is in place before preparation is requested.
        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayerSound.start();
            }
        });
        // Returns at once, so loading the sound URL does not block the UI thread; playback begins
        // in onPrepared.
        mediaPlayerSound.prepareAsync();
        mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player is reset and released here, but the static field still
                // refers to it.
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    isPlay = false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever player the static field holds at this point, even one started by
        // another instance.
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
            mediaPlayerSound = null;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so mActivity is set for the helpers. A Context that is not an
        // Activity leaves it null.
        if (activity instanceof Activity) {
            this.mActivity = (Activity) activity;
        }
    }
}
