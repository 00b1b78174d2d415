package com.solvolor.vocamusic.introduce_vocamusic.fragment_viewpager;

/**
 * Second tab of LearningGuideActivity: the same view as tab 1, showing "tab2Content".
 */
public class LearningGuideTab2Fragment extends LearningGuideTab1Fragment {

    /**
     * The parent's field initializer runs before this body, so this key wins.
     */
    public LearningGuideTab2Fragment() {
        contentKey = "tab2Content";
    }
}
