/*
 * Shows one vocabulary flash card. It reads the VocabularyModel from the fragment arguments and
 * hands it to a child ViewPager of card pages, then loads the word's picture into imgWord with
 * Universal Image Loader. The static fields vocabularyModel, isPlay and mediaPlayerSound are
 * shared with FlashCartPageThreeFragment, which reads the model and plays its audio clips through
 * them. If there is no model, the view is returned unbound and HelperFunction's logout routine
 * runs. The shared player is released when this card pauses or is destroyed.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.ViewPagerFlashCardNewAdapter;
import com.solvolor.vocamusic.library_together.customize_view.CustomHeightViewPagerFlashCard;
import com.solvolor.vocamusic.library_together.model.VocabularyModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class FlashCardItemNewFragment extends Fragment {
    /**
     * Static, so every card instance shares it and each onCreateView overwrites it. Page three
     * reads the model from here rather than from its own arguments, so it gets the model of the
     * card whose view was created most recently.
     */
    static VocabularyModel vocabularyModel;
    ViewPagerFlashCardNewAdapter viewPagerFlashCardNewAdapter;
    ViewPager viewPager;
    TextView txtToogleOne, txtToogleTwo, txtToogleThree;
    Activity mActivity;
    /**
     * Shared audio-busy flag. It is set when a clip is requested and cleared by a completion
     * listener or on an IOException. turnOnSoundDefineEn and turnOnSoundSample do nothing while it
     * is true.
     */
    static boolean isPlay;
    /**
     * One player shared by all cards and pages. Code that starts a new clip releases the previous
     * player first, and onPause and onDestroy release it too.
     */
    static MediaPlayer mediaPlayerSound;
    HelperFunction helperFunction;
    ImageView imgWord;
    DisplayImageOptions displayImageOptions;
    FragmentActivity myContext;
    public FlashCardItemNewFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flash_card_item_new_fragment, container, false);
        helperFunction = new HelperFunction();
        // The Bundle must carry the model under "VOCABULARY_MODEL". If the fragment has no
        // arguments Bundle, this line throws a NullPointerException.
        vocabularyModel = (VocabularyModel) getArguments().getSerializable("VOCABULARY_MODEL");
        if (vocabularyModel != null) {
            addControls(v);
            addEvents();
            insertImage();
        } else {
            // mActivity is already set here, because onAttach runs before onCreateView.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    private void addControls(View v) {
        // The layout's viewPager must be a CustomHeightViewPagerFlashCard, or this cast throws a
        // ClassCastException.
        viewPager = (CustomHeightViewPagerFlashCard) v.findViewById(R.id.viewPager);
        // Uses this fragment's child fragment manager, so each card keeps its own page fragments.
        viewPagerFlashCardNewAdapter = new ViewPagerFlashCardNewAdapter(getChildFragmentManager(), vocabularyModel);
        viewPager.setAdapter(viewPagerFlashCardNewAdapter);
        txtToogleOne = (TextView) v.findViewById(R.id.txtToogleOne);
        txtToogleTwo = (TextView) v.findViewById(R.id.txtToogleTwo);
        txtToogleThree = (TextView) v.findViewById(R.id.txtToogleThree);
        imgWord = (ImageView) v.findViewById(R.id.imgWord);
    }
    private void addEvents() {

    }
    private void insertImage() {
        // The global ImageLoader is passed a configuration built by HelperFunction for mActivity,
        // and this runs each time a card view is created.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
        // memory but drops alpha. empty_photo covers both a failed load and an empty URI.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // toString() is called on getImageUrl(), so the URL must be non-null.
        ImageLoader.getInstance().displayImage(vocabularyModel.getImageUrl().toString(),
                imgWord, displayImageOptions);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context fills the two fields. The second cast also needs a
        // FragmentActivity, or it throws a ClassCastException.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
            this.myContext = (FragmentActivity) context;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseObject();
    }

    /**
     * The player is static, so pausing any card stops whatever clip is playing. Setting the field
     * to null makes the next play call create a fresh player.
     */
    public void onPauseObject() {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
            mediaPlayerSound = null;
        }
    }

    public void destroyObject() {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
            mediaPlayerSound = null;
        }
    }

}
