/*
 * Shows creature types one per page, for either one book or a search. onCreate sets the title,
 * attaches the pager adapter and starts a loader, and onCreateLoader picks a query from the intent
 * extras. Each loaded cursor goes to the adapter and the pager page is restored. onCreatureViewed
 * then records currentType, which the subtitle and the share, wiki and star menu read. Starring
 * writes through the dao and shows progress, which onLoadFinished or onLoaderReset clears.
 */
package com.danikula.redbook.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.danikula.aibolit.Aibolit;
import com.danikula.aibolit.annotation.SystemService;
import com.danikula.aibolit.annotation.ViewById;
import com.danikula.android.garden.utils.Bundles;
import com.danikula.android.garden.utils.Intents;
import com.danikula.android.garden.utils.UiUtils;
import com.danikula.redbook.R;
import com.danikula.redbook.RedBookApplication;
import com.danikula.redbook.Services;
import com.danikula.redbook.Settings;
import com.danikula.redbook.model.Book;
import com.danikula.redbook.model.CreatureType;
import com.danikula.redbook.storage.StorageDao;
import com.danikula.redbook.storage.TypeMapper;
import com.danikula.redbook.ui.fragment.CreatureDetailsFragment;
import com.danikula.redbook.ui.support.BindHelper;
import com.danikula.redbook.ui.support.Dialogs;
import com.danikula.redbook.ui.support.EmptyOnPageChangeListener;
import com.google.common.base.Preconditions;

