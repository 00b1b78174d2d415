/*
 * Shows a static vocabulary-writing screen: onCreateView only inflates its layout without
 * attaching it to the container, and nothing in this fragment reads arguments, binds data or
 * registers listeners.
 */
package com.solvolor.vocamusic.vocabulary.writting_vocabulary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;

public class WritingTypeFiveLearnVocabularyFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.writing_type_five_learning_vocabulary_fragment, container, false);
        return view;
    }
}
