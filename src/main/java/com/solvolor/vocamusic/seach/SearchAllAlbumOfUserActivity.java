package com.solvolor.vocamusic.seach;

/**
 * Album search results limited to the user's own music ("STR_FIND" extra).
 */
public class SearchAllAlbumOfUserActivity extends SearchAllAlbumActivity {
    {
        // Instance initializers run after the parent's field initializers and before onCreate, so
        // every request uses this path.
        urlCallService = "https://api.example/get-list-user-album-by-search";
    }
}