public class CreaturesSliderActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = CreaturesSliderActivity.class.getName();

    /**
     * Intent extra keys are prefixed with the application package, so they cannot clash with other
     * extras.
     */
    private static final String EXTRA_POSITION = RedBookApplication.PACKAGE + ".ExtraPosition";

    private static final String EXTRA_BOOK = RedBookApplication.PACKAGE + ".ExtraBook";

    private static final String EXTRA_SEARCH_KEY = RedBookApplication.PACKAGE + ".ExtraSearchKey";

    /**
     * Local menu ids, kept apart from android.R.id.home so onMenuItemSelected can dispatch on
     * them.
     */
    private static final int WIKI_MENU_ID = 42;

    private static final int FAVORITES_MENU_ID = 43;

    private static final int SHARE_MENU_ID = 44;

    @SystemService(Services.STORAGE_DAO)
    private StorageDao dao;

    @SystemService(Services.SETTINGS)
    private Settings settings;

    private CreatureTypesPagerAdapter adapter;

    @ViewById(R.id.viewPager)
    private ViewPager viewPager;

    /**
     * Stays null until the first page is viewed. While it is null the menu stays empty, and
     * onCreaturesCursorLoaded treats the load as the first one.
     */
    private CreatureType currentType;

    /**
     * The book must be passed even for a search, because onCreateLoader and isViewFavorites read
     * it as a required extra. pageIndex is also required on the first load.
     */
    public static void start(Context context, Book book, int pageIndex, CharSequence searchKey) {
        Intent intent = new Intent(context, CreaturesSliderActivity.class);
        intent.putExtra(EXTRA_POSITION, pageIndex);
        intent.putExtra(EXTRA_BOOK, book);
        intent.putExtra(EXTRA_SEARCH_KEY, searchKey);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        Aibolit.setInjectedContentView(this, R.layout.creatures_slider_activity);
        bindTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new CreatureTypesPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnViewPagerPageChangeListner());

        // Loader id 0 with no args, since the query comes from the intent. Progress stays visible
        // until onLoadFinished or onLoaderReset.
        getSupportLoaderManager().initLoader(0, null, this);
        showProgress(true);
    }

    private void bindTitle() {
        CharSequence searchKey = getIntent().getCharSequenceExtra(EXTRA_SEARCH_KEY);
        // TextUtils.isEmpty treats both a missing key and an empty one as "not a search".
        boolean isSearchResults = !TextUtils.isEmpty(searchKey);
        String title;
        if (isSearchResults) {
            title = getString(R.string.creature_details_search_at, searchKey);
        } else {
            Book book = (Book) Bundles.getRequiredSerializableValue(getIntent().getExtras(), EXTRA_BOOK);
            title = book.getFullName();
            boolean largeScreen = UiUtils.isTablet(this) || UiUtils.isLandscapeOrientation(this);
            if (!largeScreen) {
                String redBookShortcut = getString(R.string.creature_details_red_book_short);
                // replaceAll reads the creature_details_red_book string as a regular expression.
                // On a phone in portrait, the long phrase in the book name is swapped for the
                // short one.
                title = title.replaceAll(getString(R.string.creature_details_red_book), redBookShortcut);
            }
        }
        setTitle(title);
    }

    private void showProgress(boolean inProgress) {
        setSupportProgressBarIndeterminateVisibility(inProgress);
    }

    private void onCreaturesCursorLoaded(Cursor cursor) {
        adapter.swapCursor(cursor);
        // A null cursor counts as empty, so nothing is selected and no page is viewed.
        boolean cursorEmpty = cursor == null || cursor.isAfterLast();
        if (!cursorEmpty) {

            // A type already viewed means the cursor was reloaded, so the user's page is kept.
            // Otherwise the page passed to start() is used.
            int position = viewPager.getCurrentItem();
            if (currentType == null) {
                Bundle extras = getIntent().getExtras();
                position = Bundles.getRequiredIntValue(extras, EXTRA_POSITION);
            }
            // A position one past the end is moved to the last page. For example, a saved position
            // 5 with a 5-row cursor becomes 4.
            if (position == cursor.getCount()) {
                position--;
            }

            // the pager doesn't fire onPageSelected when the page stays the same
            boolean notifyPageSelected = position == viewPager.getCurrentItem();
            viewPager.setCurrentItem(position);
            if (notifyPageSelected) {
                onCreatureViewed(position);
            }
        }
    }

    private void onCreatureViewed(int position) {
        // Reading the type moves the adapter's shared cursor to this position.
        currentType = adapter.getCreatureType(position);
        String title = BindHelper.capitalizeCreatureClassName(currentType.getName());
        getSupportActionBar().setSubtitle(title);
        // Rebuilds the menu so the wiki button and star icon match the newly shown type.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Until a type has been viewed, no action buttons are added.
        if (currentType != null) {
            int currentPage = viewPager.getCurrentItem();
            addShareActionButton(menu, currentPage);
            addWikiActionButton(menu, currentPage);
            addFavoritesActionButton(menu, currentPage);
        }
        return true;
    }

    private void addShareActionButton(Menu menu, int currentPage) {
        MenuItem shareAction = menu.add(0, SHARE_MENU_ID, 0, getString(R.string.creature_details_share));
        shareAction.setIcon(R.drawable.action_share);
        shareAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void addWikiActionButton(Menu menu, int currentPage) {
        // The wiki button appears only when the URL is neither null nor empty.
        boolean wikiAvailable = !TextUtils.isEmpty(currentType.getWikiUrl());
        if (wikiAvailable) {
            MenuItem wikiAction = menu.add(0, WIKI_MENU_ID, 1, getString(R.string.creature_details_wiki_title));
            wikiAction.setIcon(R.drawable.action_wiki);
            wikiAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void addFavoritesActionButton(Menu menu, int currentPage) {
        // The label and icon both follow the current star state. The order values 0, 1 and 2 place
        // share, wiki and favorites in that order.
        int stringId = currentType.isStarred() ? R.string.creature_details_unstar : R.string.creature_details_star;
        MenuItem favoritesAction = menu.add(0, FAVORITES_MENU_ID, 2, getString(stringId));
        favoritesAction.setIcon(currentType.isStarred() ? R.drawable.action_starred : R.drawable.action_unstarred);
        favoritesAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case WIKI_MENU_ID:
                String url = currentType.getWikiUrl();
                Intents.openBrowser(this, url);
                break;
            case FAVORITES_MENU_ID:
                onFavoritesMenuItemSelected();
                break;
            case SHARE_MENU_ID:
                onShareMenuItemSelected();
                break;
            default:
                // Any other menu id is treated as a programming error and throws.
                throw new IllegalArgumentException("Unexpected menu item selected with id " + item.getItemId());
        }
        return true;
    }

    private void onFavoritesMenuItemSelected() {
        if (currentType.isStarred()) {
            dao.unstarCreature(currentType.getId());
            // Unstarring while browsing the favorites book closes the slider. The toast is still
            // shown after finish().
            if (isViewFavorites()) {
                finish();
            }
            Dialogs.showLongToast(this, R.string.creature_details_is_unstarred);
        } else {
            dao.starCreature(currentType.getId());
            Dialogs.showLongToast(this, R.string.creature_details_is_starred);
        }
        // Cleared again when the loader next reports in onLoadFinished or onLoaderReset.
        showProgress(true);
    }

    private void onShareMenuItemSelected() {
        long bookId = currentType.getBookId();
        Book book = dao.getBook(bookId);
        String name = BindHelper.capitalizeCreatureClassName(currentType.getName());
        String subject = getString(R.string.creature_details_share_subject, name);
        String dialogTitle = getString(R.string.creature_details_share_dialog_title);
        // The share link is the book's base URL followed by the id minus the book's offset. For
        // example, id 1050 with offset 1000 appends "50".
        String shareUrl = book.getShareUrl() + (currentType.getId() - book.getShareIdOffset());
        Intents.shareText(this, subject, shareUrl, dialogTitle);
    }

    private boolean isViewFavorites() {
        Bundle extras = getIntent().getExtras();
        Book book = (Book) Bundles.getRequiredSerializableValue(extras, EXTRA_BOOK);
        return dao.isFavoriteBook(book.getId());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Bundle extras = getIntent().getExtras();
        Book book = (Book) Bundles.getRequiredSerializableValue(extras, EXTRA_BOOK);
        CharSequence searchKey = getIntent().getCharSequenceExtra(EXTRA_SEARCH_KEY);
        // A non-empty search key selects the search loader, otherwise every creature type of the
        // passed book is loaded.
        return TextUtils.isEmpty(searchKey) ? dao.createGetAllCreatureTypesLoader(this, book.getId(), true) : dao.createSearchCreatureTypesLoader(this, searchKey, true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onCreaturesCursorLoaded(cursor);
        showProgress(false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.w(LOG_TAG, "Loader is reseted: " + loader);
        // With a null cursor, getCount returns 0, so the pager shows no pages.
        adapter.swapCursor(null);
        showProgress(false);
    }

    /**
     * Serves pages from one cursor, held until the next swapCursor. getItem and getCreatureType
     * both move that cursor before reading, so nothing may rely on its position between calls.
     */
    private static final class CreatureTypesPagerAdapter extends FragmentStatePagerAdapter {

        private Cursor cursor;

        private TypeMapper typeMapper = new TypeMapper();

        public CreatureTypesPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            // Makes the pager requery getCount and rebuild its pages for the new cursor.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            cursor.moveToPosition(position);
            CreatureType creatureType = typeMapper.toEntity(cursor);
            return CreatureDetailsFragment.newInstance(creatureType);
        }

        @Override
        public int getCount() {
            return cursor != null ? cursor.getCount() : 0;
        }

        public CreatureType getCreatureType(int position) {
            // Throws NullPointerException when no cursor is loaded, instead of failing inside
            // moveToPosition.
            Preconditions.checkNotNull(cursor);
            cursor.moveToPosition(position);
            return typeMapper.toEntity(cursor);
        }
    }

    /**
     * Forwards each page the user settles on to onCreatureViewed, so the subtitle and menu follow
     * the visible creature.
     */
    private final class OnViewPagerPageChangeListner extends EmptyOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            onCreatureViewed(position);
        }
    }

}
